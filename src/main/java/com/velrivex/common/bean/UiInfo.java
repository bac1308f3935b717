package com.velrivex.common.bean;

/**
 * How a work is labelled in the list.
 */
public class UiInfo extends BaseInfo {
    public String text;
}
