/*
 * Models a response holding a code and a DataBean, which carries a list of RowsBean entries and an
 * int total. Each RowsBean holds text content, a nick name and a list of picture strings.
 */
package com.elnenor.beautymall.bean.goods;

import java.util.List;

public class GoodsBeautyNote {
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

    public static class RowsBean {
        private String content;
        private String nickName;
        private List<String> pics;

        public String getNickName() {
            return nickName;
        }

        public List<String> getPics() {
            return pics;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class DataBean {
        private List<RowsBean> rows;
        /**
         * Nothing here ties total to rows.size(), so the two values can differ, and rows is null
         * until setRows is called.
         */
        private int total;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
