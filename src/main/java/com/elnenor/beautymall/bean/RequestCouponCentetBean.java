/*
 * Holds request values as six Strings, among them page number and size, a timestamp and a sign.
 * They are filled either by the all-arguments constructor or field by field through setters.
 * Numbers such as page 1 are kept as text like "1", so no parsing or range checks happen here.
 */
package com.elnenor.beautymall.bean;

public class RequestCouponCentetBean {
    private String userId;
    private String appSource;
    private String pageNum;
    private String pageSize;
    private String timestamp;
    private String sign;

    public RequestCouponCentetBean() {
    }

    /**
     * Arguments are stored in order with no validation; swapping pageNum and pageSize still
     * compiles, since both are Strings.
     */
    public RequestCouponCentetBean(String userId, String appSource, String pageNum, String pageSize, String timestamp, String sign) {
        this.userId = userId;
        this.appSource = appSource;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppSource() {
        return appSource;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
