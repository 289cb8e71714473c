// Stand-in for the Tencent LiteAV player (com.tencent.rtmp), which no registry serves: a video
// renderer. Play event codes (errors are negative) and the keys of the event Bundle.
package com.tencent.rtmp;

public class TXLiveConstants {

    /**
     * These numbers differ from the real SDK's event codes, so match events by these names and
     * never by number.
     */
    public static final int PLAY_EVT_PLAY_BEGIN = 1;
    public static final int PLAY_EVT_PLAY_PROGRESS = 2;
    public static final int PLAY_EVT_PLAY_END = 3;
    public static final int PLAY_EVT_PLAY_LOADING = 4;
    public static final int PLAY_ERR_NET_DISCONNECT = -1;

    public static final String EVT_PLAY_PROGRESS = "EVT_PLAY_PROGRESS";
    public static final String EVT_PLAY_DURATION = "EVT_PLAY_DURATION";
    public static final String EVT_DESCRIPTION = "EVT_DESCRIPTION";

    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
