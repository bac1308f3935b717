/*
 * Bundles a list fragment class with the theme id, user info and zone type it is shown for. The
 * single constructor sets all four, and plain getters and setters expose them unchanged.
 */
package com.velrivex.common.bean.viewpagerbean;

import com.velrivex.common.bean.UserInfo;

public class ZoneOpusListFragmentBean {
    private Class<?> mOpusListFragment;
    private String mThemeId;
    /**
     * Keeps the caller's UserInfo reference, so later changes to that object show through
     * getUserInfo.
     */
    private UserInfo mUserInfo;
    /**
     * Int code passed in by the caller; nothing here limits its range, and setZoneType can replace
     * it at any time.
     */
    private int mZoneType;

    public ZoneOpusListFragmentBean(Class<?> opusListFragment, String themeId, UserInfo userInfo, int zoneType) {
        mOpusListFragment = opusListFragment;
        mThemeId = themeId;
        mUserInfo = userInfo;
        mZoneType = zoneType;
    }

    public Class<?> getOpusListFragment() {
        return mOpusListFragment;
    }

    public String getThemeId() {
        return mThemeId;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public int getZoneType() {
        return mZoneType;
    }

    public void setOpusListFragment(Class<?> opusListFragment) {
        mOpusListFragment = opusListFragment;
    }

    public void setThemeId(String themeId) {
        mThemeId = themeId;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    public void setZoneType(int zoneType) {
        mZoneType = zoneType;
    }
}
