/*
 * Builds an expandable row whose header comes from createGroup as a FilterGroup and whose children
 * come from createItem as FilterSubItem. It can also append a thin vertical divider after the
 * items. bindInfo lets the base class bind, calls removeItems, reads isDrawLine, and when it is
 * set computes the divider margins and widens expandedWidth to fit. populateItems adds the divider
 * and removeItems removes it, both guarded by the same flag.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandableLayout;

import com.elnenor.videologlibs.utils.DensityUtils;

import app.res.ids.ColorIds;

public class FilterItem extends ExpandableLayout {
    private View lineView;
    private int lineLeftMargin;
    private int lineRightMargin;

    /**
     * Written only in bindInfo. An info that is not a FilterAdapter.ItemInfo leaves the previous
     * value in place.
     */
    private boolean drawLine = false;
    public FilterItem(Context context, FilterConfig config) {
        super(context, config);
    }

    @Override
    public void populateItems() {
        super.populateItems();
        if (drawLine) {
            //分隔线
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.toScaledPx(1), DensityUtils.dpToPx(136));
            params.leftMargin = lineLeftMargin;
            params.rightMargin = lineRightMargin;
            params.gravity = Gravity.CENTER;
            lineView = new View(getContext());
            lineView.setBackgroundColor(getResources().getColor(ColorIds.white_20));
            addView(lineView, params);
        }
    }

    @Override
    public BaseGroup createGroup() {
        return new FilterGroup(getContext(), (FilterConfig) config);
    }

    @Override
    public BaseItem createItem() {
        return new FilterSubItem(getContext(), (FilterConfig) config);
    }

    @Override
    public void removeItems() {
        super.removeItems();
        if (drawLine) {
            // This relies on drawLine still matching the value used in populateItems.
            removeView(lineView);
        }
    }

    @Override
    public void bindInfo(BaseExAdapter.ItemInfo itemInfo, int position) {
        super.bindInfo(itemInfo, position);

        // removeItems runs before drawLine is updated, so it still uses the previous bind's value
        // and removes that bind's divider.
        removeItems();

        if (itemInfo instanceof FilterAdapter.ItemInfo) {
            drawLine = ((FilterAdapter.ItemInfo) itemInfo).isDrawLine;
        }

        if (drawLine) {
            int lineSpace = DensityUtils.toScaledPx(46);
            // The item margins are subtracted so each total gap equals lineSpace. For example, a
            // lineSpace of 46 and an itemLeftMargin of 10 give a left margin of 36, for 46 in all.
            lineLeftMargin = lineSpace - ((FilterConfig) config).itemLeftMargin;
            lineRightMargin = lineSpace - ((FilterConfig) config).itemRightMargin;
            // The width grows by both margins plus the divider's one scaled pixel, added to
            // whatever super.bindInfo left in expandedWidth.
            expandedWidth = expandedWidth + lineLeftMargin + lineRightMargin + DensityUtils.toScaledPx(1);
        }
    }
}
