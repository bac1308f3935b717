/*
 * Builds, entirely in code, a modal dark dialog that shows a not-enough-memory message above two
 * side-by-side actions, and forwards taps on those actions to a caller-supplied listener. The
 * constructor removes the title and turns off cancelling before initViews builds the view tree, so
 * the window feature request comes before the content view is set. The dialog does not dismiss
 * itself: onClick only routes the tapped view to onCheckMemory or onClearMemory, and closing the
 * dialog is left to the listener. setListener can be called at any time before a tap; with no
 * listener set, taps do nothing.
 */
package cn.garmevio.album.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;

public class LowMemoryDialog extends Dialog implements View.OnClickListener {

    /**
     * Held so onClick can match the tapped view by reference; both are created once in initViews
     * and never replaced.
     */
    private TextView checkButton;
    private TextView clearButton;

    /**
     * Null until setListener is called; onClick checks for null, so taps before then are ignored.
     */
    private LowMemoryListener listener;

    public LowMemoryDialog(@NonNull Context context) {
        super(context);
        // Android requires window features to be requested before content is added, so this must
        // stay ahead of initViews, which calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelling off, the back key and outside touches do not close the dialog; only code
        // reacting to the listener can dismiss it.
        setCancelable(false);
        initViews();
    }

    private void initViews() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF404040);
        setContentView(root);

        FrameLayout textPanel = new FrameLayout(getContext());
        // The text area has a fixed scaled height and the tip is centered in it.
        root.addView(textPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(178)));

        TextView tip = new TextView(getContext());
        tip.setPadding(ScreenUtils2.scale(32), 0, ScreenUtils2.scale(32), 0);
        tip.setIncludeFontPadding(false);
        tip.setTextColor(0xFFFFFFFF);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tip.setLineSpacing(0, 1.3f);
        tip.setText(R.string.no_enough_memory);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tipParams.gravity = Gravity.CENTER;
        textPanel.addView(tip, tipParams);

        View stroke = new View(getContext());
        stroke.setBackgroundColor(0xFF3B3B3B);
        // A one-pixel divider: the height is a raw 1 rather than a scaled value, so it stays a
        // single pixel regardless of scaling.
        root.addView(stroke, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttonPanel = new LinearLayout(getContext());
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setBackgroundColor(0xFF272727);
        root.addView(buttonPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.scale(90)));

        checkButton = new TextView(getContext());
        checkButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        checkButton.setTextColor(0xFFFFCF56);
        checkButton.setText(R.string.check_memory);
        checkButton.setGravity(Gravity.CENTER);
        // Zero width with weight 1 on both buttons makes them share the row's width equally, minus
        // the one-pixel separator between them.
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        checkParams.weight = 1;
        buttonPanel.addView(checkButton, checkParams);
        checkButton.setOnClickListener(this);

        View stroke2 = new View(getContext());
        stroke2.setBackgroundColor(0xFF3B3B3B);
        buttonPanel.addView(stroke2, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));

        clearButton = new TextView(getContext());
        clearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        clearButton.setTextColor(0xFFFFCF56);
        clearButton.setText(R.string.clear_interphoto);
        clearButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams clearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        clearParams.weight = 1;
        buttonPanel.addView(clearButton, clearParams);
        clearButton.setOnClickListener(this);
    }

    public void setListener(LowMemoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each branch dispatches only when a listener is set; a click on any other view falls
        // through with no effect.
        if (v == checkButton) {
            if (listener != null) {
                listener.onCheckMemory();
            }
        } else if (v == clearButton) {
            if (listener != null) {
                listener.onClearMemory();
            }
        }
    }

    public interface LowMemoryListener {
        void onCheckMemory();

        void onClearMemory();
    }
}
