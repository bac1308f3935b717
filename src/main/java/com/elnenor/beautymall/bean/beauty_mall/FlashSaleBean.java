/*
 * Models one day's flash sale as two nested read-only levels, an int code with a DataBean of
 * titles, a status and a GoodsBean list. The classes have getters only, with no setters and no
 * constructors taking arguments, so ordinary code cannot fill these private fields. Unless
 * something writes them by reflection, they keep Java defaults.
 */
package com.elnenor.beautymall.bean.beauty_mall;

import java.util.List;

/**
 * 限时抢购一天的场次：日期标题、状态（1 抢购中，2 已结束，0 未开始）和抢购商品
 */
public class FlashSaleBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String todayTitle;
        private String tomorrowTitle;
        /**
         * A raw int; nothing here checks it against the listed values, so unknown numbers pass
         * through, and an unset status reads 0, the same as not started.
         */
        private int status;
        private List<GoodsBean> goodsList;

        public String getTodayTitle() {
            return todayTitle;
        }

        public String getTomorrowTitle() {
            return tomorrowTitle;
        }

        public int getStatus() {
            return status;
        }

        public List<GoodsBean> getGoodsList() {
            return goodsList;
        }
    }

    /**
     * GoodsBean is nested in FlashSaleBean, not in DataBean, so its name is
     * FlashSaleBean.GoodsBean; credit and stock are ints while price is a double.
     */
    public static class GoodsBean {
        private long goodsId;
        private String goodsName;
        private String pic;
        private double price;
        private int credit;
        private int stock;

        public long getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPic() {
            return pic;
        }

        public double getPrice() {
            return price;
        }

        public int getCredit() {
            return credit;
        }

        public int getStock() {
            return stock;
        }
    }
}
