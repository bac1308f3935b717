package cn.garmevio.login.helper;

/**
 * The login pages' messages under the name the newer pages import.
 */
public class LoginToast extends cn.garmevio.login.util.LoginToast {
}
