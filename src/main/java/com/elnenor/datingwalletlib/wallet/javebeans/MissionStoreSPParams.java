/*
 * A mutable holder for seven launch values, with an empty constructor and one that sets every
 * field at once; the setters store values as given, with no checks, so any String may be null and
 * missionState may be 0 until it is set.
 */
package com.elnenor.datingwalletlib.wallet.javebeans;

/**
 * The wallet's launch parameters as WalletActivity keeps them in preferences
 * ("mission_wallet_activity") between its instances.
 */
public class MissionStoreSPParams {
    private String receiverId;
    private String appName;
    private String missionId;
    private String missionName;
    private String missionUrl;
    /**
     * The only primitive field: if no constructor argument or setter sets it, it reads 0, not
     * null.
     */
    private int missionState;
    private String appVersion;

    /**
     * Leaves the six Strings null and missionState 0, so callers fill the fields through the
     * setters.
     */
    public MissionStoreSPParams() {
    }

    /**
     * Six of the seven parameters are Strings, so passing two of them in the wrong order still
     * compiles; the order follows the field order above.
     */
    public MissionStoreSPParams(String receiverId, String appName, String missionId, String missionName,
                                String missionUrl, int missionState, String appVersion) {
        this.receiverId = receiverId;
        this.appName = appName;
        this.missionId = missionId;
        this.missionName = missionName;
        this.missionUrl = missionUrl;
        this.missionState = missionState;
        this.appVersion = appVersion;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public String getMissionUrl() {
        return missionUrl;
    }

    public void setMissionUrl(String missionUrl) {
        this.missionUrl = missionUrl;
    }

    public int getMissionState() {
        return missionState;
    }

    public void setMissionState(int missionState) {
        this.missionState = missionState;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
