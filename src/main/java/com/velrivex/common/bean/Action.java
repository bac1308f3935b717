package com.velrivex.common.bean;

/**
 * What the viewer may do with a comment: del "1" when it may be deleted.
 */
public class Action extends BaseInfo {
    public String del;
    public String is_del;
    public int is_like;
}
