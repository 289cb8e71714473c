// Replacement for the NewbieGuide library (com.app.hubert.guide), which no registry serves:
// guide pages shown over an activity, one after the other, written from this app's calls.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
