/*
 * Lays out one expandable filter group row and adds a divider image after the row's items when the
 * bound item asks for one. bindInfo stores the item, clears old items and records the width the
 * superclass set; computePositions then adds room for the divider. populateItems has super add the
 * items and then appends the divider with the computed margins. bindInfo must run before
 * populateItems, because computePositions reads itemInfo. The group and item views created here
 * require the config to be a FilterConfig.
 */
package cn.garmevio.ui.filter;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.recycleview.ExpandConfig;
import cn.garmevio.recycleview.ExpandableLayout;
import cn.garmevio.tianutils.ScreenUtils2;

public class FilterLineItem extends ExpandableLayout {
    /**
     * Width as the superclass left it after bindInfo; computePositions always adds the divider
     * room to this base, never to a width it has already widened.
     */
    private int baseY;
    private int leftMargin;
    private int rightMargin;
    private FilterAdapter.ItemInfo itemInfo;
    private ImageView lineView;

    public FilterLineItem(Context context, ExpandConfig config) {
        super(context, config);
    }

    // widens the layout to make room for the divider line when it is drawn
    private void computePositions() {
        // With getRealPixel(32) = 48, lastItemMargin 8, dividerSize 2, getRealPixelAlt(6) = 9 and
        // baseY 300: left margin 40, right margin 46, expanded width 300 + 40 + 46 + 9 = 395.
        if (itemInfo.isDrawLine) {
            leftMargin = ScreenUtils2.getRealPixel(32) - config.lastItemMargin;
            rightMargin = ScreenUtils2.getRealPixel(32) - config.dividerSize;
            expandedWidth = baseY + leftMargin + rightMargin + ScreenUtils2.getRealPixelAlt(6);
        } else {
            expandedWidth = baseY;
        }
    }

    @Override
    public void populateItems() {
        super.populateItems();
        computePositions();
        if (itemInfo.isDrawLine) {
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lineParams.leftMargin = leftMargin;
            lineParams.rightMargin = rightMargin;
            lineParams.gravity = Gravity.CENTER;
            lineView = new ImageView(getContext());
            lineView.setImageResource(R.drawable.filter_interplus_line);
            addView(lineView, lineParams);
        }
    }

    @Override
    public void bindInfo(BaseExAdapter.ItemInfo ii, int position) {
        super.bindInfo(ii, position);
        // Items and any old divider are removed before the new item is stored, so a recycled row
        // never shows the previous item's divider.
        removeItems();
        itemInfo = (FilterAdapter.ItemInfo) ii;
        baseY = expandedWidth;
        computePositions();
    }

    @Override
    public BaseGroup createGroup() {
        return new FilterGroupItem(getContext(), config);
    }

    @Override
    public BaseItem createItem() {
        return new FilterItem(getContext(), (FilterConfig) config);
    }

    @Override
    public void removeItems() {
        super.removeItems();
        // The parent check avoids removing a divider that was never added or was already removed.
        if (lineView != null && lineView.getParent() != null) {
            removeView(lineView);
        }
    }
}
