/*
 * Holds a three-level result: a code and a success flag, a DataBean with a title, and an
 * AuthInfoBean with two boolean flags and a role string. The accessors only read and write fields.
 */
package com.elnenor.beautymall.goods.bean;

public class PermissionResultBean {
    private int code;
    /**
     * Null until it is set. Reaching the flags takes getData().getAuthInfo(), and either call can
     * return null, so check each before calling isGoodsAuth or isTaoAuth.
     */
    private DataBean data;
    private boolean success;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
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

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public static class DataBean {
        private AuthInfoBean authInfo;
        private String title;

        public AuthInfoBean getAuthInfo() {
            return authInfo;
        }

        public String getTitle() {
            return title;
        }

        public void setAuthInfo(AuthInfoBean authInfo) {
            this.authInfo = authInfo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public static class AuthInfoBean {
            /**
             * Both flags default to false when an AuthInfoBean is created and never set, so an
             * absent flag reads the same as an explicit false.
             */
            private boolean goodsAuth;
            private String role;
            private boolean taoAuth;

            public String getRole() {
                return role;
            }

            public boolean isGoodsAuth() {
                return goodsAuth;
            }

            public boolean isTaoAuth() {
                return taoAuth;
            }

            public void setGoodsAuth(boolean goodsAuth) {
                this.goodsAuth = goodsAuth;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public void setTaoAuth(boolean taoAuth) {
                this.taoAuth = taoAuth;
            }
        }
    }
}
