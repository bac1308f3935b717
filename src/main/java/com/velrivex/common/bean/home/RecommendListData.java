/*
 * Holds a recommended feed: header texts, a list of OpusListInfo, and an optional DynamicTabInfo
 * block with images, a button, users, and add and expire times.
 */
package com.velrivex.common.bean.home;

import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.bean.UserInfo;

import java.util.List;

/**
 * 手机首页推荐话题的列表
 * 手机首页 --我的关注，下滑的列表，--未关注用户，显示推荐话题
 */
public class RecommendListData {
    //我的关注文字
    public String title;
    /**
     * Typed as Object, so reading it needs a cast or a type check; its shape is not fixed here.
     */
    public Object assist_info;
    //tips提醒文字
    public String hint;
    public String time;
    public DynamicTabInfo trends;

    public List<OpusListInfo> list;

    public static class DynamicTabInfo {
        public int id;
        public int type;
        //广告主标题
        public String title;

        //广告主描述信息
        public String desc;

        //品牌方图片链接
        public List<String> images;
        //跳转协议
        public ButtonInfo button;

        public String browser;

        //广告主用户列表数据
        public List<UserInfo> users;

        //结束时间
        public int expire_time;

        //开始时间
        public int add_time;

        /**
         * Defaults to false.
         */
        public boolean isShow;

    }

}
