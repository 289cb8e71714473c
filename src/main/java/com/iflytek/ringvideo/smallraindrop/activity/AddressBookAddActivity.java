/*
 * Loads the device's contacts, lets the user tick some of them in a letter-indexed list or in a
 * search popup, and posts the picks to an add-employee endpoint. Control runs from onCreate to
 * initView, which checks READ_CONTACTS and then runs initData; initData starts GetTask, and its
 * completion on the main thread builds the main adapter. Typing in the search field posts a
 * message to myHandler, and refreshListView then fills the popup list. Both lists' click listeners
 * share checkedpos, and the confirm button turns checkedpos into the JSON request.
 * mContactBeanList is reassigned on the background thread and read afterwards on the main thread.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.TestContactListAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.AddEmplyeeBean;
import com.iflytek.ringvideo.smallraindrop.bean.ContactBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.ApplyVIdeoDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomPopupWindow;
import com.iflytek.ringvideo.smallraindrop.dialog.OrderVideoDialog;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.service.ContactInfoService;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.DisplayUtils;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.iflytek.ringvideo.smallraindrop.view.BelberiaLetterListView;
import com.iflytek.ringvideo.smallraindrop.view.TitleHeaderView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the adapter's alpha-index callback target, so the letter bar learns where each letter
 * starts, and as an OnViewClickListener whose onClick opens the apply dialog.
 */
