package com.elnenor.datingwalletlib.wallet.javebeans;

/**
 * The wallet's plain answer: a code (200 on success) and a message.
 */
public class WalletResultBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
