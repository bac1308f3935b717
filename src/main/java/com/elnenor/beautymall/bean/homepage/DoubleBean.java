/*
 * Holds an image url and a name as two plain strings, each null until its setter is called.
 */
package com.elnenor.beautymall.bean.homepage;

public class DoubleBean {
    private String imageUrl;
    private String name;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
