/*
 * One image slot in an upload form. setFilePath shows the thumbnail and queues an ImageUploadTask
 * on the shared UploadThreadPool with this view as listener. The task's callbacks are posted to
 * the main thread. Each callback names its path and is dropped unless it matches the current
 * mFilePath, so a replaced image's old upload cannot overwrite the slot. After success getResId
 * and getResUrl return the server's result. Delete and replace taps only report the current path
 * to the host.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.network.upload.ImageFolderScanner;
import com.sysavik.speed.network.upload.ImageUploadTask;
import com.sysavik.speed.network.upload.UploadThreadPool;

/**
 * 一张待上传图片: 缩略图, 上传进度, 删除; 点图片换一张. 设置路径即开始上传
 */
public class UploadImageItemLayout extends FrameLayout implements ImageUploadTask.UploadListener {
    private ImageView mImage;
    private TextView mProgress;
    /**
     * mResId and mResUrl stay null until the upload of the current path succeeds.
     */
    private String mFilePath, mResId, mResUrl;
    private OnUploadImageItemListener mListener;
    /**
     * Bound to the main looper, so callbacks from upload threads can touch views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public UploadImageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.m_upload_image_item, this, true);
        mImage = (ImageView) findViewById(R.id.m_upload_image_item_image);
        mProgress = (TextView) findViewById(R.id.m_upload_image_item_progress);
        findViewById(R.id.m_upload_image_item_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelete(mFilePath);
                }
            }
        });
        mImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReplace(mFilePath);
                }
            }
        });
    }

    /** 显示图片并上传到 uploadUrl(相对 IMAGE_SERVER) */
    public void setFilePath(String uploadUrl, String path) {
        // Clears the previous result first, so a replaced image reads as not uploaded until its
        // own upload succeeds.
        mFilePath = path;
        mResId = null;
        mResUrl = null;
        new ImageFolderScanner(getContext()).loadThumbnail(mImage, path);
        // A new task is queued for every call; earlier tasks are not cancelled here, only ignored
        // through the path check.
        UploadThreadPool.getInstance().addTask(new ImageUploadTask(uploadUrl, path, this));
    }

    public String getFilePath() {
        return mFilePath;
    }

    public String getResId() {
        return mResId;
    }

    public String getResUrl() {
        return mResUrl;
    }

    public void setOnUploadImageItemListener(OnUploadImageItemListener listener) {
        mListener = listener;
    }

    /**
     * A null text hides the progress label; any other text shows it. Updates for a path other than
     * the current one are ignored.
     */
    private void show(final String path, final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(mFilePath)) {
                    mProgress.setVisibility(text == null ? GONE : VISIBLE);
                    mProgress.setText(text);
                }
            }
        });
    }

    @Override
    public void onPrepare(String path) {
        show(path, "等待上传");
    }

    @Override
    public void onStart(String path) {
        show(path, "0%");
    }

    @Override
    public void onProgress(String path, int progress) {
        show(path, progress + "%");
    }

    @Override
    public void onSucess(final String path, final String id, final String imgPath) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(mFilePath)) {
                    mResId = id;
                    mResUrl = imgPath;
                }
            }
        });
        show(path, null);
    }

    @Override
    public void onFail(String path) {
        // Failure and error look the same, and the result stays null, so getResId shows the image
        // is not uploaded.
        show(path, "上传失败");
    }

    @Override
    public void onError(String path, String message) {
        show(path, "上传失败");
    }

    @Override
    public boolean contains(String path) {
        return path.equals(mFilePath);
    }

    public interface OnUploadImageItemListener {
        void onDelete(String path);

        void onReplace(String path);
    }
}
