/*
 * Shows the user centre screen. It fills the avatar, nickname and unsubscribe row from
 * UserManager's login state, routes each row tap through ActivityNavigator, and records most taps
 * with AnalyticsTracker. initViews registers the activity as login, logout and user-info listener
 * on the UserManager singleton, and releaseViews removes all three, so UserManager callbacks keep
 * the header current while the screen is alive. Two server calls start from taps: an update check,
 * whose result may open an upgrade dialog that installs or downloads an APK, and an unsubscribe
 * request, confirmed first, that logs the user out and opens the login screen.
 */
package com.sysavik.speed.activities.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseActivity;
import com.sysavik.speed.bean.CheckUpdateBean;
import com.sysavik.speed.dialog.AlertDialogUpdate;
import com.sysavik.speed.dialog.ConfirmDialog;
import com.sysavik.speed.manager.DownloadManager;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.protocol.ProtocolCheckUpdate;
import com.sysavik.speed.protocol.UnsubscribeProtocol;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.AnalyticsTracker;
import com.sysavik.speed.utils.ToastUtils;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener, UserManager.LoginListener,
        UserManager.LoginOutListener, UserManager.UserInfoListener {
    private ImageView iconView;

    private TextView nicknameView;

    /**
     * unsubscribeView and unsubscribeLayout always change visibility together: initViews shows
     * both when a user is logged in, and onLogined and onLoginOut switch both between VISIBLE and
     * GONE.
     */
    private TextView giftView, collectionView, feedbackView, settingView, contactView, shareView, updateView, unsubscribeView;
    private View unsubscribeLayout;

    /**
     * Created afresh by each update check that finds a newer version; its first listener dismisses
     * it.
     */
    AlertDialogUpdate updateDialog;

    /**
     * Kept as a field so the success callback can read mMSG from the same protocol object that
     * sent the request; each confirmed request replaces it.
     */
    private UnsubscribeProtocol unsubscribeProtocol;

    @Override
    protected void initViews() {
        nicknameView = (TextView) findViewById(R.id.activity_user_center_nickname);
        iconView = (ImageView) findViewById(R.id.activity_user_center_icon);
        unsubscribeView = (TextView) findViewById(R.id.activity_user_center_tv_unsubscribe);
        unsubscribeLayout = findViewById(R.id.activity_user_center_view_unsubscribe);
        // When no user is logged in this block is skipped, so the avatar, nickname and unsubscribe
        // views keep the state set by the layout until onLogined or onLoginOut runs.
        if (UserManager.getInst().isLogined()) {// 已经登录
            // TextUtils.isEmpty treats both null and "" as no icon, and either case loads the
            // bundled R.mipmap.icon; onIconChange and onLogined repeat this same choice.
            if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
                // 头像为空显示默认头像
                ImageLoader.loadImage(this, (R.mipmap.icon), iconView, 0, 0, ImageLoader.getIconOptions());
            } else {
                // 头像不为空，加载头像
                ImageLoader.loadImage(this,
                        UserManager.getInst().getUserIcon(), iconView, 0, 0, R.mipmap.main_user);
            }
            // Later renames reach the header through onUserNameNoDChange, which writes the new
            // name straight into this view.
            nicknameView.setText(UserManager.getInst().getUserNameNoD());
            unsubscribeView.setVisibility(View.VISIBLE);
            unsubscribeLayout.setVisibility(View.VISIBLE);
        }

        giftView = (TextView) findViewById(R.id.activity_user_center_tv_my_gift);
        feedbackView = (TextView) findViewById(R.id.activity_user_center_tv_feedback);
        settingView = (TextView) findViewById(R.id.activity_user_center_tv_setting);
        contactView = (TextView) findViewById(R.id.activity_user_center_tv_contact_service);
        shareView = (TextView) findViewById(R.id.activity_user_center_tv_share_app);
        collectionView = (TextView) findViewById(R.id.activity_user_center_tv_my_collection);
        updateView = (TextView) findViewById(R.id.activity_user_center_tv_update);

        // Every view shares this activity as its listener, and onClick tells them apart by view
        // id.
        iconView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        collectionView.setOnClickListener(this);
        updateView.setOnClickListener(this);
        unsubscribeView.setOnClickListener(this);

        // Each add here has a matching remove in releaseViews; keep the two sets in step when a
        // listener type is added.
        UserManager.getInst().addLoginListener(this);
        UserManager.getInst().addLoginOutListener(this);
        UserManager.getInst().addUserInfoListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_center;
    }

    @Override
    protected void releaseViews() {
        // Unregisters the three UserManager listeners before dropping references to the header and
        // several row views.
        super.releaseViews();
        UserManager.getInst().removeLoginListener(this);
        UserManager.getInst().removeLoginOutListener(this);
        UserManager.getInst().removeUserInfoListener(this);
        iconView = null;
        nicknameView = null;
        giftView = null;
        feedbackView = null;
        settingView = null;
        contactView = null;
        shareView = null;
    }


    @Override
    public void onClick(View v) {
        // The gift and collection rows send a logged-out user to the login screen instead;
        // settings, feedback, service centre and share open whatever the login state. Taps on
        // collection, update and unsubscribe are not passed to AnalyticsTracker.
        switch (v.getId()) {
            case R.id.activity_user_center_tv_my_gift:// 我的礼包
                if (UserManager.getInst().isLogined()) {
                    ActivityNavigator.openMyGiftList(this);
                } else {
                    ActivityNavigator.openLogin(this);
                }
                AnalyticsTracker.trackMemberCenterClick(this, "我的礼包");
                break;
            case R.id.activity_user_center_tv_setting:// 设置
                ActivityNavigator.openSettings(this);
                AnalyticsTracker.trackMemberCenterClick(this, "功能设置");
                break;
            case R.id.activity_user_center_tv_feedback:// 反馈
                ActivityNavigator.openFeedback(this);
                AnalyticsTracker.trackMemberCenterClick(this, "意见反馈");
                break;
            case R.id.activity_user_center_tv_contact_service:// 客服中心
                ActivityNavigator.openServiceCenter(this);
                AnalyticsTracker.trackMemberCenterClick(this, "客服中心");
                break;
            case R.id.activity_user_center_tv_share_app:// 分享
                // Opens the share screen in ShareActivity.TYPE_SELF mode with two empty strings,
                // followed by a fixed title, a page address and an image address.
                ActivityNavigator.openShare(this, com.sysavik.speed.activities.game.ShareActivity.TYPE_SELF, "", "", "飞梭神器，一键加速你的游戏世界",
                        "http://www.booster.example/ ",
                        "http://cdn.yunlan.example/uploads/images/20180412/5acf24eed9f23.png");
                AnalyticsTracker.trackMemberCenterClick(this, "分享APP");
                break;
            // Nickname and avatar share one case: a logged-in user goes to personal info and
            // anyone else goes to login, and each path logs its own analytics label.
            case R.id.activity_user_center_nickname:// 昵称
            case R.id.activity_user_center_icon:// 头像
                if (UserManager.getInst().isLogined()) {// 已经登录，界面跳转至个人信息
                    ActivityNavigator.openPersonalInfo(this);
                    AnalyticsTracker.trackMemberCenterClick(this, "个人信息");
                } else {// 未曾登陆，界面跳转至登陆界面
                    ActivityNavigator.openLogin(this);
                    AnalyticsTracker.trackMemberCenterClick(this, "立即登录");
                }
                break;

            case R.id.activity_user_center_tv_my_collection:// 我的收藏
                if (UserManager.getInst().isLogined()) {// 已经登录，界面跳转至我的收藏
                    ActivityNavigator.openMyCollection(this);
                } else {// 未曾登陆，界面跳转至登陆界面
                    ActivityNavigator.openLogin(this);
                }
                break;
            case R.id.activity_user_center_tv_update:
                checkUpdate();
                break;
            case R.id.activity_user_center_tv_unsubscribe:
                showUnsubscribeDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onIconChange(String iconUrl) {
        if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
            // 头像为空显示默认头像
            ImageLoader.loadImage(this, (R.mipmap.icon), iconView, 0, 0, ImageLoader.getIconOptions());
        } else {
            // 头像不为空，加载头像
            ImageLoader.loadImage(this,
                    UserManager.getInst().getUserIcon(), iconView, 0, 0, R.mipmap.main_user);
        }
    }

    @Override
    public void onLoginOut() {
        iconView.setImageResource(R.mipmap.user_nologin_icon);
        nicknameView.setText("立即登录");
        unsubscribeView.setVisibility(View.GONE);
        unsubscribeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onLogined() {
        if (UserManager.getInst().isLogined()) {// 已经登录
            if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
                // 头像为空显示默认头像
                ImageLoader.loadImage(this, (R.mipmap.icon), iconView, 0, 0, ImageLoader.getIconOptions());
            } else {
                // 头像不为空，加载头像
                ImageLoader.loadImage(this,
                        UserManager.getInst().getUserIcon(), iconView, 0, 0, R.mipmap.main_user);
            }
            nicknameView.setText(UserManager.getInst().getUserNameNoD());
            unsubscribeView.setVisibility(View.VISIBLE);
            unsubscribeLayout.setVisibility(View.VISIBLE);
        } else {// 未曾登陆
            iconView.setImageResource(R.mipmap.user_nologin_icon);
            nicknameView.setText("立即登录");
            unsubscribeView.setVisibility(View.GONE);
            unsubscribeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginedFailed() {

    }

    @Override
    public void onLogining() {

    }


    @Override
    public void onUserNameNoDChange(String newName) {
        nicknameView.setText(newName);
    }

    /**
     * Kept as a field so the callback can read mCheckUpdateBean from it. It is set back to null
     * after each response; while it is set, a further tap sends no second check.
     */
    ProtocolCheckUpdate updateProtocol;

    /**
     * 升级
     */
    private void checkUpdate() {
        if (updateProtocol != null) {
            return;
        }
        // The field is assigned before postRequest runs, so the guard above holds from the moment
        // the request is sent.
        updateProtocol = new ProtocolCheckUpdate(this,
                new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg,
                                          String data) {
                        // A result that arrives after the activity has started finishing shows
                        // neither a dialog nor a toast.
                        if (UserCenterActivity.this == null
                                || isFinishing())
                            return;

                        final CheckUpdateBean bean = updateProtocol.mCheckUpdateBean;
                        // An update is offered only when the bean exists, the installed version
                        // code is below mDownloadGameNeedChannelBean.versionCode, and that entry
                        // has a download URL. For example, installed 12 against server 13 with a
                        // URL opens the dialog, while 13 against 13 shows the no-update toast.
                        if (bean != null
                                && CommonHelper.getVersionCode(UserCenterActivity.this) < bean.mDownloadGameNeedChannelBean.versionCode
                                && !TextUtils
                                .isEmpty(bean.mDownloadGameNeedChannelBean.gameDownloadUrl)) {
                            // The upgrade action reads the first entry of downloadDiliverGames, a
                            // different field from the one the version check used, so that list
                            // needs at least one entry when the button is pressed.
                            updateDialog = new AlertDialogUpdate(UserCenterActivity.this, bean,
                                    new AlertDialogUpdate.UpdateDialogListener() {

                                        @Override
                                        public void onButtonClick() {
                                            updateDialog.dismiss();
                                        }
                                    }, new AlertDialogUpdate.UpdateDialogListener() {

                                @Override
                                public void onButtonClick() {

                                    // Builds the local APK path from the first entry's game id,
                                    // channel and URL, then reads the package name from the file
                                    // at that path; an empty package name sends the flow to the
                                    // download branch.
                                    String path = CommonHelper
                                            .getApkPath(
                                                    UserCenterActivity.this,
                                                    bean.downloadDiliverGames.get(0).gameId,
                                                    bean.downloadDiliverGames.get(0).channel,
                                                    bean.downloadDiliverGames.get(0).gameDownloadUrl);
                                    String pkg = CommonHelper
                                            .getPkgByPath(path);
                                    // The stored file is installed directly only if it has a
                                    // package name and its version code is at least the entry's
                                    // versionCode. For example, a stored file at 13 against a
                                    // required 13 installs, while a stored 12 starts a new
                                    // download.
                                    if (!TextUtils.isEmpty(pkg)
                                            && CommonHelper
                                            .getVersionByPath(
                                                    UserCenterActivity.this,
                                                    path) >= bean.downloadDiliverGames.get(0).versionCode) {// 已存在
                                        CommonHelper
                                                .installApk(
                                                        UserCenterActivity.this,
                                                        path,
                                                        bean.downloadDiliverGames.get(0).pkgName);
                                    } else {// 不存在
                                        // Otherwise the entry is queued on DownloadManager with a
                                        // fixed label, using mHandler, which this activity
                                        // inherits from BaseActivity.
                                        DownloadManager
                                                .getInst()
                                                .addDownloadTask(
                                                        mHandler,
                                                        bean.downloadDiliverGames.get(0),
                                                        "云岚自身更新");
                                    }
                                }
                            });

                            updateDialog.show();// 显示升级提示对话框
                        } else {
                            ToastUtils.show(UserCenterActivity.this, "暂时没有更新!");
                        }

                        // Cleared after both branches so the next tap can start a new check;
                        // onFailure does the same after showing the server message.
                        updateProtocol = null;
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (UserCenterActivity.this == null
                                || isFinishing())
                            return;
                        ToastUtils.show(UserCenterActivity.this,
                                msg);
                        updateProtocol = null;
                    }
                });

        updateProtocol.postRequest();
    }

    private void showUnsubscribeDialog() {
        // Nothing is sent unless the user presses the confirm button, which calls
        // requestUnsubscribe.
        new ConfirmDialog(this, null, null, "亲~确定要注销吗？", "取消", "确定", null, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                requestUnsubscribe();
            }
        }).show();
    }

    private void requestUnsubscribe() {
        // On success, the toast shows the protocol's own mMSG rather than the callback's msg, then
        // UserManager logs the user out and LoginActivity is started. On failure, only the
        // callback message is shown.
        unsubscribeProtocol = new UnsubscribeProtocol(this, new ProtocolBaseSign.ProtocolCallback() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                ToastUtils.show(UserCenterActivity.this, unsubscribeProtocol.mMSG);
                UserManager.getInst().logout(UserCenterActivity.this);
                startActivity(new Intent(UserCenterActivity.this, LoginActivity.class));
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.show(UserCenterActivity.this, msg);
            }
        });
        unsubscribeProtocol.postRequest();
    }

    @Override
    public String setPagerName() {
        return "用户主页";
    }
}
