package com.velrivex.common.bean;

/**
 * The follow state between the viewer and a user, with its texts.
 */
public class FollowStateDetailInfo extends BaseInfo {
    public String state;
    public String state_text;
    public String destate;
    public String destate_text;
}
