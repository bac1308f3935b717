/*
 * Shows a share dialog with a title and two share entries whose click handlers come from the
 * caller. A tap that reaches the root layout calls the listener's onDismiss. The setters only set
 * the title text or attach listeners, and return this for chaining.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.custominterface.ViewActionCallBack;
import com.elnenor.socialitylib.util.Utils;

public class SayHiShareDialogView extends RelativeLayout implements ViewActionCallBack, View.OnClickListener {

    TextView tvTitle;
    TextView tvShareWX;
    TextView tvShareQQ;
    OnDialogDismissListener mListener;
    View baseLayout;
    LayoutInflater mInflater;
    public SayHiShareDialogView(Context context) {
        super(context);
        initView();
        initListener();
    }
    /**
     * 设置监听
     */
    private void initListener() {
        // Only the root gets a dismiss handler; the share entries get theirs from
        // setWXClickListener and setQQClickListener.
        baseLayout.setOnClickListener(this);
    }
    /**
     * 初始化View
     */
    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        baseLayout = mInflater.inflate(R.layout.sayhi_share_dialog_main, null);
        LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(baseLayout, viewParams);
        // findViewById here searches this view's children, including the just-added baseLayout, so
        // these lookups must come after addView.
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvShareWX = (TextView) findViewById(R.id.tvShareWX);
        // Each share entry fades while pressed.
        tvShareWX.setOnTouchListener(Utils.getAlphaTouchListener());
        tvShareQQ = (TextView) findViewById(R.id.tvShareQQ);
        tvShareQQ.setOnTouchListener(Utils.getAlphaTouchListener());
    }

    /**
     * CallBack回调方法
     * @param listener
     */
    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if(v == baseLayout){
            if(null != mListener){
                mListener.onDismiss();
            }
        }
    }

    public SayHiShareDialogView setTitle(String title){
        // An empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }
        return this;
    }

    public SayHiShareDialogView setWXClickListener(View.OnClickListener listener){
        // findViewById returns null when the layout lacks that id, in which case the listener is
        // silently dropped.
        if (null != tvShareWX){
            tvShareWX.setOnClickListener(listener);
        }
        return this;
    }

    public SayHiShareDialogView setQQClickListener(View.OnClickListener listener){
        if (null != tvShareQQ){
            tvShareQQ.setOnClickListener(listener);
        }
        return this;
    }

}
