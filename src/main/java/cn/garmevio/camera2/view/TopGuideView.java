/*
 * A vertical guide block: an arrow image centred above a white 12 dip tip text, with a scaled 20
 * gap between them. The text shows nothing until setTip is called, and the setters swap the image
 * or the text by resource id.
 */
package cn.garmevio.camera2.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

/**
 * 顶部视频拍摄引导
 */

public class TopGuideView extends LinearLayout {

    private ImageView arrowImage;
    private TextView tipText;

    private Context context;


    public TopGuideView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {

        setOrientation(VERTICAL);

        arrowImage = new ImageView(context);
        arrowImage.setImageResource(R.drawable.video_tutorial_arrow);
        LayoutParams lParams0 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams0.gravity = Gravity.CENTER_HORIZONTAL;
        addView(arrowImage, lParams0);

        tipText = new TextView(context);
        tipText.setTextColor(0xffffffff);
        // The size is in dip, so the text does not scale with the user's font setting.
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipText.setGravity(Gravity.CENTER);
        // Without font padding, the 20 top margin is the full visible gap to the arrow.
        tipText.setIncludeFontPadding(false);

        LayoutParams lParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams1.topMargin = ScreenUtils.scaleSize(20);
        lParams1.gravity = Gravity.CENTER_HORIZONTAL;
        addView(tipText, lParams1);

    }

    public void setImage(@DrawableRes int resId) {
        arrowImage.setImageResource(resId);
    }

    public void setTip(@StringRes int resId) {
        tipText.setText(resId);
    }
}
