/*
 * Models a nested response: a top-level code and one DataBean whose fields describe a single item
 * with a name, text, images, a url, two status strings and a list of components. Each
 * ComponentBean pairs an int type with a ValueBean. A ValueBean holds two lists, of
 * RecommendTopicList and GoodsWaterfallListBean entries, beside single goods fields. Data flows
 * only downward through the getters, and no method computes, validates or copies anything. The
 * getters hand back the stored objects and lists themselves, so a caller that edits them changes
 * this bean.
 */
package com.elnenor.beautymall.bean.beauty_mall;

import java.util.List;

public class ProjectDetailsBean {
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
        private String name;
        private String text;
        private String imgUrl;
        private String shareImgUrl;
        private String url;
        /**
         * delFlag and status are kept as raw strings; nothing here parses them or limits their
         * values, so callers must compare them as strings.
         */
        private String delFlag;
        private String status;
        /**
         * Null until setComponent is called; the list is stored as given, so later changes to the
         * caller's list show through getComponent.
         */
        private List<DataBean.ComponentBean> component;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getShareImgUrl() {
            return shareImgUrl;
        }

        public void setShareImgUrl(String shareImgUrl) {
            this.shareImgUrl = shareImgUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDelFlag() {
            return delFlag;
        }

        public void setDelFlag(String delFlag) {
            this.delFlag = delFlag;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public List<DataBean.ComponentBean> getComponent() {
            return component;
        }

        public void setComponent(List<DataBean.ComponentBean> component) {
            this.component = component;
        }

        /**
         * Pairs an int type with a ValueBean; nothing in this class links the value of type to
         * which ValueBean fields are filled.
         */
        public static class ComponentBean {
            private int type;
            private ValueBean value;

            public int getType() {
                return type;
            }

            public ValueBean getValue() {
                return value;
            }

            public void setValue(ValueBean value) {
                this.value = value;
            }

            /**
             * Gathers the fields of several content forms in one class: the two lists and the
             * single goodsId, name, imgUrl and price, any of which may be null or 0 when absent.
             */
            public static class ValueBean {
                private List<GoodsWaterfallListBean> goodsWaterfallList;
                private List<RecommendTopicList> recommendTopicList;
                private long goodsId;
                private String name;
                private String imgUrl;
                /**
                 * price is a String, not a number, so any arithmetic needs the caller to parse it
                 * first.
                 */
                private String price;

                public List<RecommendTopicList> getRecommendTopicList() {
                    return recommendTopicList;
                }

                public String getName() {
                    return name;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getPrice() {
                    return price;
                }

                public List<GoodsWaterfallListBean> getGoodsWaterfallList() {
                    return goodsWaterfallList;
                }

                public void setGoodsWaterfallList(List<GoodsWaterfallListBean> goodsWaterfallList) {
                    this.goodsWaterfallList = goodsWaterfallList;
                }

                public long getGoodsId() {
                    return goodsId;
                }

                public void setGoodsId(long goodsId) {
                    this.goodsId = goodsId;
                }

                /**
                 * One recommended topic entry made of a long id and a name; only id has a setter
                 * here.
                 */
                public static class RecommendTopicList {
                    private long id;
                    private String name;

                    public String getName() {
                        return name;
                    }

                    public long getId() {
                        return id;
                    }

                    public void setId(long id) {
                        this.id = id;
                    }
                }

                /**
                 * One waterfall goods entry with a long goodsId, a name and an image url; goodsId
                 * reads 0 if it is never set.
                 */
                public static class GoodsWaterfallListBean {
                    private long goodsId;
                    private String goodsName;
                    private String imgUrl;

                    public String getGoodsName() {
                        return goodsName;
                    }

                    public String getImgUrl() {
                        return imgUrl;
                    }

                    public long getGoodsId() {
                        return goodsId;
                    }

                    public void setGoodsId(long goodsId) {
                        this.goodsId = goodsId;
                    }
                }
            }
        }
    }
}
