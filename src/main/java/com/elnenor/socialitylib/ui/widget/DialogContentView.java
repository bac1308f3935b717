/*
 * Builds a dialog from an inflated layout with a head area, a title, two content lines, confirm
 * and cancel buttons, bottom tips and an optional minute:second countdown shown in tvHeadDesc. By
 * default, a tap on cancel, confirm or the backdrop calls release(), which stops the timer, and
 * then reports dismissal to the listener. Listeners passed to the button setters are wrapped by
 * releasing(), so they stop the timer but do not report dismissal. The countdown posts mRunnable
 * on mHandler once a second, and initTime reports dismissal when it reaches 00:00.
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

public class DialogContentView extends RelativeLayout implements ViewActionCallBack, View.OnClickListener {
    LinearLayout llDialog;
    LinearLayout llHead;
    ImageView ivHead;
    TextView tvTitle, tvContentOne, tvContentTwo;
    RelativeLayout rlCancel, rlConfirm;
    TextView tvConfirmText, tvBottomTips;
    TextView tvCancel;
    TextView tvHeadDesc;
    OnDialogDismissListener mListener;
    LayoutInflater mInflater;
    View baseLayout;
    /**
     * Pads to at least two digits, so 5 formats as "05".
     */
    Format f2 = new DecimalFormat("00");
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this view. Timer
     * ticks therefore run on that thread.
     */
    Handler mHandler = new Handler();
    /**
     * Remaining countdown, set by setTimer and decremented by mRunnable.
     */
    int sec = 0;
    int min = 0;

    public DialogContentView(Context context) {
        super(context);
        initView();
        initListener();
    }

    /**
     * llDialog gets a listener so taps inside the dialog body are consumed there. onClick ignores
     * them, so the body does not dismiss the way a backdrop tap does.
     */
    private void initListener() {
        baseLayout.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        rlConfirm.setOnClickListener(this);
        llDialog.setOnClickListener(this);
        rlCancel.setOnTouchListener(Utils.getAlphaTouchListener());
        rlConfirm.setOnTouchListener(Utils.getScaleTouchListener());
    }

    /**
     * The layout is inflated with no parent and then added with MATCH_PARENT params. All lookups
     * go through baseLayout.
     */
    private void initView() {
        mInflater = LayoutInflater.from(getContext());
        baseLayout = mInflater.inflate(R.layout.dialog_main, null);
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(baseLayout, rlp);
        rlConfirm = baseLayout.findViewById(R.id.rlConfirm);
        rlCancel = baseLayout.findViewById(R.id.rlCancel);
        llHead = baseLayout.findViewById(R.id.llHead);
        ivHead = baseLayout.findViewById(R.id.ivHead);
        tvTitle = baseLayout.findViewById(R.id.tvTitle);
        tvHeadDesc = baseLayout.findViewById(R.id.tvHeadDesc);
        tvContentOne = baseLayout.findViewById(R.id.tvContentOne);
        tvContentTwo = baseLayout.findViewById(R.id.tvContentTwo);
        tvConfirmText = baseLayout.findViewById(R.id.tvConfirmText);
        llDialog = baseLayout.findViewById(R.id.llDialog);
        tvCancel = baseLayout.findViewById(R.id.tvCancel);
        tvBottomTips = baseLayout.findViewById(R.id.tvBottomTips);
    }

    @Override
    public void setOnViewActionCallBack(OnDialogDismissListener listener) {
        this.mListener = listener;
    }

    /**
     * All three branches do the same thing. A tap on llDialog matches none of them and does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == rlCancel) {
            release();
            if (mListener != null)
                mListener.onDismiss();
        } else if (v == rlConfirm) {
            release();
            if (mListener != null)
                mListener.onDismiss();
        } else if (v == baseLayout) {
            release();
            if (mListener != null)
                mListener.onDismiss();
        }
    }

    public DialogContentView setHeadIcon(int resId) {
        ivHead.setImageResource(resId);
        return this;
    }

    public DialogContentView setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        }
        return this;
    }

    /**
     * Gravity is applied only together with non-empty content. Unlike setSecondContent, this does
     * not change visibility.
     */
    public DialogContentView setFirstContent(String content, int gravity) {
        if (!TextUtils.isEmpty(content)) {
            tvContentOne.setText(content);
            tvContentOne.setGravity(gravity);
        }
        return this;
    }

    public DialogContentView setFirstContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContentOne.setText(content);
        }
        return this;
    }

    public DialogContentView setBottomTips(String str) {
        if (!TextUtils.isEmpty(str)) {
            tvBottomTips.setVisibility(VISIBLE);
            tvBottomTips.setText(str);
        }
        return this;
    }

    public DialogContentView setSecondContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvContentTwo.setVisibility(VISIBLE);
            tvContentTwo.setText(content);
        }
        return this;
    }

    public DialogContentView setSecondContent(String content, int gravity) {
        if (!TextUtils.isEmpty(content)) {
            tvContentTwo.setVisibility(VISIBLE);
            tvContentTwo.setText(content);
            tvContentTwo.setGravity(gravity);
        }
        return this;
    }

    public DialogContentView setPositiveButton(String content, OnClickListener listener) {
        if (!TextUtils.isEmpty(content)) {
            tvConfirmText.setText(content);
            tvConfirmText.getPaint().setFakeBoldText(true);
        }
        // Replaces the internal listener; a confirm tap calls release() but no longer onDismiss
        // from here.
        rlConfirm.setOnClickListener(releasing(listener));
        return this;
    }

    /**
     * A null listener hides cancel and gives confirm a bottom margin from Utils.getRealPixel(48).
     * That margin requires confirm's parent to be a LinearLayout.
     */
    public DialogContentView setNegativeButton(OnClickListener listener) {
        if (listener != null) {
            rlCancel.setOnClickListener(releasing(listener));
            rlCancel.setVisibility(VISIBLE);
        } else {
            rlCancel.setVisibility(GONE);
            ((LinearLayout.LayoutParams) rlConfirm.getLayoutParams()).bottomMargin = Utils
                    .getRealPixel(48);
        }
        return this;
    }

    /**
     * The listener check runs after the content check. A null listener hides cancel even when
     * content was given, while empty content with a listener leaves visibility as it was.
     */
    public DialogContentView setNegativeButton(String content, OnClickListener listener) {
        if (!TextUtils.isEmpty(content)) {
            tvCancel.setText(content);
            rlCancel.setVisibility(VISIBLE);
        }
        if (listener != null) {
            rlCancel.setOnClickListener(releasing(listener));
        } else {
            rlCancel.setVisibility(GONE);
            ((LinearLayout.LayoutParams) rlConfirm.getLayoutParams()).bottomMargin = Utils
                    .getRealPixel(48);
        }
        return this;
    }

    /**
     * height is in pixels. A height of 0 also sets a bottom margin from Utils.getRealPixel(12),
     * and a later non-zero height does not undo that margin.
     */
    public DialogContentView setHeadHeight(int height) {
        llHead.getLayoutParams().height = height;
        if (height == 0) {
            ((LinearLayout.LayoutParams) llHead.getLayoutParams()).bottomMargin = Utils
                    .getRealPixel(12);
        }
        return this;
    }

    /**
     * Empty text hides the description. A running timer also writes into this view every second.
     */
    public DialogContentView setHeadDesc(String str) {
        if (TextUtils.isEmpty(str)) {
            tvHeadDesc.setVisibility(GONE);
        } else {
            tvHeadDesc.setVisibility(VISIBLE);
            tvHeadDesc.setText(str);
        }
        return this;
    }

    /**
     * The argument goes to GradientDrawable.setColor, so it is used as an ARGB color value. The
     * confirm background must be a GradientDrawable.
     */
    public DialogContentView setConfirmButtonBgk(int resId) {
        ((GradientDrawable) rlConfirm.getBackground()).setColor(resId);
        return this;
    }

    public DialogContentView setHeadBackgroudResource(int resId) {
        llHead.setBackgroundResource(resId);
        return this;
    }

    /**
     * The start time shows at once and the first tick comes one second later. For example,
     * setTimer(1, 0) shows 01:00 and then 00:59. setTimer(0, 0) reports dismissal immediately
     * through initTime.
     */
    public DialogContentView setTimer(int min, int sec) {
        this.min = min;
        this.sec = sec;
        initTime();
        mHandler.postDelayed(mRunnable, 1000);
        return this;
    }

    // Counts down once per second, rolling minutes over into seconds.
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace from 01:00: sec becomes -1, which is clamped to 0, then min drops to 0 and sec
            // becomes 59, giving 00:59.
            sec--;
            if (sec < 0) {
                sec = 0;
                // This removal does not stop ticking on its own; the post below re-queues unless
                // the countdown has reached 00:00.
                mHandler.removeCallbacks(mRunnable);
                if (min > 0) {
                    min--;
                    sec = 59;
                }
            }
            // From 00:01, sec drops to 0 and the display shows 00:00. initTime reports dismissal
            // and no repost follows.
            initTime();
            if (min > 0 || sec > 0)
                mHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * min 3 and sec 7 give "03:07". Values of 100 or more print three digits.
     */
    private void initTime() {
        tvHeadDesc.setText(f2.format(min) + ":" + f2.format(sec));
        if (min == 0 && sec == 0 && mListener != null) {
            mListener.onDismiss();
        }
    }

    /**
     * Removing all callbacks and messages cancels the pending tick. Nulling the fields makes later
     * calls skip this block.
     */
    private void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mRunnable = null;
            mHandler = null;
        }
    }

    /**
     * A null listener stays null, so setPositiveButton with a null listener leaves confirm with no
     * click listener. The wrapper stops the timer before delegating to the given listener.
     */
    private OnClickListener releasing(final OnClickListener listener) {
        if (listener == null)
            return null;
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
                listener.onClick(v);
            }
        };
    }
}
