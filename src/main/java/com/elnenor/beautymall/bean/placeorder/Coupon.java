/*
 * Holds one coupon's data and defines its natural order: compareTo ranks a coupon with a larger
 * canuse value first and, when canuse is equal, the one with the larger denomination. Sorting a
 * list with Collections.sort or List.sort therefore puts those coupons at the front. Only canuse
 * and denomination are compared, so two coupons equal on both compare as 0 even when their ids
 * differ, and a TreeSet of coupons keeps only one of them.
 */
package com.elnenor.beautymall.bean.placeorder;

public class Coupon implements Comparable<Coupon> {
    private double amountLimit;
    /**
     * datetime is kept as a raw String and never parsed here.
     */
    private String datetime;
    private int canuse;
    private long couponDefineId;
    private String couponName;
    private int couponType;
    private double denomination;
    private int leftDay;
    private int leftNum;
    private String receiveCondition;
    private int receiveStatus;
    private int receiveType;
    private int status;
    private String summary;
    /**
     * couponInstanceId and couponDefineId are separate longs, and neither takes part in compareTo.
     */
    private long couponInstanceId;

    public double getAmountLimit() {
        return amountLimit;
    }

    public void setAmountLimit(double amountLimit) {
        this.amountLimit = amountLimit;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getCanuse() {
        return canuse;
    }

    public void setCanuse(int canuse) {
        this.canuse = canuse;
    }

    public long getCouponDefineId() {
        return couponDefineId;
    }

    public void setCouponDefineId(long couponDefineId) {
        this.couponDefineId = couponDefineId;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public double getDenomination() {
        return denomination;
    }

    public void setDenomination(double denomination) {
        this.denomination = denomination;
    }

    public int getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(int leftDay) {
        this.leftDay = leftDay;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    public String getReceiveCondition() {
        return receiveCondition;
    }

    public void setReceiveCondition(String receiveCondition) {
        this.receiveCondition = receiveCondition;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public int getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(int receiveType) {
        this.receiveType = receiveType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public long getCouponInstanceId() {
        return couponInstanceId;
    }

    public void setCouponInstanceId(long couponInstanceId) {
        this.couponInstanceId = couponInstanceId;
    }

    /** 可用的排在前面，同样可用时面额大的在前 */
    @Override
    public int compareTo(Coupon other) {
        // canuse decides the order only when the two values differ; equal canuse falls through to
        // denomination.
        if (canuse != other.canuse) {
            // Subtracting this from other gives descending order, e.g. this.canuse 1 and
            // other.canuse 0 yields -1, so this coupon sorts first.
            return other.canuse - canuse;
        }
        // Swapping the arguments to Double.compare gives descending denomination, e.g. 50.0
        // against 20.0 returns a negative value, so the 50 coupon comes first; Double.compare also
        // orders NaN consistently, unlike a plain less-than test.
        return Double.compare(other.denomination, denomination);
    }
}
