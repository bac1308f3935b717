/*
 * Stacks a centred white tip text above an arrow image in a vertical column. The text stays empty
 * until setTip supplies it from a string resource.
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
import cn.garmevio.tianutils.ScreenUtils;

public class BottomGuideView extends LinearLayout
{
    private TextView tipText;
    private Context context;

    public BottomGuideView(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        setOrientation(VERTICAL);

        tipText = new TextView(context);
        tipText.setTextColor(0xFFFFFFFF);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setGravity(Gravity.CENTER);
        // Turning off font padding keeps the text box tight, so the arrow's 20-pixel top margin is
        // the visible gap.
        tipText.setIncludeFontPadding(false);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(tipText, tipParams);

        ImageView arrowImage = new ImageView(context);
        arrowImage.setImageResource(R.drawable.video_tutorial_arrow);
        // A half turn makes the arrow point the opposite way from its drawable.
        arrowImage.setRotation(180f);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL;
        arrowParams.topMargin = ScreenUtils.getRealPixel(20);
        addView(arrowImage, arrowParams);
    }

    /**
     * Can be called again at any time to swap the text; the arrow is left unchanged.
     */
    public void setTip(@StringRes int tip)
    {
        tipText.setText(tip);
    }

}
