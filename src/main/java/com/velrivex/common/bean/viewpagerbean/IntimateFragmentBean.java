/*
 * Bundles a fragment class, a link string and a sticky nested scroll layout so they can be passed
 * around together. The constructor sets all three, and each has a plain getter and setter.
 */
package com.velrivex.common.bean.viewpagerbean;

import com.velrivex.ctrls.StickyNestedScrollLayout;

public class IntimateFragmentBean {

    /**
     * Typed as Class<?>, so any class is accepted and nothing here checks that it is a fragment.
     */
    private Class<?> mFragmentClazz;
    private String link;
    /**
     * Holds the reference passed in, not a copy, so this holder shares that layout object with
     * whoever created it.
     */
    private StickyNestedScrollLayout mNestedScrollLayout;

    public IntimateFragmentBean(Class<?> fragmentClazz, String link,
                                StickyNestedScrollLayout nestedScrollLayout) {
        mFragmentClazz = fragmentClazz;
        this.link = link;
        mNestedScrollLayout = nestedScrollLayout;
    }

    public Class<?> getFragmentClazz() {
        return mFragmentClazz;
    }

    public String getLink() {
        return link;
    }

    public StickyNestedScrollLayout getNestedScrollLayout() {
        return mNestedScrollLayout;
    }

    public void setFragmentClazz(Class<?> fragmentClazz) {
        mFragmentClazz = fragmentClazz;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNestedScrollLayout(StickyNestedScrollLayout nestedScrollLayout) {
        mNestedScrollLayout = nestedScrollLayout;
    }
}
