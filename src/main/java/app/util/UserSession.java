/*
 * Keeps the signed-in user's state in the stored account. getSavedUser and saveUser map between
 * UserInfo2 and the account's profile fields, while the token fields are written by
 * AppUtils.saveLoginInfo. refreshToken and refreshTokenSilently check the stored tokens and may
 * post a refresh request; its asynchronous response saves new tokens or, on one failure code, logs
 * out. logout clears the account, deletes the head-image files and resets notices, VIP state and
 * the analytics login flag. getSavedUser and saveUser are synchronized on the class; the refresh
 * and logout methods are not.
 */
package app.util;

import android.content.Context;

import app.analytics2.AnalyticsReporter;
import app.vip.VipManager;

import cn.garmevio.blogcore.ShareUtils;
import cn.garmevio.exception.MyApplication;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.loginlibs.data.AccessToken;
import cn.garmevio.loginlibs.data.UserInfo2;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.AppConfig;
import cn.garmevio.system.SettingsStorage;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.notice.NoticeManager;

import java.io.File;

/**
 * 用户当前状态管理
 */
public class UserSession {
    /**
     * Both head-image paths are fixed when the class loads, from AppConfig's data and cache
     * directories; logout deletes whatever files sit at them.
     */
    public static final String headImagePath = AppConfig.getInstance().dataPath + File.separator + "head2.img";
    public static final String cachedHeadImagePath = AppConfig.getInstance().cachePath + File.separator + "head2.img";

