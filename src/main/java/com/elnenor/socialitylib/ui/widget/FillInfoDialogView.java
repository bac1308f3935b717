/*
 * Fills its whole area with an inflated dialog layout made of a title, content text, a confirm
 * button and a cancel button. Until callers replace those handlers, taps on cancel, confirm or the
 * surrounding backdrop call the OnDialogDismissListener stored by setOnViewActionCallBack. Taps on
 * the dialog box itself are consumed without dismissing. Chainable setters, each returning this,
 * change the texts, the confirm background color and the button handlers after construction.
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

public class FillInfoDialogView extends RelativeLayout implements ViewActionCallBack, View.OnClickListener {
    View baseLayout;
    LayoutInflater mInflater;
    RelativeLayout rlCancel;
    RelativeLayout rlConfirm;
    LinearLayout llDialog;
    TextView tvTitle;
    TextView tvContent;
    TextView tvConfirmText;
    OnDialogDismissListener mListener;

    public FillInfoDialogView(Context context) {
        super(context);
        // initView must run first because initListener uses the views it looks up.
        initView();
        initListener();
    }

    private void initListener() {
        baseLayout.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        rlConfirm.setOnClickListener(this);
        // A click listener makes the dialog box clickable, so taps inside it are consumed here and
        // do not reach baseLayout; onClick has no branch for it.
        llDialog.setOnClickListener(this);
        rlCancel.setOnTouchListener(Utils.getAlphaTouchListener());
        rlConfirm.setOnTouchListener(Utils.getScaleTouchListener());
    }

    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the MATCH_PARENT params below decide its size.
        baseLayout = mInflater.inflate(R.layout.fill_info_dialog_main, null);
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(baseLayout, layout);
        rlConfirm = (RelativeLayout) baseLayout.findViewById(R.id.rlConfirm);
        rlCancel = (RelativeLayout) baseLayout.findViewById(R.id.rlCancel);
        llDialog = (LinearLayout) baseLayout.findViewById(R.id.llDialog);
        tvConfirmText = (TextView) baseLayout.findViewById(R.id.tvConfirmText);
        tvTitle = (TextView) baseLayout.findViewById(R.id.tvTitle);
        tvContent = (TextView) baseLayout.findViewById(R.id.tvContent);
    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View v) {
        // All three branches do the same; with no listener set, the tap does nothing.
        if (v == rlCancel) {
            if (mListener != null) {
                mListener.onDismiss();
            }
        } else if (v == rlConfirm) {
            if (mListener != null) {
                mListener.onDismiss();
            }
        } else if (v == baseLayout) {
            if (mListener != null) {
                mListener.onDismiss();
            }
        }
    }

    public FillInfoDialogView setTitle(String title) {
        // A null or empty title keeps the text the inflated layout already had; setContent follows
        // the same rule.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        return this;
    }

    public FillInfoDialogView setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        return this;
    }

    public FillInfoDialogView setPositiveButton(String text, View.OnClickListener mListener) {
        if (!TextUtils.isEmpty(text)) {
            tvConfirmText.setText(text);
            tvConfirmText.getPaint().setFakeBoldText(true);
        }
        // Replaces this view as the confirm handler, so confirm no longer calls onDismiss itself;
        // a null listener leaves it with no click handler.
        rlConfirm.setOnClickListener(mListener);
        return this;
    }

    public FillInfoDialogView setConfirmButtonBgk(int color) {
        // The confirm background must be a GradientDrawable, otherwise this cast throws
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) rlConfirm.getBackground();
        gradientDrawable.setColor(color);
        return this;
    }

    public FillInfoDialogView setNegativeButton(OnClickListener mListener) {
        if (null != mListener) {
            rlCancel.setOnClickListener(mListener);
        } else {
            rlCancel.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlConfirm.getLayoutParams();
            layoutParams.bottomMargin = Utils.getRealPixel(48);
        }
        return this;
    }
}
