/*
 * Lays out an icon and a white text label side by side in one horizontal row, both vertically
 * centred, from two resource ids given at construction. setItemAlpha then fades the two parts
 * separately.
 */
package cn.garmevio.beautify.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

public class BeautyMoreItem extends LinearLayout
{
    ImageView iconView;
    TextView labelView;

    public BeautyMoreItem(Context context, int icon, int label)
    {
        super(context);

        this.setOrientation(HORIZONTAL);

        //icon
        iconView = new ImageView(getContext());
        iconView.setImageResource(icon);
        // The icon keeps its own size; the label's margin below is measured from the icon's right
        // edge.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(iconView, lp);

        //label
        labelView = new TextView(getContext());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        labelView.setTextColor(0xffffffff);
        labelView.setText(label);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.CENTER_VERTICAL;
        // The label starts getRealPixelHd(72) pixels after the icon.
        lp2.leftMargin = ScreenUtils.getRealPixelHd(72);
        labelView.setLayoutParams(lp2);
        addView(labelView);
    }

    /**
     * Label alpha comes first and icon alpha second, which is the reverse of their order on
     * screen.
     */
    public void setItemAlpha(float lableAlpha, float iconAlpha)
    {
        iconView.setAlpha(iconAlpha);
        labelView.setAlpha(lableAlpha);
    }
}
