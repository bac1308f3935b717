// Stand-in for Google Sign-In (play-services-auth): only what the app calls, under the R8 names its caller uses.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** A signed-in Google account: g() its id, c() its display name, i() its photo. */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final Uri photoUrl;

    public GoogleSignInAccount(String id, String displayName, Uri photoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String g() {
        return id;
    }

    public String c() {
        return displayName;
    }

    public Uri i() {
        return photoUrl;
    }
}
