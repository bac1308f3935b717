/*
 * Holds a help-text detail response: a numeric code and a data object whose single field, entity,
 * is a string. Fields never set stay null or 0.
 */
package com.elnenor.datingwalletlib.explain.data;

public class HelpTextDetailResultBean {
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
        private String entity;

        public String getEntity() {
            return entity;
        }

        public void setEntity(String entity) {
            this.entity = entity;
        }
    }
}
