// Stand-in for Google Sign-In (play-services-auth): only what the app calls, under the R8 names its caller uses.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/**
 * The sign-in screen is Google's (action SIGN_IN); its answer carries the account ("id",
 * "displayName", "photoUrl") or, without one, the status ("status").
 */
public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Status of a sign-in the user left, or that had no Google screen to run on. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static Intent getSignInIntent(String serverClientId) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra("serverClientId", serverClientId);
        return intent;
    }

    /** The account of a sign-in answer; null when there is none. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return null;
        }
        String photo = data.getStringExtra("photoUrl");
        return new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("displayName"),
                photo == null ? null : Uri.parse(photo));
    }

    public static int getStatus(Intent data) {
        return data == null ? SIGN_IN_CANCELLED : data.getIntExtra("status", SIGN_IN_CANCELLED);
    }
}
