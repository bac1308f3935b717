/*
 * Backs the settings screen by turning each settings action into a navigator call, an activity
 * start or a share request, while holding the login flag, a share helper and a wait dialog.
 * Navigation goes through the SettingMainSite passed to the constructor. Share callbacks depend on
 * the host forwarding onActivityResult into handleActivityResult, and onCleared releases the
 * helper. The login flag is refreshed only by isLoggedIn, and toggleLogin relies on it. Several
 * actions cast the Context to Activity, so they must be called with an Activity.
 */
package cn.garmevio.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.ViewModel;

import app.share.ShareHelper;
import app.util.AppUtils;
import app.util.UserSession;
import cn.garmevio.appmarket.activity_site.MarketActivitySite;
import cn.garmevio.blogcore.ShareUtils;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.member.activity_site.PayActivitySite;
import cn.garmevio.setting.site.SettingMainSite;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.utils.LoadingDialog;
import cn.garmevio.watermarksync.manager.WatermarkSyncManager;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.utils.ToastDialogs;
import com.velrivex.utils.dialog.TextDialog;
import com.tencent.qmethod.protection.monitor.DeviceInfoMonitor;

import java.net.URLEncoder;
import java.util.HashMap;

public class SettingPageViewModel extends ViewModel {
    /**
     * Cached result of the last isLoggedIn call; toggleLogin reads it without refreshing, and it
     * stays false until isLoggedIn has run once.
     */
    private boolean loggedIn = false;
    private SettingMainSite navigator;
    private ShareHelper shareHelper;
    /**
     * At most one wait dialog is held here; showWaitDialog replaces it and dismissWaitDialog
     * clears it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Link sent by every share method; shareToWeibo appends it to the title text.
     */
    private String shareUrl = "http://www.photoapp.example";

