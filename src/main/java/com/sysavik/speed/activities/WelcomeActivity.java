/*
 * Splash screen that works out where the launch should lead, then either forwards at once to the
 * main screen or shows a cached ad with a skip countdown. onCreate fills startFrom and the page,
 * game and SDK fields from, in turn, a deep-link URI, intent extras and a one-time channel value,
 * all before calling super.onCreate. loadData reads those fields and skips the ad for any nonzero
 * startFrom. The countdown ticks on a Timer thread and posts label and navigation work to
 * mHandler; skip, ad tap and expiry each open the main screen and finish.
 */
package com.sysavik.speed.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseActivity;
import com.sysavik.speed.bean.WelcomeAdBean;
import com.sysavik.speed.manager.MessageManager;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.observer.AppChangeObserver;
import com.sysavik.speed.protocol.ProtocolTongjiSubmit;
import com.sysavik.speed.three_part.ThirdPartUtil;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.ApkChannelUtil;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.MachineInfoUtil;
import com.sysavik.speed.utils.PreferenceWrapper;
import com.sysavik.speed.utils.WelcomeAdHelper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开机界面 Activity
 */
public class WelcomeActivity extends BaseActivity {

	private ImageView adImage;
	private View adLayout;

	private Timer timer;
	private TimerTask countdownTask;
	private int countdown = 4;
	private TextView adTimeText;
	private String gameId;

	public static final String START_FROM = "from";
	public static final int FROM_ANY_PAGE = 1;
	public static final int FROM_PRE_DOWNLOAD = 2;
	public static final int FROM_SDK_TO_DOWNLOAD = 3;
	public static final String GAME_ID = "game_id";
	public static final String SDK_GAME_INFO = "sdk_game_info";
	public static final String PAGE_NAME = "page_name";
	public static final String PAGE_PARAMS = "page_params";

	private int startFrom;

	private PreferenceWrapper prefs;
	private String sdkGameInfo;
	private String pageName;
	private String pageParams;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void initViews() {
		ThirdPartUtil.getInstance();
		AppChangeObserver.getInstance().init();
		adImage = (ImageView) findViewById(R.id.activity_welcome_ad_image);
		adLayout = findViewById(R.id.actity_welcome_ad_layout);
		adTimeText = (TextView) findViewById(R.id.activity_welcome_ad_time);

		tryAutoLogin();
	}

