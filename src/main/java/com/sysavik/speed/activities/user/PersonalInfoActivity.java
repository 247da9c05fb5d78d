/*
 * Shows and edits the signed-in user's profile: avatar, nickname, QQ number, bound phone and
 * email, and password. initViews fills labels from values cached in UserManager, wires the row
 * click listeners, builds the fixed dialogs and registers the activity as a login listener.
 * loadData then fetches the phone/email bind state, and refreshPhoneAndEmail copies it into fields
 * and UserManager and shows masked labels. onClick picks a dialog from mBindPhone and mBindEmail;
 * each dialog's confirm callback starts a protocol request, and the bind, change and unbind
 * callbacks call loadData again so the flags match the server. The avatar runs chooser, camera or
 * gallery, crop, onActivityResult, uploadImage and then updateUserIcon.
 */
package com.sysavik.speed.activities.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavik.speed.R;
import com.sysavik.speed.activities.base.BaseLoadingActivity;
import com.sysavik.speed.bean.PhoneAndEmailState;
import com.sysavik.speed.config.Config;
import com.sysavik.speed.dialog.BaseDialog;
import com.sysavik.speed.dialog.ChangePasswordByNameDialog;
import com.sysavik.speed.dialog.ChangePasswordDialog;
import com.sysavik.speed.dialog.ChangePhoneDialog;
import com.sysavik.speed.dialog.EditQqDialog;
import com.sysavik.speed.dialog.UnbindConfirmDialog;
import com.sysavik.speed.dialog.user.AlertDialogChooseChangeOrUnbind;
import com.sysavik.speed.dialog.user.BindEmailDialog;
import com.sysavik.speed.dialog.user.BindPhoneDialog;
import com.sysavik.speed.dialog.user.EditNicknameDialog;
import com.sysavik.speed.manager.UserManager;
import com.sysavik.speed.network.ProtocolBaseSign;
import com.sysavik.speed.network.upload.ResourceUploadTask;
import com.sysavik.speed.network.upload.UploadThreadPool;
import com.sysavik.speed.protocol.user.BindEmailProtocol;
import com.sysavik.speed.protocol.user.ChangeBindProtocol;
import com.sysavik.speed.protocol.user.ProtocolGetPhoneAndEmailInfo;
import com.sysavik.speed.protocol.user.ProtocolPhoneOrEmailBind;
import com.sysavik.speed.protocol.user.SendCodeProtocol;
import com.sysavik.speed.protocol.user.UnbindProtocol;
import com.sysavik.speed.protocol.user.UpdateNicknameProtocol;
import com.sysavik.speed.protocol.user.UpdateQqProtocol;
import com.sysavik.speed.protocol.user.UploadIconProtocol;
import com.sysavik.speed.protocol.user.VerifyCodeProtocol;
import com.sysavik.speed.utils.ActivityNavigator;
import com.sysavik.speed.utils.CommonHelper;
import com.sysavik.speed.utils.DensityUtils;
import com.sysavik.speed.utils.ImageLoader;
import com.sysavik.speed.utils.ToastUtils;
import com.sysavik.speed.widget.UploadingPhotoPrograss;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 个人信息 绑定或解绑 邮箱或者手机 更改二者中任意一个绑定的 手机或邮箱 更改QQ 修改昵称 头像
 */
