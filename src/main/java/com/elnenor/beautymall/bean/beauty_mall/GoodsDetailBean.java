/*
 * Holds one goods detail as a tree of mutable objects: an int code and a DataBean holding an
 * ActivityInfoBean, with activity status, prices and two countdowns, and a GoodsBean. The
 * GoodsBean has display fields and a list of GoodsSkusBean, each of which holds a GoodsStockBean.
 * Every class only stores and returns values; nothing computes a price, picks a sku or checks
 * stock. Readers walk getData, getGoods, getGoodsSkus and then getGoodsStock, and any level left
 * unset is null, so each step needs its own null check.
 */
package com.elnenor.beautymall.bean.beauty_mall;

import java.util.List;

public class GoodsDetailBean {
    /**
     * Null until setData; code and data are stored independently, so data may be present or absent
     * whatever the code says.
     */
    private DataBean data;
    private int code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public static class DataBean {
        /**
         * activityInfo and goods are separate; either can be null while the other is set.
         */
        private ActivityInfoBean activityInfo;
        private GoodsBean goods;

        public ActivityInfoBean getActivityInfo() {
            return activityInfo;
        }

        public void setActivityInfo(ActivityInfoBean activityInfo) {
            this.activityInfo = activityInfo;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public void setGoods(GoodsBean goods) {
            this.goods = goods;
        }

        public static class ActivityInfoBean {
            /**
             * A raw int; no status values are defined here, and unset it reads 0.
             */
            private int activityStatus;
            /**
             * activityMoney and activityCredit are ints here, while GoodsSkusBean keeps
             * activityMoney as a double, so a fractional value such as 9.9 cannot be held in this
             * field.
             */
            private int activityMoney;
            private int activityCredit;
            /**
             * The countdowns are longs, unlike CountDownBean's ints, so longer spans fit: 30 days
             * is 2592000000 ms, which fits here but not in an int.
             */
            private long startCountdownMs;
            private long endCountdownMs;

            public int getActivityStatus() {
                return activityStatus;
            }

            public void setActivityStatus(int activityStatus) {
                this.activityStatus = activityStatus;
            }

            public int getActivityMoney() {
                return activityMoney;
            }

            public void setActivityMoney(int activityMoney) {
                this.activityMoney = activityMoney;
            }

            public int getActivityCredit() {
                return activityCredit;
            }

            public void setActivityCredit(int activityCredit) {
                this.activityCredit = activityCredit;
            }

            public long getStartCountdownMs() {
                return startCountdownMs;
            }

            public void setStartCountdownMs(long startCountdownMs) {
                this.startCountdownMs = startCountdownMs;
            }

            public long getEndCountdownMs() {
                return endCountdownMs;
            }

            public void setEndCountdownMs(long endCountdownMs) {
                this.endCountdownMs = endCountdownMs;
            }
        }

        public static class GoodsBean {
            private int costType;
            /**
             * showCredit is a String while showMoney is a double, so the credit figure needs
             * parsing before any arithmetic.
             */
            private String showCredit;
            private String name;
            private String shareText;
            private String shareUrl;
            /**
             * Defaults to false when unset; following the boolean getter convention, its getter is
             * isImmediately.
             */
            private boolean immediately;
            /**
             * costOnlyMoney also appears on each sku as an int; nothing keeps the goods value and
             * the sku values in step.
             */
            private int costOnlyMoney;
            /**
             * The same list reference that getGoodsSkus returns; null when unset, and kept in
             * stored order, since nothing sorts it.
             */
            private List<GoodsSkusBean> goodsSkus;
            private String goodsIconUrl;
            /**
             * id is a long, while GoodsStockBean's skuId is an int.
             */
            private long id;
            private int status;
            private int salesVolume;
            private double showMoney;

            public int getCostType() {
                return costType;
            }

            public void setCostType(int costType) {
                this.costType = costType;
            }

            public String getShowCredit() {
                return showCredit;
            }

            public void setShowCredit(String showCredit) {
                this.showCredit = showCredit;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getShareText() {
                return shareText;
            }

            public void setShareText(String shareText) {
                this.shareText = shareText;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public boolean isImmediately() {
                return immediately;
            }

            public void setImmediately(boolean immediately) {
                this.immediately = immediately;
            }

            public int getCostOnlyMoney() {
                return costOnlyMoney;
            }

            public void setCostOnlyMoney(int costOnlyMoney) {
                this.costOnlyMoney = costOnlyMoney;
            }

            public List<GoodsSkusBean> getGoodsSkus() {
                return goodsSkus;
            }

            public void setGoodsSkus(List<GoodsSkusBean> goodsSkus) {
                this.goodsSkus = goodsSkus;
            }

            public String getGoodsIconUrl() {
                return goodsIconUrl;
            }

            public void setGoodsIconUrl(String goodsIconUrl) {
                this.goodsIconUrl = goodsIconUrl;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getSalesVolume() {
                return salesVolume;
            }

            public void setSalesVolume(int salesVolume) {
                this.salesVolume = salesVolume;
            }

            public double getShowMoney() {
                return showMoney;
            }

            public void setShowMoney(double showMoney) {
                this.showMoney = showMoney;
            }

            /**
             * One purchasable variant holding spec text, normal prices, activity prices and a
             * stock object; the normal and activity prices sit side by side, and nothing here
             * chooses between them.
             */
            public static class GoodsSkusBean {
                private int costOnlyMoney;
                private String spec;
                private double marketPrice;
                private int costType;
                /**
                 * Null until setGoodsStock, so getGoodsStock().getStockNumber() throws
                 * NullPointerException for a sku without stock data.
                 */
                private GoodsStockBean goodsStock;
                /**
                 * costCredit and activityCredit are ints while costMoney and activityMoney are
                 * doubles, so money amounts such as 19.9 fit but credit amounts are whole numbers
                 * only.
                 */
                private int costCredit;
                private int activityCredit;
                private double costMoney;
                private double activityMoney;

                public int getCostOnlyMoney() {
                    return costOnlyMoney;
                }

                public void setCostOnlyMoney(int costOnlyMoney) {
                    this.costOnlyMoney = costOnlyMoney;
                }

                public String getSpec() {
                    return spec;
                }

                public void setSpec(String spec) {
                    this.spec = spec;
                }

                public double getMarketPrice() {
                    return marketPrice;
                }

                public void setMarketPrice(double marketPrice) {
                    this.marketPrice = marketPrice;
                }

                public int getCostType() {
                    return costType;
                }

                public void setCostType(int costType) {
                    this.costType = costType;
                }

                public GoodsStockBean getGoodsStock() {
                    return goodsStock;
                }

                public void setGoodsStock(GoodsStockBean goodsStock) {
                    this.goodsStock = goodsStock;
                }

                public int getCostCredit() {
                    return costCredit;
                }

                public void setCostCredit(int costCredit) {
                    this.costCredit = costCredit;
                }

                public int getActivityCredit() {
                    return activityCredit;
                }

                public void setActivityCredit(int activityCredit) {
                    this.activityCredit = activityCredit;
                }

                public double getCostMoney() {
                    return costMoney;
                }

                public void setCostMoney(double costMoney) {
                    this.costMoney = costMoney;
                }

                public double getActivityMoney() {
                    return activityMoney;
                }

                public void setActivityMoney(double activityMoney) {
                    this.activityMoney = activityMoney;
                }

                public static class GoodsStockBean {
                    /**
                     * A boxed Integer, so unlike stockNumber it can be null; unboxing a null, as
                     * in int n = getActivityStock(), throws NullPointerException, so test for null
                     * first.
                     */
                    private Integer activityStock;
                    /**
                     * Primitive, so an unset stock reads 0 rather than null, and that 0 cannot be
                     * told apart from a missing value.
                     */
                    private int stockNumber;
                    /**
                     * skuId is an int here while RefundGoodsListBean's skuId is a long, so a value
                     * above 2147483647 cannot be held in this field.
                     */
                    private int skuId;

                    public Integer getActivityStock() {
                        return activityStock;
                    }

                    public void setActivityStock(Integer activityStock) {
                        this.activityStock = activityStock;
                    }

                    public int getStockNumber() {
                        return stockNumber;
                    }

                    public void setStockNumber(int stockNumber) {
                        this.stockNumber = stockNumber;
                    }

                    public int getSkuId() {
                        return skuId;
                    }

                    public void setSkuId(int skuId) {
                        this.skuId = skuId;
                    }
                }
            }
        }
    }
}
