// Replacement for the NewbieGuide library (com.app.hubert.guide), which no registry serves:
// gets a page's layout each time the page is shown, to wire its views.
package com.app.hubert.guide.listener;

import android.view.View;

public interface OnLayoutInflatedListener {

    void onLayoutInflated(View view);
}
