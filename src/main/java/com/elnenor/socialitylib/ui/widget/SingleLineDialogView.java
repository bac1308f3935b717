/*
 * Builds a confirm/cancel dialog body from single_line_dialog_main, with setters that return this
 * so text, colour and buttons can be chained after construction. By default, tapping cancel,
 * confirm or the backdrop calls the dismiss listener set through setOnViewActionCallBack.
 * setPositiveButton, and setNegativeButton when given a listener, replace the default handler on
 * their button with the caller's listener.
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

public class SingleLineDialogView extends RelativeLayout implements ViewActionCallBack, View.OnClickListener {
    RelativeLayout rlConfirm,rlCancel;
    LinearLayout llDialog;
    TextView tvConfirmText,tvTitle,tvCancel;
    View baseLayout;
    LayoutInflater mInflater;
    OnDialogDismissListener mListener;
    public SingleLineDialogView(Context context) {
        super(context);
        initView();
        initListener();
    }

    private void initListener() {
        baseLayout.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        rlConfirm.setOnClickListener(this);
        // llDialog gets a listener only so that taps on the dialog body are consumed: onClick has
        // no branch for it, so those taps neither dismiss nor fall through to baseLayout.
        llDialog.setOnClickListener(this);
        rlCancel.setOnTouchListener(Utils.getAlphaTouchListener());
        rlConfirm.setOnTouchListener(Utils.getScaleTouchListener());
    }

    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        baseLayout = mInflater.inflate(R.layout.single_line_dialog_main,null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(baseLayout,lp);
        rlConfirm = (RelativeLayout) baseLayout.findViewById(R.id.rlConfirm);
        rlCancel = (RelativeLayout) baseLayout.findViewById(R.id.rlCancel);
        llDialog = (LinearLayout) baseLayout.findViewById(R.id.llDialog);
        tvConfirmText = (TextView) baseLayout.findViewById(R.id.tvConfirmText);
        tvTitle = (TextView) baseLayout.findViewById(R.id.tvTitle);
        tvCancel = (TextView) baseLayout.findViewById(R.id.tvCancel);
    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each branch only calls the dismiss listener, if one is set; confirm and cancel reach
        // this method only until setPositiveButton or setNegativeButton replaces their listener.
        if(v == rlCancel){
            if(mListener != null){
                mListener.onDismiss();
            }
        }else if(v == rlConfirm){
            if(mListener != null){
                mListener.onDismiss();
            }
        }else if(v == baseLayout){
            if(mListener != null){
                mListener.onDismiss();
            }
        }
    }

    /**
     * Casts the confirm background to GradientDrawable, so the layout must give rlConfirm a shape
     * drawable; the argument is an ARGB colour int, not a resource id.
     */
    public SingleLineDialogView setConfirmButtonBgk(int color){
        //色值
        ((GradientDrawable)rlConfirm.getBackground()).setColor(color);

        return this;
    }

    public SingleLineDialogView setTitle(String title){
        // A null or empty title keeps the text set in the layout.
        if(!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        return this;
    }

    public SingleLineDialogView setPositiveButton(String positiveText,OnClickListener listener){
        if(!TextUtils.isEmpty(positiveText)){
            tvConfirmText.setText(positiveText);
            tvConfirmText.getPaint().setFakeBoldText(true);
        }
        // Replaces the default dismiss handler, so confirm calls the dismiss listener only if the
        // given listener does so; a null listener leaves confirm doing nothing on click.
        rlConfirm.setOnClickListener(listener);

        return this;
    }

    public SingleLineDialogView setNegativeButton(String negetiveText,OnClickListener listener){
        if(!TextUtils.isEmpty(negetiveText)){
            tvCancel.setText(negetiveText);
        }

        // A null listener hides cancel completely and gives confirm a bottom margin of
        // Utils.getRealPixel(48); the cast requires rlConfirm to sit in a LinearLayout.
        if(listener != null){
            rlCancel.setOnClickListener(listener);
        }else{
            rlCancel.setVisibility(GONE);
            ((LinearLayout.LayoutParams)rlConfirm.getLayoutParams()).bottomMargin = Utils.getRealPixel(48);
        }

        return this;
    }
}
