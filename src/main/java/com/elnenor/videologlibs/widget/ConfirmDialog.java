/*
 * Builds a dialog entirely in code: a white card centered in a full-window layout, holding a
 * message and up to two equal-width buttons. Callers configure it through chained setters that
 * return the dialog, and each button-text setter also reveals that button. One shared click
 * handler routes the left button to onPrimaryClick and the right button to onSecondaryClick, then
 * dismisses the dialog. show() and dismiss() toggle the window's not-focusable flag around the
 * base calls.
 */
package com.elnenor.videologlibs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res.ids.DialogStyles;

import com.elnenor.videologlibs.utils.DimensionUtils;

public class ConfirmDialog extends Dialog {
    /**
     * May stay null; a button click still dismisses the dialog without a callback.
     */
    private ButtonListener listener;
    private TextView messageView;
    private LinearLayout contentLayout;

    public interface ButtonListener {
        void onPrimaryClick();

        void onSecondaryClick();
    }

    private TextView leftButton;
    private TextView rightButton;
    private View.OnClickListener clickListener;

    /**
     * The click handler must exist before initViews, because initViews attaches it to both
     * buttons; built afterward, the buttons would get a null listener. Back presses and outside
     * touches do not close the dialog, so it closes only through a button or a direct dismiss().
     */
    public ConfirmDialog(@NonNull Context context) {
        super(context, DialogStyles.MyTheme_Dialog_Transparent_Fullscreen_1);
        createClickListener();
        initViews();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void createClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Identity comparison picks the callback; a view other than the two buttons
                // returns early and does not dismiss.
                if (view == leftButton) {
                    if (listener != null) {
                        listener.onPrimaryClick();
                    }
                } else if (view == rightButton) {
                    if (listener != null) {
                        listener.onSecondaryClick();
                    }
                } else {
                    return;
                }
                // Reached for either button, whether or not a listener is set.
                dismiss();
            }
        };
    }

    /**
     * The root RelativeLayout fills the window and centers the card, whose width is 816 units of a
     * 1080-wide design scaled to the actual screen by DimensionUtils.
     */
    private void initViews() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(relativeLayout, layoutParams);
        contentLayout = new LinearLayout(getContext());
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(DimensionUtils.scaleFromWidth1080(816), ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        relativeLayout.addView(contentLayout, linearParam);

        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        messageView.setTextColor(Color.BLACK);
        LinearLayout.LayoutParams messageLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        messageLayoutParam.topMargin = DimensionUtils.scaleFromWidth1080(90);
        messageLayoutParam.bottomMargin = DimensionUtils.scaleFromWidth1080(90);
        contentLayout.addView(messageView, messageLayoutParam);

        LinearLayout buttonContainer = new LinearLayout(getContext());
        // Row height is scaled against a 1920 reference, unlike the 1080-based width and margins
        // above.
        LinearLayout.LayoutParams containerLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtils.scaleFromWidth1920(165));
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonContainer, containerLayoutParam);

        leftButton = new TextView(getContext());
        // Both buttons start GONE, and only the text setters make them visible. With one visible,
        // its weight of 1 gives it the whole row; with both, each takes half.
        leftButton.setVisibility(View.GONE);
        leftButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams leftLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        leftLayoutParams.weight = 1.0f;
        leftButton.setOnClickListener(clickListener);
        leftButton.setBackgroundColor(Color.BLACK);
        leftButton.setTextColor(Color.WHITE);
        buttonContainer.addView(leftButton, leftLayoutParams);

        rightButton = new TextView(getContext());
        rightButton.setVisibility(View.GONE);
        rightButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams rightLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        rightLayoutParams.weight = 1.0f;
        rightButton.setOnClickListener(clickListener);
        rightButton.setBackgroundColor(0xff1f2bd6);
        rightButton.setTextColor(Color.WHITE);
        buttonContainer.addView(rightButton, rightLayoutParams);
    }

    public ConfirmDialog setButtonListener(ButtonListener l) {
        listener = l;
        return this;
    }

    /**
     * Overwrites any earlier text and makes the right (secondary) button visible.
     */
    public ConfirmDialog setRightButtonText(String text) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(text);
        return this;
    }


    public ConfirmDialog setLeftButtonText(String text) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(text);
        return this;
    }

    public ConfirmDialog setMessage(String text) {
        messageView.setText(text);
        return this;
    }

    /**
     * Clears the not-focusable flag after the base dismiss, so a later show() starts from an unset
     * flag.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    /**
     * The window is marked not focusable while super.show() adds it, and the flag is cleared right
     * after, so the dialog ends up focusable and its buttons can take input; without the clear it
     * would stay unfocusable.
     */
    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

}
