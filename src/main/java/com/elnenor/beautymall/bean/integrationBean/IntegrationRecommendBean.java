/*
 * Models a response holding a code and a list of DataBean entries, each with a type, a topic id, a
 * url, a title and a picture string.
 */
package com.elnenor.beautymall.bean.integrationBean;

import java.util.List;

public class IntegrationRecommendBean {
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
         * type is a String, not an int, so any choice made on it compares text; nothing here links
         * type to whether topicId or url is filled.
         */
        private String type;
        private long topicId;
        private String url;
        private String title;
        /**
         * title and pic have getters only, so this class offers no way to write them.
         */
        private String pic;

        public String getTitle() {
            return title;
        }

        public String getPic() {
            return pic;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getTopicId() {
            return topicId;
        }

        public void setTopicId(long topicId) {
            this.topicId = topicId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
