/*
 * A two-button message dialog built on BaseDialog: initViews binds the title, message, custom-view
 * container and both buttons from getLayoutId's layout, the setters fill them, and onCreate then
 * hides whatever was left empty. Callers set the title, tips or a tips view, and the button texts
 * with listeners before the first show, because onCreate reads that state then. A click on either
 * button or on its surrounding layout goes through one shared listener that reports which button
 * was pressed and dismisses the dialog.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.IDialogOnClickListener;

public class CommonDialog extends BaseDialog {

	protected Button confirmBtn;

	protected Button cancelBtn;
	protected RelativeLayout confirmLayout;
	protected RelativeLayout cancelLayout;

	protected TextView tipsTv;
	protected TextView titleTv;

	protected FrameLayout container;

	protected IDialogOnClickListener confirmListener;
	protected IDialogOnClickListener cancelListener;
	
	
	public void setMsgBold(){
		tipsTv.getPaint().setFakeBoldText(true);
	}

	public CommonDialog(Context activity, int theme) {
		super(activity, theme);
		getWindow().setWindowAnimations(R.style.popdialogWindowAnim);
	}

	public CommonDialog(Context activity) {
		this(activity, R.style.TransparentDialog);
	}

	/**
	 * Stores the flag in the inherited field and also passes it to setCanceledOnTouchOutside, so
	 * both hold the same value.
	 */
	public CommonDialog(Context activity, boolean cancelable) {
		this(activity, R.style.TransparentDialog);
		this.canceledOnTouchOutside = cancelable;
		this.setCanceledOnTouchOutside(cancelable);
	}

	public CommonDialog(Context activity, double ratio) {
		this(activity, R.style.TransparentDialog);
		this.widthRatio = ratio;
	}

	/**
	 * Runs after initViews has bound the views, since it dereferences them. A custom view added
	 * through setTipsView replaces the plain message. An empty cancel text removes the cancel
	 * button and its layout and pads the confirm layout by 30 px on each side, leaving a single
	 * button. An empty title is hidden.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (container.getChildCount() > 0) {
			tipsTv.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(cancelBtn.getText().toString())) {
			cancelBtn.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
			confirmLayout.setPadding(30, 0, 30, 0);
		}
		if (TextUtils.isEmpty(titleTv.getText().toString())) {
			titleTv.setVisibility(View.GONE);
		}
		
	}


	/**
	 * Reports code 0 for the confirm button and 1 for the cancel button to the matching listener
	 * when one is set. Clicks on confirmLayout or cancelLayout match neither button, so they
	 * dismiss without calling a listener; every click dismisses.
	 */
	protected View.OnClickListener createClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 0 = confirm button, 1 = cancel button
				if (v == confirmBtn) {
					if (confirmListener != null) {
						confirmListener.onClick(v, 0);
					}
				} else if (v == cancelBtn) {
					if (cancelListener != null) {
						cancelListener.onClick(v, 1);
					}
				}
				CommonDialog.this.dismiss();
			}

		};
	}

	@Override
	public void setTitle(CharSequence title) {
		titleTv.setText(title);
	}

	@Override
	public void setTitle(int title) {
		titleTv.setText(title);
	}

	/**
	 * Makes the confirm button visible again, undoing any earlier hiding, and stores the listener
	 * that is invoked with code 0.
	 */
	public void setConfirmText(String text, IDialogOnClickListener onClick) {
		confirmBtn.setVisibility(View.VISIBLE);
		confirmBtn.setText(text);
		confirmListener = onClick;
	}

	public void setConfirmText(int text, IDialogOnClickListener onClick) {
		confirmBtn.setVisibility(View.VISIBLE);
		confirmBtn.setText(text);
		confirmListener = onClick;
	}

	/**
	 * The cancel text decides visibility in onCreate: leaving it empty hides the whole cancel
	 * side.
	 */
	public void setCancelText(String text, IDialogOnClickListener onClick) {
		cancelBtn.setText(text);
		cancelListener = onClick;
	}

	public void setCancelText(int text, IDialogOnClickListener onClick) {
		cancelBtn.setText(text);
		cancelListener = onClick;
	}

	public void setTips(String tips) {
		tipsTv.setText(tips);
	}

	public void setTips(Spanned tips) {
		tipsTv.setText(tips);
	}

	public void setTips(int tips) {
		tipsTv.setText(tips);
	}

	/**
	 * Views accumulate in the container; onCreate shows the container instead of tipsTv when it
	 * has at least one child.
	 */
	public void setTipsView(View view) {
		container.addView(view);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_dialog_layout;
	}

	public void setTipViewAlignLeft(){
		tipsTv.setGravity(Gravity.LEFT);
	}
	
	@Override
	protected void initViews(View view) {
		titleTv = (TextView) view.findViewById(R.id.dialog_title);
		tipsTv = (TextView) view.findViewById(R.id.dialog_tips);
		container = (FrameLayout) view.findViewById(R.id.container);
		confirmBtn = (Button) view.findViewById(R.id.dialog_confirm);
		cancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
		confirmLayout = (RelativeLayout) view.findViewById(R.id.dialog_confirmlayout);
		cancelLayout = (RelativeLayout) view.findViewById(R.id.dialog_cancellayout);
		confirmBtn.setOnClickListener(createClickListener());
		cancelBtn.setOnClickListener(createClickListener());
		confirmLayout.setOnClickListener(createClickListener());
		cancelLayout.setOnClickListener(createClickListener());
	}

	public void updateTips(String text) {
		tipsTv.setText(text);
	}

	public void updateTips(Spanned tips) {
		tipsTv.setText(tips);
	}

	public void setConfirmVisibility(int visibility) {
		confirmBtn.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		// Skip showing when the owning activity is already finishing
		if (getContext() instanceof Activity) {
			if (!((Activity) (getContext())).isFinishing()) {
				super.show();
			}
		} else {
			super.show();
		}
	}
}
