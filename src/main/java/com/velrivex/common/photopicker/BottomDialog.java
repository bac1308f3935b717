/*
 * Builds a bottom-anchored dialog in code with two full-width rows, an action row and a cancel
 * row, split by a thin grey strip. Both rows share one touch listener for the pressed colour. They
 * also share one click listener, which dismisses the dialog and then tells OnDialogChooseListener
 * which row was tapped. The action row has no text until setMenuTitle is called, and show() only
 * displays what the constructor built.
 */
package com.velrivex.common.photopicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.Utils;

public class BottomDialog {
    RelativeLayout content;
    LinearLayout linear;
    TextView menu;
    ImageView view;
    TextView cancel;
    Dialog mDialog;
    OnDialogChooseListener mOnDialogChooseListener;
    /**
     * While no listener is set, clicks do nothing, not even dismiss; with one set, the dialog
     * closes first and the callback runs after.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == menu) {
                if (mOnDialogChooseListener != null) {
                    dissmiss();
                    mOnDialogChooseListener.onChooseOk();
                }
            } else if (v == cancel) {
                if (mOnDialogChooseListener != null) {
                    dissmiss();
                    mOnDialogChooseListener.onChooseCancel();
                }
            }
        }
    };
    /**
     * Returns false so the event still reaches the click listener; the row turns light grey on
     * press and back to white on release.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
                    break;
            }
            return false;
        }
    };

    public BottomDialog(Context context) {
        initView(context);
    }

    /**
     * The RelativeLayout root holds a vertical LinearLayout containing the action TextView, a
     * divider ImageView 6 units high and the cancel TextView. Both text rows are 110 units high,
     * sized through Utils.getRealPixel2.
     */
    private void initView(Context context) {
        content = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.VERTICAL);
        content.addView(linear, params);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(110));

        menu = new TextView(context);
        menu.setGravity(Gravity.CENTER);
        menu.setTextSize(16);
        menu.setTextColor(0xff333333);
        menu.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
        linear.addView(menu, itemParams);
        menu.setOnTouchListener(mOnTouchListener);
        menu.setOnClickListener(mOnClickListener);

        LinearLayout.LayoutParams viewParamns = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(6));
        view = new ImageView(context);
        view.setBackgroundColor(0xfff4f4f4);
        linear.addView(view, viewParamns);

        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel2(110));

        cancel = new TextView(context);
        cancel.setGravity(Gravity.CENTER);
        cancel.setText(context.getString(R.string.cancel));
        cancel.setTextSize(16);
        cancel.setTextColor(0xff666666);
        cancel.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
        linear.addView(cancel, cancelParams);
        cancel.setOnTouchListener(mOnTouchListener);
        cancel.setOnClickListener(mOnClickListener);

        // Window settings are applied after setContentView: width from Utils.getScreenW(), alpha
        // 0.97, background dim 0.7, the R.style.bottom_dialog animations and bottom gravity.
        // Tapping outside cancels the dialog, which calls neither listener method.
        mDialog = new Dialog(context, R.style.mydialog);
        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = Utils.getScreenW();
        lp.alpha = 0.97f;
        lp.dimAmount = 0.7f;
        window.setWindowAnimations(R.style.bottom_dialog);
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        mDialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        if (mDialog != null) mDialog.show();
    }

    public void dissmiss() {
        if (mDialog != null) mDialog.dismiss();
    }

    public void setOnDialogChooseListener(OnDialogChooseListener onDialogChooseListener) {
        mOnDialogChooseListener = onDialogChooseListener;
    }

    /**
     * Sets the only text on the action row, so call it before show() for the row to have a label.
     */
    public void setMenuTitle(String title) {
        menu.setText(title);
    }

    public interface OnDialogChooseListener {
        void onChooseOk();

        void onChooseCancel();
    }
}
