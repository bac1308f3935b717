package cn.garmevio.login.helper;

/**
 * The login state helpers under the name the newer pages import.
 */
public class LoginHelper extends cn.garmevio.login.util.LoginHelper {
}
