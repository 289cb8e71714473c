/*
 * A progress dialog for a compose or submit task: the constructor inflates a layout holding a
 * RoundProgressView, a hint, a failure image and a bottom text, and the setters forward max and
 * current counts and colours to the progress view. composeStart puts the views in the running
 * state, and composeFail hides the hint, dismisses the dialog and shows a toast.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.view.RoundProgressView;

public class ComposeProgressDialog extends Dialog {

	private TextView cancelTv, hintTv;
	private RoundProgressView mProgressView;
	private ImageView failImg;
	public ComposeProgressDialog(Context context) {
		super(context, R.style.WaitDialogStyle);
		setCustomView();
	}

	private void setCustomView() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_compos_progress, null);
		cancelTv = (TextView) mView.findViewById(R.id.cancel_tv);
		hintTv = (TextView) mView.findViewById(R.id.submitorder_hint_tv);
		failImg = (ImageView) mView.findViewById(R.id.fail_img);
		mProgressView = (RoundProgressView) mView.findViewById(R.id.progress_view);
		mProgressView.setBackGroundColor(getContext().getResources().getColor(R.color.yellow));
		mProgressView.setProgressColor(getContext().getResources().getColor(R.color.yellow));
		// Must run before setContentView, since Android rejects window feature requests after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(mView);
	}

	/**
	 * The listener is attached to the bottom text, whose label is changed by composeStart and
	 * setBottomText.
	 */
	public void setOnNegativeListener(View.OnClickListener nclickListener) {
		cancelTv.setOnClickListener(nclickListener);
	}

	public void setMaxProgress(float max) {
		mProgressView.setMaxCount(max);
	}


	public void setCurrentProgress(float current) {
		mProgressView.setCurrentCount(current);
	}

	public void setBackGroundColor(int color) {
		mProgressView.setBackgroundColor(color);
	}


	public void setProgressColor(int color) {
		mProgressView.setProgressColor(color);
	}

	public void setBottomText(String text) {
		cancelTv.setText(text);
	}

	public void composeFail() {
		hintTv.setVisibility(View.GONE);
		dismiss();
		Toast.makeText(getContext(), "提交失败~", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Resets the views to the running state, clearing any shown failure image and restoring the
	 * hint.
	 */
	public void composeStart() {
		mProgressView.setVisibility(View.VISIBLE);
		failImg.setVisibility(View.GONE);
		hintTv.setVisibility(View.VISIBLE);
		setBottomText("取消");
	}
}
