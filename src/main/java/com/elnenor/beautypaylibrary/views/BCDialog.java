/*
 * Shows an inflated overlay inside a container the caller supplies, with a background that fades
 * in and a content area that drops in from above. Dismissing it fades the background, slides the
 * content down and then removes the overlay. The Builder gathers the context, layout id, content
 * id and container, and the constructor inflates the layout once, so each show re-adds the same
 * view tree. An isShowing flag guards background taps, the dismiss listener fires as dismissal
 * begins, and the animation listener brackets the hide animation.
 */
package com.elnenor.beautypaylibrary.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

public class BCDialog extends BasePayDialog implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * The parent that showDialog adds the overlay to; it must be set through the Builder before
     * showing.
     */
    private ViewGroup containor; //容器

    /**
     * True from the start of showDialog until dismiss begins, not until the overlay is removed, so
     * it already reads false while the hide animation runs.
     */
    private boolean isShowing;


    private ViewGroup rectLayout;              //内容布局

    private View mDialog;                    //整个层
    private RelativeLayout mDialogBg;         //背景

    int height;
    int heightPixels;       //高度
    int widthPixels;       //宽度


    /**
     * Called at the start of dismiss, before any hide animation runs.
     */
    private JaneDialogDismissListener mJaneDialogDismissListener;

    public void setOnJaneDialogDismissListener(JaneDialogDismissListener janebookDialogDismissListener) {
        mJaneDialogDismissListener = janebookDialogDismissListener;
    }

    public interface JaneDialogDismissListener {
        void onJaneDialogDismiss();
    }

    public interface JandDialogAnimationListener {
        void start();
        void end();
    }

    /**
     * Told when the hide animation starts, and again after it ends and the overlay has been
     * removed.
     */
    private JandDialogAnimationListener mJandDialogAnimationListener;

    public void setJandDialogAnimationListener(JandDialogAnimationListener janebookDialogDismissListener) {
        mJandDialogAnimationListener = janebookDialogDismissListener;
    }

    int dialogResId;
    int rectResId;


    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public BCDialog() {
        // Delegates to the Builder constructor with no values set on the Builder.
        this(new Builder());
    }

    public ViewGroup getRectLayout() {
        return rectLayout;
    }

    /**
     * Copies the Builder values and then inflates at once, so the context and resource ids must be
     * set before build is called.
     */
    BCDialog(Builder build) {
        mInflater = LayoutInflater.from(build.mContext);
        dialogResId = build.dialogResId;
        rectResId = build.rectResId;
        containor = build.containor;
        mContext = build.mContext;
        initDialog();
    }

    /**
     * 1,初始化对话框
     */
    private View initDialog() {
        // Inflated without a parent; showDialog attaches it to the container later.
        mDialog = mInflater.inflate(dialogResId, null);

        // The layout's first child must be a RelativeLayout; it is the background that fades and
        // that closes the dialog on tap.
        mDialogBg = (RelativeLayout) ((ViewGroup) mDialog).getChildAt(0);
        // Registering the empty handler makes the overlay clickable, so touches on it are consumed
        // instead of reaching views beneath it in the container.
        mDialog.setOnClickListener(this);
        mDialogBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps once a dismiss has begun, so a second tap during the hide animation
                // does not dismiss twice.
                if (isShowing()) {
                    // The keyboard is hidden through the tapped view's window token before the
                    // hide animation starts.
                    closeKeyboard(view);
                    dismiss();
                }
            }
        });
        // The content view is found by the Builder's rect id; it carries the slide animations.
        rectLayout = (ViewGroup) mDialog.findViewById(rectResId);//方面操作，设置成rect
        return mDialog;
    }

    /**
     * 关闭软键盘
     */
    private void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public View getDialog() {
        return mDialog;
    }

    public RelativeLayout getDialogBg() {
        return mDialogBg;
    }

    //显示
    @Override
    public void showDialog() {
        isShowing = true;
        // A view can have only one parent, so any existing attachment is removed before the view
        // is added to the container, which lets the same instance be shown again.
        if (mDialog.getParent() != null && ((ViewGroup) mDialog.getParent()).indexOfChild(mDialog) != -1) {
            ((ViewGroup) mDialog.getParent()).removeView(mDialog);
        }
        containor.addView(mDialog);

        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(true);//动画结束的时候，确定颜色
        mDialogBg.setAnimation(alphaAnim);

        // The first translation moves the content from one own height above its place to 0.1
        // height below it, and the second adds a 0.1 height move back up, offset to begin at 250
        // ms. At the end the two sum to 0.1 - 0.1 = 0, so the content rests in its place after a
        // small overshoot.
        TranslateAnimation translateAnimationSuspend = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.1f);
        translateAnimationSuspend.setDuration(250);
        TranslateAnimation translateAnimationSuspend2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.1f);
        translateAnimationSuspend2.setDuration(50);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);//动画结束的时候，确定颜色
        animationSet.addAnimation(translateAnimationSuspend);
        animationSet.addAnimation(translateAnimationSuspend2);
        translateAnimationSuspend2.setStartOffset(250);//开始延迟
        animationSet.setDuration(300);
        // Makes the content clickable, so taps on it are consumed there rather than passed up to
        // its parents.
        rectLayout.setOnClickListener(this);
        // A hide animation that is still attached carries a listener that removes the overlay when
        // it ends. Dropping that listener before clearing keeps a show issued during a dismiss
        // from being undone.
        if (rectLayout.getAnimation() != null) {
            rectLayout.getAnimation().setAnimationListener(null);
        }
        rectLayout.clearAnimation();
        rectLayout.setAnimation(animationSet);
        // Sets the root's own background to fully transparent, so only its children are drawn.
        mDialog.setBackgroundColor(0x00000000);
        animationSet.start();
    }

    //撤销
    @Override
    public void dismiss() {
        // The dismiss listener is notified first, while the overlay is still visible.
        if (mJaneDialogDismissListener != null) {
            mJaneDialogDismissListener.onJaneDialogDismiss();
        }
        isShowing = false;

        AlphaAnimation alphaAnimHide = new AlphaAnimation(1, 0);
        alphaAnimHide.setDuration(300);
        alphaAnimHide.setFillAfter(true);//动画结束的时候，确定颜色
        mDialogBg.setAnimation(alphaAnimHide);

        // Slides the content down from its place by one own height over 300 ms, while the
        // background fades out over the same time.
        TranslateAnimation translateAnimationHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        translateAnimationHide.setDuration(300);
        translateAnimationHide.setFillAfter(true);//动画结束的时候，确定颜色
        rectLayout.clearAnimation();
        rectLayout.setAnimation(translateAnimationHide);

        translateAnimationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(mJandDialogAnimationListener!=null){
                    mJandDialogAnimationListener.start();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The overlay is detached from its parent only after the slide-out finishes, and
                // then the animation listener's end is called.
                if(((ViewGroup) mDialog.getParent()).indexOfChild(mDialog) != -1){
                    ((ViewGroup) mDialog.getParent()).removeView(mDialog);
                }
                if(mJandDialogAnimationListener!=null){
                    mJandDialogAnimationListener.end();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * After this, later hide animations no longer report start or end.
     */
    public void removeAnimationListener() {
        mJandDialogAnimationListener = null;
    }


    /**
     * The empty handler's only effect is to make the overlay and the content clickable.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public void showDialog(Activity activity) {

    }

    /**
     * Collects the construction values; any that are left unset keep Java defaults (null or 0).
     */
    public static class Builder {

        Context mContext;
        int dialogResId;
        int rectResId;
        ViewGroup containor;

        public Builder() {
        }

        public Builder context(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        /**
         * 创建的dialogResId布局的第一个viewgroup必须是阴影部分
         */
        public Builder resId(int dialogResId) {
            this.dialogResId = dialogResId;
            return this;
        }

        public Builder rectResId(int rectResId) {
            this.rectResId = rectResId;
            return this;
        }


        public Builder containor(ViewGroup containor) {
            this.containor = containor;
            return this;
        }


        /**
         * Each call inflates a new overlay from the current values.
         */
        public BCDialog build() {
            return new BCDialog(this);
        }
    }


}
