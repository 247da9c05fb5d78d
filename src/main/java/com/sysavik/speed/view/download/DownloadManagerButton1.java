/*
 * Shows a download-manager shortcut: a 25dp icon and a 16dp red count badge built in code, which
 * opens the download manager when tapped. On creation, and whenever the SQLite observer reports a
 * record added, deleted or updated, it queries how many records sit in each of five download
 * states and chooses one of three looks. Observer callbacks only store the reported state and post
 * a message; the weakly held handler then runs the refresh on the thread that built the view.
 * mViewState remembers the current look so images are reset only on a change. Destroying the
 * activity unregisters the listener and drops pending messages.
 */
package com.sysavik.speed.view.download;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.SysaVikSqliteObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class DownloadManagerButton1 extends RelativeLayout implements SysaVikSqliteObserver.DataChangeListener, ActivityObserver.ActivityDestroyListener {
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_PAUSE = 2;
    private ImageView mImageView;
    private TextView mTextView;
    /**
     * The five counts start at -1 and are overwritten from the database before getCount is first
     * read.
     */
    private int mWaitCount = -1;
    private int mErrorCount = -1;
    private int mLoadingCount = -1;
    private int mPauseCount = -1;
    private int mOutOfMemoryCount = -1;
    /**
     * Starts at -1, matching none of the three states, so the first refresh always applies an
     * image and badge visibility.
     */
    private int mViewState = -1;

    public DownloadManagerButton1(Context context, AttributeSet attrs) {
        super(context, attrs);

        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mTextView = new TextView(context);
        mTextView.setBackgroundResource(R.drawable.download_red_drawable);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTextView.setTextColor(getResources().getColor(R.color.white));

        // Assigned before initView registers the listener, so the observer callbacks always find a
        // handler.
        mHandler = new DownloadManager1Handler(this);

        RelativeLayout.LayoutParams relativeLayoutParams = new LayoutParams(DensityUtils.dp2px
                (getContext(), 25), DensityUtils.dp2px(getContext(), 25));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mImageView.setLayoutParams(relativeLayoutParams);

        relativeLayoutParams = new LayoutParams(DensityUtils.dp2px(getContext(), 16),
                DensityUtils.dp2px(getContext(), 16));
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTextView.setLayoutParams(relativeLayoutParams);

        addView(mImageView);
        addView(mTextView);

        mImageView.setImageResource(R.mipmap.download_manager_button_default);

        initView();

    }

    private DownloadManager1Handler mHandler;
    /**
     * Last state reported through a callback, read by onUpdate to skip repeated progress reports.
     */
    private int mDownloadState;

    @Override
    public void onAdd(DownloadGameInfoBean bean) {
        mDownloadState = bean.getState();
        // Refreshes through the handler rather than directly, so the views are touched on the
        // handler's thread.
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public boolean contains(String collName) {
        // Answers true for every name passed in.
        return true;
    }

    @Override
    public void onDelete(DownloadGameInfoBean bean) {
        mDownloadState = bean.getState();
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onUpdate(DownloadGameInfoBean bean) {
        // a running download reporting progress again needs no refresh
        if (bean.getState() == DownloadManager.DOWNLOADING && (mDownloadState == DownloadManager.DOWNLOADING)) {
        } else {
            // Any other change, such as entering or leaving DOWNLOADING, records the state and
            // queues a refresh.
            mDownloadState = bean.getState();
            mHandler.sendEmptyMessage(0);
        }

    }

    private int getCount() {
        // Sums records in the five tracked states; for 2 downloading, 1 paused and 1 failed the
        // badge shows 4.
        return mWaitCount + mLoadingCount + mErrorCount + mOutOfMemoryCount +
                mPauseCount;
    }

    private int getDownloadWait() {
        List<DownloadGameInfoBean> infoBeans = ApkFileName.findByState(DownloadManager.TO_DOWNLOAD);
        // A null result from the query counts as zero records.
        return infoBeans != null ? infoBeans.size() : 0;
    }

    private int getDownloadingCount() {
        List<DownloadGameInfoBean> infoBeans = ApkFileName.findByState(DownloadManager.DOWNLOADING);

        return infoBeans != null ? infoBeans.size() : 0;
    }

    private int getErrorCount() {

        List<DownloadGameInfoBean> infoBeans = ApkFileName.findByState(DownloadManager.DOWNLOAD_ERROR);
        return infoBeans != null ? infoBeans.size() : 0;
    }

    private int getOutOfMemoryCount() {
        List<DownloadGameInfoBean> infoBeans = ApkFileName.findByState(DownloadManager.DOWNLOAD_MEMORY_OUT);
        if (infoBeans != null) {
            return infoBeans.size();
        }
        return 0;
    }

    private int getPauseCount() {
        List<DownloadGameInfoBean> infoBeans = ApkFileName.findByState(DownloadManager.DOWNLOAD_PAUSE);
        return infoBeans != null ? infoBeans.size() : 0;
    }

    public int getViewState() {
        return mViewState;
    }

    private void initView() {
        // Refreshes once at once so the badge matches the database before any change is reported.
        updateImageBackground();

        SysaVikSqliteObserver.getInstance().registerLitePalChangeListener(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the layout, not only the icon, opens the download manager
                // screen.
                ActivityNavigator.openDownloadManager(getContext(), 0, 0, "");
            }
        });
    }

    @Override
    public void onActivityDestory() {
        // Unregistering stops further callbacks; the handler is then emptied and released so
        // queued refreshes do not run.
        SysaVikSqliteObserver.getInstance().unregisterLitePalChangeListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private static class DownloadManager1Handler extends Handler {
        /**
         * Held weakly so queued messages do not keep a detached view alive; a collected view makes
         * the message a no-op.
         */
        private WeakReference<DownloadManagerButton1> mWeakReference;

        public DownloadManager1Handler(DownloadManagerButton1 view) {
            mWeakReference = new WeakReference<DownloadManagerButton1>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null && mWeakReference.get() != null) {
                mWeakReference.get().onHandleMessage(msg);
            }
        }
    }

    private void onHandleMessage(Message msg) {
        updateImageBackground();
    }

    /**
     * 下载有变化   修改页面
     */
    private void updateImageBackground() {
        // Five database queries run on every refresh, one per tracked state.
        mWaitCount = getDownloadWait();
        mErrorCount = getErrorCount();
        mLoadingCount = getDownloadingCount();
        mPauseCount = getPauseCount();
        mOutOfMemoryCount = getOutOfMemoryCount();

        int count = getCount();
        // No tracked downloads: default icon and hidden badge.
        if (count == 0) {
            if (mViewState != STATE_IDLE) {
                mImageView.setImageResource(R.mipmap.download_manager_button_default);
                mTextView.setVisibility(View.INVISIBLE);
            }
            mViewState = STATE_IDLE;
        } else if (mLoadingCount > 0) {
            if (mViewState != STATE_DOWNLOADING) {
                mImageView.setImageResource(R.drawable.download_manager_animation);

                // The cast requires the animation drawable resource to inflate to an
                // AnimationDrawable; it is started only when entering this state so a running
                // animation is not restarted.
                AnimationDrawable animationDrawable = ((AnimationDrawable) mImageView
                        .getDrawable());

                animationDrawable.start();
            }
            // Badge text is rewritten on every refresh because the total can change while the
            // state stays the same.
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(String.valueOf(count));
            mViewState = STATE_DOWNLOADING;
        } else {
            // Only waiting, paused, failed or out-of-space records remain, e.g. 2 failed shows the
            // default icon with badge 2.
            if (mViewState != STATE_PAUSE) {
                mImageView.setImageResource(R.mipmap.download_manager_button_default);
            }
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(String.valueOf(count));
            mViewState = STATE_PAUSE;
        }
    }
}
