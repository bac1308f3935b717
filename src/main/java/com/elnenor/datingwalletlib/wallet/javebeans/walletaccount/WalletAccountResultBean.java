/*
 * Holds an account answer: a numeric code, a success flag and a nested DataBean with the
 * withdrawal account and holder name; data stays null until set, so callers check it before
 * reading the names.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletaccount;

public class WalletAccountResultBean {
    private int code;
    /**
     * Kept apart from code; nothing in this class makes the two agree.
     */
    private boolean success;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The account details, both plain Strings that are stored as given.
     */
    public static class DataBean {
        private String withdrawAccount;
        private String withdrawUserName;

        public String getWithdrawAccount() {
            return withdrawAccount;
        }

        public void setWithdrawAccount(String withdrawAccount) {
            this.withdrawAccount = withdrawAccount;
        }

        public String getWithdrawUserName() {
            return withdrawUserName;
        }

        public void setWithdrawUserName(String withdrawUserName) {
            this.withdrawUserName = withdrawUserName;
        }
    }
}
