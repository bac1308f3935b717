/*
 * Carries one showcase item's goods, price, profit, description and link data in private fields.
 * Each field has a plain getter and setter that store and return the value unchanged, with no
 * checks or conversions. Ids mix types: article_id and user_id are int, while goods_id is a
 * String.
 */
package com.velrivex.common.bean.ta;

public class ShowcaseBean {

        /**
         * Int fields default to 0 and String fields to null until set, so an id that was never set
         * reads as 0 rather than failing.
         */
        private int article_id;
        /**
         * Price and profit are text, so any formatting in them is kept as is, and callers that
         * need to calculate with them must parse them first.
         */
        private String goods_price;
        private int user_id;
        private String profit;
        private String sale_desc;
        private String goods_id;
        private String goods_name;
        private int article_type_icon;
        private String goods_icon_url;
        private String profit_desc;
        private int goods_source;
        private String browse_desc;
        private String article_detail_uri;

        /**
         * Two link targets for the item, an H5 web address and a native route, both null until a
         * setter assigns them.
         */
        private String h5_url;
        private String native_url;

    public String getH5_url() {
        return h5_url;
    }

    public String getNative_url() {
        return native_url;
    }

    /**
     * These setters replace the stored link outright, and null is accepted and later returned by
     * the matching getter.
     */
    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public void setNative_url(String native_url) {
        this.native_url = native_url;
    }

    public int getArticle_id() {
        return article_id;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getProfit() {
        return profit;
    }

    public String getSale_desc() {
        return sale_desc;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public int getArticle_type_icon() {
        return article_type_icon;
    }

    public String getGoods_icon_url() {
        return goods_icon_url;
    }

    public String getProfit_desc() {
        return profit_desc;
    }

    public int getGoods_source() {
        return goods_source;
    }

    public String getBrowse_desc() {
        return browse_desc;
    }

    public String getArticle_detail_uri() {
        return article_detail_uri;
    }

    /**
     * Setters below store their argument as given, so negative or zero ids and empty strings are
     * kept without complaint.
     */
    public void setArticle_id(int article_id) {
        this.article_id = article_id;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public void setSale_desc(String sale_desc) {
        this.sale_desc = sale_desc;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setArticle_type_icon(int article_type_icon) {
        this.article_type_icon = article_type_icon;
    }

    public void setGoods_icon_url(String goods_icon_url) {
        this.goods_icon_url = goods_icon_url;
    }

    public void setProfit_desc(String profit_desc) {
        this.profit_desc = profit_desc;
    }

    public void setGoods_source(int goods_source) {
        this.goods_source = goods_source;
    }

    public void setBrowse_desc(String browse_desc) {
        this.browse_desc = browse_desc;
    }

    public void setArticle_detail_uri(String article_detail_uri) {
        this.article_detail_uri = article_detail_uri;
    }
}
