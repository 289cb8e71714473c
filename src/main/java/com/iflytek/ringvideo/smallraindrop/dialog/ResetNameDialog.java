/*
 * Rename dialog. The constructor builds an untitled window with an EditText limited to 20 chars,
 * stores the name it was given, and wires the events. A text watcher deletes the character just
 * typed when isEmojiCharacter flags it. Confirm rejects empty text, closes the dialog when the
 * network is down, and otherwise passes the trimmed text to OnRenameClickListener. Cancel clears
 * the field and closes the dialog.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;

/**
 * 重命名的弹框
 */

public class ResetNameDialog extends Dialog {
    private String TAG = "ResetNameDialog";
    private EditText mResetNameEt;
    private TextView mConfirm;
    private TextView mCancel;
    /**
     * This holds the constructor's name argument. It is not written into the EditText here, so the
     * field starts with whatever the layout defines.
     */
    String originalName;

    private OnRenameClickListener listener;

    public ResetNameDialog(@NonNull Context context, String name) {
        super(context, R.style.WaitDialogStyle);
        setCustomView();
        //保存修改前的名字
        originalName = name;
        setEventListener();
    }

    //初始化显示内容
    private void setCustomView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_retname, null);

        mResetNameEt = (EditText) inflate.findViewById(R.id.resetnameet);
        mConfirm = (TextView) inflate.findViewById(R.id.confirm);
        mCancel = (TextView) inflate.findViewById(R.id.cancel);
        // LengthFilter counts UTF-16 units, so typed or pasted text is cut at 20 units.
        mResetNameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        //去掉dialog的标题，需要在setContentView()之前调用
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(inflate);
        Window window = getWindow();
        //当软键盘出现时，主动推动视图以方便用户输入
        window.setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setRenameListener(OnRenameClickListener listener) {
        this.listener = listener;
    }

    private void setEventListener() {
        mResetNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The checked character is the one just before the cursor, normally the last one
                // typed. For example, after typing a third char the cursor is at 3 and index is 2.
                // An empty field gives -1, which is skipped.
                int index = mResetNameEt.getSelectionStart() - 1;

                if (index >= 0) {
                    // Only this one character is examined per change. In a paste of several chars,
                    // only the one next to the cursor is tested.
                    char customEditChar = editable.charAt(index);
                    if (isEmojiCharacter(customEditChar)) {  //判断是否是表情，
                        // Deleting edits the text again, so this watcher runs once more for the
                        // new cursor position.
                        mResetNameEt.getText().delete(index, index + 1);
                        Toast.makeText(getContext(), "不支持输入表情哦~", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String resestName = mResetNameEt.getText().toString();
                // This check runs on the raw text before any trimming.
                if (resestName.isEmpty()) {
                    Toast.makeText(getContext(), "名字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (!AbAppUtil.isNetworkAvailable(getContext())) {
                        // Offline, the dialog is closed before the toast, and the listener is not
                        // called.
                        ResetNameDialog.this.dismiss();
                        Toast.makeText(getContext(), "网络有问题，请检查后重试", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        String rename = mResetNameEt.getText().toString().trim();
                        // This path leaves the dialog open; closing it after a rename is left to
                        // whoever handles the callback.
                        if (listener != null) {
                            listener.onRenameClick(rename);
                        }
                    }
                }
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is cleared so the next show starts empty.
                mResetNameEt.getText().clear();
                ResetNameDialog.this.dismiss();
            }
        });
    }

    public interface OnRenameClickListener {
        /**
         * 点击重命名的点击事件
         */
        void onRenameClick(String rename);

    }

    /**
     * 判断是否是表情
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Returns true for any char outside the listed ranges. That covers control chars other
        // than tab, LF and CR (0x1F gives true), 0xFFFE and 0xFFFF, and the surrogate range
        // 0xD800–0xDFFF that each half of a supplementary character such as most emoji falls into.
        // 'A' (0x41) gives false.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF)));
    }

}
