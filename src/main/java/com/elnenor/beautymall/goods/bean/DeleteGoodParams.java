/*
 * Carries a list of ids and a sign; toString gives brace text such as {seqId:[3, 7], sign='abc'}.
 */
package com.elnenor.beautymall.goods.bean;

import java.util.List;

public class DeleteGoodParams {
    private List<Integer> seqId;
    private String sign;

    public DeleteGoodParams(List<Integer> seqId, String sign) {
        this.seqId = seqId;
        this.sign = sign;
    }

    @Override
    public String toString() {
        return "{" +
                "seqId:" + seqId +
                ", sign='" + sign + '\'' +
                '}';
    }
}
