/*
 * Builds a customer-service screen with three rows whose values come from static fields in
 * Constant: a phone row, a QQ row and a manufacturer hotline row. initview runs once from onCreate
 * after the layout is set. It hides the phone and QQ rows when their values are absent and
 * otherwise wires each row to open an external app. Each phone action uses ACTION_DIAL, which only
 * fills in the dialer, so the user still confirms the call.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;

public class ServiceActivity extends Activity {

    private TitleHeaderView mHeadTileView;
    private RelativeLayout mTelView;
    private RelativeLayout mQqView;
    private RelativeLayout mCsView;

    private TextView mTelTv;

    private String TAG = "ServiceActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        // initview must run after setContentView, because every findViewById inside it looks up
        // views from that layout.
        initview();

    }

    private void initview() {

        mHeadTileView = (TitleHeaderView) findViewById(R.id.title_layout);
        mHeadTileView.setTitle("我的客服");
        mHeadTileView.setBackgroundColor(Color.parseColor("#009DFF"));
        mHeadTileView.setTitleColor(Color.parseColor("#ffffff"));
        mHeadTileView.setMenuText("");
        mHeadTileView.setBottomVisisilty(false);
        mTelView = (RelativeLayout) findViewById(R.id.telview);
        mTelTv = (TextView) findViewById(R.id.telphone);
        mQqView = (RelativeLayout) findViewById(R.id.qqView);
        mCsView = (RelativeLayout) findViewById(R.id.csviw);
        Log.d(TAG, "onClick: phoneNumber" +Constant.customerPhoneNo);
        // The phone row is hidden only for null, unlike the QQ row below, which also hides on an
        // empty string.
        if(Constant.customerPhoneNo ==null){
            mTelTv.setText("");
            mTelView.setVisibility(View.GONE);
        }
        else{
            mTelView.setVisibility(View.VISIBLE);
            mTelTv.setText(Constant.customerPhoneNo+"");
            mTelView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("MissingPermission")
                public void onClick(View v) {
                    // The number is read again when the row is tapped instead of being captured
                    // here, so it dials whatever Constant.customerPhoneNo holds at tap time.
                    String phoneNumber = Constant.customerPhoneNo;
                    Log.d(TAG, "onClick: phoneNumber" +phoneNumber);
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:"+ phoneNumber));
                    startActivity(intent);
                }
            });
        }
        // TextUtils.isEmpty hides the row for both null and "", so the click handler below never
        // sees an empty account.
        if(TextUtils.isEmpty(Constant.customerQQ)){
            mQqView.setVisibility(View.GONE);
        }else {
            mQqView.setVisibility(View.VISIBLE);
            mQqView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //判断是否安装了QQ客户端
                    if (!AbAppUtil.isQQClientAvailable(ServiceActivity.this)) {
                        Toast.makeText(ServiceActivity.this, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
                    } else {
                        String customerQQ = Constant.customerQQ;
                        Log.d(TAG, "onClick: customerQQ="+customerQQ);
                        // The mqqwpa scheme URI opens a chat with the account given in uin; for
                        // customerQQ "12345" the URI ends in uin=12345.
                        String url="mqqwpa://im/chat?chat_type=wpa&uin=" +customerQQ;
                        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                }
            });
        }
        // Unlike the other two rows, this one is never hidden and always gets a listener.
        mCsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This fallback is used only while Constant.vrsp_manufacturer_phoneNo is null; any
                // non-null value replaces it, even an empty one.
                String phoneNumber = "4000000000";
                if(Constant.vrsp_manufacturer_phoneNo!=null){
                     phoneNumber = Constant.vrsp_manufacturer_phoneNo;
                }
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:"+ phoneNumber));
                startActivity(intent);
            }
        });
    }
}
