/*
 * Holds the app's settings and signed-in account state in one shared static ConfigInfo, loads it
 * from an XML file in the app's private "config" directory, and writes it back to that file.
 * readConfig fills the fields at startup and then hands off to ConfigIni.readConfig; the many
 * static get/set pairs read and change the fields only in memory, and nothing reaches disk until
 * saveConfig rewrites the whole file. The XML is split into login_info, tencent_info, im_info,
 * app_info and weibo_info sections, and each stored tag name must match in both readConfig and
 * saveConfig. A few methods do more than pass values through: isLogin combines three fields, the
 * help-flag methods keep a colon-separated list, and getSavePath, getDefaultSavePath and
 * getMainFolder choose picture directories on external storage.
 */
package com.garnefen.circle;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Xml;

import cn.garmevio.utils.JniUtils;

import com.velrivex.common.photopicker.ImageStore;
import com.velrivex.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Every member is static, and all of them share the single mConfigInfo instance, so a value set in
 * one part of the app is seen by every other part straight away.
 */
public class Configure {

    // the user id
    public static final String getLoginUid() {
        // readConfig decrypts the uid as it loads it, and saveConfig encrypts it again as it
        // writes, so this always returns the plain uid.
        return mConfigInfo.strUid;
    }

    public static void setLoginUid(String strUid) {
        mConfigInfo.strUid = strUid;
    }

    // the user login token info
    public static void setLoginToken(String strToken) {
        mConfigInfo.strToken = strToken;
    }

    public static String getLoginToken() {
        return mConfigInfo.strToken;
    }


    public static void setLoginTokenExpireIn(String strTokenExpireIn) {
        mConfigInfo.strTokenExpireIn = strTokenExpireIn;
    }

    public static String getLoginTokenExpireIn() {
        return mConfigInfo.strTokenExpireIn;
    }

    public static void setRefreshToken(String strRefreshToken) {
        mConfigInfo.strRefreshToken = strRefreshToken;
    }

    public static String getRefreshToken() {
        return mConfigInfo.strRefreshToken;
    }

    public static void setLoginPhoneNum(String strLoginPhoneNum) {
        mConfigInfo.strLoginPhoneNum = strLoginPhoneNum;
    }

    public static String getLoginPhoneNum() {
        return mConfigInfo.strLoginPhoneNum;
    }


    /**
     * Signed in means the uid, the login token and the login target are all non-null and
     * non-empty; any one missing gives false, so clearLoginInfo is enough to make this return
     * false.
     */
    public static boolean isLogin() {
        String loginId = getLoginUid();
        // getConfigInfo() returns a newly built ConfigInfo, so config.strToken below is read from
        // that new object, not from mConfigInfo itself.
        ConfigInfo config = getConfigInfo();
        String target = getLoginTarget();
        if (loginId == null || loginId.length() <= 0) {
            return false;
        }

        if (config.strToken == null || config.strToken.length() <= 0) {
            return false;
        }

        if (target == null || target.length() <= 0) {
            return false;
        }

        return true;
    }

    // the user information
    public static void setNickname(String strNickname) {
        mConfigInfo.strNickname = strNickname;
    }

    public static String getNickname() {
        return mConfigInfo.strNickname;
    }

    public static void setKOL(String strKOL){mConfigInfo.strKOL = strKOL;}
    public static String getKOL(){return  mConfigInfo.strKOL;}

    public static void setShowTagTips(String strShowTagTips) {
        mConfigInfo.strShowTagTips = strShowTagTips;
    }

    public static String getShowTagTips() {
        return mConfigInfo.strShowTagTips;
    }

    /**
     * Saved in app_info as 1 or 0, and read back as true only when the stored text is exactly "1".
     */
    public static void setis_has_popuped(boolean is_has_popuped) {
        mConfigInfo.is_has_popuped = is_has_popuped;
    }

    public static boolean getis_has_popuped() {
        return mConfigInfo.is_has_popuped;
    }

    public static void setUserIcon(String strUserIcon) {
        mConfigInfo.strUserIcon = strUserIcon;
    }

    public static String getUserIcon() {
        return mConfigInfo.strUserIcon;
    }

    /**
     * Saved as a decimal number in app_info under longShareTime, and parsed back with
     * Long.valueOf, so only values that fit a long survive the round trip.
     */
    public static void setShareTime(long longShareTime) {
        mConfigInfo.longShareTime = longShareTime;
    }

    public static long getShareTime() {
        return mConfigInfo.longShareTime;
    }

    /**
     * One of the three values isLogin requires, so setting it to null or "" makes the user count
     * as signed out.
     */
    public static void setLoginTarget(String strLoginTarget) {
        mConfigInfo.strLoginTarget = strLoginTarget;
    }

    public static String getLoginTarget() {
        return mConfigInfo.strLoginTarget;
    }

    public static void setZoneNum(String zoneNum) {
        mConfigInfo.StrZoneNum = zoneNum;
    }

    public static String getZoneNum() {
        return mConfigInfo.StrZoneNum;
    }

    public static void setUserRule(String strUserRule) {
        mConfigInfo.strUserRule = strUserRule;
    }

    public static String getUserRule() {
        return mConfigInfo.strUserRule;
    }

    public static String getAttach() {
        return mConfigInfo.strAttach;
    }

    public static void setAttach(String strAttach) {
        mConfigInfo.strAttach = strAttach;
    }

    public static String getChoicenessList() {
        return mConfigInfo.strChoicenessList;
    }

    /**
     * Saved inside CDATA in login_info under choiceness_list, so the text may hold '<' and '&' but
     * must not contain the sequence "]]>".
     */
    public static void setstrChoicenessList(String strChoicenessList) {
        mConfigInfo.strChoicenessList = strChoicenessList;
    }

    public static String getMainPage() {
        return mConfigInfo.strMainPage;
    }

    public static void setMainPage(String strMainPage) {
        mConfigInfo.strMainPage = strMainPage;
    }

    //分页累加标识
    public static int getCirclePageCount() {
        // The page count is kept as text so it can be written straight into the XML; parseInt
        // needs that text to be a decimal integer and throws NumberFormatException otherwise, for
        // example after a file whose circle_page_count tag was empty.
        return Integer.parseInt(mConfigInfo.intCirclePageCount);
    }

    public static void setCirclePageCount(int pageCount) {
        // Converts to text for storage, so setCirclePageCount(3) stores "3" and getCirclePageCount
        // then returns 3.
        mConfigInfo.intCirclePageCount = pageCount + "";
    }

    // 圈子页面显示信息
    public static String getCircleNotice() {
        return mConfigInfo.strCircleNotice;
    }

    public static void setCircleNotice(String strCircleNotice) {
        mConfigInfo.strCircleNotice = strCircleNotice;
    }

    // 打招呼页面显示信息
    public static String getHelloNotice() {
        // The field is named strHelloNotic, and the XML tag for it is hello_notice.
        return mConfigInfo.strHelloNotic;
    }

    public static void setHelloNotice(String strHelloNotic) {
        mConfigInfo.strHelloNotic = strHelloNotic;
    }

    // 最后查看的圈子动态通知信息的id
    public static String getLastQuanNotifyRreaded() {
        return mConfigInfo.strLastQuanNotifyReadedId;
    }

    // 更新最后查看的圈子动态通知信息的id
    public static void setLastQuanNotifyRreaded(String strLastQuanNotifyReadedId) {
        // The three last-read ids are cleared together by clearLoginInfo, so after a sign-out
        // every notification list starts with no id.
        mConfigInfo.strLastQuanNotifyReadedId = strLastQuanNotifyReadedId;
    }

    // 最后查看的作品动态通知信息的id
    public static String getLastOpusNotifyReaded() {
        return mConfigInfo.strLastOpusNotifyReadedId;
    }
    // 更新最后查看的作品动态通知信息的id
    public static void setLastOpusNotifyReaded(String strLastOpusNotifyReadedId) {
        mConfigInfo.strLastOpusNotifyReadedId = strLastOpusNotifyReadedId;
    }

    // 最后查看的访客动态通知信息的id
    public static String getLastVistorNotifyReaded() {
        return mConfigInfo.strLastVistorNotifyReadedId;
    }
    // 更新最后查看的访客动态通知信息的id
    public static void setLastVistorNotifyReaded(String strLastVistorNotifyReadedId) {
        mConfigInfo.strLastVistorNotifyReadedId = strLastVistorNotifyReadedId;
    }

    // 系统通知信息
    public static String getSystemNotice() {
        return mConfigInfo.strSystemNotice;
    }

    public static void setSystemNotice(String strSystemNotice) {
        mConfigInfo.strSystemNotice = strSystemNotice;
    }


    public static void setLocationId(String strLocationId) {
        mConfigInfo.strLocationId = strLocationId;
    }

    public static String getLocationId() {
        return mConfigInfo.strLocationId;
    }

    public static void setLocationName(String strLocationName) {
        mConfigInfo.strLocationName = strLocationName;
    }

    public static String getLocationName() {
        return mConfigInfo.strLocationName;
    }

    // the share related
    // qzone
    public static String getQzoneAccessToken() {
        // The Qzone values are saved in the weibo_info section, not a section of their own, and
        // their text is written without CDATA or escaping.
        return mConfigInfo.strQzoneAccessToken;
    }

    public static void setQzoneAccessToken(String strQzoneAccessToken) {
        mConfigInfo.strQzoneAccessToken = strQzoneAccessToken;
    }

    public static String getQzoneExpiresIn() {
        return mConfigInfo.strQzoneExpiresIn;
    }

    public static void setQzoneExpiresIn(String strQzoneExpiresIn) {
        mConfigInfo.strQzoneExpiresIn = strQzoneExpiresIn;
    }

    public static String getQzoneOpenId() {
        return mConfigInfo.strQzoneOpenId;
    }