    public static synchronized UserInfo2 getSavedUser(Context context) {
        Context appContext = context.getApplicationContext();
        UserAccount account = SettingManager.getAccount(appContext);
        UserInfo2 user = null;
        if (account != null) {
            String userId = account.getUserId(true);
            String accessToken = account.getAccessToken(true);
            // A user is built only when the reads with the flag true give a non-empty id and
            // access token; otherwise null is returned. saveUser writes no access token, so it
            // alone cannot make this return non-null.
            if (!(userId == null || userId.length() <= 0 || accessToken == null || accessToken.length() <= 0)) {
                user = new UserInfo2();
                user.nickname = account.getNickname();
                user.userIcon = account.getAvatar();
                // The id copied into the user comes from the read with the flag false, not from
                // the one checked above.
                user.userId = account.getUserId(false);
                user.mobile = account.getMobile();
                user.birthYear = account.getBirthdayYear();
                user.birthMonth = account.getBirthdayMonth();
                user.birthDay = account.getBirthdayDay();
                try {
                    // A failure reading gender is printed and swallowed, leaving the default
                    // gender while the remaining fields still load.
                    user.gender = account.getSex();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                user.locationId = account.getLocationId();
                user.zoneNum = account.getZoneNum();
                user.freeCredit = account.getCredit();
                user.cover = account.getCover();
            }
        }
        return user;
    }

    public static void createDirs() {
        File dir = new File(AppConfig.getInstance().dataPath);
        // mkdirs also creates missing parent directories; its result is ignored, so a directory
        // that cannot be created goes unreported here.
        dir.mkdirs();
        dir = new File(AppConfig.getInstance().cachePath);
        dir.mkdirs();
    }

    public static synchronized void saveUser(Context context, UserInfo2 user) {
        // A null user is ignored: nothing is saved and no login statistic is sent.
        if (user != null) {
            Context appContext = context.getApplicationContext();
            UserAccount account = SettingManager.getAccount(appContext);

            account.setUserId(user.userId);
            account.setMobile(user.mobile);
            account.setAvatar(user.userIcon);
            account.setSex(user.gender);
            account.setNickname(user.nickname);
            account.setBirthdayYear(user.birthYear);
            account.setBirthdayMonth(user.birthMonth);
            account.setBirthdayDay(user.birthDay);
            account.setLocationId(user.locationId);
            account.setZoneNum(user.zoneNum);
            account.setCredit(user.freeCredit);
            account.setCover(user.cover);
            account.setRegisterTime(user.regTime);
            // All fields are set before a single save. A login statistic is then recorded on every
            // call, even when only profile fields changed.
            SettingManager.save(appContext);
            MyBeautyStat.statUserLogin(MyApplication.getInstance());
        }
    }

    static {
        String tempHeadImagePath = AppConfig.getInstance().cachePath + File.separator + "temp2.img";
    }

    public static void logout(Context context, boolean resetNewVersionTip, boolean toLoginPage) {
        //登出情况需重置讯飞标题提示
        SettingsStorage.remove(context, "turn_caption_tip_xunfei");
        Context appContext = context.getApplicationContext();
        UserAccount account = SettingManager.getAccount(appContext);
        // The account is cleared and saved first; the head-image files at the two fixed paths are
        // then deleted if present.
        account.clear();
        SettingManager.save(appContext);
        File file = new File(headImagePath);
        if (file.exists()) {
            file.delete();
        }
        file = new File(cachedHeadImagePath);
        if (file.exists()) {
            file.delete();
        }
        NoticeManager.getInstance().clear();
        // The LOGOUT event, carrying toLoginPage, is dispatched only when resetNewVersionTip is
        // true; the rest of the cleanup runs either way.
        if (resetNewVersionTip) {
            com.velrivex.common.CommunityImpl.CommunityManager.getInstance().dispatchEvent(new CommunityAction("LOGOUT", appContext, toLoginPage));
        }
        VipManager.getInstance(appContext).reset();
        AnalyticsReporter.setLoggedIn(false);
    }


    public static boolean isAuthErrorCode(int code) {
        // Returns true for 63, 64, 65, 66 and 68; 67 and every other code give false.
        switch (code) {
            case 63:
            case 64:
            case 65:
            case 66:
            case 68:
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Called by refreshToken only when the stored credentials cannot be refreshed, after logout
     * has already run.
     */
    public interface RefreshCallback {
        void onLoginRequired();
    }

    /**
     * Returns true only when the reads with the flag true give a non-empty id and token. Every
     * other path returns false at once, including the one that starts an asynchronous refresh, so
     * false does not mean the refresh failed. With a null callback, no refresh or logout is
     * attempted.
     */
    public static boolean refreshToken(final Context context, RefreshCallback callback) {
        UserAccount account = SettingManager.getAccount(context);
        String savedUserId = account.getUserId(true);
        String savedAccessToken = account.getAccessToken(true);
        //判断登录信息是否为空
        if (savedUserId != null && savedUserId.length() > 0 && savedAccessToken != null && savedAccessToken.length() > 0) {
            return true;
        }
        //登录信息无效，尝试刷新，无法刷新时需要重新登录
        if (callback != null) {
            String userId = account.getUserId(false);
            String accessToken = account.getAccessToken(false);
            String refreshToken = account.getRefreshToken();
            if (userId != null && userId.length() > 0 && accessToken != null && accessToken.length() > 0 && refreshToken != null && refreshToken.length() > 0) {
                // Long.valueOf throws NumberFormatException if the stored id is not a decimal
                // number.
                String url = RequestParam.refreshTokenParam(Long.valueOf(userId), refreshToken);
                HttpRequest.getInstance().postRequest(LoginConstant.REFRESH_TOKEN_URL, url, new CallbackListener() {
                    @Override
                    public void success(JSONObject object, String code) {
                        AccessToken token = new AccessToken();
                        // New tokens are saved only if the response parses; the callback is not
                        // notified either way.
                        if (token.parse(object.toJSONString())) {
                            AppUtils.saveLoginInfo(context, token);
                        }
                    }

                    @Override
                    public void failure(int code, String codeNum, String codeMsg) {
                        // Only this failure code logs out and dispatches event 9; any other
                        // failure leaves the account as it was.
                        if (code == 55955) {
                            logout(context, true, true);
                            EventBus2.dispatch(9);
                        }
                    }
                }, null);
            } else {
                // Without a full id, access token and refresh token there is nothing to refresh,
                // so the session is ended and the caller is told to sign in again.
                logout(context, true, true);
                callback.onLoginRequired();
            }
        }
        return false;
    }

    /**
     * 最迟每天刷新一次refreshToken
     */
    public static void refreshTokenSilently(final Context context) {
        UserAccount account = SettingManager.getAccount(context);
        String userId = account.getUserId(false);
        String accessToken = account.getAccessToken(false);
        String refreshToken = account.getRefreshToken();
        // The stored token time is compared with the current time in seconds against an interval
        // of 86400 seconds, one day. When isIntervalPassed reports false, the method returns
        // without any request.
        if (!ShareUtils.isIntervalPassed(account.getTokenTime(), System.currentTimeMillis() / 1000L, 86400L)) {
            return;
        }
        // A missing id, access token or refresh token skips the refresh silently, with no logout,
        // unlike refreshToken.
        if (userId != null && userId.length() > 0 && accessToken != null && accessToken.length() > 0 && refreshToken != null && refreshToken.length() > 0) {
            String url = RequestParam.refreshTokenParam(Long.valueOf(userId), refreshToken);
            HttpRequest.getInstance().postRequest(LoginConstant.REFRESH_TOKEN_URL, url, new CallbackListener() {
                @Override
                public void success(JSONObject object, String code) {
                    AccessToken token = new AccessToken();
                    if (token.parse(object.toJSONString())) {
                        AppUtils.saveLoginInfo(context, token);
                        // Unlike refreshToken's success handler, this one also dispatches event 9
                        // after saving the new tokens.
                        EventBus2.dispatch(9);
                    }
                }

                @Override
                public void failure(int errCode, String error, String errMsg) {
                    // Handled as in refreshToken: only this code logs out, with the LOGOUT event
                    // and the login-page flag set, then dispatches event 9.
                    if (errCode == 55955) {
                        logout(context, true, true);
                        EventBus2.dispatch(9);
                    }
                }
            }, null);
        }
    }
}
