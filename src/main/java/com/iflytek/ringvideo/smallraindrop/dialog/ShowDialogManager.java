/*
 * Builds and shows CommonDialog instances in a few fixed layouts. Each static method creates a new
 * dialog, sets its title, message and button texts with their listeners, and calls show at once.
 * Callers get no reference back, so any reaction to the dialog goes through the listeners.
 * Single-button variants pass an empty cancel text and a null listener in place of a second
 * button. The version and not-back variants use the CommonDialog constructor with a false second
 * argument. Some variants return without showing anything while the Activity is finishing, because
 * adding a dialog window for such an activity fails.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.IDialogOnClickListener;

public class ShowDialogManager {

	/**
	 * Uses the shared tips string as the title and the sure string on the confirm button. The
	 * message is passed to setTips as given.
	 */
	public static void showWarningDialog(Context mContext, String message, IDialogOnClickListener okOnClick) {
		CommonDialog dialog = new CommonDialog(mContext);
		dialog.setTitle(R.string.tips);
		dialog.setTips(message);
		dialog.setConfirmText(R.string.sure, okOnClick);
		dialog.setCancelText("", null);
		dialog.show();
	}

	/**
	 * setMsgBold is applied before any text is set, and the title is set to an empty string. Apart
	 * from the bold styling, this matches the titled String variant.
	 */
	public static void showNoTitleWarningDialogBold(Context mContext, String message, IDialogOnClickListener okOnClick) {
		CommonDialog dialog = new CommonDialog(mContext);
		dialog.setMsgBold();
		dialog.setTitle("");
		dialog.setTips(message);
		dialog.setConfirmText(R.string.sure, okOnClick);
		dialog.setCancelText("", null);
		dialog.show();
	}

	/**
	 * Same as the titled String overload, except that the message is a string resource id and is
	 * handed straight to setTips.
	 */
	public static void showWarningDialog(Context mContext, int message, IDialogOnClickListener okOnClick) {
		CommonDialog dialog = new CommonDialog(mContext);
		dialog.setTitle(R.string.tips);
		dialog.setTips(message);
		dialog.setConfirmText(R.string.sure, okOnClick);
		dialog.setCancelText("", null);
		dialog.show();
	}

	/**
	 * Resolves both resource ids to strings through the context, then delegates to the
	 * String/String overload. It therefore also gets that overload's finishing-activity check.
	 */
	public static void showWarningDialog(Context mContext, int message, int okbutton, IDialogOnClickListener okOnClick) {
		showWarningDialog(mContext, mContext.getString(message), mContext.getString(okbutton), okOnClick);
	}

	/**
	 * A Spanned message keeps its text styling in the tip view. Unlike the String/String overload,
	 * this variant has no finishing-activity check.
	 */
	public static void showWarningDialog(Context mContext, Spanned message, String okbutton, IDialogOnClickListener okOnClick) {
		CommonDialog dialog = new CommonDialog(mContext);
		dialog.setTitle("");
		dialog.setTips(message);
		dialog.setConfirmText(okbutton, okOnClick);
		dialog.setCancelText("", null);
		dialog.show();
	}

	public static void showWarningDialog(Context mContext, String message, String okbutton, IDialogOnClickListener okOnClick) {
		// The check runs only when the context is an Activity. Any other context goes straight on
		// to build and show the dialog.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		CommonDialog dialog = new CommonDialog(mContext);
		dialog.setTitle("");
		dialog.setTips(message);
		dialog.setConfirmText(okbutton, okOnClick);
		dialog.setCancelText("", null);
		dialog.show();
	}

	/**
	 * Resolves all four resource ids through the context, then delegates to the String overload,
	 * which has no finishing-activity check.
	 */
	public static void showDialog(Context mContext, int message, int title, int okbutton, int cancelBtn, IDialogOnClickListener okOnClick,
			IDialogOnClickListener cancelOnClick) {
		showDialog(mContext, mContext.getString(message), mContext.getString(title), mContext.getString(okbutton), mContext.getString(cancelBtn),
				okOnClick, cancelOnClick);
	}

	public static void showDialog(Context mContext, String message, String title, String okbutton, String cancelBtn, IDialogOnClickListener okOnClick,
			IDialogOnClickListener cancelOnClick) {
		CommonDialog dialog = new CommonDialog(mContext);
		dialog.setTitle(title);
		dialog.setTips(message);
		dialog.setConfirmText(okbutton, okOnClick);
		dialog.setCancelText(cancelBtn, cancelOnClick);
		dialog.show();
	}

	public static void showVersionDialog(Context mContext, String message, String title, String okbutton, String cancelBtn, IDialogOnClickListener okOnClick,
			IDialogOnClickListener cancelOnClick) {
		CommonDialog dialog = new CommonDialog(mContext,false);
		dialog.setTitle(title);
		// Touching outside does not close this dialog. Left alignment is applied after the texts
		// are set.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTips(message);
		dialog.setConfirmText(okbutton, okOnClick);
		dialog.setCancelText(cancelBtn, cancelOnClick);
		dialog.setTipViewAlignLeft();
		dialog.show();
	}



	/**
	 *  若Activity实例不存在，只show会报错误
		Unable to add window -- token android.os.BinderProxy@91630ae is not valid; is your activity running?

		原因：
		dialog对应的是一个windwo，它既不是View也不是某个控制器的一部分
	 */

	public static void showDialogNotBack(Context mContext, String message, String title, String okbutton, String cancelBtn, IDialogOnClickListener okOnClick,
						  IDialogOnClickListener cancelOnClick) {
		//若Activity实例不存在，只show会报错误
		if (((Activity)mContext).isFinishing()) {
			return;
		}
		// Reached only when the activity is still running. The context is cast to Activity without
		// a type check, so callers must pass an Activity.
		CommonDialog dialog = new CommonDialog(mContext,false);
		dialog.setTitle(title);
		dialog.setTips(message);
		dialog.setConfirmText(okbutton, okOnClick);
		dialog.setCancelText(cancelBtn, cancelOnClick);
		dialog.show();
	}

	/**
	 * Single-button form of the method above. It has the same precondition that the context is an
	 * Activity.
	 */
	public static void showDialogNotBack(Context mContext, String message, String okbutton, IDialogOnClickListener okOnClick) {
		if (((Activity)mContext).isFinishing()) {
			return;
		}
		CommonDialog dialog = new CommonDialog(mContext,false);
		dialog.setTitle("");
		dialog.setTips(message);
		dialog.setConfirmText(okbutton, okOnClick);
		dialog.setCancelText("", null);
		dialog.show();
	}

}
