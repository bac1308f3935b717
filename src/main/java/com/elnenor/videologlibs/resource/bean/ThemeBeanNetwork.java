/*
 * Extends ThemeBean with a contents object whose filters list holds full FilterBean entries.
 */
package com.elnenor.videologlibs.resource.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 接口返回的主题：内容中带有主题所含的滤镜
 */
public class ThemeBeanNetwork extends ThemeBean {

    @SerializedName("contents")
    private Contents contents;

    public Contents getContents() {
        return contents;
    }

    public void setContents(Contents contents) {
        this.contents = contents;
    }

    /**
     * Contents is an object, not a list; a theme with no filters key leaves getFilters() null.
     */
    public static class Contents {
        @SerializedName("filters")
        private List<FilterBean> filters;

        public List<FilterBean> getFilters() {
            return filters;
        }

        public void setFilters(List<FilterBean> filters) {
            this.filters = filters;
        }
    }
}
