/*
 * Holds a list of named theme entries, each with a description and a flag telling whether it is
 * the chosen one.
 */
package com.velrivex.common.bean.theme;

import com.velrivex.common.bean.BaseInfo;

import java.util.ArrayList;

public class ThemeInfo extends BaseInfo {
    /**
     * Null until assigned, since no default list is created.
     */
    public ArrayList<ThemeItem> list;

    public static class ThemeItem{
        public String name;
        public String desc;
        public boolean isChosen;//是否是选择的主题色
    }
}
