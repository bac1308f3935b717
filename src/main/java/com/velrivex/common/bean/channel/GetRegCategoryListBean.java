/*
 * Category picker payload with popup, title, description and button text and a list of selectable
 * categories.
 */
package com.velrivex.common.bean.channel;

import java.util.ArrayList;

public class GetRegCategoryListBean {

    public String popup_text;
    public String title_text;
    public String desc_text;
    public String button_text;
    public ArrayList<CateListBean> cate_list;

    public static class CateListBean {
        /**
         * Both flags start false on a new instance.
         */
        public boolean is_select = false;
        public boolean doAnim = false;

        public String id;
        public String title;
        public String desc;
        public String cover_img_url;
        public String bgcolor;
    }
}
