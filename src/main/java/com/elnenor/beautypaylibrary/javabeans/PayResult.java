/*
 * Wraps the raw result map of a payment call and picks out the resultStatus, result and memo
 * entries by exact key; any other key is ignored.
 */
package com.elnenor.beautypaylibrary.javabeans;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of an Alipay payV2 call: resultStatus, result (the signed answer to verify) and
 * memo.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, and so does any key that is absent.
        if (rawResult == null) {
            return;
        }
        // Keys are compared with TextUtils.equals, so a null key matches none of the three.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // A value that is absent prints as null inside its braces.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
