/*
 * Builds one filter thumbnail cell in code: a cropped preview image above a 45dp marquee title
 * strip, a hidden tinted mask that holds an adjust icon over the image, and a hidden star badge in
 * the top-right corner. The adapter calls setItemInfo with its item info and a position to fill
 * the text, colours, image and badge for that slot. onSelected and onUnselected then toggle the
 * mask and icon. Whether the adjust icon can appear comes from the FilterConfig given at
 * construction, while which icon it shows comes from the per-position flags in the item info.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;
import com.elnenor.videologlibs.utils.ColorHelper;
import com.elnenor.videologlibs.utils.DensityUtils;
import com.bumptech.glide.Glide;

import app.resource.drawable.DrawableIds;

import java.util.ArrayList;

public class FilterSubItem extends BaseItem {
    /**
     * Fixed at construction; its hideAdjustButton flag gates the adjust icon in both setItemInfo
     * and onSelected.
     */
    private FilterConfig data;
    private ImageView logoView;
    private FrameLayout maskLayout;
    private TextView titleView;
    private ImageView adjustIcon;
    protected ImageView starView;
    /**
     * Only shown or hidden when non-null; this class itself never creates it.
     */
    private TextView hintView;

    public FilterSubItem(@NonNull Context context, @NonNull FilterConfig data) {
        super(context);
        this.data = data;
        initViews();
    }

    private void initViews() {
        // Shared height of the title strip. The image and mask use it as their bottom margin so
        // they stop where the title begins; at 45dp they fill everything above the bottom 45dp.
        int textHeight = DensityUtils.dpToPx(45);

        // 中间缩略图
        logoView = new ImageView(getContext());
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        logoParams.bottomMargin = textHeight;
        logoParams.gravity = Gravity.TOP;
        addView(logoView, logoParams);

        // 遮罩层
        maskLayout = new FrameLayout(getContext());
        // Hidden until onSelected; the adjust icon sits inside it, so hiding the mask hides both.
        maskLayout.setVisibility(GONE);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskParams.gravity = Gravity.TOP;
        maskParams.bottomMargin = textHeight;
        addView(maskLayout, maskParams);

        // 调节键
        adjustIcon = new ImageView(getContext());
        adjustIcon.setImageResource(DrawableIds.ic_filter_adjust);
        adjustIcon.setVisibility(GONE);
        FrameLayout.LayoutParams adjustlParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adjustlParams.gravity = Gravity.CENTER;
        maskLayout.addView(adjustIcon, adjustlParams);

        // 标题
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        titleView.setTextColor(Color.WHITE);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);// 跑马灯
        titleView.setSingleLine(true);
        // -1 repeats the marquee without end; setSelected(true) below is needed because a marquee
        // only scrolls while its view is selected.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setSelected(true);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, textHeight);
        textParams.gravity = Gravity.BOTTOM;
        addView(titleView, textParams);

        // 右上角五星提示
        starView = new ImageView(getContext());
        starView.setImageResource(DrawableIds.ic_filter_star);
        starView.setVisibility(GONE);
        FrameLayout.LayoutParams starlParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starlParams.gravity = Gravity.END | Gravity.TOP;
        starlParams.topMargin = DensityUtils.dpToPx(3);
        starlParams.rightMargin = DensityUtils.dpToPx(3);
        addView(starView, starlParams);
    }

    /**
     * 是否有修改按钮
     */
    private boolean canAdjust() {
        // Returns false when no config is present as well as when the config hides the button.
        return data != null && !data.hideAdjustButton;
    }

    @Override
    public void setItemInfo(AbsAdapter.ItemInfo info, int position) {
        if (info instanceof FilterAdapter.ItemInfo) {
            FilterAdapter.ItemInfo itemInfo = (FilterAdapter.ItemInfo) info;
            // m_names and m_logos are indexed directly by position, so both must have an entry for
            // every position bound.
            titleView.setText(itemInfo.m_names[position]);
            titleView.setBackgroundColor(itemInfo.m_bkColor);
            // Defaults to adjustable when the flag array is null or too short; e.g. a flag array
            // of length 2 leaves position 4 adjustable.
            boolean adjustable = true;
            if (itemInfo.m_notAdjustAlpha != null && itemInfo.m_notAdjustAlpha.length > position) {
                adjustable = !itemInfo.m_notAdjustAlpha[position];
            }
            // The icon image is only swapped when adjustment is allowed; otherwise it keeps its
            // old image and onSelected never shows it.
            if (canAdjust()) {
                if (adjustable) {
                    adjustIcon.setImageResource(DrawableIds.ic_filter_adjust);
                } else {
                    adjustIcon.setImageResource(DrawableIds.ic_filter_original_sel);
                }
            }
            // Same colour as the title strip at 90% opacity, so the selected overlay matches the
            // item's tint.
            maskLayout.setBackgroundColor(ColorHelper.setAlpha(itemInfo.m_bkColor, 0.9f));
            Glide.with(getContext()).load(itemInfo.m_logos[position]).into(logoView);


            // Anything not found in the theme resource list counts as "free", which keeps the
            // badge hidden.
            String type = "free";
            if (itemInfo.m_ex instanceof IThemeFilterRes) {

                IThemeFilterRes thmeFilterRes = (IThemeFilterRes) itemInfo.m_ex;
                Object obj = thmeFilterRes.getResArray();

                if (obj instanceof ArrayList) {
                    ArrayList<Object> finalList = (ArrayList<Object>) obj;
                    // The resource list is offset by one: position 0 has no entry, and position 3
                    // reads element 2.
                    int index = position - 1;
                    if (index >= 0 && finalList.size() > index) {
                        if (finalList.get(index) instanceof IFilterRes) {
                            IFilterRes filterRes = (IFilterRes) finalList.get(index);
                            type = filterRes.getUnlockType();
                        }
                    }
                }
            }
            // Only these two unlock types show the badge; setting GONE explicitly resets a badge
            // left visible by an earlier bind of this same view.
            if ("5star".equals(type) || "share_weixin".equals(type)) {
                starView.setVisibility(VISIBLE);
            } else {
                starView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onUnselected() {
        maskLayout.setVisibility(GONE);
        adjustIcon.setVisibility(GONE);
        if (hintView != null) {
            hintView.setVisibility(GONE);
        }
    }

    @Override
    public void onSelected() {
        maskLayout.setVisibility(VISIBLE);
        if (canAdjust()) {
            adjustIcon.setVisibility(VISIBLE);
            if (hintView != null) {
                hintView.setVisibility(VISIBLE);
            }
        }
    }
}
