package cn.garmevio.login.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import java.io.File;

import cn.garmevio.setting.SettingManager;
import data.account.http.bean.UserInfo2;

/**
 * The login state as pages ask it: signed in or not, the request codes of the login pages, and the
 * profile kept after a sign-in.
 */
public class LoginHelper {
    /** Site ids the login flow answers with (account page, phone login page). */
    public static final int LOGIN_SITE_ID = 64;
    public static final int LOGIN_REGISTER_SITE_ID = 66;

    /** Where the clipped head image waits for its upload. */
    public static String avatarPath = new File(System.getProperty("java.io.tmpdir"), "login_avatar.img").getPath();

    /** Told when a page needs a sign-in that is missing. */
    public interface LoginCallback {
        void onLoginRequired();
    }

    public interface Callback extends LoginCallback {
    }

    /**
     * True when a user id and a valid access token are kept; otherwise the callback (if any) is told.
     */
    public static boolean isLogin(Context context, LoginCallback callback) {
        SettingManager sm = SettingManager.getInstance(context);
        boolean in = !TextUtils.isEmpty(sm.getUserId(true)) && !TextUtils.isEmpty(sm.getAccessToken(true));
        if (!in && callback != null) {
            callback.onLoginRequired();
        }
        return in;
    }

    public static boolean checkLogin(Context context, LoginCallback callback) {
        return isLogin(context, callback);
    }

    public static boolean isLoggedIn(Context context, LoginCallback callback) {
        return isLogin(context, callback);
    }

    public static boolean checkLoginState(Context context, Callback callback) {
        return isLogin(context, callback);
    }

    /** Whether a page result came from the login pages. */
    public static boolean isLoginRequest(int code) {
        return code == LOGIN_SITE_ID || code == LOGIN_REGISTER_SITE_ID;
    }

    public static boolean isLoginResult(int code) {
        return isLoginRequest(code);
    }

    public static boolean isPhoneBound(Context context) {
        return !TextUtils.isEmpty(SettingManager.getInstance(context).getMobile());
    }

    /** Keeps the profile the service gave after a sign-in or an edit. */
    public static void saveUserInfo(Context context, cn.garmevio.loginlibs.data.UserInfo2 info) {
        if (info == null) {
            return;
        }
        SettingManager sm = SettingManager.getInstance(context);
        if (!TextUtils.isEmpty(info.userId)) {
            sm.setUserId(info.userId);
        }
        sm.setNickname(info.nickname);
        sm.setAvatar(info.userIcon);
        sm.setMobile(info.mobile);
        sm.setZoneNum(info.zoneNum);
        sm.setSex(info.gender);
        sm.setBirthdayYear(info.birthYear);
        sm.setBirthdayMonth(info.birthMonth);
        sm.setBirthdayDay(info.birthDay);
        sm.setLocationId(info.locationId);
        sm.setCredit(info.freeCredit);
        sm.setRegisterTime(info.regTime);
        sm.commit();
    }

    /** The kept profile of the signed-in user; null when nobody is signed in. */
    public static UserInfo2 getUserInfo(Context context) {
        SettingManager sm = SettingManager.getInstance(context);
        if (TextUtils.isEmpty(sm.getUserId(false))) {
            return null;
        }
        UserInfo2 info = new UserInfo2();
        info.userId = sm.getUserId(false);
        info.nickname = sm.getNickname();
        info.userIcon = sm.getAvatar();
        info.mobile = sm.getMobile();
        info.zoneNum = sm.getZoneNum();
        info.gender = sm.getSex();
        info.birthYear = sm.getBirthdayYear();
        info.birthMonth = sm.getBirthdayMonth();
        info.birthDay = sm.getBirthdayDay();
        info.locationId = sm.getLocationId();
        info.freeCredit = sm.getCredit();
        info.regTime = sm.getRegisterTime();
        return info;
    }

    /**
     * Signs out: forgets the account and the head image.
     *
     * @param clearHead also delete the local head image
     * @param notify    tell the service the account left this device
     */
    public static void clearLoginInfo(Context context, boolean clearHead, boolean notify) {
        SettingManager sm = SettingManager.getInstance(context);
        String userId = sm.getUserId(false);
        String head = sm.getCachedHeadImagePath();
        if (clearHead && head != null) {
            new File(head).delete();
        }
        if (notify && !TextUtils.isEmpty(userId)) {
            reportAction(userId, sm.getAccessToken(false), "logout");
        }
        sm.clear();
        sm.commit();
    }

    public static void logout(Context context, boolean clearHead, boolean notify) {
        clearLoginInfo(context, clearHead, notify);
    }

    /** Tells the service that this user opened the app. */
    public static void reportUser(Context context) {
        SettingManager sm = SettingManager.getInstance(context);
        if (isLogin(context, null)) {
            reportAction(sm.getUserId(false), sm.getAccessToken(false), "login");
        }
    }

    private static void reportAction(String userId, String token, String action) {
        JSONObject p = new JSONObject();
        p.put("userId", userId);
        p.put("accessToken", token);
        p.put("action", action);
        JSONObject body = JSON_BODY(p);
        HttpRequest.getInstance().postRequest(LoginConstant.USER_LOGIN_ACTION, body.toJSONString(), new CallbackListener() {
            @Override
            public void success(JSONObject object, String tag) {
            }

            @Override
            public void failure(int code, String msg, String tag) {
            }
        }, action);
    }

    private static JSONObject JSON_BODY(JSONObject param) {
        JSONObject json = JSONObject.parseObject(RequestParam.updateUserInfoParam(null));
        json.put("param", param);
        return json;
    }
}