	/**
	 * Sends a login request only when no user is logged in and auto-login is allowed; both
	 * callbacks are empty, so the splash never waits on or reacts to the result.
	 */
	private void tryAutoLogin() {
		if (UserManager.getInst().isLogined()) {
			return;
		}
		if (!UserManager.getInst().canAutoLogin()) {
			return;
		}
		UserManager.getInst().createLoginProtocol(this, new ProtocolBaseSign.ProtocolCallback() {
			@Override
			public void onSuccess(int code, String msg, String data) {

			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {

			}
		}).postRequest();
	}

	@Override
	protected void loadData() {
		prefs = new PreferenceWrapper();
		// Any entry found in onCreate goes straight to the main screen with no ad; only this path
		// passes sdkGameInfo on, trimmed.
		if (startFrom != 0) {
			ActivityNavigator.openMainActivity(this, startFrom, gameId, pageName, pageParams,
					sdkGameInfo == null ? null : sdkGameInfo.trim(), false);
			finish();
		} else {
			final WelcomeAdBean ad = WelcomeAdHelper.loadCachedWelcomeAd();
			if (ad != null) {
				adLayout.setVisibility(View.VISIBLE);
				adTimeText.setVisibility(View.VISIBLE);
				adTimeText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						timer.cancel();
						ActivityNavigator.openMainActivity(WelcomeActivity.this, startFrom, gameId, pageName,
																		pageParams, false);
						AnalyticsTracker.trackSplashClick(WelcomeActivity.this, "跳过");
						finish();
					}
				});
				// A locally cached copy of the ad image is used when one exists; otherwise the
				// image address in the ad is loaded directly, with a bundled image as the fourth
				// argument.
				String cachedPath = WelcomeAdHelper.getCachedWelcomeAdImage(this, ad.img);
				if (!TextUtils.isEmpty(cachedPath)) {
					ImageLoader.displayImage(this, cachedPath, adImage, ImageLoader.getDefaultOptions());
				} else {
					ImageLoader.displayImage(this, ad.img, adImage, R.mipmap.lauch3);
				}

				adImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						timer.cancel();
						ActivityNavigator.openMainActivity(WelcomeActivity.this, startFrom, gameId, pageName,
																		pageParams, true);
						finish();
					}
				});
				// With countdown at 4 and a 1000 ms period starting at once, the ticks leave 3, 2,
				// 1 and 0, so the label reads 3s, 2s, 1s, 0s and the main screen opens about three
				// seconds after loading.
				timer = new Timer();
				countdownTask = new TimerTask() {
					@Override
					public void run() {
						countdown--;
						if (countdown <= 0) {
							// Cancelling inside the task stops later ticks, but this run still
							// goes on to post the label update below.
							timer.cancel();
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// A tap on skip or the ad may have opened the main screen already.
									if (isFinishing()) return;
									ActivityNavigator.openMainActivity(WelcomeActivity.this, startFrom, gameId, pageName,
																					pageParams, false);
									finish();
								}
							});
						}
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								adTimeText.setText("跳过 " + countdown + "s");
							}
						});
					}
				};
				timer.schedule(countdownTask, 0, 1000);
			} else {
				ActivityNavigator.openMainActivity(this, startFrom, gameId, pageName, pageParams, false);
				finish();
			}
		}

		// Runs on every path, including those that already called finish, since finish does not
		// end this method.
		MessageManager.getInstance().init(MachineInfoUtil.getInstance().IMEI);
	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		prefs = null;
	}

	@Override
	public String setPagerName() {
		return "欢迎界面";
	}

	/**
	 * requestWindowFeature must come before any content view is set, so the window setup and all
	 * launch parsing happen ahead of super.onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		prefs = new PreferenceWrapper();

		if (getIntent() != null) {
			Uri link = getIntent().getData();
			// A missing URI or a non-numeric start_from throws here and lands in the empty catch
			// with startFrom left at 0; numeric values other than 1 are kept as they are.
			try {
				if (!TextUtils.isEmpty(link.getQueryParameter("start_from"))) {
					startFrom = Integer.valueOf(link.getQueryParameter("start_from"));
					if (startFrom == 1) {
						try {
							pageName = link.getQueryParameter(PAGE_NAME);
							pageParams = link.getQueryParameter(PAGE_PARAMS);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// A page name of 16 characters or fewer, or none, turns the link back into
						// a normal launch; for example, a 17-character name keeps FROM_ANY_PAGE.
						if (TextUtils.isEmpty(pageName) || (pageName.length() <= 16)) {
							startFrom = 0;
						} else {
							startFrom = FROM_ANY_PAGE;
						}
					}
				}
			} catch (Exception e) {
				// 没有链接数据或参数无效时忽略
			}

		}

		// Intent extras are read only when the link produced nothing; the SDK game text is read
		// only for FROM_SDK_TO_DOWNLOAD.
		if (startFrom == 0) {
			try {
				startFrom = getIntent().getIntExtra(START_FROM, 0);
				if (startFrom == FROM_SDK_TO_DOWNLOAD) {
					sdkGameInfo = getIntent().getStringExtra(SDK_GAME_INFO);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The preference defaults to true, so this runs on the first plain launch; it is set false
		// afterwards whether or not a game id was found, so the channel check happens once. A
		// missing or non-numeric channel value leaves the id at 0 and no pre-download.
		if (startFrom == 0) {
			if (prefs.getBoolean("need_to_pre_download_game", true)) {
				int preDownloadGameId = 0;
				try {
					String channelParam = ApkChannelUtil.getChannelParam(getApplicationContext().getPackageResourcePath());
					if (!TextUtils.isEmpty(channelParam)) {
						preDownloadGameId = Integer.parseInt(channelParam);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (preDownloadGameId > 0) {
					startFrom = FROM_PRE_DOWNLOAD;
					gameId = String.valueOf(preDownloadGameId);
				}
				prefs.putBoolean("need_to_pre_download_game", false);
			}
		}
		super.onCreate(savedInstanceState);
        // Posted on every creation of this screen; both callbacks are empty.
        ProtocolTongjiSubmit p = new ProtocolTongjiSubmit(this, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {

            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
        p.setTongJiAction("jiasu_mechine");
        p.postRequest();
	}
}