    public static void setQzoneOpenId(String strQzoneOpenId) {
        mConfigInfo.strQzoneOpenId = strQzoneOpenId;
    }

    public static String getQzoneSaveTime() {
        return mConfigInfo.strQzoneSaveTime;
    }

    public static void setQzoneSaveTime(String strQzoneSaveTime) {
        mConfigInfo.strQzoneSaveTime = strQzoneSaveTime;
    }

    public static String getQzoneNickName() {
        return mConfigInfo.strQzoneNickName;
    }

    public static void setQzoneNickName(String strQzoneNickName) {
        mConfigInfo.strQzoneNickName = strQzoneNickName;
    }

    // facebook
    public static String getFaceBookAccessToken() {
        // Like the Qzone values, the Facebook values live in weibo_info and are written as raw
        // text; clearFacebookConfigure resets all five to "".
        return mConfigInfo.strFaceBookAccessToken;
    }

    public static void setFaceBookAccessToken(String strFaceBookAccessToken) {
        mConfigInfo.strFaceBookAccessToken = strFaceBookAccessToken;
    }

    public static String getFaceBookExpiresIn() {
        return mConfigInfo.strFaceBookExpiresIn;
    }

    public static void setFaceBookExpiresIn(String strFaceBookExpiresIn) {
        mConfigInfo.strFaceBookExpiresIn = strFaceBookExpiresIn;
    }

    public static String getFaceBookUserId() {
        return mConfigInfo.strFaceBookUserId;
    }

    public static void setFaceBookUserId(String strFaceBookUserId) {
        mConfigInfo.strFaceBookUserId = strFaceBookUserId;
    }

    public static String getFaceBookSaveTime() {
        return mConfigInfo.strFaceBookSaveTime;
    }

    public static void setFaceBookSaveTime(String strFaceBookSaveTime) {
        mConfigInfo.strFaceBookSaveTime = strFaceBookSaveTime;
    }

    public static String getFaceBookNickName() {
        return mConfigInfo.strFaceBookNickName;
    }

    public static void setFaceBookNickName(String strFaceBookNickName) {
        mConfigInfo.strFaceBookNickName = strFaceBookNickName;
    }

    // twitter
    public static void setTwitterToken(String strTwitterAccessToken) {
        // Twitter values also go in weibo_info, under tags that start with a capital T; readConfig
        // compares tag names case-sensitively, so the spelling must match exactly.
        mConfigInfo.strTwitterAccessToken = strTwitterAccessToken;
    }

    public static String getTwitterToken() {
        return mConfigInfo.strTwitterAccessToken;
    }

    public static void setTwitterTokenSecret(String strTwitterAccessTokenSecret) {
        mConfigInfo.strTwitterAccessTokenSecret = strTwitterAccessTokenSecret;
    }

    public static String getTwitterTokenSecret() {
        return mConfigInfo.strTwitterAccessTokenSecret;
    }

    public static void setTwitterUserName(String strTwitterUserName) {
        mConfigInfo.strTwitterUserName = strTwitterUserName;
    }

    public static String getTwitterUserName() {
        return mConfigInfo.strTwitterUserName;
    }

    public static void setTwitterId(String strTwitterId) {
        mConfigInfo.strTwitterId = strTwitterId;
    }

    public static String getTwitterId() {
        return mConfigInfo.strTwitterId;
    }

    /* app info */
    // is first run
    public static final boolean isFirstRun() {
        // readConfig sets this false only when first_run holds exactly "0", and saveConfig always
        // writes "0", so it stays true only until the first successful save is read back.
        return mConfigInfo.boolFirstRun;
    }

    // 不再提示更新的版本号
    public static final void setDontUpdateVer(String strDontUpdateVer) {
        // Saved through escapeXml, so version text containing '<', '>' or '&' still parses on the
        // next read.
        mConfigInfo.strDontUpdateVer = strDontUpdateVer;
    }

    public static String getDontUpdateVer() {
        return mConfigInfo.strDontUpdateVer;
    }

    // show third party login
    public static final void setShowThirdPartyLogin(boolean boolShowThirdPartyLogin) {
        mConfigInfo.boolShowThirdPartyLogin = boolShowThirdPartyLogin;
    }

    public static boolean getShowThirdPartyLogin() {
        return mConfigInfo.boolShowThirdPartyLogin;
    }

    // true if the help for this flag has not been recorded yet (only for APP_CODE 1)
    public static boolean queryHelpFlag(String flag) {
        // The help flags are stored as one string of entries, each ending in ':'; for any APP_CODE
        // other than 1 this always reports the help as already shown.
        if (Community.APP_CODE == 1) {
            // With strHelpFlags "intro:share:", queryHelpFlag("share") finds "share:" at index 6
            // and returns false; queryHelpFlag("edit") finds nothing and returns true.
            return (mConfigInfo.strHelpFlags.indexOf(flag + ":") == -1);
        } else {
            return false;
        }
    }

    // true if the help for this flag has not been recorded yet
    public static boolean queryHelpFlagForCommunity(String flag) {
            // Same lookup as queryHelpFlag but with no APP_CODE check, so it answers the same way
            // for every app code.
            return (mConfigInfo.strHelpFlags.indexOf(flag + ":") == -1);
    }

    // record the help flag as shown
    public static void clearHelpFlag(String flag) {
        // Appends "flag:" only when it is not already there, so calling this twice leaves one
        // entry; for example "intro:" becomes "intro:share:" after clearHelpFlag("share").
        if (Configure.mConfigInfo.strHelpFlags.indexOf(flag + ":") == -1) {
            Configure.mConfigInfo.strHelpFlags += (flag + ":");
        }
    }

    public static String get_machine_mode() {
        // Logs the device model through PLog and then returns the same Build.MODEL string.
        PLog.out(android.os.Build.MODEL);
        return android.os.Build.MODEL;
    }


    // the app version
    protected static String lastAppVer;

    protected static String mIMEI;
    /**
     * The file lives in the directory that Context.getDir("config", 0) returns; mode 0 is
     * MODE_PRIVATE, and getDir creates the directory if it is absent.
     */
    protected static final String mXmlFile = "config.xml";
    /**
     * The one live configuration object; every accessor reads and writes it directly with no
     * locking, and only setConfigInfo replaces it.
     */
    protected static ConfigInfo mConfigInfo = new ConfigInfo();

    public static void delaySaveConfig(int delaySec) {
    }

