/*
 * Shows a modal sheet of tags. A dimmed mask fills the view, and a panel of the given height sits
 * at its bottom, holding a title, a grid of icon-and-name items and a cancel row. show and hide
 * fade the mask and slide the panel, and hide ends by setting the sheet GONE. Tapping the mask or
 * cancel hides the sheet. Tapping a tag reports its list index through OnTagClickListener and
 * leaves the sheet open.
 */
package com.velrivex.common.imagetag.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res2.StringRes2;

import cn.garmevio.tianutils.ScreenUtils2;

import com.velrivex.common.bean.Tag;
import com.velrivex.utils.RoundedImages;
import com.velrivex.utils.image.ImageRequestBuilder;
import com.velrivex.utils.image.SimpleImageCallback;

import java.util.List;

public class TagBottomSheet extends FrameLayout {
    /**
     * Must be above 1, because onSizeChanged divides by columns minus 1.
     */
    private int columns;
    private int itemWidth;
    private int height;
    private View maskView;
    private TagGridLayout contentView;
    private Context context;
    private int itemHeight;
    private OnTagClickListener listener;

    ObjectAnimator alphaAnimator;
    ObjectAnimator slideAnimator;

    /**
     * Uses 3 columns and items of toPx(140) by toPx(196).
     */
    public TagBottomSheet(@NonNull Context context,int height) {
        this(context,height,3, ScreenUtils2.toPx(140),ScreenUtils2.toPx(196));
    }

    public TagBottomSheet(Context context,int height, int columns, int itemWidth, int itemHeight) {
        super(context);
        this.height = height;
        this.columns = columns;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        initViews();
    }

    /**
     * The mask is added first so that the panel, added second, draws over it. The panel's bottom
     * gravity pins it to the sheet's bottom edge.
     */
    private void initViews() {
        context = getContext();
        maskView = new View(context);
        maskView.setBackgroundColor(RoundedImages.withAlpha(0xFF000000, 0.7f));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(lp);
        this.addView(maskView);
        // clickListener is already set here because field initialisers run before the constructor
        // body calls initViews.
        maskView.setOnClickListener(clickListener);

        contentView = new TagGridLayout(context, columns, itemWidth);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        contentView.setLayoutParams(llp);
        this.addView(contentView);
    }

