/*
 * Process-wide mutable globals for request parameters, session and server configuration, status
 * maps, request codes, action strings, storage paths and server endpoint paths. Endpoint fields
 * start as relative paths, and initUrl rewrites each in place by prefixing CUREENTURL, so
 * CUREENTURL must hold its final value before initUrl runs, and initUrl must run once before any
 * endpoint is used. Loading the class evaluates the storage-path initializers, including
 * MyBaseApplication.getContext().getFilesDir(), so the class must not be touched before that
 * context call can succeed. Nothing here synchronizes access; fields are plain static reads and
 * writes.
 */
package com.iflytek.ringvideo.smallraindrop.constant;

import android.os.Environment;

import com.iflytek.ringvideo.smallraindrop.MyBaseApplication;
import com.iflytek.ringvideo.smallraindrop.bean.TemplateDetailBean;

import java.util.Map;

public class Constant {
    /**
     * APN
     */
    public static final String APNKEY = "apn";
    /**
     * Each *KEY constant names a request parameter and the matching *VALUE field holds its runtime
     * value; most values start as "" so a read before assignment yields an empty string, not null.
     */
    public static String APNVALUE = "";

    /**
     * IMEI
     */
    public static final String IMEIKEY = "imei";
    public static String IMEIVAULE = "";

    /**
     * IMSI
     */
    public static final String IMSIKEY = "imsi";
    public static String IMSIVALUE = "";

    /**
     * MAC
     */
    public static final String MACKEY = "mac";
    public static String MACVALUE = "";

    /**
     * UA
     */
    public static final String UAKEY = "ua";
    public static String UAVALUE = "";

    /**
     * 当前的渠道
     */
    public static final String CHANNELKEY = "channel";
    /**
     * Unlike the other values, channel and product start with non-empty defaults, but both stay
     * mutable.
     */
    public static String CHANNELVALUE = "Android";

    /**
     * 当前的产品
     */
    public static final String PRODUCTKEY = "product";
    public static String PRODUCTVALUE = "100002";//产品id是100002

    /**
     * OSID
     */
    public static final String OSKEY = "osid";
    /**
     * Final, so this value is fixed at compile time and cannot be changed at runtime like the
     * other values.
     */
    public static final String OSVALUE = "1";

    public static final String ADIDKEY = "adid";
    /**
     * Final and empty, so this parameter always carries "".
     */
    public static final String ADIDVALUE = "";
    /**
     * Null until assigned; concatenating it into a string before then produces the text "null".
     */
    public static String VERSION = null;

    /**
     * 渠道过来的用户标志
     */
    public static String partnerIdFlag = "0";

    /**
     * *********************服务相关参数*********************
     */
    public static final String TESTURL = "https://vrspapp.example/vrsp-app";

    /**
     * Starts as TESTURL; initUrl copies its current value into each endpoint, so reassigning it
     * after initUrl changes no endpoint.
     */
    public static String CUREENTURL = TESTURL;
    /**
     * Session and account values stay null until assigned at runtime; readers must handle null.
     */
    public static String USER_ID;
    public static String TOKEN;
    public static String vrsp_industry;
    public static String emplyeeId;
    public static String vrsp_app_index_url;
    /**
     * Shared holder for one template detail, null until set; every reader sees the same object.
     */
    public static TemplateDetailBean.ResultBean mTemplateDetail;
    /**
     * Reads 0 until assigned.
     */
    public static int VERSIONCODE;

    /**
     * Server-supplied settings: the String fields are null and the int fields are 0 until
     * assigned, so a reader running before that assignment gets those defaults.
     */
    public static String vrsp_app_upload_qz_txt;
    public static int vrsp_tts_split_char_num;
    public static int vrsp_app_max_remake_times;
    public static String vrsp_app_special_area_txt;
    public static String vrsp_app_add_phone_no_txt;
    public static String vrsp_app_phone_check;
    public static String vrsp_manufacturer_phoneNo;
    public static String customerPhoneNo;
    public static String customerQQ;
    public static String vrsp_discussion_qq;

