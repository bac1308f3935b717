package com.elnenor.beautymall.bean.myorder;

/**
 * EventBus event telling the order list of one tab to refresh: page 0 paid, 1 unpaid, 2 unsend,
 * 3 sended.
 */
public class RefreshEvent {

    private final int page;

    public RefreshEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
