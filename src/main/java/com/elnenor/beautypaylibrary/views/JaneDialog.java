/*
 * Shows an overlay inside a container the caller supplies, over a background made from a blurred
 * snapshot of the window or of a fragment's view. The background fades in and the content drops in
 * from above; dismissing fades the background out and slides the content down before removing the
 * overlay. The Builder supplies the context, layout id, content id and container, and the
 * constructor inflates the layout once for reuse across shows. The Activity and Fragment overloads
 * capture a drawing-cache bitmap and hand it to showDialog(Bitmap), which builds the background
 * and runs the show animations. An isShowing flag guards background taps.
 */
package com.elnenor.beautypaylibrary.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.commit451.nativestackblur.NativeStackBlur;
import com.elnenor.beautymall.utils.ImageUtils;

public class JaneDialog extends BasePayDialog implements View.OnClickListener {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * The parent the overlay is added to on each show; it must be set through the Builder.
     */
    private ViewGroup containor; //容器
    /**
     * Set at the start of a show and cleared at the start of dismiss, so it reads false while the
     * hide animation still runs.
     */
    private boolean isShowing;
    private ViewGroup rectLayout;              //内容布局
    private View mDialog;                    //整个层
    private RelativeLayout mDialogBg;         //背景
    /**
     * Notified at the start of dismiss, before the hide animation.
     */
    private JaneDialogDismissListener mJaneDialogDismissListener;
    /**
     * Receives start when the hide animation begins, and end after the overlay has been removed.
     */
    private JandDialogAnimationListener mJandDialogAnimationListener;
    int dialogResId;
    int rectResId;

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


    public void setJandDialogAnimationListener(JandDialogAnimationListener janebookDialogDismissListener) {
        mJandDialogAnimationListener = janebookDialogDismissListener;
    }


    @Override
    public boolean isShowing() {
        return isShowing;
    }

    public JaneDialog() {
        // Delegates to the Builder constructor with no values set on the Builder.
        this(new Builder());
    }

    /**
     * Inflates right away, so the Builder's context and ids must be set first.
     */
    JaneDialog(JaneDialog.Builder build) {
        mInflater = LayoutInflater.from(build.mContext);
        dialogResId = build.dialogResId;
        rectResId = build.rectResId;
        containor = build.containor;
        mContext = build.mContext;
        initDialog();
    }

    public RelativeLayout getDialogBg() {
        return mDialogBg;
    }


    /**
     * 1,初始化对话框
     */
    private View initDialog() {
        // Inflated without a parent; it is attached to the container on each show.
        mDialog = mInflater.inflate(dialogResId, null);

        // The first child must be a RelativeLayout; it holds the blurred backdrop and dismisses
        // the dialog on tap.
        mDialogBg = (RelativeLayout) ((ViewGroup) mDialog).getChildAt(0);
        // The empty handler makes the overlay clickable, so touches on it are consumed rather than
        // reaching views underneath.
        mDialog.setOnClickListener(this);
        mDialogBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps once a dismiss has begun, so a tap during the hide animation does
                // not dismiss twice.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        // The content view is found by the Builder's rect id; it carries the slide animations.
        rectLayout = (ViewGroup) mDialog.findViewById(rectResId);//方面操作，设置成rect
        return mDialog;
    }

    @Override
    public View getDialog() {
        return mDialog;
    }

    public ViewGroup getRectLayout() {
        return rectLayout;
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void showDialog(Activity activity) {
        // The decor view covers the whole window, so its drawing cache is a snapshot of the full
        // screen.
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        // The snapshot is blurred and set as the backdrop inside this call, before the cache is
        // turned off again and its bitmap discarded.
        showDialog(decorView.getDrawingCache());
        decorView.setDrawingCacheEnabled(false);
    }


    public void showDialog(Fragment fragment) {
        View view = fragment.getView();
        // If the fragment has no view yet, nothing is shown and isShowing stays false.
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            showDialog(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
        }

    }

    public void showDialog(Bitmap drawingCache) {
        // Blurs the snapshot with radius 100, then passes the result with a color string to
        // ImageUtils.toConformBitmap; the returned bitmap becomes the background drawable.
        Bitmap shadowBitmap = NativeStackBlur.process(drawingCache, 100);
        shadowBitmap = ImageUtils.toConformBitmap(shadowBitmap, "#4D000000");
        mDialogBg.setBackgroundDrawable(new BitmapDrawable(shadowBitmap));

        isShowing = true;
        // A view can have only one parent, so any existing attachment is removed first, which lets
        // the same instance be shown again.
        if (mDialog.getParent() != null && ((ViewGroup) mDialog.getParent()).indexOfChild(mDialog) != -1) {
            ((ViewGroup) mDialog.getParent()).removeView(mDialog);
        }
        containor.addView(mDialog);
        AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(true);//动画结束的时候，确定颜色
        mDialogBg.setAnimation(alphaAnim);

        // Moves the content from one own height above its place down to its place over 300 ms, and
        // fill-after keeps it there.
        TranslateAnimation translateAnimationSuspend = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimationSuspend.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);//动画结束的时候，确定颜色
        animationSet.addAnimation(translateAnimationSuspend);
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
        // Both animations are started explicitly after they have been set on their views.
        alphaAnim.start();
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
        alphaAnimHide.start();

        // Slides the content down from its place by one own height over 300 ms, alongside the 300
        // ms background fade.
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
    public void removeAnimationListener(){
        mJandDialogAnimationListener=null;
    }

    /**
     * The empty handler's only effect is to make the overlay and the content clickable.
     */
    @Override
    public void onClick(View view) {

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

        public JaneDialog.Builder context(Context mContext) {
            this.mContext = mContext;
            return this;
        }

        /**
         * 创建的dialogResId布局的第一个viewgroup必须是阴影部分
         */
        public JaneDialog.Builder resId(int dialogResId) {
            this.dialogResId = dialogResId;
            return this;
        }

        public JaneDialog.Builder rectResId(int rectResId) {
            this.rectResId = rectResId;
            return this;
        }


        public JaneDialog.Builder containor(ViewGroup containor) {
            this.containor = containor;
            return this;
        }


        /**
         * Each call inflates a new overlay from the current values.
         */
        public JaneDialog build() {
            return new JaneDialog(this);
        }
    }


}
