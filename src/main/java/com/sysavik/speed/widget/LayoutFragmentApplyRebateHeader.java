/*
 * Header for a rebate screen: a rotating notice line, three text shortcuts and three game-list
 * sections. onFinishInflate finds the views and hides the notice. setNoticeData then supplies the
 * notice strings and the three section data sets, and it stores a data string. The first two
 * shortcuts later pass that string to ActivityNavigator, so until setNoticeData runs they pass
 * null.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.ListAndAdBean;
import com.sysavik.speed.bean.RebateNoticeBean;
import com.sysavik.speed.dialog.RebateDialog;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.view.ViewFlipperText;

import java.util.ArrayList;
import java.util.List;

public class LayoutFragmentApplyRebateHeader extends RelativeLayout
        implements View.OnClickListener{

    private ViewFlipperText mTvNotice;
    private TextView mTvOne,mTvTwo,mTvThree;
    private LayoutHomeFragmentGameLayout mLayoutOne,mLayoutTwo,mLayoutThree;
    private RebateDialog mServerDialog;

    public LayoutFragmentApplyRebateHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set only by setNoticeData and read by the first two click cases.
     */
    private String mData;

    @Override
    public void onClick(View v) {
        // The first two shortcuts open the same classify screen and differ only in the last
        // argument (0 versus 12). The third builds a fresh RebateDialog on every click.
        switch (v.getId()){
            case R.id.fragment_apply_rebate_header_one:
                ActivityNavigator.openClassifyPlugAtIndex(getContext(), "", mData, 2, 0);
                break;
            case R.id.fragment_apply_rebate_header_two:
                ActivityNavigator.openClassifyPlugAtIndex(getContext(), "", mData, 2, 12);
                break;
            case R.id.fragment_apply_rebate_header_three:

                mServerDialog = new RebateDialog(getContext());
                mServerDialog.show();
                break;
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvNotice = (ViewFlipperText) findViewById(R.id.fragment_apply_rebate_header_notice_text);
        // The notice stays hidden until setNoticeData gives it content.
        mTvNotice.setVisibility(GONE);
        mTvOne = (TextView) findViewById(R.id.fragment_apply_rebate_header_one);
        mTvTwo = (TextView) findViewById(R.id.fragment_apply_rebate_header_two);
        mTvThree = (TextView) findViewById(R.id.fragment_apply_rebate_header_three);
        mLayoutOne = (LayoutHomeFragmentGameLayout) findViewById(R.id.fragment_apply_rebate_head_game_item_one);
        mLayoutTwo = (LayoutHomeFragmentGameLayout) findViewById(R.id.fragment_apply_rebate_head_game_item_two);
        // mView is a field of LayoutHomeFragmentGameLayout; it is made visible here for the second
        // and third sections but not the first.
        mLayoutTwo.mView.setVisibility(View.VISIBLE);
        mLayoutThree = (LayoutHomeFragmentGameLayout) findViewById(R.id.fragment_apply_rebate_head_game_item_three);
        mLayoutThree.mView.setVisibility(View.VISIBLE);
        mTvOne.setOnClickListener(this);
        mTvTwo.setOnClickListener(this);
        mTvThree.setOnClickListener(this);
    }

    //数据绑定
    public void setNoticeData(ArrayList<RebateNoticeBean> notice,String data,
                              ListAndAdBean firstData,ListAndAdBean mulitData,ListAndAdBean channelData){
        mData = data;
        //顶部轮播信息
        List<String>  noticeList = new ArrayList<>();
        // notice must be non-null; an empty list still starts the flipper with no entries and
        // makes it visible.
        for (int i = 0;i<notice.size();i++){
            // Each entry joins the user name, game name and amount of one notice into a single
            // display string.
            noticeList.add(""+notice.get(i).mUserName+""+notice.get(i).mGameName+""+notice.get(i).mAmount+"");
        }
        mTvNotice.startWithList(noticeList);
        mTvNotice.setVisibility(VISIBLE);
        // The first two sections pass 10000 and the third passes 12 as the second argument. Only
        // the first hides its "more" control.
        mLayoutOne.setData(firstData, 10000, data,"");
        mLayoutOne.setTextDrawables(0);
        mLayoutOne.setMoreVisibility(View.GONE);
        mLayoutTwo.setData(mulitData, 10000, data,"");
        mLayoutTwo.setTextDrawables(0);
        mLayoutThree.setData(channelData,12, data,"");
        mLayoutThree.setTextDrawables(0);
    }
}
