/*
 * Wraps a text field and a "more" arrow into a channel picker whose suggestions appear in a
 * MoreChannelPopWindow dropped down under the content view. Views and the popup are created in
 * onFinishInflate, so every public method needs inflation to have finished first.
 * setGameMoreChannelBeans fills both the local list and the popup. Typing then filters the popup
 * by keyword, and the arrow toggles it open or closed. The popup is only driven while the local
 * list is non-empty.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameMoreChannelAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.dialog.MoreChannelPopWindow;
import com.sysavik.speed.utils.DensityUtils;

import java.util.ArrayList;

public class LayoutAddMoreChannel extends LinearLayout {
    private EditText mEditText;
    private ImageView mMoreImage;
    /**
     * Local copy of the channels; its size decides whether typing or the arrow touches the popup
     * at all.
     */
    private ArrayList<GameMoreChannelBean> mGameMoreChannelBeans = new ArrayList<>();
    private MoreChannelPopWindow mMoreChannelPopWindow;
    private View mContentView;

    public LayoutAddMoreChannel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public String getEditTextString() {
        return mEditText.getText().toString().trim();
    }

    public void hidePopWindow() {
        mMoreChannelPopWindow.dismiss();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mMoreChannelPopWindow = new MoreChannelPopWindow(getContext());
        // Fixed 90dp height converted to pixels; the width is set later, at show or type time,
        // because the content view is not measured yet during inflation.
        mMoreChannelPopWindow.getPopWindow().setHeight(DensityUtils.dp2px(getContext(), 90f));
        mEditText = (EditText) findViewById(R.id.layout_add_more_channel_edit);
        mMoreImage = (ImageView) findViewById(R.id.layout_add_more_channel_more);
        mContentView = findViewById(R.id.layout_add_more_channel_content);
        mMoreChannelPopWindow.setParentView(mContentView);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Width is re-read on every keystroke so the popup matches the content view's
                // current measured width.
                mMoreChannelPopWindow.getPopWindow().setWidth(mContentView.getMeasuredWidth());
                // With no channels loaded, typing leaves the popup alone, so an empty list never
                // opens an empty dropdown.
                if (mGameMoreChannelBeans.size() > 0) {
                    if (!TextUtils.isEmpty(s)) {
                        mMoreChannelPopWindow.setKeyword(s);
                    } else {
                        // Clearing the field closes the popup rather than showing an unfiltered
                        // list; the arrow icon is not changed here.
                        mMoreChannelPopWindow.dismiss();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mMoreImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mGameMoreChannelBeans.size() > 0) {
                    // Set before showing so the dropdown lines up with the content view's measured
                    // width.
                    mMoreChannelPopWindow.getPopWindow().setWidth(mContentView.getMeasuredWidth());
                    if (mMoreChannelPopWindow.isShowing()) {
                        mMoreChannelPopWindow.dismiss();
                        mMoreImage.setImageResource(R.mipmap.port_down);
                    } else {
                        // The keyword is the raw, untrimmed text, while the emptiness check below
                        // trims it; a field of only spaces therefore filters by spaces and then
                        // has the full list re-applied.
                        mMoreChannelPopWindow.setKeyword(mEditText.getText().toString());//关键字
                        mMoreChannelPopWindow.showDropDown(mContentView);
                        mMoreImage.setImageResource(R.mipmap.port_up);
                        if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                            // When the field is empty after trimming, the full channel list is
                            // handed back to the popup, so opening it shows every channel.
                            mMoreChannelPopWindow.setChannelBeans(mGameMoreChannelBeans);
                        }
                    }
                }
            }
        });
    }

    public void setEditText(String editText) {
        mEditText.setText(editText);
    }

    public void setGameMoreChannelBeans(ArrayList<GameMoreChannelBean> mGameMoreChannelBeans, GameMoreChannelAdapter.ChannelClickListener listener) {
        // Clear then addAll keeps the same list object, so the size checks in the listeners see
        // the new contents.
        this.mGameMoreChannelBeans.clear();
        this.mGameMoreChannelBeans.addAll(mGameMoreChannelBeans);
        // The parameter shadows the field, so the popup receives the caller's list as passed, not
        // the local copy.
        mMoreChannelPopWindow.setChannelBeans(mGameMoreChannelBeans);
        mMoreChannelPopWindow.setItemClickListener(listener);
    }
}
