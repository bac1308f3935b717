/*
 * Builds one centered TextView as the pull header and swaps its text as a drag, a refresh and a
 * finish happen. SpringView calls getView once in setHeader and then only the three state methods.
 */
package com.elnenor.beautymall.views.refresh.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * SpringView 的下拉头：一行提示文字，随下拉、松手和刷新中变化
 */
public class RefreshHeader {

    private TextView hint;

    public View getView(Context context, ViewGroup parent) {
        hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(0xff999999);
        hint.setText("下拉刷新");
        return hint;
    }

    public void onDragging(boolean overThreshold) {
        // Each state method does nothing until getView has created the view.
        if (hint != null) {
            hint.setText(overThreshold ? "松开刷新" : "下拉刷新");
        }
    }

    public void onRefreshing() {
        if (hint != null) {
            hint.setText("正在刷新…");
        }
    }

    public void onFinish() {
        if (hint != null) {
            hint.setText("下拉刷新");
        }
    }
}
