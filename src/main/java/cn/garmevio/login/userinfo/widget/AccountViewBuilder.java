package cn.garmevio.login.userinfo.widget;

public class AccountViewBuilder {
}
