/*
 * Builds a vertical tip with a centred white 12 dip label above an arrow drawable that is turned
 * 180 degrees and spaced 20 units below the text. The text comes from a string resource through
 * setTip.
 */
package cn.garmevio.camera2.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class CompositionTipView extends LinearLayout {
    private Context context;
    private TextView tipText;


    public CompositionTipView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Vertical orientation stacks the label above the arrow.
        setOrientation(VERTICAL);
        tipText = new TextView(context);
        tipText.setTextColor(0xffffffff);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setGravity(Gravity.CENTER);
        // Without font padding, the label's height fits the glyphs closely, so the 20-unit gap to
        // the arrow is not widened.
        tipText.setIncludeFontPadding(false);
        LayoutParams llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(tipText, llp);

        // tip箭头
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.video_tutorial_arrow);
        arrow.setRotation(180);
        llp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        llp.topMargin = ScreenUtils2.toPx(20);
        addView(arrow, llp);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTip(@StringRes int text) {
        tipText.setText(text);
    }
}