    private static String escapeXml(Object value) {
        // The '&' must be replaced first, or the '&' added by "&lt;" would be escaped a second
        // time; for example a<b&c becomes a&lt;b&amp;c, and the pull parser's nextText turns it
        // back into a<b&c. String.valueOf turns a null field into the four letters "null", and
        // those letters are then read back as text.
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void readConfig(Context ctx) throws Exception {
        Context context = ctx;
        FileInputStream inputStream = null;
        InputStreamReader read = null;
        String appVer = "";
        // readConfig and saveConfig both build the path from getDir("config", 0), so they always
        // address the same file.
        String path = context.getDir("config", 0).getAbsolutePath();

        File f = new File(path, mXmlFile);
        // When no file exists, no reader is opened and parsing is skipped; the fields keep their
        // ConfigInfo defaults, and the cache check and ConfigIni.readConfig still run.
        if (f.exists()) {
            inputStream = new FileInputStream(f);
            read = new InputStreamReader(inputStream);
        }

        if (read != null) {
            try {
            // The reader was built without a charset, so it decodes with the platform default, the
            // same default that String.getBytes uses in saveConfig.
            XmlPullParser parser = Xml.newPullParser();

            parser.setInput(read);

            String tag_name = "";
            String section = "";
            int event;

            event = parser.getEventType();
            // Each pass handles one parser event; only START_TAG does any work, and parser.next()
            // at the end of the loop moves to the next event until END_DOCUMENT.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tag_name = parser.getName();

                        // Opening a known section tag only records which section is current and
                        // leaves the switch. section is never reset on END_TAG, so a tag that
                        // appears after a section closes is still matched against that section.
                        // effect_infos has no branch below, so its children are read past without
                        // being stored.
                        if (tag_name.equals("login_info") ||
                                tag_name.equals("app_info") ||
                                tag_name.equals("effect_infos") ||
                                tag_name.equals("weibo_info") ||
                                tag_name.equals("tencent_info") ||
                                tag_name.equals("im_info")) {
                            section = tag_name;
                            break;
                        }

                        // In login_info, only recognised tags call nextText; an unknown tag is
                        // skipped, and its text arrives later as an ignored TEXT event.
                        if (section.equals("login_info")) {

                            if (tag_name.equals("uid")) {
                                mConfigInfo.strUid = parser.nextText();
                                // The file holds the uid in the form JniUtils.encryptStr produced,
                                // so decryptStr must run here to restore the form that getLoginUid
                                // hands out.
                                mConfigInfo.strUid = JniUtils.decryptStr(mConfigInfo.strUid);
                                // This break leaves the whole switch, so the section checks below
                                // are skipped for the uid tag; they would not match in login_info
                                // anyway.
                                break;

                            } else if (tag_name.equals("psw")) {
                                mConfigInfo.strPwd = parser.nextText();

                            } else if (tag_name.equals("zone_num")) {
                                mConfigInfo.StrZoneNum = parser.nextText();

                            } else if (tag_name.equals("user_role")) {
                                mConfigInfo.strUserRule = parser.nextText();

                            } else if (tag_name.equals("attach")) {
                                mConfigInfo.strAttach = parser.nextText();

                            } else if (tag_name.equals("choiceness_list")) {
                                mConfigInfo.strChoicenessList = parser.nextText();

                            } else if (tag_name.equals("circle_notice")) {
                                mConfigInfo.strCircleNotice = parser.nextText();

                            } else if (tag_name.equals("system_notice")) {
                                mConfigInfo.strSystemNotice = parser.nextText();

                            } else if (tag_name.equals("hello_notice")) {
                                mConfigInfo.strHelloNotic = parser.nextText();

                                // 最后查看过圈子动态通知信息的id
                            } else if (tag_name.equals("last_quan_notify_readed_id")) {
                                mConfigInfo.strLastQuanNotifyReadedId = parser.nextText();

                                // 最后查看过作品动态通知信息的id
                            } else if (tag_name.equals("last_opus_notify_readed_id")) {
                                mConfigInfo.strLastOpusNotifyReadedId = parser.nextText();

                                // 最后查看过访客动态通知信息的id
                            } else if (tag_name.equals("last_vistor_notify_readed_id")) {
                                mConfigInfo.strLastVistorNotifyReadedId = parser.nextText();

                            } else if (tag_name.equals("main_page")) {
                                mConfigInfo.strMainPage = parser.nextText();

                            } else if (tag_name.equals("circle_page_count")) {
                                mConfigInfo.intCirclePageCount = parser.nextText();

                            } else if (tag_name.equals("login_phone")) {
                                mConfigInfo.strLoginPhoneNum = parser.nextText();

                            } else if (tag_name.equals("nick")) {
                                mConfigInfo.strNickname = parser.nextText();

                            } else if (tag_name.equals("strKOL")) {
                                mConfigInfo.strKOL = parser.nextText();

                            } else if (tag_name.equals("icon")) {
                                mConfigInfo.strUserIcon = parser.nextText();

                            } else if (tag_name.equals("logintarget")) {
                                mConfigInfo.strLoginTarget = parser.nextText();

                            } else if (tag_name.equals("token")) {
                                mConfigInfo.strToken = parser.nextText();

                            } else if (tag_name.equals("token_expirein")) {
                                mConfigInfo.strTokenExpireIn = parser.nextText();

                            } else if (tag_name.equals("refresh_token")) {
                                mConfigInfo.strRefreshToken = parser.nextText();

                            } else if (tag_name.equals("location_id")) {
                                mConfigInfo.strLocationId = parser.nextText();

                            } else if (tag_name.equals("location_name")) {
                                mConfigInfo.strLocationName = parser.nextText();

                            } else if (tag_name.equals("strMergeUser")) {
                                mConfigInfo.strMergeUser = parser.nextText();

                            } else if (tag_name.equals("strSex")) {
                                mConfigInfo.strSex = parser.nextText();

                            } else if (tag_name.equals("strBirthdayYear")) {
                                mConfigInfo.strBirthdayYear = parser.nextText();

                            } else if (tag_name.equals("strBirthdayMouth")) {
                                mConfigInfo.strBirthdayMouth = parser.nextText();

                            } else if (tag_name.equals("strBirthdayDay")) {
                                mConfigInfo.strBirthdayDay = parser.nextText();

                            } else if (tag_name.equals("strModifyUserInfoTime")) {
                                mConfigInfo.strModifyUserInfoTime = parser.nextText();

                            } else if (tag_name.equals("strLongitude")) {
                                mConfigInfo.strLongitude = parser.nextText();

                            } else if (tag_name.equals("strLatitude")) {
                                mConfigInfo.strLatitude = parser.nextText();

                            }
                        }

                        // tencent_info, im_info, app_info and weibo_info each call nextText for
                        // every child tag, even one they do not know; nextText throws
                        // XmlPullParserException if such a child holds nested elements.
                        if (section.equals("tencent_info") && !tag_name.equals(section)) {
                            String strNodeText = parser.nextText();
                            if (tag_name.equals("user_sig")) {
                                mConfigInfo.strUserSig = strNodeText;
                            } else if (tag_name.equals("app_id")) {
                                mConfigInfo.strAppid = strNodeText;
                            } else if (tag_name.equals("account_type")) {
                                mConfigInfo.strAccountType = strNodeText;
                            } else if (tag_name.equals("app_id_3rd")) {
                                mConfigInfo.strAppid3rd = strNodeText;
                            }
                        }

                        // im_info has a single stored value, the IM token string.
                        if (section.equals("im_info") && !tag_name.equals(section)) {
                            String strNodeText = parser.nextText();
                            if (tag_name.equals("im_token_all")) {
                                mConfigInfo.strImTokenAll = strNodeText;
                            }
                        }

                        // Boolean flags in app_info are true only for the exact text "1", so
                        // "true", " 1" or an empty tag all read as false.
                        if (section.equals("app_info") && !tag_name.equals(section)) {
                            String strNodeText = parser.nextText();
                            if (tag_name.equals("first_run")) {
                                // This test is inverted from the other flags: any text except "0",
                                // including an empty tag, marks a first run.
                                mConfigInfo.boolFirstRun = !strNodeText.equals("0");

                            } else if (tag_name.equals("app_ver")) {
                                // The stored version is kept only in a local variable; it is
                                // compared after parsing to decide whether the web cache must be
                                // cleared.
                                appVer = strNodeText;

                            } else if (tag_name.equals("debug_mode")) {
                                mConfigInfo.boolDebugMode = strNodeText.equals("1");
                            } else if (tag_name.equals("im_filter_ids")) {
                                mConfigInfo.strImFilterIds = strNodeText;
                            } else if (tag_name.equals("thirdparty_stat")) {
                                mConfigInfo.boolThirdPartyStatOn = strNodeText.equals("1");
                            } else if (tag_name.equals("homeHotIconDisplay")) {
                                mConfigInfo.boolhomeHotIconDisplay = strNodeText.equals("1");
                            } else if (tag_name.equals("third_party_login")) {
                                mConfigInfo.boolShowThirdPartyLogin = strNodeText.equals("1");
                            } else if(tag_name.equals("strShowhomeTopBar")){ //显示主页的TopBar
                                mConfigInfo.strShowhomeTopBar = strNodeText;
                            } else if(tag_name.equals("strRegisterTime")){
                                mConfigInfo.strRegisterTime = strNodeText;
                            } else if(tag_name.equals("strShowautoRedrawTimetime")){
                                mConfigInfo.strShowautoRedrawTimetime = strNodeText;
                            } else if(tag_name.equals("strShowautoRedrawTimetype")){
                                mConfigInfo.strShowautoRedrawTimetype = strNodeText;
                            } else if(tag_name.equals("strbase_api_wifi")){
                                mConfigInfo.strbase_api_wifi = strNodeText;
                            } else if(tag_name.equals("strbase_api")){
                                mConfigInfo.strbase_api = strNodeText;
                            } else if(tag_name.equals("strsend_api_wifi")){
                                mConfigInfo.strsend_api_wifi = strNodeText;
                            } else if(tag_name.equals("strsend_api")){
                                mConfigInfo.strsend_api = strNodeText;
                            } else if(tag_name.equals("stron_api_wifi")){
                                mConfigInfo.stron_api_wifi = strNodeText;
                            } else if(tag_name.equals("stron_api")){
                                mConfigInfo.stron_api = strNodeText;
                            } else if(tag_name.equals("stroff_api_wifi")){
                                mConfigInfo.stroff_api_wifi = strNodeText;
                            } else if(tag_name.equals("stroff_api")){
                                mConfigInfo.stroff_api = strNodeText;
                            } else if(tag_name.equals("strnonwifi")){
                                mConfigInfo.strnonwifi = strNodeText;
                            } else if(tag_name.equals("strwifi")){
                                mConfigInfo.strwifi = strNodeText;
                            } else if(tag_name.equals("strBtitle")){
                                mConfigInfo.strBtitle = strNodeText;
                            } else if(tag_name.equals("strBtext")){
                                mConfigInfo.strBtext = strNodeText;
                            } else if(tag_name.equals("strJiFen")){
                                mConfigInfo.strJiFen = strNodeText;
                            } else if(tag_name.equals("strBcancel")){
                                mConfigInfo.strBcancel = strNodeText;
                            } else if(tag_name.equals("strBsubmit")){
                                mConfigInfo.strBsubmit = strNodeText;
                            } else if(tag_name.equals("strisUse")){
                                mConfigInfo.strisUse = strNodeText;
                            } else if(tag_name.equals("bolisUseJane")){
                                // Uses "1".equals so that the comparison cannot fail on the text.
                                mConfigInfo.bolisUseJane = "1".equals(strNodeText);
                            } else if(tag_name.equals("strtipsText")){
                                mConfigInfo.strtipsText = strNodeText;
                            } else if(tag_name.equals("UiId")){
                                // Integer.valueOf throws NumberFormatException on non-numeric
                                // text; the exception leaves readConfig after the finally block
                                // closes the streams, and the tags that come later in the file are
                                // not read.
                                mConfigInfo.UiId = Integer.valueOf(strNodeText);
                            } else if(tag_name.equals("upload_image_url")){
                                mConfigInfo.upload_image_url = strNodeText;
                            } else if(tag_name.equals("upload_file_url")){
                                mConfigInfo.upload_file_url = strNodeText;
                            } else if(tag_name.equals("upload_user_icon_url")){
                                mConfigInfo.upload_user_icon_url = strNodeText;
                            } else if(tag_name.equals("upload_user_icon_url_wifi")){
                                mConfigInfo.upload_user_icon_url_wifi = strNodeText;
                            } else if(tag_name.equals("longShareTime")){
                                // Long.valueOf fails in the same way as UiId on text that is not a
                                // decimal number, ending the read at this tag.
                                mConfigInfo.longShareTime = Long.valueOf(strNodeText);
                            } else if(tag_name.equals("strShowTagTips")){
                                mConfigInfo.strShowTagTips = strNodeText;
                            } else if(tag_name.equals("is_has_popuped")){
                                mConfigInfo.is_has_popuped = strNodeText.equals("1");
                            } else if(tag_name.equals("strFillInPageStep")){
                                mConfigInfo.strFillInPageStep = strNodeText;
                            } else if(tag_name.equals("strLoginType")){
                                mConfigInfo.strLoginType = strNodeText;
                            } else if (tag_name.equals("debug_cacheonoff")) {
                                mConfigInfo.boolDebugCacheOnOff = strNodeText.equals("1");
                            } else if (tag_name.equals("debug_appver")) {
                                mConfigInfo.boolDebugAppVer = strNodeText.equals("1");

                            } else if (tag_name.equals("msgsound")) {
                                mConfigInfo.boolMsgSound = strNodeText.equals("1");

                            } else if (tag_name.equals("msgvibrate")) {
                                mConfigInfo.boolMsgVibrate = strNodeText.equals("1");

                            } else if (tag_name.equals("debugurl")) {
                                mConfigInfo.strDebugUrl = strNodeText;

                            } else if (tag_name.equals("homeurl")) {
                                mConfigInfo.strHomeUrl = strNodeText;

                            } else if (tag_name.equals("homeurlwifi")) {
                                mConfigInfo.strHomeUrlWifi = strNodeText;

                            } else if (tag_name.equals("dontupdatever")) {
                                mConfigInfo.strDontUpdateVer = strNodeText;

                            } else if (tag_name.equals("helpflags")) {
                                // The whole colon-separated help list is restored at once,
                                // replacing whatever the field held before.
                                mConfigInfo.strHelpFlags = strNodeText;
                            } else if (tag_name.equals("savepath")) {
                                mConfigInfo.strSavePath = strNodeText;

                            } else if (tag_name.equals("mainfolder")) {
                                mConfigInfo.strMainFolder = strNodeText;

                            } else if (tag_name.equals("show_findpage")) {
                                mConfigInfo.boolShowFindPage = strNodeText.equals("1");
                            } else if(tag_name.equals("api_environment")){
                                mConfigInfo.apiEnvironment = strNodeText;
                            }
                        }

                        // weibo_info holds the QQ, Sina, Qzone, Facebook and Twitter values
                        // together, told apart only by their tag names.
                        if (section.equals("weibo_info") && !tag_name.equals(section)) {
                            String strNodeText = parser.nextText();
                            if (tag_name.equals("qq_token")) {
                                mConfigInfo.strQQAccessToken = strNodeText;
                            } else if (tag_name.equals("qq_tokensecret")) {
                                mConfigInfo.strQQAccessTokenSecret = strNodeText;
                            } else if (tag_name.equals("qq_username")) {
                                mConfigInfo.strQQWeiboUserName = strNodeText;
                            } else if (tag_name.equals("qq_usernick")) {
                                mConfigInfo.strQQWeiboUserNick = strNodeText;
                            } else if (tag_name.equals("sina_token2")) {
                                mConfigInfo.strSinaAccessToken = strNodeText;
                            } else if (tag_name.equals("sina_tokensecret2")) {
                                mConfigInfo.strSinaAccessTokenSecret = strNodeText;
                            } else if (tag_name.equals("sina_username2")) {
                                mConfigInfo.strSinaWeiboUserName = strNodeText;
                            } else if (tag_name.equals("sina_usernick2")) {
                                mConfigInfo.strSinaWeiboUserNick = strNodeText;
                            } else if (tag_name.equals("poco_account")) {
                                mConfigInfo.strBindedPocoAccount = strNodeText;
                            } else if (tag_name.equals("sina_id2")) {
                                mConfigInfo.strSinaUserId = strNodeText;
                            } else if (tag_name.equals("sina_savetime")) {
                                mConfigInfo.strSinaSaveTime = strNodeText;
                            } else if (tag_name.equals("sina_refreshtoken")) {
                                mConfigInfo.strSinaRefreshToken = strNodeText;
                            } else if (tag_name.equals("sina_expiresin")) {
                                mConfigInfo.strSinaExpiresIn = strNodeText;
                            } else if (tag_name.equals("sina_useraccount")) {
                                mConfigInfo.strSinaUserAccount = strNodeText;
                            } else if (tag_name.equals("sina_userpassword")) {
                                mConfigInfo.strSinaUserPassword = strNodeText;
                            } else if (tag_name.equals("sina_profileimageurl")) {
                                mConfigInfo.strSinaProfileImageUrl = strNodeText;
                            } else if (tag_name.equals("qzone_accesstoken")) {
                                mConfigInfo.strQzoneAccessToken = strNodeText;
                            } else if (tag_name.equals("qzone_expiresin")) {
                                mConfigInfo.strQzoneExpiresIn = strNodeText;
                            } else if (tag_name.equals("qzone_openid")) {
                                mConfigInfo.strQzoneOpenId = strNodeText;
                            } else if (tag_name.equals("qzone_savetime")) {
                                mConfigInfo.strQzoneSaveTime = strNodeText;
                            } else if (tag_name.equals("qzone_nickname")) {
                                mConfigInfo.strQzoneNickName = strNodeText;
                            } else if (tag_name.equals("facebook_accesstoken")) {
                                mConfigInfo.strFaceBookAccessToken = strNodeText;
                            } else if (tag_name.equals("facebook_expiresin")) {
                                mConfigInfo.strFaceBookExpiresIn = strNodeText;
                            } else if (tag_name.equals("facebook_userid")) {
                                mConfigInfo.strFaceBookUserId = strNodeText;
                            } else if (tag_name.equals("facebook_savetime")) {
                                mConfigInfo.strFaceBookSaveTime = strNodeText;
                            } else if (tag_name.equals("facebook_nickname")) {
                                mConfigInfo.strFaceBookNickName = strNodeText;
                            } else if (tag_name.equals("Twitter_token")) {
                                mConfigInfo.strTwitterAccessToken = strNodeText;
                            } else if (tag_name.equals("Twitter_tokensecret")) {
                                mConfigInfo.strTwitterAccessTokenSecret = strNodeText;
                            } else if (tag_name.equals("Twitter_username")) {
                                mConfigInfo.strTwitterUserName = strNodeText;
                            } else if (tag_name.equals("Twitter_id")) {
                                mConfigInfo.strTwitterId = strNodeText;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }

                // After nextText the parser sits on the element's END_TAG, so this call moves on
                // to whatever follows that element.
                event = parser.next();
            }

            } finally {
                // The reader and the stream are closed whether parsing finishes normally or throws.
                read.close();
                inputStream.close();
            }
        }

        // Recorded even when the file was missing, in which case lastAppVer is set to the empty
        // appVer.
        lastAppVer = appVer;
        // 版本升级或者第一次运行时，清除网页缓存
        if ((isFirstRun()) || ((appVer.length() > 0) && (!appVer.equals(Utils.getAppVersionNoSuffix(ctx))))) {
            Utils.clearWebCacheFolder();
        }


        // ConfigIni loads its own settings only after the XML values are in place.
        ConfigIni.readConfig(ctx);

    }

    public static boolean saveConfig(Context ctx) {
        // Logs the encrypted form of the uid, the same form that is written into the uid tag
        // below.
        PLog.out("********** encryptStr mConfigInfo.strUid = " + JniUtils.encryptStr(mConfigInfo.strUid));
        // The section and tag names must match the names readConfig looks for, or a value saved
        // here is silently dropped on the next read. In app_info, the text values from
        // dontupdatever to upload_user_icon_url_wifi are escaped with escapeXml. strJiFen and the
        // other values outside CDATA are inserted as raw text, so they must not contain '<' or
        // '&' if readConfig is to parse the file.
        String saveContext = "<config>\n"
                // login info
                + "\t<login_info>\n"
                + "\t\t<nick><![CDATA[" + mConfigInfo.strNickname + "]]></nick>\n"
                + "\t\t<strKOL><![CDATA[" + mConfigInfo.strKOL + "]]></strKOL>\n"
                + "\t\t<icon><![CDATA[" + mConfigInfo.strUserIcon + "]]></icon>\n"
                + "\t\t<logintarget><![CDATA[" + mConfigInfo.strLoginTarget + "]]></logintarget>\n"
                + "\t\t<login_phone><![CDATA[" + mConfigInfo.strLoginPhoneNum + "]]></login_phone>\n"
                + "\t\t<token><![CDATA[" + mConfigInfo.strToken + "]]></token>\n"
                + "\t\t<token_expirein><![CDATA[" + mConfigInfo.strTokenExpireIn + "]]></token_expirein>\n"
                + "\t\t<refresh_token><![CDATA[" + mConfigInfo.strRefreshToken + "]]></refresh_token>\n"
                + "\t\t<location_id><![CDATA[" + mConfigInfo.strLocationId + "]]></location_id>\n"
                + "\t\t<location_name><![CDATA[" + mConfigInfo.strLocationName + "]]></location_name>\n"
                + "\t\t<uid><![CDATA[" + JniUtils.encryptStr(mConfigInfo.strUid) + "]]></uid>\n"
                + "\t\t<psw>" + mConfigInfo.strPwd + "</psw>\n"
                + "\t\t<zone_num>" + mConfigInfo.StrZoneNum + "</zone_num>\n"
                + "\t\t<user_role>" + mConfigInfo.strUserRule + "</user_role>\n"
                + "\t\t<attach><![CDATA[" + mConfigInfo.strAttach + "]]></attach>\n"
                + "\t\t<choiceness_list><![CDATA[" + mConfigInfo.strChoicenessList + "]]></choiceness_list>\n"
                + "\t\t<main_page>" + mConfigInfo.strMainPage + "</main_page>\n"
                + "\t\t<circle_page_count>" + mConfigInfo.intCirclePageCount + "</circle_page_count>\n"
                + "\t\t<circle_notice><![CDATA[" + mConfigInfo.strCircleNotice + "]]></circle_notice>\n"
                + "\t\t<system_notice><![CDATA[" + mConfigInfo.strSystemNotice + "]]></system_notice>\n"
                + "\t\t<hello_notice><![CDATA[" + mConfigInfo.strHelloNotic + "]]></hello_notice>\n"
                + "\t\t<last_quan_notify_readed_id><![CDATA[" + mConfigInfo.strLastQuanNotifyReadedId + "]]></last_quan_notify_readed_id>\n"
                + "\t\t<last_opus_notify_readed_id><![CDATA[" + mConfigInfo.strLastOpusNotifyReadedId + "]]></last_opus_notify_readed_id>\n"
                + "\t\t<last_vistor_notify_readed_id><![CDATA[" + mConfigInfo.strLastVistorNotifyReadedId + "]]></last_vistor_notify_readed_id>\n"
                + "\t\t<strMergeUser><![CDATA[" + mConfigInfo.strMergeUser  + "]]></strMergeUser>\n"
                + "\t\t<strSex><![CDATA[" + mConfigInfo.strSex  + "]]></strSex>\n"
                + "\t\t<strBirthdayYear><![CDATA[" + mConfigInfo.strBirthdayYear  + "]]></strBirthdayYear>\n"
                + "\t\t<strBirthdayMouth><![CDATA[" + mConfigInfo.strBirthdayMouth  + "]]></strBirthdayMouth>\n"
                + "\t\t<strBirthdayDay><![CDATA[" + mConfigInfo.strBirthdayDay + "]]></strBirthdayDay>\n"
                + "\t\t<strModifyUserInfoTime><![CDATA[" + mConfigInfo.strModifyUserInfoTime  + "]]></strModifyUserInfoTime>\n"
                + "\t\t<strLongitude><![CDATA[" + mConfigInfo.strLongitude  + "]]></strLongitude>\n"
                + "\t\t<strLatitude><![CDATA[" + mConfigInfo.strLatitude  + "]]></strLatitude>\n"
                + "\t</login_info>\n"
                + "\t<tencent_info>\n"
                + "\t\t<user_sig><![CDATA[" + mConfigInfo.strUserSig + "]]></user_sig>\n"
                + "\t\t<app_id><![CDATA[" + mConfigInfo.strAppid + "]]></app_id>\n"
                + "\t\t<account_type><![CDATA[" + mConfigInfo.strAccountType + "]]></account_type>\n"
                + "\t\t<app_id_3rd><![CDATA[" + mConfigInfo.strAppid3rd + "]]></app_id_3rd>\n"
                + "\t</tencent_info>\n"
                + "\t<im_info>\n"
                + "\t\t<im_token_all><![CDATA[" + mConfigInfo.strImTokenAll + "]]></im_token_all>\n"
                + "\t</im_info>\n"
                // app info
                + "\t<app_info>\n"
                + "\t\t<first_run>" + "0" + "</first_run>\n"
                + "\t\t<app_ver>" + Utils.getAppVersionNoSuffix(ctx) + "</app_ver>\n"
                + "\t\t<debug_mode>" + ((mConfigInfo.boolDebugMode) ? 1 : 0) + "</debug_mode>\n"
                + "\t\t<debug_appver>" + ((mConfigInfo.boolDebugAppVer) ? 1 : 0) + "</debug_appver>\n"
                + "\t\t<debug_cacheonoff>" + ((mConfigInfo.boolDebugCacheOnOff) ? 1 : 0) + "</debug_cacheonoff>\n"
                + "\t\t<msgsound>" + ((mConfigInfo.boolMsgSound) ? 1 : 0) + "</msgsound>\n"
                + "\t\t<msgvibrate>" + ((mConfigInfo.boolMsgVibrate) ? 1 : 0) + "</msgvibrate>\n"
                + "\t\t<dontupdatever>" + escapeXml(mConfigInfo.strDontUpdateVer) + "</dontupdatever>\n"
                + "\t\t<helpflags>" + escapeXml(mConfigInfo.strHelpFlags) + "</helpflags>\n"
                + "\t\t<savepath>" + escapeXml(mConfigInfo.strSavePath) + "</savepath>\n"
                + "\t\t<mainfolder>" + escapeXml(mConfigInfo.strMainFolder) + "</mainfolder>\n"
                + "\t\t<debugurl>" + escapeXml(mConfigInfo.strDebugUrl) + "</debugurl>\n"
                + "\t\t<homeurl>" + escapeXml(mConfigInfo.strHomeUrl) + "</homeurl>\n"
                + "\t\t<homeurlwifi>" + escapeXml(mConfigInfo.strHomeUrlWifi) + "</homeurlwifi>\n"
                + "\t\t<thirdparty_stat>" + ((mConfigInfo.boolThirdPartyStatOn) ? 1 : 0) + "</thirdparty_stat>\n"
                + "\t\t<homeHotIconDisplay>" + ((mConfigInfo.boolhomeHotIconDisplay) ? 1 : 0) + "</homeHotIconDisplay>\n"
                + "\t\t<show_findpage>" + ((mConfigInfo.boolShowFindPage) ? 1 : 0) + "</show_findpage>\n"
                + "\t\t<api_environment>" + escapeXml(mConfigInfo.apiEnvironment) + "</api_environment>\n"
                + "\t\t<third_party_login>" + ((mConfigInfo.boolShowThirdPartyLogin) ? 1 : 0) + "</third_party_login>\n"
                + "\t\t<strShowhomeTopBar>" + escapeXml(mConfigInfo.strShowhomeTopBar) + "</strShowhomeTopBar>\n"
                + "\t\t<strShowautoRedrawTimetime>" + escapeXml(mConfigInfo.strShowautoRedrawTimetime) + "</strShowautoRedrawTimetime>\n"
                + "\t\t<strShowautoRedrawTimetype>" + escapeXml(mConfigInfo.strShowautoRedrawTimetype) + "</strShowautoRedrawTimetype>\n"
                + "\t\t<strFillInPageStep>" + escapeXml(mConfigInfo.strFillInPageStep) + "</strFillInPageStep>\n"
                + "\t\t<strLoginType>" + escapeXml(mConfigInfo.strLoginType) + "</strLoginType>\n"
                + "\t\t<strRegisterTime>" + escapeXml(mConfigInfo.strRegisterTime) + "</strRegisterTime>\n"
                + "\t\t<strbase_api_wifi>" + escapeXml(mConfigInfo.strbase_api_wifi) + "</strbase_api_wifi>\n"
                + "\t\t<strbase_api>" + escapeXml(mConfigInfo.strbase_api) + "</strbase_api>\n"
                + "\t\t<strsend_api_wifi>" + escapeXml(mConfigInfo.strsend_api_wifi) + "</strsend_api_wifi>\n"
                + "\t\t<strsend_api>" + escapeXml(mConfigInfo.strsend_api) + "</strsend_api>\n"
                + "\t\t<stron_api_wifi>" + escapeXml(mConfigInfo.stron_api_wifi) + "</stron_api_wifi>\n"
                + "\t\t<stron_api>" + escapeXml(mConfigInfo.stron_api) + "</stron_api>\n"
                + "\t\t<stroff_api_wifi>" + escapeXml(mConfigInfo.stroff_api_wifi) + "</stroff_api_wifi>\n"
                + "\t\t<stroff_api>" + escapeXml(mConfigInfo.stroff_api) + "</stroff_api>\n"
                + "\t\t<strnonwifi>" + escapeXml(mConfigInfo.strnonwifi) + "</strnonwifi>\n"
                + "\t\t<strwifi>" + escapeXml(mConfigInfo.strwifi) + "</strwifi>\n"
                + "\t\t<strBtitle>" + escapeXml(mConfigInfo.strBtitle) + "</strBtitle>\n"
                + "\t\t<strBtext>" + escapeXml(mConfigInfo.strBtext) + "</strBtext>\n"
                + "\t\t<strBcancel>" + escapeXml(mConfigInfo.strBcancel) + "</strBcancel>\n"
                + "\t\t<strBsubmit>" + escapeXml(mConfigInfo.strBsubmit) + "</strBsubmit>\n"
                + "\t\t<strisUse>" + escapeXml(mConfigInfo.strisUse) + "</strisUse>\n"
                + "\t\t<strtipsText>"+ escapeXml(mConfigInfo.strtipsText) +"</strtipsText>\n"
                + "\t\t<UiId>" + mConfigInfo.UiId + "</UiId>\n"
                + "\t\t<longShareTime>" + mConfigInfo.longShareTime + "</longShareTime>\n"
                + "\t\t<strShowTagTips>" + escapeXml(mConfigInfo.strShowTagTips) + "</strShowTagTips>\n"
                + "\t\t<is_has_popuped>" + ((mConfigInfo.is_has_popuped) ? 1 : 0) + "</is_has_popuped>\n"
                + "\t\t<upload_image_url>" + escapeXml(mConfigInfo.upload_image_url) + "</upload_image_url>\n"
                + "\t\t<upload_file_url>" + escapeXml(mConfigInfo.upload_file_url) + "</upload_file_url>\n"
                + "\t\t<upload_user_icon_url>" + escapeXml(mConfigInfo.upload_user_icon_url) + "</upload_user_icon_url>\n"
                + "\t\t<upload_user_icon_url_wifi>" + escapeXml(mConfigInfo.upload_user_icon_url_wifi) + "</upload_user_icon_url_wifi>\n"
                + "\t\t<bolisUseJane>" + (mConfigInfo.bolisUseJane?1:0) + "</bolisUseJane>\n"
                + "\t\t<strJiFen>" + mConfigInfo.strJiFen + "</strJiFen>\n"
                + "\t\t<im_filter_ids><![CDATA[" + mConfigInfo.strImFilterIds + "]]></im_filter_ids>\n"
                + "\t</app_info>\n"
                // weibo info
                + "\t<weibo_info>\n"
                + "\t\t<qq_token>" + mConfigInfo.strQQAccessToken + "</qq_token>\n"
                + "\t\t<qq_tokensecret>" + mConfigInfo.strQQAccessTokenSecret + "</qq_tokensecret>\n"
                + "\t\t<qq_username>" + mConfigInfo.strQQWeiboUserName + "</qq_username>\n"
                + "\t\t<qq_usernick>" + mConfigInfo.strQQWeiboUserNick + "</qq_usernick>\n"
                + "\t\t<sina_token2>" + mConfigInfo.strSinaAccessToken + "</sina_token2>\n"
                + "\t\t<sina_tokensecret2>" + mConfigInfo.strSinaAccessTokenSecret + "</sina_tokensecret2>\n"
                + "\t\t<sina_id2>" + mConfigInfo.strSinaUserId + "</sina_id2>\n"
                + "\t\t<sina_savetime>" + mConfigInfo.strSinaSaveTime + "</sina_savetime>\n"
                + "\t\t<sina_username2>" + mConfigInfo.strSinaWeiboUserName + "</sina_username2>\n"
                + "\t\t<sina_usernick2>" + mConfigInfo.strSinaWeiboUserNick + "</sina_usernick2>\n"
                + "\t\t<sina_refreshtoken>" + mConfigInfo.strSinaRefreshToken + "</sina_refreshtoken>\n"
                + "\t\t<sina_expiresin>" + mConfigInfo.strSinaExpiresIn + "</sina_expiresin>\n"
                + "\t\t<sina_useraccount>" + mConfigInfo.strSinaUserAccount + "</sina_useraccount>\n"
                + "\t\t<sina_userpassword>" + mConfigInfo.strSinaUserPassword + "</sina_userpassword>\n"
                + "\t\t<sina_profileimageurl>" + mConfigInfo.strSinaProfileImageUrl + "</sina_profileimageurl>\n"
                + "\t\t<poco_account>" + mConfigInfo.strBindedPocoAccount + "</poco_account>\n"
                // qzone info
                + "\t\t<qzone_accesstoken>" + mConfigInfo.strQzoneAccessToken + "</qzone_accesstoken>\n"
                + "\t\t<qzone_expiresin>" + mConfigInfo.strQzoneExpiresIn + "</qzone_expiresin>\n"
                + "\t\t<qzone_openid>" + mConfigInfo.strQzoneOpenId + "</qzone_openid>\n"
                + "\t\t<qzone_savetime>" + mConfigInfo.strQzoneSaveTime + "</qzone_savetime>\n"
                + "\t\t<qzone_nickname>" + mConfigInfo.strQzoneNickName + "</qzone_nickname>\n"
                // facebook info
                + "\t\t<facebook_accesstoken>" + mConfigInfo.strFaceBookAccessToken + "</facebook_accesstoken>\n"
                + "\t\t<facebook_expiresin>" + mConfigInfo.strFaceBookExpiresIn + "</facebook_expiresin>\n"
                + "\t\t<facebook_userid>" + mConfigInfo.strFaceBookUserId + "</facebook_userid>\n"
                + "\t\t<facebook_savetime>" + mConfigInfo.strFaceBookSaveTime + "</facebook_savetime>\n"
                + "\t\t<facebook_nickname>" + mConfigInfo.strFaceBookNickName + "</facebook_nickname>\n"
                + "\t\t<Twitter_token>" + mConfigInfo.strTwitterAccessToken + "</Twitter_token>\n"
                + "\t\t<Twitter_tokensecret>" + mConfigInfo.strTwitterAccessTokenSecret + "</Twitter_tokensecret>\n"
                + "\t\t<Twitter_username>" + mConfigInfo.strTwitterUserName + "</Twitter_username>\n"
                + "\t\t<Twitter_id>" + mConfigInfo.strTwitterId + "</Twitter_id>\n"
                + "\t</weibo_info>\n"
                + "</config>";

        // getBytes encodes with the platform default charset, matching the default that
        // readConfig's InputStreamReader uses to decode.
        byte[] byteToSave = saveContext.getBytes();

        // write file
        if (ctx == null) {
            return false;
        }

        FileOutputStream outStream = null;
        try {
            String fileName = ctx.getDir("config", 0).getAbsolutePath() + "/" + mXmlFile;

            // FileOutputStream without an append flag truncates config.xml, so each save replaces
            // the entire file with the text built above.
            outStream = new FileOutputStream(fileName);
            outStream.write(byteToSave);
            outStream.flush();
            outStream.close();
            // true is returned only after write, flush and close have all finished without an
            // exception.
            return true;
        } catch (Exception e) {
            // Any failure in opening or writing is logged, the stream is closed if it was opened,
            // and the method falls through to return false.
            e.printStackTrace();
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return false;
    }

    public static void setConfigInfo(ConfigInfo configInfo) {
        // Builds a new ConfigInfo from the argument, so later changes to the caller's object do
        // not go through mConfigInfo, which is now a different instance.
        mConfigInfo = new ConfigInfo(configInfo);
    }

    public static ConfigInfo getConfigInfo() {
        // Returns a newly built ConfigInfo, so assigning its fields leaves mConfigInfo unchanged.
        return new ConfigInfo(mConfigInfo);
    }

    public static ConfigInfo getConfigInfo(boolean clone) {
        if (clone) {
            return new ConfigInfo(mConfigInfo);
        } else {
            // clone == false hands out the live shared instance itself, and any write to it
            // changes the configuration for the whole app.
            return mConfigInfo;
        }
    }

    /**
     * Each URL is replaced only when the argument is non-null and non-empty, so passing null or ""
     * for one keeps its current value.
     */
    public static void setHomeUrl(String homeUrl, String homeUrlWifi) {
        if ((homeUrl != null) && (homeUrl.length() > 0)) {
            mConfigInfo.strHomeUrl = homeUrl;
        }
        if ((homeUrlWifi != null) && (homeUrlWifi.length() > 0)) {
            mConfigInfo.strHomeUrlWifi = homeUrlWifi;
        }
    }

    public static boolean isPreviewMode() {
        // Preview mode needs both debug_mode and debug_cacheonoff to be set.
        return (mConfigInfo.boolDebugMode && mConfigInfo.boolDebugCacheOnOff);
    }

    /**
     * Prefers the stored save path when it exists or can be created; otherwise it falls back to
     * the default path and stores that in memory. It returns null when neither path is usable.
     */
    public static String getSavePath() {
        String ret = null;
        if ((mConfigInfo.strSavePath != null) && (mConfigInfo.strSavePath.length() > 0)) {
            File path = new File(mConfigInfo.strSavePath);
            if (path.exists() == true) {
                ret = mConfigInfo.strSavePath;
            } else {
                // A configured path that mkdirs cannot create leaves ret null, which sends the
                // method to the default path below.
                if (true == path.mkdirs()) {
                    ret = mConfigInfo.strSavePath;
                }
            }
        }

        if (ret == null) {
            ret = getDefaultSavePath();
            if (ret != null) {
                // Only the in-memory field is updated; the new path reaches disk at the next
                // saveConfig.
                mConfigInfo.strSavePath = ret;
            }
        }


        return ret;
    }

    /**
     * Returns the DCIM/Camera folder on external storage, or the Camera folder at the storage root
     * on some devices, creating the folder when missing; it returns null when storage is not
     * mounted or the folder cannot be made.
     */
    public static String getDefaultSavePath() {
        String ret = null;
        File root = Environment.getExternalStorageDirectory();
        if ((root != null) && (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) == true)) //判断是否已经装载了SD
        {
            File path = new File(root.getAbsolutePath() + "/DCIM/Camera");

            // meizu devices keep photos in /Camera when it exists
            String client_model = Build.MANUFACTURER;
            // The manufacturer name is lowercased before the match, so any capitalisation of meizu
            // is accepted.
            if (client_model != null && client_model.toLowerCase().contains("meizu")) {
                File dir = new File(root.getAbsolutePath() + "/Camera");
                if (dir.exists()) {
                    path = dir;
                }
            }

            // The || short-circuits, so mkdirs is tried only for a folder that does not exist yet.
            if ((path.exists() == true) || (path.mkdirs() == true)) {
                ret = path.getAbsolutePath();
            }
        }

        return ret;
    }

    public static void setQQToken(String strQQAccessToken) {
        mConfigInfo.strQQAccessToken = strQQAccessToken;
    }

    public static String getQQToken() {
        return mConfigInfo.strQQAccessToken;
    }

    public static void setQQTokenSecret(String strQQAccessTokenSecret) {
        mConfigInfo.strQQAccessTokenSecret = strQQAccessTokenSecret;
    }

    public static String getQQTokenSecret() {
        return mConfigInfo.strQQAccessTokenSecret;
    }

    public static void setQQUserName(String strQQWeiboUserName) {
        mConfigInfo.strQQWeiboUserName = strQQWeiboUserName;
    }

    public static String getQQUserName() {
        return mConfigInfo.strQQWeiboUserName;
    }

    public static void setQQWeiboUserNick(String strQQWeiboUserNick) {
        mConfigInfo.strQQWeiboUserNick = strQQWeiboUserNick;
    }

    public static String getQQWeiboUserNick() {
        return mConfigInfo.strQQWeiboUserNick;
    }

    public static void setSinaId(String strSinaUserId) {
        mConfigInfo.strSinaUserId = strSinaUserId;
    }

    public static String getSinaId() {
        return mConfigInfo.strSinaUserId;
    }

    public static void setSinaProfileImageUrl(String profileImageUrl) {
        mConfigInfo.strSinaProfileImageUrl = profileImageUrl;
    }

    public static String getSinaProfileImageUrl() {
        return mConfigInfo.strSinaProfileImageUrl;
    }

    public static String getSinaSaveTime() {
        return mConfigInfo.strSinaSaveTime;
    }

    public static void setSinaSaveTime(String strSinaSaveTime) {
        mConfigInfo.strSinaSaveTime = strSinaSaveTime;
    }

    public static void setSinaToken(String strSinaAccessToken) {
        mConfigInfo.strSinaAccessToken = strSinaAccessToken;
    }

    public static String getSinaToken() {
        return mConfigInfo.strSinaAccessToken;
    }

    public static void setSinaTokenSecret(String strSinaAccessTokenSecret) {
        mConfigInfo.strSinaAccessTokenSecret = strSinaAccessTokenSecret;
    }

    public static String getSinaTokenSecret() {
        return mConfigInfo.strSinaAccessTokenSecret;
    }

    public static void setSinaUserName(String strSinaWeiboUserName) {
        mConfigInfo.strSinaWeiboUserName = strSinaWeiboUserName;
    }

    public static String getSinaUserName() {
        return mConfigInfo.strSinaWeiboUserName;
    }

    public static void setSinaWeiboUserNick(String strSinaWeiboUserNick) {
        mConfigInfo.strSinaWeiboUserNick = strSinaWeiboUserNick;
    }

    public static String getSinaWeiboUserNick() {
        return mConfigInfo.strSinaWeiboUserNick;
    }

    public static String getSinaRefreshToken() {
        return mConfigInfo.strSinaRefreshToken;
    }

    public static void setSinaRefreshToken(String strRefreshToken) {
        mConfigInfo.strSinaRefreshToken = strRefreshToken;
    }

    public static String getSinaExpiresIn() {
        return mConfigInfo.strSinaExpiresIn;
    }

    public static void setSinaExpiresIn(String strExpiresIn) {
        mConfigInfo.strSinaExpiresIn = strExpiresIn;
    }

    public static String getSinaUserAccount() {
        return mConfigInfo.strSinaUserAccount;
    }

    public static void setSinaUserAccount(String strSinaUserAccount) {
        mConfigInfo.strSinaUserAccount = strSinaUserAccount;
    }

    public static String getSinaUserPassword() {
        return mConfigInfo.strSinaUserPassword;
    }

    public static void setSinaUserPassword(String strSinaUserPassword) {
        mConfigInfo.strSinaUserPassword = strSinaUserPassword;
    }


    /**
     * Resets nine Sina fields to ""; the stored Sina account and password are not among them and
     * keep their values.
     */
    public static void clearSinaConfigure() {
        Configure.setSinaExpiresIn("");
        Configure.setSinaId("");
        Configure.setSinaRefreshToken("");
        Configure.setSinaToken("");
        Configure.setSinaTokenSecret("");
        Configure.setSinaUserName("");
        Configure.setSinaWeiboUserNick("");
        Configure.setSinaSaveTime("");
        Configure.setSinaProfileImageUrl("");
    }

    /**
     * Clears the four QQ weibo values in memory; they reach the file only at the next saveConfig.
     */
    public static void clearQQConfigure() {
        Configure.setQQToken("");
        Configure.setQQTokenSecret("");
        Configure.setQQUserName("");
        Configure.setQQWeiboUserNick("");
    }

    public static void clearQzoneConfigure() {
        Configure.setQzoneAccessToken("");
        Configure.setQzoneExpiresIn("");
        Configure.setQzoneOpenId("");
        Configure.setQzoneSaveTime("");
        Configure.setQzoneNickName("");
    }

    public static void clearFacebookConfigure() {
        Configure.setFaceBookAccessToken("");
        Configure.setFaceBookExpiresIn("");
        Configure.setFaceBookUserId("");
        Configure.setFaceBookSaveTime("");
        Configure.setFaceBookNickName("");
    }

    public static void clearTwitterConfigure() {
        Configure.setTwitterId("");
        Configure.setTwitterToken("");
        Configure.setTwitterTokenSecret("");
        Configure.setTwitterUserName("");
    }

    /**
     * Signs the user out in memory: the uid, token and login target become empty, so isLogin
     * returns false right after. The Sina and Tencent values are cleared too, but the phone
     * number, zone number and the QQ, Qzone, Facebook and Twitter values are kept. Nothing is
     * written to disk until saveConfig is called.
     */
    public static void clearLoginInfo() {
        Configure.setLoginUid("");
        Configure.setLoginToken("");
        Configure.setLoginTokenExpireIn("");
        Configure.setNickname("");
        Configure.setRefreshToken("");
        Configure.setLoginTarget("");
        // After sign-out, the role is reset to "*", and the fill-in step and login type to "1",
        // not to empty strings.
        Configure.setUserRule("*");
        Configure.setstrFillInPageStep("1");
        Configure.setstrLoginType("1");
        Configure.clearSinaConfigure();
        Configure.setSystemNotice("");
        Configure.setCircleNotice("");
        Configure.setUserIcon("");
        Configure.setLastOpusNotifyReaded("");
        Configure.setLastQuanNotifyRreaded("");
        Configure.setLastVistorNotifyReaded("");
        Configure.clearTencentInfo();
    }

    /**
     * Empties the four values that readConfig loads from the tencent_info section.
     */
    public static void clearTencentInfo() {
        Configure.setUserSig("");
        Configure.setAppid("");
        Configure.setAccountType("");
        Configure.setAppid3rd("");
    }

    /**
     * Returns the name of a folder, not a path. A stored folder name is kept only while ImageStore
     * finds images in it; otherwise the name is chosen from the subfolders of the public DCIM
     * directory, with "Camera" as the fallback.
     */
    public static String getMainFolder() {
        if ((mConfigInfo.strMainFolder != null) && (mConfigInfo.strMainFolder.length() > 0)) {
            //判断本地已有的文件是否存在
            ArrayList<ImageStore.ImageInfo> buff = ImageStore.getImages(CommunityLayout.sContext, mConfigInfo.strMainFolder, false);
            // An empty or null image list means the stored folder no longer holds pictures, so a
            // new one is chosen below.
            if ((buff != null) && (buff.size() > 0)) {
                return mConfigInfo.strMainFolder;
            }
        }

        String ret = "Camera";
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (path != null) {
            // When the DCIM directory is itself named Camera, the answer is Camera and
            // strMainFolder is left as it was.
            if (path.getName().equals("Camera")) {
                ret = "Camera";
            } else {
                // pick the DCIM sub folder holding the most files
                File maxFolder = null;
                File[] files = path.listFiles();
                if (files != null) {
                    // With two or more entries each one is scored; with exactly one entry it is
                    // taken as it is, without the hidden-name or file-count checks.
                    if (files.length > 1) {
                        int maxCount = 0;
                        for (int i = 0; i < files.length; i++) {
                            File file = files[i];
                            String name = file.getName();
                            // Entries whose name starts with '.' are skipped, so hidden folders
                            // are never chosen when there are several entries.
                            if ((name != null) && (name.startsWith(".") == false)) {
                                File[] temp = file.listFiles();
                                // A folder whose entry count is not above the current best cannot
                                // hold more files, so it is skipped without counting; a plain file
                                // gives a null listFiles and is skipped too.
                                if ((temp != null) && (temp.length > maxCount)) {
                                    int curCount = 0;
                                    for (int j = 0; j < temp.length; j++) {
                                        File tem = temp[j];
                                        if (tem.isFile() == true) {
                                            curCount++;
                                        }
                                    }
                                    // Only a strictly greater count replaces the leader, so on a
                                    // tie the folder listed first wins. For example, Camera with
                                    // 12 photos and Screenshots with 30 gives Screenshots.
                                    if (curCount > maxCount) {
                                        maxCount = curCount;
                                        maxFolder = file;
                                    }
                                }
                            }
                        }
                    } else if (files.length == 1) {
                        maxFolder = files[0];
                    }
                }

                if (maxFolder != null) {
                    ret = maxFolder.getName();
                }

                // The chosen name is stored in memory so that the next call can reuse it while it
                // still holds images.
                mConfigInfo.strMainFolder = ret;
            }
        }

        return ret;
    }

    //腾讯IM 相关
    public static void setUserSig(String userSig) {
        // The Tencent IM values are saved in the tencent_info section inside CDATA and are cleared
        // by clearTencentInfo.
        Configure.mConfigInfo.strUserSig = userSig;
    }

    public static String getUserSig() {
        return Configure.mConfigInfo.strUserSig;
    }

    public static void setAppid(String appid) {
        Configure.mConfigInfo.strAppid = appid;
    }

    public static String getAppid() {
        return Configure.mConfigInfo.strAppid;
    }

    /**
     * Saved in app_info under strJiFen.
     */
    public static void setJiFen(String jifen) {
        Configure.mConfigInfo.strJiFen = jifen;
    }

    public static String getJiFen() {
        return Configure.mConfigInfo.strJiFen;
    }

    public static void setAccountType(String accountType) {
        Configure.mConfigInfo.strAccountType = accountType;
    }

    public static String getAccountType() {
        return Configure.mConfigInfo.strAccountType;
    }

    public static void setAppid3rd(String appid3rd) {
        Configure.mConfigInfo.strAppid3rd = appid3rd;
    }

    public static String getAppid3rd() {
        return Configure.mConfigInfo.strAppid3rd;
    }

    public static void setImTokenAll(String imTokenAll) {
        Configure.mConfigInfo.strImTokenAll = imTokenAll;
    }

    public static String getImTokenAll() {
        return Configure.mConfigInfo.strImTokenAll;
    }

    // stored comma separated, read back by getImFilterIds
    public static void setImFilterIds(String[] imFilterIds) {
        // Joins the ids with commas, so {"a","b"} is stored as "a,b"; an id that itself contains a
        // comma comes back as two ids.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < imFilterIds.length; i++) {
            if (i > 0) {
                ids.append(",");
            }
            ids.append(imFilterIds[i]);
        }
        Configure.mConfigInfo.strImFilterIds = ids.toString();
    }

