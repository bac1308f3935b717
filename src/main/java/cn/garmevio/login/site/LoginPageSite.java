package cn.garmevio.login.site;

public class LoginPageSite {
}
