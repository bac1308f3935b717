/*
 * Builds key cells as TextViews from a list of key maps and reuses any view the grid passes back.
 * The flag chooses the colours, and positions 9 and 11 get special text.
 */
package com.elnenor.datingwalletlib.password.customview.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

/**
 * The keys of the password keyboard: each cell shows its "keyName". Flag 0 is the light keyboard,
 * any other the dark one. The "X" key (position 9) shows as a blank, unusable key.
 */
public class KeyBoardAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Map<String, String>> valueList;
    private final int flag;

    public KeyBoardAdapter(Context context, ArrayList<Map<String, String>> valueList, int flag) {
        this.context = context;
        this.valueList = valueList;
        this.flag = flag;
    }

    @Override
    public int getCount() {
        return valueList == null ? 0 : valueList.size();
    }

    @Override
    public Object getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // The list will not treat position 9 as clickable, so the blank cell never reports a
        // press.
        return position != 9;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast directly, so it must be a TextView made by this adapter; the setup
        // below runs only for newly made views.
        TextView key = (TextView) convertView;
        if (key == null) {
            key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(22);
            // 54 dp in pixels: at density 2.0 this is 108, at 3.0 it is 162; the cast drops any
            // fraction.
            int height = (int) (54 * context.getResources().getDisplayMetrics().density);
            key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        String name = valueList.get(position).get("keyName");
        // Text is set on every call because a reused view keeps its old text; position 11 shows 删除
        // (delete) instead of its keyName.
        key.setText(position == 9 ? "" : position == 11 ? "删除" : name);
        key.setTextColor(flag == 0 ? Color.BLACK : Color.WHITE);
        // Only the light keyboard greys positions 9 and 11; the dark one paints every key
        // 0xFF333333.
        key.setBackgroundColor(flag == 0 ? (position == 9 || position == 11 ? 0xFFE5E5E5 : Color.WHITE) : 0xFF333333);
        return key;
    }
}