    public static String[] getImFilterIds() {
        // Splits the stored text on commas, the reverse of setImFilterIds, so "a,b" gives
        // {"a","b"}.
        return Configure.mConfigInfo.strImFilterIds.split(",");
    }


    public static final void setShowhomeTopBar(String Val) {
        Configure.mConfigInfo.strShowhomeTopBar = Val;
    }
    public static  String getShowhomeTopBar() {
        return Configure.mConfigInfo.strShowhomeTopBar;
    }

    public static final void setRegisterTime(String Val) {
        Configure.mConfigInfo.strRegisterTime = Val;
    }
    public static  String getRegisterTime() {
        return Configure.mConfigInfo.strRegisterTime;
    }

    public static final void setShowautoRedrawTime(String Val) {
        // Stored in the field named strShowautoRedrawTimetime, which is written under the
        // strShowautoRedrawTimetime tag.
        Configure.mConfigInfo.strShowautoRedrawTimetime = Val;
    }
    public static  String getShowautoRedrawTime() {
        return Configure.mConfigInfo.strShowautoRedrawTimetime;
    }

    public static final void setbase_api_wifi(String Val) {
        Configure.mConfigInfo.strbase_api_wifi = Val;
    }
    public static  String getbase_api_wifi() {
        return Configure.mConfigInfo.strbase_api_wifi;
    }

