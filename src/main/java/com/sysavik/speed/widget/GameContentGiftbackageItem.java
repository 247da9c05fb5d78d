/*
 * Binds one gift package row: setGiftBean fills the title, the description and the action button
 * from a GameGiftBean, and setButtomStyle styles that button for the gift's state. Once inflated,
 * the view registers with ActivityObserver and GiftStateObserver. A state broadcast carrying the
 * same gift id then updates the bean and restyles the button in place. Clicks on the row, and on
 * the button in states other than 2, open the gift detail screen; in state 2 the button copies the
 * gift code to the clipboard instead. The activity destroy callback unregisters from
 * GiftStateObserver and drops the child view references.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.ClipboardManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.GameGiftBean;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.GiftStateObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ToastUtils;

public class GameContentGiftbackageItem extends LinearLayout implements View.OnClickListener,
        ActivityObserver.ActivityDestroyListener, GiftStateObserver.GiftStateListener {

    private TextView mNameText;
    private TextView mContent;
    private TextView mButtom;
    private GameGiftBean mGiftBean;

    public GameContentGiftbackageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the button's click listener. Moving from state 2 to another state
     * therefore removes the copy action and routes clicks back to onClick. Any state other than 1,
     * 2 or 3 falls into the last branch.
     */
    private void setButtomStyle(int state) {
        if (state == 2) {// 复制激活码
            mButtom.setText("复制");
            mButtom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // giftCode is read when the button is clicked, not when it is styled, so a
                    // code delivered later by onGiftStateChange is the one copied.
                    ClipboardManager cmb =
                            (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(mGiftBean.giftCode);
                    ToastUtils.show(getContext(), "复制成功");
                }
            });
            mButtom.setBackgroundResource(R.drawable.background_chengse_radius5);
            mButtom.setTextColor(Color.parseColor("#ffffff"));
        } else if (state == 3) {// 礼包过期
            mButtom.setOnClickListener(this);
            mButtom.setText("已过期");
            mButtom.setBackgroundResource(R.drawable.gift_cannot_get_button5);
            mButtom.setTextColor(getResources().getColor(R.color.huise666666));
        } else if (state == 1) {// 立即领取
            mButtom.setOnClickListener(this);
            mButtom.setText("领取");
            mButtom.setTextColor(Color.parseColor("#FF7C0A"));
            mButtom.setBackgroundResource(R.drawable.gift_detail_get);
        } else {// 已领完
            mButtom.setOnClickListener(this);
            mButtom.setText("已领完");
            mButtom.setBackgroundResource(R.drawable.gift_cannot_get_button5);
            mButtom.setTextColor(getResources().getColor(R.color.huise666666));
        }
    }

    @Override
    public void onActivityDestory() {
        GiftStateObserver.getInstance().unregister(this);
        // The null check lets a repeated destroy callback pass harmlessly. onGiftStateChange
        // checks mButtom too, so a broadcast after destroy only updates the bean.
        if (mButtom != null) {
            mButtom.setOnClickListener(null);
            mButtom = null;
        }
        mNameText = null;
        mContent = null;
    }

    @Override
    public void onClick(View v) {
        // Only the action button is given this listener, and only in states other than 2. The
        // switch ignores any other id.
        switch (v.getId()) {
            case R.id.item_gamecontent_giftbackage_button:
                ActivityNavigator.openGiftDetail(getContext(), mGiftBean.giftId, false);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNameText = (TextView) findViewById(R.id.item_gamecontent_giftbackage_title);
        mContent = (TextView) findViewById(R.id.item_gamecontent_giftbackage_introduction);
        mButtom = (TextView) findViewById(R.id.item_gamecontent_giftbackage_button);
        // Both registrations come after the child views are looked up, so a callback arriving
        // later finds the button reference set.
        ActivityObserver.getInstance().register(getContext(), this);
        GiftStateObserver.getInstance().register(this);
    }

    @Override
    public void onGiftStateChange(String giftId, int state, String code) {
        // mGiftBean is dereferenced here, so setGiftBean must have run before any broadcast
        // reaches this row.
        if (giftId.equals(mGiftBean.giftId)) {
            mGiftBean.state = state;
            mGiftBean.giftCode = code;
            if (mButtom != null) {
                setButtomStyle(state);
            }
        }
    }

    public void setGiftBean(GameGiftBean giftBean) {
        // A null bean is ignored, which leaves the previous bean and listeners in place. The text
        // views must exist already, so this call has to follow onFinishInflate.
        if (giftBean != null) {
            mGiftBean = giftBean;
            mNameText.setText(mGiftBean.giftName);
            mContent.setText(mGiftBean.giftContent);
            setButtomStyle(mGiftBean.state);

            // 整个item的监听
            setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ActivityNavigator.openGiftDetail(getContext(), mGiftBean.giftId, false);
                }
            });
        }
    }
}
