/*
 * The voice search screen, inflated from m_speech_search_view. It shows the recognized text, a
 * prompt and a button hint, a network status line and a pulsing wave while recording. The host
 * drives it: it reports network state through checkNetwordStatus, starts and stops the wave around
 * recording, and sets the texts. A back tap is forwarded to OnClickBackListener when one is set.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;

/**
 * 语音搜索界面: 返回, 识别结果, 提示语, 网络状态, 录音时的波纹
 */
public class SpeechSearchView extends RelativeLayout {
    private TextView mResult, mReminder, mBtnReminder, mNetwork;
    private View mWave;
    private OnClickBackListener mBackListener;

    public SpeechSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.m_speech_search_view, this, true);
        mResult = (TextView) findViewById(R.id.m_speech_result);
        mReminder = (TextView) findViewById(R.id.m_speech_reminder);
        mBtnReminder = (TextView) findViewById(R.id.m_speech_btn_reminder);
        mNetwork = (TextView) findViewById(R.id.m_speech_network);
        mWave = findViewById(R.id.m_speech_wave);
        // The back button has no field; it only forwards the tap to the host's listener.
        findViewById(R.id.m_speech_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackListener != null) {
                    mBackListener.onCliclBackListener();
                }
            }
        });
    }

    public void setOnClickBackListener(OnClickBackListener listener) {
        mBackListener = listener;
    }

    /**
     * Three outcomes: offline shows the no-network text, Wi-Fi hides the line, and mobile data
     * shows the mobile-network text. The order matters, because the second step overwrites what
     * noNetwordStatus set.
     */
    public void checkNetwordStatus(boolean isNetConnected, boolean isWifi) {
        noNetwordStatus(isNetConnected);
        if (isNetConnected && !isWifi) {
            mNetwork.setVisibility(VISIBLE);
            mNetwork.setText("当前使用移动网络");
        }
    }

    /** 没有网络时提示, 录音按钮不可用 */
    public void noNetwordStatus(boolean isNetConnected) {
        // The text is set even when the line is hidden, so it is ready if the line is shown later.
        mNetwork.setVisibility(isNetConnected ? GONE : VISIBLE);
        mNetwork.setText("网络不可用，请检查网络设置");
    }

    public void startAnimation() {
        // Scales the wave from 1 to 1.3 around its center. With REVERSE and INFINITE repeat, one
        // pulse out and back takes 1000ms until stopAnimation.
        ScaleAnimation animation = new ScaleAnimation(1f, 1.3f, 1f, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        mWave.setVisibility(VISIBLE);
        mWave.startAnimation(animation);
    }

    public void stopAnimation() {
        mWave.clearAnimation();
        // INVISIBLE rather than GONE keeps the wave's space, so the layout does not shift when
        // recording stops.
        mWave.setVisibility(INVISIBLE);
    }

    public void setBtnReminder(String text) {
        mBtnReminder.setText(text);
    }

    public void setSpeechResult(String text) {
        mResult.setText(text);
    }

    public void setSpeechReminder(String text) {
        mReminder.setText(text);
    }

    public interface OnClickBackListener {
        void onCliclBackListener();
    }
}
