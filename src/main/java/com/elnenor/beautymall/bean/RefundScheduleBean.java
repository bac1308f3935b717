/*
 * Holds one progress line as two public strings set by the constructor, with no checks.
 */
package com.elnenor.beautymall.bean;

/**
 * 退款进度时间线上的一条：进度说明和时间
 */
public class RefundScheduleBean {

    public String remark;
    public String time;

    public RefundScheduleBean(String remark, String time) {
        this.remark = remark;
        this.time = time;
    }
}
