/*
 * Holds one result as a plain mutable object. The outer level has an integer code, a success flag,
 * an untyped error and one nested DataBean record made of string, numeric and untyped Object
 * fields. Every accessor reads or writes exactly one field, with no checks and no derived values,
 * so any field never set keeps its Java default of 0, false or null. Callers fill it through the
 * setters, then read getData() and check it for null before reading item fields.
 */
package com.elnenor.beautymall.goods.bean;

public class GoodsLinkResultBean {

    /**
     * Left at 0 until setCode is called. No range is checked, and nothing ties it to the success
     * flag, so a caller reading both must decide which one governs.
     */
    private int code;
    /**
     * Null until setData runs. getData hands back this same reference, so changes made through it
     * are visible to every holder of this result.
     */
    private DataBean data;
    /**
     * Typed Object, so any runtime type or null can sit here. A reader must test the type with
     * instanceof before casting.
     */
    private Object error;
    /**
     * Read through isSuccess, which JavaBean introspection maps to the property name "success"; it
     * defaults to false.
     */
    private boolean success;
    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public Object getError() {
        return error;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(Object error) {
        this.error = error;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested, so an instance keeps no reference to an outer result and can be built on its
     * own. Outside code names it GoodsLinkResultBean.DataBean, which keeps it apart from the other
     * DataBean classes in this package.
     */
    public static class DataBean {
        private String catLeafName;
        private String catName;
        private String ddxContent;
        private String ddxNativeUrl;
        /**
         * Held as a long, so values beyond the int range fit. An unset value reads as 0, which
         * cannot be told apart from a stored 0.
         */
        private long ddxNumIid;
        private String ddxPicUrl;
        /**
         * This price is typed Object, while reservePrice and zkFinalPrice are Strings, so
         * arithmetic on any of them needs a type check or parse first; a string such as "19.90"
         * must go through Double.parseDouble.
         */
        private Object ddxPrice;
        private String ddxThumbPicUrl;
        private String ddxTitle;
        private String ddxUrl;
        private Object freeShipment;
        /**
         * Both timestamps are raw longs with no unit enforced, and both read 0 when never set.
         */
        private long gmtCreated;
        private long gmtModified;
        /**
         * These fields begin with a single lowercase letter, so their getters are getHGoodRate,
         * getHPayRate30 and getIRfdRate. java.beans introspection leaves a name whose first two
         * letters are capitals unchanged, giving properties "HGoodRate", "HPayRate30" and
         * "IRfdRate", which differ from the field names used by field-based mapping.
         */
        private Object hGoodRate;
        private Object hPayRate30;
        private Object iRfdRate;
        private int id;
        /**
         * getIsPrepay yields the bean property "isPrepay", which matches the field name, because
         * the type is Object and not boolean.
         */
        private Object isPrepay;
        private String itemUrl;
        private String materialLibType;
        private String nick;
        private String pictUrl;
        private String provcity;
        private Object ratesum;
        private String reservePrice;
        /**
         * sellerId is a long while id is an int, so comparing the two widens id to long.
         */
        private long sellerId;
        private Object shopDsr;
        /**
         * Typed Object, so a collection or a single value could be stored here; callers must check
         * the runtime type before iterating.
         */
        private Object smallImages;
        private String title;
        private String tkl;
        private Object userType;
        private int volume;
        /**
         * Both this field and reservePrice are Strings, so comparing them as text puts "9.9" after
         * "10.0"; convert them to numbers before sorting or summing.
         */
        private String zkFinalPrice;

        public String getCatLeafName() {
            return catLeafName;
        }

        public String getCatName() {
            return catName;
        }

        public String getDdxContent() {
            return ddxContent;
        }

        public String getDdxNativeUrl() {
            return ddxNativeUrl;
        }

        public long getDdxNumIid() {
            return ddxNumIid;
        }

        public String getDdxPicUrl() {
            return ddxPicUrl;
        }

        public Object getDdxPrice() {
            return ddxPrice;
        }

        public String getDdxThumbPicUrl() {
            return ddxThumbPicUrl;
        }

        public String getDdxTitle() {
            return ddxTitle;
        }

        public String getDdxUrl() {
            return ddxUrl;
        }

        public Object getFreeShipment() {
            return freeShipment;
        }

        public long getGmtCreated() {
            return gmtCreated;
        }

        public long getGmtModified() {
            return gmtModified;
        }

        public Object getHGoodRate() {
            return hGoodRate;
        }

        public Object getHPayRate30() {
            return hPayRate30;
        }

        public Object getIRfdRate() {
            return iRfdRate;
        }

        public int getId() {
            return id;
        }

        public Object getIsPrepay() {
            return isPrepay;
        }

        public String getItemUrl() {
            return itemUrl;
        }

        public String getMaterialLibType() {
            return materialLibType;
        }

        public String getNick() {
            return nick;
        }

        public String getPictUrl() {
            return pictUrl;
        }

        public String getProvcity() {
            return provcity;
        }

        public Object getRatesum() {
            return ratesum;
        }

        public String getReservePrice() {
            return reservePrice;
        }

        public long getSellerId() {
            return sellerId;
        }

        public Object getShopDsr() {
            return shopDsr;
        }

        public Object getSmallImages() {
            return smallImages;
        }

        public String getTitle() {
            return title;
        }

        public String getTkl() {
            return tkl;
        }

        public Object getUserType() {
            return userType;
        }

        public int getVolume() {
            return volume;
        }

        public String getZkFinalPrice() {
            return zkFinalPrice;
        }

        public void setCatLeafName(String catLeafName) {
            this.catLeafName = catLeafName;
        }

        public void setCatName(String catName) {
            this.catName = catName;
        }

        public void setDdxContent(String ddxContent) {
            this.ddxContent = ddxContent;
        }

        public void setDdxNativeUrl(String ddxNativeUrl) {
            this.ddxNativeUrl = ddxNativeUrl;
        }

        public void setDdxNumIid(long ddxNumIid) {
            this.ddxNumIid = ddxNumIid;
        }

        public void setDdxPicUrl(String ddxPicUrl) {
            this.ddxPicUrl = ddxPicUrl;
        }

        public void setDdxPrice(Object ddxPrice) {
            this.ddxPrice = ddxPrice;
        }

        public void setDdxThumbPicUrl(String ddxThumbPicUrl) {
            this.ddxThumbPicUrl = ddxThumbPicUrl;
        }

        public void setDdxTitle(String ddxTitle) {
            this.ddxTitle = ddxTitle;
        }

        public void setDdxUrl(String ddxUrl) {
            this.ddxUrl = ddxUrl;
        }

        public void setFreeShipment(Object freeShipment) {
            this.freeShipment = freeShipment;
        }

        public void setGmtCreated(long gmtCreated) {
            this.gmtCreated = gmtCreated;
        }

        public void setGmtModified(long gmtModified) {
            this.gmtModified = gmtModified;
        }

        /**
         * The setter name mirrors getHGoodRate, so introspection pairs the two under the single
         * property "HGoodRate".
         */
        public void setHGoodRate(Object hGoodRate) {
            this.hGoodRate = hGoodRate;
        }

        public void setHPayRate30(Object hPayRate30) {
            this.hPayRate30 = hPayRate30;
        }

        public void setIRfdRate(Object iRfdRate) {
            this.iRfdRate = iRfdRate;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIsPrepay(Object isPrepay) {
            this.isPrepay = isPrepay;
        }

        public void setItemUrl(String itemUrl) {
            this.itemUrl = itemUrl;
        }

        public void setMaterialLibType(String materialLibType) {
            this.materialLibType = materialLibType;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setPictUrl(String pictUrl) {
            this.pictUrl = pictUrl;
        }

        public void setProvcity(String provcity) {
            this.provcity = provcity;
        }

        public void setRatesum(Object ratesum) {
            this.ratesum = ratesum;
        }

        public void setReservePrice(String reservePrice) {
            this.reservePrice = reservePrice;
        }

        public void setSellerId(long sellerId) {
            this.sellerId = sellerId;
        }

        public void setShopDsr(Object shopDsr) {
            this.shopDsr = shopDsr;
        }

        public void setSmallImages(Object smallImages) {
            this.smallImages = smallImages;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTkl(String tkl) {
            this.tkl = tkl;
        }

        public void setUserType(Object userType) {
            this.userType = userType;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public void setZkFinalPrice(String zkFinalPrice) {
            this.zkFinalPrice = zkFinalPrice;
        }
    }
}
