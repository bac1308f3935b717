package com.elnenor.socialitylib.bean.chatmodel;

import java.io.Serializable;

/**
 * One page of the chat's gift list.
 */
public class IMChatGiftsModel implements Serializable {
    /** The name of this group of gifts. */
    public String title;
    /** The gifts of the group. */
    public java.util.ArrayList<GiftDetail> list;
    public static class GiftDetail implements Serializable {
        public String id;
        public String title;
        public String price;
        public String cover_img_url;
        public String zip_url;
        public String theme;
        public String desc;
        public String scene;
    }
}
