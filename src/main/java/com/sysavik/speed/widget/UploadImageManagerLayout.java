/*
 * Manages up to nine image items in a FlowLayout, with an add tile kept as the last child.
 * addImages inflates one item per path in front of the tile and appends the paths to mImgList,
 * which mirrors the items in order. On delete, the item listener removes the item. On replace, it
 * records the item's path and opens the picker for one image, and the caller then passes the
 * chosen file to replaceImage. isAllUploaded gathers each item's resource id and URL into the
 * lists returned by getResIds and getResUrls.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class UploadImageManagerLayout extends LinearLayout {

    private FlowLayout mFlowLayout;
    private ArrayList<String> mImgList = new ArrayList<>();
    private View mAddView;
    private ImageView mIcon;

    private ArrayList<String> mResIds = new ArrayList<>();
    private ArrayList<String> mResUrls = new ArrayList<>();
    private String mReplacePath;
    private String mUrl;

    private UploadImageItemLayout.OnUploadImageItemListener mOnUploadImageItemListener = new UploadImageItemLayout.OnUploadImageItemListener() {
        @Override
        public void onDelete(String path) {
            // remove takes out only the first equal path, and checkRemoveView likewise finds the
            // first matching item, so duplicate paths are deleted one per call.
            mImgList.remove(path);
            if (mImgList.size() >= 9) {
                mAddView.setVisibility(GONE);
            } else {
                mAddView.setVisibility(VISIBLE);
            }

            View childAt = checkRemoveView(path);
            if (childAt != null) {
                mFlowLayout.removeView(childAt);
            }
        }

        @Override
        public void onReplace(String path) {
            mReplacePath = path;
            // Requests exactly one image, under a different request code from the add tile's. The
            // context must be an Activity for the cast.
            ActivityNavigator.startImgFileListForResult((Activity) getContext(), 60818, 1);
        }
    };


    public UploadImageManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the first UploadImageItemLayout whose file path equals path, or null. The add tile
     * is skipped by the instanceof check.
     */
    private View checkRemoveView(String path) {
        View childAt = null;
        for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
            if (mFlowLayout.getChildAt(i) instanceof UploadImageItemLayout) {
                if (((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getFilePath().equals(path)) {
                    childAt = mFlowLayout.getChildAt(i);
                    break;
                }
            }
        }
        return childAt;
    }

    public void addImages(String url, List<String> imgs) {
        mUrl = url;
        if (imgs != null) {
            for (int i = 0; i < imgs.size(); i++) {
                UploadImageItemLayout uploadImageItemLayout = (UploadImageItemLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_upload_image_layout, mFlowLayout, false);
                uploadImageItemLayout.setFilePath(url, imgs.get(i));
                uploadImageItemLayout.setOnUploadImageItemListener(mOnUploadImageItemListener);
                // mImgList is only extended after the loop, so index size + i places the new items
                // in sequence right before the add tile. With two images present, three new ones
                // go to 2, 3 and 4, and the tile moves to 5.
                mFlowLayout.addView(uploadImageItemLayout, mImgList.size() + i);
            }

            mImgList.addAll(imgs);

            if (mImgList.size() >= 9) {
                mAddView.setVisibility(GONE);
            } else {
                mAddView.setVisibility(VISIBLE);
                // The remaining count is read at click time, so with four images the picker is
                // asked for five.
                mAddView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //打开图片选择
                        ActivityNavigator.startImgFileListForResult((Activity) getContext(), 60817, 9 - mImgList.size());
                    }
                });
            }
        }
    }

    public ArrayList<String> getResIds() {
        return mResIds;
    }

    public ArrayList<String> getResUrls() {
        return mResUrls;
    }

    public boolean hasImage() {
        return mImgList.size() > 0;
    }

    public boolean isAllUploaded() {
        // Returns false at the first item without a resource id, leaving the lists partly filled.
        // With no items at all, it also returns false.
        mResIds.clear();
        mResUrls.clear();
        for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
            if (mFlowLayout.getChildAt(i) instanceof UploadImageItemLayout) {
                if (TextUtils.isEmpty(((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getResId())) {
                    return false;
                }
                mResIds.add(((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getResId());
                mResUrls.add(((UploadImageItemLayout) mFlowLayout.getChildAt(i)).getResUrl());
            }
        }
        return mResIds.size() != 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFlowLayout = (FlowLayout) findViewById(R.id.layout_upload_image_manager_flowlayout);
        mAddView = LayoutInflater.from(getContext()).inflate(R.layout.layout_add_image, mFlowLayout, false);
        mIcon = (ImageView) mAddView.findViewById(R.id.layout_add_image_button);
        mFlowLayout.addView(mAddView);
    }

    public void replaceImage(String filePath) {
        if (!TextUtils.isEmpty(mReplacePath)) {
            ((UploadImageItemLayout)checkRemoveView(mReplacePath)).setFilePath(mUrl, filePath);
            // The list entry at the position of the replaced path takes the new path, keeping
            // mImgList in step with the items.
            mImgList.set(mImgList.indexOf(mReplacePath), filePath);
        }
    }

    public void setBgIcon (int id){
        mIcon.setImageResource(id);
    }
}
