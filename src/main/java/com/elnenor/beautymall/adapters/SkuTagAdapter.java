/*
 * Supplies spec tags for a grid-like view, building or reusing a plain TextView per spec. Each tag
 * is styled from two pieces of state: the selected position and a list of disabled positions. A
 * disabled tag is never drawn as selected, even when it is the selected position. setData redraws,
 * but the two state setters do not, so a notifyDataSetChanged is needed after them.
 */
package com.elnenor.beautymall.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenor.beautymall.bean.beauty_mall.GoodsDetailPopBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格标签：选中的一项红框，售罄的不可选（灰字）
 */
public class SkuTagAdapter extends BaseAdapter {

    private final Context context;
    private final List<GoodsDetailPopBean> data = new ArrayList<>();
    /**
     * Positions of sold-out specs, checked with contains for each tag.
     */
    private final List<Integer> disabled = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;

    public SkuTagAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsDetailPopBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public void setDisabledPositions(List<Integer> positions) {
        disabled.clear();
        if (positions != null) {
            disabled.addAll(positions);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public GoodsDetailPopBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sizes are given in dp and multiplied by density: at density 2 the padding is 24 by 12
        // pixels and the margins are 10 pixels.
        float dp = context.getResources().getDisplayMetrics().density;
        // Only a TextView handed back by the list is reused; anything else gets a new view.
        TextView tag = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tag.setText(data.get(position).getSpecifition());
        tag.setGravity(Gravity.CENTER);
        tag.setPadding((int) (12 * dp), (int) (6 * dp), (int) (12 * dp), (int) (6 * dp));
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins((int) (5 * dp), (int) (5 * dp), (int) (5 * dp), (int) (5 * dp));
        tag.setLayoutParams(lp);
        boolean enabled = !disabled.contains(position);
        // A disabled position stays unselected even if it equals selectedPosition.
        boolean selected = enabled && position == selectedPosition;
        tag.setEnabled(enabled);
        tag.setSelected(selected);
        tag.setTextColor(!enabled ? 0xFFB2B2B2 : (selected ? 0xFFFF5A5F : 0xFF333333));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(4 * dp);
        // The stroke is at least one pixel, so it is 1 at density 0.75 and 2 at density 2; the
        // selected tag gets the highlight colour for its border.
        bg.setStroke((int) Math.max(1, dp), selected ? 0xFFFF5A5F : 0xFFE5E5E5);
        tag.setBackground(bg);
        return tag;
    }
}
