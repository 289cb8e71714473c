/*
 * Shows a four-page full-screen intro in a NoPreloadViewPager and leads to LoginActivity from the
 * last page. initData creates one GuideFragment per page, passes its index as the "from" argument
 * and hands the list to MyPageAdapter. Each page selection broadcasts a "GuidePage" intent
 * carrying the position. The same selection toggles the start button, which is visible and
 * clickable only on the last page.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.fragment.GuideFragment;
import com.iflytek.ringvideo.smallraindrop.view.NoPreloadViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends FragmentActivity {

    private NoPreloadViewPager viewPager;
    private TextView startTv;
    private List<Fragment> fragmentlist;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        viewPager = (NoPreloadViewPager) findViewById(R.id.viewPager);
        startTv = (TextView) findViewById(R.id.starttv);
        initData();
        viewPager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < 4; i++) {
                    // The last page is fragmentlist.size() - 1, i.e. 3 with four fragments; the
                    // click listener is set again each time that page is selected, replacing the
                    // previous one.
                    if (fragmentlist.size() - 1 == position){
                        Log.d("Guide", "onPageSelected: pos="+position);
                        startTv.setVisibility(View.VISIBLE);
                        startTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(GuidePageActivity.this,LoginActivity.class);
                                startActivity(intent);
                                // Finishing removes the guide from the back stack, so Back from
                                // the login screen does not return here.
                                GuidePageActivity.this.finish();
                            }
                        });
                    }else {
                        // INVISIBLE keeps the button's layout space while hiding it.
                        startTv.setVisibility(View.INVISIBLE);
                    }
                    // Receivers registered for the "GuidePage" action get the selected index under
                    // pagefrom.
                    Intent intent = new Intent("GuidePage");
                    intent.putExtra("pagefrom",position);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化数据
     **/
    public void initData() {


        fragmentlist = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            GuideFragment fragment = new GuideFragment();
            Bundle bundle = new Bundle();
            // Index 0–3 tells each fragment which page it is.
            bundle.putInt("from", i);
            fragment.setArguments(bundle);
            fragmentlist.add(fragment);
        }

        MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(),fragmentlist);
        viewPager.setAdapter(adapter);
    }


    public class MyPageAdapter extends FragmentPagerAdapter {

        /**
         * Kept so the item callbacks can run their own show and hide transactions.
         */
        private FragmentManager fm;
        private List<Fragment> list;

        public MyPageAdapter(FragmentManager fm , List<Fragment> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the manager already holds for this position or adds
            // getItem(position); it is then shown in case destroyItem hid it earlier.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Hides instead of calling super, so the fragment stays added and keeps its view;
            // commitAllowingStateLoss lets this run after state is saved, at the cost of the
            // change not being restored.
            Fragment fragment = list.get(position);
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

    }
}
