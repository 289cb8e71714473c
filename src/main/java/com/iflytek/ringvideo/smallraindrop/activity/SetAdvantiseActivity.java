/*
 * Shows a ring-setting screen whose tabs page through AuditFragment lists, one per review state.
 * onCreate reads the "from" extra, and for 1 also a business status and employee id, before
 * initView, because initView picks the header style and tab set from it. initViewpager builds the
 * fragments, hands them to MyPageAdapter and links the XTabLayout. Each page change is then
 * broadcast with the selected index.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.androidkun.xtablayout.XTabLayout;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.fragment.AuditFragment;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;

import java.util.ArrayList;
import java.util.List;

public class SetAdvantiseActivity extends FragmentActivity {
    private TitleHeaderView mHeadTileView;
    private RelativeLayout mRelativeView;
    private XTabLayout tablayout;
    private ViewPager viewpager;
    private List<Fragment> fragmentlist;

    private  int from;
    Intent intent;
    private String TAG="SetAdvantiseActivity";
    private String[] titles = {"审核通过", "审核中", "审核驳回"};
    private String[] titles2 = {"审核通过","审核中"};
    private int businessStatus;
    private String emplyeeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_advantise);

        intent = getIntent();
        // When the extra is missing the value is -1, which takes initView's else branch like 1 but
        // without the business status or employee id.
        from = intent.getIntExtra("from",-1);
        if (from == 1) {
            businessStatus = intent.getIntExtra("businessStatus",-1);
            emplyeeId = intent.getStringExtra("emplyeeId");
            Log.d(TAG, "onCreate: emplyeeId="+emplyeeId+",business="+businessStatus);
        }
          initView();

    }

    private void initView() {
        View view = findViewById(R.id.blueview);
        mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
        mHeadTileView.setTitle("设彩铃");
        mHeadTileView.setBottomVisisilty(false);
        mHeadTileView.setMenuText("");
        mRelativeView = (RelativeLayout) findViewById(R.id.view);
        tablayout = (XTabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // from 0 gets the three titles (approved, under review, rejected), the blue strip and the
        // gradient header; any other value gets titles2 with only the first two states and a white
        // header.
        if(from==0) {
            view.setVisibility(View.VISIBLE);
            initViewpager(titles);
            mHeadTileView.setTitle("设彩铃");
            mHeadTileView.setTitleColor(Color.parseColor("#ffffff"));
            mHeadTileView.setBackground(getResources().getDrawable(R.drawable.gradient_color));

            mRelativeView.setVisibility(View.VISIBLE);

        }else{
            view.setVisibility(View.GONE);
            initViewpager(titles2);
            mHeadTileView.setTitle("为员工设置彩铃");
            mHeadTileView.setTitleColor(Color.parseColor("#000000"));
            mHeadTileView.setBackgroundColor(Color.parseColor("#ffffff"));

        }
    }

    /**
     * One AuditFragment is built per title, so the length of the array passed in fixes both the
     * fragment count and the adapter's page count.
     */
    private void initViewpager(String[] list2) {
        fragmentlist = new ArrayList<>();
        int length = list2.length;
        for (int i = 0; i < length; i++) {
            AuditFragment fragment = new AuditFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("checkstate", i);
            bundle.putInt("from", from);
            // Only indexes 0 and 1 receive the business status and employee id, and only when from
            // is 1. Because from 1 always uses the two-entry titles2, that covers every fragment
            // in that case.
            if(( (i==0)|| (i==1) )&(from==1)){
                    bundle.putInt("businessStatus",businessStatus);
                    bundle.putString("emplyeeId",emplyeeId);
                    Log.d(TAG, "initViewpager: buniess="+businessStatus);
                    Log.d(TAG, "initViewpager:audi empyeeid="+emplyeeId);
            }
            fragment.setArguments(bundle);
            fragmentlist.add(fragment);
        }
        if (length > 0) {
            MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(), fragmentlist, list2);
            viewpager.setAdapter(adapter);
        }
        tablayout.setupWithViewPager(viewpager);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                Log.d("Audi", "onPageSelected: pos="+arg0);
                // Sends the newly selected index as "intentslideflag"; swiping to the second tab
                // broadcasts 1. No receiver for it is registered in this class.
                Intent intent = new Intent("com.iflytek.vrsp.video.ACTION_SLIDE_VIEWPAGER");
                intent.putExtra("intentslideflag", arg0);
                sendBroadcast(intent);
            }
        });

    }


    /**
     * Pager adapter that keeps every fragment in the given list and hides fragments, instead of
     * removing them, when they leave the pager.
     */
    public class MyPageAdapter extends FragmentPagerAdapter {
        private List<Fragment> list;
        private String[] titlle;
        private FragmentManager fm;

        public MyPageAdapter(FragmentManager fm, List<Fragment> list, String[] titllelist) {
            super(fm);
            this.fm = fm;
            this.list = list;
            this.titlle = titllelist;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the title array, so the list must hold at least as many
            // fragments as there are titles for getItem to succeed.
            return titlle.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Shows the fragment each time the pager attaches it, undoing the hide from
            // destroyItem when the user swipes back.
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // super.destroyItem is not called, so the fragment stays attached to the
            // FragmentManager and is only hidden. commitAllowingStateLoss lets this run even after
            // the activity state has been saved.
            Fragment fragment = list.get(position);
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titlle[position];
        }
    }

}
