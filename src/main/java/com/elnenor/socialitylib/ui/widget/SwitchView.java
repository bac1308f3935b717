/*
 * A toggle made of a fixed-size track and a thumb image that slides right when on and back to zero
 * when off. onTouch handles taps and horizontal drags on the track and updates switchState before
 * it calls turnOn or turnOff. Those methods animate the thumb over 200 ms, swap the track
 * background, and tell OnSwitchChangeListener once the animation ends. setSwitchState goes through
 * the same click path, so it animates and notifies too.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

/**
 * 开关控件
 */

public class SwitchView extends RelativeLayout implements View.OnTouchListener, View.OnClickListener {

    Context mContext;
    RelativeLayout mContainer;
    ImageView moveTag;

    int MP = LayoutParams.MATCH_PARENT;
    int WC = LayoutParams.WRAP_CONTENT;
    boolean switchState = false;

    RelativeLayout.LayoutParams rlp;

    public interface OnSwitchChangeListener {
        /**
         * 开关状态改变回调
         *
         * @param isOn 是否是打开状态
         */
        public void onChange(boolean isOn);
    }


    OnSwitchChangeListener mListener;

    public SwitchView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        mContainer = new RelativeLayout(context);
        mContainer.setBackgroundResource(R.drawable.shape_switch_off);
        mContainer.setOnClickListener(this);
        mContainer.setOnTouchListener(this);
        // The track gets a fixed size, centred in the layout with a left margin; the thumb is
        // added after it so it is drawn on top, at the left edge and vertically centred.
        rlp = new LayoutParams(Utils.getRealPixel(80), Utils.getRealPixel(47));
        rlp.addRule(CENTER_IN_PARENT);
        rlp.leftMargin = Utils.getRealPixel(13);
        addView(mContainer, rlp);

        moveTag = new ImageView(context);
        moveTag.setImageResource(R.drawable.shape_switch_tag);
        rlp = new LayoutParams(WC, WC);
        rlp.addRule(CENTER_VERTICAL);
        addView(moveTag, rlp);
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener listener) {
        this.mListener = listener;
    }

    public boolean getSwitchState() {
        return switchState;
    }

    public void setSwitchState(boolean state) {
        // Stores the opposite state so that onClick, which inverts it, ends at the requested
        // state; the change is animated and the listener is called.
        this.switchState = !state;
        onClick(mContainer);
    }

    float startX;
    boolean isStartAni = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the gesture, so that a horizontal drag
                // reaches this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                startX = event.getX();
                isClick = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag has toggled the switch, the rest of the gesture is ignored until it
                // ends.
                if (isStartAni) {
                    break;
                }

                // Moving more than 10 px turns the gesture into a drag, so lifting the finger
                // afterwards does not toggle again.
                if (Math.abs(event.getX() - startX) > 10) {
                    isClick = false;
                }

                // A drag further than half the track's width to the right turns the switch on, and
                // one to the left turns it off; a drag toward the state it already has only stops
                // further handling of the gesture.
                if (event.getX() - startX > v.getWidth() * 1.0f / 2) {
                    isStartAni = true;
                    if (!switchState) {
                        this.switchState = !switchState;
                        turnOn(true);
                    }
                } else if (event.getX() - startX < -v.getWidth() * 1.0f / 2) {
                    isStartAni = true;
                    if (switchState) {
                        this.switchState = !switchState;
                        turnOff(true);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                isStartAni = false;
                if (isClick) {
                    onClick(v);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isStartAni = false;
                break;
        }
        // Returning true consumes every event, so the track's own click handling does not run; a
        // tap toggles only through the ACTION_UP branch, which calls onClick.
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v == mContainer) {
            switchState = !switchState;
            if (switchState) {
                turnOn(true);
            } else {
                turnOff(true);
            }
        }
    }

    /**
     * 首次进入setOnTouch要先于onClick；
     */
    boolean isClick = false;


    public void turnOff(final boolean isCallback) {
        // With isCallback false, the state is inverted here and the listener is skipped; callers
        // that pass true have already set switchState to false.
        if (!isCallback) {
            this.switchState = !switchState;
        }
        // Animates from wherever the thumb currently is, so an interrupted turnOn reverses
        // smoothly.
        Animator animator = ObjectAnimator.ofFloat(moveTag, "translationX", moveTag.getTranslationX(), 0);
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the switch was turned on again while this animation ran, both the callback
                // and the off background are skipped.
                if (switchState) {
                    super.onAnimationEnd(animation);
                    return;
                }
                if (mListener != null && isCallback) {
                    mListener.onChange(false);
                }
                //设置背景
                mContainer.setBackgroundResource(R.drawable.shape_switch_off);
                super.onAnimationEnd(animation);
            }
        });
    }

    public void turnOn(final boolean isCallback) {
        if (!isCallback) {
            this.switchState = true;
        }
        // The on background is set at once, while turnOff waits for the thumb to arrive before
        // setting the off background.
        mContainer.setBackgroundResource(R.drawable.shape_switch_on);
        // The animation always starts from 0, so the thumb jumps to the left edge if this is
        // called mid-animation.
        Animator animator = ObjectAnimator.ofFloat(moveTag, "translationX", 0, Utils.getRealPixel(32));
        animator.setDuration(200);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListener != null && isCallback) {
                    mListener.onChange(true);
                }
                super.onAnimationEnd(animation);
            }
        });
    }
}
