/*
 * Shows a centred arrow icon inside a FrameLayout and can switch it into a spinning loading state.
 * startLoading swaps in the loading icon, starts an endless rotation and blocks all touch
 * dispatch. stopLoading undoes both and shows either the done icon or the next icon, depending on
 * the flag set by setShowTick. While loading, dispatchTouchEvent returns false, so touch listeners
 * on this view, such as the one PasswordLoginView attaches, never fire.
 */
package cn.garmevio.login2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.interphoto2.R;

/**
 * 登陆页的箭头图片控件<br/>
 * 可切换为加载中的旋转状态,加载时不响应触摸
 */

public class ArrowImageView extends FrameLayout {

    private ImageView arrowImage;
    /**
     * Read by both setShowTick and stopLoading: true selects the done icon and false the next
     * icon.
     */
    private boolean showTick = false;
    private boolean touchEnabled = true;

    public ArrowImageView(@NonNull Context context) {
        this(context, null);
    }

    public ArrowImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.CENTER;
        arrowImage = new ImageView(getContext());
        arrowImage.setImageResource(R.drawable.login_icon_next);
        addView(arrowImage, params);
    }

    public void startLoading(){
        arrowImage.setImageResource(R.drawable.login_icon_loading);
        setEnabled(false);
        touchEnabled=false;
        // Rotates about the image centre from 0 to 359 degrees, one turn per 1000 ms at constant
        // speed, restarting until stopLoading clears the animation.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        arrowImage.startAnimation(rotateAnimation);
    }

    public void stopLoading(){
        arrowImage.setImageResource(showTick ? R.drawable.login_icon_done : R.drawable.login_icon_next);
        touchEnabled=true;
        setEnabled(true);
        arrowImage.clearAnimation();
        arrowImage.setAnimation(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(touchEnabled){
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    public void setShowTick(boolean showTick) {
        this.showTick = showTick;
        arrowImage.setImageResource(showTick ? R.drawable.login_icon_done : R.drawable.login_icon_next);
    }
}
