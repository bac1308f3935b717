/*
 * Builds a list row in code: a small icon at the top, a square thumbnail of 100 scaled units below
 * it, a title and subtitle to the thumbnail's right, and an arrow at the far end. The image and
 * text fields are public and start empty, so the owner fills them after construction. Generated
 * ids link the RelativeLayout rules that place the views relative to each other.
 */
package com.elnenor.videologlibs.album2.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils2;

public class AlbumItemView extends RelativeLayout {
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView arrowView;
    public ImageView thumbView;
    /**
     * Kept because initViews creates every child with it; it is the same context that was passed
     * to super.
     */
    private Context context;
    public AlbumItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setPadding(ScreenUtils2.scaleLayout(40), ScreenUtils2.scaleLayout(20), ScreenUtils2.scaleLayout(40), ScreenUtils2.scaleLayout(20));
        //顶部图标
        iconView = new ImageView(context);
        // The id is needed for the BELOW rule that puts the thumbnail under the icon.
        iconView.setId(generateViewId());
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconLp.leftMargin=ScreenUtils2.scaleLayout(5);
        addView(iconView,iconLp);

        //左侧缩略图
        thumbView = new ImageView(context);
        // The id is needed for the text block's END_OF rule.
        thumbView.setId(generateViewId());
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A fixed square with CENTER_CROP, so any image fills it and is trimmed to fit.
        LayoutParams thumbLp = new LayoutParams(ScreenUtils2.scaleLayout(100), ScreenUtils2.scaleLayout(100));
        thumbLp.topMargin=ScreenUtils2.scaleLayout(2);
        thumbLp.addRule(RelativeLayout.BELOW,iconView.getId());
        addView(thumbView, thumbLp);
        //文字信息
        RelativeLayout textLayout = new RelativeLayout(context);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = ScreenUtils2.scaleLayout(40);
        // The text block is centered vertically in the whole row, not against the thumbnail, and
        // starts 40 units past the thumbnail's end edge.
        textLp.addRule(RelativeLayout.CENTER_VERTICAL);
        textLp.addRule(RelativeLayout.END_OF, thumbView.getId());
        addView(textLayout, textLp);
        //标题
        titleView = new TextView(context);
        // This id lets the subtitle's BELOW rule place it under the title inside textLayout.
        int textId = generateViewId();
        titleView.setId(textId);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams titleViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(titleView,titleViewLp);
        //子标题
        subtitleView=new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        subtitleView.setTextColor(0xFFFFFFFF);
        RelativeLayout.LayoutParams subtitleViewLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleViewLp.topMargin=ScreenUtils2.scaleLayout(12);
        subtitleViewLp.addRule(RelativeLayout.BELOW,titleView.getId());
        textLayout.addView(subtitleView,subtitleViewLp);
        //右侧图标
        arrowView=new ImageView(context);
        // No id is assigned because no other view is placed relative to the arrow.
        LayoutParams arrowLp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        arrowLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        arrowLp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(arrowView,arrowLp);

    }
}
