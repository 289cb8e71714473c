/*
 * A dialog that lets the user pick a cover image and enter a work name before paying. Taps on the
 * cover image or on the change-cover text go to one OnViewClickListener. The pay button goes to
 * OnPayListener only when the name is non-empty and AbAppUtil.isFastClick() returns false. Callers
 * push the chosen cover back with setCover and read the name with getRenameEt.
 */
package com.iflytek.ringvideo.smallraindrop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.listener.OnViewClickListener;
import com.iflytek.ringvideo.smallraindrop.utils.AbAppUtil;

public class CoverAndNameDialog extends Dialog {

	private TextView mGoPay, mSetoverTv, mChangeCoverTv;
	private EditText mRenameEt;
	private OnViewClickListener onViewClickListener;
	private OnPayListener mPaylitener;
	private ImageView mCoverImage, mAddImage;

	public CoverAndNameDialog(@NonNull Context context) {
		super(context, R.style.PayWaitDialogStyle);
		setCustom();
	}

	private void setCustom() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cover_and_name, null);
		mCoverImage = (ImageView) view.findViewById(R.id.coverimage);
		mAddImage = (ImageView) view.findViewById(R.id.add);
		mSetoverTv = (TextView) view.findViewById(R.id.setcovertv);
		mChangeCoverTv = (TextView) view.findViewById(R.id.changecovertv);
		mRenameEt = (EditText) view.findViewById(R.id.rename);
		// Caps the name at 20 characters, including pasted text.
		mRenameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		mGoPay = (TextView) view.findViewById(R.id.gopay);
		mCoverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onViewClickListener != null) {
					onViewClickListener.onClick();
				}
			}
		});

		mChangeCoverTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onViewClickListener != null) {
					onViewClickListener.onClick();
				}
			}
		});
		mGoPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AbAppUtil.isFastClick()) {
					// An empty name shows a toast and skips the pay listener, so getRenameEt
					// returns non-null whenever that listener runs.
					if (TextUtils.isEmpty(mRenameEt.getText().toString())) {
						Toast.makeText(getContext(), "作品名不能为空", Toast.LENGTH_SHORT).show();
					} else {
						if (mPaylitener != null) {
							mPaylitener.OnPayListener();
						}
					}
				}
			}
		});
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(view);
		// Pans the window when the soft keyboard opens so the name field stays in view.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Loads the Uri's file path with both Glide caches skipped, so a new image written at an
	 * earlier path is read again rather than served from cache. The change-cover text stays shown
	 * from then on.
	 */
	public void setCover(Uri path) {
		mChangeCoverTv.setVisibility(View.VISIBLE);
		Glide.with(getContext()).load(path.getPath()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(mCoverImage);
	}

	/**
	 * Returns null instead of an empty string when nothing has been typed.
	 */
	public String getRenameEt() {
		return TextUtils.isEmpty(mRenameEt.getText().toString()) ? null : mRenameEt.getText().toString();
	}

	/**
	 * true shows the add icon and its prompt text; false hides both.
	 */
	public void setaddgone(boolean b) {
		if (b) {
			mAddImage.setVisibility(View.VISIBLE);
			mSetoverTv.setVisibility(View.VISIBLE);
		} else {
			mAddImage.setVisibility(View.GONE);
			mSetoverTv.setVisibility(View.GONE);
		}
	}


	/**
	 * Concatenating with an empty string turns a null argument into the text "null".
	 */
	public void setRename(String tv) {
		mRenameEt.setText(tv + "");
		mRenameEt.setTextColor(getContext().getResources().getColor(R.color.contacttel));
	}

	public void setSetCoverListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	public void setPayListener(OnPayListener mPaylitener) {
		this.mPaylitener = mPaylitener;
	}

	public interface OnPayListener {
		void OnPayListener();
	}
}
