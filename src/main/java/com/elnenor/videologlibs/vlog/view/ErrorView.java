/*
 * Black panel that shows a fixed error icon above a fixed message, both centered as one vertical
 * block. It builds its children once in the constructor and has no methods to change them, so
 * callers only toggle its visibility.
 */
package com.elnenor.videologlibs.vlog.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

import vlog.res.ids.DrawableIds;
import vlog.res.ids.StringIds;

public class ErrorView extends RelativeLayout {

    private ImageView iconView;
    private TextView messageView;
    private RelativeLayout.LayoutParams containerParams;
    private LinearLayout.LayoutParams textParams;

    public ErrorView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.BLACK);
        LinearLayout centerContainer = new LinearLayout(getContext());
        centerContainer.setOrientation(LinearLayout.VERTICAL);
        // The icon and text block is centered.
        containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(centerContainer, containerParams);
        iconView = new ImageView(getContext());
        iconView.setImageResource(DrawableIds.ic_vlog_list_error);
        // The icon is held to a fixed square of getRealPixel(40) on each side and centered
        // horizontally in the column.
        textParams = new LinearLayout.LayoutParams(ScreenUtils.getRealPixel(40), ScreenUtils.getRealPixel(40));
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        centerContainer.addView(iconView, textParams);
        messageView = new TextView(getContext());
        messageView.setText(StringIds.vlog_list_net_error);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        messageView.setTextColor(0xFF8C8C8C);
        // The params field is replaced with new wrap-content params for the text, while the icon
        // keeps the earlier object it was added with.
        textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This top margin sets the gap between the icon and the message.
        textParams.topMargin = ScreenUtils.getRealPixel(39);
        centerContainer.addView(messageView, textParams);
    }
}
