/*
 * Holds an int code and a list of DataBean notes, each pairing goods identity (orderGoodsId,
 * goodsId, mallSkuId, goodsName, pic) with note content and pictures. Only id and content have
 * setters; the other fields keep their defaults unless set by means outside this class's methods,
 * such as reflection.
 */
package com.elnenor.beautymall.bean.myorder;

import java.util.List;

public class OrderBeautyNote {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * id is a boxed Long, so it can be null, unlike the primitive goodsId and mallSkuId, which
         * default to 0; unboxing a null id into a long throws NullPointerException.
         */
        private Long id;
        /**
         * orderGoodsId is a String while goodsId is a long, so compare them only after converting
         * one side.
         */
        private String orderGoodsId;
        private long goodsId;
        private long mallSkuId;
        private String goodsName;
        private String pic;
        private String content;
        private List<String> pictures;

        public String getOrderGoodsId() {
            return orderGoodsId;
        }

        public long getGoodsId() {
            return goodsId;
        }

        public long getMallSkuId() {
            return mallSkuId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getPic() {
            return pic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getPictures() {
            return pictures;
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }
    }
}
