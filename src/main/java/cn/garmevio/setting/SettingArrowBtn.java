/*
 * Lays out a settings row in code: an arrow pinned right, a single-line title pinned left, and a
 * small dot placed left of the arrow by the arrow's id. Callers set the title and turn the dot on
 * or off. Pressing swaps the background between a light grey and transparent.
 */
package cn.garmevio.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

/**
 * Settings row with a title on the left and an arrow on the right (the row opens a page), and a
 * "new" dot left of the arrow, hidden until set; pressing it tints the background.
 */
public class SettingArrowBtn extends RelativeLayout {
    private TextView titleView;
    private ImageView arrowView;
    private ImageView dotView;

    public SettingArrowBtn(Context context) {
        super(context);
        initViews(context);
    }

    public SettingArrowBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called from both constructors, so an override in a subclass runs before that subclass's own
     * field initializers.
     */
    protected void initViews(Context context) {
        arrowView = new ImageView(context);
        // The dot's LEFT_OF rule refers to this id; without it the dot loses its place beside the
        // arrow.
        arrowView.setId(R.id.setting_arrow);
        arrowView.setImageResource(R.drawable.framework_right_arrow);
        LayoutParams lp = new LayoutParams(dp(16), dp(16));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = dp(16);
        addView(arrowView, lp);

        titleView = new TextView(context);
        // One line, ending in an ellipsis when the title is wider than the space it gets.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(titleView, lp);

        dotView = new ImageView(context);
        dotView.setImageResource(R.drawable.beauty_new_tip_icon);
        dotView.setVisibility(View.GONE);
        lp = new LayoutParams(dp(8), dp(8));
        lp.addRule(RelativeLayout.LEFT_OF, R.id.setting_arrow);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = dp(8);
        addView(dotView, lp);
    }

    public void setText(String title) {
        // A null title is ignored, so the row keeps its previous text.
        if (title != null) {
            titleView.setText(title);
        }
    }

    public CharSequence getText() {
        return titleView.getText();
    }

    public void setDotVisible(boolean visible) {
        dotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isDotVisible() {
        // Only VISIBLE counts; setDotVisible switches between VISIBLE and GONE.
        return dotView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Released sets 0, a transparent background, which replaces any background set before.
        setBackgroundColor(pressed ? 0xfff5f5f5 : 0);
    }
}
