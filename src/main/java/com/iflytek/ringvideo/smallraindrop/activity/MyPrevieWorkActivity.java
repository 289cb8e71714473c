/*
 * Shows the user's preview videos in a one-column pull-to-refresh grid, loaded from the server 20
 * rows per page, and lets the user open finished videos, retry failed renders and delete videos in
 * batches. refresh() reloads page one and replaces the list, initdata() appends later pages, and
 * both decide whether pulling up is allowed. An edit toggle turns on selection mode, in which
 * tapped row positions collect in mDeleteArray. delete() turns those positions into a comma
 * string, and onDelete() maps them to ids, posts them, and removes the rows on success. Selection
 * changes are also written onto each bean and posted over EventBus.
 */
package com.iflytek.ringvideo.smallraindrop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.adapter.PreviewAdapter;
import com.iflytek.ringvideo.smallraindrop.bean.Bean;
import com.iflytek.ringvideo.smallraindrop.bean.ConfirmBean;
import com.iflytek.ringvideo.smallraindrop.bean.PreViewViedeoBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomDialog;
import com.iflytek.ringvideo.smallraindrop.dialog.CustomPopupWindow;
import com.iflytek.ringvideo.smallraindrop.enevt.MessageDeleteAllEvent;
import com.iflytek.ringvideo.smallraindrop.enevt.MessageDeleteCancleEvent;
import com.iflytek.ringvideo.smallraindrop.enevt.MessageDeleteEvent;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.ringvideo.smallraindrop.pulltorefresh.library.PullToRefreshGridView;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的预览视频列表
 */
public class MyPrevieWorkActivity extends Activity {


