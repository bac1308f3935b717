/*
 * Models a layered page response: a top-level code and a DataBean holding a notice text, its
 * version string and a list of LevelOneVOListBean sections. Each section carries layout values
 * (type, height, background colour), activity values (status, remaining time, id) and its own list
 * of LevelTwoVOListBean items. An item holds image, price and credit values, display strings,
 * status and link fields, and names. Every class only stores what is set and returns it unchanged,
 * so lists come back as the same references and unset fields read null or 0.
 */
package com.elnenor.beautymall.bean.homepage;

import java.util.List;

public class HomePageBean {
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
        private List<LevelOneVOListBean> levelOneVOList;
        /**
         * The version is a String, so any comparison between versions is textual unless the caller
         * parses it.
         */
        private String noticeInfoVersion;
        private String noticeInfo;

        public List<LevelOneVOListBean> getLevelOneVOList() {
            return levelOneVOList;
        }

        public void setLevelOneVOList(List<LevelOneVOListBean> levelOneVOList) {
            this.levelOneVOList = levelOneVOList;
        }

        public String getNoticeInfoVersion() {
            return noticeInfoVersion;
        }

        public void setNoticeInfoVersion(String noticeInfoVersion) {
            this.noticeInfoVersion = noticeInfoVersion;
        }

        public String getNoticeInfo() {
            return noticeInfo;
        }

        public void setNoticeInfo(String noticeInfo) {
            this.noticeInfo = noticeInfo;
        }

        public static class LevelOneVOListBean {
            /**
             * type is a bare int; nothing in this class checks it or ties it to which of the other
             * fields are filled.
             */
            private int type;
            /**
             * height and backgroundColor are Strings, so any number or colour must be parsed by
             * the caller; no format is checked here.
             */
            private String height;
            private String backgroundColor;
            /**
             * Null until setLevelTwoVOList is called; the list is stored and returned as the same
             * reference.
             */
            private List<LevelTwoVOListBean> levelTwoVOList;
            private int activityStatus;
            /**
             * remainTime is stored as given, with no unit fixed here and no countdown kept, so it
             * does not change unless setRemainTime is called again.
             */
            private long remainTime;
            private long activityId;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getHeight() {
                return height;
            }

            public void setHeight(String height) {
                this.height = height;
            }

            public String getBackgroundColor() {
                return backgroundColor;
            }

            public void setBackgroundColor(String backgroundColor) {
                this.backgroundColor = backgroundColor;
            }

            public List<LevelTwoVOListBean> getLevelTwoVOList() {
                return levelTwoVOList;
            }

            public void setLevelTwoVOList(List<LevelTwoVOListBean> levelTwoVOList) {
                this.levelTwoVOList = levelTwoVOList;
            }

            public int getActivityStatus() {
                return activityStatus;
            }

            public void setActivityStatus(int activityStatus) {
                this.activityStatus = activityStatus;
            }

            public long getRemainTime() {
                return remainTime;
            }

            public void setRemainTime(long remainTime) {
                this.remainTime = remainTime;
            }

            public long getActivityId() {
                return activityId;
            }

            public void setActivityId(long activityId) {
                this.activityId = activityId;
            }

            public static class LevelTwoVOListBean {
                private String imgUrl;
                /**
                 * The three amounts are doubles with no checks, so negative or zero values pass
                 * through unchanged; showCredit is a double like the two prices.
                 */
                private double marketPrice;
                private double showMoney;
                private double showCredit;
                /**
                 * cornerFlagTextEI, backGroundColorEI and linkTargetEI are plain strings that are
                 * stored and returned as given, with no format check.
                 */
                private String cornerFlagTextEI;
                private String backGroundColorEI;
                private int goodsStatus;
                /**
                 * id is a long and reads 0 when never set, so 0 cannot be told apart from a
                 * missing id.
                 */
                private long id;
                private String name;
                private int urlType;
                /**
                 * urlType and isLink are ints, not booleans, so isLink can hold any int value and
                 * callers must decide how to read values other than 0 and 1.
                 */
                private int isLink;
                private String linkTargetEI;
                private String url;
                /**
                 * goodsName is a separate field from name; setting one leaves the other unchanged.
                 */
                private String goodsName;

                public String getImgUrl() {
                    return imgUrl;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public double getMarketPrice() {
                    return marketPrice;
                }

                public void setMarketPrice(double marketPrice) {
                    this.marketPrice = marketPrice;
                }

                public double getShowMoney() {
                    return showMoney;
                }

                public void setShowMoney(double showMoney) {
                    this.showMoney = showMoney;
                }

                public double getShowCredit() {
                    return showCredit;
                }

                public void setShowCredit(double showCredit) {
                    this.showCredit = showCredit;
                }

                public String getCornerFlagTextEI() {
                    return cornerFlagTextEI;
                }

                public void setCornerFlagTextEI(String cornerFlagTextEI) {
                    this.cornerFlagTextEI = cornerFlagTextEI;
                }

                public String getBackGroundColorEI() {
                    return backGroundColorEI;
                }

                public void setBackGroundColorEI(String backGroundColorEI) {
                    this.backGroundColorEI = backGroundColorEI;
                }

                public int getGoodsStatus() {
                    return goodsStatus;
                }

                public void setGoodsStatus(int goodsStatus) {
                    this.goodsStatus = goodsStatus;
                }

                public long getId() {
                    return id;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getUrlType() {
                    return urlType;
                }

                public void setUrlType(int urlType) {
                    this.urlType = urlType;
                }

                public int getIsLink() {
                    return isLink;
                }

                public void setIsLink(int isLink) {
                    this.isLink = isLink;
                }

                public String getLinkTargetEI() {
                    return linkTargetEI;
                }

                public void setLinkTargetEI(String linkTargetEI) {
                    this.linkTargetEI = linkTargetEI;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getGoodsName() {
                    return goodsName;
                }

                public void setGoodsName(String goodsName) {
                    this.goodsName = goodsName;
                }
            }
        }
    }
}
