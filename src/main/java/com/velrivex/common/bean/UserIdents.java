package com.velrivex.common.bean;

/**
 * What marks a user: kol 1 for a featured creator, with the remark shown beside the name.
 */
public class UserIdents extends BaseInfo {
    public int kol;
    public String kol_remark;
}
