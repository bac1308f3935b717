/*
 * Holds the views of one mall_item_row and offers helpers that fill a text or image part and hide
 * it when there is nothing to show. The adapters in this package bind rows through these fields
 * and helpers, and each adapter hides the parts it does not use.
 */
package com.elnenor.beautymall.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cn.garmevio.interphoto2.R;

/**
 * 商城普通列表的一行（mall_item_row）：图片、标题、说明、附加一行和一个动作按钮
 */
public class RowHolder extends ItemViewHolder {

    /**
     * The views are found by id once, in the constructor, rather than on every bind.
     */
    public final CheckBox check;
    public final ImageView image;
    public final TextView title;
    public final TextView desc;
    public final TextView extra;
    public final TextView action;

    public RowHolder(View itemView) {
        super(itemView);
        check = itemView.findViewById(R.id.mall_row_check);
        image = itemView.findViewById(R.id.mall_row_image);
        title = itemView.findViewById(R.id.mall_row_title);
        desc = itemView.findViewById(R.id.mall_row_desc);
        extra = itemView.findViewById(R.id.mall_row_extra);
        action = itemView.findViewById(R.id.mall_row_action);
    }

    public static RowHolder create(ViewGroup parent) {
        // Inflated against the parent with attachToRoot false, so the list adds the row itself.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mall_item_row, parent, false));
    }

    /** 文字为空时隐藏那一行 */
    public static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // TextUtils.isEmpty is true for null as well as for an empty text, so null also collapses
        // the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** 有地址时载入图片，没有时隐藏图片 */
    public void setImage(String url) {
        if (TextUtils.isEmpty(url)) {
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        // Glide ties the load to the image view's context.
        Glide.with(image.getContext()).load(url).into(image);
    }

    /**
     * Shows the action button with the given text and listener; an empty text hides the button,
     * but the listener is still set.
     */
    public void setAction(CharSequence text, View.OnClickListener listener) {
        setText(action, text);
        action.setOnClickListener(listener);
    }
}