    private View.OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each item carries its Integer list index as its tag, and the cancel row carries the
            // string cancel; the branches below tell the views apart by these.
            if (v == maskView || "cancel".equals(v.getTag())) {//点击了阴影或者了cancel
                hide();
            } else {//点击了某个tag
                Object tag = v.getTag();
                if (tag instanceof Integer) {
                    if (listener != null) {
                        Integer integer = (Integer) v.getTag();
                        listener.onTagClick(integer);
                    }
                }
            }
        }
    };


    // 清除tag点击监听器
    public void clearListener() {
        // Only views built later by setData are affected, and they get no click listener. The mask
        // and any items already built keep the listener they were given.
        clickListener = null;
    }


    public interface OnTagClickListener {
        void onTagClick(int position);
    }


    /**
     * The bottom panel: a vertical LinearLayout that paints its own rounded-top background and
     * rebuilds all its children from the tag list.
     */
    private class TagGridLayout extends LinearLayout {
        /**
         * Applied on both sides of each row, and subtracted twice from the width when the spacing
         * is computed.
         */
        private int horizontalPadding = ScreenUtils2.toPx(74);
        private int columns;
        private int cornerRadius = ScreenUtils2.toPx(10);
        private List<Tag> tags;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private TextView titleView;
        private TextView cancelView;
        /**
         * Set by onSizeChanged and read only when items are built, so it is 0 if setData runs
         * before the panel's first size change.
         */
        private int itemSpacing;
        private int itemWidth;

        private TagGridLayout(Context context, int columns, int itemWidth) {
            super(context);
            setOrientation(VERTICAL);
            // Without this the ViewGroup skips onDraw and the background would not be painted.
            setWillNotDraw(false);
            this.itemWidth = itemWidth;
            this.columns = columns;
            paint.setColor(0xFFF5F2F0);
        }

        /**
         * Removes the old children, then rebuilds the title, the rows, a divider and the cancel
         * row. tags must be non-null.
         */
        private void buildItems() {
            removeAllViews();
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            titleView.setTextColor(0xCC999999);
            titleView.setText(context.getString(StringRes2.selectTagType));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = ScreenUtils2.toPx(45);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(lp);
            addView(titleView);
            // The row count rounds up, so 7 tags in 3 columns give ceil(7/3) = 3 rows, the last
            // holding one item.
            int rows = (int) Math.ceil(tags.size() * 1d / columns);
            LinearLayout[] rowLayouts = new LinearLayout[rows];
            for (int i = 0; i < tags.size(); i++) {
                Tag tag = tags.get(i);
                int curRow = i / columns;
                LinearLayout parent = rowLayouts[curRow];
                if (parent == null) {
                    parent = new LinearLayout(context);
                    parent.setOrientation(HORIZONTAL);
                    parent.setPadding(horizontalPadding,0,horizontalPadding,0);
                    rowLayouts[curRow] = parent;
                }
                final IconNameView item = new IconNameView(context);
                item.setName(tag.name);
                // A tag with an icon URL gets its drawable through a callback. Otherwise its
                // mResId is loaded straight into the item's icon view.
                if (!TextUtils.isEmpty(tag.icon_url)) {
                    ImageRequestBuilder requestBuilder = ImageRequestBuilder.with(context);
                    requestBuilder.load2(tag.icon_url);
                    requestBuilder.override(ScreenUtils2.toPx(140),ScreenUtils2.toPx(140));
                    requestBuilder.into(new SimpleImageCallback<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource) {
                            item.setIcon(resource);
                        }
                    });
                } else {
                    ImageRequestBuilder requestBuilder = ImageRequestBuilder.with(context);
                    requestBuilder.load2(tag.mResId);
                    requestBuilder.override(ScreenUtils2.toPx(140),ScreenUtils2.toPx(140));
                    requestBuilder.into(item.getIcon());
                }
                LayoutParams lp2 = new LayoutParams(itemWidth, itemHeight);
                Log.i("itemSpacing", "" + itemSpacing);
                // Index i goes to row i / columns, and only a row's first item has no left margin.
                // For example, with i = 4 and 3 columns, the item lands in row 1 and 4 % 3 = 1, so
                // it gets itemSpacing.
                lp2.leftMargin = (i % columns == 0) ? 0 : itemSpacing;
                item.setLayoutParams(lp2);
                // clickListener reports this list index back through onTagClick.
                item.setTag(i);
                parent.addView(item);
                item.setOnClickListener(clickListener);
            }
            for (int i = 0; i < rows; i++) {
                LinearLayout row = rowLayouts[i];
                LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Rows are added only after every item exists. The first row sits toPx(40) below
                // the title, and each later row sits toPx(22) below the previous one.
                lp3.topMargin = ScreenUtils2.toPx(i==0?40:22);
                row.setLayoutParams(lp3);
                addView(row);
            }
            View spaceBar = new View(context);
            spaceBar.setBackgroundColor(0x1A333333);
            LayoutParams lp4 = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(1));
            lp4.topMargin = ScreenUtils2.toPx(18);
            spaceBar.setLayoutParams(lp4);
            addView(spaceBar);

            cancelView = new TextView(context);
            cancelView.setText(StringRes2.cancel);
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            cancelView.setTextColor(0x99333333);
            cancelView.setGravity(Gravity.CENTER);
            LayoutParams lp5 = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(107));
            cancelView.setLayoutParams(lp5);
            cancelView.setTag("cancel");
            addView(cancelView);
            cancelView.setOnClickListener(clickListener);
        }

        private void setTags(List<Tag> tags) {
            this.tags = tags;
            buildItems();
            requestLayout();
        }

        /**
         * Draws the background path, whose top corners are quadratic curves of size cornerRadius
         * while the sides and bottom are straight. It runs before the children are drawn, so they
         * appear on top of it.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, cornerRadius);
            path.rQuadTo(0, -cornerRadius, cornerRadius, -cornerRadius);
            path.lineTo(width - cornerRadius, 0);
            path.rQuadTo(cornerRadius, 0, cornerRadius, cornerRadius);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(0,cornerRadius);
            path.close();
            canvas.drawPath(path, paint);
        }


        /**
         * Recomputes itemSpacing only for a non-zero size. For example, 600 px left after padding
         * with 3 items of 140 gives (600 - 420) / 2 = 90. Items already built keep their old
         * margins until setData runs again.
         */
        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            if (w != 0 && h != 0) {
                int width = w - horizontalPadding * 2;
                itemSpacing = (width - columns * itemWidth) / (columns-1);
            }
        }
    }

    /**
     * Fades the mask out and slides the panel down by its own height over 300 ms, and sets the
     * sheet GONE when the slide ends.
     */
    public void hide() {
        alphaAnimator = ObjectAnimator.ofFloat(maskView, View.ALPHA, 1, 0);
        alphaAnimator.setDuration(300);
        alphaAnimator.start();

        slideAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0, contentView.getHeight());
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.start();
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                TagBottomSheet.this.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Makes the sheet visible first so the animations can be seen, then fades the mask in and
     * slides the panel up from its height to 0. Before the panel's first layout its height is 0,
     * so it appears without sliding.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        alphaAnimator = ObjectAnimator.ofFloat(maskView, View.ALPHA, 0, 1);
        alphaAnimator.setDuration(300);
        alphaAnimator.start();

        slideAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, contentView.getHeight(), 0);
        slideAnimator.setDuration(300);
        slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slideAnimator.start();
    }

    // 设置tag 点击监听
    public void setBottomSheetListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    // 设置数据
    public void setData(List<Tag> tags) {
        // Builds the grid from tags; see itemSpacing for why the sheet should already have been
        // laid out.
        contentView.setTags(tags);
    }


}
