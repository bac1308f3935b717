/*
 * Models one message record that inherits from BaseInfo. It adds nested extra data, a body with
 * content and image, and sender details. All fields are public and filled directly, and most
 * values, including ids, the read flag and the time, are kept as strings.
 */
package com.velrivex.common.bean.systemMsg;

import com.velrivex.common.bean.BaseInfo;

public class SystemMsgInfo extends BaseInfo{

    public String add_time;
    public String description;
    public String is_read;
    public ExtraData extra_data;
    public String button_text;
    public String notice_id;
    public String send_user_id;
    public String template;
    public String title;
    public String to_user_id;
    public String type;
    public String mainTitle;
    public int isSelect;

    public String thread_id;
    public UserInfo userinfo;



    /**
     * Nests a comment string with a Main that holds the content text and an image reference.
     */
    public static class ExtraData{
        public String comment;
        public Main main;

    }


    public static class Main {
        public String content;
        public String img;
    }

    public static class UserInfo {
        public String nickname;
        public String user_id;
        public String avatar;
    }
    /**
     * Starts at 0 on each new instance, and nothing in this class changes it.
     */
    public int visicheck = 0;
}
