package cn.garmevio.login2.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Step 2 of the phone login, for a phone that has an account: its password (PasswordLoginView).
 * The next step gets true once signed in, else (forgotten password, a code was sent) the seconds
 * until a new code may be asked, or null.
 */
public class ConflictView extends LoginStepView {
    public ConflictView(Context context, ViewGroup container) {
        super(context, container, new PasswordLoginView(context, container));
    }
}
