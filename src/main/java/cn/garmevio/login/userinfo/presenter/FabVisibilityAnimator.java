package cn.garmevio.login.userinfo.presenter;

public interface FabVisibilityAnimator {
}
