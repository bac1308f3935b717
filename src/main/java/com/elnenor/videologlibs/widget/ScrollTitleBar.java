/*
 * A relative layout that holds one large white title line placed with fixed left and bottom
 * margins; setTitleText is the only way to change its text.
 */
package com.elnenor.videologlibs.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.videologlibs.utils.DensityUtils;

import vlog.res.table.ClipHelperViewIds;

public class ScrollTitleBar extends RelativeLayout {

    private TextView titleView;


    public ScrollTitleBar(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        // Sizes pass through DensityUtils.toPx, so they scale with screen density. The 150 dp box
        // with CENTER_VERTICAL keeps the 28 dp text centered in it.
        RelativeLayout.LayoutParams layoutParams=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.toPx(150));
        layoutParams.leftMargin=DensityUtils.toPx(40);
        layoutParams.bottomMargin= DensityUtils.toPx(152);

        titleView=new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        // The fixed id lets other code find the title by that resource id.
        titleView.setId(ClipHelperViewIds.id_title);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(Color.argb(255, 255, 255, 255));
        addView(titleView,layoutParams);
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }

}
