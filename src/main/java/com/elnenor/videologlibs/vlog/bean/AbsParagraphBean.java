/*
 * Holds one paragraph's clip duration as two value pairs, one for random and one for ordered
 * arrangement. setClipDuration writes both pairs from the template settings. getSceneClipDuration
 * then reads back only the pair that matches the current orderType field. That field is separate
 * from the order passed to setClipDuration, so the two can differ.
 */
package com.elnenor.videologlibs.vlog.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.elnenor.videologlibs.previewedit.base.PairImpl;
import com.elnenor.videologlibs.resource.data.IData;
import com.elnenor.videotemplatelibs.template.bean.OrderType;

/**
 * @Description：段落基类
 */
public abstract class AbsParagraphBean implements IData {
    /** 段落相对于总段落的时长，Pair<Weight, MinTime> */
    public PairImpl<Long, Long> defaultDuration = new PairImpl(0L, 0L);
    /** 段落的单独的Order -> Duration */
    public PairImpl<Long, Long> orderDuration = new PairImpl(0L, 0L);
    /** 排序方式 默认为顺序 */
    public OrderType orderType = OrderType.ORDER;

    /**
     * 获取该分段的Clip的时长
     *
     * @return clipDuration
     */
    @NonNull
    @Size(2)
    public long[] getSceneClipDuration() {
        // Any orderType other than RANDOM or ORDER leaves both values at zero and returns {0, 0}.
        long duration = 0;
        long minDuration = 0;

        if (orderType == OrderType.RANDOM) {
            duration = defaultDuration.first;
            minDuration = defaultDuration.second;
        } else if (orderType == OrderType.ORDER) {
            duration = orderDuration.first;
            minDuration = orderDuration.second;
        }

        return new long[]{duration, minDuration};
    }

    /**
     * 设置段落的时长
     *
     * @param clipDuration    Clip的时长
     * @param orderWeightTime Order方式下的默认段落权重与时长
     */
    public void setClipDuration(OrderType _DefaultOrder, @NonNull @Size(2) long[] clipDuration, @NonNull @Size(2) long[] orderWeightTime, boolean nextOrder,
                                boolean disableTemplate,
                                boolean lockMusic) {
        // The checks run in priority order: disableTemplate wins over lockMusic, which wins over
        // the default order.
        long duration = clipDuration[0];
        long minDuration = clipDuration[1];

        if (disableTemplate) {
            // With the template disabled, both pairs are zeroed whatever the other arguments hold.
            defaultDuration.setPair(0L, 0L);
            orderDuration.setPair(0L, 0L);

            return;
        }

        if (lockMusic) {
            // With music locked, both pairs receive the same clip values, so either order type
            // reads them back.
            defaultDuration.setPair(duration, minDuration);
            orderDuration.setPair(duration, minDuration);

            return;
        }

        // Example for ORDER with clipDuration {3000, 1000}, orderWeightTime {2, 500} and nextOrder
        // false: defaultDuration becomes (2, 500) and orderDuration (3000, 1000). With nextOrder
        // true, orderDuration becomes (0, 0). For RANDOM, defaultDuration takes (3000, 1000) and
        // orderDuration is zeroed.
        if (_DefaultOrder == OrderType.RANDOM) {
            defaultDuration.setPair(duration, minDuration);
            orderDuration.setPair(0L, 0L);

        } else if (_DefaultOrder == OrderType.ORDER) {
            if (nextOrder) {
                duration = 0;
                minDuration = 0;
            }
            defaultDuration.setPair(orderWeightTime[0], orderWeightTime[1]);
            orderDuration.setPair(duration, minDuration);
        }

    }

    /**
     * 设置排序方式
     *
     * @param orderType 排序方式
     */
    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }
}