    /**
     * All five maps are null until assigned, so a lookup before then throws NullPointerException;
     * check for null first.
     */
    public static Map<String, String> buniessStatusmap;
    public static Map<String, String> videoRingStatusmap;
    public static Map<String, String> setStatusmap;
    public static Map<String, String> phoneStatusmap;
    public static Map<String, String> industrymap;

    /**
     * Reads 0 until assigned.
     */
    public static int businessStatus;
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_PARTNER_ID = "YOUR_WEIXIN_PARTNER_ID";

    /**
     * These int codes are distinct from one another, but because they are not final they are not
     * compile-time constants and cannot serve as switch case labels.
     */
    public static int SETCOVERCODE = 1000;
    public static int GETPACKAGE = 1002;
    public static int CHANGESUCESS = 1004;
    /**
     * Kept as a String so the leading zero survives; compare it with equals, not as a number.
     */
    public static String OUTDATACODE = "0100";
    public static int SPEAKCODE = 1005;
    public static int BGMCODE = 1006;
    public static int TEXTCODE = 1007;


    /**
     * Action names share one prefix and each value is distinct; being final Strings, they can be
     * used as compile-time constants, for example as switch case labels.
     */
    public static final String ACTION_CLICK_ANCHOR = "com.iflytek.vrsp.video.ACTION_CLICK_ANCHOR";
    public static final String ACTION_LOGOUT_SUCESS = "com.iflytek.vrsp.video.ACTION_LOGOUT_SUCESS";
    public static final String ACTION_DELETE_SUCCESS = "com.iflytek.vrsp.video.ACTION_DELETE_SUCCESS";
    public static final String ACTION_SLIDE_VIEWPAGER = "com.iflytek.vrsp.video.ACTION_SLIDE_VIEWPAGER";
    public static final String ACTION_SLIDE_INDUSTRY = "com.iflytek.vrsp.video.ACTION_SLIDE_INDUSTRY";
    public static final String ACTION_BUYPACKAGE_SUCESS = "com.iflytek.vrsp.video.ACTION_BUYPACKAGE_SUCESS";
    public static final String ACTION_MONEYCOUNT_SUCESS = "com.iflytek.vrsp.video.ACTION_MONEYCOUNT_SUCESS";
    public static final String ACTION_ClICK_PACKAGE = "com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE";
    public static final String ACTION_ClICK_PACKAGE2 = "com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE2";
    public static final String ACTION_ClICK_PACKAGE3 = "com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE3";
    public static final String ACTION_ClICK_PACKAGE4 = "com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE4";
    public static final String ACTION_ClICK_PACKAGE5 = "com.iflytek.vrsp.video.ACTION_ClICK_PACKAGE5";
    public static final String ADD_NUM_SUCESS = "com.iflytek.vrsp.video.ADD_NUM_SUCESS";
    public static final String UPLOAD_SUCESS = "com.iflytek.vrsp.video.UPLOAD_SUCESS";


    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    /**
     * Null until assigned.
     */
    public static String CLIENT_IP;


    /**
     * Computed once at class load from the external storage root; these fields only build strings
     * and nothing here creates the directories.
     */
    public static String APPBASEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoyudian/";// 应用程序的基础路径
    /**
     * App-internal files directory with no trailing separator, unlike the external paths below, so
     * callers must add "/" before a file name.
     */
    public static String APPIMAGEDIR = MyBaseApplication.getContext().getFilesDir().getAbsolutePath();//缓存本地数据的基础路径
    /**
     * Ends with "/", so a file name can be appended directly, as in IMAGEDIR + "a.jpg".
     */
    public static String IMAGEDIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoyudian/images/";// 图片的存放路径
    public static String APPFILEDIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoyudian/files/";// 文件的存放路径
    public static String APPVIDEODIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoyudian/videos/";// 视频的存放路径
    public static String APPCACHEDIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoyudian/cache/";// 缓存的存放路径


