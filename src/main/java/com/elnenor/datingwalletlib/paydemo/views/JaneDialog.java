/*
 * Shows an in-layout dialog over a blurred snapshot of the screen. The Builder collects a context,
 * the dialog layout id, the id of an inner rect view and the container to attach to. The
 * constructor inflates the layout at once, takes its first child as the background RelativeLayout
 * and finds the rect. showDialog snapshots the activity window or a fragment view, blurs it into
 * the background, adds the dialog to the container, fades the background in and slides the rect
 * down from above. dismiss runs the reverse, then detaches the dialog when the slide ends. Tapping
 * the background dismisses the dialog while it is shown, and the optional listeners hear about
 * dismissal and animation start and end.
 */
package com.elnenor.datingwalletlib.paydemo.views;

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

/**
 * Dialog that can apply blur effect and animation
 */
public class JaneDialog implements View.OnClickListener {

    private RelativeLayout mDialogBg;
    private View mDialog;
    private ViewGroup rectLayout;
    private LayoutInflater mInflater;
    int dialogResId;
    int rectResId;
    private ViewGroup containor;
    private Context mContext;
    private boolean isShowing;
    private JaneDialogDismissListener mJaneDialogDismissListener;
    private JandDialogAnimationListener mJandDialogAnimationListener;


    public void setOnJaneDialogDismissListener(JaneDialogDismissListener janeDialogDismissListener) {
        this.mJaneDialogDismissListener = janeDialogDismissListener;
    }

    public void setJandDialogAnimationListener(JandDialogAnimationListener jandDialogAnimationListener) {
        this.mJandDialogAnimationListener = jandDialogAnimationListener;
    }


    public boolean isShowing() {
        return isShowing;
    }

    public interface JaneDialogDismissListener {
        public void onJaneDialogDismiss();
    }

    public interface JandDialogAnimationListener {
        public void start();

        public void end();
    }

    public JaneDialog() {
        this(new JaneDialog.Builder());
    }

    /**
     * initDialog runs here, so the context, resId and rectResId must be set on the Builder before
     * build(). The containor is first used when the dialog is shown.
     */
    JaneDialog(Builder builder) {
        mInflater = LayoutInflater.from(builder.mContext);
        dialogResId = builder.dialogResId;
        rectResId = builder.rectResId;
        this.containor = builder.containor;
        mContext = builder.mContext;
        initDialog();
    }

    public RelativeLayout getDialogBg() {
        return mDialogBg;
    }

    private View initDialog() {
        mDialog = mInflater.inflate(dialogResId, null);
        // The inflated root must be a ViewGroup whose child at index 0 is a RelativeLayout;
        // otherwise the cast throws.
        mDialogBg = (RelativeLayout) ((ViewGroup) mDialog).getChildAt(0);
        // Setting a listener makes the root clickable, so the root's empty onClick takes taps that
        // no child handles.
        mDialog.setOnClickListener(this);
        mDialogBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check stops a second dismiss while the fade-out from the first is
                // still running.
                if (isShowing()) {
                    dismiss();
                }

            }
        });
        rectLayout = (ViewGroup) mDialog.findViewById(rectResId);
        return mDialog;
    }

    public View getDialog() {
        return mDialog;
    }

    public ViewGroup getRectLayout() {
        return rectLayout;
    }

    public void showDialog(Activity context) {

        View view = context.getWindow().getDecorView();
        // The drawing cache of the whole window decor view gives the bitmap that is blurred as the
        // backdrop.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        showDialog(bitmap);

    }

    public void showDialog(Fragment fragment) {

        View view = fragment.getView();
        // If the fragment has no view, nothing is shown and isShowing stays false.
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            showDialog(bitmap);
        }


    }

    public void showDialog(Bitmap bitmap) {
        // The snapshot is blurred with radius 100, then passed with a color string to
        // ImageUtils.toConformBitmap. The result becomes the background.
        Bitmap showBmp = NativeStackBlur.process(bitmap, 100);
        Bitmap temp = ImageUtils.toConformBitmap(showBmp, "#4D000000");
        mDialogBg.setBackgroundDrawable(new BitmapDrawable(temp));
        isShowing = true;
        // The dialog is detached from any earlier parent first, because addView throws
        // IllegalStateException for a view that already has a parent.
        if (mDialog.getParent() != null) {
            if (((ViewGroup) mDialog.getParent()).indexOfChild(mDialog) != -1) {
                ((ViewGroup) mDialog.getParent()).removeView(mDialog);
            }
        }
        containor.addView(mDialog);
        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(300);
        aa.setFillAfter(true);
        mDialogBg.setAnimation(aa);
        // The Y offset goes from -1.0 to 0.0 relative to the rect itself, so the rect starts one
        // own height above its place and slides down into it.
        TranslateAnimation tAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        tAnim.setDuration(300);
        AnimationSet aSet = new AnimationSet(true);
        aSet.setFillAfter(true);
        aSet.addAnimation(tAnim);
        aSet.setDuration(300);
        // The rect gets the empty click handler, so taps on the rect itself are taken there.
        rectLayout.setOnClickListener(this);
        rectLayout.clearAnimation();
        rectLayout.setAnimation(aSet);
        // A color of 0 is fully transparent, so only the blurred background shows behind the rect.
        mDialog.setBackgroundColor(0);
        aSet.start();
    }

    public void dismiss() {
        // The dismiss listener is called at once, before either exit animation has run.
        if (mJaneDialogDismissListener != null) {
            mJaneDialogDismissListener.onJaneDialogDismiss();
        }
        isShowing = false;
        //半透明效果
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(300);
        aa.setFillAfter(true);
        mDialogBg.setAnimation(aa);
        //位移效果
        TranslateAnimation tAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f);
        //纵向终点为1时，会移动自身的高度，到自己的底部
        tAnim.setDuration(300);
        // fillAfter keeps the rect at its end position, one own height down, until the view is
        // removed.
        tAnim.setFillAfter(true);
        rectLayout.clearAnimation();
        rectLayout.setAnimation(tAnim);
        tAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mJandDialogAnimationListener != null) {
                    mJandDialogAnimationListener.start();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog leaves its parent only after the slide ends, and the end() callback
                // follows the removal.
                if (((ViewGroup) mDialog.getParent()).indexOfChild(mDialog) != -1) {
                    ((ViewGroup) mDialog.getParent()).removeView(mDialog);

                }
                if (mJandDialogAnimationListener != null) {
                    mJandDialogAnimationListener.end();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 移除动画监听
     */
    public void removeAnimationListener() {
        // Only the animation listener is cleared; the dismiss listener stays set.
        mJandDialogAnimationListener = null;
    }

    @Override
    public void onClick(View v) {

    }

    public static class Builder {
        int dialogResId;
        int rectResId;
        ViewGroup containor;
        Context mContext;

        public Builder context(Context context) {
            mContext = context;
            return this;
        }

        public Builder resId(int resId) {
            dialogResId = resId;
            return this;
        }

        public Builder rectResId(int resId) {
            rectResId = resId;
            return this;
        }

        /**
         * This is the ViewGroup that showDialog adds the dialog view to.
         */
        public Builder containor(ViewGroup containor) {
            this.containor = containor;
            return this;
        }

        public Builder() {
        }

        public JaneDialog build() {
            return new JaneDialog(this);
        }
    }
}
