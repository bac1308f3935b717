/*
 * Holds only the numeric code of a confirmation answer.
 */
package com.elnenor.datingwalletlib.wallet.javebeans.walletverificationcode.resultBean;

public class VerificationConfirmResultBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
