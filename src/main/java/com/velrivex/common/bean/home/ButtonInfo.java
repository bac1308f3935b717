/*
 * Holds a button's label, its protocol string and a display flag that defaults to false.
 */
package com.velrivex.common.bean.home;

/**
 * 公共的关于按钮的实体类
 */
public class ButtonInfo {

    public String text;
    //跳转协议
    public String protocol;

    public boolean display;
}
