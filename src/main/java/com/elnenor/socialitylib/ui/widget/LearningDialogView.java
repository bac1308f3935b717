/*
 * Builds a single-button dialog body as a full-size RelativeLayout wrapping an inflated layout. It
 * has a title, two text blocks and a confirm button whose fill color can be changed. initView
 * finds the views before initListener attaches listeners to them. Clicks on confirm or the
 * backdrop call the OnDialogDismissListener set through setOnViewActionCallBack. The chained
 * setters fill in the text, and setPositiveButton swaps in the caller's confirm handler.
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

public class LearningDialogView extends RelativeLayout
        implements ViewActionCallBack, View.OnClickListener
{

    LayoutInflater mInflater;
    View baseLayout;

    RelativeLayout rlConfirm;
    RelativeLayout rlCancel;
    LinearLayout llDialog;

    TextView tvContentOne;
    TextView tvContentTwo;
    TextView tvConfirmText;
    TextView tvTitle;
    TextView tvChangePosture;

    OnDialogDismissListener mListener;

    public LearningDialogView(Context context)
    {
        super(context);
        initView();
        initListener();
    }

    private void initListener()
    {
        // baseLayout fills the whole view, so clicks reaching it fall outside the card and
        // dismiss.
        baseLayout.setOnClickListener(this);
        //确认
        rlConfirm.setOnClickListener(this);
        //拦截对话框内部的点击
        llDialog.setOnClickListener(this);

        rlConfirm.setOnTouchListener(Utils.getScaleTouchListener());
    }

    private void initView()
    {
        mInflater = LayoutInflater.from(getContext());
        // The layout is inflated with a null root, so its XML root params are ignored and
        // MATCH_PARENT params are supplied when adding it.
        baseLayout = mInflater.inflate(R.layout.learn_dialog_main, null);
        RelativeLayout.LayoutParams wr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(baseLayout, wr);

        rlConfirm = (RelativeLayout) baseLayout.findViewById(R.id.rlConfirm);
        llDialog = (LinearLayout) baseLayout.findViewById(R.id.llDialog);

        //内容
        tvContentOne = (TextView) baseLayout.findViewById(R.id.tvContentOne);
        tvContentTwo =(TextView) baseLayout.findViewById(R.id.tvContentTwo);

        tvConfirmText=(TextView) baseLayout.findViewById(R.id.tvConfirmText);
        tvTitle=(TextView) baseLayout.findViewById(R.id.tvTitle);

    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener callback)
    {
        // Without this callback, backdrop and default confirm clicks do nothing.
        mListener = callback;
    }

    @Override
    public void onClick(View v)
    {
        //如果点击的是取消
        if (v == rlCancel)
        {
            // Confirm and backdrop clicks dismiss. llDialog matches no branch, so touches inside
            // the card are consumed without closing it.
            if (mListener != null)
            {
                mListener.onDismiss();
            }
        } else if (v == rlConfirm)//如果点击的是确认
        {
            if (mListener != null)
            {
                mListener.onDismiss();
            }
        } else if (v == baseLayout)//如果点击的是区域外
        {
            if (mListener != null)
            {
                mListener.onDismiss();
            }
        }
    }

    //1,设置确定按钮的颜色  2,设置第一段文字  3,第二段文字   //4,标题   //5,确定按钮
    public LearningDialogView setConfirmButtonBgk(int color){
        // The confirm background must be a GradientDrawable, otherwise this cast throws. setColor
        // changes only the fill color and keeps the shape's other drawing settings.
        GradientDrawable shape= (GradientDrawable)rlConfirm.getBackground();
        shape.setColor(color);
        return this;
    }

    public LearningDialogView setFirstContent(String content)
    {
        // Null or empty text keeps the layout's text; each setter returns this for chaining.
        if(!TextUtils.isEmpty(content)){
            tvContentOne.setText(content);
        }
        return this;
    }

    public LearningDialogView setSecondContent(String content)
    {
        if(!TextUtils.isEmpty(content)) {
            tvContentTwo.setText(content);
        }
        return this;
    }

    public LearningDialogView setTitle(String content)
    {
        if(!TextUtils.isEmpty(content)) {
            tvTitle.setText(content);
        }
        return this;
    }

    public LearningDialogView setPositiveButton(String content,View.OnClickListener onClickListener)
    {
        if(!TextUtils.isEmpty(content)) {
            // Fake bold is applied only when new text is given.
            tvConfirmText.setText(content);
            tvConfirmText.getPaint().setFakeBoldText(true);
        }

        // The caller's listener replaces this view's, so confirm stops calling onDismiss unless
        // that listener closes the dialog itself.
        rlConfirm.setOnClickListener(onClickListener);
        return this;
    }
}
