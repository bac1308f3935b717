/*
 * A horizontal strip of tab icons inside a HorizontalScrollView, with one child view per tab in
 * itemContainer. A tap reports the tab's position to the ItemClickListener and then highlights
 * that tab. setItemSelect can also set the highlight from outside, so tabs and highlight are
 * matched by child index. The first tab starts out highlighted.
 */
package com.velrivex.common.smiley;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.velrivex.common.smiley.model.SmileyGroup;
import com.velrivex.utils.CommonUtils;

import java.util.List;

public class SmileyBottomBar extends LinearLayout {
    private HorizontalScrollView scrollView;
    private LinearLayout itemContainer;
    private Context context;

    private ItemClickListener clickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public SmileyBottomBar(Context context) {
        this(context, null);
    }

    public SmileyBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmileyBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The bar's only child is the scroll view, and itemContainer is the scroll view's only child;
     * setItemSelect relies on the tabs being the container's direct children.
     */
    private void init(Context context){
        this.context = context;
        this.setOrientation(HORIZONTAL);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        LayoutParams scrollViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(scrollView, scrollViewParams);
        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(HORIZONTAL);
        itemContainer.setGravity(Gravity.LEFT);
        itemContainer.setBackgroundColor(Color.WHITE);
        LayoutParams parms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(itemContainer, parms);

    }

    public void setData(SmileyGroup group){
        if (group == null || group.items == null) return;
        // One tab per two items, rounded up: 5 items give 3 tabs, built from items 0, 2 and 4.
        int newCount = (group.items.size() + 1) / 2;
        // Earlier tabs are removed so that a new group replaces them.
        itemContainer.removeAllViews();
        for (int i = 0;i < newCount;i++){
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LayoutParams parms = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(88), CommonUtils.scaleByDensity(88));
            itemContainer.addView(imageView, parms);
            // Final copy so each click listener reports its own tab index.
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null){
                        clickListener.onItemClick(view, position);
                    }

                    setItemSelect(position);
                }
            });

            if (i == 0){
                imageView.setBackgroundColor(0xFFeaeaea);
            }
            // A nonzero index is used as a drawable resource id; otherwise the item's text is
            // loaded through Glide at 40x40.
            if (group.items.get(i*2).index != 0){
                imageView.setImageResource(group.items.get(i*2).index);
            }else{
                Glide.with(getContext()).load(group.items.get(i*2).text).override(40,40).into(imageView);
            }
        }
    }

    /**
     * Appends one view, 200 density-scaled units wide, per string without removing existing tabs
     * and without setting any image. Positions start at 0 on each call.
     */
    public void setData(List<String> list) {
        for (int i = 0;i < list.size();i++){
            ImageView imageView  = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LayoutParams parms = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(200), LayoutParams.WRAP_CONTENT);
            imageView.setBackgroundColor(Color.WHITE);
            itemContainer.addView(imageView, parms);
            final int position = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null){
                        clickListener.onItemClick(view, position);
                    }

                    setItemSelect(position);
                }
            });
            if (i == 0){
                imageView.setBackgroundColor(0xFFeaeaea);
            }
        }
    }

    /**
     * An index outside the child range turns every tab white; any exception is printed and
     * otherwise ignored.
     */
    public void setItemSelect(int index) {
        try {
            int count = itemContainer.getChildCount();
            for (int i = 0;i < count;i++){
                View view = itemContainer.getChildAt(i);
                if (i == index){
                    view.setBackgroundColor(0xFFeaeaea);
                }else{
                    view.setBackgroundColor(Color.WHITE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener is read at tap time, so it can be set before or after setData.
     */
    public void setOnImageClickListener(ItemClickListener l){
        this.clickListener = l;
    }
}
