package cn.garmevio.login.userinfo.presenter;

public class ChangePhonePresenter {
}
