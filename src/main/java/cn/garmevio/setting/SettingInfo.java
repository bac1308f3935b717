/*
 * Adds the app's own settings to the account store it extends, using the same in-memory map and
 * the same preference file, so one commit writes both kinds of keys. Boolean switches are stored
 * as "true"/"false" text, and their setters commit at once. The string setters here only put, so
 * their values reach storage on the next commit. Several getters are aliases that delegate to
 * another getter or to the account fields.
 */
package cn.garmevio.setting;

import android.content.Context;

/**
 * The app's settings (camera and export switches, watermark, share bindings, push) together with
 * the signed-in user; the old accessor names (GetPoco2Id ...) read the same account values.
 */
public class SettingInfo extends UserInfo2 {
    /**
     * These settings keys live in the same map as the account keys but are not in UserAccount's
     * ACCOUNT_KEYS, so clear() keeps them, share bindings and the push account included.
     */
    protected static final String KEY_PHOTO_SOUND = "photo_sound";
    protected static final String KEY_ADD_DATA = "add_data";
    protected static final String KEY_PICTURE_HD = "picture_hd";
    protected static final String KEY_VIDEO_HD = "video_hd";
    protected static final String KEY_KEEP_EXIF = "keep_exif";
    protected static final String KEY_HD_EDIT = "hd_edit";
    protected static final String KEY_DEFAULT_DIRECTOR = "default_director";
    protected static final String KEY_LOGIN_WAY = "login_way";
    protected static final String KEY_SERVER_NAME = "server_name";
    protected static final String KEY_ACCOUNT_ID = "account_id";
    protected static final String KEY_ACCOUNT_TOKEN = "account_token";
    protected static final String KEY_SIGNATURE = "signature";
    protected static final String KEY_INTRODUCTION = "introduction";
    protected static final String KEY_CITY = "city";
    protected static final String KEY_AREA = "area";
    protected static final String KEY_USER_NUMBER = "user_number";
    protected static final String KEY_USER_EXPIRE = "user_expire";
    protected static final String KEY_BIRTHDAY = "birthday";
    protected static final String KEY_SINA_TOKEN = "sina_token";
    protected static final String KEY_SINA_USER_NAME = "sina_user_name";
    protected static final String KEY_QZONE_TOKEN = "qzone_token";
    protected static final String KEY_QZONE_OPEN_ID = "qzone_open_id";

    protected SettingInfo(Context context) {
        super(context);
    }

    /**
     * Delegates to getUserId; with onlyValid true it gives null once the access token has expired.
     */
    public String GetPoco2Id(boolean onlyValid) {
        return getUserId(onlyValid);
    }

    public String GetPoco2Token(boolean onlyValid) {
        return getAccessToken(onlyValid);
    }

    public String GetPocoNick() {
        return getNickname();
    }

    public String GetPoco2RefreshToken() {
        return getRefreshToken();
    }

    public String getLoginWay() {
        return get(KEY_LOGIN_WAY);
    }

    public void setLoginWay(String way) {
        put(KEY_LOGIN_WAY, way);
    }

    // ---- camera and export switches ----

    public boolean isPhotoSound() {
        // Defaults to on when nothing is stored; any stored text other than "true" (in any case)
        // reads as off.
        return getBoolean(KEY_PHOTO_SOUND, true);
    }

    public void setPhotoSound(boolean on) {
        putBoolean(KEY_PHOTO_SOUND, on);
        // Commits at once, which writes every pending value in the map, not only this one.
        commit();
    }

    /** Whether saved photos carry the date. */
    public boolean isAddData() {
        return getBoolean(KEY_ADD_DATA, false);
    }

    public void setAddData(boolean on) {
        putBoolean(KEY_ADD_DATA, on);
        commit();
    }

    public boolean isPictureHd() {
        return getBoolean(KEY_PICTURE_HD, false);
    }

    public void setPictureHd(boolean on) {
        putBoolean(KEY_PICTURE_HD, on);
        commit();
    }

    public boolean isVideoHd() {
        return getBoolean(KEY_VIDEO_HD, false);
    }

    public void setVideoHd(boolean on) {
        putBoolean(KEY_VIDEO_HD, on);
        commit();
    }

    /**
     * This getter and the next two all read the same video HD switch.
     */
    public boolean isHighVideoQuality() {
        return isVideoHd();
    }

    public boolean isFullHdExport() {
        return isVideoHd();
    }

    public boolean isFullHdEnabled() {
        return isVideoHd();
    }

