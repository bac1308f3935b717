// Stand-in for the Huawei HMS sign-in and push SDK: only what the app calls.
package com.huawei.hms.support.api.hwid;

/** A signed-in HUAWEI ID. */
public class SignInHuaweiId {
    private final String accessToken, openId, unionId, displayName, photoUrl;

    public SignInHuaweiId(String accessToken, String openId, String unionId, String displayName, String photoUrl) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
