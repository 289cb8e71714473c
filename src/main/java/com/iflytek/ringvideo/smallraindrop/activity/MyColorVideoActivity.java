/*
 * Shows two tabs, "completed" and "in production", each an AuditFragment in a ViewPager tied to an
 * XTabLayout. The intent's ismaking flag picks the tab that opens first. Every later page change
 * is broadcast with the new position. The adapter keeps both fragments in a fixed list and hides,
 * rather than destroys, a page that leaves the pager, then shows it again when it returns.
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
import android.view.ViewGroup;

import com.androidkun.xtablayout.XTabLayout;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.fragment.AuditFragment;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;

import java.util.ArrayList;
import java.util.List;

public class MyColorVideoActivity extends FragmentActivity {
    //标签
    private String[] titles = {"已完成","制作中"};
    private TitleHeaderView mTilteHeaderView;
    private XTabLayout tablayout;
    private ViewPager viewpager;
    private List<Fragment> fragmentlist;
    /**
     * Read from the intent in onCreate, before initview, because initViewpager uses it to pick the
     * starting page.
     */
    private boolean ismaking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_color_video);

        Intent intent = getIntent();
        // Without an intent, ismaking stays false and the completed tab opens.
        if (intent!=null){
            ismaking = intent.getBooleanExtra("ismaking",false);
        }
        initview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("MyColorVideoActivity", "onStart: ");
    }

    private void initview() {
        mTilteHeaderView = (TitleHeaderView) findViewById(R.id.title_layout);
        mTilteHeaderView.setTitle("视频彩铃");
        //设置底部线隐藏
        mTilteHeaderView.setBottomVisisilty(false);
        mTilteHeaderView.setBackground(getResources().getDrawable(R.drawable.gradient_color));
        mTilteHeaderView.setTitleColor(Color.parseColor("#ffffff"));
        // An empty menu text leaves the header's menu area showing nothing.
        mTilteHeaderView.setMenuText("");
        tablayout = (XTabLayout) findViewById(R.id.tablayout);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        initViewpager(titles);
    }

    private void initViewpager(String[] titles) {
        fragmentlist = new ArrayList<>();
        // Builds exactly two pages; getPageTitle indexes titles by position, so the array needs at
        // least as many entries.
        for (int i = 0; i < 2; i++) {
            AuditFragment auditFragment = new AuditFragment();
            Bundle bundle = new Bundle();
            // checkstate equals the tab index (0 or 1); from is 2 on both pages.
            bundle.putInt("checkstate", i);
            bundle.putInt("from",2);
            auditFragment.setArguments(bundle);
            fragmentlist.add(auditFragment);
        }
        MyPageAdapter myPageAdapter = new MyPageAdapter(getSupportFragmentManager(), fragmentlist, titles);
        //设置适配器
        viewpager.setAdapter(myPageAdapter);
        //XTabLayout关联ViewPager
        tablayout.setupWithViewPager(viewpager);
        //制作中则进入制作中页，否则进入已完成页
        if (ismaking){
            Log.d("Audi", "initViewpager: 1");
            viewpager.setCurrentItem(1);
        }else {
            Log.d("Audi", "initViewpager: 2");
            viewpager.setCurrentItem(0);
        }

        // Registered after setCurrentItem, so the starting page does not send a broadcast; only
        // user or later changes do.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageSelected(int position) {
                Log.d("Audi", "onPageSelected: pos="+position);
                // Any receiver registered for this action gets the new page index, 0 or 1, under
                // "intentslideflag".
                Intent intent = new Intent("com.iflytek.vrsp.video.ACTION_SLIDE_VIEWPAGER");
                intent.putExtra("intentslideflag",position);
                sendBroadcast(intent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Wraps the prebuilt fragment list. The manager is kept in fm so the overrides below can show
     * and hide fragments themselves.
     */
    public class MyPageAdapter extends FragmentPagerAdapter {
        private FragmentManager fm;
        private List<Fragment> list;
        private String[] titlle;

        public MyPageAdapter(FragmentManager fm, List<Fragment> list, String[] titlle) {
            super(fm);
            this.fm = fm;
            this.list = list;
            this.titlle = titlle;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance; FragmentPagerAdapter calls this only when no fragment
            // for the position is already in the manager.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        //显示已创建的Fragment
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The super call reattaches or adds the fragment. The show transaction then undoes the
            // hide done in destroyItem, so a returning page becomes visible again.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // commitAllowingStateLoss lets the commit proceed even after the activity's state has
            // been saved.
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        //隐藏而不销毁Fragment
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips the super call, so the fragment stays attached with its views and is only
            // hidden; it pairs with the show in instantiateItem.
            Fragment fragment = list.get(position);
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the titles array by position, so a position beyond its length would throw.
            return titlle[position];
        }
    }
}
