/*
 * Covers its area with a half-transparent black layer and centers an inflated progress card on it.
 * It consumes every touch, so views underneath can't be used while the overlay is showing. Callers
 * report progress through setProgress, which passes the value to the card's circular bar.
 */
package com.elnenor.socialitylib.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

/**
 * 图片裁切进度条
 */

public class ClipLoadView extends RelativeLayout {

    Context mContext;
    LayoutInflater mInflater;
    CircleProgressbar cProgress;
    RelativeLayout.LayoutParams rlp;

    public ClipLoadView(Context context) {
        super(context);
        initView(context);
    }

    public ClipLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public ClipLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    private void initView(Context context) {
        // 0x80000000 is black with alpha 0x80, roughly half opacity.
        this.setBackgroundColor(0x80000000);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        View mContentView = mInflater.inflate(R.layout.clip_load_content, null);
        // The card has a fixed 316 by 200 size, scaled through Utils.getRealPixel and centered by
        // the rule below.
        rlp = new LayoutParams(Utils.getRealPixel(316), Utils.getRealPixel(200));
        rlp.addRule(CENTER_IN_PARENT);
        addView(mContentView, rlp);
        cProgress = (CircleProgressbar) mContentView.findViewById(R.id.cp_progress);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops ancestors such as scroll containers from intercepting the gesture, and returning
        // true consumes each event, so nothing beneath the overlay receives it.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }


    /**
     * 显示进度
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // The value is forwarded unchanged; the accepted range is whatever CircleProgressbar
        // allows.
        cProgress.setProgressWithAnimation(progress);
    }


}
