/*
 * Holds an image url and an adverName as two plain strings, each null until its setter is called.
 */
package com.elnenor.beautymall.bean.homepage;

public class BannerBean {
    private String imageUrl;
    private String adverName;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAdverName() {
        return adverName;
    }

    public void setAdverName(String adverName) {
        this.adverName = adverName;
    }
}
