/*
 * Drives the personal-center screen: it inflates the layout, fetches the user's profile and the
 * first page of preview videos over HTTP, fills the counters, balance and preview grid, and routes
 * taps to other activities. Profile data flows through initdata into the personInfo and
 * updatedGroup fields, which click handlers later read. Preview data flows through
 * initpreviewvideo into totallist, which backs the grid adapter and the delete popup. Both fetches
 * rerun on every onResume and when one of two broadcasts arrives; the receivers are registered on
 * the host activity in onCreateView and unregistered in onDestroy. Views are bound in initView
 * before setEventListener attaches handlers in onActivityCreated.
 */
package com.iflytek.ringvideo.smallraindrop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.activity.AccountBalanceActivity;
import com.iflytek.ringvideo.smallraindrop.activity.BuinessInfoChangeActivity;
import com.iflytek.ringvideo.smallraindrop.activity.BuniessManageActivity;
import com.iflytek.ringvideo.smallraindrop.activity.CollectActivity;
import com.iflytek.ringvideo.smallraindrop.activity.DragboxActivity;
import com.iflytek.ringvideo.smallraindrop.activity.FeedBackActivity;
import com.iflytek.ringvideo.smallraindrop.activity.LoginActivity;
import com.iflytek.ringvideo.smallraindrop.activity.MyColorVideoActivity;
import com.iflytek.ringvideo.smallraindrop.activity.MyEquityActivity;
import com.iflytek.ringvideo.smallraindrop.activity.MyNewsActivity;
import com.iflytek.ringvideo.smallraindrop.activity.MyPrevieWorkActivity;
import com.iflytek.ringvideo.smallraindrop.activity.PersonCenterActivity;
import com.iflytek.ringvideo.smallraindrop.activity.PreViewDetailActivity;
import com.iflytek.ringvideo.smallraindrop.activity.ServiceActivity;
import com.iflytek.ringvideo.smallraindrop.adapter.PreviewVideoAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.Bean;
import com.iflytek.ringvideo.smallraindrop.bean.PersonsBean;
import com.iflytek.ringvideo.smallraindrop.bean.PreViewViedeoBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.db.DBManager;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomPopupWindow;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefreshrecycle.PullToRefreshRecyclerView;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.SpUtils;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import okhttp3.Call;

/*** @Description:我的中心界面  */
public class MyCenterFragment extends Fragment {
    private String TAG = "MyCenterFragment";
    private RelativeLayout mBalancetView, mManagementView, mSeetingView, mFeedbackView, mServiceView, mRainVideoView, mPrreviewView, mEqualityView;
    private LinearLayout mCollectView, mDragBoxView, mCollectVideoView;
    private LinearLayout mDragboxVIew;
    private TextView mUserNameTv, mPartnerTv, mServiceTv, mBalanceTv;
    private TextView mIsMakingCountTv, mOrderCountTv, mCollectCountTv, mDragboxCountTv;
    /**
     * Last profile result from a "0000" response; it stays null until such a response arrives, and
     * the equity handler checks for that before reading it.
     */
    PersonsBean.ResultBean personInfo;
    private ImageView mImageNews;  // 我的新消息

    private View mPreviewView;

    private TextView mLookVideo;  // 查看我的作品
    private PullToRefreshRecyclerView mPreviewRecycleView;  //展示预览视频
    private PreviewVideoAdapter previewVideoAdapter;
    /**
     * Rows shown in the preview grid; handed to the adapter at construction, refreshed in place by
     * initpreviewvideo, and indexed by position in both the item-click and delete callbacks.
     */
    private List<PreViewViedeoBean.ResultBean> totallist=new ArrayList<>();
    /**
     * Popup from the most recent showdeleteview call; deletevideo dismisses whatever this holds
     * when a delete succeeds.
     */
    private CustomPopupWindow customPopupWindow;
    /**
     * Stays false until a profile response sets it, so a tap on management before that opens the
     * blank info form rather than the manage screen.
     */
    private boolean updatedGroup;// 是否修改过商户信息