    public boolean isHdEditEnabled() {
        // With no value of its own stored, follows the video HD switch.
        return getBoolean(KEY_HD_EDIT, isVideoHd());
    }

    public boolean isKeepExif() {
        // Defaults to on, like the photo sound.
        return getBoolean(KEY_KEEP_EXIF, true);
    }

    public void setKeepExif(boolean on) {
        putBoolean(KEY_KEEP_EXIF, on);
        commit();
    }

    /** True unless "no logo" (-1) is chosen; none chosen means the first built-in logo. */
    public boolean isWatermarkEnabled() {
        // Same read as SelectWatermarkPage.getSelected; any negative result, such as its NO_LOGO,
        // turns the watermark off.
        return getLogoIndex(0) >= 0;
    }

    public String getDefaultDirector() {
        String director = get(KEY_DEFAULT_DIRECTOR);
        // Falls back to the nickname, which may itself be null.
        return director != null ? director : getNickname();
    }

    public void setDefaultDirector(String director) {
        put(KEY_DEFAULT_DIRECTOR, director);
    }

    // ---- debug ----

    public String getServerName(boolean withUser) {
        String name = get(KEY_SERVER_NAME);
        if (name == null) {
            // Without a stored name, the base URL from the login library is used.
            name = com.elnenor.beautyaccount.LoginConstant.loginBaseUrl;
        }
        // String concatenation turns a missing user id into the text "null", giving for example
        // "host null".
        return withUser ? name + " " + getUserId(false) : name;
    }

    public String getDebugInfo(boolean withTokens) {
        // Without tokens, builds two lines from the user id and the server name only; with tokens,
        // hands over to the no-argument getDebugInfo.
        return withTokens ? getDebugInfo() : "user_id: " + getUserId(false) + "\nserver: " + getServerName(false);
    }

    // ---- push account ----

    public String getAccountId() {
        return get(KEY_ACCOUNT_ID);
    }

    public void setAccountId(String id) {
        put(KEY_ACCOUNT_ID, id);
    }

    public String getAccountToken() {
        return get(KEY_ACCOUNT_TOKEN);
    }

    public void setAccountToken(String token) {
        put(KEY_ACCOUNT_TOKEN, token);
    }

    // ---- profile under the settings page's names ----

    public void setUserNumber(String number) {
        put(KEY_USER_NUMBER, number);
    }

    /**
     * This setter and the ones after it map the settings page's names onto the account fields, so
     * both names write the same key.
     */
    public void setNickName(String name) {
        setNickname(name);
    }

    public void setUserNickname(String name) {
        setNickname(name);
    }

    public void setUserPhone(String phone) {
        setMobile(phone);
    }

    public void setUserAvatar(String avatar) {
        setAvatar(avatar);
    }

    public void setUserAvatarUrl(String url) {
        setAvatar(url);
    }

    /**
     * Kept under its own key, apart from the account's year, month and day fields, and not removed
     * by clear().
     */
    public void setUserBirthday(String birthday) {
        put(KEY_BIRTHDAY, birthday);
    }

    public void setUserCity(String city) {
        put(KEY_CITY, city);
    }

    public void setUserArea(String area) {
        put(KEY_AREA, area);
    }

    public void setUserExpire(String expire) {
        put(KEY_USER_EXPIRE, expire);
    }

    public void setUserIntroduction(String introduction) {
        put(KEY_INTRODUCTION, introduction);
    }

    public void setUserSignature(String signature) {
        put(KEY_SIGNATURE, signature);
    }

    // ---- share bindings ----

    public String getSinaToken() {
        return get(KEY_SINA_TOKEN);
    }

    public void setSinaToken(String token) {
        put(KEY_SINA_TOKEN, token);
    }

    /**
     * Alias of getSinaToken; likewise the QQ getters below read the qzone keys.
     */
    public String getWeiboAccessToken() {
        return getSinaToken();
    }

    public String getSinaUserName() {
        return get(KEY_SINA_USER_NAME);
    }

    public void setSinaUserName(String name) {
        put(KEY_SINA_USER_NAME, name);
    }

    public String getQzoneToken() {
        return get(KEY_QZONE_TOKEN);
    }

    public void setQzoneToken(String token) {
        put(KEY_QZONE_TOKEN, token);
    }

    public String getQqAccessToken() {
        return getQzoneToken();
    }

    public String getQqOpenId() {
        return get(KEY_QZONE_OPEN_ID);
    }

    public void setQqOpenId(String openId) {
        put(KEY_QZONE_OPEN_ID, openId);
    }

    public String getQzoneUserId() {
        return getQqOpenId();
    }
}
