/*
 * Holds an iamgeUrl and a name as two plain strings, each null until its setter is called.
 */
package com.elnenor.beautymall.bean.homepage;

public class ProjectBean {
    private String iamgeUrl;
    private String name;

    public String getIamgeUrl() {
        return iamgeUrl;
    }

    public void setIamgeUrl(String iamgeUrl) {
        this.iamgeUrl = iamgeUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
