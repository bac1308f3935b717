/*
 * Styles a TextView as a button with centred text, equal padding on all sides, a solid background
 * colour, white text and a minimum width, with sizes converted by ScreenUtils.toPx.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

@SuppressLint("AppCompatCustomView")
public class ToolsButton extends TextView
{
    public ToolsButton(Context context)
    {
        super(context);
        setGravity(Gravity.CENTER);
        setPadding(ScreenUtils.toPx(20), ScreenUtils.toPx(20), ScreenUtils.toPx(20), ScreenUtils.toPx(20));
        setBackgroundColor(0xff1f2db6);
        setTextColor(Color.WHITE);
        setMinWidth(ScreenUtils.toPx(200));
    }
}
