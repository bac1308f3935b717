/*
 * Keeps one static map of WindowGoods records, shared by all code in the process, each holding an
 * id pair and a checked flag; entries stay until removed.
 */
package com.elnenor.beautymall.goods.bean;

import java.util.HashMap;
import java.util.Map;

public class GoodsCheck {
    /**
     * A plain HashMap with no locking, so all access should stay on one thread.
     */
    public static Map<Integer, WindowGoods> checkSatates = new HashMap<>();

    public static class WindowGoods {
        private int seqId;
        private int goodsId;
        private boolean isChecked = false;

        /**
         * The passed flag replaces the false default.
         */
        public WindowGoods(int seqId, int goodsId, boolean isChecked) {
            this.seqId = seqId;
            this.goodsId = goodsId;
            this.isChecked = isChecked;
        }

        /**
         * Widens the stored int to long, while the setter still takes an int.
         */
        public long getGoodsId() {
            return goodsId;
        }

        public long getSeqId() {
            return seqId;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public void setSeqId(int seqId) {
            this.seqId = seqId;
        }

        @Override
        public String toString() {
            return "WindowGoods{" +
                    "seqId=" + seqId +
                    ", goodsId=" + goodsId +
                    ", isChecked=" + isChecked +
                    '}';
        }
    }
}
