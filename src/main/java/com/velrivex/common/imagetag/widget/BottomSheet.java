/*
 * Shows a dimmed full-screen overlay with a panel anchored to the bottom that lists tags as a grid
 * of icon cells, followed by a divider and a cancel row. show and hide fade the mask and slide the
 * panel in or out over 300 ms, and hide sets the whole view GONE once the slide ends. setData
 * hands the tag list to the inner SheetContent, which rebuilds its child views and gives every
 * cell its list index as view tag. One shared click listener routes taps: the mask or cancel row
 * hides the sheet, and a cell reports its index to the TagSelectListener.
 */
package com.velrivex.common.imagetag.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

import com.velrivex.common.bean.Tag;
import com.velrivex.utils.ColorUtils;
import com.velrivex.utils.image.ImageCallback;
import com.velrivex.utils.image.SimpleImageCallback;
import com.velrivex.utils.image.ImageRequest;

import app.res.ids.StringIds;

import java.util.List;

public class BottomSheet extends FrameLayout {
    private Context context;
    private View maskView;
    private SheetContent sheetContent;
    /**
     * Hold the most recently started animators; each show or hide call replaces them with new
     * ones.
     */
    ObjectAnimator alphaAnimator, translationAnimator;
    private int sheetHeight;
    /**
     * Shared by the mask, each tag cell and the cancel row, which it tells apart by identity and
     * by the type of the view tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == maskView) {
                hide();
            } else {
                Object tag = view.getTag();
                if (tag instanceof String) {
                    // Only the cancel row carries a String tag, set in populate.
                    if (tag.equals("cancel")) {
                        hide();
                    }
                } else if (tag instanceof Integer&&listener!=null) {
                    Integer index = (Integer)view.getTag();
                    listener.onTagSelected(index);

                }

            }

        }
    };
    private TagSelectListener listener;
    private int columnCount,itemWidth, itemHeight;

    public BottomSheet(@NonNull Context context, int sheetHeight) {
        // Defaults to three columns with cells toPx(140) wide and toPx(196) tall.
        this(context, sheetHeight, 3,ScreenUtils.toPx(140),ScreenUtils.toPx(196));
    }


    public BottomSheet(Context context, int sheetHeight, int columnCount, int itemWidth, int itemHeight) {
        super(context);
        this.sheetHeight = sheetHeight;
        this.columnCount = columnCount;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        initViews();
    }

    private void initViews() {
        this.context = getContext();
        maskView = new View(context);
        maskView.setBackgroundColor(ColorUtils.withAlpha(Color.BLACK,0.7f));
        FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(params);
        addView(maskView);
        maskView.setOnClickListener(clickListener);
        // The panel is added after the mask, so it is drawn on top of it.
        sheetContent = new SheetContent(this.context,columnCount,itemWidth);
        // The panel has the fixed height passed to the constructor and sits at the bottom, while
        // the mask behind it fills the whole view.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, sheetHeight, Gravity.BOTTOM);
        sheetContent.setLayoutParams(params);
        addView(sheetContent);

    }

    public void releaseListener(){
        clickListener=null;

    }

    public void hide() {
        alphaAnimator = ObjectAnimator.ofFloat(maskView, View.ALPHA, 1f, 0f);
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
        // The slide ends one panel height below its resting place, which moves it fully out of its
        // bottom-anchored slot.
        translationAnimator = ObjectAnimator.ofFloat(sheetContent, View.TRANSLATION_Y, 0f, sheetContent.getHeight());
        translationAnimator.setDuration(300);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimator.start();
        // GONE is set only when the slide ends, so the sheet stays visible while it animates out.
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                BottomSheet.this.setVisibility(GONE);
            }
        });
    }

    public void show() {
        // Visibility is restored first so the animations run on a shown view, undoing the GONE set
        // by hide.
        this.setVisibility(VISIBLE);
        alphaAnimator = ObjectAnimator.ofFloat(maskView, View.ALPHA, 0f, 1f);
        alphaAnimator.setDuration(300);
        alphaAnimator.start();
        // Starts one panel height down and slides up to its laid-out position.
        translationAnimator = ObjectAnimator.ofFloat(sheetContent, View.TRANSLATION_Y, sheetContent.getHeight(), 0f);
        translationAnimator.setDuration(300);
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimator.start();

    }

    public void setBottomSheetListener(TagSelectListener listener){
        this.listener=listener;
    }

    public void setData(List<Tag> list) {
        sheetContent.setTags(list);
    }

    private class SheetContent extends LinearLayout {

        /**
         * Fills the rounded background drawn in onDraw.
         */
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private int horizontalPadding = ScreenUtils.toPx(74);
        private int cornerRadius = ScreenUtils.toPx(10);
        private List<Tag> tags;
        private TextView titleView, cancelView;
        /**
         * itemWidth shadows the outer field with the same value; itemSpacing is written only by
         * onSizeChanged.
         */
        private int itemWidth, itemSpacing;
        private int columnCount;

        private SheetContent(Context context,int columnCount,int itemWidth) {
            super(context);
            this.setOrientation(VERTICAL);
            // Without this a LinearLayout skips onDraw, and the rounded background would not
            // appear.
            setWillNotDraw(false);
            this.itemWidth = itemWidth;
            this.columnCount = columnCount;
            paint.setColor(0xfff5f2f0);

        }


