/*
 * Inflates a dialog layout to fill this view and configures its confirm and cancel buttons through
 * chained setters that return this. A tap on the inflated root is reported as a dismissal to the
 * OnDialogDismissListener given through setOnViewActionCallBack. Taps on the buttons go only to
 * the listeners passed to the setters. Confirm and cancel also get touch feedback listeners from
 * Utils.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.custominterface.ViewActionCallBack;
import com.elnenor.socialitylib.util.Utils;

public class CustomDialogView extends RelativeLayout implements ViewActionCallBack, View.OnClickListener {
    LayoutInflater mInflate;
    View container;
    LayoutParams rlp;
    RelativeLayout rlConfirm;
    TextView tvConfirmText;
    RelativeLayout rlCancel;
    TextView tvCancel, tvText;
    OnDialogDismissListener mListener;

    public CustomDialogView(Context context) {
        super(context);
        mInflate = LayoutInflater.from(context);
        initView();
    }

    /**
     * container is added before the findViewById lookups, which search this view's children.
     * Looking the views up before addView would return null.
     */
    private void initView() {
        container = mInflate.inflate(R.layout.custom_dialog_main, null);
        rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(container, rlp);
        rlCancel = findViewById(R.id.rlCancel);
        rlConfirm = findViewById(R.id.rlConfirm);
        tvConfirmText = findViewById(R.id.tvConfirmText);
        tvCancel = findViewById(R.id.tvCancel);
        tvText = findViewById(R.id.tvText);
        rlConfirm.setOnTouchListener(Utils.getScaleTouchListener(0.9f));
        rlCancel.setOnTouchListener(Utils.getAlphaTouchListener());
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only taps that land on the root itself count. Taps consumed by children with their own
        // listeners, such as the buttons, never reach this branch.
        if (v == container) {
            if (mListener != null)
                mListener.onDismiss();
        }
    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener listener) {
        this.mListener = listener;
    }

    public CustomDialogView setPositiveButton(String content, OnClickListener listener) {
        return setPositiveButton(content, false, listener);
    }

    /**
     * Text, bold styling and color change only when content is non-empty. isHight picks the fixed
     * color 0xFFF1485D, and false picks the app main color resource. The cast requires the confirm
     * background to be a GradientDrawable, otherwise it throws ClassCastException.
     */
    public CustomDialogView setPositiveButton(String content, boolean isHight, OnClickListener listener) {
        if (!TextUtils.isEmpty(content)) {
            tvConfirmText.setText(content);
            tvConfirmText.getPaint().setFakeBoldText(true);
            if (isHight) {
                ((GradientDrawable) rlConfirm.getBackground()).setColor(0xFFF1485D);
            } else {
                ((GradientDrawable) rlConfirm.getBackground()).setColor(getResources().getColor(R.color.social_app_main_color));
            }
        }
        // Runs even when content is empty, so a null listener clears any earlier confirm listener.
        rlConfirm.setOnClickListener(listener);
        return this;
    }

    public CustomDialogView setTitle(String str) {
        if (!TextUtils.isEmpty(str)) {
            tvText.setText(str);
        }
        return this;
    }

    /**
     * Non-empty content shows the cancel button and zeroes the confirm button's bottom margin,
     * which requires the confirm button's parent to be a LinearLayout. A null listener leaves the
     * earlier cancel listener in place.
     */
    public CustomDialogView setNegativeButton(String content, OnClickListener listener) {
        if (!TextUtils.isEmpty(content)) {
            tvCancel.setText(content);
            rlCancel.setVisibility(VISIBLE);
            ((LinearLayout.LayoutParams) rlConfirm.getLayoutParams()).bottomMargin = 0;
        }
        if (listener != null) {
            rlCancel.setOnClickListener(listener);
        }
        return this;
    }
}
