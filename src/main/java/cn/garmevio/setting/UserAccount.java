/*
 * Loads every entry of the "user_account" preference file into a string map when constructed, then
 * serves all reads and writes from that map under the instance's lock. Setters only change the
 * map. commit replaces the whole file with the map's contents, and clear drops only the account
 * keys, so both kinds of change need a later commit to reach storage; the VIP savers commit
 * themselves. Subclasses add their own keys to the same map through the protected get, put and
 * boolean helpers.
 */
package cn.garmevio.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account as the app keeps it: user id, tokens and profile fields, held in memory and
 * written to the "user_account" preferences. Setters keep the value at once; save() writes it.
 */
public class UserAccount {
    protected static final String PREFS_NAME = "user_account";

    /**
     * Keys are written as they stand into the preference file, so renaming one loses the value
     * stored under the old name.
     */
    protected static final String KEY_USER_ID = "user_id";
    protected static final String KEY_ACCESS_TOKEN = "access_token";
    protected static final String KEY_REFRESH_TOKEN = "refresh_token";
    protected static final String KEY_EXPIRE_TIME = "expire_time";
    protected static final String KEY_TOKEN_TIME = "token_time";
    protected static final String KEY_NICKNAME = "nickname";
    protected static final String KEY_USER_NAME = "user_name";
    protected static final String KEY_AVATAR = "avatar";
    protected static final String KEY_HEAD_PATH = "head_path";
    protected static final String KEY_MOBILE = "mobile";
    protected static final String KEY_ZONE_NUM = "zone_num";
    protected static final String KEY_SEX = "sex";
    protected static final String KEY_BIRTHDAY_YEAR = "birthday_year";
    protected static final String KEY_BIRTHDAY_MONTH = "birthday_month";
    protected static final String KEY_BIRTHDAY_DAY = "birthday_day";
    protected static final String KEY_LOCATION_ID = "location_id";
    protected static final String KEY_CREDIT = "credit";
    protected static final String KEY_COVER = "cover";
    protected static final String KEY_REGISTER_TIME = "register_time";
    protected static final String KEY_LOGIN_TYPE = "login_type";
    protected static final String KEY_OPEN_ID = "open_id";
    protected static final String KEY_WEIXIN_OPEN_ID = "weixin_open_id";
    protected static final String KEY_WEIXIN_ACCESS_TOKEN = "weixin_access_token";
    protected static final String KEY_NEW_USER = "new_user";
    protected static final String KEY_VIP_MEMBER = "vip_member";
    protected static final String KEY_VIP_TIP = "vip_tip";
    protected static final String KEY_VIP_TAGS = "vip_tags";
    protected static final String KEY_VIP_CHECK_TIME = "vip_check_time";
    protected static final String KEY_MERCHANT_ID = "merchant_id";
    protected static final String KEY_MERCHANT_KEY = "merchant_key";
    protected static final String KEY_RECOGNIZE_KEY = "recognize_key";
    protected static final String KEY_SAVED_IMAGE = "process_saved_image";

    /** Keys that clear() removes: the account, not the app's settings. */
    private static final String[] ACCOUNT_KEYS = {KEY_USER_ID, KEY_ACCESS_TOKEN, KEY_REFRESH_TOKEN, KEY_EXPIRE_TIME,
            KEY_TOKEN_TIME, KEY_NICKNAME, KEY_USER_NAME, KEY_AVATAR, KEY_HEAD_PATH, KEY_MOBILE, KEY_ZONE_NUM, KEY_SEX,
            KEY_BIRTHDAY_YEAR, KEY_BIRTHDAY_MONTH, KEY_BIRTHDAY_DAY, KEY_LOCATION_ID, KEY_CREDIT, KEY_COVER,
            KEY_REGISTER_TIME, KEY_LOGIN_TYPE, KEY_OPEN_ID, KEY_WEIXIN_OPEN_ID, KEY_WEIXIN_ACCESS_TOKEN, KEY_NEW_USER,
            KEY_VIP_MEMBER, KEY_VIP_TIP, KEY_VIP_TAGS, KEY_VIP_CHECK_TIME, KEY_MERCHANT_ID, KEY_MERCHANT_KEY,
            KEY_RECOGNIZE_KEY};

    /**
     * SettingManager compares against this to decide whether to reuse its instance.
     */
    protected final Context context;
    private final SharedPreferences prefs;
    /**
     * Every value is held as text; null is never stored, because put removes the key instead.
     */
    private final HashMap<String, String> values = new HashMap<>();

