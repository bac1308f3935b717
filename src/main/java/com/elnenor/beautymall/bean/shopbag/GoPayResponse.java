/*
 * Holds a code, a success flag and one DataBean that gathers flags, amounts, an address, a coupon,
 * user details and a list of items. Every level is a plain holder with getters and setters and no
 * logic. Unset references therefore stay null, and unset numbers and flags stay zero or false.
 * Nothing ties code and success together, so a caller must read each on its own.
 */
package com.elnenor.beautymall.bean.shopbag;

import java.util.List;

public class GoPayResponse {
    private int code;
    private DataBean data;
    private boolean success;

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

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Number types are mixed here. realMoney, costWallet and costCredit are doubles, while
     * userCredit, userWallet and postageMoney are ints. Arithmetic across them promotes to double,
     * and storing a double result back into an int field needs an explicit cast that drops the
     * fraction.
     */
    public static class DataBean {
        private boolean haiTaoFlag;
        private boolean walletFlag;
        private boolean creditFlag;
        private double realMoney;
        private AddressBean address;
        private CouponBean coupon;
        /**
         * Stored apart from coupon, so this flag can be true while coupon is still null, or the
         * reverse; nothing here keeps the two in step.
         */
        private boolean haveCouponFlag;
        private int userCredit;
        private int userWallet;
        private UserInfoBean userInfo;
        /**
         * An int, so adding it to realMoney gives a double; for example, 10 plus 88.5 is 98.5.
         */
        private int postageMoney;
        private double costWallet;
        private double costCredit;
        /**
         * Null when unset, so a loop over it needs a null check first; an empty list would simply
         * yield no items.
         */
        private List<ItemListBean> itemList;

        public boolean isHaiTaoFlag() {
            return haiTaoFlag;
        }

        public void setHaiTaoFlag(boolean haiTaoFlag) {
            this.haiTaoFlag = haiTaoFlag;
        }

        public boolean isWalletFlag() {
            return walletFlag;
        }

        public void setWalletFlag(boolean walletFlag) {
            this.walletFlag = walletFlag;
        }

        public boolean isCreditFlag() {
            return creditFlag;
        }

        public void setCreditFlag(boolean creditFlag) {
            this.creditFlag = creditFlag;
        }

        public double getRealMoney() {
            return realMoney;
        }

        public void setRealMoney(double realMoney) {
            this.realMoney = realMoney;
        }

        /**
         * Null when unset, so reading any address field through it needs a check first.
         */
        public AddressBean getAddress() {
            return address;
        }

        public void setAddress(AddressBean address) {
            this.address = address;
        }

        public CouponBean getCoupon() {
            return coupon;
        }

        public void setCoupon(CouponBean coupon) {
            this.coupon = coupon;
        }

        public boolean isHaveCouponFlag() {
            return haveCouponFlag;
        }

        public void setHaveCouponFlag(boolean haveCouponFlag) {
            this.haveCouponFlag = haveCouponFlag;
        }

        public int getUserCredit() {
            return userCredit;
        }

        public void setUserCredit(int userCredit) {
            this.userCredit = userCredit;
        }

        public int getUserWallet() {
            return userWallet;
        }

        public void setUserWallet(int userWallet) {
            this.userWallet = userWallet;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public int getPostageMoney() {
            return postageMoney;
        }

        public void setPostageMoney(int postageMoney) {
            this.postageMoney = postageMoney;
        }

        public double getCostWallet() {
            return costWallet;
        }

        public void setCostWallet(double costWallet) {
            this.costWallet = costWallet;
        }

        public double getCostCredit() {
            return costCredit;
        }

        public void setCostCredit(double costCredit) {
            this.costCredit = costCredit;
        }

        public List<ItemListBean> getItemList() {
            return itemList;
        }

        public void setItemList(List<ItemListBean> itemList) {
            this.itemList = itemList;
        }

        /**
         * Its long id and seven String fields match in type DeliverUser's addressId and String
         * statics, so values can be copied across field by field without conversion.
         */
        public static class AddressBean {
            private String contactUser;
            private String contactPhone;
            private String address;
            private String provinceName;
            private String cityName;
            private String districtName;
            private String label;
            private long id;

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

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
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

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }

        /**
         * Carries only a long id, which reads 0 until set.
         */
        public static class CouponBean {
            private long id;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }

        /**
         * Holds only idCardNo as a String. It is null until set, and no format is checked here.
         */
        public static class UserInfoBean {
            private String idCardNo;

            public String getIdCardNo() {
                return idCardNo;
            }

            public void setIdCardNo(String idCardNo) {
                this.idCardNo = idCardNo;
            }
        }

        /**
         * Its fields line up in type with GoodsInShopBag. goodsId, skuId, goodsName, costMoney and
         * costCredit share names and types there, and goodsPic, num and spec have the same types
         * as goodsIconUrl, quantity and skuSpec.
         */
        public static class ItemListBean {
            private long goodsId;
            private long skuId;
            private String goodsName;
            private String goodsPic;
            private int num;
            /**
             * costMoney is a double but costCredit is an int. num times costCredit stays int
             * arithmetic, for example 3 times 150 gives 450. num times costMoney is computed in
             * double, so 3 times 19.9 may not equal 59.7 exactly.
             */
            private double costMoney;
            private int costCredit;
            private String spec;

            public long getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(long goodsId) {
                this.goodsId = goodsId;
            }

            public long getSkuId() {
                return skuId;
            }

            public void setSkuId(long skuId) {
                this.skuId = skuId;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getGoodsPic() {
                return goodsPic;
            }

            public void setGoodsPic(String goodsPic) {
                this.goodsPic = goodsPic;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public double getCostMoney() {
                return costMoney;
            }

            public void setCostMoney(double costMoney) {
                this.costMoney = costMoney;
            }

            public int getCostCredit() {
                return costCredit;
            }

            public void setCostCredit(int costCredit) {
                this.costCredit = costCredit;
            }

            /**
             * Returns null when unset, unlike GoodsInShopBag.getSkuSpec, which turns null into an
             * empty string.
             */
            public String getSpec() {
                return spec;
            }

            public void setSpec(String spec) {
                this.spec = spec;
            }
        }
    }
}
