/*
 * Shows a merchant's qualifications, passed in as the comma-separated "qualification" extra, as
 * grid items through ClientleAdapter, or an empty view when nothing is usable. initview() also
 * sets up the title bar and colours part of the error text. The loading and error views have show
 * and hide helpers, but initview() only toggles the grid and the empty view.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.ClientleAdapter;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;

import java.util.ArrayList;
import java.util.List;

public class EmpClientActivity extends AppCompatActivity {
    private String TAG = "EmpClientActivity";
    private GridView mGridView;
    /**
     * Filled once, in initview(), from the split extra.
     */
    private List<String> qualificationlist = new ArrayList<>();
    private String qualification;
    private RelativeLayout mLoadView;
    private RelativeLayout mErrorView;
    private TextView mErrorTv;
    private ImageView mLoadImage;
    private RelativeLayout mEmptyView;
    private TitleHeaderView mHeadTileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_emp_clientle);
        qualification = getIntent().getStringExtra("qualification");
        Log.d(TAG, "onCreate:qualification= " + qualification);
        initview();
    }

    private void initview() {
        mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
        mHeadTileView.setTitle("商户资质");
        mHeadTileView.setBackgroundColor(Color.parseColor("#ffffff"));
        mHeadTileView.setMenuText("");
        mHeadTileView.setBottomVisisilty(false);
        mGridView = (GridView) findViewById(R.id.girdview);
        mEmptyView = (RelativeLayout) findViewById(R.id.emptyview);
        mLoadView = (RelativeLayout) findViewById(R.id.loadview);
        mLoadImage = (ImageView) findViewById(R.id.loadimage);
        mErrorView = (RelativeLayout) findViewById(R.id.errorview);
        mErrorTv = (TextView) findViewById(R.id.errortv);
        String s = mErrorTv.getText().toString();
        Log.d(TAG, "initView: " + s);
        SpannableString spannableString = new SpannableString(s);
        // Colours characters 8 through 11 of the error text (the end index 12 is exclusive), so
        // that text must be at least 12 characters long or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yellow)), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorTv.setText(spannableString);
        if (qualification != null) {
            // String.split drops trailing empty pieces. "a,b,c" gives three items, ",," gives none
            // and leads to the empty view, and "" gives one empty item.
            String[] split = qualification.split(",");
            if (split != null) {
                Log.d(TAG, "initview: qualification！=null");
                for (int i = 0; i < split.length; i++) {
                    qualificationlist.add(split[i]);
                }
                if (qualificationlist == null || qualificationlist.size() == 0) {
                    Log.d(TAG, "initview: null");
                    mGridView.setVisibility(View.GONE);
                    showemptyview();
                } else {
                    Log.d(TAG, "initview:qualificationlistsize= " + qualificationlist.size());
                    for (int i = 0; i < qualificationlist.size(); i++) {
                        Log.d(TAG, "setCustom: " + qualificationlist.get(i));
                    }
                    mGridView.setVisibility(View.VISIBLE);
                    hideemptyview();
                    ClientleAdapter clientleAdapter = new ClientleAdapter(this, R.layout.layout_clientle_item, qualificationlist);
                    mGridView.setAdapter(clientleAdapter);
                    // A string of length 0 or 1 counts as empty even though the list holds an
                    // entry. For "", the adapter is set with one blank item and then the grid is
                    // hidden here.
                    if (qualification.length() <= 1) {
                        Log.d(TAG, "initview:qualification.length()《1 ");
                        mGridView.setVisibility(View.GONE);
                        showemptyview();
                    }
                }
            } else {
                showemptyview();
            }
        }
        // An empty string also reaches this branch after the one above. A null extra skips both,
        // so the grid and empty view keep their layout visibility.
        if ("".equals(qualification)) {
            Log.d(TAG, "initview: qualification = null");
            mGridView.setVisibility(View.GONE);
            showemptyview();
        }

    }

    public void showemptyview() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideemptyview() {
        mEmptyView.setVisibility(View.GONE);
    }

    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        Log.d(TAG, "showloadingview: ");
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(mLoadImage);
    }

    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);
    }

    public void showerrorview() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void hideerrorview() {
        mErrorView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
