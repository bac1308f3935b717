/*
 * Builds a confirm/cancel dialog body as a full-size RelativeLayout wrapping an inflated layout.
 * The constructor finds the views in initView before initListener attaches listeners, because
 * those listeners dereference the views. By default, clicks on confirm, cancel or the backdrop all
 * call the OnDialogDismissListener given through setOnViewActionCallBack. The chained setters fill
 * in the title, the two text blocks and the buttons. The button setters replace the default click
 * handling on their button with the caller's listener.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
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

public class IdentifyDialogView extends RelativeLayout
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
    TextView tvCancel;

    OnDialogDismissListener mListener;
    Context mContext;

    int index=0;


    public IdentifyDialogView(Context context)
    {
        super(context);
        mContext=context;
        initView();
        initListener();
    }

    private void initListener()
    {
        // baseLayout fills the whole view, so a click that reaches it landed outside the dialog
        // card.
        baseLayout.setOnClickListener(this);
        //取消
        rlCancel.setOnClickListener(this);
        //确认
        rlConfirm.setOnClickListener(this);
        //拦截对话框内部的点击
        llDialog.setOnClickListener(this);

        // Touch listeners are attached alongside the click listeners and do not replace them.
        rlCancel.setOnTouchListener(Utils.getAlphaTouchListener());
        rlConfirm.setOnTouchListener(Utils.getScaleTouchListener());
    }

    private void initView()
    {
        mInflater = LayoutInflater.from(getContext());
        // Inflating with a null root drops the root's layout params from the XML, so MATCH_PARENT
        // params are supplied explicitly when adding the view.
        baseLayout = mInflater.inflate(R.layout.identify_dialog_main, null);
        RelativeLayout.LayoutParams wr = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(baseLayout, wr);

        rlConfirm = (RelativeLayout) baseLayout.findViewById(R.id.rlConfirm);
        rlCancel = (RelativeLayout) baseLayout.findViewById(R.id.rlCancel);
        llDialog = (LinearLayout) baseLayout.findViewById(R.id.llDialog);

        //内容
        tvContentOne = (TextView) baseLayout.findViewById(R.id.tvContentOne);
        tvContentTwo =(TextView) baseLayout.findViewById(R.id.tvContentTwo);

        tvConfirmText=(TextView) baseLayout.findViewById(R.id.tvConfirmText);
        tvTitle=(TextView) baseLayout.findViewById(R.id.tvTitle);
        tvCancel=(TextView) baseLayout.findViewById(R.id.tvCancel);



    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener callback)
    {
        // Until this is set, the default click handling calls nothing.
        mListener = callback;
    }

    @Override
    public void onClick(View v)
    {
        //如果点击的是取消
        if (v == rlCancel)
        {
            // Cancel, confirm and backdrop clicks all dismiss the same way. llDialog matches no
            // branch, so a click inside the card is consumed without dismissing.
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

    //1,设置第一段话   2,设置第二段话//3,设置标题//左侧按钮  右侧按钮///设置点击事件
    public IdentifyDialogView setFirstContent(String content)
    {
        // Null or empty text leaves the layout's text in place. Each setter returns this so calls
        // can be chained.
        if(!TextUtils.isEmpty(content)){
            tvContentOne.setText(content);
        }
        return this;
    }

    public IdentifyDialogView setSecondContent(String content)
    {
        if(!TextUtils.isEmpty(content)) {
            tvContentTwo.setText(content);
        }
        return this;
    }

    public IdentifyDialogView setTitle(String content)
    {
        if(!TextUtils.isEmpty(content)) {
            tvTitle.setText(content);
        }
        return this;
    }

    public IdentifyDialogView setPositiveButton(String content,View.OnClickListener onClickListener)
    {
        // Text is emboldened only when new text is given.
        if(!TextUtils.isEmpty(content)) {
            tvConfirmText.setText(content);
            tvConfirmText.getPaint().setFakeBoldText(true);
        }

        // The caller's listener replaces this view's, so confirm no longer calls onDismiss by
        // itself; the caller's listener must close the dialog if needed.
        rlConfirm.setOnClickListener(onClickListener);
        return this;
    }

    //文本和监听只能同时
    public IdentifyDialogView setNegativeButton(String content,View.OnClickListener onClickListener)
    {
        // A non-null listener replaces the default dismiss, and its text is optional. A null
        // listener hides the cancel button instead. The cast relies on rlConfirm sitting inside a
        // LinearLayout, and the lone confirm button then gets a bottom margin of getRealPixel(48).
        if(onClickListener!=null){
            if(!TextUtils.isEmpty(content)) tvCancel.setText(content);
            rlCancel.setOnClickListener(onClickListener);
        }else{
            rlCancel.setVisibility(GONE);
            ((LinearLayout.LayoutParams)rlConfirm.getLayoutParams()).bottomMargin=Utils.getRealPixel(48);
        }

        return this;
    }
}
