/*
 * Carries one boolean flag; the no-argument constructor leaves refresh false, and the other
 * constructor sets it to the value passed.
 */
package com.elnenor.beautymall.bean;

public class flashSaleEventBusBean {
    private boolean refresh;

    public flashSaleEventBusBean() {
    }

    public flashSaleEventBusBean(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
