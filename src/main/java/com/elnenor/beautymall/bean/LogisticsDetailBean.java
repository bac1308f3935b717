/*
 * Holds one timeline line as two public strings set by the constructor, with no checks.
 */
package com.elnenor.beautymall.bean;

/**
 * 物流详情（或海淘审核）时间线上的一条：地点说明和时间
 */
public class LogisticsDetailBean {

    public String adress;
    public String time;

    public LogisticsDetailBean(String adress, String time) {
        this.adress = adress;
        this.time = time;
    }
}
