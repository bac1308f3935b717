package cn.garmevio.login.userinfo.presenter;

/**
 * The change-phone page as its presenter (ChangePhonePresenter) answers it.
 */
public interface FabVisibilityAnimator {
    void onSendCodeResult(boolean isSuccessful, String message);

    /** isAvailable: the new phone has no account yet. */
    void onCheckPhoneResult(boolean isAvailable, String message, boolean isFailure);

    void onVerifyPasswordResult(boolean isSuccessful, String msg);

    void onChangePhoneResult(boolean isSuccessful, String msg);
}
