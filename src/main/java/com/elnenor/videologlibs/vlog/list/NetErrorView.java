/*
 * Builds a black error panel with a toPx(40) square error icon above a grey 14dip hint string,
 * stacked as one column centered in the view.
 */
package com.elnenor.videologlibs.vlog.list;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vlog.res.ids.DrawableIds;
import vlog.res.ids.StringIds;
import cn.garmevio.tianutils.ScreenUtils2;

public class NetErrorView extends RelativeLayout {

    private ImageView icon;
    private TextView hintText;
    /**
     * This field is reused: it first holds the icon's params and is then replaced by the text's
     * params, so after construction it refers to the text's.
     */
    private LinearLayout.LayoutParams textParams;
    private RelativeLayout.LayoutParams contentParams;

    public NetErrorView(Context context) {
        super(context);
        initViews();
    }

    private void initViews(){
        setBackgroundColor(Color.BLACK);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentParams.addRule(CENTER_IN_PARENT);
        addView(linearLayout, contentParams);

        icon = new ImageView(getContext());
        icon.setImageResource(DrawableIds.ic_vlog_list_error);
        textParams = new LinearLayout.LayoutParams(
                ScreenUtils2.toPx(40),
                ScreenUtils2.toPx(40)
        );
        textParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(icon, textParams);

        hintText = new TextView(getContext());
        hintText.setText(StringIds.vlog_list_net_error);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        hintText.setTextColor(0xFF8C8C8C);
        textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // The toPx(39) top margin sets the gap between the icon and the hint text.
        textParams.topMargin = ScreenUtils2.toPx(39);
        linearLayout.addView(hintText, textParams);
    }
}