    public static final void setbase_api(String Val) {
        Configure.mConfigInfo.strbase_api = Val;
    }
    public static  String getbase_api() {
        return Configure.mConfigInfo.strbase_api;
    }

    public static final void setsend_api_wifi(String Val) {
        Configure.mConfigInfo.strsend_api_wifi = Val;
    }
    public static  String getsend_api_wifi() {
        return Configure.mConfigInfo.strsend_api_wifi;
    }

    public static final void setsend_api(String Val) {
        Configure.mConfigInfo.strsend_api = Val;
    }
    public static  String getsend_api() {
        return Configure.mConfigInfo.strsend_api;
    }

    public static final void seton_api_wifi(String Val) {
        Configure.mConfigInfo.stron_api_wifi = Val;
    }
    public static  String geton_api_wifi() {
        return Configure.mConfigInfo.stron_api_wifi;
    }

    public static final void seton_api(String Val) {
        Configure.mConfigInfo.stron_api = Val;
    }
    public static  String geton_api() {
        return Configure.mConfigInfo.stron_api;
    }

    public static final void setoff_api_wifi(String Val) {
        Configure.mConfigInfo.stroff_api_wifi = Val;
    }
    public static  String getoff_api_wifi() {
        return Configure.mConfigInfo.stroff_api_wifi;
    }