    /**
     * Default flags: ISWEIXINLOGIN starts true and iswifi starts false.
     */
    public static boolean ISWEIXINLOGIN = true;
    public static boolean iswifi = false;
    /**
     * 接口
     */
    public static String FEEDBACKURL = "/v11/feedback/add";
    public static String FAVORITEADD = "/v11/work/addFavorite";
    public static String FAVORITEDELETE = "/v11/work/cancelFavorite";
    public static String FAVORITEGET = "/v11/work/getFavorite?";
    public static String GETVALIDCODE = "/v11/vcode/sendValidCode?phoneNo=";
    public static String GETPARTNER = "/v11/partner/getPartner?inviteCode=";
    public static String BINDGPARTNER_NO = "/v11/partner/bindPartner";
    /**
     * Same path as BINDGPARTNER_NO, but with the partnerId parameter opened, so the caller appends
     * only the id.
     */
    public static String BINDGPARTNER = "/v11/partner/bindPartner?partnerId=";
    public static String GROUPLOGIN = "/v11/login/groupLogin?phoneNo=";
    public static String GETHOMEINFO = "/v11/home/getHomeInfo";
    public static String GETCATEGORY = "/v11/category/getCategory?code=";
    public static String GETTEMPLATE = "/v11/template/getTemplate?";
    public static String GETTEMPLATEDETAIL = "/v11/template/getTemplateDetail?templateId=";
    public static String GETTAGS = "/v11/tag/getTags";
    public static String GETCATGORYANDTEMPLATE = "/v14/category/getCategoryAndTemplate?name=";
    public static String GETSPEAKERS = "/v11/speakers/getSpeakers";
    public static String GETWORKS = "/v11/work/getWorks?";
    public static String GETWORKDETAIL = "/v11/work/getWorkDetail?workId=";
    public static String GETEMPLOYEES = "/v11/employee/getEmployees?";
    public static String GETEMPLYEEBYID = "/v11/employee/getEmployeeById?employeeId=";
    public static String ADDEMPLYEEOLD = "/v11/employee/addEmployees";
    public static String ADDEMPLYEE = "/v11/employee/addEmployeesNew";
    public static String ADDSINGLEEMPLYEE = "/v11/employee/addSingleEmployee";
    public static String BUYRECHARGE = "/v11/buyRecharge";
    public static String GETGOODLIST = "/v11/goods/getGoodsList?";
    public static String GETEMPLYEEPACKAGE = "/v11/goods/getEmployeePackage";
    public static String GETPERSONS = "/v11/persons/getPersons";
    public static String GETGROUP = "/v11/persons/getGroup";
    public static String BUYTEMPLATE = "/v11/buyTemplate";
    public static String CONFIRMWORK = "/v11/work/confirmWork";
    public static String SETEMPLYEE = "/v11/employee/setEmployees";
    public static String BUYEMPLYEEPACKAGE = "/v11/buyEmployeePackage";
    public static String UPLOADQUALIFICATION = "/v11/persons/uploadQualification";
    public static String UPDATAWORKNAME = "/v11/work/updateWorkName";
    public static String REMARKWORK = "/v11/work/remakeWork";
    public static String CONFIG = "/v11/config/get";
    public static String REND = "/v11/tts/render";
    public static String VIEDEOPREVIEW = "/v13/video-preview/render";
    public static String GETRESULT = "/v11/video-preview/getResult?previewId=";
    public static String ISNEEDCHANGEPARTNER = "/v11/persons/isNeedChangePartner";
    public static String FINDMESSAGELIST = "/v11/message/findMessageList?";
    public static String RESET = "/v11/resetting";
    public static String FINDFINANCIAL = "/v11/financial/findFinancial?";
    public static String FINDMESSAGETYPELIST = "/v11/message/findMessageTypeList";
    /**
     * Shares the base prefix like the API paths, although it points at a page under /share rather
     * than a versioned path.
     */
    public static String SHAREUEL = "/share/index.html?";
    public static String RETRYWORK = "/v11/work/retryWork";
    public static String GETORDERPAYRESULT = "/v11/order/getOrderPayResult?orderId=";
    public static String GETSELFBUSINESSACCOUNT = "/v11/businessAccount/getSelfBusinessAccount";
    public static String GETBUSINESSACCOUNTGOODSLIST = "/v11/businessAccount/getBusinessAccountGoodsList";
    public static String GETRECOMMENDBUSINESSACCOUNT = "/v11/businessAccount/getRecommendBusinessAccount?goodsType=";
    public static String BUYBUSINESSACCOUNT = "/v11/buyBusinessAccount";
    public static String FINDLIST = "/v11/industry/findList";
    public static String UPDATAVERSION="/v11/version";
    public static String QUERYVIDEOPREVIEWS="/v11/video-preview/queryVideoPreviews?";
    public static String DELETEVIDEOPREVIEW="/v11/video-preview/deleteVideoPreview";
    public static String UPDATESHOWSTATUS="/v11/video-preview/updateShowStatus";

