/*
 * Supplies the app-specific values the IMConnect base class asks for: the application context, the
 * stored user id, tokens and nickname, the SD-card root path, the ids from getShildIds, and
 * notification details. A single lazily created instance is shared. imLogout exits the local
 * login, shows a relogin dialog on the current activity, and sends events 13 and 15. If that
 * dialog closes without the relogin button being pressed, events 13 and 16 follow.
 */
package cn.garmevio.community;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.garmevio.exception.MyApplication;
import cn.garmevio.framework.EventCenter;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.login.activity.LoginActivitySite;
import cn.garmevio.login.util.UserMgr;
import cn.garmevio.setting.SettingInfo;
import cn.garmevio.setting.SettingInfoMgr;

import com.elnenor.socialitylib.mqttchat.IMConnect;
import com.elnenor.socialitylib.notification.NotificationInfo;
import com.velrivex.ctrls.CustomGenericDialog;
import com.velrivex.utils.Utils;
import com.taltabex.R;

public class InterphotoIMConnect extends IMConnect {

    private static InterphotoIMConnect interphotoIM;

    /**
     * Synchronized so that two first calls made at the same time cannot create two instances.
     */
    public synchronized static InterphotoIMConnect getInstance() {

        if (null == interphotoIM) {
            interphotoIM = new InterphotoIMConnect();
        }
        return interphotoIM;
    }

    @Override
    protected Context getAppContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    @Override
    protected void imLogout() {
        // The local login is exited before the dialog appears, so the user stays logged out unless
        // they log in again from it.
        UserMgr.ExitLogin(getAppContext());
        showKickLogoutDlg();
        EventCenter.sendEvent(13);
        EventCenter.sendEvent(15);
    }

    @Override
    protected IMUserInfo getIMUserInfo() {
        SettingInfo info = SettingInfoMgr.GetSettingInfo(MyApplication.getInstance());
        IMUserInfo userInfo = new IMUserInfo();

        // Values are read from the settings object on each call and are not kept in this class.
        userInfo.uid = info.GetPoco2Id(false);
        userInfo.token = info.GetPoco2Token(false);
        userInfo.nickName = info.GetPocoNick();
        userInfo.refresh_token = info.GetPoco2RefreshToken();
        return userInfo;
    }

    @Override
    protected boolean isLogin() {
        // A user counts as logged in only when the stored id is non-empty, so a null or empty id
        // means logged out.
        return !TextUtils.isEmpty(SettingInfoMgr.GetSettingInfo(MyApplication.getInstance()).GetPoco2Id(false));
    }

    @Override
    protected String getAppPath() {
        return Utils.getSdcardPath();
    }

    @Override
    protected String[] getShildIds() {
        // A new array of eight fixed ids is built on every call.
        return new String[]{
                "10000"
                , "10200"
                , "10300"
                , "10400"
                , "10500"
                , "10600"
                , "10700"
                , "10800"
        };
    }

    @Override
    protected NotificationInfo getNotificationInfo() {
        NotificationInfo info = new NotificationInfo();
        // The notification opens PocoCamera. The app name comes from this module's resources,
        // while the icons come from the interphoto2 resources.
        info.appCode = 4;
        info.packName = getAppContext().getPackageName();
        info.activityName = PocoCamera.class.getName();
        info.appNameResourceId = R.string.app_name;
        info.notifyIcon = cn.garmevio.interphoto2.R.mipmap.ic_launcher;
        info.stateIcon = cn.garmevio.interphoto2.R.drawable.notify_ic_statebar;
        return info;
    }

    /**
     * Records whether relogin was chosen. The dismiss listener runs for both buttons and uses this
     * flag to tell them apart.
     */
    private static boolean sDialogOk;
    public static void showKickLogoutDlg() {
        // Reset on every call so that a previous dialog's choice does not carry over.
        sDialogOk = false;
        final Activity activity = MyFramework2App.getInstance().getActivity();
        if (activity == null) {
            // With no current activity, no dialog is shown and the dismiss-listener events are
            // never sent.
            return;
        }
        final CustomGenericDialog alertDialog = new CustomGenericDialog(MyFramework2App.getInstance().getActivity());
        alertDialog.showMessage("", 16, Gravity.CENTER_HORIZONTAL, activity.getResources().getString(cn.garmevio.interphoto2.R.string.relogin_tip), 16, Gravity.CENTER_HORIZONTAL);
        alertDialog.setCancelButton(activity.getResources().getString(cn.garmevio.interphoto2.R.string.Cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setConfirmButton(activity.getResources().getString(cn.garmevio.interphoto2.R.string.relogin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismissing, because dismiss calls the listener that reads this flag.
                sDialogOk = true;
                alertDialog.dismiss();
                alertDialog.dismiss();
                if (activity != null) {
                    Intent intent = new Intent();
                    intent.putExtra("type", "login");
                    // Starts the login screen with type "login" and request code 1, with no
                    // transition animation.
                    BaseActivitySite.setClass(intent, activity, LoginActivitySite.class);
                    activity.startActivityForResult(intent, 1);
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // dismissed without choosing to log in again
                if (!sDialogOk) {
                    // Any dismissal other than through the relogin button, such as Cancel, sends
                    // events 13 and 16.
                    EventCenter.sendEvent(13);
                    EventCenter.sendEvent(16);
                }
            }
        });
        // Touching outside the dialog does not close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

}