    public static final void setoff_api(String Val) {
        Configure.mConfigInfo.stroff_api = Val;
    }
    public static  String getoff_api() {
        return Configure.mConfigInfo.stroff_api;
    }

    public static final void setnonwifi(String Val) {
        Configure.mConfigInfo.strnonwifi = Val;
    }
    public static  String getnonwifi() {
        return Configure.mConfigInfo.strnonwifi;
    }

    public static final void setwifi(String Val) {
        Configure.mConfigInfo.strwifi = Val;
    }
    public static  String getwifi() {
        return Configure.mConfigInfo.strwifi;
    }

    public static final void setBtitle(String Val) {
        Configure.mConfigInfo.strBtitle = Val;
    }
    public static  String getBtitle() {
        return Configure.mConfigInfo.strBtitle;
    }

    public static final void setBtext(String Val) {
        Configure.mConfigInfo.strBtext = Val;
    }
    public static  String getBtext() {
        return Configure.mConfigInfo.strBtext;
    }

    public static final void setBcancel(String Val) {
        Configure.mConfigInfo.strBcancel = Val;
    }
    public static  String getBcancel() {
        return Configure.mConfigInfo.strBcancel;
    }

    public static final void setBsubmit(String Val) {
        Configure.mConfigInfo.strBsubmit = Val;
    }
    public static  String getBsubmit() {
        return Configure.mConfigInfo.strBsubmit;
    }

