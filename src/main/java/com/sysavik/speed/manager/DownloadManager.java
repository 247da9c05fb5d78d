/*
 * Keeps an in-memory map from a game unique id to its DownloadApkTask and passes task events on to
 * registered listeners. addDownloadTask builds the id from game id, channel and URL, queues a new
 * task on the shared thread pool and records it. The shared downloadCallback removes the entry
 * when a task fails, ends or pauses, and tells only the listeners whose contains() accepts that
 * id. When a download ends, it reports completion and either hands the file to SpeedUpManager or
 * starts an install. It also watches network changes and, after a short delay, re-adds the
 * downloads stored as errored. Public methods and callback bodies all lock this one instance.
 */
package com.sysavik.speed.manager;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.sysavik.speed.application.SysaVikSpeedApplication;
import com.sysavik.speed.bean.game.DownloadGameNeedChannelBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.network.download.DownloadApkTask;
import com.sysavik.speed.network.download.DownloadListener;
import com.sysavik.speed.network.download.DownloadThreadPool;
import com.sysavik.speed.observer.NetworkChangeObserver;
import com.sysavik.speed.protocol.ProtocolDownloadComplete;
import com.sysavik.speed.protocol.ProtocolDownloadStart;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.ApkFileName;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.PreferenceWrapper;
import com.sysavik.speed.utils.SignatureUtils;
import com.sysavik.speed.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 游戏下载管理器
public class DownloadManager implements NetworkChangeObserver.NetChangeListener
{
	public static final int DOWNLOADED = 3;// 已下载
	public static final int DOWNLOADING = 1;// 下载中
	public static final int TO_DOWNLOAD = 2;// 待下载
	public static final int DOWNLOAD_PAUSE = 4;// 暂停
	public static final int DOWNLOAD_ERROR = 5;// 错误
	public static final int DOWNLOAD_MEMORY_OUT = 6;// 储存空间不足
	public static final int DOWNLOAD_INSTALLING = 7;// 安装中
	public static final int DOWNLOAD_IDE = -1;
	/**
	 * volatile so the double-checked locking in getInst publishes a fully built instance.
	 */
	private static volatile DownloadManager instance = null;
	// 正在下载的游戏
	private HashMap<String, DownloadApkTask> downloadTasks ;
	/**
	 * Notified in the order they were added; addListener skips a listener already present.
	 */
	private List<DownloadListener> listeners;

	/**
	 * Runs once, on the first getInst call, and registers the singleton for network change events.
	 */
	private DownloadManager()
	{
		downloadTasks=new HashMap<>();
		listeners=new ArrayList<>();
		NetworkChangeObserver.getInstance().addListener(this);
	}

