package cn.garmevio.login.site;

/**
 * 登录页
 */
public class LoginPageSite2 extends LoginPageSite
{
}
