/*
 * Builds one of two screens from the index extra. A value of 1 shows the about page, with the
 * launcher icon and a version label from AbAppUtil.getVersionName. A value of 4 shows the settings
 * layout.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;

public class PersonCenterActivity extends Activity {
    private int index = -1;
    private TextView mVersionCheckTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, or for any value other than 1 or 4, no content view is set and
            // the activity shows an empty window.
            index = intent.getIntExtra("index", -1);
        }
        // 1 关于我们, 4 设置
        if (index != -1) {
            switch (index) {
                case 1:
                    setContentView(R.layout.about_us_layout);
                    ImageView image = (ImageView) findViewById(R.id.about_image);
                    image.setBackgroundResource(R.mipmap.ic_launcher);
                    TextView versionTv = (TextView) findViewById(R.id.verion_tv);
                    // The label is the fixed prefix followed by "V" and the app's version name.
                    versionTv.setText("版本号：V" + AbAppUtil.getVersionName(this));
                    break;
                case 4:
                    setContentView(R.layout.setting_layout);
                    TextView versionNumberTv = (TextView) findViewById(R.id.verion_tv);
                    break;
            }

        }
    }


}
