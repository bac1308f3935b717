/*
 * Starts Google's sign-in screen for a result and later turns that result into one callback:
 * onSuccess with the account, or onError with a status. signIn must run first on the activity
 * whose onActivityResult forwards here. The callback must be set before the result arrives, or the
 * result is dropped.
 */
package cn.garmevio.login2.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Signs in with a Google account: opens Google's sign-in screen and hands its answer to the
 * callback (the account, or the error status).
 */
public class GoogleLoginHelper {
    /**
     * Request code that ties the returned result to this helper; other codes are ignored.
     */
    public static final int REQUEST_SIGN_IN = 9001;

    public interface Callback {
        void onError(int errcode);

        void onSuccess(GoogleSignInAccount signInAccount);
    }

    private final Context context;
    private Callback callback;

    public GoogleLoginHelper(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void signIn(Activity activity) {
        try {
            activity.startActivityForResult(GoogleSignIn.getSignInIntent(context.getPackageName()), REQUEST_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                // When no activity can take the intent, the failure is reported as a cancelled
                // sign-in.
                callback.onError(GoogleSignIn.SIGN_IN_CANCELLED);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN || callback == null) {
            return;
        }
        // Any result other than RESULT_OK, or an intent without an account, goes to onError with
        // the status read from the intent.
        GoogleSignInAccount account = resultCode == Activity.RESULT_OK ? GoogleSignIn.getSignedInAccountFromIntent(data) : null;
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(GoogleSignIn.getStatus(data));
        }
    }
}
