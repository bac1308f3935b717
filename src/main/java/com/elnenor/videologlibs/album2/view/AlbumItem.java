/*
 * One list row built from public child views that the caller fills in. A small top image sits at
 * the start, a 100-sized square cover sits below it, and a title-over-subtitle text block sits to
 * the end of the cover. A trailing icon is aligned to the row's end. Each child that a
 * RelativeLayout rule points to gets an id from View.generateViewId, because the BELOW and END_OF
 * rules refer to siblings by id. All sizes go through ScreenUtils.scaleSize.
 */
package com.elnenor.videologlibs.album2.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

public class AlbumItem extends RelativeLayout
{
    public ImageView coverImage;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView imageView;
    public ImageView trailingIcon;

    /**
     * Kept so initViews can build the children; it is the same context passed to super.
     */
    private Context context;

    public AlbumItem(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        // Padding of 40 on the sides and 20 top and bottom, scaled, surrounds every child of the
        // row.
        setPadding(ScreenUtils.scaleSize(40), ScreenUtils.scaleSize(20), ScreenUtils.scaleSize(40), ScreenUtils.scaleSize(20));
        imageView=new ImageView(context);
        imageView.setId(View.generateViewId());
        LayoutParams params0=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params0.leftMargin=ScreenUtils.scaleSize(5);
        addView(imageView,params0);

        coverImage = new ImageView(context);
        int id = View.generateViewId();
        coverImage.setId(id);
        // CENTER_CROP fills the fixed 100 by 100 square whatever the source image's aspect ratio.
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params1 = new LayoutParams(ScreenUtils.scaleSize(100), ScreenUtils.scaleSize(100));
        params1.topMargin=ScreenUtils.scaleSize(2);
        // imageView is given a generated id above, so the cover sits below it.
        params1.addRule(RelativeLayout.BELOW,imageView.getId());
        addView(coverImage, params1);

        RelativeLayout textLayout = new RelativeLayout(context);
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.leftMargin = ScreenUtils.scaleSize(40);
        // The text block is centred vertically in the row and placed to the end of the cover,
        // which needs the cover's generated id.
        params2.addRule(RelativeLayout.CENTER_VERTICAL);
        params2.addRule(RelativeLayout.END_OF,coverImage.getId());
        addView(textLayout, params2);

        titleText = new TextView(context);
        int titleId=View.generateViewId();
        // The title needs an id so the subtitle's BELOW rule can refer to it.
        titleText.setId(titleId);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        titleText.setTextColor(Color.WHITE);
        LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayout.addView(titleText, params3);

        subtitleText =new TextView(context);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        subtitleText.setTextColor(Color.WHITE);
        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.topMargin=ScreenUtils.scaleSize(12);
        params4.addRule(RelativeLayout.BELOW,titleText.getId());
        textLayout.addView(subtitleText, params4);

        trailingIcon = new ImageView(context);
        LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The icon is placed against the row's end and centred vertically, independently of the
        // text block.
        params5.addRule(RelativeLayout.ALIGN_PARENT_END);
        params5.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(trailingIcon,params5);

    }
}