    /**
     * Both receivers are registered on the host activity rather than the fragment, so onDestroy
     * unregisters them through getActivity().
     */
    MyBroadCastReceiver uploadReceiver;
    MyDeleteBroadCastReceiver deleteReceiver;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_center, container, false);
        uploadReceiver = new MyBroadCastReceiver();
        // Registered on each view creation; an upload-success broadcast triggers a profile reload
        // through initdata.
        IntentFilter filter = new IntentFilter("com.iflytek.vrsp.video.UPLOAD_SUCESS");
        getActivity().registerReceiver(uploadReceiver, filter);

        deleteReceiver= new MyDeleteBroadCastReceiver();
        // A delete-success broadcast reloads only the preview grid.
        IntentFilter filter1 = new IntentFilter("com.iflytek.vrsp.video.ACTION_DELETE_SUCCESS");
        getActivity().registerReceiver(deleteReceiver, filter1);
        // initView also starts the first preview fetch, so that request goes out before
        // onActivityCreated asks for the profile.
        initView(view);

        return view;

    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where onCreateView never ran, so nothing was registered.
        if(uploadReceiver!=null){
            getActivity().unregisterReceiver(uploadReceiver);
        }
        
        if(deleteReceiver!=null){
            getActivity().unregisterReceiver(deleteReceiver);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every field used by setEventListener is already bound;
        // because onResume calls initdata again, the profile is requested twice when the fragment
        // first appears.
        initdata();
        setEventListener();
    }

    private void initView(View view) {
        mManagementView = (RelativeLayout) view.findViewById(R.id.management_layout);
        mBalancetView = (RelativeLayout) view.findViewById(R.id.balance_layout);
        mBalanceTv = (TextView) view.findViewById(R.id.balancetv);
        mCollectView = (LinearLayout) view.findViewById(R.id.collect_layout);// 收藏
        mDragboxVIew = (LinearLayout) view.findViewById(R.id.dragbox_layout);// 草稿箱
        mFeedbackView = (RelativeLayout) view.findViewById(R.id.feedback_layout);
        mEqualityView = (RelativeLayout) view.findViewById(R.id.equality_layout);
        mSeetingView = (RelativeLayout) view.findViewById(R.id.setting_layout);
        mServiceTv = (TextView) (view.findViewById(R.id.service));  // 客服 mServiceTv

        mImageNews = (ImageView) (view.findViewById(R.id.imagenews));// 我的新消息

        mServiceView = (RelativeLayout) view.findViewById(R.id.service_layout);

        mUserNameTv = (TextView) view.findViewById(R.id.user_name);

        mPartnerTv = (TextView) view.findViewById(R.id.partner);
        mRainVideoView = (RelativeLayout) view.findViewById(R.id.rainvideo_layout);
        mIsMakingCountTv = (TextView) view.findViewById(R.id.ismakingcounttv);
        mOrderCountTv = (TextView) view.findViewById(R.id.ordercounttv);
        mCollectCountTv = (TextView) view.findViewById(R.id.collectcounttv);
        mDragboxCountTv = (TextView) view.findViewById(R.id.dragboxcounttv);


        // mPreviewView, mPrreviewView and the grid are shown and hidden together by
        // initpreviewvideo.
        mPreviewView = view.findViewById(R.id.previewview);
        mPrreviewView = (RelativeLayout) view.findViewById(R.id.preview_layout);
        mLookVideo = (TextView) view.findViewById(R.id.lookallvideo);// 查看全部
        mPreviewRecycleView = (PullToRefreshRecyclerView) view.findViewById(R.id.previewrecycleview);// 预览视频 mPreviewRecycleView
        // Two columns with vertical scrolling; with pull-to-refresh and load-more both off, the
        // grid changes only when initpreviewvideo runs.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2, OrientationHelper.VERTICAL, false);
        mPreviewRecycleView.setLayoutManager(manager);
        mPreviewRecycleView.setPullRefreshEnabled(false);
        mPreviewRecycleView.setLoadingMoreEnabled(false);

        previewVideoAdapter= new PreviewVideoAdapter(getActivity(),totallist, R.layout.layout_previewvideo_item);
        mPreviewRecycleView.setAdapter(previewVideoAdapter);

        // Item-click and delete listeners are attached right after this call, before its
        // asynchronous response can fill the grid.
        initpreviewvideo();
        previewVideoAdapter.setOnItemClickListener(new PreviewVideoAdapter.OnRecyclerItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Items with any other render status ignore taps. Every extra except the price is
                // turned into a String by prefixing an empty string, so the detail screen reads
                // them as strings; the price is passed as its own type.
                if(totallist.get(pos).getRenderStatus()==2){// 渲染成功 才能进入详情 
                    Intent intent=new Intent(getContext(), PreViewDetailActivity.class);
                    intent.putExtra("workid",""+totallist.get(pos).getId());// yulanid
                    intent.putExtra("templateid",""+totallist.get(pos).getTemplateId());
                    intent.putExtra("coverurl",""+totallist.get(pos).getCoverUrl());
                    intent.putExtra("mp4url",""+totallist.get(pos).getWatermarkWorkUrl());
                    intent.putExtra("title",""+totallist.get(pos).getTemplateName());
                    intent.putExtra("desc",""+totallist.get(pos).getTempDescription());
                    intent.putExtra("duration",""+totallist.get(pos).getDuration());
                    intent.putExtra("metadata",""+totallist.get(pos).getMetadata());
                    intent.putExtra("dubbing",""+totallist.get(pos).getDubbing());
                    intent.putExtra("templateMaterialResDir",""+totallist.get(pos).getTemplateMaterialResDir());
                    intent.putExtra("resourceUrl",""+totallist.get(pos).getResourceUrl());
                    intent.putExtra("activityprice",totallist.get(pos).getTemplatePrice());
                    Log.d(TAG, "onItemClick: getTemplatePrice()="+totallist.get(pos).getTemplatePrice());
                    getContext().startActivity(intent);
                }
            }
        });

       // The adapter reports a delete request with the tapped view and its position; the popup is
       // anchored to that view.
       previewVideoAdapter.setOndeleteFailVieoLitener(new PreviewVideoAdapter.OnDeleteRendFailListener() {
           @Override
           public void ondeletefailvideo(View view, int pos) {
               Log.d(TAG, "ondeletefailvideo: 删除");
               showdeleteview( view,pos);
           }
       });

    }

    // 查看预览视频
    public void initpreviewvideo(){
        // Requests page 1 with a page size of 2, so this grid is a short preview; the full list is
        // in MyPrevieWorkActivity, which mLookVideo opens.
        String url=Constant.QUERYVIDEOPREVIEWS+"pageNo=1&pageSize=2";
        Log.d(TAG, "refresh: url="+url);
        OKHttpManager.getInstance(getActivity()).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 预览接口返回s="+s);
                // A null body, unparseable JSON or a code other than "0000" leaves the grid and
                // its visibility as they were.
                if(s!=null){
                    PreViewViedeoBean bean= JsonUtil.fromJson(s,PreViewViedeoBean.class);
                    if(bean!=null){
                        if("0000".equals(bean.getCode())){
                            List<PreViewViedeoBean.ResultBean> result=bean.getResult();
                            // A non-null list replaces the whole contents rather than appending,
                            // so repeated calls from onResume and the delete broadcast do not
                            // duplicate rows.
                            if(result!=null){
                                mPreviewView.setVisibility(View.VISIBLE);
                                mPrreviewView.setVisibility(View.VISIBLE);
                                mPreviewRecycleView.setVisibility(View.VISIBLE);
                                totallist.clear();
                                totallist.addAll(result);
                                previewVideoAdapter.notifyDataSetChanged();
                            }

                            // An empty list first passes the block above, which clears the grid,
                            // and is then hidden here; a result of size 0 leaves totallist empty
                            // and all three views GONE.
                            if(result==null||result.size()==0){
                                mPreviewView.setVisibility(View.GONE);
                                mPrreviewView.setVisibility(View.GONE);
                                mPreviewRecycleView.setVisibility(View.GONE);
                            }

                        }
                    }

                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");
        initdata();
        initpreviewvideo();  //查询预览视频

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop: ");
    }

    public void initdata() {// 获取person信息 初始化界面
        // The callback below runs later, after the request returns, and returns early when
        // getActivity() is null at that point.
        String url=Constant.GETPERSONS;
        Log.d(TAG, "initdata:我的中心界面 url="+url);
        OKHttpManager.getInstance(getContext()).doGet(url, new StringCallback() {
            // Network failures are ignored, and the screen keeps whatever values it last showed.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {
                // The draft box count is read from the local database on every person response
                // that arrives while the fragment is attached, error codes included, so it
                // refreshes even when the server reports failure.
                // Without a user id it falls back to "0".
                if (getActivity() == null) {
                    return;
                }
                if (Constant.USER_ID != null) {
                   int size= DBManager.getInstance(getActivity()).getDraftBoxSize(Constant.USER_ID);
                    mDragboxCountTv.setText(""+size);
                } else {
                    mDragboxCountTv.setText("0");
                }

                Log.d(TAG, "onResponse: getpersons="+s);
                if(s!=null){
                    PersonsBean bean= JsonUtil.fromJson(s,PersonsBean.class);
                    if(bean!=null){
                        if("0000".equals(bean.getCode())){
                            // Only a "0000" response updates the screen, and only when its result
                            // object is present.
                            personInfo=bean.getResult();
                            if(personInfo!=null){
                                // Stored in static fields on Constant, so other screens can read
                                // the support contact without another request.
                                Constant.customerQQ=personInfo.getCustomerQQ();
                                Constant.customerPhoneNo=personInfo.getCustomerPhoneNo();
                                // The balance integer is divided by 100.0 for display, so 1250
                                // becomes 12.5 before NumberFormat3 formats it; zero skips the
                                // formatter and is written directly as "￥0.00".
                                int balance=personInfo.getBalance();
                                if(balance==0){
                                    setBigPrice("￥"+balance+".00", mBalanceTv);
                                }else {
                                    String s1=DisplayUtils.NumberFormat3(balance/100.0);
                                    setBigPrice("￥"+s1, mBalanceTv);
                                }
                                int completedWorkNum=personInfo.getCompletedWorkNum();
                               int waitingWorkNum= personInfo.getWaitingWorkNum();
                               int favoriteCount= personInfo.getFavoriteNum();
                                int waitingAuditWorkNum=personInfo.getWaitingAuditWorkNum();
                                Log.d(TAG, "onResponse:waitingAuditWorkNum= "+waitingAuditWorkNum );
                                String name=personInfo.getName();
                                String partner=personInfo.getPartner();
                                 long id=personInfo.getId();
                                 Log.d(TAG, "onResponse: 服务商id="+id);

                                mUserNameTv.setText(""+name);
                                mPartnerTv.setText("服务商："+partner);

                                // Shows the count of works awaiting review after the label 未审核, so
                                // a count of 4 shows "未审核4".
                                mIsMakingCountTv.setText("未审核"+waitingAuditWorkNum);
                                // The order count is completed plus waiting works, so 3 completed
                                // and 2 waiting shows "5".
                                mOrderCountTv.setText(""+(completedWorkNum+waitingWorkNum));
                                mCollectCountTv.setText(""+favoriteCount);


                                // 是否修改过商户信息
                                updatedGroup=personInfo.isUpdatedGroup();

                            }

                        }else if(Constant.OUTDATACODE.equals(bean.getCode())){
                            // When the code matches Constant.OUTDATACODE, the stored token is
                            // blanked and the push account for the current user is removed.
                            // LoginActivity then starts in a new task that clears every activity
                            // behind it, including this fragment's host.
                            Log.d(TAG, "onResponse: 0100");
                            SpUtils.putString(MyBaseApplication.getContext(), "token", "");
                            XGPushManager.delAccount(getContext().getApplicationContext(),Constant.USER_ID);
                            Intent intent=new Intent(getContext(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getContext().startActivity(intent);
                        }
                    }
                }
            }
        });

    }
    // 设置价格大小
    /**
     * @param price 拼接后的字符串
     * @param tv 要设置的控件
     */
    public void setBigPrice(String price,TextView tv){
        // Enlarges the text between the ￥ sign and the first dot by 1.2x; for "￥12.50", i is 0 and
        // j is 3, so "12" is enlarged and ".50" keeps its normal size. Both indexes are looked up
        // in the string, so callers pass text containing ￥ followed by a dot.
        int i=price.indexOf("￥");
        int j=price.indexOf(".");
        SpannableString span = new SpannableString(price);
        span.setSpan(new RelativeSizeSpan(1.2f), i+1, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
    }

    public void onOKBtnClick() {
        // Reports the custom analytics event " button_click" with key mManagementView and value "
        // OK "; the leading and trailing spaces are part of the strings sent.
        Properties prop = new Properties();
        prop.setProperty("mManagementView", " OK ");
        StatService.trackCustomKVEvent(getContext(), " button_click", prop);
    }

    public void onBackBtnClick(View v) {
        // Same event and key as onOKBtnClick, with the value " back " instead.
        Properties prop = new Properties();
        prop.setProperty("mManagementView", " back ");
        StatService.trackCustomKVEvent(getContext(), " button_click", prop);
    }

    private void setEventListener() {
        mBalancetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Balance, messages, management and collections check connectivity first and only
                // show a toast when offline; the other entries open their screens without that
                // check.
                if (!AbAppUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getContext(), AccountBalanceActivity.class);
                    startActivity(intent);
                }
            }
        });
        mManagementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AbAppUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    // Only a null token counts as logged out here.
                    if (null == Constant.TOKEN) {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Log.d(TAG, "onClick: 是否修改过商户信息 updatedGroup="+updatedGroup);

                        // updatedGroup comes from the last profile response; when it is false, the
                        // info form opens with empty text fields, industry -1 and flag 0.
                        if(updatedGroup){
                            Intent intent = new Intent(getContext(), BuniessManageActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(getActivity(), BuinessInfoChangeActivity.class);
                            intent.putExtra("buniessname", "");
                            intent.putExtra("managename", "");
                            intent.putExtra("industry", -1);
                            intent.putExtra("qualification", "");
                            intent.putExtra("flag", 0);   // 标记位作用：判断是提交还是修改信息
                            startActivity(intent);
                        }
                    }
                }


            }

        });

        mCollectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AbAppUtil.isNetworkAvailable(getActivity())) {// 网络异常
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    // Unlike the management check, an empty token also sends the user to login.
                    if (TextUtils.isEmpty(Constant.TOKEN)) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), CollectActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
        mDragboxVIew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DragboxActivity.class);
                getActivity().startActivity(intent);
            }
        });


        mFeedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                getActivity().startActivity(intent);
            }
        });

        mEqualityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyEquityActivity.class);// 我的权益
                // Name and partner are passed only once a profile has loaded; before that the
                // equity screen starts without these extras.
                if(personInfo!=null){
                    intent.putExtra("name",""+personInfo.getName());
                    intent.putExtra("partner",""+personInfo.getPartner());
                }

                getActivity().startActivity(intent);
            }
        });

        mImageNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AbAppUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "网络异常~", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getContext(), MyNewsActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The service text and the service row below open the same screen.
        mServiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceActivity.class);// ServiceActivity
                getActivity().startActivity(intent);
            }
        });

        mServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ServiceActivity.class);// ServiceActivity
                getActivity().startActivity(intent);
            }
        });

        // 我的彩视
        mRainVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyColorVideoActivity.class);// MyColorVideoActivity
                getActivity().startActivity(intent);
            }
        });

        // 设置
        mSeetingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the private int overload below, not Fragment.startActivity(Intent), which
                // opens PersonCenterActivity with index 4.
                startActivity(4);
            }
        });

        // 预览视频
        mLookVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyPrevieWorkActivity.class);// MyPrevieWorkActivity
                getActivity().startActivity(intent);
            }
        });

    }

    // 删除预览视频
    private void showdeleteview( View anchor ,int position) {
        Log.d(TAG, "showdeleteview: ");

        // A new popup is built on each call and replaces the field, so deletevideo dismisses the
        // one shown last.
        customPopupWindow = new CustomPopupWindow.Builder(getActivity())
                .setContentView(R.layout.delete_item)
                .setwidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(1.0f)
                .build();
        TextView tv = (TextView)customPopupWindow.getItemView(R.id.deletetv);
        customPopupWindow.showUp( anchor);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 删除pos="+position);
                // position is captured when the popup opens, but the id is read from totallist
                // only when the delete text is tapped.
                String id=String.valueOf(totallist.get(position).getId());
                deletevideo(id);
            }
        });
    }

    private void deletevideo(String id){
        String  url=Constant.DELETEVIDEOPREVIEW;
        Log.d(TAG, "deletevideo: url="+url+",id="+id);
        // The id is inserted as a bare JSON number, so id 57 gives {"previewId":57}.
        String body="{\"previewId\":"+id+"}";
        OKHttpManager.getInstance(getContext()).doPost(url, body, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: e="+e.getMessage());
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: 删除视频="+s);
                Bean bean=JsonUtil.fromJson(s,Bean.class);
                if(bean!=null){
                    // On "0000" the popup closes and the grid reloads from the server instead of
                    // removing the row locally; other codes and network errors leave the popup
                    // open.
                    if("0000".equals(bean.getCode())){
                        customPopupWindow.dismiss();
                        initpreviewvideo();
                    }
                }
            }
        });
    }

    /**
     * Puts the index extra on the intent and starts PersonCenterActivity from the host activity.
     */
    private void startActivity(int index) {
        Intent intent = new Intent(getActivity(), PersonCenterActivity.class);
        intent.putExtra("index", index);
        getActivity().startActivity(intent);
    }


    /**
     * Handles the upload-success action registered in onCreateView by reloading the profile, which
     * also refreshes the draft box count.
     */
    public class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: "+"上传成功的广播");
            //进行数据获取
            initdata(); //数据获取完后 更新 界面，
        }
    }
    /**
     * Handles the delete-success action by reloading only the preview grid; the profile counters
     * are left as they are.
     */
    public class MyDeleteBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive: 删除预览成功");
            //进行数据获取
            initpreviewvideo(); //数据获取完后 更新 界面，
        }
    }
}
