/*
 * Builds the home page floor views in code instead of from layout files. row makes a horizontal,
 * padded row that fills the RecyclerView's width; addCell adds an image-over-text cell that takes
 * an equal share of that width and reports clicks as (floor, index). The holder classes wrap a
 * row, a full-width image or a centred text line for the floor binders. dp converts sizes for all
 * of them.
 */
package com.elnenor.beautymall.ui.activities.homepage.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elnenor.beautymall.ui.activities.homepage.OnItemClickListener;

/**
 * 首页楼层的小格子：一张图在上、一行字在下；一排格子平分楼层的宽度
 */
final class Cells {

    private Cells() {
    }

    /**
     * Rounds to the nearest pixel: 4 dp at density 2.625 is 10.5, plus 0.5 gives 11.
     */
    static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 横向的一排，放在 RecyclerView 里整行宽 */
    static LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Uses RecyclerView.LayoutParams because the row is the item view itself.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Adds 8 dp of padding on all sides.
        int pad = dp(context, 8);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }

    /** 往一排里加一格；点击交给 listener.onItemClick(floor, index) */
    static void addCell(LinearLayout row, String imageUrl, CharSequence text, int imageHeightDp,
                        final OnItemClickListener listener, final int floor, final int index) {
        Context context = row.getContext();
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xfff5f5f5);
        // The image spans the cell's width with a fixed height in dp, so every cell in a row has
        // the same image height.
        cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, imageHeightDp)));
        // With no URL nothing is loaded, and the light grey background shows in its place.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(context).load(imageUrl).into(image);
        }
        // The label is added only for non-empty text, so such a cell is just the image.
        if (!TextUtils.isEmpty(text)) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xff333333);
            label.setText(text);
            cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // With no listener the cell gets no click handler.
        if (listener != null) {
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(floor, index);
                }
            });
        }
        // Width 0 with weight 1 splits the row equally: four cells each get a quarter of the
        // width, less their 4 dp side margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.leftMargin = dp(context, 4);
        lp.rightMargin = dp(context, 4);
        row.addView(cell, lp);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;

        RowHolder(LinearLayout row) {
            super(row);
            this.row = row;
        }
    }

    /**
     * Holds a banner-style image that fills the width and keeps its aspect ratio through
     * adjustViewBounds.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(ImageView image) {
            super(image);
            this.image = image;
        }

        static ImageHolder create(Context context) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Reserves 80 dp of height before the image arrives, so the item is not collapsed
            // while loading.
            image.setMinimumHeight(dp(context, 80));
            return new ImageHolder(image);
        }

        /**
         * An empty URL loads nothing.
         */
        void load(String url) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(image.getContext()).load(url).into(image);
            }
        }
    }

    /**
     * Holds a single centred line of text with 12 dp padding that fills the row's width.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        final TextView text;

        TextHolder(TextView text) {
            super(text);
            this.text = text;
        }

        static TextHolder create(Context context) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            int pad = dp(context, 12);
            text.setPadding(pad, pad, pad, pad);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TextHolder(text);
        }
    }
}
