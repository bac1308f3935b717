/*
 * Handles tomorrow's flash-sale preview, with day() returning 1. onSaleLoaded either reports the
 * page finished when there are no goods, or passes a preview label with type 1. Unlike the today
 * page, it sends no today label and leaves the shared timeout flag alone.
 */
package com.elnenor.beautymall.ui.fragments.flashSaleFragments;

import com.elnenor.beautymall.bean.beauty_mall.FlashSaleBean;

/**
 * 明天的限时抢购预告：有商品时显示明天的标签（1），没有时这一页结束，只留今天
 */
public class FlashSaleTomorrowFragment extends FlashSalePageFragment {

    public interface TomorrowStatusTextListener {
        void onTomorrowStatusChanged(String todayDate, String tomorrowDate, int tomorrowType);
    }

    public interface TomorrowPageFinishListener {
        void onTomorrowFinished(boolean finish);
    }

    private TomorrowStatusTextListener statusTextListener;
    private TomorrowPageFinishListener pageFinishListener;

    public void setStatusTextListener(TomorrowStatusTextListener listener) {
        this.statusTextListener = listener;
    }

    public void setPageFinishListener(TomorrowPageFinishListener listener) {
        this.pageFinishListener = listener;
    }

    @Override
    protected int day() {
        return 1;
    }

    @Override
    protected void onSaleLoaded(FlashSaleBean.DataBean data) {
        // Null or empty goods end the page, and no label is sent.
        if (data.getGoodsList() == null || data.getGoodsList().isEmpty()) {
            if (pageFinishListener != null) {
                pageFinishListener.onTomorrowFinished(true);
            }
            return;
        }
        if (statusTextListener != null) {
            String label = data.getTomorrowTitle() == null ? null : data.getTomorrowTitle() + " 预告";
            // Today's slot is always null here, so the listener must keep its own today label; a
            // title "T" gives "T 预告", and a null title gives null.
            statusTextListener.onTomorrowStatusChanged(null, label, 1);
        }
    }
}
