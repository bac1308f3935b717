/*
 * Describes one tab's fragment by its class plus an optional category id, title and layout type.
 * Three constructors fill one, two or four of these values. Fields that the chosen constructor
 * skips keep Java defaults: null for the strings and 0 for the layout type.
 */
package com.velrivex.common.bean.viewpagerbean;

/**
 * 反射加载的Fragment Bean
 */

public class ReflectFragmentBean {
    private Class<?> mFragmentClazz;
    private String mCategoryId;


    //分类标题
    private String mCategoryTitle;

    //分类布局类型
    private int mLayoutType;

    /**
     * Only the class is set, so getCategoryId and getCategoryTitle return null and getLayoutType
     * returns 0 until the setters are called.
     */
    public ReflectFragmentBean(Class<?> fragmentClazz) {
        mFragmentClazz = fragmentClazz;
    }

    /**
     * The tabId argument becomes the category id; the title stays null and the layout type stays
     * 0.
     */
    public ReflectFragmentBean(Class<?> fragmentClazz, String tabId) {
        mFragmentClazz = fragmentClazz;
        mCategoryId = tabId;
    }


    /**
     * Sets all four fields; a layoutType of 0 here cannot be told apart from one left unset by the
     * shorter constructors.
     */
    public ReflectFragmentBean(Class<?> fragmentClazz, String tabId, String title, int layoutType) {
        mFragmentClazz = fragmentClazz;
        mCategoryId = tabId;
        mCategoryTitle = title;
        mLayoutType = layoutType;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryTitle() {
        return mCategoryTitle;
    }

    public Class<?> getFragmentClazz() {
        return mFragmentClazz;
    }

    public int getLayoutType() {
        return mLayoutType;
    }

    /**
     * Each setter overwrites its field unchecked, so a holder built with a short constructor can
     * be completed later.
     */
    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public void setCategoryTitle(String categoryTitle) {
        mCategoryTitle = categoryTitle;
    }

    public void setFragmentClazz(Class<?> fragmentClazz) {
        mFragmentClazz = fragmentClazz;
    }

    public void setLayoutType(int layoutType) {
        mLayoutType = layoutType;
    }
}
