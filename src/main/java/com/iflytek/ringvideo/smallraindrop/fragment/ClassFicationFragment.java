/*
 * Screen with a horizontal strip of industry filters above category tabs, backed by a ViewPager of
 * SubClassFragment pages. The industry list is requested while the view is built, and the
 * categories once the activity exists. Both replies arrive through OKHttpManager StringCallbacks
 * and are parsed with JsonUtil. Tapping an industry or switching page sends an
 * ACTION_SLIDE_INDUSTRY broadcast carrying the most recently tapped industry id. The industryList,
 * categoryList and titles lists are shared between the callbacks and the adapters that display
 * them.
 */
package com.iflytek.ringvideo.smallraindrop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.IndustyAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.CategoryBean;
import com.iflytek.ringvideo.smallraindrop.bean.FindListBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.SearchTemplateView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 1、行业列表
 * 2、getCategory 分类
 */

public class ClassFicationFragment extends Fragment {

    private String TAG = "ClassFicationFragment";
    View rootView;
    private SearchTemplateView mSearchTemView;
    private XTabLayout tablayout;
    private ViewPager viewpager;
    /**
     * Rebuilt in initViewpager each time a category reply arrives.
     */
    private List<Fragment> fragmentlist;
    private ArrayList<String> titles = new ArrayList<>();
    private RecyclerView mIndustyRecycleView;
    private IndustyAdapter industyAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_class_fication, container, false);
        initview(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initdata();
    }

    private void initview(View view) {
        mSearchTemView = (SearchTemplateView) view.findViewById(R.id.searchtemplateview);
        mSearchTemView.setWebImageVisibity(false);
        tablayout = (XTabLayout)view.findViewById(R.id.tablayout);
        viewpager = (ViewPager)view.findViewById(R.id.classviewpager);
        
        mIndustyRecycleView = (RecyclerView)view.findViewById(R.id.indeustyrecycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
        mIndustyRecycleView.setLayoutManager(linearLayoutManager);
        // The adapter receives industryList itself, not a copy. Clearing and refilling that list
        // and then calling notifyDataSetChanged is how the strip updates.
        industyAdapter = new IndustyAdapter(getActivity(),industryList);
        mIndustyRecycleView.setAdapter(industyAdapter);
        // Starts the industry request during view creation, before initdata issues the category
        // request. The two replies may arrive in either order.
        initindesty();
    }


    /**
     * Position 0 holds a local entry named 全部, and the server results follow from position 1. For
     * example, three server industries give a list of size 4, and tapping position 2 sends the
     * second server entry's id.
     */
    List<FindListBean.ResultBean> industryList = new ArrayList<FindListBean.ResultBean>();
    /**
     * Holds the id from the most recent tap and is null until then. A page switch before any tap
     * therefore broadcasts a null extra.
     */
    String industryId;
    private void initindesty() {
        final String url;
        url = Constant.FINDLIST;
        Log.d(TAG, "initindesty: url="+url);
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: ");
            }

            @Override
            public void onResponse(Call response, String s) {
                Log.d(TAG, "onResponse: 行业s="+s);

                // The list is refilled only when the body is non-null, parses, has code "0000" and
                // has a non-null result. Otherwise the current list stays as it is.
                if(null != s){
                    FindListBean mFindListBean = JsonUtil.fromJson(s,FindListBean.class);
                    if(null == mFindListBean){
                        return;
                    }
                    String code = mFindListBean.getCode();
                    if(null != code && "0000".equals(code)){
                        List<FindListBean.ResultBean> result = mFindListBean.getResult();
                        if(null != result){
                            // This entry is created without calling any id setter, so tapping it
                            // sends whatever getId returns for a fresh bean.
                            FindListBean.ResultBean mResultBean = new FindListBean.ResultBean();
                            mResultBean.setName("全部");
                            // A recreated view asks again, so the list is refilled, not appended.
                            industryList.clear();
                            industryList.add(mResultBean);
                            industryList.addAll(result);
                            int indestyclickpos = 0;
                            // The selection goes back to position 0, the local entry, every time
                            // the list is refilled.
                            industyAdapter.setClickpos(indestyclickpos);//默认全部
                            industyAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });


        // Registered right after the request is queued, so taps can arrive before the reply. The
        // list is read at tap time, so a tap uses whatever the list holds then.
        industyAdapter.setOnItemClickListener(new IndustyAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d(TAG, "onItemClick: 点击pos="+position);
                industyAdapter.setClickpos(position);
                industyAdapter.notifyDataSetChanged();

                Intent intent = new Intent("com.iflytek.vrsp.video.ACTION_SLIDE_INDUSTRY");
                // The position counts the local first entry, so server entry k is found at
                // position k+1.
                industryId = industryList.get(position).getId();
                intent.putExtra("industryId",industryId);
                Log.d(TAG, "onItemClick: indestyid="+industryId);
                getContext().sendBroadcast(intent);
            }
        });
    }
    /**
     * Replaced as a whole by each successful reply. Page i, tab i and titles.get(i) all come from
     * categoryList.get(i).
     */
    List<CategoryBean.ResultBean> categoryList;
    private void initdata() {
        final String url;
        // The literal class_group is appended directly to the category endpoint constant.
        url = Constant.GETCATEGORY + "class_group";
        Log.d(TAG, "initdata: url="+url);

        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: "+e.getMessage());
            }

            @Override
            public void onResponse(Call response, String s) {
                Log.d(TAG, "onResponse:栏目 s="+ s);
                // The pages need this fragment's child fragment manager, so a reply that comes
                // after the fragment left its activity is dropped.
                if(null != s && null != getActivity()){
                    // A body that fails to parse gives null, and the reply is dropped.
                    CategoryBean mCategoryBean = JsonUtil.fromJson(s,CategoryBean.class);
                    if(null == mCategoryBean){
                        return;
                    }
                    String code = mCategoryBean.getCode();
                    if(null != code && "0000".equals(code)){
                        categoryList = mCategoryBean.getResult();

                        if(null != categoryList){
                            // Cleared and refilled with one name per category, in server order, so
                            // titles and categoryList share indices.
                            titles.clear();
                            for(int i=0;i<categoryList.size();i++){
                                // Overwritten on every pass, so after the loop it holds the last
                                // category's id.
                                categoryId = categoryList.get(i).getId();
                                String  name = categoryList.get(i).getName();
                                titles.add(name);
                            }
                            if(null != titles){
                                initViewpager(titles);
                            }
                        }
                    }
                }
            }
        });
    }

    int categoryId ;

    /**
     * Creates one SubClassFragment per title. Each page gets its category id as a long, so the
     * page must read it with getLong.
     */
    private void initViewpager(ArrayList<String> titles) {
        fragmentlist = new ArrayList<Fragment>();
        int size = titles.size();
        for(int i =0;i<size;i++){
            SubClassFragment subClassFragment = new SubClassFragment();
            Bundle bundle = new Bundle();
            if(null != categoryList){
                bundle.putLong("categoryId",categoryList.get(i).getId());
            }
            bundle.putInt("order",0);//排序方式
            bundle.putInt("tagId",-1);//标签  -1表示全部
            subClassFragment.setArguments(bundle);
            fragmentlist.add(subClassFragment);
        }

        // With an empty category list, no adapter is set and the tabs are not linked. The page
        // listener below is still registered.
        if(size > 0){
            MyPageAdapter myPageAdapter = new MyPageAdapter(getChildFragmentManager(),fragmentlist,titles);
            viewpager.setAdapter(myPageAdapter);
            tablayout.setupWithViewPager(viewpager);
        }

        //设置缓存多大页
        viewpager.setOffscreenPageLimit(3);
        // setOnPageChangeListener replaces any earlier listener, so a repeated category reply does
        // not stack listeners.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: pos="+position);
                // Before broadcasting, each selection clears Glide's memory cache and requests
                // garbage collection. The broadcast carries only the industry id, while the
                // category id at this position is only logged.
                Intent intent = new Intent("com.iflytek.vrsp.video.ACTION_SLIDE_INDUSTRY");
                intent.putExtra("industryId",industryId);
                Glide.get(getContext()).clearMemory();
                System.gc();
                Runtime.getRuntime().gc();
                Log.d(TAG, "onPageSelected: categoryId="+categoryList.get(position).getId()+",industryId="+industryId);
                getContext().sendBroadcast(intent);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Keeps page fragments attached. instantiateItem shows a fragment and destroyItem only hides
     * it, without calling the superclass, so a page that leaves the offscreen range keeps its
     * fragment and view. commitAllowingStateLoss lets these transactions run even after the state
     * has been saved.
     */
    public class MyPageAdapter extends FragmentPagerAdapter{
        private FragmentManager fm;
        private List<Fragment> list;
        private List<String> titlle;
        public MyPageAdapter(FragmentManager supportFragmentManager, List<Fragment> fragmentlist, List<String> titles) {
            super(supportFragmentManager);
            this.fm = supportFragmentManager;
            this.list = fragmentlist;
            this.titlle = titles;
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
            // The superclass returns the fragment already added under this pager's tag, or adds
            // getItem(position). Showing it then undoes an earlier hide from destroyItem.
            Fragment fragment = (Fragment)super.instantiateItem(container, position);
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The fragment is looked up by position in list rather than taken from object. Both
            // are the same fragment, because getItem returns list entries.
            Fragment fragment = list.get(position);
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // This list is the fragment's titles field passed in, not a copy. A later reply's
            // clear and refill changes what this adapter returns.
            return titlle.get(position);
        }
    }

}