    private String TAG = "MyPrevieWorkActivity";
    private PreviewAdapter previewVideoAdapter;
    /**
     * Rows currently shown. The list is changed in place and never reassigned, and each change is
     * followed by notifyDataSetChanged so the grid stays in step.
     */
    private List<PreViewViedeoBean.ResultBean> totallist = new ArrayList<>();
    /**
     * Page number for paging requests. initdata() recomputes it from the list size before each
     * request, so the values set elsewhere are only interim.
     */
    private int pageNo = 1;
    private RelativeLayout mEmptyView;
    private RelativeLayout mLoadView;
    private ImageView mLoadImage;
    private RelativeLayout mErrorView;
    private TextView mErrorTv;
    private LinearLayout mDeleteAll;
    private LinearLayout mDeleteLinearlayout;
    private GridView mPreviewRecycleView;
    private TextView edit;
    /**
     * Selected rows, keyed by their position in totallist with the same position as the value.
     * delete() later rebuilds the position list from this map's toString form.
     */
    private Map<Integer, Integer> mDeleteArray = new HashMap<>();
    private LinearLayout mDeleteView;
    private TextView mDeleteSize;
    private CustomDialog dialog;
    /**
     * Set by select-all. Both branches that read it open the same dialog.
     */
    private boolean isDeleteAllVideo = false;
    private CustomPopupWindow customPopupWindow;
    private TextView deletetv;
    private PullToRefreshGridView previewRefreshGrid;
    /**
     * True when the last refresh reported at least 20 rows on the server. onDelete() uses it to
     * decide whether an emptied list should reload or show the empty view.
     */
    private boolean hasWorks;
    /**
     * Whether edit (selection) mode is on. It is flipped by the edit button and read by the
     * item-click listener installed in setDeletelistener().
     */
    private boolean isSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_previe_work);

        // Views and listeners must exist before refresh(), because its callbacks touch the grid,
        // the labels and the adapter.
        initView();
        showloadingview();
        refresh();
    }

    private void initView() {
        previewRefreshGrid = (PullToRefreshGridView) findViewById(R.id.previewrecycleview);
        mPreviewRecycleView = previewRefreshGrid.getRefreshableView();
        // One column makes the grid behave like a vertical list.
        mPreviewRecycleView.setNumColumns(1);

        edit = (TextView) findViewById(R.id.edit);
        mEmptyView = (RelativeLayout) findViewById(R.id.emptyview);
        mLoadView = (RelativeLayout) findViewById(R.id.loadview);
        mLoadImage = (ImageView) findViewById(R.id.loadimage);
        mErrorView = (RelativeLayout) findViewById(R.id.errorview);
        mErrorTv = (TextView) findViewById(R.id.errortv);
        String s = mErrorTv.getText().toString();
        Log.d(TAG, "initView: " + s);
        SpannableString ss = new SpannableString(s);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
        // Colours characters 8 to 11 of the layout's error text yellow. The text must be at least
        // 12 characters long, or setSpan throws for an end past the text length.
        ss.setSpan(foregroundColorSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mErrorTv.setText(ss);
        mDeleteLinearlayout = (LinearLayout) findViewById(R.id.delete_linearlayout);
        mDeleteView = (LinearLayout) findViewById(R.id.delete_view);
        mDeleteSize = (TextView) findViewById(R.id.textView2);
        mDeleteAll = (LinearLayout) findViewById(R.id.delete_all);

        previewVideoAdapter = new PreviewAdapter(this, totallist, R.layout.layout_preview_item_new);
        mPreviewRecycleView.setAdapter(previewVideoAdapter);
        // Pulling down reloads from page one, and pulling up appends the next page. refresh() and
        // initdata() switch the mode to allow or forbid pulling up.
        previewRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                initdata();
            }
        });

        // A failed row reports its position, and the matching server id is sent to retrywork().
        previewVideoAdapter.setOnRendFailVieoLitener(new PreviewAdapter.OnRendFailListener() {
            @Override
            public void onrendfailvideo(View v, int pos) {
                long id = totallist.get(pos).getId();
                Log.d(TAG, "onretry: pos id=" + id);
                retrywork(pos, String.valueOf(id));
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips edit mode. Entering it clears any earlier selection, greys the
                // delete label and swaps in the selection-aware click listener.
                isSelected = !isSelected;
                if (isSelected) {
                    Log.d(TAG, "onClick: 去删除");
                    edit.setText("取消");
                    mDeleteLinearlayout.setVisibility(View.VISIBLE);

                    mDeleteSize.setText("删除");
                    mDeleteArray.clear();
                    mDeleteSize.setTextColor(getResources().getColor(R.color.Grey));
                    EventBus.getDefault().post(new MessageDeleteEvent("删除"));

                    setDeletelistener();
                } else {
                    edit.setText("编辑");
                    mDeleteLinearlayout.setVisibility(View.GONE);
                    // The adapter is told about delete mode only when there are rows.
                    if (totallist.size() != 0) {
                        previewVideoAdapter.enableDelete(false);
                    }
                    // Leaving edit mode wipes each bean's checkbox visibility and selection so the
                    // grid redraws unselected.
                    if (totallist != null && totallist.size() > 0) {
                        for (int i = 0; i < totallist.size(); i++) {
                            PreViewViedeoBean.ResultBean bean = totallist.get(i);
                            bean.setIsshowselect(false);
                            bean.setSelected(false);
                        }
                    }

                    if (totallist.size() != 0) {
                        EventBus.getDefault().post(new MessageDeleteCancleEvent("取消"));
                    }
                }
                // Runs for both branches, so the adapter's delete flag matches isSelected whenever
                // the list is not empty.
                if (totallist.size() != 0) {
                    previewVideoAdapter.enableDelete(isSelected);
                }
            }
        });


        // Initial click handler. Only rows whose render status is 2 open the detail page, and
        // other rows ignore taps. setDeletelistener() replaces this listener once edit mode has
        // been entered.
        mPreviewRecycleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int renderStatus = totallist.get(position).getRenderStatus();
                if (renderStatus == 2) {
                    Intent intent = new Intent(MyPrevieWorkActivity.this, PreViewDetailActivity.class);
                    // Every extra except the price is turned into a string with "" +, so a null
                    // field arrives as the text null rather than as a missing extra.
                    intent.putExtra("workid", "" +totallist.get(position).getId());
                    intent.putExtra("templateid", "" +totallist.get(position).getTemplateId());
                    intent.putExtra("coverurl", "" +totallist.get(position).getCoverUrl());
                    intent.putExtra("mp4url", "" +totallist.get(position).getWatermarkWorkUrl());
                    intent.putExtra("title", "" +totallist.get(position).getTemplateName());
                    intent.putExtra("desc", "" +totallist.get(position).getTempDescription());

                    intent.putExtra("duration", "" +totallist.get(position).getDuration());
                    intent.putExtra("metadata", "" +totallist.get(position).getMetadata());
                    intent.putExtra("dubbing", "" +totallist.get(position).getDubbing());
                    intent.putExtra("templateMaterialResDir", "" +totallist.get(position).getTemplateMaterialResDir());
                    intent.putExtra("resourceUrl", "" +totallist.get(position).getResourceUrl());
                    intent.putExtra("activityprice", totallist.get(position).getTemplatePrice());
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Asks the server to render a preview again. The pos argument plays no part in the request.
     */
    private void retrywork(int pos, String id) {
        String url = Constant.RETRYWORKPREVIEW;
        // Builds the JSON by hand. The id is inserted unquoted, so it has to be numeric text such
        // as 42, giving {"previewId":42}.
        String json = "{\"previewId\":" + id + "}";

        Log.d(TAG, "retrywork: url=" + url);
        Log.d(TAG, "retrywork: json=" + json);
        OKHttpManager.getInstance(this).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                Log.d(TAG, "onError: =" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: " + response);
                ConfirmBean bean = JsonUtil.fromJson(response, ConfirmBean.class);

                // Only the code "0000" counts as success, and it triggers a full reload from page
                // one. Failures and errors are only logged.
                if (null != bean) {
                    if ("0000".equals(bean.getCode())) {
                        Log.d(TAG, "onResponse: 成功");
                        refresh();
                    }
                }


            }
        });


    }


    /**
     * Installs the edit-mode listeners. The item listener stays in place after edit mode ends and
     * falls back to opening the detail page when isSelected is false.
     */
    private void setDeletelistener() {
        mPreviewRecycleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final PreViewViedeoBean.ResultBean bean = totallist.get(position);
                Log.d(TAG, "onItemClick:点击选中pos= " + position + ",isSelected=" + isSelected);

                if (isSelected) {
                    // Toggles the row. For example, tapping position 3 when it is unselected adds
                    // 3→3, and tapping it again removes the entry. The bean flag is flipped after
                    // the label is updated.
                    boolean selected = bean.isSelected();
                    if (selected) {
                        mDeleteArray.remove(position);
                        previewVideoAdapter.notifyDataSetChanged();
                    } else {
                        mDeleteArray.put(position, position);
                        previewVideoAdapter.notifyDataSetChanged();
                    }

                    // The label shows the count, for example 删除(2) for two rows, and turns grey
                    // with no count when nothing is selected.
                    if (null != mDeleteArray && mDeleteArray.size() != 0) {
                        mDeleteSize.setText("删除(" + mDeleteArray.size() + ")");
                        mDeleteSize.setTextColor(getResources().getColor(R.color.yellow2));
                    } else {
                        mDeleteSize.setText("删除");
                        mDeleteSize.setTextColor(getResources().getColor(R.color.Grey));
                    }
                    Log.d(TAG, "onItemClick: " + mDeleteArray.get(position));
                    bean.setSelected(!selected);
                } else {
                    Log.d(TAG, "onItemClick: 跳转");
                    int renderStatus = totallist.get(position).getRenderStatus();
                    if (renderStatus == 2) {
                        Intent intent = new Intent(MyPrevieWorkActivity.this, PreViewDetailActivity.class);
                        intent.putExtra("workid", "" +totallist.get(position).getId());
                        intent.putExtra("templateid", "" +totallist.get(position).getTemplateId());
                        intent.putExtra("coverurl", "" +totallist.get(position).getCoverUrl());
                        intent.putExtra("mp4url", "" +totallist.get(position).getWatermarkWorkUrl());
                        intent.putExtra("title", "" +totallist.get(position).getTemplateName());
                        intent.putExtra("desc", "" +totallist.get(position).getTempDescription());

                        intent.putExtra("duration", "" +totallist.get(position).getDuration());
                        intent.putExtra("metadata", "" +totallist.get(position).getMetadata());
                        intent.putExtra("dubbing", "" +totallist.get(position).getDubbing());
                        intent.putExtra("templateMaterialResDir", "" +totallist.get(position).getTemplateMaterialResDir());
                        intent.putExtra("resourceUrl", "" +totallist.get(position).getResourceUrl());
                        intent.putExtra("activityprice", totallist.get(position).getTemplatePrice());
                        startActivity(intent);
                    }
                }
            }
        });

        // Both branches open the same confirmation. showDeletDialog() does nothing while the
        // selection is empty.
        mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDeleteAllVideo) {
                    showDeletDialog();
                } else {
                    showDeletDialog();
                }
                if (null != mDeleteArray) {
                    Log.d(TAG, "onClick: " + mDeleteArray.size());
                }
            }
        });

        // Select-all records every index from 0 to size-1 in the map and marks every bean as
        // visible and selected. An empty list is ignored.
        mDeleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != totallist && totallist.size() > 0) {
                    mDeleteSize.setText("删除(" + totallist.size() + ")");
                    mDeleteSize.setTextColor(getResources().getColor(R.color.yellow2));
                    isDeleteAllVideo = true;
                    for (int i = 0; i < totallist.size(); i++) {
                        mDeleteArray.put(i, i);
                    }
                    previewVideoAdapter.notifyDataSetChanged();

                    for (int i = 0; i < totallist.size(); i++) {
                        PreViewViedeoBean.ResultBean bean = totallist.get(i);
                        bean.setIsshowselect(true);
                        bean.setSelected(true);
                    }
                    EventBus.getDefault().post(new MessageDeleteAllEvent("全选"));
                    Log.d(TAG, "onClick:muserVideoLists= " + totallist.size());
                }
            }
        });
    }

    /**
     * The dialog is built on first use and reused afterwards. The left button (确定) is wired
     * through the negative listener to run delete(), and the right button (取消) only dismisses.
     */
    private void showDeletDialog() {
        if (mDeleteArray.size() != 0) {
            if (dialog == null) {
                dialog = new CustomDialog(this);
                dialog.setTilte(getResources().getString(R.string.isdelete));
                dialog.setLeftText("确定");
                dialog.setRightText("取消");
                dialog.setOnNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delete();
                        dialog.dismiss();
                    }
                });
                dialog.setOnPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * Takes a comma-separated list of row positions, such as "0,3", and posts the matching server
     * ids. The pos argument is not used. It returns early, hiding the delete bar, when there are
     * no positions or the user id is empty.
     */
    private void onDelete(String videosId, final int pos) {
        Log.d(TAG, "onDelete: 批量删除预览作品");
        if (TextUtils.isEmpty(videosId) || TextUtils.isEmpty(Constant.USER_ID)) {
            mDeleteLinearlayout.setVisibility(View.GONE);
            return;
        }
        String url = Constant.DELETEBATCHVIDEOPREVIEW;
        Log.d(TAG, "onDelete: url=" + url);
        String[] split = videosId.split(",");
        Log.d(TAG, "onDelete: " + videosId);
        final int len = split.length;
        final int[] poses = new int[len];

        int j = 0;
        final StringBuilder builder = new StringBuilder();
        // Converts each position to an index into totallist and collects that row's id. Every
        // position must be a valid index at this point, or get() throws.
        for (String item : split) { //遍历获取删除的视频Id
            Log.d(TAG, "item id:" + item);
            poses[j] = Integer.parseInt(item);

            builder.append(totallist.get(poses[j]).getId());
            if (j < len - 1) {
                builder.append(",");
            }
            j++;
        }
        Log.d(TAG, "vidoes id:" + builder.toString());
        // The result has the form {"ids":[101,205]}, with the ids inserted as bare numbers.
        String idstring = "[" + builder.toString() + "]";
        String json = "{\"ids\":" + idstring + "}";
        Log.d(TAG, "onDelete:builder.toString()= " + builder.toString());
        Log.d(TAG, "onDelete:idstring= " + idstring);
        Log.d(TAG, "onDelete:json= " + json);
        Log.d(TAG, "onDelete: " + url);

        OKHttpManager.getInstance(this).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                // On failure the selection is dropped and a toast is shown. The rows stay in the
                // list.
                mDeleteArray.clear();
                Log.d(TAG, "onError: ");
                Toast.makeText(MyPrevieWorkActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "Delete vidoes onSuccess:" + response);
                ConfirmBean bean = JsonUtil.fromJson(response, ConfirmBean.class);
                // The response must parse, carry a non-null desc and have the code "0000" before
                // any rows are removed.
                if (null != bean && null != bean.getDesc()) {
                    String code = bean.getCode();
                    if ("0000".equals(code)) {
                        List<PreViewViedeoBean.ResultBean> deletelist = new ArrayList<>();
                        mDeleteSize.setText("删除");
                        mDeleteSize.setTextColor(getResources().getColor(R.color.Grey));

                        // Rows are looked up by the positions captured before the request. All of
                        // them are gathered first and then removed in one removeAll, so removing
                        // one row cannot shift the index of the next.
                        for (int i = 0; i < len; i++) {
                            deletelist.add(totallist.get(poses[i]));
                        }
                        totallist.removeAll(deletelist);
                        previewVideoAdapter.notifyDataSetChanged();
                        // If the visible list is empty but the server had at least 20 rows, the
                        // list reloads from page one. Otherwise the delete bar and grid are hidden
                        // and the empty view is shown.
                        if (totallist.size() == 0) {
                            if (hasWorks) {
                                Log.d(TAG, "onResponse: hasWorks");
                                refresh();
                            } else {
                                mDeleteLinearlayout.setVisibility(View.GONE);
                                previewRefreshGrid.setVisibility(View.INVISIBLE);
                                showemptyview();
                            }
                        } else {
                            previewRefreshGrid.setVisibility(View.VISIBLE);
                            hideemptyview();
                        }

                    }
                }
            }

            // Clears the selection again once the request has finished, whatever the outcome.
            @Override
            public void onAfter() {
                super.onAfter();
                Log.d(TAG, "onAfter: ");
                mDeleteArray.clear();
            }
        });

    }

    /**
     * Turns the selection map into a comma list of positions for onDelete(). An empty map only
     * hides the delete bar.
     */
    public void delete() {
        Log.d(TAG, "delete: ");
        if (mDeleteArray.size() == 0) {
            mDeleteLinearlayout.setVisibility(View.GONE);
            return;
        }

        // With entries for 0 and 3, toString gives something like {0=0, 3=3}. Removing the spaces
        // and then the outer braces leaves 0=0,3=3. The map is cleared right after its text is
        // captured.
        String substring = mDeleteArray.toString().replace(" ", "");
        Log.d(TAG, "delete array:" + mDeleteArray.toString());
        mDeleteArray.clear();

        substring = substring.substring(1, substring.length() - 1);

        //判断要删除的数目
        String[] split = substring.split(",");
        if (split.length > 0) {
            final int len = split.length;
            Log.d(TAG, "array length:" + len);
            final StringBuilder builder = new StringBuilder();
            int i = 0;
            // Keeps the key before each "=", so 0=0,3=3 becomes 0,3. The order follows the map's
            // iteration order, not the order of taps.
            for (String item : split) {//遍历获取删除的视频pos
                String[] split1 = item.split("=");//删除的pos
                builder.append(split1[0]);
                if (i < len - 1) {
                    builder.append(",");
                }
                i++;

            }
            onDelete(builder.toString(), -1);
            Log.d(TAG, "videos:" + builder.toString());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter registered itself with EventBus in its constructor.
        EventBus.getDefault().unregister(previewVideoAdapter);
    }

    /**
     * Shows a small popup above the given view, and tapping its delete text removes the row at pos
     * through deletevideo(). The popup is stored so that deletevideo() can dismiss it.
     */
    private void showdeleteview(View v, final int pos) {
        Log.d(TAG, "showdeleteview: ");
        customPopupWindow = new CustomPopupWindow.Builder(this)
                .setContentView(R.layout.delete_item)
                .setwidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundAlpha(1f)
                .build();
        TextView itemView = (TextView) customPopupWindow.getItemView(R.id.deletetv);
        customPopupWindow.showUp(v);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: 删除pos=" + pos);
                String id = String.valueOf(totallist.get(pos).getId());
                deletevideo(id);
            }
        });

    }

    /**
     * Deletes a single preview by id. On the code "0000" it broadcasts the delete-success action,
     * reloads from page one and dismisses the popup opened by showdeleteview(), which must
     * therefore have run first.
     */
    private void deletevideo(String id) {
        String url = Constant.DELETEVIDEOPREVIEW;
        Log.d(TAG, "deletevideo: url=" + url + ",id=" + id);
        String json = "{\"previewId\":" + id + "}";
        OKHttpManager.getInstance(this).doPost(url, json, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: e=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: 删除视频=" + response);
                Bean bean = JsonUtil.fromJson(response, Bean.class);
                if (null != bean) {
                    String code = bean.getCode();
                    if ("0000".equals(code)) {
                        Intent intent = new Intent("com.iflytek.vrsp.video.ACTION_DELETE_SUCCESS");
                        sendBroadcast(intent);
                        refresh();

                        customPopupWindow.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Always fetches page one with 20 rows and, on success, replaces the whole list. This is also
     * the reset path after deletes and retries.
     */
    private void refresh() {
        String url = Constant.QUERYVIDEOPREVIEWS + "pageNo=1&pageSize=20";
        Log.d(TAG, "refresh: url=" + url);
        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, String response) {
                // The loading view is hidden as soon as any response arrives. Before parsing, the
                // selection and the delete label are reset, because positions in the old list
                // would be stale.
                hideloadingview();
                Log.d(TAG, "onResponse: 预览接口返回s=" + response);
                if (null == response) {
                    return;
                }
                if (null != mDeleteArray) {
                    mDeleteArray.clear();
                }
                mDeleteSize.setText("删除");
                mDeleteSize.setTextColor(getResources().getColor(R.color.Grey));
                PreViewViedeoBean bean = JsonUtil.fromJson(response, PreViewViedeoBean.class);
                if (null != bean) {
                    int totalCount = bean.getTotalCount();
                    Log.d(TAG, "onResponse: totalCount=" + totalCount);
                    String code = bean.getCode();
                    if ("0000".equals(code)) {
                        List<PreViewViedeoBean.ResultBean> list = bean.getResult();
                        if (list != null) {
                            hideemptyview();
                            mPreviewRecycleView.setVisibility(View.VISIBLE);
                            // Marks page one as loaded. initdata() recomputes the page number from
                            // the list size anyway.
                            pageNo = 2;
                            totallist.clear();
                            totallist.addAll(list);
                            // Fewer than 20 rows in total means one page holds everything, so
                            // pulling up is turned off. For example, 12 rows allow only pulling
                            // down, while 45 rows allow both directions.
                            if (totalCount < 20) {
                                hasWorks = false;
                                previewRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                hasWorks = true;
                                previewRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            previewVideoAdapter.notifyDataSetChanged();
                        } else {
                            showemptyview();
                        }
                        // An empty but non-null result also counts as empty; the grid is hidden
                        // until a later refresh brings rows.
                        if (list != null && list.size() == 0) {
                            Log.d(TAG, "onResponse:空空如也");
                            mPreviewRecycleView.setVisibility(View.GONE);
                            showemptyview();
                        }
                    }

                }
            }

            // The callback's completion hook hides the loading view and stops the pull animation
            // after the request ends.
            @Override
            public void onAfter() {
                super.onAfter();
                hideloadingview();
                previewRefreshGrid.onRefreshComplete();
            }
        });

    }

    /**
     * Loads the next page and appends it to the list. A list size that is not a multiple of 20, as
     * happens after deletes, leads to the current page being fetched again.
     */
    private void initdata() {
        // pageNo is the next page to fetch, worked out from the rows still held; rows of that page
        // already shown are skipped when it arrives.
        pageNo = totallist.size() / 20 + 1;
        // For example, 40 rows give page 3 with a skip of 0. After 3 of 20 rows are deleted, 17
        // rows give page 1 with a skip of 17, so only rows from index 17 of that reply are
        // appended.
        final int skip = totallist.size() % 20;
        String url = Constant.QUERYVIDEOPREVIEWS + "pageNo=" + pageNo + "&pageSize=20";
        Log.d(TAG, "refresh: url=" + url);

        OKHttpManager.getInstance(this).doGet(url, new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, String response) {
                hideloadingview();
                Log.d(TAG, "onResponse: 预览接口返回s=" + response);
                if (null == response) {
                    return;
                }
                PreViewViedeoBean bean = JsonUtil.fromJson(response, PreViewViedeoBean.class);
                if (null != bean) {
                    int totalCount = bean.getTotalCount();

                    String code = bean.getCode();
                    if ("0000".equals(code)) {
                        List<PreViewViedeoBean.ResultBean> list = bean.getResult();
                        if (list != null) {
                            float page = totalCount / (pageNo * 20);

                            Log.d(TAG, "onResponse: totalCount=" + totalCount);
                            // Math.min caps the skip at the reply's size. A reply shorter than the
                            // skip therefore appends nothing instead of throwing.
                            totallist.addAll(list.subList(Math.min(skip, list.size()), list.size()));

                            // Pulling up stays on only while the server total reaches the end of
                            // the page just fetched. For example, a total of 35 on page 2 (35 <
                            // 40) turns it off, and a total of 60 on page 2 keeps it on.
                            if (totalCount < pageNo * 20) {
                                Log.d(TAG, "onResponse:没有分页");
                                previewRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                Log.d(TAG, "onResponse: 有分页 ");
                                previewRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
                                pageNo++;
                            }

                            previewVideoAdapter.notifyDataSetChanged();
                        } else {
                            showemptyview();
                        }
                    }
                }
            }

            // The same completion handling as in refresh() ends the loading state and the pull
            // animation.
            @Override
            public void onAfter() {
                super.onAfter();
                hideloadingview();
                previewRefreshGrid.onRefreshComplete();
            }
        });
    }


    public void showemptyview() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    public void hideemptyview() {
        mEmptyView.setVisibility(View.GONE);
    }

    public void showloadingview() {
        mLoadView.setVisibility(View.VISIBLE);
        // The loading animation is a GIF loaded through Glide with the application context, so the
        // request is not tied to this activity's lifecycle.
        Glide.with(AbAppUtil.getApplication()).load(R.drawable.home_loading).asGif().into(mLoadImage);
    }

    public void hideloadingview() {
        mLoadView.setVisibility(View.GONE);
    }

    /**
     * The error view's visibility is changed only through this pair of helpers.
     */
    public void showerrorview() {
        mErrorView.setVisibility(View.VISIBLE);
    }

    public void hideerrorview() {
        mErrorView.setVisibility(View.GONE);
    }
}
