package data.account.http.bean;

/**
 * The profile the account service answers with (getUserInfo, register, login), read from the
 * answer's data object.
 */
public class UserInfo2 extends cn.garmevio.loginlibs.data.UserInfo2 {
    /** Reads the answer's data object; false when it lacks a required key. */
    public boolean parseJson(String json) {
        return parseUserInfo(json);
    }

    public boolean parse(String json) {
        return parseUserInfo(json);
    }
}
