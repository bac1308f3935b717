package com.velrivex.common.bean;

/**
 * One picture of a work: its urls (the source, the list size and the 640 wide one) and its size.
 */
public class ImgBean extends BaseInfo {
    public String source;
    public String url;
    public String url_640;
    public int width;
    public int height;
}
