package cn.garmevio.login2.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The SMS code step of the phone login (CodeInputView), for registering ("register") or for a
 * forgotten password ("find"). The next step comes once the code is checked.
 */
public class CodeView extends LoginStepView {
    public CodeView(Context context, ViewGroup container, String mode) {
        super(context, container, new CodeInputView(context, container, mode));
    }

    /** Seconds until the code may be asked again. */
    public void startCountDown(int seconds) {
        ((CodeInputView) inner).setCountDownSeconds(seconds);
    }
}
