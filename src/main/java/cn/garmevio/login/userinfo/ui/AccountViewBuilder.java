package cn.garmevio.login.userinfo.ui;

public class AccountViewBuilder {
}