	public static DownloadManager getInst()
	{
		if (instance == null)
		{
			synchronized (DownloadManager.class)
			{
				if (instance == null)
				{
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns false only for an empty download URL. An id already in the map returns true without
	 * starting anything, so a repeat request does not start a second download. The start report
	 * and analytics are posted to the application handler rather than run under the lock.
	 */
	public synchronized boolean addDownloadTask(Handler handler,
			final DownloadGameNeedChannelBean bean, final String source)
	{
		if (TextUtils.isEmpty(bean.gameDownloadUrl))
		{
			ToastUtils.show(SysaVikSpeedApplication.getAppContext(), "下载地址无效");
			return false;
		}
		String id = ApkFileName.createGameUnique(bean.gameId, bean.channel, bean.gameDownloadUrl);
		if (!downloadTasks.containsKey(id))
		{
			ActivityNavigator.startDownloadService(SysaVikSpeedApplication.getAppContext());
			DownloadApkTask task = new DownloadApkTask(handler, source, bean, downloadCallback);
			DownloadThreadPool.getInstance().addTask(task);
			SysaVikSpeedApplication.getHandler().post(new Runnable()
			{
				@Override
				public void run()
				{
					new ProtocolDownloadStart(SysaVikSpeedApplication.getAppContext(),
							bean.gameId, source, bean.channel_name,bean.gamePlatform,null).postRequest();
					AnalyticsTracker.trackGameDownloadStat(bean.gamePlatform);
					AnalyticsTracker.trackGameTypeStat(bean.gameType);
					AnalyticsTracker.trackGameDownloadClick(SysaVikSpeedApplication.getAppContext(), bean, source);
				}
			});
			// Queuing and recording both happen under the lock, so a task callback, which takes
			// the same lock, waits until this entry exists.
			downloadTasks.put(id, task);
		}
		return true;
	}

	// 添加监听集合中
	public synchronized void addListener(DownloadListener listener)
	{
		if (listeners != null && !listeners.contains(listener))
			this.listeners.add(listener);
	}

	// 移除下载任务，根据id
	public synchronized void deleteDownloadTask(final String gameUnique)
	{
		// A running task is paused first, and its stored record is looked up and deleted only once
		// onPaused fires. An idle task is cleaned up at once. The map entry is removed right away
		// either way, and listeners hear onTaskDelete only if a stored record was found.
		if (downloadTasks.containsKey(gameUnique))
		{
			DownloadApkTask task = downloadTasks.get(gameUnique);
			if (task!=null)
			{
				// Taken off the pool queue so a queued task cannot start after deletion.
				DownloadThreadPool.getInstance().removeTask(task);
				if (task.isDownloading())
				{
					task.pause(new PauseCallback()
					{
						@Override
						public void onPauseing()
						{

						}

						@Override
						public void onPaused()
						{

							DownloadGameInfoBean downloadBean = ApkFileName
									.findByGameUnique(gameUnique);
							if (downloadBean != null)
							{
								downloadCallback.onTaskDelete(downloadBean);
							}
							ApkFileName.deleteByGameUnique(gameUnique);
						}
					});
				} else
				{
					DownloadGameInfoBean downloadBean = ApkFileName.findByGameUnique(gameUnique);
					if (downloadBean != null)
					{
						downloadCallback.onTaskDelete(downloadBean);
					}
					ApkFileName.deleteByGameUnique(gameUnique);
				}
				downloadTasks.remove(gameUnique);
			}else{
				ApkFileName.findByGameUnique(gameUnique);
				ApkFileName.deleteByGameUnique(gameUnique);
			}
		}else{
			ApkFileName.findByGameUnique(gameUnique);
			ApkFileName.deleteByGameUnique(gameUnique);
		}

	}

	// 通过apkId获得downlodTask
	public synchronized DownloadApkTask getDownloadApkRequest(String apkId)
	{
		return downloadTasks.get(apkId);
	}

	public int getDownloadingCount()
	{
		return downloadTasks != null ? downloadTasks.size() : 0;
	}

	/**
	 * One callback shared by every task. Each event takes the manager lock and goes only to
	 * listeners whose contains() matches the game unique id, except install and remove events,
	 * which go to all listeners.
	 */
	private DownloadApkTask.DownloadTaskCallback downloadCallback = new DownloadApkTask.DownloadTaskCallback()
	{

		@Override
		public void onTaskFailed(DownloadGameInfoBean downloadInfoBean, String message)
		{
			synchronized (DownloadManager.this)
			{
				// Dropping the entry lets the same game be added again, which is how
				// NetworkChangeTask retries failed downloads.
				downloadTasks.remove(downloadInfoBean.getGameUnique());

				for (int i = 0; i < listeners.size(); i++)
				{
					DownloadListener listener = listeners.get(i);
					if (listener.contains(downloadInfoBean.getGameUnique()))
					{
						listener.onDownloadFailed(downloadInfoBean,
								message);
					}
				}
			}
		}

		@Override
		public void onTaskProgress(DownloadGameInfoBean downloadInfoBean)
		{
			synchronized (DownloadManager.this)
			{
				for (int i = 0; i < listeners.size(); i++)
				{
					DownloadListener listener = listeners.get(i);
					if (listener.contains(downloadInfoBean.getGameUnique()))
					{
						listener.onDownloadProgress(downloadInfoBean);
					}
				}

			}
		}

		@Override
		public void onTaskEnd(DownloadGameInfoBean downloadInfoBean)
		{
			synchronized (DownloadManager.this)
			{
				// Fetched before removal because its source is needed for the completion report
				// and the speed-up call.
				DownloadApkTask task = downloadTasks.get(downloadInfoBean
						.getGameUnique());
				downloadTasks.remove(downloadInfoBean.getGameUnique());
				for (int i = 0; i < listeners.size(); i++)
				{
					DownloadListener listener = listeners.get(i);
					if (listener.contains(downloadInfoBean.getGameUnique()))
					{
						listener.onDownloadEnd(downloadInfoBean);
					}
				}
				new ProtocolDownloadComplete(
						SysaVikSpeedApplication.getAppContext(),
						downloadInfoBean.getGameId(), task.getSource(),
						downloadInfoBean.channelName,downloadInfoBean.gamePlatform,null).postRequest();
				// The preference defaults to true. The file goes to SpeedUpManager if the package
				// is installed and isNoNeedSpeed is false, or if isAcceleration is not 2 and
				// isJiaSuGame holds; otherwise it is installed directly.
				if (new PreferenceWrapper().getBoolean("is_alert_install",
						true))
				{
					if (!SignatureUtils.isNoNeedSpeed(SysaVikSpeedApplication.getAppContext(), downloadInfoBean
							.getPkgName(), downloadInfoBean.getIsAcceleration()) && CommonHelper
							.isInstalledPackage(SysaVikSpeedApplication.getAppContext(), downloadInfoBean
									.getPkgName()))
					{
						SpeedUpManager.getInstance().speedUp(SysaVikSpeedApplication.getAppContext(), downloadInfoBean.pkgName, downloadInfoBean.getSavePath(), task.getSource());
					}else if (downloadInfoBean.isAcceleration != 2
							&& SignatureUtils.isJiaSuGame(SysaVikSpeedApplication.getAppContext(), downloadInfoBean.pkgName)) {
						SpeedUpManager.getInstance().speedUp(SysaVikSpeedApplication.getAppContext(), downloadInfoBean.pkgName, downloadInfoBean.getSavePath(), task.getSource());
					}
					else
					{
						CommonHelper
								.installApk(SysaVikSpeedApplication
										.getAppContext(), downloadInfoBean
										.getSavePath(), downloadInfoBean
										.pkgName);
					}
				}
			}
		}

		@Override
		public void onTaskPaused(DownloadGameInfoBean downloadInfoBean)
		{
			synchronized (DownloadManager.this)
			{
				DownloadApkTask task = downloadTasks.get(downloadInfoBean
						.getGameUnique());
				downloadTasks.remove(downloadInfoBean.getGameUnique());
				for (int i = 0; i < listeners.size(); i++)
				{
					DownloadListener listener = listeners.get(i);
					if (listener.contains(downloadInfoBean.getGameUnique()))
					{
						listener.onDownloadPaused(downloadInfoBean);
					}
				}
				// The task is released only after the listeners have heard of the pause.
				if (task != null)
				{
					task.release();
				}
			}
		}

		@Override
		public void onTaskStart(DownloadGameInfoBean downloadInfoBean)
		{
			synchronized (DownloadManager.this)
			{
				for (int i = 0; i < listeners.size(); i++)
				{
					DownloadListener listener = listeners.get(i);
					if (listener.contains(downloadInfoBean.getGameUnique()))
					{
						listener.onDownloadStart(downloadInfoBean);
					}
				}
			}
		}

		@Override
		public void onTaskWait(DownloadGameInfoBean downloadInfoBean)
		{
			synchronized (DownloadManager.this)
			{
				for (int i = 0; i < listeners.size(); i++)
				{
					DownloadListener listener = listeners.get(i);
					if (listener.contains(downloadInfoBean.getGameUnique()))
					{
						listener.onDownloadWait(downloadInfoBean);
					}
				}
			}
		}

		@Override
		public void onPackageInstalled(String pkgName)
		{
			synchronized (DownloadManager.this)
			{
				for (int i = 0; i < listeners.size(); i++)
				{
					DownloadListener listener = listeners.get(i);
					listener.onInstall(pkgName);
				}
			}
		}

		@Override
		public void onPackageRemoved(String pkgName)
		{
			synchronized (DownloadManager.this)
			{
				for (int i = 0; i < listeners.size(); i++)
				{
					DownloadListener listener = listeners.get(i);
					listener.onRemove(pkgName);
				}
			}
		}

		@Override
		public void onTaskDelete(DownloadGameInfoBean downloadInfoBean)
		{
			synchronized (DownloadManager.this)
			{
				for (int i = 0; i < listeners.size(); i++)
				{
					DownloadListener listener = listeners.get(i);
					// A null record from a delete path reaches no listener.
					if (downloadInfoBean != null)
					{
						if (listener.contains(downloadInfoBean.getGameUnique()))
						{
							listener.onDownloadDelete(downloadInfoBean);
						}
					}
				}
			}
		}
	};

	// 移除监听
	public synchronized void removeListener(DownloadListener listener)
	{
		this.listeners.remove(listener);
	}

	// 某条下载是否在任务中
	public synchronized boolean isApkDownloading(String gameUnique)
	{
		// Also true for queued tasks, since entries are added when a task is queued, not when it
		// starts.
		if (downloadTasks == null)
		{
			return false;
		} else
			return downloadTasks.containsKey(gameUnique);
	}

	@Override
	public void onNetChange(boolean isNetValid, boolean isWifi)
	{
		// Only a valid network starts the retry; losing the network changes nothing here.
		if (isNetValid)
		{
			new NetworkChangeTask().execute();
		}
	}

	/**
	 * Ignores empty package names; the install event then goes to every listener, whatever its id.
	 */
	public synchronized void notifyInstall(String pkgName)
	{
		if (downloadCallback != null)
		{
			if (!TextUtils.isEmpty(pkgName))
			{
				downloadCallback.onPackageInstalled(pkgName);
			}
		}
	}

	public synchronized void notifyRemove(String pkgName)
	{
		if (downloadCallback != null)
		{
			if (!TextUtils.isEmpty(pkgName))
			{
				downloadCallback.onPackageRemoved(pkgName);
			}
		}
	}

	// 暂停正在下载的任务
	public synchronized void pauseDownloadingTask(final String gameApkId,
			PauseCallback callback)
	{
		// Taken off the pool queue first. The map entry is dropped only when the task reports
		// onPaused, so isApkDownloading stays true until then.
		DownloadApkTask task = downloadTasks.get(gameApkId);
		DownloadThreadPool.getInstance().removeTask(task);
		if (task != null)
		{
			task.pause(new PauseCallback()
			{
				@Override
				public void onPauseing()
				{

				}

				@Override
				public void onPaused()
				{
					if (downloadTasks.containsKey(gameApkId))
					{
						downloadTasks.remove(gameApkId);
					}
				}
			});
		}
	}
	/**
	 * Posted to the application handler because NetworkChangeTask calls this from its background
	 * thread.
	 */
	private void showDownloadDialog(final List<DownloadGameInfoBean> beans)
	{
		SysaVikSpeedApplication.getHandler().post(new Runnable()
		{
			@Override
			public void run()
			{
				ActivityNavigator.openDownloadDialog(SysaVikSpeedApplication.getAppContext(), beans);
			}
		});
	}
	/**
	 * onPaused fires once the task has stopped; the implementations in this class leave onPauseing
	 * empty.
	 */
	public static interface PauseCallback
	{
		public void onPaused();

		public void onPauseing();
	}

	// 网络恢复后继续下载出错的任务
	private class NetworkChangeTask extends AsyncTask
	{
		private boolean wifi;

		@Override
		protected Object doInBackground(Object[] params)
		{
			try
			{
				// Waits 1.5 seconds and then checks again, so a network that drops within that
				// time triggers nothing.
				Thread.sleep(1500);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (CommonHelper.isNetworkAvailable())
			{
				wifi = CommonHelper.isWifi();
				// On Wi-Fi, every stored errored download is re-added; addDownloadTask skips ids
				// already in the map.
				if (wifi)
				{
					List<DownloadGameInfoBean> beansList = ApkFileName.findByState(DownloadManager.DOWNLOAD_ERROR);
					if (beansList != null)
					{
						for (int i = 0; i < beansList.size(); i++)
						{
							addDownloadTask(SysaVikSpeedApplication.getHandler(),
									DownloadGameNeedChannelBean
											.downloadApkInfoBean2DownloadGameNeedChannelBean(beansList
													.get(i)), "自动下载");
						}
					}
				} else
				{
					List<DownloadGameInfoBean> beansList = ApkFileName.findByState(DownloadManager.DOWNLOAD_ERROR);
					if (beansList != null && beansList.size() > 0)
					{
						// Off Wi-Fi, the net state of the first errored record decides for the
						// whole list: 1 opens the download dialog, 2 re-adds every task, and any
						// other value does nothing.
						int state = beansList.get(0).getNetState();
						if (state == 1)
						{
							showDownloadDialog(beansList);
						} else if (state == 2)
						{
							for (int i = 0; i < beansList.size(); i++)
							{
								addDownloadTask(SysaVikSpeedApplication.getHandler(),
										DownloadGameNeedChannelBean
												.downloadApkInfoBean2DownloadGameNeedChannelBean(beansList
														.get(i)), "自动下载");
							}
						}
					}
				}
				return null;
			}
			return null;
		}
	}
}
