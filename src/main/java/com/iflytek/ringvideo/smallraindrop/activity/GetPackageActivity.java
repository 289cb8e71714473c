/*
 * Lets the user pick a package from the goods list and returns the choice to the calling activity.
 * initview attaches RechagePackageAdapter to totalgood, starts the GET in initdata and installs
 * the item click listener. The response later appends the fetched items to totalgood. A click
 * copies the tapped item's id, name and activity price into an Intent, sets it as the result with
 * code Constant.GETPACKAGE and finishes.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.RechagePackageAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.GetGoodListBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GetPackageActivity extends Activity {

    private TitleHeaderView mHeadTileView;
    private ListView listview;
    private String TAG = "GetPackageActivity";
    private RechagePackageAdapter packageAdapter;
    /**
     * Same list instance the adapter reads, so it is appended to in place.
     */
    private List<GetGoodListBean.ResultBean> totalgood = new ArrayList<>();
    private String packageid;
    private String packagename;
    private double activityPrice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_package);
        initview();

    }

    private void initview() {
        mHeadTileView = (TitleHeaderView)findViewById(R.id.title_layout);
        mHeadTileView.setTitle("请选择套餐包");
        mHeadTileView.setBackgroundColor(Color.parseColor("#ffffff"));
        mHeadTileView.setMenuText("");
        listview = (ListView)findViewById(R.id.listview);
        packageAdapter = new RechagePackageAdapter(this,R.layout.layout_recharge_item,totalgood);
        packageAdapter.setIsemppack(true);
        listview.setAdapter(packageAdapter);

        // The request is asynchronous, so items usually arrive after the listener below is set;
        // clicks can only reach items already in totalgood.
        initdata();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                packageid = totalgood.get(position).getId();
                Log.d(TAG, "onItemClick: "+packageid);
                packagename = totalgood.get(position).getName();
                activityPrice =  totalgood.get(position).getActivityPrice();
                Log.d(TAG, "onItemClick: name="+packagename);
                Log.d(TAG, "onItemClick:套餐 activityPrice= "+activityPrice);

                Intent intent = new Intent();
                intent.putExtra("packageid",packageid);
                intent.putExtra("packagename",packagename);
                intent.putExtra("activityPrice",activityPrice);
                // The result code is Constant.GETPACKAGE rather than RESULT_OK, so the caller must
                // compare against that constant; extras use the keys packageid, packagename and
                // activityPrice (a double).
                setResult(Constant.GETPACKAGE,intent);
                GetPackageActivity.this.finish();
            }
        });

    }

    private void initdata() {

        // Asks for goods of type 3 with appleIapStatus 0.
        String url = Constant.GETGOODLIST + "type=3&appleIapStatus=0";
        Log.d(TAG, "initdata: url="+url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            // Errors are ignored, leaving an empty list with no message.
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(Call call, String s) {

                Log.d(TAG, "onResponse: s="+s);
                if (s != null) {
                    GetGoodListBean getGoodListBean = JsonUtil.fromJson(s, GetGoodListBean.class);
                    // A non-"0000" code or a null result leaves the list unchanged; addAll
                    // appends, and this request runs once per activity instance.
                    if ("0000".equals(getGoodListBean.getCode())) {
                        List<GetGoodListBean.ResultBean> resultBeanList = getGoodListBean.getResult();
                        if (resultBeanList != null) {
                            totalgood.addAll(resultBeanList);
                            packageAdapter.notifyDataSetChanged();
                        } else {
                            Log.d(TAG, "onResponse: 没有套餐包选择");
                        }
                    }
                }
            }
        });
    }
}
