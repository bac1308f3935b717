/*
 * Shows a horizontal, scrollable row of square thumbnails built from a list of EditImageInfo;
 * items of type 2 show an add icon instead of a picture. setData rebuilds the row, one FrameLayout
 * per item, and highlights the first item. Tapping a normal item calls setItemSelect, which
 * reports the index to ItemClickListener and moves the colored padding border to that item;
 * tapping an add item calls onAddClick. A long press reports through ItemLongClickListener and
 * sets suppressClick so the click that follows is swallowed. Size and margin setters take effect
 * at the next setData, and the border width at the next selection.
 */
package com.velrivex.common.iamgeclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.res2.DrawableIds;

import cn.garmevio.utils.BitmapLoader;

import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.utils.CommonUtils;

import java.util.List;

/*
* 底部图片选择条
* 功能：1、横向展示图片
*       2、选中项显示边框
*       3、type为2的项为添加按钮
* */
public class ImageSelectBar extends RelativeLayout {
    private Context context;
    private HorizontalScrollView scrollView;
    private LinearLayout itemContainer;

    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    /**
     * Padding put around the selected item so that its background color shows around the image as
     * a border.
     */
    private int borderWidth = 0;
    /**
     * Set by a long press and cleared by the next click, which it swallows.
     */
    private boolean suppressClick = false;
    /**
     * When false, taps do nothing, though long presses are still reported.
     */
    private boolean clickable = true;
    private int imageSize = CommonUtils.scaleByDensity(74);
    private boolean showSelectedBorder = true;
    private int imageMargin = CommonUtils.scaleByDensity(20);

    public ImageSelectBar(Context context) {
        super(context);
        init(context);
    }

    public ImageSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ImageSelectBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        this.context = context;

        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        this.addView(scrollView);

        itemContainer = new LinearLayout(this.context);
        LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(itemContainer, linearLayout);
    }

    private void setItemSelect(View v) {
        // Walks every item. The one equal to v gets the callback with its index and, when borders
        // are shown, borderWidth padding and the highlight color; every other item gets zero
        // padding and a transparent background. For example, with three items and v the second
        // one, the listener sees index 1 and items 0 and 2 are cleared.
        int count = itemContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = itemContainer.getChildAt(i);
            if (itemView == null)
                break;

            int color = 0x00ffffff;//背景色
            if (itemView.equals(v)) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, i);

                // With borders off, the matched item keeps whatever background it had, because the
                // setBackgroundColor below is skipped.
                if (!showSelectedBorder)
                    continue;

                itemView.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                // Default highlight, replaced by the primary color when one is configured.
                color = 0xff90a8d0;//默认选中色
                if (CommonUtils.getPrimaryColor() != 0) {
                    color = CommonUtils.getPrimaryColor();
                }
            } else {
                itemView.setPadding(0, 0, 0, 0);
            }

            itemView.setBackgroundColor(color);
        }
    }

    public void setBgColor(int color) {
        itemContainer.setBackgroundColor(color);
    }

    public void setBorder(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setCanClick(boolean canClick) {
        clickable = canClick;
    }

    public void setData(final List<EditImageInfo> images) {
        // Old items are dropped on each call, so every index matches its position in images.
        itemContainer.removeAllViews();

        for (int i = 0; i < images.size(); i++) {
            FrameLayout frameLayout = new FrameLayout(context);
            LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(imageSize, imageSize);
            // Every item gets this right margin, the last one included.
            linearLayout.rightMargin = imageMargin;
            itemContainer.addView(frameLayout, linearLayout);

            ImageView iv = new ImageView(context);
            if (images.get(i).type == 2) {
                iv.setImageResource(DrawableIds.edit_image_add_big_normal);
            } else {
                // Decoded at thumbnail size; CENTER_CROP then fills the square.
                Bitmap bitmap = BitmapLoader.loadBitmap(getContext(), images.get(i).imgPath, imageSize, imageSize);
                iv.setImageBitmap(bitmap);
            }
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(iv, new FrameLayout.LayoutParams(imageSize, imageSize));

            // A final copy of the loop index for the listeners below.
            final int ii = i;
            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickable)
                        return;

                    // When a long press returns false, Android still delivers the click on
                    // release; this check swallows that one click.
                    if (suppressClick) {
                        suppressClick = false;
                        return;
                    }

                    // Add items never become selected; they only trigger onAddClick.
                    if (images.get(ii).type == 2) {
                        if (itemClickListener != null)
                            itemClickListener.onAddClick(v);
                    } else {
                        setItemSelect(v);
                    }
                }
            });

            frameLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    suppressClick = true;
                    if (itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(v, ii);
                    }
                    // Returning false leaves the press unconsumed, which is why suppressClick is
                    // needed.
                    return false;
                }
            });

            // The first item starts highlighted by background color only, without the border
            // padding that setItemSelect adds and without any click callback.
            if (i == 0) {
                int color = CommonUtils.getPrimaryColor() != 0 ? CommonUtils.getPrimaryColor() : 0xff90a8d0;
                frameLayout.setBackgroundColor(color);
            }
        }
    }

    public void setImageLength(int length) {
        // Applies only to items built by later setData calls.
        imageSize = length;
    }

    public void setImageMargin(int margin) {
        imageMargin = margin;
    }

    public void setIsShowSelectedBorder(boolean show) {
        showSelectedBorder = show;
    }

    public void setItemSelect(int index) {
        try {
            // getChildAt gives null for an index outside the row, and setItemSelect then matches
            // no item and clears every highlight without a callback. For example, index 5 in a
            // three-item row clears all three.
            View v = itemContainer.getChildAt(index);
            setItemSelect(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setSelectColor(int color) {
    }

    public interface ItemClickListener {
        void onAddClick(View v);

        void onItemClick(View v, int index);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View v, int index);
    }
}
