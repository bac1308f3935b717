/*
 * One reply of a thread as public fields: ids, content and time, counts kept as strings, a first
 * image and an image list, action flags, the author, the user being replied to, and a nested
 * ReplyList. ReplyList holds further ThreadReplyInfo entries with an int more beside them, so
 * replies can nest as deep as the data goes.
 */
package com.velrivex.common.bean.circle;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.UserInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * One reply of a thread.
 */
public class ThreadReplyInfo extends BaseInfo {
    public String thread_id;
    public String post_id;
    public String quan_id;
    public String content;
    public String content_text;
    public String add_time;
    /**
     * The counts are Strings, so any arithmetic on them needs parsing first.
     */
    public String img_count;
    public String like_count;
    public String post_count;
    public Img first_img;
    public List<Img> img;
    public Actions actions;
    public UserInfo user_info;
    public ToPostInfo to_post_info;
    public ReplyList reply_list;

    public static class Actions extends BaseInfo {
        public int is_like;
        public int can_del;
    }

    public static class Img extends BaseInfo {
        public int width;
        public int height;
        public String l640;
        public String source;
    }

    public static class ToPostInfo extends BaseInfo {
        public UserInfo userinfo;
    }

    public static class ReplyList extends BaseInfo {
        public int more;
        public ArrayList<ThreadReplyInfo> data;
    }
}