    private void dismissWaitDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Nulling the field makes repeated calls, such as one per sync callback, no-ops.
            loadingDialog = null;
        }
    }

    private void showWaitDialog(Context context, String text) {
        // Any dialog already showing is dismissed first, so an earlier one is not left open
        // without a reference.
        dismissWaitDialog();
        loadingDialog = new LoadingDialog(context, R.style.waitDialog);
        loadingDialog.setCancelable(true);
        // An empty or null text keeps the dialog's default message.
        if (!TextUtils.isEmpty(text)) {
            loadingDialog.setMessage(text);
        }
        loadingDialog.show();
    }

    public SettingPageViewModel(SettingMainSite navigator, Context context) {
        this.navigator = navigator;
        this.shareHelper = new ShareHelper(context);
    }

    /**
     * The host activity must forward its results here so the share helper can deliver outcomes to
     * the ShareCallback instances below.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void syncWatermark(final Context context) {
        showWaitDialog(context, context.getResources().getString(R.string.synchronizing));
        // The callback is set before startSync so a result reported by the sync reaches it; each
        // outcome closes the wait dialog and shows its own toast.
        WatermarkSyncManager.getInstance(context).setCallback(new WatermarkSyncManager.SyncCallback() {
            @Override
            public void onSuccess() {
                dismissWaitDialog();
                AppUtils.showToastResId(context, R.string.toast_synchronize_success);
            }

            @Override
            public void onNoWatermark() {
                dismissWaitDialog();
                AppUtils.showToastResId(context, R.string.toast_no_watermark);
            }

            @Override
            public void onTimeout() {
                dismissWaitDialog();
                AppUtils.showToastResId(context, R.string.toast_time_out);
            }

            @Override
            public void onFail() {
                dismissWaitDialog();
                AppUtils.showToastResId(context, R.string.toast_synchronize_failure);
            }
        });
        WatermarkSyncManager.getInstance(context).startSync(context);
    }

    /**
     * Passes the URL with show_home and dark_mode false and title_by_url true, the same option set
     * openFeedback uses.
     */
    public void openWebPage(Context context, String url) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("show_home", false);
        params.put("title_by_url", true);
        params.put("dark_mode", false);
        navigator.openWebView(context, params);
    }

    protected int getCacheSize(Context context) {
        return LanguageNameHelper.getLanguageNameRes(context);
    }

    protected boolean isLoggedIn(Context context) {
        // Passes null as the second argument and stores the result, so each call updates the flag
        // that toggleLogin later reads.
        loggedIn = UserSession.refreshToken(context, null);
        return loggedIn;
    }

    protected void openProfile(Context context) {
        navigator.openLoginPage(context);
    }

    protected void openAboutPage(Context context) {
        navigator.openAlbum(context);
    }

    protected void logout(Context context) {
        UserSession.logout(context, true, true);
    }

    protected void openFeedback(Context context) {
        // Any failure while building the URL is caught and printed, and then no page opens.
        try {
            StringBuffer stringBuffer = new StringBuffer(2046);

            String host;
            // The test host has no query string while the production one does, which is why the
            // separator is chosen by checking for '?'. For example, the production URL continues
            // as ...List&appname=..., and the test URL as ...feedback-list?appname=....
            if (ThemeColors.isTestServer()) {
                host = "http://tw.stagingsite.example:8201/app-php/interwap/feedback-list";
            } else {
                host = "https://h5-app.photoapp.example/index.php?r=Feedback/List";
            }
            stringBuffer.append(host);
            if (host.contains("?")) {
                stringBuffer.append('&');
            } else {
                stringBuffer.append('?');
            }
            stringBuffer.append("appname=").append("interphoto_app_android").append("&");
            stringBuffer.append("client_ver=").append(ThemeColors.getClientVersion(context).trim()).append("&");
            stringBuffer.append("os_ver=").append(android.os.Build.VERSION.RELEASE).append("&");

            // maxMemory is in bytes; a 268435456-byte heap limit gives 256MB.
            stringBuffer.append("memory=").append(Runtime.getRuntime().maxMemory() / 1024 / 1024 + "MB").append("&");

            stringBuffer.append("phone_type=");
            String model = DeviceInfoMonitor.getModel();
            String device = DecorParams.describe(new DecorParams().readHardwareInfo());
            // With a hardware description, the value becomes the URL-encoded "model,description";
            // if the description is empty, or if encoding throws, the raw model is sent unencoded.
            if (!TextUtils.isEmpty(device)) {
                try {
                    model = URLEncoder.encode(DeviceInfoMonitor.getModel() + "," + device, "UTF-8");
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            stringBuffer.append(model).append("&");
            stringBuffer.append("user_id=");
            // Stays "0" when not logged in or when no saved user exists; the isLoggedIn call below
            // also refreshes the cached flag.
            String userId = "0";
            //获取用户id
            if (isLoggedIn(context)) {
                UserInfo2 savedUser = UserSession.getSavedUser(context);
                if (savedUser != null) {
                    userId = savedUser.userId;
                }
            }
            stringBuffer.append(userId);

            HashMap<String, Object> params = new HashMap<>();
            params.put("url", stringBuffer.toString());
            params.put("show_home", false);
            params.put("title_by_url", true);
            params.put("dark_mode", false);
            navigator.openWebView(context, params);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void openNotificationSettings(Context context) {
        navigator.openCommunity(context);
    }

    protected void openLogin(Context context) {
        navigator.openHomePhoto(context);
    }

    /**
     * Decides from the flag cached by the last isLoggedIn call without checking again; after
     * logout the flag is cleared, so the next call takes the login branch.
     */
    protected void toggleLogin(Context context) {
        if (loggedIn) {
            logout(context);
            loggedIn = false;
        } else {
            openLogin(context);
        }
    }

    protected void openAccountSettings(Context context) {
        navigator.openCommunityTopic(context);
    }

    protected void clearCache(Context context) {
        // The screen is closed right after clearing, with no confirmation step.
        SettingManager.clear(context);
        navigator.closeWithAnim(context);
    }

    protected void openContact(Context context) {
        navigator.openCommunityPost(context);
    }

    protected void onWatermarkSyncClick(final Context context) {
        // There are three outcomes. Logged in and already syncing gives a toast and starts
        // nothing; logged in and idle starts a sync with the wait dialog; not logged in shows a
        // prompt whose right button opens login.
        if (isLoggedIn(context)) {
            boolean syncing = WatermarkSyncManager.getInstance(context).isSyncing();
            if (syncing) {
                AppUtils.showToastResId(context, R.string.toast_synchronizing_background);
            } else {
                syncWatermark(context);
            }

        } else {
            ToastDialogs.showDialogWithCallback(context,
                    null,
                    context.getResources().getString(R.string.watermark_sync_tip_title),
                    context.getResources().getString(R.string.not_login),
                    context.getResources().getString(R.string.watermark_sync_tip_login),
                    false, new TextDialog.ClickListener() {

                        @Override
                        public void onLeftClick(TextDialog textDialog) {
                            textDialog.dismiss();
                        }

                        @Override
                        public void onRightClick(TextDialog textDialog) {
                            textDialog.dismiss();
                            openLogin(context);
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
        }
    }

    protected void checkPhoneBinding(Context context) {
        UserInfo2 user = UserSession.getSavedUser(context);
        if (user == null) {
            return;
        }

        // "_r1" builds and users with a bound number skip the phone binding screen
        if (ThemeColors.getVersionName(context).endsWith("_r1") || (!TextUtils.isEmpty(user.mobile) && !"0".equals(user.mobile))) {
            navigator.openPhoneBinding(context);
        } else {
            // Otherwise the bind screen is started by intent action with request code 1007, and
            // its result comes back to the host activity; the context must be an Activity or the
            // cast throws ClassCastException.
            Intent i = new Intent();
            i.setAction("cn.garmevio.interphoto2.community.action.bindphone");
            ((Activity) context).startActivityForResult(i, 1007);
        }
    }

    @Override
    protected void onCleared() {
        if (shareHelper != null) {
            shareHelper.release();
        }
    }

    protected void openAppRecommend(Context context) {
        navigator.openWatermarkSelect(context);
        Statistics.track(context, R.integer.视频LOGO);
    }

    /**
     * The VIP membership page, opened for a result as the boot ad's pay link opens it.
     */
    protected void openVipService(Context context) {
        Intent intent = new Intent();
        // Request code 8 identifies this result in the host activity's onActivityResult.
        BaseActivitySite.setClass(intent, context, PayActivitySite.class);
        ((Activity) context).startActivityForResult(intent, 8);
    }

    protected void openApps(Context context) {
        Intent intent = new Intent();
        // Uses the market screen's own REQUEST_CODE so the host can tell its result apart from the
        // others.
        BaseActivitySite.setClass(intent, context, MarketActivitySite.class);
        ((Activity) context).startActivityForResult(intent, MarketActivitySite.REQUEST_CODE);
    }

    /** The community's message notification settings. */
    protected void openMessageRemind(Context context) {
        // Each of these three methods opens a screen by a string identifier through
        // ActivityLoader, with an empty parameter map.
        ActivityLoader.startActivity(context, "128000016", new HashMap<String, Object>());
    }

    /** The community's privacy settings, where private letters are allowed or not. */
    protected void openLetterSetting(Context context) {
        ActivityLoader.startActivity(context, "1280308", new HashMap<String, Object>());
    }

    /** The community's list of blocked users. */
    protected void openBlacklist(Context context) {
        ActivityLoader.startActivity(context, "1280247", new HashMap<String, Object>());
    }

    public void shareToWechatMoments(Context context) {
        // If the package is missing, an information dialog with one OK button is shown and nothing
        // is shared or tracked; the null listener means the button just closes the dialog.
        if (!ShareUtils.isPackageInstalled(context, "com.tencent.mm")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final AlertDialog dialog = builder.create();
            dialog.setTitle(context.getResources().getString(R.string.tip));
            dialog.setMessage(context.getResources().getString(R.string.setting_remind_wechat));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
            dialog.show();

        } else {
            // Tracking happens before the share request, so it counts attempts, not successes.
            Statistics.track(context, R.integer.分享_微信朋友圈);
            // Same call as in shareToWechatFriends, except the boolean argument is false here and
            // true there.
            shareHelper.shareLinkToWechat(R.drawable.login_default_head,
                    shareUrl,
                    context.getResources().getString(R.string.share_title),
                    " ", false, new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int result) {
                            // Only a result of 0 shows the success message; other results give no
                            // feedback.
                            if (result == 0) {
                                ShareHelper.showShareSuccess(context);
                            }
                        }
                    });

        }
    }

    public void shareToQq(final Context context) {
        // Same check as the other share methods, with the branches reversed: installed means track
        // and share, missing means the reminder dialog.
        if (ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq")) {
            Statistics.track(context, R.integer.分享_QQ好友);
            shareHelper.shareLinkToQqWithDesc(context.getResources().getString(R.string.share_title),
                    "", R.drawable.setting_share_icon,
                    shareUrl, new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int result) {
                            if (result == 0) {
                                ShareHelper.showShareSuccess(context);
                            }
                        }
                    });
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final AlertDialog dialog = builder.create();
            dialog.setTitle(context.getResources().getString(R.string.tip));
            dialog.setMessage(context.getResources().getString(R.string.setting_remind_qq));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
            dialog.show();
        }
    }

    public void shareToQzone(final Context context) {
        // Unlike the QQ friend share, no install check runs here; the event is tracked and the
        // request is sent directly.
        Statistics.track(context, R.integer.分享_QQ空间);
        shareHelper.shareLinkToQq("", R.drawable.setting_share_icon, context.getResources().getString(R.string.share_title_weibo),
                shareUrl, new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            ShareHelper.showShareSuccess(context);
                        }
                    }
                });

    }

    public void shareToWeibo(final Context context) {
        // The title and link are joined into one text with no separator and sent with an image; no
        // event is tracked and no install check runs.
        shareHelper.shareImageToWeibo(R.drawable.setting_share_icon,
                context.getResources().getString(R.string.share_title_weibo) + shareUrl, new ShareHelper.ShareCallback() {
                    @Override
                    public void onResult(int result) {
                        if (result == 0) {
                            ShareHelper.showShareSuccess(context);
                        }
                    }
                });
    }

    public void shareToWechatFriends(final Context context) {
        // Mirrors shareToWechatMoments with the boolean set to true; the install check, tracking
        // and success handling are the same.
        if (!ShareUtils.isPackageInstalled(context, "com.tencent.mm")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            final AlertDialog dialog = builder.create();
            dialog.setTitle(context.getResources().getString(R.string.tip));
            dialog.setMessage(context.getResources().getString(R.string.setting_remind_wechat));
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.ok), (DialogInterface.OnClickListener) null);
            dialog.show();
        } else {
            Statistics.track(context, R.integer.分享_微信好友);
            shareHelper.shareLinkToWechat(R.drawable.login_default_head,
                    shareUrl,
                    context.getResources().getString(R.string.share_title),
                    " ", true, new ShareHelper.ShareCallback() {
                        @Override
                        public void onResult(int result) {
                            if (result == 0) {
                                ShareHelper.showShareSuccess(context);
                            }
                        }
                    });

        }
    }
}
