/*
 * Horizontal row of a 40dp icon and a white 14dp label, both centred vertically with a 12dp gap
 * between them.
 */
package cn.garmevio.record.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;

public class ImageTextView extends LinearLayout {

    /**
     * Public so callers set the image and text straight on the child views; nothing here sets
     * either.
     */
    public ImageView icon;
    public TextView label;

    private Context context;

    public ImageTextView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);

        icon = new ImageView(context);
        // The icon's size is fixed, so larger images are fitted by the ImageView's default scale
        // type.
        LayoutParams iconParams = new LayoutParams(ScreenUtils.toPx(40), ScreenUtils.toPx(40));
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, iconParams);

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        label.setTextColor(0xFFFFFFFF);
        label.setIncludeFontPadding(false);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        labelParams.leftMargin = ScreenUtils.toPx(12);
        addView(label, labelParams);
    }
}
