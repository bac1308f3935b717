/*
 * Builds the header cell of an expandable filter group: a Glide-loaded cover, a tinted overlay, a
 * centered expand icon above a marquee title strip, and a badge in the top end corner. Two flags
 * decide what shows. onOpen sets pinned and onClose clears it; onSelected sets expand and
 * onUnselected clears it; reset clears both. Each callback reads the other flag to choose the icon
 * drawable and whether the overlay and icon stay visible. bindItemInfo calls reset first, so a
 * recycled view starts with both flags false and the optional views hidden.
 */
package com.elnenor.videologlibs.recyclerview.filter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseGroup;

import com.elnenor.videologlibs.resource.Type;
import com.elnenor.videologlibs.utils.ColorHelper;
import com.elnenor.videologlibs.utils.DensityUtils;
import com.bumptech.glide.Glide;

import app.res.ids.DrawableIds;

public class FilterGroup extends BaseGroup {
    /**
     * Set only when bindItemInfo receives a FilterAdapter.ItemInfo. onItemClick reads it, so it
     * expects such a bind to have happened first.
     */
    private FilterAdapter.ItemInfo itemInfo;

    private boolean pinned = false;
    private boolean expand = false;

    private ImageView cover;
    private ImageView newBadge;
    private TextView title;
    private View opaqueBackground;
    private ImageView expandImage;

    public FilterGroup(@NonNull Context context, FilterConfig config) {
        super(context);
        initViews();
    }

    private void initViews() {
        // This is the height of the title strip. The overlay and the icon container stop this far
        // above the bottom.
        int height = DensityUtils.dpToPx(45);

        cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params1.gravity = Gravity.TOP;
        addView(cover, params1);

        opaqueBackground = new View(getContext());
        opaqueBackground.setVisibility(GONE);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.TOP;
        params2.bottomMargin = height;
        addView(opaqueBackground, params2);

        title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        title.setTextColor(Color.WHITE);
        // A marquee scrolls only on a single-line TextView that is selected or focused, hence
        // setSingleLine and setSelected(true). A limit of -1 repeats it indefinitely.
        title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title.setSingleLine(true);
        title.setMarqueeRepeatLimit(-1);
        title.setSelected(true);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        params3.gravity = Gravity.BOTTOM;
        addView(title, params3);

        // The container uses the same bottom margin, so the centered expand icon sits in the
        // middle of the area above the title.
        FrameLayout iconLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.bottomMargin = height;
        addView(iconLayout, params);

        expandImage = new ImageView(getContext());
        // The icon is visible after construction, but the reset done on every bind hides it.
        expandImage.setImageResource(DrawableIds.ic_filter_close);
        FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params4.gravity = Gravity.CENTER;
        iconLayout.addView(expandImage, params4);

        newBadge = new ImageView(getContext());
        newBadge.setVisibility(GONE);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The badge is added last, so it draws above the cover and overlay. END follows layout
        // direction.
        params5.gravity = Gravity.TOP | Gravity.END;
        addView(newBadge, params5);
    }

    @Override
    public void onOpen() {
        // Opening pins the group, so the overlay and close icon stay up through later unselects
        // until onClose or reset.
        pinned = true;
        opaqueBackground.setVisibility(VISIBLE);
        expandImage.setVisibility(VISIBLE);
        expandImage.setImageResource(DrawableIds.ic_filter_close);
    }

    @Override
    public void bindItemInfo(AbsAdapter.ItemInfo itemInfo, int position) {
        // Other info types are ignored and leave the previous contents and flags in place.
        if (itemInfo instanceof FilterAdapter.ItemInfo) {
            reset();

            this.itemInfo = (FilterAdapter.ItemInfo) itemInfo;
            // Only element 0 of m_names and m_logos is read, so each array needs at least one
            // entry.
            title.setText(this.itemInfo.m_names[0]);
            // The title and overlay share the bound color at 0.6 alpha through
            // ColorHelper.applyAlpha.
            title.setBackgroundColor(ColorHelper.applyAlpha(this.itemInfo.m_bkColor, 0.6f));
            opaqueBackground.setBackgroundColor(ColorHelper.applyAlpha(this.itemInfo.m_bkColor, 0.6f));

            // Glide loads asynchronously into cover. The cast parameter is the same object just
            // stored in this.itemInfo.
            Glide.with(getContext())
                    .load(((FilterAdapter.ItemInfo) itemInfo).m_logos[0])
                    .into(cover);

            if (this.itemInfo.mState == Type.State.New) {
                newBadge.setVisibility(VISIBLE);
            } else {
                newBadge.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onItemClick() {
        // The state is written into the bound info object itself, so rebinding that same object
        // later keeps the badge hidden.
        if (itemInfo.mState == Type.State.New) {
            itemInfo.mState = Type.State.Normal;
            newBadge.setVisibility(GONE);
        }
    }

    @Override
    public void onUnselected() {
        // If pinned, the overlay and close icon remain visible. Otherwise both are hidden.
        expand = false;
        if (pinned) {
            opaqueBackground.setVisibility(VISIBLE);
            expandImage.setImageResource(DrawableIds.ic_filter_close);
            expandImage.setVisibility(VISIBLE);
        } else {
            opaqueBackground.setVisibility(GONE);
            expandImage.setVisibility(GONE);
        }
    }

    @Override
    public void onSelected() {
        // A pinned group shows the close drawable and an unpinned one shows the open drawable.
        // Both cases show the icon and the overlay.
        expand = true;
        if (pinned) {
            expandImage.setImageResource(DrawableIds.ic_filter_close);
        } else {
            expandImage.setImageResource(DrawableIds.ic_filter_open);
        }
        expandImage.setVisibility(VISIBLE);
        opaqueBackground.setVisibility(VISIBLE);
    }

    /**
     * Clears both flags and hides the badge, expand icon and overlay. bindItemInfo calls it before
     * filling new data.
     */
    public void reset() {
        expand = false;
        pinned = false;
        newBadge.setVisibility(GONE);
        expandImage.setVisibility(GONE);
        opaqueBackground.setVisibility(GONE);
    }

    @Override
    public void onClose() {
        pinned = false;
        // If the group is still selected, the icon switches to open and the overlay stays.
        // Otherwise both hide.
        if (expand) {
            expandImage.setImageResource(DrawableIds.ic_filter_open);
            opaqueBackground.setVisibility(VISIBLE);
        } else {
            expandImage.setVisibility(GONE);
            opaqueBackground.setVisibility(GONE);
        }
    }
}
