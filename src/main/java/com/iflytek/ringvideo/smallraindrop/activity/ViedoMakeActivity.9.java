package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.iflytek.drippaysdk.DripPayOne;
import com.iflytek.drippaysdk.constant.PayWay;
import com.iflytek.drippaysdk.entities.Charge;
import com.iflytek.drippaysdk.exception.DripPayException;
import com.iflytek.ringvideo.smallraindrop.bean.BuyTemplateBean;
import com.iflytek.ringvideo.smallraindrop.bean.UpLoad;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.PayCheckDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.PayListener;
import com.iflytek.ringvideo.smallraindrop.listener.ScaleImageListener;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.utils.PhotoUtils;
import com.iflytek.ringvideo.smallraindrop.utils.SystemUtil;
import com.tencent.stat.StatService;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViedoMakeActivity extends Activity implements PayListener, ScaleImageListener {

    private String TAG = "ViedoMakeActivity";
    private ArrayList<File> files = new ArrayList<>();
    Uri coverUri;
    private File coverfile;
    String orderId;
    private PayCheckDialog payCheckDialog;
    private String title;
    private String templateCome;
    private String mId;
    private String bgmid;
    private String exampletvid;
    private Intent intent;
    public String dubbingspeakno;
    private int from;
    String extraInfo;
    MyAnchorClickReceview anchorClickReceiver;

    UpLoad.Item uploadItem = null;

    /**
     * Background task whose result is the local path of the prepared material file; onPostExecute
     * places the template order, and type picks the payment route.
     */
    class UpLoadTask extends AsyncTask {
        private int type;

        // Submits the template order with the uploaded material at path s
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d(TAG, "onPostExecute: s="+s);
            // An empty or null path means the material was not produced, so the wait dialog is
            // closed and no order is sent.
            if (TextUtils.isEmpty(s)) {
                hideWaitDialog();
                return;
            }
            File zipFile = new File(s);
            long total = zipFile.length();
            Log.d(TAG, "total size:" + total);

            String url = Constant.BUYTEMPLATE;
            Log.d(TAG, "SubmitReq url:" + url);
            Map<String, String> params = new HashMap<>();
            // Maps the local type to the server's payType code: 3 sends "4" (balance), 1 sends
            // "2", 2 sends "1" and 4 sends "5". Any other type sends no payType at all.
            if (type == 3) {
                params.put("payType", "4");//余额支付
            } else if (type == 1) {
                params.put("payType", "2");
            } else if (type == 2) {
                params.put("payType", "1");
            }else if (type == 4) {
                params.put("payType", "5");
            }
            Log.d(TAG, "onPostExecute: type="+Integer.valueOf(type));
            // The order name is read from the pay dialog, so payCheckDialog must already exist
            // when this task finishes.
            params.put("templateId", mId);
            params.put("payClient", "1");
            params.put("clientIp", Constant.CLIENT_IP);
            params.put("orderName", payCheckDialog.getRenameEt());
            // The optional background music, example text and speaker fields are sent only when
            // set. A null value leaves the key out rather than sending an empty value.
            if(bgmid!=null){
                params.put("bgmId ", bgmid);
            }
            if(exampletvid!=null){
                params.put("textExampleId", exampletvid);
            }
            if(dubbingspeakno!=null){
                params.put("speakerId", dubbingspeakno);
            }
            Log.d(TAG, "onPostExecute: map="+params.toString());
            Log.d(TAG, "onPostExecute: urlstr="+coverUri);
            String urlstr=null;
            if(coverUri!=null){
                urlstr=coverUri.toString();
            }

             // A custom cover is uploaded only when the user picked one, that is, when coverUri is
             // set.
             boolean change = urlstr==null ? false : true;
            if (change) {
                // The cover is saved under its last URI path segment. For example, a URI ending in
                // "/media/42" is written as APPFILEDIR + "42".
                String filename = urlstr.substring(urlstr.lastIndexOf("/") + 1, urlstr.length());
                Bitmap bitmapFromUri = PhotoUtils.getBitmapFromUri(coverUri, ViedoMakeActivity.this);
                if (bitmapFromUri != null) {
                    coverfile = new File(Constant.APPFILEDIR + filename);
                    try {
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(coverfile));
                        // Re-encodes the picked image as JPEG at quality 100, whatever its source
                        // format was, so the upload carries a file on disk and not a content URI.
                        bitmapFromUri.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        Log.d(TAG, "onPostExecute: coverfile="+coverfile .length());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The cover part is attached only if the JPEG file is actually on disk.
                boolean bl1=change & coverfile.exists();
                if(bl1){
                    //替换封面
                    if(type == 3 ||type == 4){
                        //余额支付
                        OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, params, "file",zipFile, "cover", coverfile, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d(TAG, "composeFail error:"+e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                Log.d(TAG, "onSuccess:替换封面余额支付上传素材="+response);
                                if (response != null) {
                                    BuyTemplateBean buyBean = JsonUtil.fromJson(response, BuyTemplateBean.class);
                                    // "0000" means the order is done. "0054" opens the recharge
                                    // dialog, "0055" opens the package purchase dialog, and any
                                    // other code shows a retry toast.
                                    if ("0000".equals(buyBean.getCode())) {
                                        hideWaitDialog();
                                        // When the screen was opened with from == 1, disCard(0)
                                        // runs before moving on to the success screen.
                                        if(from ==1){
                                            disCard(0);
                                        }
                                        Intent intent2 = new Intent(ViedoMakeActivity.this, PaySuccessActivity.class);
                                        intent2.putExtra("getphonenum",0);
                                        intent2.putExtra("templateId",mId);
                                        // The price strings are read from the dialog before it is
                                        // dismissed below, so PaySuccessActivity receives the
                                        // values the user confirmed.
                                        intent2.putExtra("totalprice",payCheckDialog.getTotalStr());
                                        intent2.putExtra("discounprice",payCheckDialog.getDiscountStr());
                                        startActivity(intent2);
                                        payCheckDialog.dismiss();
                                        // The template usage event is recorded with device details
                                        // only after a successful order. Failed or redirected
                                        // orders are not counted.
                                        Properties prop = new Properties();
                                        prop.setProperty("templateId", mId);
                                        prop.setProperty("templateName", title);
                                        prop.setProperty("templateCome", templateCome);
                                        prop.setProperty("OS", SystemUtil.getSystemVersion());
                                        prop.setProperty("model", SystemUtil.getSystemModel());
                                        prop.setProperty("screen", SystemUtil.getMetrics(ViedoMakeActivity.this));
                                        prop.setProperty("operator",  ""+SystemUtil.getOperatorType(ViedoMakeActivity.this));
                                        if ("http://server.example/vrsp-app".equals("http://server.example/vrsp-app")) {
                                            prop.setProperty("isTest", "0");
                                        }else {
                                            prop.setProperty("isTest", "1");
                                        }
                                        StatService.trackCustomKVEvent(ViedoMakeActivity.this, "Template_UseCount",prop);
                                        // Closes this screen, so the user returns from
                                        // PaySuccessActivity to the previous screen and not here.
                                        finish();
                                    } else if("0054".equals(buyBean.getCode())){
                                        hideWaitDialog();
                                        //充值
                                        showRechargeDialog();
                                    }else if("0055".equals(buyBean.getCode())){
                                        hideWaitDialog();
                                        //开通套餐
                                        showisBuyPackage();
                                    } else {
                                        hideWaitDialog();
                                        Toast.makeText(ViedoMakeActivity.this, "确认订单失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                // onAfter runs once the request has finished, whether it succeeded
                                // or failed. The files in the list are deleted in both cases, so a
                                // retry has to prepare them again.
                                if (files != null && files.size() > 0) {
                                    for (File file : files) {
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, params, "file",zipFile, "cover", coverfile, new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e) {
                                Log.d(TAG, "composeFail error:" + e.getMessage());
                            }

                            @Override
                            public void onResponse(Call call, String response) {
                                Log.d(TAG, "onSuccess:替换封面聚合支付上传素材=" + response);
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // Only a "0000" reply is acted on in this route. Other codes
                                    // are logged above and nothing else happens.
                                    if ("0000".equals(obj.getString("code"))) {
                                        String result = obj.getString("result");
                                        if (!TextUtils.isEmpty(result)) {
                                            JSONObject resultObj = new JSONObject(result);
                                            // getString throws JSONException when orderInfo or
                                            // payResult is missing. That exception is caught at
                                            // the end, so no payment is started.
                                            String orderInfo = resultObj.getString("orderInfo");//订单信息
                                            if (!TextUtils.isEmpty(orderInfo)) {
                                                JSONObject orderObj = new JSONObject(orderInfo);
                                                // The cast requires orderId to arrive as a JSON
                                                // number within int range. orderId is stored on the
                                                // activity so that the later payment callback can
                                                // refer to it.
                                                Integer orderId1 = (Integer) orderObj.get("orderId");
                                                orderId = String.valueOf(orderId1);
                                                Log.d(TAG, "onResponse: orderId=" + orderId);
                                            }
                                            String payResultInfo = resultObj.getString("payResult");//支付信息
                                            if (!TextUtils.isEmpty(payResultInfo)) {
                                                Charge charge = new Charge();
                                                JSONObject dataObj = new JSONObject(payResultInfo);
                                                // optString gives an empty string for a missing
                                                // appid, nonce_str or sign, while channel is
                                                // required and throws if it is absent. checkParams
                                                // decides below whether the charge is usable.
                                                charge.setAppId(dataObj.optString("appid"));//the appId of your app
                                                charge.setChannel(PayWay.parser(dataObj.getString("channel")));//the payment channel used
                                                charge.setNonceStr(dataObj.optString("nonce_str"));//the random string
                                                charge.setSign(dataObj.optString("sign"));//the signature of your request data
                                                // the details of the charge, sent by your server
                                                String channelResultInfo = dataObj.getString("channel_result");
                                                JSONObject channelObj = new JSONObject(channelResultInfo);
                                                // channel_result is flattened into a string map for
                                                // the SDK. Each value is converted with getString,
                                                // so nested objects or numbers are passed on as
                                                // their text form.
                                                Map<String, String> jsonObj = new HashMap<String, String>();
                                                JSONArray jsonArray = channelObj.names();
                                                // names() returns null for an empty object, and the
                                                // map is then left empty.
                                                if (jsonArray != null) {
                                                    Log.d(TAG, "onResponse: array.lenth=" + jsonArray.length());
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        String key = jsonArray.getString(i);
                                                        String value = channelObj.getString(key);
                                                        jsonObj.put(key, value);
                                                    }
                                                }
                                                charge.setChannelResult(jsonObj);
                                                // When checkParams rejects the charge, no payment is
                                                // started and the wait dialog stays as it is.
                                                if (charge.checkParams()) {
                                                    // The payment result comes back asynchronously
                                                    // through mIPayListener, not through this callback.
                                                    DripPayOne.createPayment(ViedoMakeActivity.this, charge, mIPayListener);
                                                } else {
                                                    Log.d(TAG, "onResponse: ");
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (DripPayException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onBefore(Request request) {
                                super.onBefore(request);
                            }

                            @Override
                            public void onAfter() {
                                super.onAfter();
                                if (files != null && files.size() > 0) {
                                    for (File file : files) {
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                }
                            }
                        });
                    }

                }
            }else {
                // Without a cover, both routes behave the same as above, but the request carries
                // only the material file.
                if (type == 3 ||type == 4) {
                    //余额支付
                    OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, params, "file", zipFile, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.d(TAG, "composeFail error:"+e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            Log.d(TAG, "onSuccess:不传封面余额支付上传素材="+response);
                            if (response != null) {
                                //余额支付
                                BuyTemplateBean buyBean = JsonUtil.fromJson(response, BuyTemplateBean.class);
                                // Same outcome handling as the cover route: success leads to
                                // PaySuccessActivity, "0054" to recharge, "0055" to package
                                // purchase, and anything else to a toast.
                                if ("0000".equals(buyBean.getCode())) {
                                    hideWaitDialog();
                                    if(from ==1){
                                        disCard(0);
                                    }
                                    Intent intent2 = new Intent(ViedoMakeActivity.this, PaySuccessActivity.class);
                                    intent2.putExtra("getphonenum",0);
                                    intent2.putExtra("templateId",mId);
                                    // These log lines record the price strings from the dialog
                                    // before the dialog is dismissed.
                                    Log.d(TAG, "onResponse: .getTotalStr()="+payCheckDialog.getTotalStr());
                                    Log.d(TAG, "onResponse: .getDiscountStr()="+payCheckDialog.getDiscountStr());
                                    intent2.putExtra("totalprice",payCheckDialog.getTotalStr());
                                    intent2.putExtra("discounprice",payCheckDialog.getDiscountStr());
                                    startActivity(intent2);
                                    payCheckDialog.dismiss();
                                    Log.d(TAG, "onResponse:templateCome= "+templateCome);
                                    Properties prop = new Properties();
                                    prop.setProperty("templateId", mId);
                                    prop.setProperty("templateName", title);
                                    // templateCome is concatenated with an empty string here, so a
                                    // null value is stored as the text "null" instead of reaching
                                    // setProperty as null.
                                    prop.setProperty("templateCome", ""+templateCome);
                                    prop.setProperty("OS", SystemUtil.getSystemVersion());
                                    prop.setProperty("model", SystemUtil.getSystemModel());
                                    prop.setProperty("screen", SystemUtil.getMetrics(ViedoMakeActivity.this));
                                    prop.setProperty("operator",  ""+SystemUtil.getOperatorType(ViedoMakeActivity.this));
                                    if ("http://server.example/vrsp-app".equals("http://server.example/vrsp-app")) {
                                        prop.setProperty("isTest", "0");
                                    }else {
                                        prop.setProperty("isTest", "1");
                                    }
                                    StatService.trackCustomKVEvent(ViedoMakeActivity.this, "Template_UseCount",prop);
                                    finish();
                                } else if("0054".equals(buyBean.getCode())){
                                    hideWaitDialog();
                                    //充值
                                    showRechargeDialog();
                                }else if("0055".equals(buyBean.getCode())){
                                    // "0055" is logged here as insufficient package entitlement
                                    // before the package dialog is shown.
                                    Log.d(TAG, "onResponse: 套餐权益不足");
                                    hideWaitDialog();
                                    //开通套餐
                                    showisBuyPackage();
                                } else {
                                    hideWaitDialog();
                                    Toast.makeText(ViedoMakeActivity.this, "确认订单失败，请重试", Toast.LENGTH_SHORT).show();
                                }
                            }

                        }

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            // The material files are removed after every request outcome, just as
                            // in the cover route.
                            if (files != null && files.size() > 0) {
                                for (File file : files) {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    });
                } else {
                    OKHttpManager.getInstance(ViedoMakeActivity.this).doPost(url, params, "file", zipFile, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.d(TAG, "composeFail error:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, String response) {
                            Log.d(TAG, "onSuccess:不传封面聚合上传素材=" + response);
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Only a successful code goes on to build a charge. Any other
                                // reply ends without further action.
                                if ("0000".equals(obj.getString("code"))) {
                                    String result = obj.getString("result");
                                    if (!TextUtils.isEmpty(result)) {
                                        JSONObject resultObj = new JSONObject(result);
                                        String orderInfo = resultObj.getString("orderInfo");//订单信息
                                        if (!TextUtils.isEmpty(orderInfo)) {
                                            JSONObject orderObj = new JSONObject(orderInfo);
                                            // As above, orderId must be an int-range number. It is
                                            // kept on the activity for the payment callback.
                                            Integer orderId1 = (Integer) orderObj.get("orderId");
                                            orderId = String.valueOf(orderId1);
                                            Log.d(TAG, "onResponse: orderId=" + orderId);
                                        }
                                        String payResultInfo = resultObj.getString("payResult");//支付信息
                                        if (!TextUtils.isEmpty(payResultInfo)) {
                                            Charge charge = new Charge();
                                            JSONObject dataObj = new JSONObject(payResultInfo);
                                            charge.setAppId(dataObj.optString("appid"));//the appId of your app
                                            // The channel string is required here, since getString
                                            // throws when it is missing and PayWay.parser turns it
                                            // into the SDK's channel value.
                                            charge.setChannel(PayWay.parser(dataObj.getString("channel")));//the payment channel used
                                            charge.setNonceStr(dataObj.optString("nonce_str"));//the random string
                                            charge.setSign(dataObj.optString("sign"));//the signature of your request data
                                            // the details of the charge, sent by your server
                                            String channelResultInfo = dataObj.getString("channel_result");
                                            JSONObject channelObj = new JSONObject(channelResultInfo);
                                            // Each entry of channel_result becomes one key-value
                                            // pair of strings. An empty object gives an empty map.
                                            Map<String, String> jsonObj = new HashMap<String, String>();
                                            JSONArray jsonArray = channelObj.names();
                                            if (jsonArray != null) {
                                                Log.d(TAG, "onResponse: array.lenth=" + jsonArray.length());
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    String key = jsonArray.getString(i);
                                                    String value = channelObj.getString(key);
                                                    jsonObj.put(key, value);
                                                }
                                            }
                                            charge.setChannelResult(jsonObj);
                                            // A charge that fails checkParams is only logged, and
                                            // no payment screen opens.
                                            if (charge.checkParams()) {
                                                DripPayOne.createPayment(ViedoMakeActivity.this, charge, mIPayListener);
                                            } else {
                                                Log.d(TAG, "onResponse: ");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // JSON parsing failures are printed and the order flow stops
                                // silently.
                                e.printStackTrace();
                            } catch (DripPayException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            if (files != null && files.size() > 0) {
                                for (File file : files) {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                            }
                        }
                    });
                }
            }

        }
    }
}
