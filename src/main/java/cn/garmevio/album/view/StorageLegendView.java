/*
 * Draws a legend row: a 6x6 colored indicator square followed by a small gray size label, both
 * vertically centered. The two child views are public so MemoryCleanView can set the indicator's
 * background color and the label text directly.
 */
package cn.garmevio.album.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils2;

public class StorageLegendView extends LinearLayout {

    /**
     * Has no background of its own, so it shows nothing until the owner assigns one.
     */
    public View indicatorView;

    public TextView sizeText;

    public StorageLegendView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        indicatorView = new View(getContext());
        LayoutParams params = new LayoutParams(ScreenUtils2.scaleSize(6), ScreenUtils2.scaleSize(6));
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(indicatorView, params);

        sizeText = new TextView(getContext());
        sizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        sizeText.setTextColor(0xFFAAAAAA);
        sizeText.setIncludeFontPadding(false);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils2.scaleSize(10);
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(sizeText, params);
    }

}
