package com.iflytek.ringvideo.smallraindrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringvideo.smallraindrop.R;

/**
 * 配音文本输入框
 * The text field of a material row (inner EditText R.id.input). The row that the dubbing voice
 * reads (istts true) shows a "配音" mark; setDubbing gives it the anchor and speed it is read with.
 */
public class DubbingEditTxt extends LinearLayout {
    private EditText mEditText;
    private TextView mTtsTag;
    private String mSpeakNo;
    private int mSpeakRate;

    public DubbingEditTxt(Context context) {
        this(context, null);
    }

    public DubbingEditTxt(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_dubbing_edittxt, this, true);
        mEditText = (EditText) findViewById(R.id.input);
        mTtsTag = (TextView) findViewById(R.id.ttstag);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setDubbing(String speakNo, int speakRate) {
        mSpeakNo = speakNo;
        mSpeakRate = speakRate;
    }

    public void istts(boolean isTts) {
        mTtsTag.setVisibility(isTts ? VISIBLE : GONE);
    }
}
