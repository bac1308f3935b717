/*
 * Builds a filter thumbnail cell entirely in code: a cover image fills the area above a bottom
 * title strip, a hidden overlay holding an adjust icon covers the same area, and a star badge sits
 * in the top-end corner. bindItem fills the cell from a FilterAdapter.ItemInfo at a given index:
 * the name, the background colours, the logo loaded through Glide, the adjust icon variant and
 * whether the badge shows. show and hide then toggle the overlay, and whether the adjust icon
 * appears depends on the stored FilterConfig. A cell is constructed once and then rebound for each
 * position.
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

import app.res3.DrawableIds;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.videologlibs.resource.data.IFilterRes;
import com.elnenor.videologlibs.resource.data.IThemeFilterRes;
import com.elnenor.videologlibs.utils.DimensionUtils;
import com.elnenor.videologlibs.utils.ViewUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * All child views are created in initViews and later methods assume they are non-null, except
 * subtitleView, which is never assigned here and is null-checked wherever it is used.
 */
public class FilterItemView extends BaseItem
{

    /**
     * 封面
     */
    private ImageView coverImage;

    /**
     * 视图容器
     * <br/>
     * 调整图标的容器
     */
    private FrameLayout contentLayout;

    /**
     * 调整视图
     */
    private ImageView adjustIcon;

    /**
     * 子标题
     */
    private TextView subtitleView;

    /**
     * 显示标题的View
     */
    private TextView titleView;

    /**
     * 解锁标签图标
     */
    protected ImageView starIcon;

    /**
     * 配置类
     */
    private FilterConfig config;

    /**
     * The config is kept for isAdjustEnabled; a null config just disables the adjust button.
     */
    public FilterItemView(@NonNull Context context, @NonNull FilterConfig config)
    {
        super(context);
        this.config = config;
        initViews();
    }

    private void initViews() {
        // Height of the bottom title strip; the cover and overlay use the same value as their
        // bottom margin, so they stop where the strip starts.
        int titleHeight = DimensionUtils.scaleFromWidth720(45);
        // 封面View
        {
            coverImage = new ImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.bottomMargin = titleHeight;
            lp.gravity = Gravity.TOP;
            addView(coverImage, lp);
        }
        // 调整图标容器
        {
            contentLayout = new FrameLayout(getContext());
            // The overlay starts hidden; show() reveals it and hide() hides it again.
            contentLayout.setVisibility(GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.TOP;
            lp.bottomMargin = titleHeight;
            addView(contentLayout, lp);
        }
        // 调整按钮
        {
            adjustIcon = new ImageView(getContext());
            adjustIcon.setImageResource(DrawableIds.ic_filter_adjust);
            adjustIcon.setVisibility(GONE);
            FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            btnLp.gravity = Gravity.CENTER;
            // The icon lives inside the overlay, so it is visible only when both it and
            // contentLayout are visible.
            contentLayout.addView(adjustIcon, btnLp);
        }
        // 滤镜标题View
        {
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            titleView.setTextColor(Color.WHITE);
            // A marquee needs a single line and a selected view to scroll, so setSingleLine and
            // setSelected(true) are required, and a repeat limit of -1 keeps long names scrolling
            // without end.
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleView.setSingleLine(true);
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setSelected(true);
            FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, titleHeight);
            titleLp.gravity = Gravity.BOTTOM;
            addView(titleView, titleLp);
        }
        // 解锁标签
        {
            starIcon = new ImageView(getContext());
            starIcon.setImageResource(DrawableIds.ic_filter_star);
            // Hidden by default; bindItem shows it only for particular unlock types.
            starIcon.setVisibility(GONE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.END;
            lp.topMargin =  DimensionUtils.scaleFromWidth720(3);
            lp.rightMargin = DimensionUtils.scaleFromWidth720(3);
            addView(starIcon, lp);
        }
    }

    /**
     * 是否显示调节按钮
     */
    private boolean isAdjustEnabled()
    {
        // A missing config counts as adjusting disabled.
        return config != null && !config.hideAdjustButton;
    }

    @Override
    public void bindItem(AbsAdapter.ItemInfo _info, int _pos)
    {
        // Any other ItemInfo type is ignored, and the cell keeps whatever it showed before.
        if (_info instanceof FilterAdapter.ItemInfo)
        {
            FilterAdapter.ItemInfo info = (FilterAdapter.ItemInfo) _info;
            // m_names and m_logos are indexed by position, so both arrays need at least _pos+1
            // entries.
            titleView.setText(info.m_names[_pos]);
            titleView.setBackgroundColor(info.m_bkColor);
            // True unless the flag array has a true entry at this position; a null or shorter
            // array counts as not flagged, e.g. length 2 with _pos 3 gives true and the
            // ic_filter_adjust image.
            boolean notAdjustAlpha = info.m_notAdjustAlpha == null || info.m_notAdjustAlpha.length <= _pos || !info.m_notAdjustAlpha[_pos];
            // Only the image is chosen here; the icon's visibility is set by show() and hide().
            if (isAdjustEnabled()) {
                // 开启按钮调节时
                if (notAdjustAlpha) {
                    adjustIcon.setImageResource(DrawableIds.ic_filter_adjust);
                }
                else
                {
                    adjustIcon.setImageResource(DrawableIds.ic_filter_original_sel);
                }
            }

            // The overlay uses a 0.9-alpha version of the title background colour.
            contentLayout.setBackgroundColor(ViewUtils.withAlpha(info.m_bkColor, 0.9f));
            Glide.with(getContext()).load(info.m_logos[_pos]).into(coverImage);
            // Default used when no resource entry matches; only "5star" and "share_weixin" make
            // the badge visible.
            String unlockType = "free";
            if (info.m_ex instanceof IThemeFilterRes)
            {
                IThemeFilterRes res = (IThemeFilterRes) info.m_ex;
                Object obj = res.getResArray();
                // The resource list is offset by one from adapter positions: _pos 3 reads index 2
                // and needs a size of at least 3, while position 0 has no entry and keeps "free".
                if (obj instanceof ArrayList && ((ArrayList) obj).size() > _pos - 1 && _pos - 1 >= 0)
                {
                    Object itemObj = ((ArrayList) obj).get(_pos - 1);
                    if (itemObj instanceof IFilterRes)
                    {
                        IFilterRes iRes = (IFilterRes) itemObj;
                        unlockType = iRes.getUnlockType();
                    }
                }
            }
            // The constant is on the left, so a null unlock type simply falls through to hiding
            // the badge.
            if ("5star".equals(unlockType) || "share_weixin".equals(unlockType))
            {
                starIcon.setVisibility(VISIBLE);
            }
            else
            {
                starIcon.setVisibility(GONE);
            }
        }
    }

    @Override
    public void reset()
    {

    }

    @Override
    public void show()
    {
        // The overlay appears even when adjusting is disabled; only the icon and the subtitle
        // depend on the config.
        contentLayout.setVisibility(VISIBLE);
        if (isAdjustEnabled()) {
            adjustIcon.setVisibility(VISIBLE);
            if (subtitleView != null) {
                subtitleView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void hide()
    {
        // Unlike show(), this ignores the config and hides everything.
        contentLayout.setVisibility(GONE);
        adjustIcon.setVisibility(GONE);
        if (subtitleView != null) {
            subtitleView.setVisibility(GONE);
        }
    }

}
