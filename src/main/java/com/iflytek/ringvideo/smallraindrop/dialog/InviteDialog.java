/*
 * Lets the user type an invite code and looks up its partner over HTTP once the trimmed code is
 * five characters long. Each edit clears the earlier partner and label, and a reply is applied
 * only if the field still holds the code it was requested for, so partnerId matches the current
 * text. The next button passes partnerId to the host only after a lookup has succeeded; the skip
 * button calls the host's other callback without any checks.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.bean.GetPartnerBean;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;
import com.iflytek.ringvideo.smallraindrop.http.OKHttpManager;
import com.iflytek.ringvideo.smallraindrop.utils.JsonUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 修改服务商的弹框: a 5-character invite code is looked up as it is typed; "next" hands on the
 * partner found, "skip" leaves the choice to the host.
 */
public class InviteDialog extends Dialog {
    private String TAG = "InviteDialog";
    private EditText mInviteCodeEt;
    private TextView mPartnerNameTv;
    /**
     * Null means there is no valid partner for the current code; only a successful lookup sets it,
     * and every edit clears it.
     */
    private String partnerId;
    private OnNexLisetener onNexLisetener;
    private OnJunpListener onJunpListener;

    public InviteDialog(@NonNull Context context) {
        super(context, R.style.WaitDialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_invite, null);
        mInviteCodeEt = (EditText) view.findViewById(R.id.invitecode_et);
        // With this cap, the trimmed length reaches 5 only when five non-space characters are
        // present, and that is when the lookup runs.
        mInviteCodeEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        mPartnerNameTv = (TextView) view.findViewById(R.id.partnername);
        mInviteCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A partner found for an earlier code no longer counts once the code changes.
                partnerId = null;
                mPartnerNameTv.setText("");
                // The code is trimmed, so " abcd" (5 characters) counts as 4 and triggers no
                // lookup.
                String code = s.toString().trim();
                // Every edit that leaves five characters sends a new request, even if the same
                // code is retyped.
                if (code.length() == 5) {
                    getpartner(code);
                }
            }
        });
        view.findViewById(R.id.nexttv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays enabled; when no partner has been found it only shows a toast.
                if (partnerId == null) {
                    Toast.makeText(getContext(), "请先输入正确的邀请码获取服务商信息", Toast.LENGTH_SHORT).show();
                } else if (onNexLisetener != null) {
                    onNexLisetener.nextlistener(partnerId);
                }
            }
        });
        view.findViewById(R.id.jumptv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onJunpListener != null) {
                    onJunpListener.jumpLIstener();
                }
            }
        });
        // The feature is requested before setContentView, which the platform requires.
        requestWindowFeature(1);
        super.setContentView(view);
    }

    private void getpartner(final String code) {
        // The code is appended to the base URL as it is, with no encoding.
        String inviteurl = Constant.GETPARTNER + code;
        Log.d(TAG, "getpartner:inviteurl= " + inviteurl);
        // The request is asynchronous, so the reply can arrive after further edits; that is why
        // the reply is checked against the current text.
        OKHttpManager.getInstance(getContext()).doGet(inviteurl, new StringCallback() {
            // A failed request leaves the label empty and partnerId null, so the next button keeps
            // refusing.
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(Call call, String response) {
                Log.d(TAG, "onResponse: content=" + response);
                // A reply for a code the user has since changed is dropped.
                if (!code.equals(mInviteCodeEt.getText().toString().trim())) {
                    return;
                }
                // A null parse result, a code other than 0000 or a missing result all fall to the
                // wrong-code branch.
                GetPartnerBean getPartnerBean = JsonUtil.fromJson(response, GetPartnerBean.class);
                if (getPartnerBean != null && "0000".equals(getPartnerBean.getCode()) && getPartnerBean.getResult() != null) {
                    // This line alone sets partnerId, and only after the stale-reply check, so the
                    // next button receives the id for the code on screen.
                    partnerId = getPartnerBean.getResult().getId();
                    mPartnerNameTv.setText("服务商:" + getPartnerBean.getResult().getName());
                    mPartnerNameTv.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                } else {
                    // partnerId stays null from the edit that started the lookup, so the next
                    // button keeps showing the toast.
                    mPartnerNameTv.setText("邀请码有误");
                    mPartnerNameTv.setTextColor(getContext().getResources().getColor(R.color.red));
                }
            }
        });
    }

    /**
     * Set this before the user taps next; until it is set, a found partner is not handed on.
     */
    public void setNexLisetener(OnNexLisetener onNexLisetener) {
        this.onNexLisetener = onNexLisetener;
    }

    public void setJunpListener(OnJunpListener onJunpListener) {
        this.onJunpListener = onJunpListener;
    }

    /**
     * Receives the id of the partner looked up for the current code; it is never null, because the
     * click handler checks first.
     */
    public interface OnNexLisetener {
        void nextlistener(String partnerId);
    }

    /**
     * Called on skip, whatever has been typed.
     */
    public interface OnJunpListener {
        void jumpLIstener();
    }
}
