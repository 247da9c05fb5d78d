/*
 * A list row that shows one download task: icon, name, size, progress bar, state label, a download
 * button and a delete link. setDownloadInfoBean binds a DownloadGameInfoBean and registers the row
 * as a DownloadManager listener. Download callbacks then post UI updates and copy the new state
 * and position into that bound bean. Views are looked up in onFinishInflate, so binding must come
 * after inflation. When the owning activity is destroyed, onActivityDestory unregisters the row
 * and nulls most view fields, and callbacks queued after that skip their UI work.
 */
package com.sysavik.speed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.dialog.DeleteTaskDialog;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.network.download.DownloadListener;
import com.sysavik.speed.observer.ActivityObserver;
import com.sysavik.speed.observer.ActivityObserver.ActivityDestroyListener;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.PreferenceWrapper;
import com.sysavik.speed.view.download.DownloadProgressButton;

public class DownloadingItemLayout extends LinearLayout implements DownloadListener,
		ActivityDestroyListener
		{
	private Context mContext;
	/** 游戏头像 */
	private ImageView mIconImage;
	/** 游戏名称 */
	private TextView mNameText;
	/** 下载大小 */
	private TextView mSizeText;
	/** 下载大小进度条 */
	private ProgressBar mProgressBar;
	/** 下载状态文本 */
	private TextView mStateText;
	/** 下载状态按钮 */
	private DownloadProgressButton mDownloadButton;
	/** 删除文本 */
	private TextView mDeleteText;
	
	/** 当前下载游戏Bean */
	private DownloadGameInfoBean mDownloadApkInfoBean;
	/** 删除对话框 */
	private DeleteTaskDialog mDownloadTaskDialog;
	
	/** 向上划线 */
	private View mLine;

	public DownloadingItemLayout(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    mContext = context;
	    // Registering against this context means onActivityDestory runs when that activity is
	    // destroyed.
	    ActivityObserver.getInstance().register(mContext, this);
	}

	@Override
	public void onInstall(String packageName)
	{
	}

	@Override
	public void onRemove(String packageName)
	{
	}

	@Override
	public void onDownloadStart(DownloadGameInfoBean apkInfoBean)
	{
		// View.post queues the update on the UI thread's message queue, so the views are only
		// touched there whatever thread raises the event.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				// onActivityDestory nulls mSizeText together with the other views, so an update
				// posted after destroy skips all view work and the bean copy.
				if (mSizeText != null)
				{
					mSizeText.setText(CommonHelper.formatSize(apkInfoBean
							.getCurrentPos())
							+ "/"
							+ CommonHelper.formatSize(apkInfoBean.getEndPos()));
					// Multiplying by 100L before dividing keeps the percent in long arithmetic.
					// For example, 26214400 of 104857600 bytes gives 2621440000 / 104857600 = 25.
					mProgressBar.setProgress(CommonHelper.longDivision(
							apkInfoBean.getCurrentPos() * 100L,
							apkInfoBean.getEndPos()));

					mStateText.setText(CommonHelper.formatSize(apkInfoBean
							.getSpeed()) + "/s");

					// Only state and currentPos are copied, so later reads of mDownloadApkInfoBean
					// (delete, detail page, contains) see the newest values. Other fields keep
					// what was bound.
					mDownloadApkInfoBean.setState(apkInfoBean.getState());
					mDownloadApkInfoBean.setCurrentPos(apkInfoBean
							.getCurrentPos());
				}
			}
		});
	}

	@Override
	public void onDownloadProgress(DownloadGameInfoBean apkInfoBean)
	{
		// Same update as onDownloadStart: the state label shows the current speed per second.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mSizeText != null)
				{
					mSizeText.setText(CommonHelper.formatSize(apkInfoBean
							.getCurrentPos())
							+ "/"
							+ CommonHelper.formatSize(apkInfoBean.getEndPos()));
					mProgressBar.setProgress(CommonHelper.longDivision(
							apkInfoBean.getCurrentPos() * 100L,
							apkInfoBean.getEndPos()));

					mStateText.setText(CommonHelper.formatSize(apkInfoBean
							.getSpeed()) + "/s");

					mDownloadApkInfoBean.setState(apkInfoBean.getState());
					mDownloadApkInfoBean.setCurrentPos(apkInfoBean
							.getCurrentPos());
				}
			}
		});
	}

	@Override
	public void onDownloadWait(DownloadGameInfoBean apkInfoBean)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mSizeText != null)
				{
					mSizeText.setText(CommonHelper.formatSize(apkInfoBean
							.getCurrentPos())
							+ "/"
							+ CommonHelper.formatSize(apkInfoBean.getEndPos()));
					mProgressBar.setProgress(CommonHelper.longDivision(
							apkInfoBean.getCurrentPos() * 100L,
							apkInfoBean.getEndPos()));

					// Waiting shows a fixed label in place of the speed. Size and progress still
					// come from the event.
					mStateText.setText("等候下载...");

					mDownloadApkInfoBean.setState(apkInfoBean.getState());
					mDownloadApkInfoBean.setCurrentPos(apkInfoBean
							.getCurrentPos());
				}
			}
		});
	}

	@Override
	public void onDownloadPaused(DownloadGameInfoBean apkInfoBean)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mSizeText != null)
				{
					mSizeText.setText(CommonHelper.formatSize(apkInfoBean
							.getCurrentPos())
							+ "/"
							+ CommonHelper.formatSize(apkInfoBean.getEndPos()));
					mProgressBar.setProgress(CommonHelper.longDivision(
							apkInfoBean.getCurrentPos() * 100L,
							apkInfoBean.getEndPos()));

					// Paused replaces the speed with a fixed label. The position is kept so the
					// bar stays where the download stopped.
					mStateText.setText("已暂停");

					mDownloadApkInfoBean.setState(apkInfoBean.getState());
					mDownloadApkInfoBean.setCurrentPos(apkInfoBean
							.getCurrentPos());
				}
			}
		});
	}

	@Override
	public void onDownloadFailed(DownloadGameInfoBean apkInfoBean, String errMsg)
	{
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mSizeText != null)
				{
					mSizeText.setText(CommonHelper.formatSize(apkInfoBean
							.getCurrentPos())
							+ "/"
							+ CommonHelper.formatSize(apkInfoBean.getEndPos()));
					mProgressBar.setProgress(CommonHelper.longDivision(
							apkInfoBean.getCurrentPos() * 100L,
							apkInfoBean.getEndPos()));

					// The failure label is fixed. The size and bar still show how far the download
					// got.
					mStateText.setText("下载失败");

					mDownloadApkInfoBean.setState(apkInfoBean.getState());
					mDownloadApkInfoBean.setCurrentPos(apkInfoBean
							.getCurrentPos());
				}
			}
		});
	}

	/**
	 * Maps a DownloadManager state constant to the initial label. Any other value leaves the
	 * current text unchanged.
	 */
	private void checkState(int state)
	{
		if (state == DownloadManager.DOWNLOAD_PAUSE)
		{
			mStateText.setText("已暂停");
		}
		else if (state == DownloadManager.DOWNLOADING)
		{
			mStateText.setText("下载中...");
		}
		else if (state == DownloadManager.TO_DOWNLOAD)
		{
			mStateText.setText("等候下载...");
		}
		else if (state == DownloadManager.DOWNLOAD_ERROR)
		{
			mStateText.setText("下载错误！");
		}
		else if (state == DownloadManager.DOWNLOAD_MEMORY_OUT)
		{
			mStateText.setText("存储空间不足!");
		}
	}

	/**
	 * The bean is stored by reference, so later callbacks update the caller's object in place. A
	 * null bean skips all view setup but still registers the listener and click handler.
	 */
	public void setDownloadInfoBean(final DownloadGameInfoBean apkInfoBean)
	{
		mDownloadApkInfoBean = apkInfoBean;
		if (apkInfoBean != null)
		{
			ImageLoader.displayImage(mContext,
					apkInfoBean.getGameIconUrl(), mIconImage,
					ImageLoader.getDefaultOptions());

			mNameText.setText(apkInfoBean.getGameName() + "-"
					+ apkInfoBean.channelName);

			// Sizes are shown in megabytes: bytes / 1024 / 1024, passed through doubleDeal.
			double currentSize = CommonHelper.doubleDeal(apkInfoBean
					.getCurrentPos() * 1.0 / 1024 / 1024);
			double totalSize = CommonHelper.doubleDeal(apkInfoBean.getEndPos() * 1.0 / 1024 / 1024);
			mSizeText.setText(currentSize + "M/" + totalSize + "M");
			// This first progress value comes from the megabyte values, not from bytes as in the
			// callbacks. For example, 25.0 of 100.0 gives 25.
			mProgressBar.setProgress((int) (currentSize * 100 / totalSize));

			mDownloadButton.setSingleChannel(DownloadGameNeedChannelBean.downloadApkInfoBean2DownloadGameNeedChannelBean(apkInfoBean),
					"下载中界面");

			// Sets a label for the bound state before any callback arrives.
			checkState(apkInfoBean.getState());

			// The delete handlers make the link unclickable after deleting, so binding a bean
			// turns it back on.
			mDeleteText.setClickable(true);

			// Closes a delete dialog left open from an earlier binding.
			if (mDownloadTaskDialog != null)
			{
				mDownloadTaskDialog.dismiss();
				mDownloadTaskDialog = null;
			}
		}

		// Registered on every call, even with a null bean. contains then matches nothing for that
		// row.
		DownloadManager.getInst().addListener(this);

		// Each call replaces the previous icon listener.
		mIconImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The click reads apkInfoBean captured at bind time. A null bean and guild games
				// ("公会游戏") never open the detail page.
				if (apkInfoBean != null && !apkInfoBean.gamePlatform.equals("公会游戏"))
				{
					// mDownloadApkInfoBean is the same object as apkInfoBean, with the state and
					// position copied in by the callbacks.
					ActivityNavigator.openGameDetail(
							mContext,
							new GameDetailDeliverBean(mDownloadApkInfoBean),
							mDownloadApkInfoBean.gameId);
				}
			}
		});
	}

	@Override
	public void onDownloadEnd(DownloadGameInfoBean apkInfoBean)
	{
		// Unlike the other callbacks, this one runs on the caller's thread, changes no views and
		// has no null check.
		mDownloadApkInfoBean.setState(apkInfoBean.getState());
		mDownloadApkInfoBean.setCurrentPos(apkInfoBean.getCurrentPos());
	}

	@Override
	public void onDownloadDelete(DownloadGameInfoBean apkInfoBean)
	{

	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		// Fields stay null until inflation finishes, so every method that touches views needs this
		// to have run.
		initView(this);
	}

	private void initView(View rootView)
	{
		mIconImage = (ImageView) rootView
				.findViewById(R.id.downloading_item_game_icon);
		mNameText = (TextView) rootView
				.findViewById(R.id.downloading_item_game_name);
		mSizeText = (TextView) rootView
				.findViewById(R.id.downloading_item_download_size);
		mProgressBar = (ProgressBar) rootView
				.findViewById(R.id.downloading_item_download_size_progressBar);
		mStateText = (TextView) rootView
				.findViewById(R.id.downloading_item_download_state);
		mDownloadButton = (DownloadProgressButton) rootView
				.findViewById(R.id.downloading_item_btn_download);
		mDeleteText = (TextView) rootView
				.findViewById(R.id.downloading_item_delete_task);
		mLine = rootView.findViewById(R.id.downloading_item_delete_line);

		mDeleteText.setClickable(true);
		mDeleteText.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PreferenceWrapper sp = new PreferenceWrapper();
				// The "delete_download_notice" preference defaults to true. When true, deleting
				// asks first. When false, the task is deleted at once in the else branch.
				if (sp.getBoolean("delete_download_notice", true))
				{
					// The dialog only opens when ApkFileName.findByGameUnique returns non-null.
					// Otherwise the tap does nothing.
					if (ApkFileName.findByGameUnique(mDownloadApkInfoBean
							.getGameUnique()) != null)
					{
						mDownloadTaskDialog = new DeleteTaskDialog(
								getContext(), true, new OnClickListener()
								{

									@Override
									public void onClick(View v)
									{
										if (mDownloadTaskDialog != null)
										{
											mDownloadTaskDialog.dismiss();

											if (mDownloadApkInfoBean != null)
											{
												// The confirm button deletes only if the row's
												// download URL still equals the URL stored in the
												// dialog before show. A row bound to another task by
												// then deletes nothing.
												if (mDownloadApkInfoBean
														.getGameDownloadUrl()
														.equals(mDownloadTaskDialog
																.getDownloadUrl()))
												{
													// The listener is removed before the delete, so this
													// row gets none of the callbacks deleteDownloadTask
													// may raise.
													DownloadManager.getInst()
															.removeListener(
																	DownloadingItemLayout.this);

													DownloadManager.getInst()
															.deleteDownloadTask(
																	mDownloadApkInfoBean
																			.getGameUnique());

													// Blocks a second delete until setDownloadInfoBean
													// makes the link clickable again.
													mDeleteText.setClickable(false);
												}
											}
										}
									}
								});
						mDownloadTaskDialog
								.setDownloadUrl(mDownloadApkInfoBean
										.getGameDownloadUrl());
						mDownloadTaskDialog.show();
					}
				}
				else
				{
					// Same delete steps as the confirm button, without the URL check.
					if (mDownloadApkInfoBean != null)
					{
						DownloadManager.getInst().removeListener(
								DownloadingItemLayout.this);

						DownloadManager.getInst().deleteDownloadTask(
								mDownloadApkInfoBean.getGameUnique());

						mDeleteText.setClickable(false);
					}
				}
			}
		});
	}

	@Override
	public void onActivityDestory()
	{
		// Unregisters and drops view references. mDeleteText, mLine and the bound bean are kept,
		// so hideLine and showLine still work.
		DownloadManager.getInst().removeListener(this);

		if (mIconImage != null)
		{
			mIconImage.setImageBitmap(null);
			mIconImage = null;
		}
		if (mDownloadTaskDialog != null)
		{
			mDownloadTaskDialog.dismiss();
			mDownloadTaskDialog = null;
		}
		mNameText = null;
		mSizeText = null;
		mStateText = null;
		mProgressBar = null;
		mDownloadButton = null;
	}

	public void hideLine()
	{
		// mLine is set in initView, so this needs onFinishInflate to have run.
		mLine.setVisibility(View.GONE);
	}

	public void showLine()
	{
	    mLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Matches on gameUnique. A row bound with a null bean matches nothing.
	 */
	@Override
	public boolean contains(String unique)
	{
		return mDownloadApkInfoBean != null && unique.equals(mDownloadApkInfoBean.getGameUnique());
	}
}
