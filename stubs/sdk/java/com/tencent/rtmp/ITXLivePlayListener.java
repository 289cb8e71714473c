// Stand-in for the Tencent LiteAV player (com.tencent.rtmp), which no registry serves: a video
// renderer. What the player reports to its listener, on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
