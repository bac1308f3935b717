/*
 * Handles today's flash-sale data in the onSaleLoaded override, while day() returns 0 where the
 * tomorrow page returns 1. With no goods it only tells the finish listener; otherwise it records
 * in the shared KeyConstant.FLASH_SALE_IS_TIME_OUT flag whether the sale has ended and passes a
 * label and a type to the status listener.
 */
package com.elnenor.beautymall.ui.fragments.flashSaleFragments;

import com.elnenor.beautymall.bean.beauty_mall.FlashSaleBean;
import com.elnenor.beautymall.constant.KeyConstant;

/**
 * 今天的限时抢购：场次在抢购中时今天的标签是“抢购中”的样式（3），已结束时是结束的样式（4）；
 * 今天没有抢购商品时这一页结束，只留明天
 */
public class FlashSaleTodayFragment extends FlashSalePageFragment {

    /**
     * Receives today's label, tomorrow's raw title, and type 3 while the sale runs or 4 once it
     * has ended.
     */
    public interface TodayStatusTextListener {
        void onTodayStatusChanged(String todayDate, String tomorrowDate, int todayType);
    }

    /**
     * The only call here passes finish true and needRefreshAll false.
     */
    public interface TodayPageFinishListener {
        void onTodayFinished(boolean finish, boolean needRefreshAll);
    }

    private TodayStatusTextListener statusTextListener;
    private TodayPageFinishListener pageFinishListener;

    public void setStatusTextListener(TodayStatusTextListener listener) {
        this.statusTextListener = listener;
    }

    public void setPageFinishListener(TodayPageFinishListener listener) {
        this.pageFinishListener = listener;
    }

    @Override
    protected int day() {
        return 0;
    }

    @Override
    protected void onSaleLoaded(FlashSaleBean.DataBean data) {
        // A null or empty goods list ends the page and returns early, so the shared flag and the
        // status label keep their earlier values.
        if (data.getGoodsList() == null || data.getGoodsList().isEmpty()) {
            if (pageFinishListener != null) {
                pageFinishListener.onTodayFinished(true, false);
            }
            return;
        }
        // Only status 1 counts as in sale; every other status is treated as ended and sets the
        // shared timeout flag to true.
        boolean inSale = data.getStatus() == 1;
        KeyConstant.FLASH_SALE_IS_TIME_OUT = !inSale;
        if (statusTextListener != null) {
            // A null title gives a null label; a title "T" becomes "T 抢购中" with type 3, or "T 已结束"
            // with type 4.
            String label = data.getTodayTitle() == null ? null : data.getTodayTitle() + (inSale ? " 抢购中" : " 已结束");
            statusTextListener.onTodayStatusChanged(label, data.getTomorrowTitle(), inSale ? 3 : 4);
        }
    }
}