    /**
     * Stored in the field strisUse, which is saved as strisUse in app_info.
     */
    public static final void setBeautyCameraisUse(String Val) {
        Configure.mConfigInfo.strisUse = Val;
    }
    public static  String getBeautyCameraisUse() {
        return Configure.mConfigInfo.strisUse;
    }

    /**
     * Saved as 1 or 0 under bolisUseJane, and read back as true only for "1".
     */
    public static final void setJaneisUse(boolean Val) {
        Configure.mConfigInfo.bolisUseJane = Val;
    }
    public static  boolean getJaneisUse() {
        return Configure.mConfigInfo.bolisUseJane;
    }

    /**
     * Written as a decimal number and read back with Integer.valueOf, so non-numeric text in the
     * file stops readConfig at the UiId tag.
     */
    public static final void setUiId(int Val) {
        Configure.mConfigInfo.UiId = Val;
    }
    public static  int getUiId() {
        return Configure.mConfigInfo.UiId;
    }

    public static final void setupload_image_url(String Val) {
        Configure.mConfigInfo.upload_image_url = Val;
    }
    public static  String getupload_image_url() {
        return Configure.mConfigInfo.upload_image_url;
    }

    public static final void setupload_file_url(String Val) {
        Configure.mConfigInfo.upload_file_url = Val;
    }
    public static  String getupload_file_url() {
        return Configure.mConfigInfo.upload_file_url;
    }