        private void populate() {
            // Clears earlier rows so repeated setTags calls rebuild the grid instead of appending
            // to it.
            this.removeAllViews();
            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            titleView.setTextColor(0xcc999999);
            titleView.setText(context.getString(StringIds.selectTagType));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = ScreenUtils.toPx(45);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            titleView.setLayoutParams(params);
            addView(titleView);

            // Number of rows, rounding up: 7 tags in 3 columns give ceil(7 / 3.0) = 3 rows.
            int rawCount = (int) Math.ceil((tags.size() * 1.0 / columnCount));
            LinearLayout[] layouts = new LinearLayout[rawCount];
            for (int i = 0; i < tags.size(); i++) {
                Tag tag = tags.get(i);
                // i / columnCount picks the row, which is created on its first cell; with 3
                // columns, tag 4 goes to row 1.
                LinearLayout linearLayout = layouts[i / columnCount];
                if (linearLayout == null) {
                    linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(HORIZONTAL);
                    linearLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                    layouts[i/columnCount]=linearLayout;
                }
                final TagCell cell = new TagCell(context);
                cell.setName(tag.name);
                // Remote icons reach the cell through a callback, while local resources are loaded
                // straight into the cell's ImageView; both are requested at toPx(140) square.
                if (!TextUtils.isEmpty(tag.icon_url)) {
                    ImageRequest request = ImageRequest.with(context);
                    request.loadUrl(tag.icon_url);
                    request.resize(ScreenUtils.toPx(140), ScreenUtils.toPx(140));
                    request.intoTarget(new SimpleImageCallback<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource) {
                            cell.setIcon(resource);
                        }
                    });
                } else {
                    ImageRequest request = ImageRequest.with(context);
                    request.loadModel(tag.mResId);
                    request.resize(ScreenUtils.toPx(140), ScreenUtils.toPx(140));
                    request.intoView(cell.getIcon());
                }
                // itemHeight here is the outer BottomSheet field, since SheetContent has none of
                // its own.
                LayoutParams layoutParams = new LayoutParams(itemWidth, itemHeight);
                Log.i("itemSpacing",""+itemSpacing);
                // The first cell in each row gets no left margin and the others get itemSpacing;
                // the value used is whatever onSizeChanged last computed when populate runs, and
                // it is not reapplied on later size changes.
                layoutParams.leftMargin = i % columnCount == 0 ? 0 : itemSpacing;
                cell.setLayoutParams(layoutParams);
                // The index stored here is what the click listener passes to onTagSelected.
                cell.setTag(i);
                linearLayout.addView(cell);
                cell.setOnClickListener(clickListener);
            }

            for (int j = 0; j < rawCount; j++) {
                LinearLayout layout = layouts[j];
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The first row sits toPx(40) below the title, later rows toPx(22) below the row
                // above.
                layoutParams.topMargin = ScreenUtils.toPx(j == 0 ? 40 : 22);
                layout.setLayoutParams(layoutParams);
                addView(layout);
            }

            View view = new View(context);
            view.setBackgroundColor(0x1a333333);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPx(1));
            layoutParams.topMargin = ScreenUtils.toPx(18);
            view.setLayoutParams(layoutParams);
            addView(view);

            cancelView = new TextView(context);
            cancelView.setText(StringIds.cancel);
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            cancelView.setTextColor(0x99333333);
            cancelView.setGravity(Gravity.CENTER);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.toPx(107));
            cancelView.setLayoutParams(layoutParams);
            // This tag is how the shared click listener recognises the cancel row.
            cancelView.setTag("cancel");
            addView(cancelView);
            cancelView.setOnClickListener(clickListener);

        }

        private void setTags(List<Tag> tags) {
            // The list is kept by reference and read only while populate runs.
            this.tags = tags;
            populate();
            requestLayout();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Children are drawn after onDraw, in dispatchDraw, so this shape sits behind the
            // title, cells and cancel row.
            super.onDraw(canvas);
            int width = getWidth();
            int height = getHeight();
            // background with rounded top corners
            Path path = new Path();
            path.moveTo(0, cornerRadius);
            path.rQuadTo(0, -cornerRadius, cornerRadius, -cornerRadius);
            path.lineTo(width - cornerRadius, 0);
            path.rQuadTo(cornerRadius, 0, cornerRadius, cornerRadius);
            path.lineTo(width, height);
            path.lineTo(0, height);
            path.lineTo(0, cornerRadius);
            path.close();
            canvas.drawPath(path, paint);

        }



        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Zero-size passes keep the previous spacing. Example: width 1000, padding 50 on each
            // side and three cells of 200 give (1000 - 100 - 600) / 2 = 150 between cells.
            if(w!=0&&h!=0){
                // spread the columns evenly over the width left between the paddings
                itemSpacing = (w - horizontalPadding * 2 - itemWidth * columnCount) / (columnCount-1);
            }

        }
    }

    /**
     * Receives the list index of the tapped tag cell.
     */
    public interface  TagSelectListener{
        void onTagSelected(int index);
    }

}
