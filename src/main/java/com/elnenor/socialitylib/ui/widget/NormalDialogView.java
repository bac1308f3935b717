/*
 * Builds a dialog from an inflated layout and offers chained setters that fill or show its title,
 * head area, two content lines, bottom tip and buttons. By default a tap on the cancel button, the
 * confirm button or the root layout calls release and then the listener's onDismiss; the button
 * setters replace those default handlers on the buttons. An optional countdown started by setTimer
 * writes mm:ss into tvHeadDesc once per second through mHandler, and calls onDismiss when it
 * reaches 00:00. release stops the countdown and drops both the handler and the runnable.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.custominterface.OnDialogDismissListener;
import com.elnenor.socialitylib.custominterface.ViewActionCallBack;
import com.elnenor.socialitylib.util.Utils;

import java.text.DecimalFormat;
import java.text.Format;

public class NormalDialogView extends RelativeLayout implements ViewActionCallBack, View.OnClickListener {

    LayoutInflater mInflater;
    TextView tvTitle, tvHeadDesc, tvContentOne, tvContentTwo, tvConfirmText, tvCancel, tvBottomTips;
    RelativeLayout rlCancel, rlConfirm;
    LinearLayout llDialog, llHead;
    ImageView ivHead;
    OnDialogDismissListener mListener;
    Handler mHandler;
    /**
     * Two-digit pattern for the timer, so 5 is shown as 05.
     */
    Format f2;
    /**
     * Remaining countdown seconds and minutes, changed only by setTimer and mRunnable.
     */
    int sec = 0;
    int min = 0;
    /**
     * 构造方法
     */
    public NormalDialogView(Context context) {
        super(context);
        f2 = new DecimalFormat("00");
        mHandler = new Handler();
        initView();
        initListener();
    }

    private void initListener() {
        baseLayout.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        rlConfirm.setOnClickListener(this);
        // llDialog matches no branch of onClick; being clickable, it takes taps on the dialog body
        // so they don't reach baseLayout and dismiss the dialog.
        llDialog.setOnClickListener(this);
        rlCancel.setOnTouchListener(Utils.getAlphaTouchListener());
        rlConfirm.setOnTouchListener(Utils.getScaleTouchListener());
    }

    View baseLayout;
    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        // Inflated without a parent, then added with MATCH_PARENT params so the layout fills this
        // view.
        baseLayout = mInflater.inflate(R.layout.normal_dialog_main, null);
        RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(baseLayout, viewParams);

        rlConfirm = (RelativeLayout) baseLayout.findViewById(R.id.rlConfirm);
        rlCancel = (RelativeLayout) baseLayout.findViewById(R.id.rlCancel);
        llHead = (LinearLayout) baseLayout.findViewById(R.id.llHead);
        ivHead = (ImageView) baseLayout.findViewById(R.id.ivHead);
        tvTitle = (TextView) baseLayout.findViewById(R.id.tvTitle);
        tvHeadDesc = (TextView) baseLayout.findViewById(R.id.tvHeadDesc);
        tvContentOne = (TextView) baseLayout.findViewById(R.id.tvContentOne);
        tvContentTwo = (TextView) baseLayout.findViewById(R.id.tvContentTwo);
        tvConfirmText = (TextView) baseLayout.findViewById(R.id.tvConfirmText);
        llDialog = (LinearLayout) baseLayout.findViewById(R.id.llDialog);
        tvCancel = (TextView) baseLayout.findViewById(R.id.tvCancel);
        tvBottomTips = (TextView) baseLayout.findViewById(R.id.tvBottomTips);

    }

    /**
     * CallBack回调方法
     *
     * @param listener
     */
    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener listener) {
        mListener = listener;
    }

    /**
     * 弹框关闭，可以在外部调用 设置弹框消失
     */
    @Override
    public void onClick(View v) {
        if (v == rlCancel) {
            release();
            if (null != mListener) {
                mListener.onDismiss();
            }
        } else if (v == rlConfirm) {
            release();
            if (null != mListener) {
                mListener.onDismiss();
            }
        } else if (v == baseLayout) {
            release();
            if (null != mListener) {
                mListener.onDismiss();
            }
        }
    }

    public NormalDialogView setHeadIcon(int id) {
        ivHead.setImageResource(id);
        return this;
    }

    public NormalDialogView setTitle(String title) {
        // An empty title leaves the view as the layout defines it; a non-empty one also makes it
        // visible.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    public NormalDialogView setFirstContent(String content, int gravity) {
        // Unlike the second content line, this one never changes visibility, only its text and
        // gravity.
        if (!TextUtils.isEmpty(content)) {
            tvContentOne.setText(content);
            tvContentOne.setGravity(gravity);
        }
        return this;
    }

    public NormalDialogView setFirstContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContentOne.setText(content);
        }
        return this;
    }

    public NormalDialogView setBottomTips(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvBottomTips.setVisibility(VISIBLE);
            tvBottomTips.setText(content);
        }
        return this;
    }

    public NormalDialogView setSecondContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContentTwo.setVisibility(VISIBLE);
            tvContentTwo.setText(content);
        }
        return this;
    }

    public NormalDialogView setSecondContent(String content, int gravity) {
        if (!TextUtils.isEmpty(content)) {
            tvContentTwo.setVisibility(VISIBLE);
            tvContentTwo.setText(content);
            tvContentTwo.setGravity(gravity);
        }
        return this;
    }

    public NormalDialogView setPositiveButton(String text, OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            tvConfirmText.setText(text);
            // Fake bold draws the confirm text thicker without needing a bold typeface.
            tvConfirmText.getPaint().setFakeBoldText(true);
        }
        // Replaces the default handler from initListener, so release and onDismiss no longer run
        // on confirm; the given listener must close the dialog itself.
        rlConfirm.setOnClickListener(listener);
        return this;
    }

    public NormalDialogView setNegativeButton(OnClickListener listener) {
        // A null listener hides the cancel button and gives the confirm button a 48-unit bottom
        // margin in its place.
        if (null != listener) {
            rlCancel.setOnClickListener(listener);
            rlCancel.setVisibility(VISIBLE);
        } else {
            rlCancel.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlConfirm.getLayoutParams();
            layoutParams.bottomMargin = Utils.getRealPixel(48);
        }
        return this;
    }

    public NormalDialogView setNegativeButton(String text, OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            tvCancel.setText(text);
            rlCancel.setVisibility(VISIBLE);
        }
        // Text and listener are handled separately: a text with a null listener still ends with
        // the button hidden, because this branch runs after the text branch.
        if (null != listener) {
            rlCancel.setOnClickListener(listener);
        } else {
            rlCancel.setVisibility(GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlConfirm.getLayoutParams();
            layoutParams.bottomMargin = Utils.getRealPixel(48);
        }
        return this;
    }

    public NormalDialogView setHeadHeight(int height) {
        llHead.getLayoutParams().height = height;
        // A zero height collapses the head, leaving only a 12-unit bottom margin below it.
        if (height == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llHead.getLayoutParams();
            layoutParams.bottomMargin = Utils.getRealPixel(12);
        }
        return this;
    }

    public NormalDialogView setHeadDesc(String headDesc) {
        // tvHeadDesc is the same view the timer writes into, so a running countdown overwrites
        // text set here.
        if (TextUtils.isEmpty(headDesc)) {
            tvHeadDesc.setVisibility(GONE);
            return this;
        }
        tvHeadDesc.setVisibility(VISIBLE);
        tvHeadDesc.setText(headDesc);
        return this;
    }

    public NormalDialogView setConfirmButtonBgk(int color) {
        ((GradientDrawable) rlConfirm.getBackground()).setColor(color);
        return this;
    }

    public NormalDialogView setHeadBackgroudResource(int id) {
        llHead.setBackgroundResource(id);
        return this;
    }

    /**
     * Shows the start time at once and posts the first tick one second later; setTimer(0, 1) shows
     * 00:01, then 00:00 and onDismiss after one tick. It needs mHandler and mRunnable, which
     * release sets to null.
     */
    public NormalDialogView setTimer(int min, int sec) {
        this.min = min;
        this.sec = sec;
        initTime();
        mHandler.postDelayed(mRunnable,1000);
        return this;
    }
    /**
     * Counts down one second per tick. Going below 0 borrows a minute, so 1:00 becomes 0:59. At
     * 0:00 it stays there, and the tick is no longer reposted.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            sec--;
            if (sec < 0) {
                sec = 0;
                mHandler.removeCallbacks(mRunnable);
                if (min > 0) {
                    min--;
                    sec = 59;
                }
            }
            initTime();
            if (min > 0 || sec > 0) {
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    private void initTime() {
        // Called by setTimer and each tick; at 00:00 it notifies the listener, so the last tick
        // dismisses the dialog.
        tvHeadDesc.setText(f2.format(min) + ":" + f2.format(sec));
        if (min == 0 && sec == 0) {
            if (null != mListener) {
                mListener.onDismiss();
            }
        }
    }

    private void release() {
        // The null check makes a second call, such as a button tap after the countdown was
        // released, do nothing.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mRunnable = null;
            mHandler = null;
        }
    }
}
