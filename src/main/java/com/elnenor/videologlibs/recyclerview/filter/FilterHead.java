/*
 * Builds the head cell of the filter list, with one icon centered at the top and one centered at
 * the bottom. Each icon is tinted with the blue color resource when its flag on the bound
 * FilterAdapter.HeadItemInfo is set, and left untinted otherwise. bindItemInfo and onItemClick run
 * the same tint logic from the stored info. The click repaints from whatever the flags hold at
 * that moment and does not toggle them. The selection callbacks do nothing.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.utils.ColorHelper;

import app.res.ids.ColorIds;
import app.res.ids.DrawableIds;

public class FilterHead extends BaseItem {
    /**
     * Kept from the last bind with a HeadItemInfo. onItemClick reads it, so it relies on such a
     * bind having run first.
     */
    private FilterAdapter.HeadItemInfo headInfo;
    /**
     * Both icons are public fields, so code outside the class can reach the views directly.
     */
    public ImageView blurIcon;
    public ImageView darkIcon;

    public FilterHead(@NonNull Context context, FilterConfig config) {
        super(context, config);
        initViews();
    }

    private void initViews() {
        blurIcon = new ImageView(getContext());
        blurIcon.setImageResource(DrawableIds.ic_liquefaction);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(blurIcon, params1);

        darkIcon = new ImageView(getContext());
        darkIcon.setImageResource(DrawableIds.ic_darkcorners);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(darkIcon, params2);
    }

    @Override
    public void bindItemInfo(AbsAdapter.ItemInfo itemInfo, int position) {
        if (itemInfo instanceof FilterAdapter.HeadItemInfo) {
            headInfo = (FilterAdapter.HeadItemInfo) itemInfo;
            // Both branches write each icon. A recycled cell therefore doesn't keep the look of an
            // earlier binding.
            if (headInfo.isSelectBlur) {
                ColorHelper.tintImage(getContext(), blurIcon, getResources().getColor(ColorIds.blue));
            } else {
                blurIcon.setColorFilter(null);
            }

            if (headInfo.isSelectDark) {
                ColorHelper.tintImage(getContext(), darkIcon, getResources().getColor(ColorIds.blue));
            } else {
                darkIcon.setColorFilter(null);
            }
        }
    }

    @Override
    public void onItemClick() {
        // Same checks as in bindItemInfo, run on the stored info without changing it.
        if (headInfo.isSelectBlur) {
            ColorHelper.tintImage(getContext(), blurIcon, getResources().getColor(ColorIds.blue));
        } else {
            blurIcon.setColorFilter(null);
        }

        if (headInfo.isSelectDark) {
            ColorHelper.tintImage(getContext(), darkIcon, getResources().getColor(ColorIds.blue));
        } else {
            darkIcon.setColorFilter(null);
        }
    }

    @Override
    public void onUnselected() {

    }

    @Override
    public void onSelected() {

    }
}
