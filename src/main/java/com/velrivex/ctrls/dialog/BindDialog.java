/*
 * Shows a dialog from the dialog_bind layout that the user cannot cancel and that has one confirm
 * button: a tap dismisses it, then calls the registered ConfirmListener. The chained setters
 * replace the title, content and button text after construction. initView also colors a fixed
 * character range of the layout's initial content text.
 */
package com.velrivex.ctrls.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res2.LayoutRes;
import app.res2.StyleRes;
import app.res2.ViewIds;

/**
 * 绑定弹窗
 */
public class BindDialog extends Dialog {

    TextView titleView, contentView, confirmButton;
    private ConfirmListener listener;

    public BindDialog(@NonNull Context context) {
        super(context, StyleRes.mydialog);
        initView();
    }

    private void initView() {
        // Back presses and taps outside the dialog cannot cancel it.
        setCancelable(false);
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.dialog_bind, null);
        setContentView(view);
        titleView = view.findViewById(ViewIds.dialog_title);
        contentView = view.findViewById(ViewIds.dialog_private_contant);
        confirmButton = view.findViewById(ViewIds.dialog_private_ok_btn);
        confirmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The button drops to 40% opacity while pressed and returns to full opacity on
                // release, cancel or an outside touch. Returning false leaves the event to the
                // normal click handling, so the click listener still fires.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        confirmButton.setAlpha(0.4f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        confirmButton.setAlpha(1);
                        break;
                }
                return false;
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener always sees it
                // already closed.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // The transparent highlight hides the tap highlight that LinkMovementMethod would
        // otherwise show when clickable spans in the content are touched.
        contentView.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        String textStr = contentView.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(textStr);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Colors characters 59 through 68 of the layout's initial content text. That text must be
        // at least 69 characters long, or setSpan throws.
        style.setSpan(new ForegroundColorSpan(0xffd9ad5d), 59, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(style);
    }

    public BindDialog setConfirmText(int conRes) {
        confirmButton.setText(conRes);
        return this;
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public BindDialog setContentText(int resId) {
        contentView.clearComposingText();
        // The new text replaces the spanned text built in initView, so the colored range is lost.
        contentView.setText(resId);
        return this;
    }

    public BindDialog setTitleText(int resId) {
        titleView.setText(resId);
        return this;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
