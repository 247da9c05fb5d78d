/*
 * Hosts the voice search screen. A SpeechSearchView shows the animation, prompts and recognized
 * text, while a MySpeechRecognition button drives recognition and reports back through the
 * listener methods here. Network changes from NetworkChangeObserver update the shown network
 * status and whether the button accepts presses. Text recognized under flag 5 is passed to
 * ActivityNavigator.openSearch; other flags only display it or show a toast. The window is set to
 * draw full screen before the base class creates the layout.
 */
package com.sysavik.speed.activities.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseTitleActivity;
import com.sysavik.speed.activities.search.speech.MySpeechRecognition;
import com.sysavik.speed.manager.NetworkStateManager;
import com.sysavik.speed.observer.NetworkChangeObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.StatusBarUtils;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.widget.SpeechSearchView;

//语音搜索界面
public class SpeechSearchActivity extends BaseTitleActivity implements
        MySpeechRecognition.RecognitionListener,
        NetworkChangeObserver.NetChangeListener,
        SpeechSearchView.OnClickBackListener {
    private MySpeechRecognition speechRecognition;
    private SpeechSearchView speechView;
    /**
     * Starts true and is changed only in onNetChange; it is passed to noNetwordStatus on each
     * recognition start and stop, and onNetChange uses it to set setisClick.
     */
    private boolean networkAvailable = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speech_search;
    }

    @Override
    protected void initContent() {
        setTitleVisibility(View.GONE);
    }

    @Override
    protected void initViews() {
        speechView = (SpeechSearchView) findViewById(R.id.speech_activity_layout);
        speechRecognition = (MySpeechRecognition)findViewById(R.id.speech_activity_layout_btn);
        speechView.setOnClickBackListener(this);
        speechRecognition.setOnCallbackForResultListener(this);
        // Presses are enabled up front; later network changes switch them on or off through
        // onNetChange.
        speechRecognition.setisClick(true);
        NetworkStateManager.getInstance().register(this);
        // Seeds the status display with the observer's current state, since the listener added
        // below only hears later changes.
        speechView.checkNetwordStatus(NetworkChangeObserver.getInstance().isNetConnected(), NetworkChangeObserver.getInstance().isWifi());
        NetworkChangeObserver.getInstance().addListener(this);
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();
        // Listeners are removed before the views are nulled, so a late network callback does not
        // reach onNetChange after its views are gone.
        NetworkChangeObserver.getInstance().removeListener(this);
        NetworkStateManager.getInstance().unregister(this);
        if(speechView != null) {
            speechView = null;
        }
        if(speechRecognition != null) {
            speechRecognition = null;
        }
    }

    @Override
    public void onRecognitionStart() {
        speechView.startAnimation();
        // The button is hidden while listening; onRecognitionStop shows it again and restores the
        // hold-to-speak prompt.
        speechRecognition.setVisibility(View.INVISIBLE);
        speechView.setBtnReminder("松开搜索");
        speechView.noNetwordStatus(networkAvailable);

    }

    @Override
    public void onRecognitionStop() {
        speechView.stopAnimation();
        speechRecognition.setVisibility(View.VISIBLE);
        speechView.setBtnReminder("长按说话");
        speechView.noNetwordStatus(networkAvailable);
    }

    @Override
    public void onCliclBackListener() {
        finish();
    }

    @Override
    public void onRecognitionResult(int flag,String inf) {
        // Empty or null text shows a prompt whatever the flag; non-empty text under any flag other
        // than 5, 2, 6 or 0 is ignored.
        if (!TextUtils.isEmpty(inf)) {
            if (flag==5){
                speechView.setSpeechResult(inf);
                ActivityNavigator.openSearch(this,inf, true);
            }else if (flag==2){
                speechView.setSpeechResult(inf);
            }else if (flag==6){
                speechView.setSpeechResult(inf);
            }else if (flag==0){
                ToastUtils.show(this, inf);
            }
        } else {
            speechView.setSpeechResult("请说点什么吧！");
        }
    }

    @Override
    public void onSpeechReminder(String message) {
        speechView.setSpeechReminder(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //强行背境全屏，在onCreate()之前加
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        super.onCreate(savedInstanceState);

        StatusBarUtils.setStatusBar(this,false);
    }

    @Override
    public void onNetChange(boolean isNetConnected, boolean isWifi) {
        networkAvailable=isNetConnected;
        speechRecognition.setisClick(networkAvailable);
        speechView.checkNetwordStatus(isNetConnected, isWifi);
    }

    @Override
    public String setPagerName() {
        return "语音搜索界面";
    }
}
