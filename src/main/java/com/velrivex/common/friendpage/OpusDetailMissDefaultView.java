/*
 * Builds a placeholder with a centred icon and, beneath it, a label reading "该内容已删除" ("this
 * content has been deleted"), on the same light grey used by the detail rows. Every constructor
 * funnels into initView, so the layout is identical however the view is created.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.Utils;

public class OpusDetailMissDefaultView extends RelativeLayout {

    /**
     * Shorthand for the RelativeLayout size constants used in the layout params below.
     */
    private int MP = LayoutParams.MATCH_PARENT;
    private int WC = LayoutParams.WRAP_CONTENT;

    public OpusDetailMissDefaultView(Context context) {
        super(context);
        initView(context);
    }


    public OpusDetailMissDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public OpusDetailMissDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        setBackgroundColor(0xfff0f0f0);
        LayoutParams allLayoutParams = new LayoutParams(MP,WC);
        LayoutParams layoutParams = new LayoutParams(WC,WC);
        layoutParams.addRule(CENTER_IN_PARENT);
        ImageView detail_miss = new ImageView(context);
        detail_miss.setImageResource(R.drawable.delete_thread_default_icon);
        // The icon needs an id because the label's BELOW rule refers to it by id; without the id,
        // the label would not be placed under the icon.
        detail_miss.setId(R.id.opusdetailmisdefaultview_icon_id);
        detail_miss.setLayoutParams(layoutParams);
        addView(detail_miss);
        LayoutParams layoutParams1 = new LayoutParams(WC,WC);
        // 42 is passed through Utils.getRealPixel before becoming the gap between the icon and the
        // label.
        layoutParams1.topMargin = Utils.getRealPixel(42);
        layoutParams1.addRule(BELOW,detail_miss.getId());
        layoutParams1.addRule(CENTER_HORIZONTAL);
        TextView miss_tv = new TextView(context);
        miss_tv.setText("该内容已删除");
        // The size is in dip, so the text scales with screen density but not with the user's
        // font-size setting.
        miss_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        miss_tv.setLayoutParams(layoutParams1);
        addView(miss_tv);
    }

}
