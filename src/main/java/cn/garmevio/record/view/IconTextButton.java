/*
 * Lays out a horizontal row holding a 40-unit square ImageView and a white 14dip TextView, both
 * centred vertically with 12 units between them. Callers set the public icon and label fields
 * directly.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils2;

public class IconTextButton extends LinearLayout {

    public ImageView icon;
    public TextView label;
    private Context context;

    public IconTextButton(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);
        icon = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils2.toPx(40), ScreenUtils2.toPx(40));
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, lp);
        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        label.setTextColor(0xffffffff);
        // Without font padding the text box fits the glyphs, so vertical centring against the icon
        // is not shifted by extra line space.
        label.setIncludeFontPadding(false);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = ScreenUtils2.toPx(12);
        addView(label, lp);
    }
}
