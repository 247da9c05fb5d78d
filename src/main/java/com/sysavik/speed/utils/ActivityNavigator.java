/*
 * Static helpers that build explicit Intents for the app's screens and services, put the extras
 * each screen expects under fixed string keys, and start them from a Context the caller passes in.
 * The helpers are independent of each other and share no state. The only contract is that the keys
 * and value types written here match what each target reads. Most helpers add
 * FLAG_ACTIVITY_NEW_TASK so they also work from a non-Activity Context; those without it, and the
 * result-returning ones, need an Activity. openActivityByClassName is the one generic route,
 * turning a JSON object into typed extras for any activity named at run time.
 */
package com.sysavik.speed.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.DialogActivity;
import com.sysavik.speed.activities.ImgsActivity;
import com.sysavik.speed.activities.MainActivity;
import com.sysavik.speed.activities.MarketTabInnerActivity;
import com.sysavik.speed.activities.UploadGameResouceActivity;
import com.sysavik.speed.activities.classify.ClassifyPlugActivity;
import com.sysavik.speed.activities.classify.home.HomeClassInsideActivity;
import com.sysavik.speed.activities.game.BigImageBrowseActivity;
import com.sysavik.speed.activities.game.DownloadManagerActivity;
import com.sysavik.speed.activities.game.GameDetailFragmentActivity;
import com.sysavik.speed.activities.game.MyPluginGameActivity;
import com.sysavik.speed.activities.game.ShareActivity;
import com.sysavik.speed.activities.game.SubmitGameMoreChannelActivity;
import com.sysavik.speed.activities.gift.GiftDetailActivity;
import com.sysavik.speed.activities.market.MarketDealDetailActivity;
import com.sysavik.speed.activities.search.SearchActivity;
import com.sysavik.speed.activities.subject.SubjectContentActivity;
import com.sysavik.speed.activities.user.FeedbackActivity;
import com.sysavik.speed.activities.user.ForgetPswActivity;
import com.sysavik.speed.activities.user.LoginActivity;
import com.sysavik.speed.activities.user.LoginPhoneActivity;
import com.sysavik.speed.activities.user.MyCollectionActivity;
import com.sysavik.speed.activities.user.MyGiftListActivity;
import com.sysavik.speed.activities.user.MyMessageDetailsActivity;
import com.sysavik.speed.activities.user.MyMessageListActivity;
import com.sysavik.speed.activities.user.PersonalInfoActivity;
import com.sysavik.speed.activities.user.RegisterActivity;
import com.sysavik.speed.activities.user.ServiceCenterActivity;
import com.sysavik.speed.activities.user.ServiceCenterProblemDetailsActivity;
import com.sysavik.speed.activities.user.SettingsActivity;
import com.sysavik.speed.activities.user.UserCenterActivity;
import com.sysavik.speed.bean.CardBean;
import com.sysavik.speed.bean.game.GameDetailDeliverBean;
import com.sysavik.speed.bean.table.DownloadGameInfoBean;
import com.sysavik.speed.manager.NetworkStateManager;
import com.sysavik.speed.network.upload.FileTraversal;
import com.sysavik.speed.network.upload.ImgFileListActivity;
import com.sysavik.speed.service.DownloadApkService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ActivityNavigator {

	/**
	 * NEW_TASK lets this be called from an Application or Service Context, where the platform
	 * rejects an Activity start that lacks the flag.
	 */
	public static void openLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Carries launch origin and deep-link data to MainActivity under "from", "game_id", "from_ad",
	 * "page_name", "page_params" and "sdk_game_info". No NEW_TASK flag is added, so context should
	 * be an Activity.
	 */
	public static void openMainActivity(Context context, int from,
			String gameId, String pageName, String pageParams,
			String sdkGameInfo, boolean fromAd) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("game_id", gameId);
		intent.putExtra("from_ad", fromAd);
		intent.putExtra("page_name", pageName);
		intent.putExtra("page_params", pageParams);
		intent.putExtra("sdk_game_info", sdkGameInfo);
		context.startActivity(intent);
	}

	/**
	 * Shorthand for the full overload with "sdk_game_info" set to the empty string rather than
	 * left out, so the receiver reads "" instead of null.
	 */
	public static void openMainActivity(Context context, int from,
			String gameId, String pageName, String pageParams, boolean fromAd) {
		openMainActivity(context, from, gameId, pageName, pageParams, "", fromAd);
	}

	/**
	 * Delegates with an empty sdkGameInfo; currentIndex selects the opening tab through
	 * "current_tab".
	 */
	public static void openDownloadManager(Context context, int currentIndex,
			int from, String gameId) {
		openDownloadManagerWithInfo(context, currentIndex, from, gameId, "");
	}

	public static void openDownloadManagerWithInfo(Context context,
			int currentIndex, int from, String gameId, String sdkGameInfo) {
		Intent intent = new Intent(context, DownloadManagerActivity.class);
		intent.putExtra("current_tab", currentIndex);
		intent.putExtra("from", from);
		intent.putExtra("game_id", gameId);
		intent.putExtra("sdk_game_info", sdkGameInfo);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openBlankPage(Context context, String queryUrl,
			String viewTitle, int from, String gameId) {

	}

	/**
	 * Always opens at tab 0; openGameDetailAtTab chooses another. deliverBean may be null, as
	 * WelcomeAdHelper.openWelcomeAd passes only a game id.
	 */
	public static void openGameDetail(Context context,
			GameDetailDeliverBean deliverBean, String gameId) {
		Intent intent = new Intent(context, GameDetailFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_game_diliver_bean",
				deliverBean);
		intent.putExtra("gameId", gameId);
		intent.putExtra("tabIndex", 0);
		context.startActivity(intent);
	}

	/**
	 * Same extras as openGameDetail except that the caller supplies "tabIndex"; its valid range is
	 * whatever GameDetailFragmentActivity accepts.
	 */
	public static void openGameDetailAtTab(Context context,
			GameDetailDeliverBean deliverBean, String gameId, int tabIndex) {
		Intent intent = new Intent(context, GameDetailFragmentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_game_diliver_bean",
				deliverBean);
		intent.putExtra("gameId", gameId);
		intent.putExtra("tabIndex", tabIndex);
		context.startActivity(intent);
	}

	/**
	 * The whole CardBean travels as one extra; without NEW_TASK the context must be an Activity.
	 */
	public static void openSubjectContent(Context context, CardBean bean) {
		Intent intent = new Intent(context, SubjectContentActivity.class);
		intent.putExtra("extra_sub_bean", bean);
		context.startActivity(intent);
	}

	public static void openWirelessSettings(Context context) {
		Intent i = new Intent();
		i.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.WirelessSettings"));
		i.setAction("android.intent.action.VIEW");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Chooses the screen by platform level: above API 10 the general settings screen opens, on
		// API 10 and below the wireless settings screen.
		if (Build.VERSION.SDK_INT > 10) {
			context.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			context.startActivity(new Intent(
					Settings.ACTION_WIRELESS_SETTINGS));
		}
	}

	public static void openMessageDetails(Context context, String id) {
		Intent intent = new Intent(context, MyMessageDetailsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("message_activity_id", id);
		context.startActivity(intent);
	}

	/**
	 * Passes share type, content id, title, description, page URL and image URL; ShareActivity
	 * must read the same six keys, including "share_discription".
	 */
	public static void openShare(Context context, int shareType,
			String shareContentId, String shareTitle, String shareDescription,
			String shareUrl, String shareImgUrl) {
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("share_type", shareType);
		intent.putExtra("share_content_id", shareContentId);
		intent.putExtra("share_title", shareTitle);
		intent.putExtra("share_discription", shareDescription);
		intent.putExtra("share_url", shareUrl);
		intent.putExtra("share_img_url", shareImgUrl);
		// context is cast to Activity only after the start, so any other Context throws
		// ClassCastException with ShareActivity already launched. The transition override must
		// follow startActivity directly to apply to this launch.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.details_activity_open, R.anim.details_activity_close);
	}

	// 按类名启动页面，pageParams 为 JSON 形式的 extras
	public static void openActivityByClassName(Context context,
			String className, String pageParams) {
		// Any failure while starting, such as a className that names no declared activity, is
		// caught here and only logged, so the caller gets no signal.
		try {
			// A null context or an empty className makes the call a silent no-op.
			if (context != null && !TextUtils.isEmpty(className)) {
				Intent intent = new Intent();
				// setClassName resolves the name inside context's own package, so className must
				// be the fully qualified name of an activity in this app.
				intent.setClassName(context, className);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				if (!TextUtils.isEmpty(pageParams)) {
					try {
						// Malformed JSON is caught by the inner handler, and the activity then
						// still starts without the parsed extras.
						JSONObject obj = new JSONObject(pageParams);
						Iterator<String> it = obj.keys();
						while (it.hasNext()) {
							String key = it.next();
							// opt gives the parsed Java type, which picks the extra type below;
							// optString gives its text for the boolean test.
							Object value = obj.opt(key);
							String valueString = obj.optString(key);
							if (value != null) {
								// Booleans are detected by text, so a JSON string "true" or
								// "false" also becomes a boolean extra rather than a String.
								if ("true".equals(valueString)
										|| "false".equals(valueString)) {
									intent.putExtra(key, obj.optBoolean(key));
								} else if (value instanceof Integer) {
									intent.putExtra(key, obj.optInt(key));
								} else if (value instanceof Double) {
									intent.putExtra(key, obj.optDouble(key));
								} else if (value instanceof Long) {
									intent.putExtra(key, obj.optLong(key));
								} else {
									// Anything else, including nested objects and arrays, is
									// stored as its JSON text.
									intent.putExtra(key, obj.optString(key));
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reached whether pageParams was empty, valid or invalid.
				context.startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves "extra_tab_index" unset, so the receiver falls back to its own default tab;
	 * openClassifyPlugAtIndex sets it.
	 */
	public static void openClassifyPlug(Context context, String title,
			String tabData, int tabType) {
		Intent intent = new Intent(context, ClassifyPlugActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_tab_data", tabData);
		intent.putExtra("extra_tab_type", tabType);
		context.startActivity(intent);
	}

	public static void openClassifyPlugAtIndex(Context context, String title,
			String tabData, int tabType, int tabIndex) {
		Intent intent = new Intent(context, ClassifyPlugActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_title", title);
		intent.putExtra("extra_tab_data", tabData);
		intent.putExtra("extra_tab_type", tabType);
		intent.putExtra("extra_tab_index", tabIndex);
		context.startActivity(intent);
	}

	public static void openHomeClassInside(Context context, int type,
			String title) {
		Intent intent = new Intent(context, HomeClassInsideActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra_type", type);
		intent.putExtra("extra_title", title);
		context.startActivity(intent);
	}

	/**
	 * The shared NetworkStateManager is refreshed on every call, before the Intent is built. No
	 * NEW_TASK flag, so an Activity context is needed.
	 */
	public static void openSearch(Context context, String key, boolean voice) {
		NetworkStateManager.getInstance().refresh();
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("keyword", key);
		intent.putExtra("from_voice", voice);
		context.startActivity(intent);
	}

	/**
	 * imgUrlList goes as a String ArrayList extra, which is why the parameter is an ArrayList and
	 * not any List.
	 */
	public static void openBigImageBrowse(Context context,
			ArrayList<String> imgUrlList, String url) {
		Intent intent = new Intent(context, BigImageBrowseActivity.class);
		intent.putStringArrayListExtra("imgUrlList", imgUrlList);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * The list is cast to Serializable, so the runtime list must implement it, as ArrayList does;
	 * otherwise the cast throws before anything starts.
	 */
	public static void openDownloadDialog(Context context,
			List<DownloadGameInfoBean> games) {
		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("dialog_games",
				(Serializable)games);
		context.startActivity(intent);
	}

	/**
	 * Starting a service that is already running delivers another start request to that instance
	 * instead of creating a second one.
	 */
	public static void startDownloadService(Context context) {
		Intent intent = new Intent(context, DownloadApkService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(intent);
	}

	/**
	 * stopService ends the started state no matter how many start calls came before.
	 */
	public static void stopDownloadService(Context context) {
		Intent intent = new Intent(context, DownloadApkService.class);
		context.stopService(intent);
	}

	/**
	 * Uses the target's own key constant so sender and receiver stay in step.
	 */
	public static void openMarketDealDetail(Context context, String id) {
		Intent intent = new Intent(context, MarketDealDetailActivity.class);
		intent.putExtra(MarketDealDetailActivity.ID_VALUE, id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openSubmitGameMoreChannel(Context context,
			String gameName, String gameId) {
		Intent intent = new Intent(context, SubmitGameMoreChannelActivity.class);
		intent.putExtra("game_name", gameName);
		intent.putExtra("game_id", gameId);
		context.startActivity(intent);
	}

	/**
	 * The picked result returns to the caller's onActivityResult with requestCode, so this takes
	 * an Activity. FileTraversal travels as a Parcelable under "data" and maxNum under
	 * "image_left".
	 */
	public static void startImgsForResult(Activity context,
			FileTraversal filesTraversal, int requestCode, int maxNum) {
		Intent i = new Intent(context, ImgsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", filesTraversal);
		i.putExtras(bundle);
		i.putExtra("image_left", maxNum);
		context.startActivityForResult(i, requestCode);
	}

	/**
	 * Same result flow as startImgsForResult, but it starts from the folder list and carries only
	 * the "image_left" count.
	 */
	public static void startImgFileListForResult(Activity context,
			int requestCode, int maxNum) {
		Intent i = new Intent(context, ImgFileListActivity.class);
		i.putExtra("image_left", maxNum);
		context.startActivityForResult(i, requestCode);
	}

	public static void openUserCenter(Context context) {
		Intent intent = new Intent(context, UserCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openSettings(Context context) {
		Intent intent = new Intent(context, SettingsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Both values go under MarketTabInnerActivity's own key constants, so renaming a key there
	 * needs no change here.
	 */
	public static void openMarketTabInner(Context context,
			String tabName, String tabType) {
		Intent intent = new Intent(context, MarketTabInnerActivity.class);
		intent.putExtra(MarketTabInnerActivity.TAB_NAME, tabName);
		intent.putExtra(MarketTabInnerActivity.TAB_TYPE, tabType);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openMyGiftList(Context context) {
		Intent intent = new Intent(context, MyGiftListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openMyCollection(Context context) {
		Intent intent = new Intent(context, MyCollectionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openServiceCenter(Context context) {
		Intent intent = new Intent(context, ServiceCenterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openFeedback(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * problemId and problemTitle are written under their own keys regardless of parameter order;
	 * position goes under "problem_index". Without NEW_TASK an Activity context is needed.
	 */
	public static void openServiceCenterProblemDetails(Context context,
			String problemTitle, String problemId, int position) {
		Intent intent = new Intent(context,
				ServiceCenterProblemDetailsActivity.class);
		intent.putExtra("problem_id", problemId);
		intent.putExtra("problem_title", problemTitle);
		intent.putExtra("problem_index", position);
		context.startActivity(intent);
	}

	public static void openMyMessageList (Context context) {
		Intent intent = new Intent(context, MyMessageListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openGiftDetail(Context context, String giftId, boolean taohaoFlag) {
		Intent intent = new Intent(context, GiftDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("gift_id", giftId);
		intent.putExtra("taohao_flag", taohaoFlag);
		context.startActivity(intent);
	}

	/**
	 * Unlike openLogin and openRegister, this adds no NEW_TASK flag, so it needs an Activity
	 * context.
	 */
	public static void openLoginPhone(Context context) {
		Intent intent = new Intent(context, LoginPhoneActivity.class);
		context.startActivity(intent);
	}

	public static void openRegister(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openForgetPassword(Context context) {
		Intent intent = new Intent(context, ForgetPswActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * This and the next two helpers also start without NEW_TASK and therefore require an Activity
	 * context.
	 */
	public static void openPersonalInfo(Context context) {
		Intent intent = new Intent(context, PersonalInfoActivity.class);
		context.startActivity(intent);
	}

	public static void openMyPluginGame(Context context) {
		Intent intent = new Intent(context, MyPluginGameActivity.class);
		context.startActivity(intent);
	}

	public static void openUploadGameResource(Context context) {
		Intent intent = new Intent(context, UploadGameResouceActivity.class);
		context.startActivity(intent);
	}
}
