package cn.garmevio.login2.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Step 1 of binding: the phone number (MobileLoginView in bind mode). A phone that has its own
 * account goes to the listener (onMobileRegistered); otherwise the code is sent and the next step
 * gets the seconds until it may be asked again (or null).
 */
public class PhoneStepView extends BindStepView {
    public interface PhoneStepListener {
        void onStart();

        void onMobileRegistered(String mobile);

        void onSkip();
    }

    private PhoneStepListener phoneStepListener;

    public PhoneStepView(Context context, ViewGroup container, boolean bindMode) {
        super(context, container, new MobileLoginView(context, container, bindMode));
        ((MobileLoginView) inner).setListener2(new MobileLoginView.MobileLoginListener() {
            @Override
            public void onCodeClick() {
            }

            @Override
            public void onPhoneChecked(String phone) {
                if (!isReleased() && phoneStepListener != null) {
                    phoneStepListener.onMobileRegistered(phone);
                }
            }

            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onAccountFrozen() {
                if (!isReleased() && phoneStepListener != null) {
                    phoneStepListener.onSkip();
                }
            }
        });
    }

    public void setPhoneStepListener(PhoneStepListener listener) {
        this.phoneStepListener = listener;
    }

    /** The step is shown: the phone input takes the focus. */
    public void start() {
        ((MobileLoginView) inner).focusPhoneInput();
        if (phoneStepListener != null) {
            phoneStepListener.onStart();
        }
    }
}
