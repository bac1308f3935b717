/*
 * Models an unpaid order's detail: the outer bean holds an int code and a DataBean with status,
 * fee, remaining time, two nested pay-type maps, an address and a list of goods lines.
 * OrderItemBean is declared directly in OrderDetailUnpaid rather than inside DataBean, so it is
 * referenced as OrderDetailUnpaid.OrderItemBean. Most DataBean fields have getter and setter
 * pairs; orderItemList and every OrderItemBean field have getters only.
 */
package com.elnenor.beautymall.bean.myorder;

import java.util.List;

import java.util.HashMap;

public class OrderDetailUnpaid {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int status;
        /**
         * totalLogisticsFee and realMoney are ints here, whereas MyOrder and RepayBean store
         * realMoney as a double; an int cannot hold a fraction like 12.5.
         */
        private int totalLogisticsFee;
        /**
         * Plain int; this class applies no unit or countdown logic to it.
         */
        private int remainTime;
        /**
         * Three-level map read as get(a).get(b).get(c); a get on a missing key returns null, so a
         * chained lookup needs a null check at each step or the next get throws
         * NullPointerException.
         */
        private HashMap<String, HashMap<String, HashMap<String, String>>> newFullPayTypes;
        /**
         * Same shape as newFullPayTypes; the two maps are stored independently and never merged
         * here.
         */
        private HashMap<String, HashMap<String, HashMap<String, String>>> payTypes;
        private AddressBean address;
        private List<OrderItemBean> orderItemList;

        /**
         * Getter with no matching setter; the list is returned by reference.
         */
        public List<OrderItemBean> getOrderItemList() {
            return orderItemList;
        }
        private long id;
        private int realMoney;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTotalLogisticsFee() {
            return totalLogisticsFee;
        }

        public void setTotalLogisticsFee(int totalLogisticsFee) {
            this.totalLogisticsFee = totalLogisticsFee;
        }

        public int getRemainTime() {
            return remainTime;
        }

        public void setRemainTime(int remainTime) {
            this.remainTime = remainTime;
        }

        public HashMap<String, HashMap<String, HashMap<String, String>>> getNewFullPayTypes() {
            return newFullPayTypes;
        }

        public void setNewFullPayTypes(HashMap<String, HashMap<String, HashMap<String, String>>> newFullPayTypes) {
            this.newFullPayTypes = newFullPayTypes;
        }

        public HashMap<String, HashMap<String, HashMap<String, String>>> getPayTypes() {
            return payTypes;
        }

        public void setPayTypes(HashMap<String, HashMap<String, HashMap<String, String>>> payTypes) {
            this.payTypes = payTypes;
        }

        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getRealMoney() {
            return realMoney;
        }

        public void setRealMoney(int realMoney) {
            this.realMoney = realMoney;
        }

        /**
         * Address parts are separate strings, and nothing here joins province, city, district and
         * address into one line, so a display string is concatenated by the caller with its own
         * separators.
         */
        public static class AddressBean {
            private long id;
            private String contactUser;
            private String contactPhone;
            private String provinceName;
            private String cityName;
            private String districtName;
            private String address;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getContactUser() {
                return contactUser;
            }

            public void setContactUser(String contactUser) {
                this.contactUser = contactUser;
            }

            public String getContactPhone() {
                return contactPhone;
            }

            public void setContactPhone(String contactPhone) {
                this.contactPhone = contactPhone;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getDistrictName() {
                return districtName;
            }

            public void setDistrictName(String districtName) {
                this.districtName = districtName;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }

    /**
     * distributorUserId is an int here while OrderDetailBean stores it as a long; an id above
     * 2147483647 fits only the long form.
     */
    public static class OrderItemBean {
        private long goodsId;
        private String goodsName;
        private String pic;
        private int num;
        /**
         * costMoney is a double, unlike the int money fields of DataBean.
         */
        private double costMoney;
        private int distributorUserId;

        public long getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPic() {
            return pic;
        }

        public int getNum() {
            return num;
        }

        public double getCostMoney() {
            return costMoney;
        }

        public int getDistributorUserId() {
            return distributorUserId;
        }
    }
}
