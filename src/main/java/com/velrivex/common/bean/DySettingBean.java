package com.velrivex.common.bean;

/**
 * The privacy setting of the follow feed: val 1 hides the user's actions.
 */
public class DySettingBean extends BaseInfo {
    private int val;

    public int getVal() {
        return val;
    }

    public void setVal(int val) {
        this.val = val;
    }
}
