/*
 * Builds a settings row with a single-line title pinned left and an optional caller-supplied view
 * pinned right with a 16dp margin; the press tint stays off until setNeedChangePressState(true).
 */
package cn.garmevio.setting;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Settings row with a title on the left and a control (a switch) on the right. With
 * setNeedChangePressState(true), pressing the row tints its background.
 */
public class SettingItem extends RelativeLayout {
    private TextView titleView;
    private boolean needChangePressState;

    public SettingItem(Context context, int titleRes, View rightView) {
        super(context);
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(0xff333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // 0 means no title resource and leaves the title empty, so getText then returns empty
        // text.
        if (titleRes != 0) {
            titleView.setText(titleRes);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(titleView, lp);

        // A null right view gives a row with only the title.
        if (rightView != null) {
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            // Rounds to the nearest pixel: at density 2, 16 * 2 + 0.5 = 32.5, truncated to 32
            // pixels.
            lp.rightMargin = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
            addView(rightView, lp);
        }
    }

    public void setNeedChangePressState(boolean need) {
        needChangePressState = need;
    }

    public CharSequence getText() {
        return titleView.getText();
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (needChangePressState) {
            // Released sets 0, a transparent background; with the flag off, this method never
            // touches the background.
            setBackgroundColor(pressed ? 0xfff5f5f5 : 0);
        }
    }
}
