/*
 * A thread's detail page as public fields: the main thread with its id, top flag, content, post
 * count, image sources, action flags and share data, and the circle it belongs to with its id,
 * name and icon.
 */
package com.velrivex.common.bean.circle;

import com.velrivex.common.bean.BaseInfo;
import com.velrivex.common.bean.ShareInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * A thread's detail page.
 */
public class ThreadDetailBean extends BaseInfo {
    public MainThreadBean main_thread;
    public QuanInfo quan_info;

    public static class MainThreadBean extends BaseInfo {
        public String thread_id;
        public String is_top;
        public String content;
        public String post_count;
        public List<String> img_source;
        public MainActions actions;
        public ShareInfo share_detail;
    }

    /**
     * These flags are ints while is_top on the thread is a String, so the two kinds are checked
     * differently.
     */
    public static class MainActions extends BaseInfo {
        public int is_collect;
        public int can_top;
        public int post_permission;
    }

    public static class QuanInfo extends BaseInfo {
        public String quan_id;
        public String name;
        public String quan_icon;
    }
}
