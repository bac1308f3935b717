/*
 * Builds a selectable image button with an optional caption under the image and a small tip badge
 * pinned to the image's upper right. The constructor builds every child view at once, so any
 * setter can be called right after construction. Selection drives the visuals: setSelected, and
 * setTextColor through it, call updateSelectedState, which swaps between the normal and selected
 * image resources and text colors held in the fields. The caption stays hidden until one of the
 * setText overloads runs, and the badge stays hidden until setTipVisible(true).
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;

public class MyButtons extends RelativeLayout {
    protected int selectedResId;
    protected int normalResId;
    protected ImageView imageView;
    protected TextView textView;
    protected ImageView tipView;
    protected int normalTextColor = 0xffffffff;
    protected int selectedTextColor = 0xffffffff;
    /**
     * Badge drawable, applied when the views are built and again each time setTipVisible shows the
     * badge.
     */
    protected int tipResId = R.drawable.frame_red_tip;

    /**
     * Records the last value passed to setTipVisible; the badge's real visibility is set directly
     * on tipView.
     */
    protected boolean tipVisible = true;

    public MyButtons(Context context, int imgResId, int selectedResId) {
        super(context);
        this.normalResId = imgResId;
        this.selectedResId = selectedResId;
        // Starts with the normal image; the selected one appears only after setSelected(true) or
        // updateSelectedState(true).
        buildViews(imgResId);
    }

    public void setText(int res_id) {
        textView.setVisibility(VISIBLE);
        textView.setText(res_id);
    }

    public void setText(String text) {
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    public void setTipVisible(boolean tipVisible) {
        this.tipVisible = tipVisible;
        if (tipVisible && tipView != null) {
            tipView.setVisibility(VISIBLE);
            this.tipView.setImageResource(tipResId);
        } else {
            if (tipView != null) {
                tipView.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds a vertical column centred in this layout that holds the image and then the caption,
     * and gives the column an id so the badge can be placed relative to it.
     */
    protected void buildViews(int res_id) {
        LinearLayout.LayoutParams lllp;
        LinearLayout ck_img = new LinearLayout(getContext());
        ck_img.setOrientation(LinearLayout.VERTICAL);
        ck_img.setGravity(Gravity.CENTER);
        ck_img.setId(R.id.beautify_img);
        LayoutParams relllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relllp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ck_img.setLayoutParams(relllp);
        this.addView(ck_img);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(res_id);
        lllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(lllp);
        ck_img.addView(imageView);

        textView = new TextView(getContext());
        textView.setVisibility(View.GONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(0xffffffff);
        lllp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Gap between image and caption, scaled by ScreenUtils.scaleSize; setTextMargin can
        // replace it later.
        lllp.topMargin = ScreenUtils.scaleSize(15);
        textView.setLayoutParams(lllp);
        ck_img.addView(textView);

        // tip icon sits above and to the right of the button image
        tipView = new ImageView(getContext());
        tipView.setVisibility(View.GONE);
        tipView.setImageResource(tipResId);
        relllp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relllp.addRule(RelativeLayout.ABOVE, R.id.beautify_img);
        relllp.addRule(RelativeLayout.RIGHT_OF, R.id.beautify_img);
        // A negative bottom margin pulls the badge down so it overlaps the top edge of the image
        // instead of sitting wholly above it.
        relllp.bottomMargin = -ScreenUtils.scaleOffset(6);
        // A fresh LayoutParams has a top margin of zero, so the badge starts flush against the
        // column's right edge until setNewLeftMargin shifts it.
        relllp.leftMargin = relllp.topMargin;
        tipView.setLayoutParams(relllp);
        this.addView(tipView);
    }

    public void updateSelectedState(boolean isSelected) {
        if (isSelected) {
            imageView.setImageResource(selectedResId);
            textView.setTextColor(selectedTextColor);
        } else {
            imageView.setImageResource(normalResId);
            textView.setTextColor(normalTextColor);
        }
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Edits the badge's existing params in place, so requestLayout is enough to apply the offset;
     * the value is used as given, without scaling.
     */
    public void setNewLeftMargin(int left) {
        LayoutParams relllp = (LayoutParams) tipView.getLayoutParams();
        relllp.leftMargin = left;
        tipView.requestLayout();
    }

    /**
     * Shows the new normal image at once even if the button is selected; the selected image
     * appears on the next selection update.
     */
    public void setResId(int normal, int selected) {
        normalResId = normal;
        selectedResId = selected;
        imageView.setImageResource(normalResId);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateSelectedState(selected);
    }

    public void setTextColor(int normal, int selected) {
        normalTextColor = normal;
        selectedTextColor = selected;
        // Reapplies the current selection state so new colors show at once, e.g. a selected button
        // switches straight to the new selected color.
        setSelected(isSelected());
    }

    public void setTextViewSingleLine() {
        textView.setSingleLine();
    }

    public void setTextMargin(int topMargin) {
        LinearLayout.LayoutParams lllp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        lllp.topMargin = ScreenUtils.scaleMargin(topMargin);
        textView.setLayoutParams(lllp);
    }

    public void setTextSize(int size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