public class PersonalInfoActivity extends BaseLoadingActivity implements
        View.OnClickListener, UserManager.LoginListener {



    // 图片路径
    private File cameraFile = null;
    /**
     * Target file for the cropped avatar. CommonHelper.crop is given the current value and its
     * return value replaces it; onActivityResult writes to it and uploadImage reads it.
     */
    private File cropFile = null;

    // 修改密码对话框
    private ChangePasswordDialog changePasswordDialog;
    // 用户名修改密码对话框
    private ChangePasswordByNameDialog changePasswordByNameDialog;
    // 请求发送验证码
    private SendCodeProtocol sendCodeRequest;
    /**
     * True while a send-code request is in flight. The name-based password dialog checks it, so
     * repeated taps start only one request. On success or failure it is cleared, unless the
     * activity is finishing.
     */
    private boolean isSendingCode;
    // 请求验证验证码
    private VerifyCodeProtocol verifyCodeRequest;
    /**
     * Same guard as isSendingCode, for the verify-code request started from changePasswordDialog.
     */
    private boolean isVerifying;
    // 请求提交头像
    private UploadIconProtocol uploadIconRequest;

    private RelativeLayout layoutUserImg;
    private RelativeLayout layoutNickname;
    private RelativeLayout layoutPhone;
    private RelativeLayout layoutEmail;
    private RelativeLayout layoutQq;
    private View layoutPassword;
    private ImageView imageUserIcon;
    private TextView textNickname;
    private TextView textQq;
    private TextView textPhone;
    private TextView textEmail;
    /**
     * Last bind state returned by loadData. It is null until the first successful fetch, and the
     * password row reads its phoneNum directly.
     */
    private PhoneAndEmailState phoneAndEmailState;

    // 手机号并隐藏部分数据
    private String maskedPhone;
    // 邮箱并隐藏部分数据
    private String maskedEmail;
    // 保存手机号信息
    private String phoneNum;
    // 保存邮箱信息
    private String email;
    // 邮箱验证状态
    public int mBindEmail;
    // 手机验证状态
    public int mBindPhone;

    private UploadingPhotoPrograss photoProgress;
    /**
     * Requests are kept in fields because their callbacks read results back from the request
     * object, such as mMSG or mBean, rather than only from the callback arguments.
     */
    private UpdateNicknameProtocol nicknameRequest;
    private ProtocolPhoneOrEmailBind bindPhoneOrEmailRequest;
    private BindEmailProtocol bindEmailRequest;
    private ChangeBindProtocol changeBindRequest;
    private UnbindProtocol unbindRequest;
    private ProtocolGetPhoneAndEmailInfo phoneEmailInfoRequest;
    private UpdateQqProtocol qqRequest;

    // 更改用户名对话框
    private EditNicknameDialog nicknameDialog;
    // 输入QQ对话框
    private EditQqDialog qqDialog;
    // 绑定手机弹出框
    private BindPhoneDialog bindPhoneDialog;
    // 绑定邮箱弹出框
    private BindEmailDialog bindEmailDialog;
    // 更改绑定的手机邮箱弹出框
    private ChangePhoneDialog changePhoneDialog;

    // 请求解绑的类型 （手机号或邮箱)
    public final static String TYPE_PHONE = "1";
    /**
     * TYPE_PHONE is "1", the literal that showChooseChangeOrUnbindDialog tests to choose phoneNum
     * over email; any other type, this one included, selects email.
     */
    public final static String TYPE_EMAIL = "2";
    // 解绑弹出框
    private UnbindConfirmDialog unbindDialog;
    // 是否选择更改或者解绑
    private AlertDialogChooseChangeOrUnbind chooseChangeOrUnbindDialog;

    // 裁剪图片的请求码
    public static final int PHOTO_REQUEST_CUT = 3;

    /**
     * Requests a verification code for the account typed into the name-based password dialog. On
     * success the dialog is dismissed. On failure it stays open so the user can ask again; both
     * paths toast the request's own mMSG.
     */
    private void sendCode(String type, String acc) {
        isSendingCode = true;
        sendCodeRequest = new SendCodeProtocol(this, type, acc,
                new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        isSendingCode = false;
                        ToastUtils.show(PersonalInfoActivity.this,
                                sendCodeRequest.mMSG);
                        changePasswordByNameDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        isSendingCode = false;
                        ToastUtils.show(PersonalInfoActivity.this,
                                sendCodeRequest.mMSG);
                    }
                });
        sendCodeRequest.postRequest();
    }

    /**
     * Checks the code entered in changePasswordDialog. The dialog closes only on success; on
     * failure the callback's msg, not the request's mMSG, is shown and the dialog stays open for
     * another try.
     */
    private void verifyCode(String type, String acc, String code) {
        isVerifying = true;
        verifyCodeRequest = new VerifyCodeProtocol(this, type, acc, code,
                new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        isVerifying = false;
                        ToastUtils.show(PersonalInfoActivity.this,
                                verifyCodeRequest.mMSG);
                        changePasswordDialog.dismiss();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        isVerifying = false;
                        ToastUtils.show(PersonalInfoActivity.this, msg);
                    }
                });
        verifyCodeRequest.postRequest();
    }

    private void bindPhoneOrEmail(String type, String pass, String acc,
            String code) {
        // Every showDlgLoading here is paired with closeDlgLoading in both callbacks. On success,
        // loadData refetches the bind state so the flags and labels match the server.
        showDlgLoading("正在提交");
        bindPhoneOrEmailRequest = new ProtocolPhoneOrEmailBind(this, type,
                pass, acc, code, new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        bindPhoneDialog.dismiss();
                        ToastUtils.show(PersonalInfoActivity.this, "绑定成功");
                        loadData();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        ToastUtils.show(PersonalInfoActivity.this, msg);
                    }
                });
        bindPhoneOrEmailRequest.postRequest();
    }

    /**
     * Replaces a bound phone or email with a new account. The dialog confirm supplies the old and
     * new types and accounts plus password and code. On success the change dialog closes and
     * loadData refreshes the labels and bind flags.
     */
    private void changeBind(String type, String acc, String newType,
            String newAccount, String pass, String code) {
        showDlgLoading("正在提交");
        changeBindRequest = new ChangeBindProtocol(this, type, acc, newType,
                newAccount, pass, code, new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }

                        closeDlgLoading();
                        changePhoneDialog.dismiss();
                        ToastUtils.show(PersonalInfoActivity.this, "更换成功");
                        loadData();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        ToastUtils.show(PersonalInfoActivity.this, msg);
                    }
                });
        changeBindRequest.postRequest();
    }

    /**
     * Saves a new QQ number without a loading dialog. The label is updated and the dialog closed
     * only when the server returns code 1. Any other code on the success path leaves the dialog
     * open and shows no toast.
     */
    private void updateQq(final String qq) {
        qqRequest = new UpdateQqProtocol(this, qq, new ProtocolBaseSign.ProtocolCallback() {

            @Override
            public void onSuccess(int code, String msg, String data) {
                if (PersonalInfoActivity.this == null
                        || isFinishing()) {
                    return;
                }
                if (code == 1) {
                    // The label shows the trimmed value, while the untrimmed qq is what was sent.
                    textQq.setText(qq.trim());
                    qqDialog.dismiss();
                    ToastUtils.show(PersonalInfoActivity.this, qqRequest.mMSG);
                }
                qqRequest = null;
            }

            @Override
            public void onFailure(int code, String msg) {
                if (PersonalInfoActivity.this == null
                        || isFinishing()) {
                    return;
                }
                ToastUtils.show(PersonalInfoActivity.this, msg);
            }
        });
        qqRequest.postRequest();
    }

    /**
     * Binds an email when a phone is already bound (see showBindEmailDialog). It uses the same
     * loading, dismiss and reload pattern as bindPhoneOrEmail, but closes bindEmailDialog.
     */
    private void bindEmail(String type, String pass, String acc, String code) {
        showDlgLoading("正在提交");
        bindEmailRequest = new BindEmailProtocol(this, type, pass, acc, code,
                new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }

                        closeDlgLoading();
                        bindEmailDialog.dismiss();
                        ToastUtils.show(PersonalInfoActivity.this, "绑定成功");
                        loadData();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        ToastUtils.show(PersonalInfoActivity.this, msg);
                    }
                });
        bindEmailRequest.postRequest();
    }

    /**
     * A new dialog is built on every call and stored in bindPhoneDialog, so the success callback
     * in bindPhoneOrEmail dismisses the one currently shown. onClick also uses it with TYPE_EMAIL
     * when nothing is bound yet.
     */
    private void showBindPhoneDialog(String type) {
        bindPhoneDialog = new BindPhoneDialog(this, type,
                new BindPhoneDialog.OnBindPhoneListener() {

                    @Override
                    public void onConfirm(String type, String acc, String code,
                            String password) {
                        bindPhoneOrEmail(type, password, acc, code);
                    }
                });
        bindPhoneDialog.show();
    }

    /**
     * value is the full, unmasked phoneNum or email, not the masked label text.
     */
    private void showChangeDialog(String type, String value) {
        changePhoneDialog = new ChangePhoneDialog(this, type, value,
                new ChangePhoneDialog.OnChangePhoneListener() {

                    @Override
                    public void onConfirm(String type, String acc, String newType,
                            String newAccount, String pass, String code) {
                        changeBind(type, acc, newType, newAccount, pass, code);
                    }
                });
        changePhoneDialog.show();
    }

    /**
     * Builds a fresh confirm dialog for the given type and full account value; its confirm hands
     * the dialog's type, account, code and password to unbind.
     */
    private void showUnbindDialog(String type, String value) {
        unbindDialog = new UnbindConfirmDialog(this, type, value,
                new UnbindConfirmDialog.OnUnbindListener() {

                    @Override
                    public void onConfirm(String type, String acc, String code,
                            String password) {
                        Log.e("showUAcc2", acc + "=====" + type);
                        if (type.equals("1"))
                            unbind(type, acc, code, password);
                        else
                            unbind(type, acc, code, password);
                    }
                });
        unbindDialog.show();
    }

    /**
     * On success the toast is shown before the dialog is dismissed, and loadData then refetches
     * the state. After an unbind, at most one of the flags stays 1, so the next tap on that row no
     * longer offers the choose dialog.
     */
    private void unbind(String type, String account, String code,
            String password) {
        showDlgLoading("正在提交");
        unbindRequest = new UnbindProtocol(this, type, account, code,
                password, new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        ToastUtils.show(PersonalInfoActivity.this, "解绑成功");
                        unbindDialog.dismiss();
                        loadData();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }
                        closeDlgLoading();
                        ToastUtils.show(PersonalInfoActivity.this, msg);
                    }
                });

        unbindRequest.postRequest();
    }

    /**
     * Receives the bound phone number. The listener's acc, newType, newAccount and pass go to
     * bindEmail as its type, pass, acc and code, in that order. The listener's own type and code
     * arguments are not passed on.
     */
    private void showBindEmailDialog(String bindPhone) {
        bindEmailDialog = new BindEmailDialog(this, bindPhone,
                new ChangePhoneDialog.OnChangePhoneListener() {

                    @Override
                    public void onConfirm(String type, String acc, String newType,
                            String newAccount, String pass, String code) {
                        bindEmail(acc, newType, newAccount, pass);
                    }
                });
        bindEmailDialog.show();
    }

    /**
     * Only reached when both phone and email are bound. msg "3" opens the unbind confirm and any
     * other value opens the change dialog. In both cases this chooser is dismissed after the next
     * dialog is shown.
     */
    private void showChooseChangeOrUnbindDialog(final String type) {
        chooseChangeOrUnbindDialog = new AlertDialogChooseChangeOrUnbind(this,
                new AlertDialogChooseChangeOrUnbind.OnChooseListener() {
                    @Override
                    public void onChoose(String msg) {
                        if (msg.equals("3")) {
                            Log.e("showUChange", phoneNum + "===" + email);
                            if (type.equals("1"))
                                showUnbindDialog(type, phoneNum);
                            else
                                showUnbindDialog(type, email);
                            chooseChangeOrUnbindDialog.dismiss();
                        } else {
                            Log.e("phoneEmail", type + "");
                            if (type.equals("1"))
                                showChangeDialog(type, phoneNum);
                            else
                                showChangeDialog(type, email);
                            chooseChangeOrUnbindDialog.dismiss();
                        }
                    }
                });
        chooseChangeOrUnbindDialog.show();

    }

    /**
     * Uploads a local image to Config.IMAGE_SERVER + "/Upload/img" on the shared upload thread
     * pool. Progress is shown in photoProgress, and the upload only produces a URL; the profile is
     * changed later, in updateUserIcon.
     */
    private void uploadImage(String imgPath) {
        ResourceUploadTask.ResourceUploadCallback callback = new ResourceUploadTask.ResourceUploadCallback() {
            @Override
            public void onSuccess(String path, String resultUrl) {
                if (isFinishing()) {
                    return;
                }

                try {
                    // The crop file is deleted only once the server holds the image. After a
                    // failed upload it stays on disk.
                    cropFile.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // photoProgress stays open here; updateUserIcon's callbacks close it once the
                // profile request finishes.
                updateUserIcon(resultUrl);
            }

            @Override
            public void onProgress(String path, long current, long total) {
                if (isFinishing()) {
                    return;
                }

                // Updates arriving with current above total are dropped. Both longs are narrowed
                // to int for the progress widget.
                if (current <= total) {
                    photoProgress.setProgress((int) current, (int) total);
                }
            }

            @Override
            public void onStart(String path) {
                if (isFinishing()) {
                    return;
                }

                photoProgress.showDia();
            }

            @Override
            public void onFailure(String path, Object errMsg) {
                if (isFinishing()) {
                    return;
                }

                ToastUtils.show(PersonalInfoActivity.this, "上传失败");
                // A failed upload closes the progress dialog itself, because updateUserIcon is
                // never reached.
                photoProgress.closDia();
            }
        };

        // The file is uploaded first. Its returned URL is then sent to the server through
        // updateUserIcon.
        ResourceUploadTask task = new ResourceUploadTask(this, mHandler,
                imgPath, Config.IMAGE_SERVER + "/Upload/img", callback);
        UploadThreadPool.getInstance().addTask(task);
    }

    /**
     * Stores the uploaded image URL as the user's avatar. Only after the server accepts it is
     * UserManager updated, the progress dialog closed and the image reloaded.
     */
    private void updateUserIcon(final String userIcon) {
        uploadIconRequest = new UploadIconProtocol(this, userIcon,
                new ProtocolBaseSign.ProtocolCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }

                        // 更新本地头像
                        UserManager.getInst().updateUserIcon(userIcon);

                        photoProgress.closDia();
                        ToastUtils.show(PersonalInfoActivity.this, "上传成功");
                        // The image is reloaded from UserManager's stored value, the one just
                        // written above, using the icon display options.
                        ImageLoader.loadImage(PersonalInfoActivity.this,
                                UserManager.getInst().getUserIcon(),
                                imageUserIcon, 0, 0, ImageLoader.getIconOptions());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }

                        photoProgress.closDia();
                        ToastUtils.show(PersonalInfoActivity.this, "上传失败");
                    }
                });

        uploadIconRequest.postRequest();
    }

    /**
     * If the user is not logged in, this only opens the login screen; no request is sent and the
     * dialog stays as it is.
     */
    private void updateNickname(final String nick) {
        if (!UserManager.getInst().isLogined()) {
            ActivityNavigator.openLogin(this);
        } else {
            nicknameDialog.prepareSubmit();

            showDlgLoading("正在提交");

            nicknameRequest = new UpdateNicknameProtocol(this, UserManager
                    .getInst().getUserId(), nick, new ProtocolBaseSign.ProtocolCallback() {
                @Override
                public void onSuccess(int code, String msg, String data) {
                    if (PersonalInfoActivity.this == null
                            || isFinishing()) {
                        return;
                    }

                    // 关掉对话框
                    closeDlgLoading();
                    ToastUtils.show(PersonalInfoActivity.this,
                            nicknameRequest.mMSG);

                    // The label changes only for code 1, but the toast and the dismissal of the
                    // dialog happen for any code that reaches onSuccess.
                    if (code == 1) {
                        textNickname.setText(nick);
                    }
                    nicknameDialog.dismiss();
                    nicknameRequest = null;
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (PersonalInfoActivity.this == null
                            || isFinishing()) {
                        return;
                    }

                    closeDlgLoading();
                    ToastUtils.show(PersonalInfoActivity.this, msg);
                    nicknameRequest = null;
                }
            });

            nicknameRequest.postRequest();
        }
    }

    /**
     * 初始化弹出框
     */
    private void initDialogs() {
        // 修改昵称弹出框
        nicknameDialog = new EditNicknameDialog(this, new EditNicknameDialog.OnNicknameListener() {

            @Override
            public void onConfirm(String nick) {
                // An empty nickname and one equal to the current user name are both stopped with a
                // toast before any request. Only a new, non-empty value reaches updateNickname.
                if (!TextUtils.isEmpty(nick)) {
                    if (nick.equals(UserManager.getInst().getUserNameNoD())) {
                        ToastUtils.show(PersonalInfoActivity.this, "用户名未改变");
                        return;
                    } else {
                        updateNickname(nick);
                    }

                } else
                    ToastUtils.show(PersonalInfoActivity.this, "请填写用户名");
            }
        });

        // 修改QQ弹出框
        qqDialog = new EditQqDialog(this, new EditQqDialog.OnQqListener() {

            @Override
            public void onConfirm(String qq) {
                updateQq(qq);
            }
        });

        // 修改密码对话框
        changePasswordDialog = new ChangePasswordDialog(this,
                new BaseDialog.ConfirmClickListener() {

                    @Override
                    public void onConfirm() {
                        // Taps while a verify request is running are ignored. The request is sent
                        // only when both the entered code and the dialog's type are non-empty.
                        if (!isVerifying) {
                            String code = changePasswordDialog.getCode();
                            if (TextUtils.isEmpty(code)) {
                                return;
                            } else {
                                String type = changePasswordDialog.getType();
                                if (!TextUtils.isEmpty(code)
                                        && !TextUtils.isEmpty(type))
                                    verifyCode(type,
                                            changePasswordDialog.getAccount(), code);
                            }
                        }
                    }
                });

        // 用户名修改密码对话框
        changePasswordByNameDialog = new ChangePasswordByNameDialog(
                this, new BaseDialog.ConfirmClickListener() {

                    @Override
                    public void onConfirm() {
                        String acc = changePasswordByNameDialog
                                .getAccount();
                        if (TextUtils.isEmpty(acc)) {
                            return;
                        } else {
                            // 获取验证方式
                            String type = changePasswordByNameDialog
                                    .getType();
                            // The account must be non-empty and a type chosen. isSendingCode
                            // blocks a second send until the first request answers.
                            if (!TextUtils.isEmpty(type) && !isSendingCode) {
                                sendCode(type, acc);
                            }
                        }
                    }
                });
    }

    /**
     * Needs phoneAndEmailState to be set, which loadData does before calling this. The fetched
     * values are written both to the fields used by onClick and to UserManager, and the labels
     * fall back to bind prompts when a value is empty.
     */
    private void refreshPhoneAndEmail() {
        phoneNum = phoneAndEmailState.phoneNum;
        email = phoneAndEmailState.email;
        mBindEmail = phoneAndEmailState.bindEmail;
        mBindPhone = phoneAndEmailState.bindPhone;

        // 保存手机号邮箱信息
        UserManager.getInst().updatePhone(phoneNum);
        UserManager.getInst().updatePhoneBind(mBindPhone);
        UserManager.getInst().updateEmail(email);
        UserManager.getInst().updateEmailBind(mBindEmail);

        if (!TextUtils.isEmpty(email)) {
            // Keeps the first and last character of the local part and the whole domain:
            // "name@host" gives "n" + "****" + "e" + "@host" = "n****e@host".
            String name = email.substring(0, email.indexOf("@"));
            String domain = email.substring(email.indexOf("@"), email.length());
            maskedEmail = name.substring(0, 1) + "****"
                    + name.substring(name.length() - 1, name.length()) + domain;
            textEmail.setText(maskedEmail);
        } else
            textEmail.setText("绑定邮箱");

        if (!TextUtils.isEmpty(phoneNum)) {
            // Keeps the first three characters and everything from index 7: "12345678901" gives
            // "123" + "****" + "8901" = "123****8901".
            maskedPhone = phoneNum.substring(0, 3) + "****"
                    + phoneNum.substring(7, phoneNum.length());
            textPhone.setText(maskedPhone);
        } else
            textPhone.setText("绑定手机");
    }

    private void showPhotoChooser() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_alerdialog_header_icon, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first, then its window is sized and given content. On a 1080 px wide
        // screen the width is (int)(1080 * 0.9) = 972 px.
        dialog.show();
        // 对话框宽度为屏幕宽度的90%
        dialog.getWindow().setLayout(
                (int) (CommonHelper.getScreenWidth(this) * (0.9)),
                LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setContentView(view);
        ((LinearLayout) view
                .findViewById(R.id.laytou_alerdialog_header_icon_ll_cancel))
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.laytou_alerdialog_header_icon_camera)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (CommonHelper.checkSDCard()) {
                            // The photo goes to a new file named after the current time in
                            // milliseconds. cameraFile keeps that file for the crop step in
                            // onActivityResult.
                            Intent mIntent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // 指定调用相机拍照后照片的储存路径
                            cameraFile = new File(CommonHelper.getFileJPGPath(
                                    PersonalInfoActivity.this,
                                    System.currentTimeMillis() + ".jpg"));
                            mIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(cameraFile));
                            // Request code 1 marks a camera result in onActivityResult. The
                            // chooser is dismissed whether or not the storage check passed.
                            startActivityForResult(mIntent, 1);
                        } else {
                            ToastUtils.show(PersonalInfoActivity.this, "内存卡不可用");
                        }
                        dialog.dismiss();

                    }
                });
        view.findViewById(R.id.laytou_alerdialog_header_icon_photo)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        // Request code 2 marks a gallery pick; onActivityResult crops the returned
                        // content URI.
                        startActivityForResult(intent, 2);
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void initViews() {
        // Views are looked up before any cached values are applied or listeners attached. Later
        // code such as releaseViews and the callbacks relies on these fields.
        layoutUserImg = (RelativeLayout) findViewById(R.id.activity_personal_info_rl_userimg);
        layoutNickname = (RelativeLayout) findViewById(R.id.activity_personal_info_rl_nickname);
        layoutPhone = (RelativeLayout) findViewById(R.id.activity_personal_info_rl_phone);
        layoutEmail = (RelativeLayout) findViewById(R.id.activity_personal_info_rl_email);
        layoutQq = (RelativeLayout) findViewById(R.id.activity_personal_info_rl_qq);
        imageUserIcon = (ImageView) findViewById(R.id.activity_personal_info_iv_userimg);
        textNickname = (TextView) findViewById(R.id.activity_personal_info_tv_nicname);
        textQq = (TextView) findViewById(R.id.activity_personal_info_tv_qq);
        textPhone = (TextView) findViewById(R.id.activity_personal_info_tv_phone);
        textEmail = (TextView) findViewById(R.id.activity_personal_info_tv_email);
        layoutPassword = findViewById(R.id.activity_personal_info_rl_password);

        // 如果用户名不为空,设置用户名
        if (!TextUtils.isEmpty(UserManager.getInst().getUserNameNoD()))
            textNickname.setText(UserManager.getInst().getUserNameNoD());

        // 如果QQ不为空,显示QQ号
        if (!TextUtils.isEmpty(UserManager.getInst().getmQQ()))
            textQq.setText(UserManager.getInst().getmQQ());

        // 已登录时显示用户头像,否则显示默认头像
        if (UserManager.getInst().isLogined()) {
            // Logged in with no icon URL uses R.mipmap.icon, logged in with a URL loads it and
            // passes R.mipmap.main_user as the last argument, and a logged-out user gets
            // R.mipmap.user_icon.
            if (TextUtils.isEmpty(UserManager.getInst().getUserIcon())) {
                ImageLoader.loadImage(this, R.mipmap.icon, imageUserIcon, 0, 0,
                        ImageLoader.getDefaultOptions());
            } else {
                ImageLoader.loadImage(this, UserManager.getInst()
                        .getUserIcon(), imageUserIcon, 0, 0,
                        R.mipmap.main_user);
            }
        } else {
            ImageLoader.loadImage(this, R.mipmap.user_icon, imageUserIcon, 0, 0,
                    ImageLoader.getDefaultOptions());
        }

        // 头像设置点击事件
        layoutUserImg.setOnClickListener(this);
        // 手机
        layoutPhone.setOnClickListener(this);
        // 邮箱
        layoutEmail.setOnClickListener(this);
        // qq
        layoutQq.setOnClickListener(this);
        // 修改密码
        layoutPassword.setOnClickListener(this);

        // The nickname row only gets a click listener when the cached user name is empty at this
        // point. Once a name is set, the nickname cannot be edited from this screen.
        if (TextUtils.isEmpty(UserManager.getInst().getUserNameNoD()))
            layoutNickname.setOnClickListener(this);

        // Created once and reused by every avatar upload's start, progress, success and failure
        // callbacks.
        photoProgress = new UploadingPhotoPrograss(this, "正在上传图片...");

        // 弹出框
        initDialogs();

        // 加入登录监听
        UserManager.getInst().addLoginListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initContent() {
        setTitle("个人信息");
    }

    @Override
    protected void loadData() {
        // super.loadData runs first, then the bind state is requested. On success the loading view
        // is hidden and the bean is rendered; on failure the load-failed view is shown.
        super.loadData();

        phoneEmailInfoRequest = new ProtocolGetPhoneAndEmailInfo(this,
                new ProtocolBaseSign.ProtocolCallback() {

                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }

                        hideLoading();
                        // The bean is read from the request object, not from the data string,
                        // before refreshPhoneAndEmail consumes it.
                        phoneAndEmailState = phoneEmailInfoRequest.mBean;

                        refreshPhoneAndEmail();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (PersonalInfoActivity.this == null
                                || isFinishing()) {
                            return;
                        }

                        showLoadFailed();
                    }
                });

        phoneEmailInfoRequest.postRequest();
    }

    @Override
    protected void releaseViews() {
        super.releaseViews();

        // The listener is removed first, so a later login event cannot call loadData on an
        // activity whose views are being cleared.
        UserManager.getInst().removeLoginListener(this);

        if (layoutUserImg != null) {
            layoutUserImg.setOnClickListener(null);
            layoutUserImg.removeAllViews();
            layoutUserImg = null;
        }

        if (layoutNickname != null) {
            layoutNickname.setOnClickListener(null);
            layoutNickname.removeAllViews();
            layoutNickname = null;
        }

        if (layoutPhone != null) {
            layoutPhone.setOnClickListener(null);
            layoutPhone.removeAllViews();
            layoutPhone = null;
        }

        if (layoutEmail != null) {
            layoutEmail.setOnClickListener(null);
            layoutEmail.removeAllViews();
            layoutEmail = null;
        }

        if (layoutQq != null) {
            layoutQq.setOnClickListener(null);
            layoutQq.removeAllViews();
            layoutQq = null;
        }

        if (imageUserIcon != null) {
            imageUserIcon.setImageBitmap(null);
            imageUserIcon = null;
        }

        textNickname = null;

        textQq = null;

        textPhone = null;

        textEmail = null;

        phoneAndEmailState = null;

        phoneEmailInfoRequest = null;

        photoProgress = null;

        nicknameRequest = null;

        bindPhoneOrEmailRequest = null;

        changeBindRequest = null;

        unbindRequest = null;

        nicknameDialog = null;

        bindPhoneDialog = null;

        changePhoneDialog = null;

        unbindDialog = null;

        chooseChangeOrUnbindDialog = null;
    }

    @Override
    public int getLoadingViewParentId() {
        return R.id.activity_personal_info_loading;
    }

    @Override
    public void onLoadingFail() {
        super.onLoadingFail();

        // Retry: the loading view comes back and the bind state is requested again.
        showLoading();
        loadData();
    }

    @Override
    public void onLogined() {
        // A completed login refetches the bind state so the flags and labels belong to the account
        // just signed in.
        loadData();
    }

    @Override
    public void onLoginedFailed() {
    }

    @Override
    public void onLogining() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 有数据返回
        if (resultCode == RESULT_OK) {
            // 当选择的是图库的照片
            if (requestCode == 2) {
                // The gallery URI is cropped into cropFile; the crop's own result later arrives
                // under PHOTO_REQUEST_CUT.
                cropFile = CommonHelper.crop(data.getData(), cropFile,
                        PersonalInfoActivity.this);
            }
            // 当选择的是照相机的照片
            else if (requestCode == 1) {
                if (CommonHelper.checkSDCard()) {
                    // The source is the file the camera intent was told to write. If the storage
                    // check fails, only a toast is shown and no crop starts.
                    cropFile = CommonHelper.crop(Uri.fromFile(cameraFile),
                            cropFile, PersonalInfoActivity.this);
                } else {
                    Toast.makeText(PersonalInfoActivity.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
            }
            // 返回截取到的图片
            else if (requestCode == PHOTO_REQUEST_CUT) {
                // If the crop result carries a Bitmap in the "data" extra, it is written to
                // cropFile as JPEG at quality 100 and then uploaded. Without it, cropFile is
                // uploaded as it is. An IOException while writing skips the upload.
                if (data != null && data.getExtras() != null
                        && data.getExtras().get("data") != null) {
                    Bitmap photo = (Bitmap) data.getExtras().get("data");
                    if (photo != null) {
                        try {
                            FileOutputStream out = new FileOutputStream(cropFile);
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            uploadImage(cropFile.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // 没有返回图片数据时直接上传裁剪文件
                    uploadImage(cropFile.getAbsolutePath());
                }
            }
            // The superclass sees a result only when resultCode is RESULT_OK; cancelled results
            // are dropped entirely.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {

        // Rows map to dialogs. The phone, email and password rows choose their dialog from
        // mBindPhone and mBindEmail, which are 0 or 1 from the last successful loadData.
        switch (view.getId()) {
        case R.id.activity_personal_info_rl_userimg:
            showPhotoChooser();
            break;

        case R.id.activity_personal_info_rl_nickname:
            nicknameDialog.show();
            nicknameDialog.setContent(textNickname.getText().toString()
                    .trim());
            break;

        case R.id.activity_personal_info_rl_qq:
            qqDialog.show();
            qqDialog.setContent(textQq.getText().toString());
            break;

        case R.id.activity_personal_info_rl_phone:
            // Phone row: an unbound phone opens binding. A bound phone with no email opens change
            // only, since unbind is offered only when both are bound. Any other flag pair does
            // nothing.
            if (mBindPhone == 0) {
                showBindPhoneDialog(TYPE_PHONE);
            } else {
                if (mBindEmail == 0 && mBindPhone == 1) {
                    showChangeDialog(TYPE_PHONE, phoneNum);
                } else if (mBindEmail == 1 && mBindPhone == 1) {
                    showChooseChangeOrUnbindDialog(TYPE_PHONE);
                }
            }
            break;

        case R.id.activity_personal_info_rl_email:
            // Email row: neither bound opens the phone-bind dialog with TYPE_EMAIL; phone-only
            // opens email binding with the phone number; email-only opens change; both bound opens
            // the chooser.
            if (mBindEmail == 0 && mBindPhone == 0) {
                showBindPhoneDialog(TYPE_EMAIL);
            } else if (mBindEmail == 0 && mBindPhone == 1) {
                showBindEmailDialog(phoneNum);
            } else if (mBindEmail == 1 && mBindPhone == 0) {
                showChangeDialog(TYPE_EMAIL, email);
            } else if (mBindEmail == 1 && mBindPhone == 1) {
                showChooseChangeOrUnbindDialog(TYPE_EMAIL);
            }
            break;

        case R.id.activity_personal_info_rl_password:
            // With a bound phone, the code-verification dialog is shown with the full phone
            // number. Otherwise the name-based dialog is shown with the cached user name, and its
            // confirm sends a code.
            if (mBindPhone == 1) {
                changePasswordDialog.show();
                changePasswordDialog.setTitleText("修改密码");
                changePasswordDialog.setAccount(phoneAndEmailState.phoneNum);
            } else {
                changePasswordByNameDialog.show();
                changePasswordByNameDialog.setTitleText("修改密码");
                changePasswordByNameDialog.setAccount(
                        UserManager.getInst().getUserNameNoD());
            }
            break;
        default:
            break;
        }
    }

    @Override
    public String setPagerName() {
        return "个人信息";
    }
}
