package cn.garmevio.login2.view;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * Step 1 of the phone login: the phone number (MobileLoginView). The next step gets true when the
 * phone already has an account, else the seconds until a new SMS code may be asked (or null: 60).
 */
public class LoginView extends LoginStepView {
    public interface LoginViewListener {
        void onNextStep(String phone);

        void onLoginSuccess();

        void onOpenAreaCode();
    }

    private LoginViewListener loginViewListener;

    public LoginView(Context context, ViewGroup container, boolean bindMode) {
        super(context, container, new MobileLoginView(context, container, bindMode));
        ((MobileLoginView) inner).setListener2(new MobileLoginView.MobileLoginListener() {
            @Override
            public void onCodeClick() {
                if (loginViewListener != null) {
                    loginViewListener.onOpenAreaCode();
                }
            }

            @Override
            public void onPhoneChecked(String phone) {
                if (!isReleased()) {
                    next(true);
                }
            }

            @Override
            public void onLoginSuccess() {
                if (!isReleased() && loginViewListener != null) {
                    loginViewListener.onLoginSuccess();
                }
            }

            @Override
            public void onAccountFrozen() {
            }
        });
    }

    public void setLoginViewListener(LoginViewListener listener) {
        this.loginViewListener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        inner.onActivityResult(requestCode, resultCode, data);
    }
}
