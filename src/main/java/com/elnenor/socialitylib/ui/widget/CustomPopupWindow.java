/*
 * Wraps a PopupWindow that covers the screen with a translucent dark backdrop and centres the
 * given content view in the anchor's window. A content view that implements ViewActionCallBack
 * gets a listener that calls dismiss. However the window closes, its dismiss listener forwards to
 * the OnDialogDismissListener set through setOnDismissListener.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.custominterface.ViewActionCallBack;

/**
 * Shows a dialog view full screen over the page. A content view that is a ViewActionCallBack
 * gets a listener that closes the window when the view asks to be closed.
 */
public class CustomPopupWindow {
    private Context mContext;
    private PopupWindow mWindow;
    private OnDialogDismissListener mDismissListener;

    public CustomPopupWindow(Context context) {
        mContext = context;
    }

    public void show(View anchorView, View contentView) {
        show(anchorView, contentView, 0);
    }

    public void show(View anchorView, View contentView, int animationStyle) {
        // A second show while the window is up is ignored, so the window already showing is not
        // replaced.
        if (mWindow != null && mWindow.isShowing()) {
            return;
        }
        if (contentView instanceof ViewActionCallBack) {
            ((ViewActionCallBack) contentView).setOnViewActionCallBack(new OnDialogDismissListener() {
                @Override
                public void onDismiss() {
                    dismiss();
                }
            });
        }
        // A new PopupWindow is built on each show, so the settings below are applied afresh every
        // time.
        mWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // Black at 0x66 alpha is the translucent backdrop behind the content view.
        mWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
        // An animation style of 0 keeps the platform's default window animation.
        if (animationStyle != 0) {
            mWindow.setAnimationStyle(animationStyle);
        }
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // mDismissListener is read when the window closes, so a listener set after show is
                // still called.
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
        mWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return mWindow != null && mWindow.isShowing();
    }

    public void dismiss() {
        // Does nothing when no window has been shown yet or when it has already closed.
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    public void setOnDismissListener(OnDialogDismissListener listener) {
        mDismissListener = listener;
    }
}
