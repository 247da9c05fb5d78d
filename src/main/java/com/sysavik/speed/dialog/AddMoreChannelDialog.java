/*
 * Dialog whose center area is the add-channel layout, used to type or pick a channel name. The
 * constructor only stores the channel list. initCenterView, called through the base dialog, hands
 * that list to the layout together with a click handler, then sets the title. Picking a channel
 * from the layout's drop-down list fills the input and closes the list.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.View;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameMoreChannelAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.widget.LayoutAddMoreChannel;

import java.util.ArrayList;

/**
 * 添加多端口弹窗
 */
public class AddMoreChannelDialog extends BaseDialog {
//     -----------------------------------------------------------------------------------------------
//     *** 1.成员变量

    // 所有端口数据
    private ArrayList<GameMoreChannelBean> channelBeans;

    private LayoutAddMoreChannel channelLayout;
//     -----------------------------------------------------------------------------------------------
//     *** 2.构造函数

    public AddMoreChannelDialog(Context context, ArrayList<GameMoreChannelBean> channelBeans, CharSequence power) {
        // An empty title goes to the base class here, and the real title is set once the center
        // view exists.
        super(context, "");
        this.channelBeans = channelBeans;
    }

    /**
     * Returns null until initCenterView has run.
     */
    public LayoutAddMoreChannel getChannelLayout() {
        return channelLayout;
    }

//     -----------------------------------------------------------------------------------------------
//     *** 3.外部接口

    @Override
    protected int centerViewId() {
        return R.layout.layout_add_more_channel;
    }

    @Override
    protected void initCenterView(View centerView) {
        super.initCenterView(centerView);
        // The cast needs the root of the layout from centerViewId to be a LayoutAddMoreChannel, or
        // it throws ClassCastException.
        channelLayout = (LayoutAddMoreChannel) mCenterView;
        channelLayout.setGameMoreChannelBeans(channelBeans,new GameMoreChannelAdapter.ChannelClickListener() {
            @Override
            public void onChannelClick(GameMoreChannelBean bean) {
                // Copies the chosen channel's channel_name into the input before hiding the pop
                // window, so the user sees the pick once the list closes.
                channelLayout.setEditText(bean.channel_name);
                channelLayout.hidePopWindow();
            }
        });
        setTitleText("输入端口名称");
        setTitleTextSize(16);
    }

    @Override
    protected void release() {

    }

}
