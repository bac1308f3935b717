package cn.garmevio.login2.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Step 3 of binding: the password the bound phone signs in with (SetPasswordView), which binds it.
 */
public class NameStepView extends BindStepView {
    public NameStepView(Context context, ViewGroup container, String mode) {
        super(context, container, new SetPasswordView(context, container, mode));
    }
}
