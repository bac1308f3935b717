package cn.garmevio.login.site;

/**
 * 登录页
 */
public class LoginPageSite4 extends LoginPageSite
{
}
