package cn.garmevio.login2.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Step 2 of binding: the SMS code sent to the phone (CodeInputView).
 */
public class CodeStepView extends BindStepView {
    public CodeStepView(Context context, ViewGroup container, String mode) {
        super(context, container, new CodeInputView(context, container, mode));
    }

    public void startCountDown(int seconds) {
        ((CodeInputView) inner).setCountDownSeconds(seconds);
    }
}