public class AddressBookAddActivity extends Activity implements TestContactListAdapter.OnGetAlphaIndexerAndSectionsListener, OnViewClickListener {
    /**
     * Bundle key that carries the search text from the TextWatcher to myHandler.
     */
    private final static String MSG_KEY = "AddressBookAddActivity.MSG_KEY";
    /**
     * The only message code myHandler reacts to; any other code falls into the empty default
     * branch.
     */
    private final static int MSG_SINGAL = 1001;
    private final static int TAG_PERMISSION = 1023;
    private String TAG = "AddressBookAddActivity";
    private TitleHeaderView mHeadTileView;
    private TextView mSureEmplyeeNum;
    private RelativeLayout mAddressBookView;
    private RelativeLayout mSearchNumView;
    private EditText mSearchNumEt;
    private RelativeLayout mEmptyView;
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    /**
     * Contacts chosen in either list. Before each add, removeChecked strips every entry with the
     * same title and phone number, so a contact ticked in both lists is kept once.
     */
    private List<ContactBean> checkedpos = new ArrayList<>();
    private Handler handler;
    private OverlayThread overlayThread;
    private TestContactListAdapter adapter;
    private TestContactListAdapter adapter2;
    /**
     * Filled by getAlphaIndexerAndSectionsListner once the main adapter reports its index. Until
     * then it stays null, and the letter bar ignores touches.
     */
    private Map<String, Integer> alphaIndexer;
    private List<String> sections;
    private ListView mContactListView;
    private BelberiaLetterListView mLetterListView;
    private TextView overLayout;
    private CustomPopupWindow mPop;
    /**
     * Starts empty and is replaced by GetTask with the service's list, which can be null; the
     * search loop and onContactsLoaded both guard against null.
     */
    private List<ContactBean> mContactBeanList = new ArrayList<>();
    private List<ContactBean> totalContactBeanList;
    private List<ContactBean> searchContectList;
    private ListView searchLv;
    private TextView mTipTv;
    /**
     * Read from the launch intent, defaulting to -1 when the extra is missing; only the value 1
     * changes the layout in initView.
     */
    private int flag;
    private Handler myHandler;
    private TextView mConfirmAdd;
    /**
     * Lets the first denial without a rationale pass silently; later ones of that kind show the
     * settings toast.
     */
    private boolean isfirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it handles messages on the main thread. This keeps the search
        // refresh, which touches views and the popup, off the TextWatcher callback itself.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String result = null;
                switch (msg.what) {
                    case MSG_SINGAL:
                        result = msg.getData().getString(MSG_KEY);
                        refreshListView(result);
                        break;
                    default:
                }

            }
        };
        setContentView(R.layout.activity_address_book_add);
        flag = getIntent().getIntExtra("flag", -1);
        // Must come after setContentView, because initView looks up every view by id.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // 11 is the request code initView passes to requestPermissions for READ_CONTACTS.
        switch (requestCode) {
            case 11:
                // On grant it runs the same setup sequence as initView's already-granted path.
                // registerAllViewIds must run before registerAllViewEvents, which uses
                // mLetterListView. It also has to finish before GetTask's completion, which uses
                // mContactListView.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //此时用户同意了我们的权限请求
                    initData();
                    registerAllViewIds();
                    registerAllViewAdapters();
                    registerAllViewEvents();
                    initOverlay();
                    Log.i(TAG, "user granted the permission! onRequestPermissionsResult");
                } else {
                    // 依然是拒绝，需要判断请求的来源，根据不同的拒绝逻辑合理处理

                    Log.i(TAG, "user denied the permission!");
                    // After a denial this returns false once the user has chosen not to be asked
                    // again. Combined with isfirst, the settings hint is shown only on the second
                    // and later such denials.
                    boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
                    if (shouldRequest) {
                        Log.d(TAG, "onRequestPermissionsResult: true ");
                    } else {
                        Log.d(TAG, "onRequestPermissionsResult: false");
                        if (isfirst) {
                            isfirst = false;
                        } else {
                            //用户勾选了不再询问，提示去设置界面开启权限
                            Toast.makeText(this, "请您先去设置界面设置联系人的权限哦~", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Created on the main thread as a field initializer, so GetTask's background thread can reach
     * it to show the settings toast when the contact service returns null. The message's what
     * value is only read, never acted on.
     */
    Handler permissionHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Log.d(TAG, "handleMessage: what");
            Toast.makeText(AddressBookAddActivity.this, "请您先去设置界面设置联系人的权限哦~", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * get controls and register handlers
     */
    private void initView() {
        mEmptyView = findViewById(R.id.emptyview);
        mLoadView = findViewById(R.id.loadview);
        mLoadImage = findViewById(R.id.loadimage);
        mHeadTileView = findViewById(R.id.title_layout);
        mHeadTileView.setBackgroundColor(Color.parseColor("#ffffff"));
        mTipTv = findViewById(R.id.tiptv);
        mSureEmplyeeNum = findViewById(R.id.sureemplyeenum);
        mSearchNumView = findViewById(R.id.searchnumview);
        mSearchNumEt = findViewById(R.id.searchnumber_et);
        mAddressBookView = findViewById(R.id.addressbookiew);
        mConfirmAdd = findViewById(R.id.confirmadd);
        // The loading view is hidden only in onContactsLoaded, so it stays up until GetTask
        // completes.
        showloadingview();
        // Runtime permissions exist from API 23 on; below that the permission is granted at
        // install, so setup runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            //Android 6.0申请权限
            Log.d(TAG, "onClick: 》=23");
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "user do not have this permission!");


                // Both branches make the same request; the outcome arrives in
                // onRequestPermissionsResult with code 11.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS}, 11);
                    Log.i(TAG, "we should explain why we need this permission!");
                } else {
                    Log.d(TAG, "onClick: else");
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS}, 11);
                }

            } else {
                // Any exception thrown during setup is only logged, and initView carries on to
                // build the search popup.
                try {
                    initData();
                    registerAllViewIds();
                    registerAllViewAdapters();
                    registerAllViewEvents();
                    initOverlay();
                    Log.i(TAG, "addressbook user has the permission already!");
                } catch (Exception e) {
                    Log.i(TAG, "addressbook Exception");
                }
            }
        } else {
            try {
                //Android 6.0以下
                initData();
                registerAllViewIds();

                registerAllViewAdapters();
                registerAllViewEvents();
                initOverlay();
                Log.i(TAG, "addressbook user has the permission already!");
            } catch (Exception e) {
                Log.i(TAG, "addressbook  Exception");
            }
        }
        // Must run before searchLv is used, because searchLv is looked up inside the popup's
        // content view.
        initPop();
        searchContectList = new ArrayList<>();
        // adapter2 keeps this same list object. refreshListView clears and refills it in place, so
        // notifyDataSetChanged is enough to redraw the popup.
        adapter2 = new TestContactListAdapter(this, searchContectList,
                R.layout.contact_list_item, false,true);

        searchLv.setAdapter(adapter2);
        // pos indexes searchContectList, whose items are copies made in refreshListView.
        // removeChecked therefore matches by title and phone rather than by identity, so ticking a
        // contact already ticked in the main list replaces that entry instead of duplicating it.
        adapter2.setOnItemClickListener(new TestContactListAdapter.OnContactItemClickListener() {
            @Override
            public void onItemClick(Boolean checked, int pos) {
                if (checked) {
                    //checkbox被选中
                    String title = searchContectList.get(pos).getTitle();
                    removeChecked(searchContectList.get(pos));
                    checkedpos.add(searchContectList.get(pos));
                    Log.d(TAG, "onItemClick: checkbox选中 " + pos + ",title=" + title);
                } else {
                    removeChecked(searchContectList.get(pos));
                    Log.d(TAG, "onItemClick: checkbox取消选中 " + pos);
                }
            }
        });
        // Stops with a toast when nothing is chosen. The limit is taken from the main adapter's
        // map size: 11 blocks the request and 10 lets it through.
        mConfirmAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.d(TAG, "onClick:确认添加 ");
                Log.d(TAG, "onClick: map.size=" + (adapter == null ? 0 : adapter.getMapSize()));
                if (checkedpos == null || checkedpos.size() == 0) {
                    Toast.makeText(AddressBookAddActivity.this, "请先选择需要添加的号码", Toast.LENGTH_SHORT).show();
                } else {
                    Log.d(TAG, "onClick: checkedpos.size()=" + checkedpos.size());
                    if(adapter != null && adapter.getMapSize()>10){
                        Toast.makeText(AddressBookAddActivity.this, "通讯录导入一次最多只可添加10个号码呦，请分批次添加~", Toast.LENGTH_SHORT).show();
                    }else{
                        confirmAddEmploee(checkedpos);

                    }
                }
            }
        });
        mSearchNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptiness is judged on the trimmed text, so pure whitespace restores the main
                // list and closes the popup. The untrimmed text is what gets put in the message.
                String result = s.toString().trim();
                boolean empty = result.isEmpty();
                if (empty) {
                    mAddressBookView.setVisibility(View.VISIBLE);
                    mPop.dismiss();
                } else {
                    mAddressBookView.setVisibility(View.GONE);
                    //更新adapter
                    Message msg = new Message();
                    msg.what = MSG_SINGAL;
                    Bundle data = new Bundle();
                    data.putString(MSG_KEY, s.toString());
                    msg.setData(data);
                    // Posting rather than calling refreshListView directly defers the refresh
                    // until this callback has returned.
                    myHandler.sendMessage(msg);
                    Log.d(TAG, "----send:" + s.toString());

                }
            }
        });
        // Import mode (flag 1) clears the header menu text, sets the title, and shows the tip, the
        // confirm button and the letter bar while hiding the employee count.
        if (flag == 1) {
            mHeadTileView.setMenuText("");
            mTipTv.setVisibility(View.VISIBLE);
            mSureEmplyeeNum.setVisibility(View.GONE);
            mConfirmAdd.setVisibility(View.VISIBLE);
            mHeadTileView.setTitle("通讯录导入");
            findViewById(R.id.id_letterview).setVisibility(View.VISIBLE);
        }


    }

    public void showemptyview() {

        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideemptyview() {

        mEmptyView.setVisibility(View.GONE);
    }


    /**
     * Builds one map per chosen contact, holding name and phoneNo, serializes the list, and wraps
     * it as the value of employeeList. Two picks give {"employeeList":[{…},{…}]}.
     */
    private void confirmAddEmploee(List<ContactBean> checkedpos) {
        HashMap<String, String> map = null;
        List<HashMap<String, String>> list = new ArrayList<>();
        String addEmplyeeUrl;
        if (checkedpos != null) {
            for (int i = 0; i < checkedpos.size(); i++) {
                Log.d(TAG, "最后选中: " + checkedpos.get(i).getTitle() + ",num=" + checkedpos.get(i).getPhoneNum());
                map = new HashMap<>();
                map.put("name", checkedpos.get(i).getTitle());
                map.put("phoneNo", checkedpos.get(i).getPhoneNum().replace("", ""));
                list.add(map);
            }
        }

        String strList = JsonUtil.toJson(list);
        addEmplyeeUrl = Constant.ADDEMPLYEE;
        String json = "{\"employeeList\":" + strList + "}";
        Log.d(TAG, "confirmAddEmploee: json=" + json);
        Log.d(TAG, "confirmAddEmploee: url=" + addEmplyeeUrl);
        OKHttpManager mOkHttpManager = OKHttpManager.getInstance(this);
        // The post is asynchronous, so the activity stays open until onResponse reports success.
        mOkHttpManager.doPost(addEmplyeeUrl, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(AddressBookAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String s) {
                Log.d(TAG, "onResponse: s=" + s);
                // A null body is ignored. A code of "0000" shows the success toast, broadcasts the
                // add action with extra add=true, and finishes the activity. Any other code shows
                // the server's desc text.
                if (s != null) {
                    AddEmplyeeBean bean = JsonUtil.fromJson(s, AddEmplyeeBean.class);
                    if ("0000".equals(bean.getCode())) {
                        Toast.makeText(AddressBookAddActivity.this, "添加成功！记得提醒您的员工回复确认短信，这样才可以为他们设置视频彩铃呦！", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setAction("com.iflytek.vrsp.video.ADD_NUM_SUCESS");
                        intent.putExtra("add", true);
                        sendBroadcast(intent);
                        AddressBookAddActivity.this.finish();
                    } else {
                        Toast.makeText(AddressBookAddActivity.this, bean.getDesc(), Toast.LENGTH_LONG).show();

                    }

                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        // Dismisses the search popup before the activity closes, so its window is not left
        // attached to a finishing activity.
        if (mPop != null) {
            Log.d(TAG, "onBackPressed: mpop !=null");
            mPop.dismiss();

        } else {
            Log.d(TAG, "onBackPressed: mpop is null");
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers teardown paths that bypass onBackPressed, such as finish() after a successful
        // add.
        if (mPop != null) {
            mPop.dismiss();
        }
    }

    private void initPop() {
        // Full-width, content-height popup whose layout holds the search ListView; an alpha of 1.0
        // leaves the background undimmed.
        mPop = new CustomPopupWindow.Builder(this)
                .setContentView(R.layout.pop_listview)
                .setwidth(WindowManager.LayoutParams.MATCH_PARENT)
                .setheight(WindowManager.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(1.0f)
                .build();
        searchLv = (ListView) mPop.getItemView(R.id.listview);


    }

    private void removeChecked(ContactBean target) {
        // Walks backwards so each removal does not shift entries still to be visited. Every match
        // is removed, not just the first.
        for (int i = checkedpos.size() - 1; i >= 0; i--) {
            ContactBean b = checkedpos.get(i);
            if (TextUtils.equals(b.getTitle(), target.getTitle())
                    && TextUtils.equals(b.getPhoneNum(), target.getPhoneNum())) {
                checkedpos.remove(i);
            }
        }
    }

    List<ContactBean> searchResults = new ArrayList<>();

    /**
     * The parameter is not used for matching; the key is re-read and trimmed from the EditText. A
     * contact is kept when its title or its number contains the key, so "13" matches the number
     * 13800000000 and the title "Room 13". Matching beans are copied into searchResults before the
     * popup list is refilled.
     */
    private void refreshListView(String result) {
        searchResults.clear();
        searchContectList.clear();
        String key = mSearchNumEt.getText().toString().trim();
        // The null check sits in the loop condition, so a failed contact load gives an empty
        // result instead of an exception.
        for (int i = 0; mContactBeanList != null && i < mContactBeanList.size(); i++) {
            String title = mContactBeanList.get(i).getTitle();
            String phoneNum = mContactBeanList.get(i).getPhoneNum();
            phoneNum = phoneNum.replace("", "");
            if (title.contains(key) || phoneNum.contains(key)) {
                ContactBean bean = new ContactBean(mContactBeanList.get(i).getIconId(),
                        title, phoneNum, mContactBeanList.get(i).getFirstHeadLetter(),
                        mContactBeanList.get(i).getDescriptor(), mContactBeanList.get(i).getHeadLetterNum());
                searchResults.add(bean);
            }
        }

        if (searchResults != null) {
            mAddressBookView.setVisibility(View.GONE);
            searchContectList.addAll(searchResults);
            Log.d(TAG, "onKey: searchContectList =" + searchContectList.size());
            adapter2.notifyDataSetChanged();
        } else {
            mAddressBookView.setVisibility(View.VISIBLE);
        }

        if (mPop != null) {
            // Anchors the popup under the search field, shifted 20dp left and 10dp down, converted
            // to pixels for the current screen density.
            mPop.showAsDropDown(mSearchNumEt, DisplayUtils.dp2px(this, -20), DisplayUtils.dp2px(this, 10));

        }
    }


    private void registerAllViewIds() {
        // Both views come from the activity layout. They must be looked up before
        // registerAllViewEvents and before onContactsLoaded uses mContactListView.
        mContactListView = (ListView) findViewById(R.id.id_listview);
        mLetterListView = (BelberiaLetterListView) findViewById(R.id.id_letterview);
    }

    private void registerAllViewAdapters() {
    }

    private void registerAllViewEvents() {


        // Letter touches jump the main list through alphaIndexer, which exists only after the main
        // adapter has reported it.
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
    }

    /**
     * Initial data
     */
    private void initData() {
        // The handler and runnable are created before the task starts, so the letter listener can
        // schedule the overlay hide as soon as the list exists.
        handler = new Handler();
        overlayThread = new OverlayThread();
        new GetTask().execute((String[]) null);
    }

    @Override
    public void getAlphaIndexerAndSectionsListner(Map<String, Integer> alphaIndexer, List<String> sections) {
        this.alphaIndexer = alphaIndexer;
        this.sections = sections;
        Log.d(TAG, alphaIndexer.toString() + "\n" + sections.toString());

    }

    /**
     * Orders contacts by comparing their first head letters as strings, so a contact under "A"
     * sorts before one under "C". Used by GetTask before the adapter is built, so the adapter sees
     * the list already grouped by letter.
     */
    Comparator<ContactBean> contactComparator = new Comparator<ContactBean>() {


        @Override
        public int compare(ContactBean o1, ContactBean o2) {

            String left = o1.getFirstHeadLetter();
            String right = o2.getFirstHeadLetter();
            // 按首字母排序
            int result = left.compareTo(right);
            if (result == 0) {
                result = left.compareTo(right);
            }
            return result;
        }
    };


    private void initOverlay() {
        Log.d(TAG, "initOverlay: ");
        // The overlay is a bare TextView that shows the touched letter; it starts invisible until
        // the letter listener fills it.
        overLayout = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overLayout.setVisibility(View.INVISIBLE);
        // Not focusable and not touchable, so the floating letter never takes input from the list
        // underneath it.
        int flag = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                flag,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Adds the letter bubble as its own application window over the activity rather than
        // inside the layout.
        windowManager.addView(overLayout, lp);
    }


    @Override
    public void onClick() {
        showVideoApplyDialog();

    }

    private OrderVideoDialog orderVideoDialog;

    public void showorderDiaog() {
        // The dialog is built on first use and then reused on later calls.
        if (orderVideoDialog == null) {
            orderVideoDialog = new OrderVideoDialog(this);

        }
        orderVideoDialog.show();
    }

    private ApplyVIdeoDialog applyVIdeoDialog;

    public void showVideoApplyDialog() {
        // Built once and reused; onClick reaches it through the OnViewClickListener callback.
        if (applyVIdeoDialog == null) {
            applyVIdeoDialog = new ApplyVIdeoDialog(this);

        }
        applyVIdeoDialog.show();
    }


    public void showloadingview() {

        mLoadView.setVisibility(View.VISIBLE);
        // Loads the GIF with the application context rather than the activity's.
        Glide.with(AbAppUtil.getApplication())
                .load(R.drawable.home_loading)
                .asGif()
                .into(mLoadImage);
    }

    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);

    }

    class LetterListViewListener implements BelberiaLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(String s) {
            // Touching a letter that has no contacts does nothing.
            if (alphaIndexer != null && alphaIndexer.get(s) != null) {
                int position = alphaIndexer.get(s);
                Log.d(TAG, "onTouchingLetterChanged:get(s)= " + alphaIndexer.get(s) + ",pos=" + position);
                mContactListView.setSelection(position);
                overLayout.setText(s);
                overLayout.setVisibility(View.VISIBLE);
                // Cancelling the pending hide before re-posting it keeps the bubble visible until
                // 1.5 s after the last letter change.
                handler.removeCallbacks(overlayThread);
                handler.postDelayed(overlayThread, 1500);
            }
        }

    }

    /**
     * Delay thread
     */
    class OverlayThread implements Runnable {
        @Override
        public void run() {
            Log.d(TAG, "run: OverlayThread ");
            overLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Raw AsyncTask: the work runs off the main thread, and completion comes back on it.
     */
    class GetTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadContacts((String[]) params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onContactsLoaded((List<ContactBean>) o);

        }

        protected List<ContactBean> loadContacts(String... params) {

            ContactInfoService mContactService = new ContactInfoService(AddressBookAddActivity.this);
            // Assigns the shared field from the background thread; onContactsLoaded later reads
            // that field rather than its argument.
            mContactBeanList = mContactService.getContactList();
            if(mContactBeanList!=null){
                Collections.sort(mContactBeanList, contactComparator);

            }else{
                Log.d(TAG, "doInBackground:mContactBeanList is null ");

                // A null list is reported to the main thread, where permissionHandler shows the
                // settings hint.
                Message obtain = Message.obtain();
                obtain.what = 1;
                permissionHandler.sendMessage(obtain);
            }

            return mContactBeanList;
        }

        /**
         * Runs on the main thread. The loading view is hidden even when no contacts came back, and
         * exceptions during adapter setup are only logged.
         */
        protected void onContactsLoaded(List<ContactBean> result) {
            super.onPostExecute(result);
           hideloadingview();
            try {
                if(mContactBeanList!=null){
                    // The adapter is built over the sorted list and registers this activity for
                    // the alpha index before it is attached to the ListView.
                    adapter = new TestContactListAdapter(AddressBookAddActivity.this,
                            mContactBeanList, R.layout.contact_list_item,
                            true,true);
                    adapter.setOnGetAlphaIndeserAndSectionListener(AddressBookAddActivity.this);
                    mContactListView.setAdapter(adapter);

                    adapter.setOnItemClickListener(new TestContactListAdapter.OnContactItemClickListener() {
                        @Override
                        public void onItemClick(Boolean checked, int pos) {
                            // The map size is only logged here; the same count enforces the limit
                            // of 10 on confirm.
                            int mapSize = adapter.getMapSize();
                            Log.d(TAG, "onItemClick: map.size="+mapSize);
                            if (checked) {

                                //checkbox被选中
                                String title = mContactBeanList.get(pos).getTitle();
                                // Removing every matching entry first, then adding only if absent,
                                // keeps at most one entry per contact in checkedpos.
                                removeChecked(mContactBeanList.get(pos));
                                if(!checkedpos.contains(mContactBeanList.get(pos))){
                                    checkedpos.add(mContactBeanList.get(pos));
                                    Log.d(TAG, "onItemClick: checkbox选中 " + pos + ",title=" + title);
                                }

                            } else {
                               // Unticking removes every entry with the same title and phone,
                               // including one added from the search popup.
                               ContactBean bean= mContactBeanList.get(pos);
                                removeChecked(bean);
                                Log.d(TAG, "onItemClick: checkbox取消选中 " + pos);
                            }
                        }
                    });

                }


            }catch (Exception e){
                Log.d(TAG, "onPostExecute: exception");
            }
        }
    }
}