    public static String GETPUBLICCATEGORYLIST="/v13/publicCategory/getPublicCategoryList?relationType=";
    public static String QUERYVIDEOBGMS="/v13/bgm/queryVideoBgms";
    public static String QUERYVIDEOTEXTEXAMPLE="/v13/textExample/queryVideoTextExample";
    public static String DELETEBATCHVIDEOPREVIEW="/v14/video-preview/deleteBatchVideoPreview";
    public static String GETRECOMMENDTEMPLATES="/v14/template/getRecommendTemplates?";
    public static String RETRYWORKPREVIEW="/v14/video-preview/retryWorkPreview";
    public static String SENDCONIFIIMSMS="/v16/employee/reSendConfirmSms";
    public static String GETEMPLYEESMS="/v16/employee/sendDeleteEmployeeSms";
    public static String DELETEEMPLOYEE="/v16/employee/deleteEmployee";
    public static String QUERYACTIVITYPOP="/v16/activity/queryActivityPopups";
    public static String BATCHADDSHOWTIME="/v16/activity/batchAddShowTimes";



    // 给每个接口路径加上服务地址前缀
    public static void initUrl() {
        // Not idempotent: each call prefixes the current value again, so a second call turns
        // FAVORITEADD into CUREENTURL + CUREENTURL + "/v11/work/addFavorite". Constant.CUREENTURL
        // and CUREENTURL name the same field.
        FAVORITEADD = Constant.CUREENTURL + FAVORITEADD;
        FAVORITEDELETE = Constant.CUREENTURL + FAVORITEDELETE;
        FAVORITEGET = Constant.CUREENTURL + FAVORITEGET;
        FEEDBACKURL = Constant.CUREENTURL + FEEDBACKURL;
        GETVALIDCODE = Constant.CUREENTURL + GETVALIDCODE;
        GETPARTNER = Constant.CUREENTURL + GETPARTNER;
        GROUPLOGIN = Constant.CUREENTURL + GROUPLOGIN;
        GETTEMPLATE = Constant.CUREENTURL + GETTEMPLATE;
        GETCATEGORY = Constant.CUREENTURL + GETCATEGORY;
        GETTAGS = CUREENTURL + GETTAGS;
        GETCATGORYANDTEMPLATE = CUREENTURL + GETCATGORYANDTEMPLATE;
        GETTEMPLATEDETAIL = CUREENTURL + GETTEMPLATEDETAIL;
        GETWORKS = CUREENTURL + GETWORKS;
        GETSPEAKERS = CUREENTURL + GETSPEAKERS;
        GETWORKDETAIL = CUREENTURL + GETWORKDETAIL;
        GETEMPLOYEES = CUREENTURL + GETEMPLOYEES;
        GETPERSONS = CUREENTURL + GETPERSONS;
        GETGROUP = CUREENTURL + GETGROUP;
        ADDEMPLYEE = CUREENTURL + ADDEMPLYEE;
        GETHOMEINFO = CUREENTURL + GETHOMEINFO;
        BINDGPARTNER = CUREENTURL + BINDGPARTNER;
        BUYTEMPLATE = CUREENTURL + BUYTEMPLATE;
        GETEMPLYEEPACKAGE = CUREENTURL + GETEMPLYEEPACKAGE;
        BUYRECHARGE = CUREENTURL + BUYRECHARGE;
        CONFIRMWORK = CUREENTURL + CONFIRMWORK;
        SETEMPLYEE = CUREENTURL + SETEMPLYEE;
        BUYEMPLYEEPACKAGE = CUREENTURL + BUYEMPLYEEPACKAGE;
        GETEMPLYEEBYID = CUREENTURL + GETEMPLYEEBYID;
        UPLOADQUALIFICATION = CUREENTURL + UPLOADQUALIFICATION;
        UPDATAWORKNAME = CUREENTURL + UPDATAWORKNAME;
        REMARKWORK = CUREENTURL + REMARKWORK;
        CONFIG = CUREENTURL + CONFIG;
        GETGOODLIST = CUREENTURL + GETGOODLIST;
        REND = CUREENTURL + REND;
        VIEDEOPREVIEW = CUREENTURL + VIEDEOPREVIEW;
        GETRESULT = CUREENTURL + GETRESULT;
        BINDGPARTNER_NO = CUREENTURL + BINDGPARTNER_NO;
        ISNEEDCHANGEPARTNER = CUREENTURL + ISNEEDCHANGEPARTNER;
        FINDMESSAGELIST = CUREENTURL + FINDMESSAGELIST;
        RESET = CUREENTURL + RESET;
        FINDFINANCIAL = CUREENTURL + FINDFINANCIAL;
        FINDMESSAGETYPELIST = CUREENTURL + FINDMESSAGETYPELIST;
        ADDSINGLEEMPLYEE = CUREENTURL + ADDSINGLEEMPLYEE;
        SHAREUEL = CUREENTURL + SHAREUEL;
        RETRYWORK = CUREENTURL + RETRYWORK;
        GETORDERPAYRESULT = CUREENTURL + GETORDERPAYRESULT;
        GETBUSINESSACCOUNTGOODSLIST = CUREENTURL + GETBUSINESSACCOUNTGOODSLIST;
        GETSELFBUSINESSACCOUNT = CUREENTURL + GETSELFBUSINESSACCOUNT;
        GETRECOMMENDBUSINESSACCOUNT = CUREENTURL + GETRECOMMENDBUSINESSACCOUNT;
        BUYBUSINESSACCOUNT = CUREENTURL + BUYBUSINESSACCOUNT;
        ADDEMPLYEEOLD = CUREENTURL + ADDEMPLYEEOLD;
        FINDLIST = CUREENTURL + FINDLIST;
        UPDATAVERSION = CUREENTURL + UPDATAVERSION;
        QUERYVIDEOPREVIEWS = CUREENTURL + QUERYVIDEOPREVIEWS;
        DELETEVIDEOPREVIEW = CUREENTURL + DELETEVIDEOPREVIEW;
        UPDATESHOWSTATUS = CUREENTURL + UPDATESHOWSTATUS;

        // The version segment (v11, v13, v14, v16) comes only from each stored path; every path
        // gets the same prefix.
        GETPUBLICCATEGORYLIST = CUREENTURL + GETPUBLICCATEGORYLIST;
        QUERYVIDEOBGMS = CUREENTURL + QUERYVIDEOBGMS;
        QUERYVIDEOTEXTEXAMPLE = CUREENTURL + QUERYVIDEOTEXTEXAMPLE;
        DELETEBATCHVIDEOPREVIEW = CUREENTURL + DELETEBATCHVIDEOPREVIEW;
        GETRECOMMENDTEMPLATES = CUREENTURL + GETRECOMMENDTEMPLATES;
        RETRYWORKPREVIEW = CUREENTURL + RETRYWORKPREVIEW;
        GETEMPLYEESMS = CUREENTURL + GETEMPLYEESMS;
        DELETEEMPLOYEE=CUREENTURL+DELETEEMPLOYEE;
        SENDCONIFIIMSMS = CUREENTURL + SENDCONIFIIMSMS;
        QUERYACTIVITYPOP=CUREENTURL+QUERYACTIVITYPOP;
        // Any new endpoint field needs its own line in this method, otherwise it stays a relative
        // path after initUrl.
        BATCHADDSHOWTIME=CUREENTURL+BATCHADDSHOWTIME;


    }

}
