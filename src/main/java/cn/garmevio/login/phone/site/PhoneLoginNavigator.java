package cn.garmevio.login.phone.site;

public class PhoneLoginNavigator {
}
