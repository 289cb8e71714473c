/*
 * Builds and sends the app's HTTP requests, attaching a fixed set of device and client headers to
 * each. A lazily created singleton configures one OkHttpClient with 30-second timeouts and passes
 * it to OkHttpUtils, whose get, post and postString builders carry every instance request. The two
 * static methods instead build requests on a fresh OkHttpClient and enqueue them directly. Header
 * values come from static fields of Constant, which the instance methods read and partly rewrite,
 * plus the version string held in mVersion. Each instance request picks between a short header set
 * and a full one that adds apn, adid, imei, imsi, mac and token, depending on which Constant
 * fields are null.
 */
package com.iflytek.ringvideo.smallraindrop.http;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OKHttpManager{
   /**
    * Built once in init and handed to OkHttpUtils; the instance request methods reach it only
    * through that library, and post3/post4 do not use it.
    */
   private OkHttpClient mOkClient;
   private Headers.Builder moKbuilder;
   /**
    * Holds the single instance; it stays null until the first getInstance call.
    */
   private static OKHttpManager sOkHttpUtil;
   /**
    * Number of seconds used for each of the connect, write and read timeouts.
    */
   private static final int Defalut_TIOME_OUT=30;
   /**
    * Value of the version header on instance requests. It starts as the app's version name, can be
    * replaced through addHeaders, and is stripped to printable ASCII by each doGet call.
    */
   private  String  mVersion;

   /**
    * The first call creates the instance from the given context. Later calls return that same
    * instance and ignore their context, so the version name is read only once.
    */
   public static OKHttpManager getInstance(Context context){
       if(sOkHttpUtil==null){
           sOkHttpUtil=new OKHttpManager(context);
       }
       return  sOkHttpUtil;
   }


    /**
     * init runs before the version lookup, so the client is handed to OkHttpUtils before any
     * request can be built.
     */
    private OKHttpManager(Context context) {
        init();
       mVersion= AbAppUtil.getVersionName(context);
    }

    private void init() {
        mOkClient  =new OkHttpClient.Builder()
                .connectTimeout(Defalut_TIOME_OUT, TimeUnit.SECONDS)
                .writeTimeout(Defalut_TIOME_OUT,TimeUnit.SECONDS)
                .readTimeout(Defalut_TIOME_OUT,TimeUnit.SECONDS)
                .build();
        // Passes the configured client to OkHttpUtils, whose static builders every request method
        // below uses.
        OkHttpUtils.getInstance(mOkClient);
    }

    /**
     * The value replaces mVersion, so later instance requests send it as their version header;
     * post3 and post4 read the version name themselves and do not see it.
     */
    public void addHeaders(String key,String value){
           mVersion=value;
       }
    //无参数的get请求
    public void doGet(String url,StringCallback callback){
        // A null or empty IMEI becomes "", and IMSI below gets the same treatment, so neither can
        // be null afterwards. The null test that follows therefore chooses the short header set
        // only when MACVALUE or TOKEN is null.
        if(TextUtils.isEmpty(Constant.IMEIVAULE)){
            Constant.IMEIVAULE = "" ;
        }
        if(TextUtils.isEmpty(Constant.IMSIVALUE)){
            Constant.IMSIVALUE = "";
        }

        // The cleaned values are written back into Constant and mVersion, so later requests,
        // including post requests that skip this step, send the cleaned strings. Each of these
        // four values must be non-null here, because getValidUA reads its length.
        Constant.CHANNELVALUE =   getValidUA(Constant.CHANNELVALUE);
        Constant.PRODUCTVALUE =   getValidUA(Constant.PRODUCTVALUE);
        Constant.UAVALUE      =   getValidUA(Constant.UAVALUE);
        mVersion   =   getValidUA(mVersion);


        // Short header set: channel, product, a fixed osid of "1", ua and version, with no device
        // identifiers or token.
        if(Constant.IMEIVAULE==null
                ||Constant.IMSIVALUE==null
                ||Constant.MACVALUE==null
                ||Constant.TOKEN==null){
            OkHttpUtils.get()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product",Constant.PRODUCTVALUE)
                    .addHeader("osid","1")
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version",mVersion)
                    .url(url)
                    .build()
                    .execute(callback);
        }
        else{
            // Full header set. adid is always sent empty, and token is present only in this
            // branch.
            OkHttpUtils.get()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product",Constant.PRODUCTVALUE)
                    .addHeader("osid","1")
                    .addHeader("apn",Constant.APNVALUE)
                    .addHeader("adid","")
                    .addHeader("imei", Constant.IMEIVAULE)
                    .addHeader("imsi", Constant.IMSIVALUE)
                    .addHeader("mac",Constant.MACVALUE)
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version",mVersion)
                    .addHeader("token", Constant.TOKEN)
                    .url(url)
                    .build()
                    .execute(callback);
        }
    }


    //带键值对的get请求
    public void doGet(String url, Map<String,String> params, StringCallback callback){
        // Same IMEI/IMSI defaulting and header sanitising as the parameterless doGet, so the
        // branch again depends only on MACVALUE and TOKEN.
        if(TextUtils.isEmpty(Constant.IMEIVAULE)){
            Constant.IMEIVAULE = "" ;
        }
        if(TextUtils.isEmpty(Constant.IMSIVALUE)){
            Constant.IMSIVALUE = "";
        }
        Constant.CHANNELVALUE =   getValidUA(Constant.CHANNELVALUE);
        Constant.PRODUCTVALUE =   getValidUA(Constant.PRODUCTVALUE);
        Constant.UAVALUE      =   getValidUA(Constant.UAVALUE);
        mVersion   =   getValidUA(mVersion);
        if(Constant.IMEIVAULE==null
                ||Constant.IMSIVALUE==null
                ||Constant.MACVALUE==null
                ||Constant.TOKEN==null){
            // The params map is handed to the library's GET builder, which adds the pairs to the
            // request URL rather than to a body.
            OkHttpUtils.get()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product",Constant.PRODUCTVALUE)
                    .addHeader("osid","1")
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version",mVersion)
                    .url(url)
                    .params(params)
                    .build()
                    .execute(callback);
        }
        else{
            OkHttpUtils.get()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product",Constant.PRODUCTVALUE)
                    .addHeader("osid","1")
                    .addHeader("apn",Constant.APNVALUE)
                    .addHeader("adid","")
                    .addHeader("imei", Constant.IMEIVAULE)
                    .addHeader("imsi", Constant.IMSIVALUE)
                    .addHeader("mac",Constant.MACVALUE)
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version",mVersion)
                    .addHeader("token", Constant.TOKEN)
                    .url(url)
                    .params(params)
                    .build()
                    .execute(callback);
        }
    }

    //只保留可打印的ASCII字符，避免请求头非法
    private static String getValidUA(String ua){
        StringBuffer buffer=new StringBuffer();
        int endIndex=ua.length();
        for(int i=0;i<endIndex;i++){
            char c=ua.charAt(i);
            // Keeps characters 0x20 (space) through 0x7e (~), which excludes all control
            // characters, DEL and every non-ASCII character.
            if(c>0x1f&&c<0x7f){
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
    //上传两个文件及其他参数
    public void doPost(String url, Map<String,String> params,String headImageKey, File boo,String otherImageKey, File map, Callback callback){
        // Post methods only default IMEI and IMSI. They do not run getValidUA, so they send
        // channel, product, ua and version as currently stored, which are cleaned only if a doGet
        // has already run.
        if(TextUtils.isEmpty(Constant.IMEIVAULE)){
            Constant.IMEIVAULE = "" ;
        }
        if(TextUtils.isEmpty(Constant.IMSIVALUE)){
            Constant.IMSIVALUE = "";
        }
        if(Constant.IMEIVAULE==null
                ||Constant.IMSIVALUE==null
                ||Constant.MACVALUE==null
                ||Constant.TOKEN==null){
            // Multipart post carrying two files plus form fields. Each file part is named by its
            // key and takes the file's own name as its filename; boo and map must both be
            // non-null, since their names are read while the request is built.
            OkHttpUtils.post()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product",Constant.PRODUCTVALUE)
                    .addHeader("osid","1")
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version",mVersion)
                    .url(url)
                    .addFile(headImageKey,boo.getName(),boo.getAbsoluteFile())
                    .addFile(otherImageKey,map.getName(),map.getAbsoluteFile())
                    .params(params)
                    .build()
                    .execute(callback);
        }
        else{
            OkHttpUtils.post()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product",Constant.PRODUCTVALUE)
                    .addHeader("osid","1")
                    .addHeader("apn",Constant.APNVALUE)
                    .addHeader("adid","")
                    .addHeader("imei", Constant.IMEIVAULE)
                    .addHeader("imsi", Constant.IMSIVALUE)
                    .addHeader("mac",Constant.MACVALUE)
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version",mVersion)
                    .addHeader("token", Constant.TOKEN)
                    .url(url)
                    .addFile(headImageKey,boo.getName(),boo.getAbsoluteFile())
                    .addFile(otherImageKey,map.getName(),map.getAbsoluteFile())
                    .params(params)
                    .build()
                    .execute(callback);
        }
    }
    //上传一个文件及其他参数
    public void doPost(String url, Map<String,String> params,String headImageKey, File boo, Callback callback){
        // Single-file variant of the multipart post; header selection is the same as in the
        // two-file version.
        if(TextUtils.isEmpty(Constant.IMEIVAULE)){
            Constant.IMEIVAULE = "" ;
        }
        if(TextUtils.isEmpty(Constant.IMSIVALUE)){
            Constant.IMSIVALUE = "";
        }
        if(Constant.IMEIVAULE ==null
                ||Constant.IMSIVALUE ==null
                ||Constant.MACVALUE ==null
                ||Constant.TOKEN==null) {
            OkHttpUtils.post()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product", Constant.PRODUCTVALUE)
                    .addHeader("osid", "1")
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version", mVersion)
                    .url(url)
                    .addFile(headImageKey,boo.getName(),boo.getAbsoluteFile())
                    .params(params)
                    .build()
                    .execute(callback);
        }
        else{
            OkHttpUtils.post()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product",Constant.PRODUCTVALUE)
                    .addHeader("osid","1")
                    .addHeader("apn",Constant.APNVALUE)
                    .addHeader("adid","")
                    .addHeader("imei", Constant.IMEIVAULE)
                    .addHeader("imsi", Constant.IMSIVALUE)
                    .addHeader("mac",Constant.MACVALUE)
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version",mVersion)
                    .addHeader("token", Constant.TOKEN)
                    .url(url)
                    .addFile(headImageKey,boo.getName(),boo.getAbsoluteFile())
                    .params(params)
                    .build()
                    .execute(callback);
        }
    }
   /**
    * Form post with fields only and no files; params goes to the library's post builder exactly as
    * in the file uploads.
    */
   public void doPost(String url, Map<String,String> params,Callback callback){
       if(TextUtils.isEmpty(Constant.IMEIVAULE)){
           Constant.IMEIVAULE = "" ;
       }
       if(TextUtils.isEmpty(Constant.IMSIVALUE)){
           Constant.IMSIVALUE = "";
       }
        if(Constant.IMEIVAULE ==null
               ||Constant.IMSIVALUE ==null
             ||Constant.MACVALUE ==null
             ||Constant.TOKEN==null) {
           OkHttpUtils.post()
                   .addHeader("channel", Constant.CHANNELVALUE)
                   .addHeader("product", Constant.PRODUCTVALUE)
                   .addHeader("osid", "1")
                   .addHeader("ua", Constant.UAVALUE)
                   .addHeader("version", mVersion)
                   .url(url)
                .params(params)
                   .build()
                   .execute(callback);
       }
       else{
           OkHttpUtils.post()
                   .addHeader("channel", Constant.CHANNELVALUE)
                   .addHeader("product",Constant.PRODUCTVALUE)
                   .addHeader("osid","1")
                   .addHeader("apn",Constant.APNVALUE)
                   .addHeader("adid","")
                   .addHeader("imei", Constant.IMEIVAULE)
                   .addHeader("imsi", Constant.IMSIVALUE)
                   .addHeader("mac",Constant.MACVALUE)
                   .addHeader("ua", Constant.UAVALUE)
                   .addHeader("version",mVersion)
                   .addHeader("token", Constant.TOKEN)
                   .url(url)
                 .params(params)
                   .build()
                   .execute(callback);
       }
    }
    /**
     * mParams is the encoded form (key=value pairs joined by &) and is sent as the body.
     */
    public void doPost(StringBuilder mParams, String url, Callback callback){
        // Same header defaulting and branch test as the other post methods.
        if(TextUtils.isEmpty(Constant.IMEIVAULE)){
            Constant.IMEIVAULE = "" ;
        }
        if(TextUtils.isEmpty(Constant.IMSIVALUE)){
            Constant.IMSIVALUE = "";
        }
        if(Constant.IMEIVAULE ==null
                ||Constant.IMSIVALUE ==null
                ||Constant.MACVALUE ==null
                ||Constant.TOKEN==null) {
            // The body is mParams converted to a string and sent unchanged with the
            // form-urlencoded media type. Any escaping of keys or values has to be done by the
            // caller before this point.
            OkHttpUtils.postString()
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded"))
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product", Constant.PRODUCTVALUE)
                    .addHeader("osid", "1")
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version", mVersion)
                    .url(url)
                    .content(mParams.toString())
                    .build()
                    .execute(callback);
        }
        else{
            OkHttpUtils.postString()
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded"))
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product",Constant.PRODUCTVALUE)
                    .addHeader("osid","1")
                    .addHeader("apn",Constant.APNVALUE)
                    .addHeader("adid","")
                    .addHeader("imei", Constant.IMEIVAULE)
                    .addHeader("imsi", Constant.IMSIVALUE)
                    .addHeader("mac",Constant.MACVALUE)
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version",mVersion)
                    .addHeader("token", Constant.TOKEN)
                    .url(url)
                    .content(mParams.toString())
                    .build()
                    .execute(callback);
        }
    }

    //提交JSON内容的post请求
    public void  doPost(String url, String jsonData, Callback callback) {

            // Same IMEI/IMSI defaulting, so the branch again hinges on MACVALUE and TOKEN.
            if(TextUtils.isEmpty(Constant.IMEIVAULE)){
                Constant.IMEIVAULE = "" ;
            }
            if(TextUtils.isEmpty(Constant.IMSIVALUE)){
                Constant.IMSIVALUE = "";
            }
            if(Constant.IMEIVAULE ==null
                    ||Constant.IMSIVALUE ==null
                    ||Constant.MACVALUE ==null
                    ||Constant.TOKEN==null) {
                // jsonData is sent as-is as the body, labelled as UTF-8 JSON; this method neither
                // checks nor reformats it.
                OkHttpUtils.postString()
                        .mediaType(MediaType.parse("application/json;charset=utf-8"))
                        .addHeader("channel", Constant.CHANNELVALUE)
                        .addHeader("product", Constant.PRODUCTVALUE)
                        .addHeader("osid", "1")
                        .addHeader("ua", Constant.UAVALUE)
                        .addHeader("version", mVersion)
                        .url(url)
                        .content(jsonData)
                        .build()
                        .execute(callback);
            }
            else{
                OkHttpUtils.postString()
                        .mediaType(MediaType.parse("application/json;charset=utf-8"))
                        .addHeader("channel", Constant.CHANNELVALUE)
                        .addHeader("product",Constant.PRODUCTVALUE)
                        .addHeader("osid","1")
                        .addHeader("apn",Constant.APNVALUE)
                        .addHeader("adid","")
                        .addHeader("imei", Constant.IMEIVAULE)
                        .addHeader("imsi", Constant.IMSIVALUE)
                        .addHeader("mac",Constant.MACVALUE)
                        .addHeader("ua", Constant.UAVALUE)
                        .addHeader("version",mVersion)
                        .addHeader("token", Constant.TOKEN)
                        .url(url)
                        .content(jsonData)
                        .build()
                        .execute(callback);
            }

    }

    //提交表单的post请求
    public void  doPost(String url, Callback callback) {
        // Post with headers only; no parameters are passed to the builder.
        if(TextUtils.isEmpty(Constant.IMEIVAULE)){
            Constant.IMEIVAULE = "" ;
        }
        if(TextUtils.isEmpty(Constant.IMSIVALUE)){
            Constant.IMSIVALUE = "";
        }
        if(Constant.IMEIVAULE ==null
                ||Constant.IMSIVALUE ==null
                ||Constant.MACVALUE ==null
                ||Constant.TOKEN==null) {
            // Short header set, used when MACVALUE or TOKEN is null.
            OkHttpUtils.post()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product", Constant.PRODUCTVALUE)
                    .addHeader("osid", "1")
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version", mVersion)
                    .url(url)
                    .build()
                    .execute(callback);

        }
        else{
            OkHttpUtils.post()
                    .addHeader("channel", Constant.CHANNELVALUE)
                    .addHeader("product",Constant.PRODUCTVALUE)
                    .addHeader("osid","1")
                    .addHeader("apn",Constant.APNVALUE)
                    .addHeader("adid","")
                    .addHeader("imei", Constant.IMEIVAULE)
                    .addHeader("imsi", Constant.IMSIVALUE)
                    .addHeader("mac",Constant.MACVALUE)
                    .addHeader("ua", Constant.UAVALUE)
                    .addHeader("version",mVersion)
                    .addHeader("token", Constant.TOKEN)
                    .url(url)
                    .build()
                    .execute(callback);
        }


    }

    /**
     * Builds a multipart form post from params and sends it on its own client. This method always
     * sends the full header set, whatever the Constant values are, and unlike the instance methods
     * it does not default IMEI or IMSI.
     */
    public static void post3(String url, okhttp3.Callback callback, Map<String,String> params){
        // A new client is created on each call, with OkHttp's default timeouts rather than the
        // 30-second ones configured in init.
        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // A null or empty map sends an empty body, since a multipart body needs a part.
        if(params != null){
            for (Map.Entry<String, String> entry: params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // A non-empty map becomes a multipart/form-data body, with each entry added as one text
        // part in the map's iteration order.
        RequestBody body = params == null || params.isEmpty() ? RequestBody.create(null, new byte[0]) : builder.setType(MultipartBody.FORM).build();
        // The version header is read from the application context on every call, so it never
        // reflects mVersion or a value set through addHeaders.
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("channel", Constant.CHANNELVALUE)
                .addHeader("product", Constant.PRODUCTVALUE)
                .addHeader("osid", "1")
                .addHeader("apn",Constant.APNVALUE)
                .addHeader("adid","")
                .addHeader("imei", Constant.IMEIVAULE)
                .addHeader("imsi", Constant.IMSIVALUE)
                .addHeader("mac",Constant.MACVALUE)
                .addHeader("ua", Constant.UAVALUE)
                .addHeader("version", AbAppUtil.getVersionName(MyBaseApplication.getContext()))
                .addHeader("token", Constant.TOKEN)
                .build();
        // enqueue returns at once; OkHttp then invokes the okhttp3 callback on one of its
        // background threads, not on the caller's thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * Performs exactly the same steps as post3: a fresh client, a multipart or empty body, the
     * full header set and an asynchronous enqueue.
     */
    public static void post4(String url, okhttp3.Callback callback, Map<String,String> params){
        OkHttpClient client = new OkHttpClient();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        if(params != null){
            for (Map.Entry<String, String> entry: params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        RequestBody body = params == null || params.isEmpty() ? RequestBody.create(null, new byte[0]) : builder.setType(MultipartBody.FORM).build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("channel", Constant.CHANNELVALUE)
                .addHeader("product", Constant.PRODUCTVALUE)
                .addHeader("osid", "1")
                .addHeader("apn",Constant.APNVALUE)
                .addHeader("adid","")
                .addHeader("imei", Constant.IMEIVAULE)
                .addHeader("imsi", Constant.IMSIVALUE)
                .addHeader("mac",Constant.MACVALUE)
                .addHeader("ua", Constant.UAVALUE)
                .addHeader("version", AbAppUtil.getVersionName(MyBaseApplication.getContext()))
                .addHeader("token", Constant.TOKEN)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