    public static final void setupload_user_icon_url(String Val) {
        Configure.mConfigInfo.upload_user_icon_url = Val;
    }
    public static  String getupload_user_icon_url() {
        return Configure.mConfigInfo.upload_user_icon_url;
    }

    public static final void setupload_user_icon_url_wifi(String Val) {
        Configure.mConfigInfo.upload_user_icon_url_wifi = Val;
    }
    public static  String getupload_user_icon_url_wifi() {
        return Configure.mConfigInfo.upload_user_icon_url_wifi;
    }

    /**
     * The sex, birthday, modify-time and location values are all saved in login_info inside CDATA.
     */
    public static void setSex(String strSex) {
        mConfigInfo.strSex = strSex;
    }

    public static String getSex() {
        return mConfigInfo.strSex;
    }
    public static void setBirthdayYear(String strBirthdayYear) {
        mConfigInfo.strBirthdayYear = strBirthdayYear;
    }
    public static String getBirthdayYear() {
        return mConfigInfo.strBirthdayYear;
    }
    public static void setBirthdayMouth(String strBirthdayMouth) {
        mConfigInfo.strBirthdayMouth = strBirthdayMouth;
    }
    public static String getBirthdayMouth() {
        return mConfigInfo.strBirthdayMouth;
    }
    public static void setBirthdayDay(String strBirthdayDay) {
        mConfigInfo.strBirthdayDay = strBirthdayDay;
    }
    public static String getBirthdayDay() {
        return mConfigInfo.strBirthdayDay;
    }
    public static void setModifyUserInfoTime(String strModifyUserInfoTime) {
        mConfigInfo.strModifyUserInfoTime = strModifyUserInfoTime;
    }
    public static String getModifyUserInfoTime() {
        return mConfigInfo.strModifyUserInfoTime;
    }
    /**
     * Longitude and latitude are kept as text and saved as they are, with no numeric check.
     */
    public static void setLongitude(String strLongitude) {
        mConfigInfo.strLongitude = strLongitude;
    }

    public static String getLongitude() {
        return mConfigInfo.strLongitude;
    }

    public static void setLatitude(String strLatitude) {
        mConfigInfo.strLatitude = strLatitude;
    }

    public static String getLatitude() {
        return mConfigInfo.strLatitude;
    }

    public static void setMergeUser(String strMergeUser) {
        mConfigInfo.strMergeUser = strMergeUser;
    }
    /**
     * Returns true only for the exact text "1"; null or any other text means no merge is needed.
     */
    public static boolean isNeedMergeUser() {
        return "1".equals(mConfigInfo.strMergeUser);
    }

    public static final void setchooseTagsUI(String Val) {
        // These accessors use the strtipsText field, saved under the strtipsText tag.
        Configure.mConfigInfo.strtipsText = Val;
    }
    public static  String getchooseTagsUI() {
        return Configure.mConfigInfo.strtipsText;
    }


    public static final void setShowautoRedrawTimeType(String Val) {
        Configure.mConfigInfo.strShowautoRedrawTimetype = Val;
    }
    public static  String getShowautoRedrawTimeType() {
        return Configure.mConfigInfo.strShowautoRedrawTimetype;
    }


    /**
     * clearLoginInfo resets this to "1" on sign-out.
     */
    public static final void setstrFillInPageStep(String Val) {
        Configure.mConfigInfo.strFillInPageStep= Val;
    }
    public static  String getstrFillInPageStep() {
        return Configure.mConfigInfo.strFillInPageStep;
    }


    /**
     * clearLoginInfo likewise resets the login type to "1".
     */
    public static final void setstrLoginType(String Val) {
        Configure.mConfigInfo.strLoginType= Val;
    }
    public static  String getstrLoginType() {
        return Configure.mConfigInfo.strLoginType;
    }


    /**
     * Saved as 1 or 0 under thirdparty_stat in app_info.
     */
    public static final void setThirdPartyStatOn(boolean boolOn) {
        Configure.mConfigInfo.boolThirdPartyStatOn = boolOn;
    }
    public static  boolean getThirdPartyStatOn() {
        return Configure.mConfigInfo.boolThirdPartyStatOn;
    }

    /**
     * Saved as 1 or 0 under homeHotIconDisplay, and read back as true only for "1".
     */
    public static final void sethomeHotIconDisplay(boolean boolhomeHotIconDisplay) {
        Configure.mConfigInfo.boolhomeHotIconDisplay = boolhomeHotIconDisplay;
    }
    public static  boolean gethomeHotIconDisplay() {
        return Configure.mConfigInfo.boolhomeHotIconDisplay;
    }



}
