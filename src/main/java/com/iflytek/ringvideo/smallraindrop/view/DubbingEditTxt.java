/*
 * Inflates a layout with the text field and a tag view into itself. A tap on the tag hands the
 * current text, the stored speaker number and the rate to a DubbingViewManager preview. setDubbing
 * should come before any tap, since the two fields start as null and 0 and are read only at tap
 * time.
 */
package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;
import com.iflytek.ringvideo.smallraindrop.manager.DubbingDownloadManager;
import com.iflytek.ringvideo.smallraindrop.manager.DubbingViewManager;

/**
 * 配音文本输入框
 * The text field of a material row (inner EditText R.id.input). The row that the dubbing voice
 * reads (istts true) shows a "配音" mark; a tap on it plays the text in the anchor's voice at the
 * speed given by setDubbing.
 */
public class DubbingEditTxt extends LinearLayout {
    private EditText mEditText;
    private TextView mTtsTag;
    private String mSpeakNo;
    private int mSpeakRate;
    private DubbingViewManager mDubbingViewManager;

    public DubbingEditTxt(Context context) {
        this(context, null);
    }

    public DubbingEditTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_dubbing_edittxt, this, true);
        mEditText = (EditText) findViewById(R.id.input);
        mTtsTag = (TextView) findViewById(R.id.ttstag);
        mTtsTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager is built on the first tap and reused for every later one.
                if (mDubbingViewManager == null) {
                    mDubbingViewManager = new DubbingViewManager();
                }
                // The text is read at the moment of the tap, so edits made after setDubbing are
                // what gets previewed. This view's hashCode is passed as the last argument.
                mDubbingViewManager.ttsPreview(getContext(), mEditText.getText().toString(), false, true, null, null, null,
                        new DubbingDownloadManager.DownloadBean(mSpeakNo, mSpeakRate), DubbingEditTxt.this.hashCode());
            }
        });
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setDubbing(String speakNo, int speakRate) {
        mSpeakNo = speakNo;
        mSpeakRate = speakRate;
    }

    /**
     * GONE rather than INVISIBLE, so a row that is not dubbed keeps no space for the tag.
     */
    public void istts(boolean isTts) {
        mTtsTag.setVisibility(isTts ? VISIBLE : GONE);
    }
}
