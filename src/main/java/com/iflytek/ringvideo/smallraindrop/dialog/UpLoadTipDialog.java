/*
 * One-button notice dialog that shows the text held in Constant.vrsp_app_upload_qz_txt. It
 * dismisses itself when its confirm view is tapped and offers no callback.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.constant.Constant;

public class UpLoadTipDialog extends Dialog {

	private TextView mSureTv;
	private TextView mTiptv;
	public UpLoadTipDialog(@NonNull Context context) {
		super(context, R.style.WaitDialogStyle);
		setCustom();
	}

	private void setCustom() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_upload_tip, null);
		mSureTv = (TextView) view.findViewById(R.id.suretv);
		mTiptv = (TextView)view.findViewById(R.id.tiptv);
		// The constant is read once, at construction. A later change to it does not reach a dialog
		// that has already been built.
		mTiptv.setText(""+ Constant.vrsp_app_upload_qz_txt);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.setContentView(view);

		mSureTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});

	}
}
