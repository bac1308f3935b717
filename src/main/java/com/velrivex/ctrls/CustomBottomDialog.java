/*
 * Shows a full-screen dialog with a bottom sheet of stacked text buttons above a cancel button,
 * inflated from bottom_dialog_page. CustomBottomDialog owns the platform Dialog and exposes its
 * ContentView, through which callers add buttons, set the cancel action and start the slide-out
 * animation. Taps on the cancel view and taps on the inflated root that no child handles both
 * reach the same cancel listener. Neither the default cancel listener nor downAnimation closes the
 * dialog; dismiss must be called separately.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.Utils;

public class CustomBottomDialog
{

    private Dialog mDialog;
    private ContentView mContentView;
    private Context mContext;

    public CustomBottomDialog(Context context){
        initDialog(context);
    }

    /**
     * The window fills the screen, so the inflated root covers the area around the sheet and can
     * catch taps there.
     */
    private void initDialog(Context ctx){
        mContext=ctx;
        mDialog = new Dialog(mContext, R.style.mydialog);
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        mContentView = new ContentView(mContext);
        mDialog.setContentView(mContentView);
    }

    public void show(){
        // The context is cast to Activity, so it must be one; nothing is shown while that activity
        // is finishing.
        if (mContext != null && !((Activity) mContext).isFinishing()){
            mDialog.show();
        }
    }

    public void dismiss(){
        mDialog.dismiss();
    }

    public ContentView getContentView(){
        return mContentView;
    }

    public class ContentView extends RelativeLayout{

        private RelativeLayout mainContainer;
        private LinearLayout mCustomBtnContainer;
        private TextView mCancle;
        private View.OnClickListener mCancleListener;
        /**
         * True from the start of downAnimation until its animation ends.
         */
        private boolean lockView =false;

        public ContentView(Context context) {
            super(context);
            initialize(context);
        }
        public ContentView(Context context, AttributeSet attrs){
            super(context, attrs);
            initialize(context);
        }
        public ContentView(Context context, AttributeSet attrs, int defStyle){
            super(context, attrs, defStyle);
            initialize(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Swallow touches while the slide-out animation is running
            if(lockView){
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }

        private void initialize(Context c){
            LayoutInflater lInflater=LayoutInflater.from(c);
            LayoutParams vp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RelativeLayout rl = (RelativeLayout) lInflater.inflate(R.layout.bottom_dialog_page, null);
            // Reads mCancleListener at tap time and passes the cancel view, so a tap on the root
            // acts like pressing cancel with whatever listener is current.
            rl.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCancleListener != null){
                        mCancleListener.onClick(mCancle);
                    }
                }
            });
            addView(rl, vp);
            mCancle = (TextView) findViewById(R.id.bottom_dialog__cancel);
            // The placeholder does nothing until setOnCancleListener replaces it.
            mCancleListener = new OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            };
            mCancle.setOnClickListener(mCancleListener);
            mCustomBtnContainer = (LinearLayout) findViewById(R.id.bottom_dialog_custom_btn_container);
            mainContainer = (RelativeLayout) findViewById(R.id.bottom_dialog_main_container);
        }

        /**
         * Because the root tap handler reads this same field, the new listener also serves taps
         * outside the sheet.
         */
        public void setOnCancleListener(OnClickListener listener){
            if(mCancle != null){
                mCancleListener = listener;
                mCancle.setOnClickListener(mCancleListener);
            }
        }

        /**
         * Null or empty text adds nothing. Each button is full width with a scaled height of 110,
         * and every button after the first gets a 1-pixel top margin, so the second and third
         * buttons each sit 1 px below the previous one.
         */
        public void addCustomBtn(String text, boolean isNearTop, OnClickListener listener){
            if((mCustomBtnContainer != null && !TextUtils.isEmpty(text))){
                TextView btn = new TextView(getContext());
                btn.setBackgroundColor(0xffffffff);
                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                btn.setTextColor(getResources().getColorStateList(isNearTop? R.color.near_top_txt_selector : R.color.cancel_btn_txt_selector));
                btn.setGravity(Gravity.CENTER);
                btn.setText(text);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getRealPixel(110));
                if(mCustomBtnContainer.getChildCount() > 0){
                    lp.topMargin = 1;
                }
                mCustomBtnContainer.addView(btn, lp);
                btn.setOnClickListener(listener);
            }
        }

        private void upAnimation(){
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.animated_slide_bottom_in);
            mainContainer.startAnimation(a);
        }
        /**
         * Locks touches while the animation runs and unlocks them in onAnimationEnd; it does not
         * dismiss, so the caller must close the dialog itself.
         */
        public void downAnimation(){
            lockView =true;
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.animated_slide_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                        lockView =false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mainContainer.startAnimation(animation);
        }
    }
}
