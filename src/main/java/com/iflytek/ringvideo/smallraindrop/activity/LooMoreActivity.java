/*
 * Shows one category's content by hosting a SubClassFragment in the fragmentgroup container, under
 * a title taken from the launching intent. The intent's categoryId is passed on to the fragment
 * with tagId -1 and order 0. The search icon opens HomeSearchActivity.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.fragment.SubClassFragment;

/**
 * 查看更多
 */

public class LooMoreActivity extends FragmentActivity {

    private String TAG = "LooMoreActivity";
    private long categoryId;
    private TextView titletv;
    private ImageView searchimage;
    private String title;
    private String templateCome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loo_more);
        Intent intent = getIntent();
        // Falls back to -1 when the intent carries no categoryId, and that -1 is passed to the
        // fragment unchanged.
        categoryId = intent.getLongExtra("categoryId", -1);
        title = intent.getStringExtra("title");
        templateCome = intent.getStringExtra("templateCome");
        Log.d(TAG, "onCreate: categoryId=" + categoryId);
        initview();
    }

    private void initview() {
        titletv = (TextView) findViewById(R.id.title);
        // Concatenating with "" turns a missing title into the text "null" rather than throwing.
        titletv.setText("" + title);
        searchimage = (ImageView) findViewById(R.id.searchimage);

        searchimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LooMoreActivity.this, HomeSearchActivity.class);
                startActivity(intent);
            }
        });

        SubClassFragment subClassFragment = new SubClassFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("categoryId", categoryId);
        // Fixed values: tagId -1 and order 0 go to SubClassFragment for every category opened this
        // way.
        bundle.putInt("tagId", -1);
        bundle.putInt("order", 0);
        subClassFragment.setArguments(bundle);
        // Added only when fragmentgroup holds no fragment yet, so a restored fragment is kept as is.
        if (getSupportFragmentManager().findFragmentById(R.id.fragmentgroup) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentgroup, subClassFragment).commit();
        }
    }


}
