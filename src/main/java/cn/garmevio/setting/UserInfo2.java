package cn.garmevio.setting;

import android.content.Context;
import android.text.TextUtils;

/**
 * The signed-in user with its session (login token and secret for pay), push token and the
 * watermark logo that saved videos carry.
 */
public class UserInfo2 extends UserInfo {
    protected static final String KEY_PUSH_TOKEN = "push_token";
    protected static final String KEY_PUSH_TOKEN_TYPE = "push_token_type";
    protected static final String KEY_PUSH_ACCESS_TOKEN = "push_access_token";
    protected static final String KEY_WATERMARK = "watermark";
    protected static final String KEY_SAVE_COUNT = "save_count";
    protected static final String KEY_LAST_USER_ID = "last_user_id";

    protected UserInfo2(Context context) {
        super(context);
    }

    /** The login token pay requests carry: the access token. */
    public String getLoginToken(boolean onlyValid) {
        return getAccessToken(onlyValid);
    }

    /** The login secret pay requests carry: the refresh token, while the login is valid. */
    public String getLoginSecret(boolean onlyValid) {
        return onlyValid && !isTokenValid() ? null : getRefreshToken();
    }

    public String getPushToken() {
        return get(KEY_PUSH_TOKEN);
    }

    public void setPushToken(String token) {
        put(KEY_PUSH_TOKEN, token);
    }

    public void setPushTokenType(String type) {
        put(KEY_PUSH_TOKEN_TYPE, type);
    }

    public void setPushAccessToken(String token) {
        put(KEY_PUSH_ACCESS_TOKEN, token);
    }

    /** The push token of this device, "" when there is none. */
    public String getDeviceToken() {
        String token = getPushToken();
        return token != null ? token : "";
    }

    /** Lines of account and device state, shown by the debug dialog of the settings page. */
    public String getDebugInfo() {
        return "user_id: " + getUserId(false) + "\n"
                + "access_token: " + getAccessToken(false) + "\n"
                + "token_valid: " + isTokenValid() + "\n"
                + "push_token: " + getDeviceToken() + "\n"
                + "push_type: " + get(KEY_PUSH_TOKEN_TYPE);
    }

    /** Brings back the user id of the last sign-in when the current one was dropped. */
    public void refreshUserId() {
        if (TextUtils.isEmpty(getUserId(false)) && !TextUtils.isEmpty(get(KEY_LAST_USER_ID))) {
            setUserId(get(KEY_LAST_USER_ID));
        }
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        if (!TextUtils.isEmpty(userId)) {
            put(KEY_LAST_USER_ID, userId);
        }
    }

    /** The watermark: a file path, or the index of a built-in logo; null when none is chosen. */
    public String getWatermark() {
        return get(KEY_WATERMARK);
    }

    public void setWatermark(String watermark) {
        put(KEY_WATERMARK, watermark);
    }

    public String getLogo() {
        return getWatermark();
    }

    /** The index of the built-in logo chosen; def when none is; -1 for "no logo". */
    public int getLogoIndex(int def) {
        String w = getWatermark();
        if (w == null) {
            return def;
        }
        try {
            return Integer.parseInt(w);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Counts one more saved work. */
    public void markSaved() {
        int n;
        try {
            n = Integer.parseInt(get(KEY_SAVE_COUNT));
        } catch (NumberFormatException e) {
            n = 0;
        }
        put(KEY_SAVE_COUNT, String.valueOf(n + 1));
        commit();
    }

    public int getSaveCount() {
        try {
            return Integer.parseInt(get(KEY_SAVE_COUNT));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
