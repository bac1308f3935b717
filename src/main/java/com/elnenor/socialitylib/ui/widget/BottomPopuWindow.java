/*
 * Shows a full-screen bottom sheet in a PopupWindow: a transparent backdrop that dismisses on tap,
 * a container of stacked text buttons and titles, and a cancel button. Callers build the sheet
 * with addCustomBtn, setTitle or addTitleView, then call show(anchor). Buttons are appended in
 * call order, while titles go to the top. The static IsShow flag is shared by every instance, so
 * only one sheet shows at a time until the window is dismissed or its content detaches. Showing
 * and dismissing each animate the host background's dimming through Utils.darkenBackground.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.util.Utils;

public class BottomPopuWindow {
    Handler mUIHandler = new Handler();

    //是否正在显示
    static boolean IsShow = false;

    //内容页
    RelativeLayout contentlayout;

    LinearLayout mCustomBtnContainer; //自定文本按钮容器
    TextView mCancle; //取消

    Context mContext;
    LayoutInflater mInflater; //填充类

    //PopupWindow
    PopupWindow mWindow;

    //关闭监听
    OnDialogDismissListener mDismissListener;

    public BottomPopuWindow(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    private void init() {
        contentlayout = (RelativeLayout) mInflater.inflate(R.layout.bottom_dialog_page, null);
        contentlayout.setBackgroundColor(Color.TRANSPARENT);
        contentlayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // Window removed without dismiss (e.g. its activity was destroyed).
                if (mWindow != null && mWindow.isShowing()) {
                    // Clearing the shared flag here stops a destroyed host from blocking every
                    // later show() call.
                    IsShow = false;
                }
            }
        });
        // Taps on the backdrop that miss the container's clickable children reach this listener
        // and dismiss the sheet.
        contentlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mCustomBtnContainer = (LinearLayout) contentlayout.findViewById(R.id.bottom_dialog_custom_btn_container);
        mCancle = (TextView) contentlayout.findViewById(R.id.bottom_dialog__cancel);
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setBottomBtnText(String btnText) {
        // Null or empty text falls back to the default cancel label.
        mCancle.setText(btnText != null && btnText.length() > 0 ? btnText.toString() : "取消");
    }

    public void addCustomBtn(String btnText, boolean isSpecial, View.OnClickListener listener) {
        addCustomBtn(btnText, isSpecial, false, listener);
    }

    public void addCustomBtn(String btnText, boolean isSpecial, boolean boldDefault, View.OnClickListener listener) {
        // Empty text adds no button.
        if (mCustomBtnContainer == null || TextUtils.isEmpty(btnText))
            return;

        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // isSpecial takes priority over boldDefault. Only non-special buttons can be bold in the
        // main app color.
        if (isSpecial) {
            tv.setTextColor(mContext.getResources().getColorStateList(R.color.popup_red_text_selector));
        } else {
            if (boldDefault) {
                tv.getPaint().setFakeBoldText(true);
                tv.setTextColor(mContext.getResources().getColorStateList(R.color.social_app_main_color));
            } else {
                tv.setTextColor(mContext.getResources().getColorStateList(R.color.popup_black_text_selector));
            }
        }
        tv.setGravity(Gravity.CENTER);
        tv.setText(btnText);
        tv.setBackgroundResource(R.drawable.popup_item_bgk_selector);

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(110));
        // Every button after the first gets a 1 px top margin, which leaves a thin gap between
        // rows.
        if (mCustomBtnContainer.getChildCount() > 0) {
            llp.topMargin = 1;
        }
        // Appending at getChildCount() keeps buttons in the order they were added.
        mCustomBtnContainer.addView(tv, mCustomBtnContainer.getChildCount(), llp);
        tv.setOnClickListener(listener);
    }

    public void setTitle(String txt) {
        setTitle(txt, 15, 110);
    }

    public void setTitle(String txt, int textSize, int heightPx) {
        if (mCustomBtnContainer == null || TextUtils.isEmpty(txt))
            return;
        TextView tv = new TextView(mContext);
        tv.setLineSpacing(Utils.getRealPixel(10), 1);
        // The text size is one less than requested, so the default 15 shows at 14 dip.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
        tv.setTextColor(0xff343434);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(Utils.getRealPixel(28), 0, Utils.getRealPixel(28), 0);
        tv.setText(txt);
        tv.setBackgroundColor(0xffffffff);

        // The height goes through getRealPixel, so the default 110 is scaled the same way as
        // button rows.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(heightPx));
        if (mCustomBtnContainer.getChildCount() > 0) {
            llp.topMargin = 1;
        }
        // Index 0 places the title above all buttons, including those added later.
        mCustomBtnContainer.addView(tv, 0, llp);
        // setOnClickListener makes the view clickable even when given null. Taps on the title are
        // therefore consumed rather than passed to the backdrop listener that dismisses.
        tv.setOnClickListener(null);
    }

    public void addTitleView(View titleView) {
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mCustomBtnContainer.getChildCount() > 0) {
            llp.topMargin = 1;
        }
        mCustomBtnContainer.addView(titleView, 0, llp);
        // As in setTitle, the view becomes clickable and swallows taps that would otherwise
        // dismiss the sheet.
        titleView.setOnClickListener(null);
    }

    public void dismiss() {
        // Before any show() there is no window, so this does nothing.
        if (mWindow != null) {
            mWindow.dismiss();
        }
    }

    public void show(View anchorView) {
        // A sheet already on screen, from this or any other instance, makes this call do nothing.
        if (IsShow) {
            return;
        }
        IsShow = true;
        // A new PopupWindow is created on every show, and it reuses the same content view.
        mWindow = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mWindow.setContentView(contentlayout);
        mWindow.setFocusable(true);
        mWindow.setOutsideTouchable(true);
        // A non-null background, together with focusable and outside-touchable, lets back presses
        // and outside touches dismiss the window.
        mWindow.setBackgroundDrawable(new ColorDrawable());
        mWindow.setAnimationStyle(R.style.popwin_anim_style);
        mWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        doBackgroundAni(true);

        // The caller's listener runs before the shared flag is cleared and the background
        // brightens again.
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
                IsShow = false;
                doBackgroundAni(false);
            }
        });
    }

    //更改背景色
    private void doBackgroundAni(boolean isShowWindow) {
        ValueAnimator animator;
        if (isShowWindow) {
            // Dims from full brightness to 0.4 over 300 ms on show; dismiss reverses it over 400
            // ms.
            animator = ObjectAnimator.ofFloat(1f, 0.4f);
            animator.setDuration(300);
        } else {
            animator = ObjectAnimator.ofFloat(0.4f, 1f);
            animator.setDuration(400);
        }

        animator.setInterpolator(new LinearInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame passes the current factor, between 0.4 and 1, to
                // Utils.darkenBackground with the stored context.
                float factor = (float) valueAnimator.getAnimatedValue();
                Log.i("onAnimationUpdate", "value:" + factor);
                Utils.darkenBackground(factor, mContext);
            }
        });
        animator.start();
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one.
     */
    public void setOnDialogDismissListener(OnDialogDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

}
