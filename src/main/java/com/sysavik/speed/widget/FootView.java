/*
 * Controls an inflated list footer with three areas: a content area, a load-failure area that
 * doubles as a button, and a report area. Each show method makes one area visible and hides the
 * others, and invisible keeps space for the first two. FootView is not a View itself, so callers
 * place getView() in their list. Both constructors start with every area hidden.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.ActivityObserver.ActivityDestroyListener;
import com.sysavik.speed.utils.ActivityNavigator;

public class FootView implements ActivityDestroyListener
{
	/** 状态提示View */
	private View mLoadFailView;
	/** 举报资源View */
	private View mReportView;
	/** 最外层的View */
	private View mView;

	private Context mContext;

	public FootView(Context context)
	{
		ActivityObserver.getInstance().register(context, this);
		mContext = context;
		// Inflated with no parent, so the root view gets no layout params from a container.
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_footerview, null, false);
		mLoadFailView = mView.findViewById(R.id.layout_footerview_load_fail);
		mReportView = mView.findViewById(R.id.layout_footerview_ll_report);
		hide();
	}

    public FootView(Context context, ViewGroup parent)
    {
        ActivityObserver.getInstance().register(context, this);
        mContext = context;
        // Passing parent with attachToRoot false gives the root layout params from that parent
        // without adding it there.
        mView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_footerview,
                parent,
                false);
        mLoadFailView = mView.findViewById(R.id.layout_footerview_load_fail);
        mReportView = mView.findViewById(R.id.layout_footerview_ll_report);
        hide();
    }
	
	/**
	 * 得到最外层View
	 * 
	 */
	public View getView()
	{
		// Returns null after onActivityDestory.
		return mView;
	}
	
	/**
	 * 隐藏
	 * 
	 */
	public void hide()
	{
		// onActivityDestory nulls only mView. After that, every hide and show method does nothing.
		if (mView != null)
		{
			mView.findViewById(R.id.layout_footerview_content).setVisibility(View.GONE);
			mLoadFailView.setVisibility(View.GONE);
			mReportView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 不可见
	 * 
	 */
	public void invisible()
	{
		if (mView != null)
		{
			// INVISIBLE keeps the space of the content and failure areas, while the report area is
			// removed with GONE.
			mView.findViewById(R.id.layout_footerview_content).setVisibility(View.INVISIBLE);
			mLoadFailView.setVisibility(View.INVISIBLE);
			mReportView.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示
	 * 
	 */
	public void show()
	{
		if (mView != null)
		{
			mLoadFailView.setVisibility(View.GONE);
			mReportView.setVisibility(View.GONE);
			
			mView.findViewById(R.id.layout_footerview_content).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示加载失败状态
	 * 
	 */
	public void showLoadFail(View.OnClickListener listener)
	{
		if (mView != null)
		{
			mView.findViewById(R.id.layout_footerview_content).setVisibility(View.GONE);
			mReportView.setVisibility(View.GONE);
			
			mLoadFailView.setVisibility(View.VISIBLE);
			// Each call replaces the previous click listener.
			mLoadFailView.setOnClickListener(listener);
		}
	}
	
	/**
	 * 显示带指定文字的按钮
	 * 
	 * @param msg 按钮文字
	 * @param listener 点击回调
	 */
	public void showButton(String msg, View.OnClickListener listener)
	{
		if (mView != null)
		{
			mView.findViewById(R.id.layout_footerview_content).setVisibility(View.GONE);
			mReportView.setVisibility(View.GONE);
			
			mLoadFailView.setVisibility(View.VISIBLE);
			TextView text = (TextView)mLoadFailView.findViewById(R.id.layout_footerview_load_fail_button);
			// The button text stays after this call. showLoadFail does not reset it, so text set
			// here is still shown later.
			text.setText(msg);
			mLoadFailView.setOnClickListener(listener);
		}
	}

	/**
	 * 显示资源举报
	 * 
	 */
	public void showReport()
	{
		if (mView != null)
		{
			mView.findViewById(R.id.layout_footerview_content).setVisibility(View.GONE);
			mLoadFailView.setVisibility(View.GONE);
			
			mReportView.setVisibility(View.VISIBLE);
			mReportView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v)
				{
					// This overload always opens the upload page with the context given at
					// construction.
					ActivityNavigator.openUploadGameResource(mContext);
				}
			});
		}
	}
	
	/**
	 * 显示资源举报
	 * 
	 */
	public void showReport(View.OnClickListener listener)
	{
		if (mView != null)
		{
			mView.findViewById(R.id.layout_footerview_content).setVisibility(View.GONE);
			mLoadFailView.setVisibility(View.GONE);
			
			mReportView.setVisibility(View.VISIBLE);
			mReportView.setOnClickListener(listener);
		}
	}

	@Override
	public void onActivityDestory()
	{
		// Only mView is dropped. The child view references stay, but the null checks above stop
		// every state change.
		mView = null;
	}
}
