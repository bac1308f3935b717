/*
 * Builds a full-screen overlay from the location_dialog_main layout and exposes chainable setters
 * for the title, body, confirm label and confirm colour. Taps on the backdrop or the confirm
 * button call the OnDialogDismissListener given through setOnViewActionCallBack. setPositiveButton
 * replaces the confirm button's click listener with the caller's.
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

public class LocationDialogView extends RelativeLayout implements ViewActionCallBack, View.OnClickListener {

    /**
     * 关闭监听接口
     */
    OnDialogDismissListener mListener;
    View baseLayout;

    /**
     * 按钮
     */
    RelativeLayout rlConfirm;
    RelativeLayout rlCancel;

    /**
     * 布局
     */
    LinearLayout llDialog;

    TextView tvConfirmText;
    TextView tvTitle;
    TextView tvContentOne;

    /**
     * layoutInflater
     */
    LayoutInflater mInflater;


    public LocationDialogView(Context context) {
        super(context);
        initView();
        initListener();
    }

    private void initListener() {
        baseLayout.setOnClickListener(this);
        rlConfirm.setOnClickListener(this);
        // Registering a listener makes the dialog box consume its own taps, so they don't reach
        // the backdrop. onClick does nothing for this view.
        llDialog.setOnClickListener(this);
        rlConfirm.setOnTouchListener(Utils.getScaleTouchListener());
    }



    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent, so explicit MATCH_PARENT params make it fill
        // the overlay.
        baseLayout = mInflater.inflate(R.layout.location_dialog_main, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(baseLayout, params);

        rlConfirm = (RelativeLayout) baseLayout.findViewById(R.id.rlConfirm);

        llDialog = (LinearLayout) baseLayout.findViewById(R.id.llDialog);
        tvContentOne = (TextView) baseLayout.findViewById(R.id.tvContentOne);
        tvConfirmText = (TextView) baseLayout.findViewById(R.id.tvConfirmText);

        tvTitle = (TextView) baseLayout.findViewById(R.id.tvTitle);
    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener Listener) {
        mListener = Listener;
    }

    @Override
    public void onClick(View view) {
        if (view == rlCancel) {
            if (mListener != null) {
                mListener.onDismiss();
            }
        } else if (view == rlConfirm) {
            if (mListener != null) {
                mListener.onDismiss();
            }
        } else if (view == baseLayout) {

            if (mListener != null) {
                mListener.onDismiss();
            }
        }
    }

    /**
     * Casts the confirm button's background to GradientDrawable, so the layout must give that
     * button a shape drawable background.
     */
    public LocationDialogView setConfirmButtonBgk(int c) {
        ((GradientDrawable)rlConfirm.getBackground()).setColor(c);
        return this;
    }

    public LocationDialogView setFirstContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContentOne.setText(content);
        }
        return this;
    }

    public LocationDialogView setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * Empty text keeps the layout's label. The listener is replaced in every case, so after this
     * call the confirm button no longer calls onDismiss through onClick.
     */
    public LocationDialogView setPositiveButton(String s, OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(s)) {
            tvConfirmText.setText(s);
            tvConfirmText.getPaint().setFakeBoldText(true);
        }
        rlConfirm.setOnClickListener(onClickListener);
        return this;
    }
}
