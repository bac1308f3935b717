package cn.garmevio.login.site;

/**
 * 登录页
 * 可以后退的登陆页
 * @see LoginPageSite8
 */
public class LoginPageSite9 extends LoginPageSite8
{
}
