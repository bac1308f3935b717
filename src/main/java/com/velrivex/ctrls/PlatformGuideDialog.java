/*
 * Shows a guide message with an icon, text and a positive button as a full-screen popup at the
 * bottom of an anchor view, dimming the window behind it. show creates the PopupWindow and darkens
 * the background to 0.7. On dismiss, the caller's listener runs first, then the dim and the IsShow
 * guard are reset, so the same instance can be shown again. Taps on the root layout or the cancel
 * area dismiss it, and the button's action comes from setPositiveButton.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.Utils;
import com.garnefen.circle.Community;

/**
 * 带导向布局的Dialog
 */
public class PlatformGuideDialog {
    RelativeLayout contentlayout;
    TextView contentTv;
    ImageView dialogIcon;
    TextView downloadBtn;
    RelativeLayout cancelBtn;
    PopupWindow mWindow;

    public interface OnDialogDismissListener{
        void onDismiss();
    }
    OnDialogDismissListener mDismissListener;

    /**
     * Guards against showing twice. show sets it, and the dismiss handler clears it only after a
     * delay, so show calls before that reset return without effect.
     */
    boolean IsShow = false;
    Handler mUIHandler = new Handler();

    Context mContext;
    LayoutInflater mInflater;
    public PlatformGuideDialog(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    private void init(){
        contentlayout = (RelativeLayout) mInflater.inflate(R.layout.platform_guide,null);
        contentlayout.setBackgroundColor(0x00000000);
        contentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialogIcon = (ImageView)contentlayout.findViewById(R.id.dialog_icon);

        contentTv = (TextView)contentlayout.findViewById(R.id.contentTv);
        // When Community.APP_CODE is 1, the message text gets equal horizontal padding on both
        // sides.
        if (Community.APP_CODE == 1) {
            contentTv.setPadding(Utils.getRealPixel(60), 0, Utils.getRealPixel(60), 0);
        }

        downloadBtn = (TextView) contentlayout.findViewById(R.id.downloadBtn);
        // The positive button's background is passed to Utils.AddViewBackgroundSkin.
        Utils.AddViewBackgroundSkin(downloadBtn);
        cancelBtn = (RelativeLayout) contentlayout.findViewById(R.id.cancelBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss(){
        if(mWindow != null){
            mWindow.dismiss();
        }
    }

    public void show(View ancher) {
        // Returns at once while a popup from an earlier call is still up or its delayed reset has
        // not yet run.
        if(IsShow == true){
            return;
        }
        IsShow = true;

        mWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mWindow.setContentView(contentlayout);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // An empty BitmapDrawable gives the window a background drawable without drawing any
        // image.
        mWindow.setBackgroundDrawable(new BitmapDrawable());

        mWindow.showAtLocation(ancher, Gravity.BOTTOM, 0, 0);
        // Dims the window behind the popup; the dismiss handler restores full brightness.
        Utils.darkenBackground(0.7f, mContext);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mDismissListener != null){
                    mDismissListener.onDismiss();
                }
                // After a 300 ms delay, the dim is restored and IsShow is cleared. mContext is
                // kept, since a later show needs it again.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        IsShow = false;
                        Utils.darkenBackground(1.0f, mContext);
                    }
                },300);
            }
        });
    }

    public void setOnDialogDismissListener(OnDialogDismissListener l){
        mDismissListener = l;
    }

    public void setPositiveButton(String text, View.OnClickListener listener){
        // Empty or null text keeps the layout's label; a null listener removes the button's click
        // handler.
        if(!TextUtils.isEmpty(text)) downloadBtn.setText(text);
        downloadBtn.setOnClickListener(listener);
    }

    public void setTitle(String title){
        // Concatenation with an empty string turns the argument into text, so a null title shows
        // as "null".
        contentTv.setText(""+title);
    }
    public void setDialogIcon(int resid){
        dialogIcon.setImageResource(resid);
    }
}
