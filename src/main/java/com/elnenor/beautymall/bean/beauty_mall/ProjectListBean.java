/*
 * Models a response holding a code and a DataBeanX, which wraps a list of DataBean entries, each
 * with an id, name, image url and text. The list is stored and returned as the same reference, and
 * it is null until set.
 */
package com.elnenor.beautymall.bean.beauty_mall;

import java.util.List;

public class ProjectListBean {
    private int code;
    private DataBeanX data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * Only id has a setter; name, imgUrl and text can be read but not written through this
         * class.
         */
        public static class DataBean {
            private long id;
            private String name;
            private String imgUrl;
            private String text;

            public String getName() {
                return name;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public String getText() {
                return text;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }
        }
    }
}
