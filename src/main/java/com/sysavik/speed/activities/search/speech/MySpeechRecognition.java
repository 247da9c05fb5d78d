/*
 * Press-and-hold TextView built on the platform SpeechRecognizer. ACTION_DOWN lazily creates the
 * recognizer and starts free-form "zh-CN" recognition with partial results turned on. Releasing or
 * cancelling stops listening and reports onRecognitionStop. Recognizer events are mapped onto the
 * nested RecognitionListener: status prompts go to onSpeechReminder, and text goes to
 * onRecognitionResult with flag 5 for final, 2 for partial and 0 for an error message. The
 * recognizer is destroyed when the view is detached and created again on the next press.
 */
package com.sysavik.speed.activities.search.speech;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 按住说话的按钮: 按下开始识别(系统的 SpeechRecognizer), 松开结束. 结果回调:
 * flag 5 最终结果, 2 中间结果, 0 出错(文字为原因)
 */
public class MySpeechRecognition extends TextView implements android.speech.RecognitionListener {
    private RecognitionListener mListener;
    private SpeechRecognizer mRecognizer;
    /**
     * When false, touches are not consumed at all and the view is disabled.
     */
    private boolean mIsClick = true;

    public MySpeechRecognition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCallbackForResultListener(RecognitionListener listener) {
        mListener = listener;
    }

    /** 是否可以录音(没有网络时不可以) */
    public void setisClick(boolean isClick) {
        mIsClick = isClick;
        setEnabled(isClick);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsClick) {
            // Leaving ACTION_DOWN unconsumed means the rest of that gesture is not delivered here,
            // so no stop is reported either.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                // DOWN must be consumed, or the later UP or CANCEL never arrives to stop
                // listening.
                return true;
            case MotionEvent.ACTION_UP:
            // CANCEL is handled like a release, so listening also stops when a parent takes over
            // the gesture.
            case MotionEvent.ACTION_CANCEL:
                if (mRecognizer != null) {
                    mRecognizer.stopListening();
                }
                if (mListener != null) {
                    mListener.onRecognitionStop();
                }
                return true;
            default:
                // Moves and other actions are consumed without doing anything.
                return true;
        }
    }

    private void start() {
        if (mRecognizer == null) {
            // Created once and reused across presses, with this view as its listener.
            mRecognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
            mRecognizer.setRecognitionListener(this);
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        // Partial results are requested so that onPartialResults can send flag 2 updates.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        mRecognizer.startListening(intent);
        if (mListener != null) {
            mListener.onRecognitionStart();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRecognizer != null) {
            // The recognizer is released on detach and the field is set to null, so the next start
            // creates a fresh one.
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    private static String first(Bundle results) {
        ArrayList<String> list = results == null ? null
                : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // Returns the top candidate, or "" when the bundle is null, the key is missing, or the
        // list is empty.
        return list == null || list.isEmpty() ? "" : list.get(0);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (mListener != null) {
            mListener.onSpeechReminder("请说话…");
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        if (mListener != null) {
            mListener.onSpeechReminder("正在聆听…");
        }
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        if (mListener != null) {
            mListener.onSpeechReminder("正在识别…");
        }
    }

    @Override
    public void onError(int error) {
        if (mListener == null) {
            return;
        }
        // No match and speech timeout are reported as a final result with empty text rather than
        // as an error; for example, silence gives (5, "").
        if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
            mListener.onRecognitionResult(5, "");
        } else if (error == SpeechRecognizer.ERROR_NETWORK || error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT) {
            mListener.onRecognitionResult(0, "网络不可用，请检查网络设置");
        } else {
            // Other codes are shown with their number in the message, for example "语音识别出错(3)".
            mListener.onRecognitionResult(0, "语音识别出错(" + error + ")");
        }
    }

    @Override
    public void onResults(Bundle results) {
        if (mListener != null) {
            // The final text may be "" when the recognizer returned no candidates.
            mListener.onRecognitionResult(5, first(results));
        }
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        String text = first(partialResults);
        // Empty partial results are skipped, so a flag 2 callback always carries text.
        if (mListener != null && text.length() > 0) {
            mListener.onRecognitionResult(2, text);
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    public interface RecognitionListener {
        void onRecognitionStart();

        void onRecognitionStop();

        void onRecognitionResult(int flag, String text);

        void onSpeechReminder(String message);
    }
}
