/*
 * Holds the coupon list response: data carries three lists, one per coupon state. The unused page
 * reads availableList and the used page reads usedList. Each page shows its empty state when its
 * list is null or empty. The getters return the stored lists themselves, not copies, so a caller
 * that removes rows changes the list held here.
 */
package com.elnenor.datingwalletlib.coupon.javabean.response;

import java.util.List;

public class JBCoupons {
    /**
     * Null until set; the pages check it before reading any list.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each list stays null unless set, and the unused and used pages treat a null list like an
     * empty one.
     */
    public static class DataBean {
        private List<DataBean.InvalidListBean> invalidList;
        private List<DataBean.AvailableListBean> availableList;
        private List<DataBean.UsedListBean> usedList;

        /**
         * Read by the unused page, which hands it as is to its adapter together with the user id.
         */
        public List<DataBean.AvailableListBean> getAvailableList() {
            return availableList;
        }

        /**
         * Stores the given list as is; later changes to that list are seen through the getter.
         */
        public void setAvailableList(List<DataBean.AvailableListBean> availableList) {
            this.availableList = availableList;
        }

        /**
         * Read by the used page in the same way as the available list.
         */
        public List<DataBean.UsedListBean> getUsedList() {
            return usedList;
        }

        public void setUsedList(List<DataBean.UsedListBean> usedList) {
            this.usedList = usedList;
        }

        /**
         * Returns the stored invalid list itself, or null if none was set.
         */
        public List<DataBean.InvalidListBean> getInvalidList() {
            return invalidList;
        }

        public void setInvalidList(List<DataBean.InvalidListBean> invalidList) {
            this.invalidList = invalidList;
        }

        /**
         * Same fields as UsedListBean, but a separate type, so a list of one cannot be passed
         * where the other is expected.
         */
        public static class InvalidListBean {
            /**
             * Amounts are doubles; a field never set reads 0.0, and the int fields read 0.
             */
            private double denomination;
            private int couponType;
            private double amountLimit;
            private String couponName;
            /**
             * Kept as an unparsed string.
             */
            private String datetime;
            private String summary;
            /**
             * Invalid and used rows carry a couponDefineId as well as the instance id, which
             * available rows do not.
             */
            private int couponDefineId;
            private int couponInstanceId;

            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            /**
             * Returned exactly as stored; no date parsing happens in this class.
             */
            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public int getCouponDefineId() {
                return couponDefineId;
            }

            public void setCouponDefineId(int couponDefineId) {
                this.couponDefineId = couponDefineId;
            }

            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }
        }

        /**
         * Rows of the used page; the fields match InvalidListBean.
         */
        public static class UsedListBean {
            private double denomination;
            private int couponType;
            private double amountLimit;
            private String couponName;
            private String datetime;
            private String summary;
            private int couponDefineId;
            private int couponInstanceId;

            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public int getCouponDefineId() {
                return couponDefineId;
            }

            public void setCouponDefineId(int couponDefineId) {
                this.couponDefineId = couponDefineId;
            }

            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }
        }

        /**
         * Rows of the unused page; unlike the other two row types, it has canuse and leftDay and
         * no couponDefineId.
         */
        public static class AvailableListBean {
            private int canuse;
            private int couponType;
            private String couponName;
            /**
             * Whole days as an int; 0 when not set.
             */
            private int leftDay;
            private String datetime;
            private String summary;
            private double amountLimit;
            private double denomination;
            /**
             * The only id an available row carries; if never set, it reads 0 rather than null.
             */
            private int couponInstanceId;

            public int getCanuse() {
                return canuse;
            }

            public void setCanuse(int canuse) {
                this.canuse = canuse;
            }

            public int getCouponType() {
                return couponType;
            }

            public void setCouponType(int couponType) {
                this.couponType = couponType;
            }

            public String getCouponName() {
                return couponName;
            }

            public void setCouponName(String couponName) {
                this.couponName = couponName;
            }

            public int getLeftDay() {
                return leftDay;
            }

            public void setLeftDay(int leftDay) {
                this.leftDay = leftDay;
            }

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public String getSummary() {
                return summary;
            }

            public void setSummary(String summary) {
                this.summary = summary;
            }

            public double getAmountLimit() {
                return amountLimit;
            }

            public void setAmountLimit(double amountLimit) {
                this.amountLimit = amountLimit;
            }

            public double getDenomination() {
                return denomination;
            }

            public void setDenomination(double denomination) {
                this.denomination = denomination;
            }

            public int getCouponInstanceId() {
                return couponInstanceId;
            }

            public void setCouponInstanceId(int couponInstanceId) {
                this.couponInstanceId = couponInstanceId;
            }
        }
    }
}
