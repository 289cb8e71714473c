// Stand-in for Tencent XG push (com.tencent.android.tpush), which no registry serves: the push
// notification a user opened an activity from.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private String customContent;

    public String getCustomContent() {
        return customContent;
    }
}
