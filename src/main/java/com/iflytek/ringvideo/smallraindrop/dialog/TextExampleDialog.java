/*
 * Shows a title and an example text in a dialog without a title bar, and reports taps on its
 * confirm view through an optional OnSureClick callback. Each constructor inflates and wires the
 * layout, so showtitle and showtext can be called before show.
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

public class TextExampleDialog extends Dialog {

	/**
	 * Stays null until setOnSureClick is called. The click handler checks for null, so taps before
	 * then do nothing.
	 */
	private OnSureClick onSureClick;

	private TextView title;
	private TextView exampletext;
	private TextView surespeak;


	public TextExampleDialog(@NonNull Context context) {
		super(context, R.style.WaitDialogStyle);
		setContent();
	}

	public TextExampleDialog(@NonNull Context context, int themeResId) {
		super(context, themeResId);
		setContent();
	}

	private void setContent() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text_example, null);
		title = (TextView) view.findViewById(R.id.title);
		exampletext = (TextView) view.findViewById(R.id.exampletext);
		surespeak = (TextView) view.findViewById(R.id.surespeak);

		// Must run before setContentView, because a window feature cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.setContentView(view);

		surespeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if( null != onSureClick){
					onSureClick.onSureText();
				}
			}
		});
	}

	public void setOnSureClick(OnSureClick onSureClick) {
		this.onSureClick = onSureClick;
	}

	public interface OnSureClick{
		public void onSureText();
	}

	/**
	 * Concatenating with an empty string turns a null argument into the literal text "null"
	 * instead of throwing.
	 */
	public void showtitle(String mtitle){
		title.setText(""+mtitle);
	}

	public void showtext(String mexample){
		exampletext.setText(""+mexample);
	}

}
