/*
 * Holds a buds earnings bill response as data, then a rows list; RowsBean declares no fields, so a
 * row carries no values, and data or rows stay null until set.
 */
package com.elnenor.datingwalletlib.buds.javabean.dating_buds_earnings_bill;

import java.util.List;

public class BudsEarningsBillList {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<RowsBean> rows;

        public List<RowsBean> getRows() {
            return rows;
        }

        public void setRows(List<RowsBean> rows) {
            this.rows = rows;
        }

        public static class RowsBean {
        }
    }
}
