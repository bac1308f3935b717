/*
 * Gates mall actions behind login and a bound phone, using the shared static BeautyUser session.
 * checkLoginAndIsBindPhone sends a user who is not logged in to the host login intent, and opens
 * the target at once when a phone number is already cached. Otherwise it asks the server whether a
 * phone is bound. The server reply is parsed in the callback, caches the number into
 * BeautyUser.telNumber, and then moves to the UI thread to open either the target or the
 * bind-phone screen.
 */
package com.elnenor.beautymall.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.elnenor.beautymall.bean.IsBindPhoneBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 商城里要登录、要绑定手机的操作：未登录先去宿主的登录页；已登录再查是否绑定了手机，绑定了才进目标页，否则去绑定手机
 */
public class LoginUtils {

    /** 宿主应用登录页的 action（带 type=bind 时打开绑定手机） */
    public static final String ACTION_LOGIN = "my.interphoto.action.LOGIN";

    /**
     * Login is judged only by BeautyUser.userId being non-empty, so both null and "" count as
     * logged out.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(BeautyUser.userId);
    }

    public static void goLogin(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(ACTION_LOGIN);
        // setPackage limits the implicit intent to this app's own package, so the login activity
        // must be declared there.
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }

    public static void checkBindPhone(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(activity.getPackageName());
        // Same intent as goLogin, with the extra type=bind added so the host page opens in
        // bind-phone mode.
        intent.putExtra("type", "bind");
        activity.startActivity(intent);
    }

    public static void checkLoginAndIsBindPhone(final Activity activity, final Class<? extends Activity> target) {
        if (!isLogin()) {
            goLogin(activity);
            return;
        }
        // A cached phone number skips the network round trip entirely.
        if (!TextUtils.isEmpty(BeautyUser.telNumber)) {
            activity.startActivity(new Intent(activity, target));
            return;
        }
        BeautyUser.isBindPhone(BeautyUser.userId, new BeautyUser.IsBindPhone() {
            @Override
            public void onError(Call call, IOException e) {
            }

            @Override
            public void success(Call call, Response response) throws IOException {
                // A non-200 HTTP status or a missing body ends the flow silently, as does onError
                // above: the user is sent nowhere.
                if (response.code() != 200 || response.body() == null) {
                    return;
                }
                IsBindPhoneBean bean = new Gson().fromJson(response.body().string(), IsBindPhoneBean.class);
                // The phone counts as bound only when the business code is 200 and the phone
                // string is longer than 4 characters. For example, a phone of "1381" is treated as
                // unbound and leads to the bind screen.
                final boolean bound = bean != null && bean.getCode() == 200 && bean.getData() != null
                        && bean.getData().getPhone() != null && bean.getData().getPhone().length() > 4;
                if (bound) {
                    BeautyUser.telNumber = bean.getData().getPhone();
                }
                // startActivity runs on the UI thread; the bound flag and the activity are
                // captured from the enclosing call.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bound) {
                            activity.startActivity(new Intent(activity, target));
                        } else {
                            checkBindPhone(activity);
                        }
                    }
                });
            }
        });
    }
}
