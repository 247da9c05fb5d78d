/*
 * Search box bar for the search page with back, clear, search and download-manager controls; the
 * search button and the manager button take turns being visible. Typing toggles the clear button
 * and reports the trimmed text to OnActionbarListener. A search starts from the search button, the
 * keyboard's send or Enter action, or setSearchContent. After a non-empty search the manager
 * button replaces the search button until the box is tapped or cleared. onFinishInflate binds the
 * views and reads the stored hint. addHistory and requestMode do not touch the views.
 */
package com.sysavik.speed.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.table.History;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.KeyboardUtils;
import com.sysavik.speed.utils.PreferenceWrapper;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.view.download.DownloadManagerButton1;

/**
 * @Description: 搜索页面，搜索框
 */
public class LayoutSearchActionBar extends LinearLayout implements
		View.OnClickListener, ActivityObserver.ActivityDestroyListener {
	/** 返回 */
	private ImageView mBackImage;
	/** 清除 */
	private ImageView mClearImage;
	/** 搜索 */
	private ImageView mSearchImage;
	/** 搜索框 */
	private EditText mContentEdit;
	/** 输入内容变化监听对象 */
	private MyTextwatcher mMyTextwatcher; 
	/** 动作接口对象，用于动作回调 */
	private OnActionbarListener mOnActionbarListener; 
	/** 配置文件对象 */
	private PreferenceWrapper mPreferenceWrapper; 
	/**
	 * Created when the view is constructed and bound to that thread's looper; it defers the button
	 * swap after a keyboard search.
	 */
	private Handler mHandler = new Handler();
	/** 游戏提示语 */
	private String mSearchHint = ""; 

	private DownloadManagerButton1 mManagerLayout;

	public LayoutSearchActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// onActivityDestory undoes this registration and nulls the views, the watcher and the
		// listener, but keeps mManagerLayout, mHandler and mPreferenceWrapper.
		ActivityObserver.getInstance().register(context, this);
	}

	@Override
	public void onActivityDestory() {
		ActivityObserver.getInstance().unregister(getContext(), this);
		if (mBackImage != null) {
			mBackImage = null;
		}
		if (mClearImage != null) {
			mClearImage = null;
		}
		if (mSearchImage != null) {
			mSearchImage = null;
		}
		if (mContentEdit != null) {
			mContentEdit = null;
		}
		if (mMyTextwatcher != null) {
			mMyTextwatcher = null;
		}
		if (mOnActionbarListener != null) {
			mOnActionbarListener = null;
		}

	}

	/**
	 * 设置搜索框点击监听
	 */
	@Override
	public void onClick(View v) {
		// The back branch casts the context to Activity, so this bar must be inflated with an
		// Activity context.
		switch (v.getId()) { 
		case R.id.btn_search_back: // 搜索页面点击回退
			((Activity) getContext()).finish();
			break;
		case R.id.search_auto_remind: // 搜索框点击
			 // Tapping the box brings back the search button only if a completed search has hidden
			 // it.
			 if(mSearchImage.getVisibility()!=View.VISIBLE){
				 mSearchImage.setVisibility(View.VISIBLE); // 搜索按钮显示
				 mManagerLayout.setVisibility(View.GONE);
			
			}
			break;
		case R.id.btn_search_deleteall: // 清除按钮点击
			// Clearing the text also fires MyTextwatcher, which hides the clear button and reports
			// "" before clearAll runs.
			setEditTextContent("");// 搜索框内容清空
			mClearImage.setVisibility(View.GONE);
			mSearchImage.setVisibility(View.VISIBLE); // 搜索按钮显示
			mManagerLayout.setVisibility(View.GONE);
			if (mOnActionbarListener != null) {
				mOnActionbarListener.clearAll();
			}
			AnalyticsTracker.trackSearchClick(getContext(), "清除按钮");
			break;
		case R.id.search_search_btn: // 搜索按钮点击
			// The box is checked after searchContent, which may have copied the hint into it, so a
			// search based on the hint also swaps the buttons.
			searchContent(v);
			if (!TextUtils.isEmpty(mContentEdit.getText().toString().trim())) {
				mSearchImage.setVisibility(View.GONE); // 搜索按钮隐藏
				mManagerLayout.setVisibility(View.VISIBLE);
			}
			AnalyticsTracker.trackSearchClick(getContext(), "搜索按钮");
			break;
		case R.id.layout_seach_actionbar_download_manager:
			ActivityNavigator.openDownloadManager(getContext(), 0, 0, "");
			AnalyticsTracker.trackSearchClick(getContext(), "下载管理按钮");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPreferenceWrapper = new PreferenceWrapper();
		// Reads the "search_hint" preference, falling back to empty, in which case the default
		// hint text is used below.
		mSearchHint = mPreferenceWrapper.getString("search_hint", "");

		mBackImage = (ImageView) findViewById(R.id.btn_search_back);
		mClearImage = (ImageView) findViewById(R.id.btn_search_deleteall);
		mSearchImage = (ImageView) findViewById(R.id.search_search_btn);
		mContentEdit = (EditText) findViewById(R.id.search_auto_remind);
		mManagerLayout = (DownloadManagerButton1) findViewById(R.id.layout_seach_actionbar_download_manager);

		mBackImage.setOnClickListener(this);
		mClearImage.setOnClickListener(this);
		mSearchImage.setOnClickListener(this);
		mContentEdit.setOnClickListener(this);
		mManagerLayout.setOnClickListener(this);

		mMyTextwatcher = new MyTextwatcher();
		mContentEdit.addTextChangedListener(mMyTextwatcher);
		mContentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles the IME send action or a hardware Enter key; event is null for plain IME
				// actions, hence the check. Returning false leaves the default editor-action
				// handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					searchContent(v);
					// The button swap is posted so that it runs after this event finishes, and it
					// reads the box content at that point.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (!TextUtils.isEmpty(mContentEdit.getText().toString().trim())) {
								mSearchImage.setVisibility(View.GONE); // 搜索按钮隐藏
								mManagerLayout.setVisibility(View.VISIBLE);
							}

						}
					});

				}
				return false;
			}
		});
		if (!TextUtils.isEmpty(mSearchHint)) {// 设置搜索框提示语
			mContentEdit.setHint(mSearchHint);
		} else {
			mContentEdit.setHint("请输入您想玩的游戏");
		}
	}

	/**
	 * 搜索内容
	 */
	private void searchContent(View v) {
		// With an empty box, the hint becomes the search term and is written into the box so the
		// term stays visible. The default hint "请输入您想玩的游戏" counts as no input.
		String content = mContentEdit.getText().toString().trim();

		if (TextUtils.isEmpty(content)) {
			content = mContentEdit.getHint().toString();
			if ("请输入您想玩的游戏".equals(content)) {
				content = "";
			} else {
				mContentEdit.setText(content);
			}
		}

		if (!TextUtils.isEmpty(content)) { // 搜索内容不为空
			// Moves the cursor to the end of the text.
			mContentEdit.setSelection(content.length());
			// The search callback, analytics and keyboard hiding all run only when a listener is
			// set. Without one, a non-empty search does nothing, and the toast appears only for
			// empty content.
			if (mOnActionbarListener != null) { // 有回调置则处理接口事件
				mOnActionbarListener.search(content);

				AnalyticsTracker.sendSearchRequest(getContext(), content, "搜索按钮");
				KeyboardUtils.hideSoftInput(getContext(), v);
			}
		} else {
			ToastUtils.show(getContext(), "内容不能为空");
		}
	}

	/**
	 * 添加搜索历史
	 */

	public void addHistory(String keyword) {

		// Null or empty keywords are skipped. Each entry is stamped with the current time in
		// milliseconds before ApkFileName.save.
		if (!TextUtils.isEmpty(keyword)) {
			History bean = new History();
			bean.setDate(System.currentTimeMillis());
			bean.setKeyword(keyword);
			ApkFileName.save(bean);
		}
	}

	/**
	 * 通过搜索内容来确定搜索请求类型
	 */
	public int requestMode(String searchStr) {

		// The first keyword found wins, in this order: "下载" gives 4, "打开" gives 5, and "游戏" or no
		// match gives 3. For example, "打开下载" contains both and yields 4. A null string throws
		// NullPointerException.
		int tag = 3; // 默认为3

		if (searchStr.contains("下载")) { // 下载规则搜索

			tag = 4;

		} else if (searchStr.contains("打开")) {

			tag = 5;

		} else if (searchStr.contains("游戏")) { // 游戏

			tag = 3;
		}

		return tag;
	}

	/**
	 * 输入内容长度监听类
	 */
	private class MyTextwatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The clear button follows the raw length, while the listener gets trimmed text: "  "
			// shows the button but reports "".
			if (s.length() > 0) {
				mClearImage.setVisibility(View.VISIBLE);
			} else {
				mClearImage.setVisibility(View.GONE);
			}
			if (mOnActionbarListener != null) {
				mOnActionbarListener.textLengthChangeListener(s.toString().trim());
			}
		}
	}

	/**
	 * 暴露给外部方法,设置搜索内容的显示
	 */
	public void setEditTextContent(String content) {

		// setText fires MyTextwatcher. The cursor moves to the end only for non-empty content.
		mContentEdit.setText(content);
		if (!TextUtils.isEmpty(content)) {
			mContentEdit.setSelection(content.length());
		}
	}

	/**
	 * 设置搜索内容并触发搜索
	 */
	public void setSearchContent(String content) {
		// Unlike searchContent, this skips the empty check, the hint fallback and analytics, and
		// always swaps the buttons even for empty content.
		setEditTextContent(content);
		if (mOnActionbarListener != null) {
			mOnActionbarListener.search(content);
		}
		mSearchImage.setVisibility(View.GONE); // 搜索按钮隐藏
		mManagerLayout.setVisibility(View.VISIBLE);
		KeyboardUtils.hideSoftInput(getContext(), mContentEdit);
	}

	/**
	 * 设置动作事件接口监听对象
	 */
	public void setOnActionbarListener(OnActionbarListener listener) {
		this.mOnActionbarListener = listener;
	}

	/**
	 * 动作事件对象
	 */
	public interface OnActionbarListener {

		/** 搜索内容 */
		void search(String key);

		/** 内容长度变化 */
		void textLengthChangeListener(String key);

		/** 清除内容 */
		void clearAll();

	}
}
