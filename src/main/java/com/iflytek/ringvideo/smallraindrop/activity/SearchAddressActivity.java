/*
 * Shows the search-address layout and does nothing else; it holds no state and registers no
 * listeners.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.ringvideo.smallraindrop.R;

public class SearchAddressActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
    }
}
