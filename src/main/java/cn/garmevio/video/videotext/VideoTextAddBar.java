/*
 * Builds a horizontal rounded panel with, in order, a paste button, a thin divider, an add button
 * and a tip text, all created in code. Paste button, divider and tip start hidden. Callers fetch
 * the buttons through the getters to attach their own handlers, show or hide paste and divider as
 * a pair, and call updateAddLayout to switch between the empty-bar layout and the layout for a bar
 * that already has content. In the latter layout the add button gives way to the tip unless
 * TextInfoUtils reports a full-screen ratio.
 */
package cn.garmevio.video.videotext;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.VideoDimens;

class VideoTextAddBar extends LinearLayout {

    private final TextView tipView;
    private final TextView addButton;
    private final TextView pasteButton;
    private final View divider;

    public VideoTextAddBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        final RoundRectDrawable panelBackground = new RoundRectDrawable(0xFF282828, VideoDimens.CORNER_RADIUS);
        setBackground(panelBackground);

        pasteButton = new TextView(getContext());
        pasteButton.setPadding(ScreenUtils2.toPx(8), ScreenUtils2.toPx(8), ScreenUtils2.toPx(8), ScreenUtils2.toPx(8));
        pasteButton.setVisibility(GONE);
        // Generated IDs give each code-built child an ID that does not clash with IDs from the
        // app's resources.
        pasteButton.setId(Button.generateViewId());
        pasteButton.setGravity(Gravity.CENTER);
        pasteButton.setText(R.string.video_text_paste);
        pasteButton.setTextColor(0xFF999999);
        pasteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        pasteButton.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_paste)), null, null);
        // The minimum width keeps the paste and add buttons the same width when both are shown.
        pasteButton.setMinWidth(ScreenUtils2.toPx(100));
        LayoutParams buttonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(pasteButton, buttonLp);

        // The divider only separates paste from add, so it is shown and hidden together with the
        // paste button.
        divider = new View(getContext());
        divider.setVisibility(GONE);
        divider.setBackgroundColor(0x33FFFFFF);
        LayoutParams lp = new LayoutParams(ScreenUtils2.toPx(1), ScreenUtils2.toPx(60));
        addView(divider, lp);

        addButton = new TextView(getContext());
        addButton.setPadding(ScreenUtils2.toPx(8), ScreenUtils2.toPx(8), ScreenUtils2.toPx(8), ScreenUtils2.toPx(8));
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        addButton.setGravity(Gravity.CENTER);
        addButton.setText(R.string.video_text_add);
        addButton.setId(Button.generateViewId());
        addButton.setTextColor(0xFF999999);
        addButton.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_add)), null, null);
        addButton.setMinWidth(ScreenUtils2.toPx(100));
        LayoutParams addLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(addButton, addLayoutParams);

        tipView = new TextView(getContext());
        tipView.setVisibility(GONE);
        tipView.setPadding(ScreenUtils2.toPx(8), 0, ScreenUtils2.toPx(8), 0);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setText(R.string.video_text_add_tip);
        tipView.setId(Button.generateViewId());
        tipView.setTextColor(0x66ffffff);
        Drawable tipDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_add_tip));
        tipView.setCompoundDrawablesWithIntrinsicBounds(tipDrawable, null, null, null);
        // The tip is fixed at half the screen width, the same width updateAddLayout gives the add
        // button in its non-empty layout, so the two can stand in for each other without the bar
        // resizing.
        LayoutParams tipLayoutParams = new LayoutParams(ScreenUtils2.screenWidth / 2, LayoutParams.WRAP_CONTENT);
        addView(tipView, tipLayoutParams);
    }

    public TextView getAddButton() {
        return addButton;
    }

    /**
     * Empty bar: icon above the text, centred, wrap-content width. Otherwise: icon left of the
     * text, half-screen width, vertically centred. A new drawable is decoded from the resource on
     * each call.
     */
    public void updateAddLayout(boolean isEmptyBar) {
        Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_add));
        LayoutParams lp = (LayoutParams) addButton.getLayoutParams();
        if (isEmptyBar) {
            addButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            addButton.setGravity(Gravity.CENTER);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            addButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            lp.width = ScreenUtils2.screenWidth / 2;
            addButton.setGravity(Gravity.CENTER_VERTICAL);
        }
        // setLayoutParams is needed so the changed width is actually applied.
        addButton.setLayoutParams(lp);
        // Add stays visible when the bar is empty or TextInfoUtils reports a full-screen ratio;
        // otherwise the tip replaces it, and the width and icon set above wait for the next time
        // it is shown.
        if (isEmptyBar || TextInfoUtils.isFullScreenRatio()
        ) {
            tipView.setVisibility(GONE);
            addButton.setVisibility(VISIBLE);
        } else {
            tipView.setVisibility(VISIBLE);
            addButton.setVisibility(GONE);
        }

    }

    public TextView getTipView() {
        return tipView;
    }

    public TextView getPasteButton() {
        return pasteButton;
    }

    /**
     * GONE rather than INVISIBLE, so the add button and tip move left into the space paste and
     * divider took.
     */
    public void hidePasteButton() {
        pasteButton.setVisibility(GONE);
        divider.setVisibility(GONE);
    }

    public void showPasteButton() {
        pasteButton.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
    }
}
