/*
 * A list row laid out horizontally, with a 128 by 128 image and a 40 by 40 icon to its right, both
 * vertically centred inside fixed padding. Callers fill the two public image views directly, and
 * setmIconVisible shows or hides the icon.
 */
package cn.garmevio.video.sequenceMosaics;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.garmevio.tianutils.ScreenUtils;

public class VideoItem extends LinearLayout
{
    public VideoItem(@NonNull Context context)
    {
        super(context);

        setOrientation(HORIZONTAL);
        setPadding(ScreenUtils.toPixel(10), ScreenUtils.toPixel(20), ScreenUtils.toPixel(10), ScreenUtils.toPixel(20));

        image = new ImageView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.toPixel(128), ScreenUtils.toPixel(128));
        lp.gravity = Gravity.CENTER_VERTICAL;
        image.setLayoutParams(lp);
        addView(image);

        icon = new ImageView(getContext());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ScreenUtils.toPixel(40), ScreenUtils.toPixel(40));
        lp2.gravity = Gravity.CENTER_VERTICAL;
        lp2.leftMargin = ScreenUtils.toPixel(20);
        icon.setLayoutParams(lp2);
        addView(icon);
    }

    /**
     * Toggles alpha instead of visibility, so the hidden icon keeps its space and the row does not
     * shift.
     */
    public void setmIconVisible(boolean visible){
        if(visible){
            icon.setAlpha(1f);
        }else{
            icon.setAlpha(0f);
        }
    }

    public ImageView icon;
    public ImageView image;

}
