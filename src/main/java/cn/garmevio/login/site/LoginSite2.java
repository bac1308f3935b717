package cn.garmevio.login.site;

public class LoginSite2 {
}
