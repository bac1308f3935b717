package lib.core.login.bean;

import cn.garmevio.loginlibs.data.AccessToken;

/**
 * The tokens a finished phone login gives (user id, access and refresh token, expiry).
 */
public class LoginResult extends AccessToken {
}
