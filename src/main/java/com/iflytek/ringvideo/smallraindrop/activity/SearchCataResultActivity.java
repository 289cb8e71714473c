/*
 * Shows search results for one category, tag and industry as two tabbed pages. The ids and search
 * text come from the launching intent. One SubClassFragment is built per tab title with the same
 * filters and a different order value, then paged through an inner FragmentPagerAdapter. The
 * search box and clear icon close the screen and return the intent when a search name was given,
 * while cancel opens MainActivity at index 0. initview runs before initlistener because the
 * listeners use the views and the intent it stores.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.iflytek.ringvideo.smallraindrop.MainActivity;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.fragment.SubClassFragment;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCataResultActivity extends FragmentActivity {


    private EditText homesearch_et;
    private TextView canceltv;
    private ImageView clearedit;
    private XTabLayout tablayout;
    private ViewPager viewpager;
    /**
     * One page is built per entry, in this order, so the list also gives the tab count and tab
     * order.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private List<Fragment> fragmentlist;
    /**
     * Kept so the search and clear listeners can hand this same intent back as the result, with an
     * added extra.
     */
    private Intent intent;
    private String tempname;
    private long categoryid;
    private int tagId;
    private String industryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_cata_result);
        initview();
        initlistener();
    }

    private void initview() {
        intent = getIntent();
        tempname = intent.getStringExtra("tempname");
        // HomeSearchActivity sends the ids as text, "" for none; a missing or empty id gives -1,
        // and that -1 is passed on to every page.
        categoryid = NumberUtils.toLong(String.valueOf(intent.getExtras().get("categoryId")), -1);
        // The same parsing as categoryId: "12" gives 12, while an absent extra becomes the text
        // "null", which does not parse and so gives -1.
        tagId = NumberUtils.toInt(String.valueOf(intent.getExtras().get("tagId")), -1);
        // Read as text with no default, so it may be null and is passed to each page unchanged.
        industryId = intent.getStringExtra("industryId");
        homesearch_et = (EditText) findViewById(R.id.homesearch_et);
        canceltv = (TextView) findViewById(R.id.canceltv);
        clearedit = (ImageView) findViewById(R.id.clearedit);
        tablayout = (XTabLayout) findViewById(R.id.tablayout);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        initviewpager();
        homesearch_et.setText(tempname);

    }

    private void initviewpager() {
        titles.add("最热");
        titles.add("最新");
        fragmentlist = new ArrayList<Fragment>();
        // Two titles were just added, so two fragments are built.
        int size = titles.size();
        for (int i = 0; i < size; i++) {
            SubClassFragment fragment = new SubClassFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("categoryId", categoryid);
            bundle.putInt("tagId", tagId);
            bundle.putString("industryId", industryId);
            // The first tab gets order 2 and the second gets order 1. Both get the same category,
            // tag and industry, so the two pages differ only in order.
            if (i == 0) {
                bundle.putInt("order", 2);
            } else {
                bundle.putInt("order", 1);
            }
            fragment.setArguments(bundle);
            fragmentlist.add(fragment);
        }

        if (size > 0) {
            MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(), fragmentlist, titles);
            viewpager.setAdapter(adapter);
        }

        // Runs after the adapter is set so the tabs take their labels from getPageTitle.
        tablayout.setupWithViewPager(viewpager);

    }

    private void initlistener() {
        homesearch_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no search text the screen closes with the default cancelled result rather
                // than 1111.
                if (tempname != null) {
                    intent.putExtra("name", "search");
                    setResult(1111, intent);
                }
                finish();
            }
        });
        clearedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tempname != null) {
                    intent.putExtra("name", "search");
                    setResult(1111, intent);
                }
                finish();
            }
        });
        canceltv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local intent hides the field, so the launching intent is left untouched.
                Intent intent = new Intent(SearchCataResultActivity.this, MainActivity.class);
                intent.putExtra("index", 0);
                startActivity(intent);
                finish();
            }
        });
    }

    /*
 *  内部类
 */
    public class MyPageAdapter extends FragmentPagerAdapter {

        private FragmentManager fm;
        private List<Fragment> list;
        private List<String> titlle;

        /**
         * The fragment list and the title list are read by the same position, so they must stay
         * the same length and in the same order.
         */
        public MyPageAdapter(FragmentManager fm, List<Fragment> list, List<String> titlle) {
            super(fm);
            this.fm = fm;
            this.list = list;
            this.titlle = titlle;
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
            // The superclass finds a fragment already held by the manager for this position or
            // else calls getItem; showing it undoes any earlier hide from destroyItem.
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // The page is only hidden and the superclass is not called, so the fragment stays in
            // the manager with its view and is shown again when its position comes back.
            Fragment fragment = list.get(position);
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titlle.get(position);
        }

    }
}