    protected UserAccount(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Non-string preferences are turned into text with String.valueOf, so a stored boolean
        // true becomes "true" and an int 5 becomes "5"; null values are skipped.
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getValue() != null) {
                values.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    protected synchronized String get(String key) {
        return values.get(key);
    }

    protected synchronized void put(String key, String value) {
        // A null value removes the key, so the next commit deletes it from the file too.
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    protected boolean getBoolean(String key, boolean def) {
        String v = get(key);
        // Boolean.parseBoolean reads only "true", in any case, as true, so "1" or "yes" reads
        // false; a missing key gives def.
        return v == null ? def : Boolean.parseBoolean(v);
    }

    protected void putBoolean(String key, boolean value) {
        put(key, String.valueOf(value));
    }

    /** Writes every value to the preferences. */
    public synchronized void commit() {
        // Clearing first makes the file mirror the map exactly: keys removed from the map, by
        // clear() or by a null put, vanish from storage.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, String> e : values.entrySet()) {
            editor.putString(e.getKey(), e.getValue());
        }
        // commit() writes synchronously on the calling thread before returning.
        editor.commit();
    }

    /** Forgets the account (ids, tokens, profile, VIP); app settings stay. */
    public synchronized void clear() {
        for (String key : ACCOUNT_KEYS) {
            // Only memory changes here; the keys stay in the file until the next commit. Settings
            // keys and the saved-image flag are not in ACCOUNT_KEYS and survive.
            values.remove(key);
        }
    }

    /**
     * True while the access token has not expired. An expire time is kept in seconds since the epoch;
     * none kept (or 0) means the token does not expire.
     */
    public boolean isTokenValid() {
        String expire = get(KEY_EXPIRE_TIME);
        if (TextUtils.isEmpty(expire)) {
            return true;
        }
        try {
            long t = Long.parseLong(expire);
            // Compares in seconds: an expire time of 1000 with the clock at 2000 s gives false,
            // and an expire time of 0 or below always gives true.
            return t <= 0 || t > System.currentTimeMillis() / 1000L;
        } catch (NumberFormatException e) {
            // Text that is not a number also counts as valid.
            return true;
        }
    }

    /** @param onlyValid true: null once the access token has expired */
    public String getUserId(boolean onlyValid) {
        // With onlyValid false, the id is returned whatever the token's state.
        return onlyValid && !isTokenValid() ? null : get(KEY_USER_ID);
    }

    public String getUserId() {
        return getUserId(false);
    }

    public void setUserId(String userId) {
        // Only puts; a null id removes the key, after which getIntSetting(0) reports -1.
        put(KEY_USER_ID, userId);
    }

    /** @param onlyValid true: null once the access token has expired */
    public String getAccessToken(boolean onlyValid) {
        return onlyValid && !isTokenValid() ? null : get(KEY_ACCESS_TOKEN);
    }

    public String getAccessToken() {
        return getAccessToken(false);
    }

    /**
     * Alias of getAccessToken, with the same expiry gate.
     */
    public String getToken(boolean onlyValid) {
        return getAccessToken(onlyValid);
    }

    public void setAccessToken(String token) {
        put(KEY_ACCESS_TOKEN, token);
        // Also stamps the time in seconds, even when the token is null and so removed.
        put(KEY_TOKEN_TIME, String.valueOf(System.currentTimeMillis() / 1000L));
    }

    public String getRefreshToken() {
        return get(KEY_REFRESH_TOKEN);
    }

    public void setRefreshToken(String token) {
        put(KEY_REFRESH_TOKEN, token);
    }

    public void setExpireTime(String expireTime) {
        put(KEY_EXPIRE_TIME, expireTime);
    }

    /** Seconds since the epoch when the access token was last set; 0 when never. */
    public long getTokenTime() {
        try {
            // A missing key passes null to parseLong, which throws NumberFormatException, so a
            // never-set value and non-numeric text both give 0.
            return Long.parseLong(get(KEY_TOKEN_TIME));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getNickname() {
        return get(KEY_NICKNAME);
    }

    public void setNickname(String nickname) {
        put(KEY_NICKNAME, nickname);
    }

    public String getUserName() {
        String name = get(KEY_USER_NAME);
        // Falls back to the nickname when no user name is kept.
        return name != null ? name : getNickname();
    }

    public void setUserName(String name) {
        put(KEY_USER_NAME, name);
    }

    public String getAccountName() {
        return getUserName();
    }

    public String getAvatar() {
        return get(KEY_AVATAR);
    }

    public void setAvatar(String avatar) {
        put(KEY_AVATAR, avatar);
    }

    public String getAvatarUrl() {
        return getAvatar();
    }

    /**
     * Null after refreshAvatar or clear().
     */
    public String getCachedHeadImagePath() {
        return get(KEY_HEAD_PATH);
    }

    /** Drops the local head image path, so that the avatar URL is shown again. */
    public void refreshAvatar() {
        put(KEY_HEAD_PATH, null);
    }

    public String getMobile() {
        return get(KEY_MOBILE);
    }

    public void setMobile(String mobile) {
        put(KEY_MOBILE, mobile);
    }

    public String getPhoneNumber() {
        return getMobile();
    }

    public String getPhoneNum() {
        return getMobile();
    }

    public String getZoneNum() {
        return get(KEY_ZONE_NUM);
    }

    public void setZoneNum(String zoneNum) {
        put(KEY_ZONE_NUM, zoneNum);
    }

    public String getAreaCode() {
        return getZoneNum();
    }

    public String getSex() {
        return get(KEY_SEX);
    }

    public void setSex(String sex) {
        put(KEY_SEX, sex);
    }

    public String getBirthdayYear() {
        return get(KEY_BIRTHDAY_YEAR);
    }

    public void setBirthdayYear(String year) {
        put(KEY_BIRTHDAY_YEAR, year);
    }

    public String getBirthdayMonth() {
        return get(KEY_BIRTHDAY_MONTH);
    }

    public void setBirthdayMonth(String month) {
        put(KEY_BIRTHDAY_MONTH, month);
    }

    public String getBirthdayDay() {
        return get(KEY_BIRTHDAY_DAY);
    }

    public void setBirthdayDay(String day) {
        put(KEY_BIRTHDAY_DAY, day);
    }

    public String getLocationId() {
        return get(KEY_LOCATION_ID);
    }

    public void setLocationId(String locationId) {
        put(KEY_LOCATION_ID, locationId);
    }

    public int getCredit() {
        try {
            // As with getTokenTime, missing or non-numeric text gives 0.
            return Integer.parseInt(get(KEY_CREDIT));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setCredit(int credit) {
        put(KEY_CREDIT, String.valueOf(credit));
    }

    public String getCover() {
        return get(KEY_COVER);
    }

    public void setCover(String cover) {
        put(KEY_COVER, cover);
    }

    public String getRegisterTime() {
        return get(KEY_REGISTER_TIME);
    }

    public void setRegisterTime(String time) {
        put(KEY_REGISTER_TIME, time);
    }

    public String getLoginType() {
        return get(KEY_LOGIN_TYPE);
    }

    public void setLoginType(String type) {
        put(KEY_LOGIN_TYPE, type);
    }

    /** The id the third-party sign-in gave (WeChat open id for "weixin"). */
    public String getAuthUid() {
        String id = get(KEY_OPEN_ID);
        // The general open id wins; the WeChat one is read only when no general id is kept.
        return id != null ? id : get(KEY_WEIXIN_OPEN_ID);
    }

    public void setOpenId(String openId) {
        put(KEY_OPEN_ID, openId);
    }

    public void setWeixinOpenId(String openId) {
        put(KEY_WEIXIN_OPEN_ID, openId);
    }

    public void setWeixinAccessToken(String token) {
        put(KEY_WEIXIN_ACCESS_TOKEN, token);
    }

    public boolean isNewUser() {
        // A missing value means not a new user.
        return getBoolean(KEY_NEW_USER, false);
    }

    public void setNewUser(boolean newUser) {
        putBoolean(KEY_NEW_USER, newUser);
    }

    /** True once, after an image was saved while this flag was set by the saver. */
    public boolean shouldProcessSavedImage() {
        return getBoolean(KEY_SAVED_IMAGE, false);
    }

    public void setProcessSavedImage(boolean process) {
        putBoolean(KEY_SAVED_IMAGE, process);
    }

    /** {member "1"/"0", tip, comma-separated tags} as saveVipInfo stored them. */
    public String[] getVipInfo() {
        // Each element is null when its key is missing; the array always has three elements.
        return new String[]{get(KEY_VIP_MEMBER), get(KEY_VIP_TIP), get(KEY_VIP_TAGS)};
    }

    public void saveVipInfo(String member, String tip, String tags) {
        put(KEY_VIP_MEMBER, member);
        put(KEY_VIP_TIP, tip);
        put(KEY_VIP_TAGS, tags);
        // Commits at once, writing any other pending changes in the map along with these.
        commit();
    }

    public void clearVipInfo() {
        put(KEY_VIP_MEMBER, null);
        put(KEY_VIP_TIP, null);
        put(KEY_VIP_TAGS, null);
        // Also removes the check time, so no age of the VIP state remains.
        put(KEY_VIP_CHECK_TIME, null);
        commit();
    }

    /** Time (ms) of the last VIP check; VipManager reads it as the age of the VIP state. */
    public String getVipExpireTime() {
        return get(KEY_VIP_CHECK_TIME);
    }

    public void setVipCheckTime(String millis) {
        put(KEY_VIP_CHECK_TIME, millis);
        // Commits at once, like the other VIP methods.
        commit();
    }

    public String getMerchantId(boolean onlyValid) {
        // Gated like getUserId: with onlyValid it gives null once the token has expired; the
        // merchant key below follows the same rule.
        return onlyValid && !isTokenValid() ? null : get(KEY_MERCHANT_ID);
    }

    public String getMerchantKey(boolean onlyValid) {
        return onlyValid && !isTokenValid() ? null : get(KEY_MERCHANT_KEY);
    }

    public String getRecognizeKey() {
        return get(KEY_RECOGNIZE_KEY);
    }

    /**
     * A numbered int setting; 0 is the login state: 1 signed in, -1 not.
     */
    public int getIntSetting(int which) {
        if (which == 0) {
            // Login state comes from the user id alone, not from token validity, so an expired
            // token with a stored id still gives 1.
            return TextUtils.isEmpty(getUserId(false)) ? -1 : 1;
        }
        // Other numbers read the key "int_setting_" plus the number, so which 3 reads
        // "int_setting_3"; missing or non-numeric text gives 0.
        String v = get("int_setting_" + which);
        try {
            return v == null ? 0 : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
