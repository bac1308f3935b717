/*
 * Follow state as a code, a FollowStateDetailInfo detail and two UI texts.
 */
package com.velrivex.common.bean;

public class FollowStateBean {

    public String follow_state;
    public FollowStateDetailInfo follow_state_detail;
    public UiBean ui;

    public static class UiBean {

        public String text;
        public String text2;

    }
}
