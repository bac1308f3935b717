/*
 * Builds a tab-style button: a centred horizontal row with an optional icon followed by a
 * single-line caption, over a thin indicator line along the bottom edge. Selection is marked
 * separately on the line, by theme color or by a drawable, and on the caption color, so callers
 * toggle each part on its own.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;

public class MyButtons2 extends FrameLayout {

    protected int textSize;
    protected ImageView iconView;
    protected TextView textView;
    protected ImageView lineView;

    public MyButtons2(Context context, int iconResId, String text, int buttonBottomPadding, int textSize) {
        super(context);
        // Must be stored before buildViews runs, because buildViews reads it to size the caption.
        this.textSize = textSize;
        buildViews(iconResId, text, buttonBottomPadding);
    }

    protected void buildViews(int iconResId, String text, int buttonBottomPadding) {
        LinearLayout ck_img = new LinearLayout(getContext());
        // Bottom padding lifts the row away from the bottom edge, where the indicator line is
        // drawn.
        ck_img.setPadding(0, 0, 0, buttonBottomPadding);
        ck_img.setGravity(Gravity.CENTER);
        LayoutParams relllp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relllp.gravity = Gravity.CENTER;
        ck_img.setLayoutParams(relllp);
        this.addView(ck_img);

        // An icon resource of 0 means no icon, so iconView stays null and the row holds only the
        // caption.
        if (iconResId != 0) {
            iconView = new ImageView(getContext());
            iconView.setImageResource(iconResId);
            LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lllp.rightMargin = ScreenUtils.scaleSize(15);
            iconView.setLayoutParams(lllp);
            ck_img.addView(iconView);
        }

        textView = new TextView(getContext());
        textView.setMaxLines(1);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        textView.setTextColor(0xffffffff);
        textView.setText(text);
        LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lllp);
        ck_img.addView(textView);

        // bottom indicator line
        lineView = new ImageView(getContext());
        lineView.setBackgroundColor(ThemeColors.mainColor);
        // Full width, five scaled units tall and pinned to the bottom; it starts in the theme
        // color, so a new button looks selected until setLineSelected(false) or
        // setLineDrawableSelected(false) is called.
        relllp = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scaleSize(5));
        relllp.gravity = Gravity.BOTTOM;
        lineView.setLayoutParams(relllp);
        this.addView(lineView);
    }

    public void setLineSelected(boolean isSelected) {
        if (isSelected) {
            lineView.setBackgroundColor(ThemeColors.mainColor);
        } else {
            // An alpha of zero makes the line fully transparent while it keeps its height, so the
            // layout does not shift.
            lineView.setBackgroundColor(0x00ffc433);
        }
    }

    public void setLineDrawableSelected(boolean isSelected) {
        if (isSelected) {
            lineView.setBackgroundResource(R.drawable.choose_line);
        } else {
            // Setting a plain color replaces the drawable background set by the selected branch.
            lineView.setBackgroundColor(0x00ffc433);
        }
    }

    public void setTextSelected(boolean isSelected) {
        if (isSelected) {
            textView.setTextColor(ThemeColors.mainColor);
        } else {
            textView.setTextColor(0xffffffff);
        }
    }

    public TextView getText() {
        return textView;
    }
}
