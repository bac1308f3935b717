/*
 * Shows an inflated guide layout as a full-screen popup at the bottom of a given anchor view, with
 * a caller's bitmap as the popup background. Taps on the root layout or the cancel area dismiss
 * it, and the positive button runs a caller's listener. When the window is dismissed, the
 * dismissal is forwarded to the caller's OnDialogDismissListener.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

/**
 * 带导向布局的Dialog
 */
public class PlatformGuideBeautyDialog {
    RelativeLayout contentlayout;
    RelativeLayout cancelBtn;
    TextView downloadBtn;
    PopupWindow mWindow;

    public interface OnDialogDismissListener{
        void onDismiss();
    }
    OnDialogDismissListener mDismissListener;

    /**
     * Set by the first show and not cleared anywhere in this class, so each instance displays at
     * most once.
     */
    boolean IsShow = false;
    Handler mUIHandler = new Handler();

    Context mContext;
    LayoutInflater mInflater;
    public PlatformGuideBeautyDialog(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    private void init(){
        contentlayout = (RelativeLayout) mInflater.inflate(R.layout.platform_guide_beauty,null);
        contentlayout.setBackgroundColor(0x00000000);
        // The root fills the whole popup, so any tap that reaches it closes the popup.
        contentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        downloadBtn = (TextView) contentlayout.findViewById(R.id.goto_circle_btn);
        cancelBtn = (RelativeLayout) contentlayout.findViewById(R.id.pgb_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss(){
        // Does nothing until show has created the window.
        if(mWindow != null){
            mWindow.dismiss();
        }
    }

    public void show(View ancher, Bitmap bmp) {
        if(IsShow == true){
            return;
        }
        IsShow = true;

        // The window is focusable and touchable outside, so it takes key input and receives
        // touches outside its content.
        mWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mWindow.setContentView(contentlayout);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // The bitmap passed in becomes the full-screen background behind the layout.
        mWindow.setBackgroundDrawable(new BitmapDrawable(bmp));

        mWindow.showAtLocation(ancher, Gravity.BOTTOM, 0, 0);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mDismissListener != null){
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    public void setOnDialogDismissListener(OnDialogDismissListener l){
        mDismissListener = l;
    }

    public void setPositiveButton(String text, View.OnClickListener listener){
        // Empty or null text keeps the label from the layout; the listener is set either way.
        if(!TextUtils.isEmpty(text)) downloadBtn.setText(text);
        downloadBtn.setOnClickListener(listener);
    }
}
