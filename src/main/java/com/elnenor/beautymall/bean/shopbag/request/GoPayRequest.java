/*
 * Holds the data of a pay request as a mutable bean: the paying user, a timestamp and sign, the
 * goods packed into one string, two int flags and an order source code. It is filled through one
 * of three constructors or through setters, and read back through getters. The nested Goods type
 * holds one line item (sku id, goods id, name, picture, count) and renders it as text in its own
 * toString.
 */
package com.elnenor.beautymall.bean.shopbag.request;

public class GoPayRequest {

    private String userId;
    private String timestamp;
    private String sign;
    /**
     * Goods arrive already packed into a single string; this class neither parses nor checks its
     * content.
     */
    private String goodsEntityMap;
    /**
     * Held as an int, not a boolean; the two-argument and no-argument constructors leave it and
     * creditFlag at 0.
     */
    private int walletFlag; //钱包
    private int creditFlag; // 是否使用积分
    private String orderSourceCode;

    /**
     * Sets only the user and goods; timestamp, sign and orderSourceCode stay null and both flags
     * stay 0.
     */
    public GoPayRequest(String userId, String goodsEntityMap) {
        this.userId = userId;
        this.goodsEntityMap = goodsEntityMap;
    }

    public GoPayRequest(String userId, String timestamp, String sign, String goodsEntityMap, int walletFlag, int creditFlag, String orderSourceCode) {
        this.userId = userId;
        this.timestamp = timestamp;
        this.sign = sign;
        this.goodsEntityMap = goodsEntityMap;
        this.walletFlag = walletFlag;
        this.creditFlag = creditFlag;
        this.orderSourceCode = orderSourceCode;
    }

    public int getCreditFlag() {
        return creditFlag;
    }

    public GoPayRequest() {
    }

    public String getGoodsEntityMap() {
        return goodsEntityMap;
    }

    /**
     * Nothing here checks that skuId and goodsId agree or that num is positive.
     */
    public static class Goods {
        private long skuId;
        private long goodsId;
        private String goodsName;
        private int num;
        private String goodsPic;

        /**
         * Takes goodsPic before num, unlike the field order, so positional callers must follow
         * this signature.
         */
        public Goods(long skuId, long goodsId, String goodsName, String goodsPic, int num) {
            this.skuId = skuId;
            this.goodsId = goodsId;
            this.goodsName = goodsName;
            this.goodsPic = goodsPic;
            this.num = num;
        }

        public Goods() {
        }

        public long getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsPic() {
            return goodsPic;
        }

        public int getNum() {
            return num;
        }

        public long getSkuId() {
            return skuId;
        }

        public void setGoodsId(long goodsId) {
            this.goodsId = goodsId;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public void setGoodsPic(String goodsPic) {
            this.goodsPic = goodsPic;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public void setSkuId(long skuId) {
            this.skuId = skuId;
        }

        /**
         * Writes goodsId, goodsName, goodsPic, num and skuId in that order, each quoted name
         * followed by '='; string values are wrapped in quotes as they are, so a null name prints
         * as "null" in quotes.
         */
        @Override
        public String toString() {
            return "{" +
                    "\"goodsId\"=" + goodsId +
                    ",\"goodsName\"=\"" + goodsName + "\"" +
                    ",\"goodsPic\"=\"" + goodsPic + "\"" +
                    ",\"num\"=" + num +
                    ",\"skuId\"=" + skuId +
                    '}';
        }
    }


    public int getWalletFlag() {
        return walletFlag;
    }

    public String getOrderSourceCode() {
        return orderSourceCode;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreditFlag(int creditFlag) {
        this.creditFlag = creditFlag;
    }

    public void setGoodsEntityMap(String goodsEntityMap) {
        this.goodsEntityMap = goodsEntityMap;
    }

    public void setOrderSourceCode(String orderSourceCode) {
        this.orderSourceCode = orderSourceCode;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWalletFlag(int walletFlag) {
        this.walletFlag = walletFlag;
    }

    /**
     * Includes user, timestamp, sign and the goods string, but leaves out both flags and
     * orderSourceCode.
     */
    @Override
    public String toString() {
        return "GoPayRequest{" +
                "userId=" + userId +
                ", timestamp='" + timestamp + '\'' +
                ", sign='" + sign + '\'' +
                ", goodsEntityMap='" + goodsEntityMap + '\'' +
                '}';
    }
}
