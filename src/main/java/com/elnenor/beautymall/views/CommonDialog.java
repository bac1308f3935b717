/*
 * Shows a dialog inside a parent view rather than in its own window. The builder collects context,
 * layout, an optional contentId and the parent; the private constructor inflates the layout into a
 * clickable mask, centres it and adds the hidden mask to the parent. show fades the mask in and
 * dismiss fades it out, and the showing flag makes repeated calls do nothing. reset hides at once
 * with no animation, release also detaches the mask, and attach puts it back on the next show.
 */
package com.elnenor.beautymall.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnenor.beautymall.ColorRes;

/**
 * 页面内的确认弹窗：布局加进父布局，盖一层半透明遮罩，弹窗在遮罩中间。
 * 由 {@link ConfirmDialogBuilder} 创建。
 */
public class CommonDialog {

    /**
     * Fade length in milliseconds, used for both show and dismiss.
     */
    private static final long ANIM_DURATION = 200;

    /**
     * 弹窗显示完成、消失完成的回调
     */
    public interface ConfirmDialogListener {
        void onShown();

        void onDismissed();
    }

    /**
     * 弹窗消失的回调
     */
    public interface DialogDismissListener {
        void onDismiss();
    }

    private final ViewGroup parentView;
    private final RelativeLayout maskView;
    private final View contentView;
    private final ViewGroup container;

    /**
     * Set at the start of show and cleared at the start of dismiss, so it reflects the requested
     * state, not whether the fade has finished.
     */
    private boolean showing;
    private ConfirmDialogListener dialogListener;
    private DialogDismissListener dismissListener;

    private CommonDialog(ConfirmDialogBuilder builder) {
        Context context = builder.context;
        parentView = builder.parentView;
        maskView = new RelativeLayout(context);
        maskView.setBackgroundColor(context.getResources().getColor(ColorRes.bm_color_99000000));
        // A clickable mask consumes touches, so the views beneath it get none. This class sets no
        // click listener on it; getCloseLayout hands it out for one.
        maskView.setClickable(true);
        // Inflating against maskView without attaching turns the XML layout_width and
        // layout_height into layout params, which the next line copies into RelativeLayout params.
        contentView = LayoutInflater.from(context).inflate(builder.layoutId, maskView, false);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(contentView.getLayoutParams());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        maskView.addView(contentView, lp);
        // contentId 0 skips the lookup. The container falls back from the found view, to the
        // content root, to the mask, taking the first one that is a ViewGroup.
        View found = builder.contentId != 0 ? contentView.findViewById(builder.contentId) : null;
        container = found instanceof ViewGroup ? (ViewGroup) found
                : (contentView instanceof ViewGroup ? (ViewGroup) contentView : maskView);
        // The mask is hidden and attached at build time, so show only has to fade it in.
        maskView.setVisibility(View.GONE);
        attach();
    }

    private void attach() {
        // Adds the mask only with a parent and only when it has none, since a second addView of a
        // view that already has a parent throws IllegalStateException.
        if (parentView != null && maskView.getParent() == null) {
            parentView.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void show() {
        if (showing) {
            return;
        }
        attach();
        showing = true;
        // Stops any running fade, so the fade-in always starts from alpha 0.
        maskView.animate().cancel();
        maskView.setAlpha(0f);
        maskView.setVisibility(View.VISIBLE);
        // Raises the mask above siblings added to the parent after it.
        maskView.bringToFront();
        maskView.animate().alpha(1f).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialogListener != null) {
                    dialogListener.onShown();
                }
            }
        }).start();
    }

    /**
     * 淡出后隐藏，隐藏完成后通知监听器
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        // Clearing the flag before the fade lets a show during the fade-out go ahead and cancel
        // it.
        showing = false;
        maskView.animate().cancel();
        maskView.animate().alpha(0f).setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Order on completion: the mask is hidden, then onDismissed, then onDismiss.
                maskView.setVisibility(View.GONE);
                if (dialogListener != null) {
                    dialogListener.onDismissed();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        }).start();
    }

    public boolean isShowing() {
        return showing;
    }

    public void setDialogListener(ConfirmDialogListener listener) {
        this.dialogListener = listener;
    }

    public void removeDialogListener() {
        this.dialogListener = null;
    }

    public void setOnDismissListener(DialogDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 立即隐藏并去掉监听器，弹窗可再次显示
     */
    public void reset() {
        // Only dialogListener is cleared; dismissListener stays set. No callbacks fire, because no
        // animation runs.
        dialogListener = null;
        showing = false;
        maskView.animate().cancel();
        maskView.setVisibility(View.GONE);
    }

    /**
     * 去掉监听器并把弹窗从父布局移走；再次 show 时重新加入
     */
    public void release() {
        reset();
        if (maskView.getParent() instanceof ViewGroup) {
            ((ViewGroup) maskView.getParent()).removeView(maskView);
        }
    }

    /** 弹窗布局 */
    public View getContentView() {
        return contentView;
    }

    /** 弹窗布局里 contentId 指的容器 */
    public ViewGroup getContainer() {
        return container;
    }

    /** 弹窗外的遮罩 */
    public RelativeLayout getMaskView() {
        return maskView;
    }

    /** 点击关闭弹窗的区域，即遮罩 */
    public RelativeLayout getCloseLayout() {
        return maskView;
    }

    /**
     * Unset fields stay 0 or null: contentId 0 means no container lookup, and a null parentView
     * means the mask is never added.
     */
    public static class ConfirmDialogBuilder {
        private Context context;
        private int layoutId;
        private int contentId;
        private ViewGroup parentView;

        public ConfirmDialogBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ConfirmDialogBuilder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ConfirmDialogBuilder setContentId(int contentId) {
            this.contentId = contentId;
            return this;
        }

        public ConfirmDialogBuilder setParentView(ViewGroup parentView) {
            this.parentView = parentView;
            return this;
        }

        public CommonDialog build() {
            return new CommonDialog(this);
        }
    }
}
