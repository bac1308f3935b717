/*
 * Styles a text view as a tool-panel menu entry: centered text, equal scaled padding on every
 * side, fixed background and text colors, and a scaled minimum width.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 工具面板中的菜单项: 文字居中, 带内边距和背景色
 */
@SuppressLint("AppCompatCustomView")
public class MenuItemView extends TextView {

    public MenuItemView(Context context) {
        super(context);
        this.setGravity(Gravity.CENTER);
        this.setPadding(ScreenUtils2.scaleSize(20), ScreenUtils2.scaleSize(20), ScreenUtils2.scaleSize(20), ScreenUtils2.scaleSize(20));
        this.setBackgroundColor(0xFF1F2DB6);
        this.setTextColor(0xFFFFFFFF);
        // The minimum width stops entries with short labels from becoming narrow buttons in the
        // panel column.
        this.setMinWidth(ScreenUtils2.scaleSize(200));
    }

}
