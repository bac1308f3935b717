package com.velrivex.common.smiley.data;

/**
 * One emoji of the emoji panel: code is how it is written in a text (e.g. "[微笑]"), text the
 * same to insert, name its name, resId its picture.
 */
public class SmileyItem {
    public String code;
    public String text;
    public String name;
    public int resId;
}
