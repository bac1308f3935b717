/*
 * A collected item with its ids, title, origin and a 145 url, plus pictures reached through
 * custom_data, then img_info, then data. Each picture offers a size145 and a size440 url, and any
 * link of that chain may be null.
 */
package com.velrivex.common.bean.mine;

import com.velrivex.common.bean.BaseInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A collected thread or work.
 */
public class CollectionThreadInfo extends BaseInfo {
    public String thread_id;
    public String follow_id;
    public String title;
    public String come_from;
    public String url_145;
    public CustomData custom_data;

    public static class CustomData extends BaseInfo {
        public ImgInfo img_info;
    }

    public static class ImgInfo extends BaseInfo {
        public List<Img> data;
    }

    public static class Img extends BaseInfo {
        public Size size145;
        public Size size440;
    }

    public static class Size extends BaseInfo {
        public String url;
    }
}
