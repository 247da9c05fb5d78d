/*
 * Wraps a PopupWindow whose content is an inflated PopWindowMoreChannelLayout listing channels.
 * The constructor creates the layout, gives it a reference to the window and sets it as the
 * window's content, so the layout can act on the window it sits in. The setters only forward the
 * keyword, channel list and parent view to the layout. setItemClickListener wraps the caller's
 * listener so a pick always closes the window before the caller hears about it.
 */
package com.sysavik.speed.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.sysavik.speed.R;
import com.sysavik.speed.adapter.GameMoreChannelAdapter;
import com.sysavik.speed.bean.GameMoreChannelBean;
import com.sysavik.speed.widget.PopWindowMoreChannelLayout;

import java.util.ArrayList;

/**
 * 多端口弹窗
 */
public class MoreChannelPopWindow {
//     -----------------------------------------------------------------------------------------------
//     *** 1.成员变量

    private PopupWindow popWindow = new PopupWindow();

    private PopWindowMoreChannelLayout popLayout;

//     -----------------------------------------------------------------------------------------------
//     *** 2.构造函数


    public MoreChannelPopWindow(Context context) {
        // Inflated with no parent, so the window supplies the container.
        popLayout = (PopWindowMoreChannelLayout)LayoutInflater.from(context).inflate(R.layout.pop_windown_more_channel_layout,null,false);
        // The layout is given the window before it becomes the window's content.
        popLayout.setPopWindow(popWindow);
        popWindow.setContentView(popLayout);
    }

    public PopupWindow getPopWindow() {
        return popWindow;
    }
//     -----------------------------------------------------------------------------------------------
//     *** 3.外部接口

    public void showDropDown(View anchor){
        popWindow.showAsDropDown(anchor);
    }


    /**
     * Each call replaces the layout's listener, and the wrapper closes the window first. With a
     * null listener a click only closes the window.
     */
    public void setItemClickListener(final GameMoreChannelAdapter.ChannelClickListener listener){
        popLayout.setOnChannleItemClickListener(new GameMoreChannelAdapter.ChannelClickListener() {
            @Override
            public void onChannelClick(GameMoreChannelBean bean) {
                dismiss();
                if(listener != null){
                    listener.onChannelClick(bean);
                }
            }
        });
    }

    public void setKeyword(CharSequence keyword){
        popLayout.setKeyWord(keyword);
    }


    public void setChannelBeans(ArrayList<GameMoreChannelBean> beans){
        popLayout.setGameMoreChannelBeans(beans);
    }


    public void setParentView(View view){
        popLayout.setPopWindowParent(view);
    }


    public boolean isShowing() {
        return popWindow.isShowing();
    }

    public void dismiss(){
        popWindow.dismiss();
    }

}
