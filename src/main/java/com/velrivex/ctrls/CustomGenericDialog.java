/*
 * Builds a centered modal dialog with a scrolling title and message area and optional confirm and
 * cancel buttons, where the caller picks text sizes, gravities and the gap under the title. The
 * outer class owns the Dialog, its window width and an optional dismiss listener, and forwards
 * showMessage and the button setters to the inner GenericDialogContent. That inner class builds
 * all views once and later changes only texts, backgrounds, margins and visibility. Both buttons
 * start hidden; a non-empty text passed to setConfirmButton or setCancelButton shows one, while an
 * empty or null text hides it. show() requires the context to be an Activity and does nothing once
 * that Activity is finishing.
 */
package com.velrivex.ctrls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.res2.ColorRes;
import app.res2.DrawableIds;
import app.res2.StyleRes;

import com.velrivex.utils.CommonUtils;

/**
 * 自定义GenericDialog
 *
 */
public class CustomGenericDialog {
    /**
     * Dialog
     */
    private Dialog dialog;
    /**
     * content view
     */
    private GenericDialogContent contentView;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 消失监听
     */
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * 确定按钮文字是否加粗
     */
    private boolean boldConfirm = false;

    /**
     * 取消按钮文字是否加粗
     */
    private boolean boldCancel = false;
    /**
     * 确定按钮字体size
     */
    private int confirmTextSize = 15;

    /**
     * 取消按钮字体Size
     */
    private int cancelTextSize = 14;

    /**
     * 上边距
     */
    private int topPadding = 65;

    /**
     * 下边距
     */
    private int bottomPadding = 40;

    /**
     * 标题下边距
     */
    private int contentBottomMargin = 30;

    /**
     * 消息行间距
     */
    private int lineSpacingExtra = 4;

    /**
     * sideMargin
     */
    private int sideMargin = 50;

    /**
     * exitStyle
     */
    private boolean exitStyle = false;

    /**
     * 构造
     *
     * @param context
     */
    public CustomGenericDialog(Context context) {
        // Outer fields such as confirmTextSize, topPadding and sideMargin are initialized before
        // this body runs, so the content view built in initDialog sees their values.
        initDialog(context);
    }

    /**
     * 构造
     *
     * @param context
     */
    public CustomGenericDialog(Context context, AttributeSet attributeSet) {
        // The attribute set is not read; this builds the same dialog as the one-argument
        // constructor.
        initDialog(context);
    }

    /**
     * 初始化Dailog
     *
     * @param context
     */
    private void initDialog(Context context) {
        // Stored for show(), which checks the Activity's state before showing.
        this.context = context;
        dialog = new Dialog(context, StyleRes.custom_alter_dialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The window is as wide as the screen's short side, so its width does not change with
        // orientation.
        params.width = CommonUtils.getScreenShortSide();
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER);
        contentView = new GenericDialogContent(context);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The field is read at each dismissal, so a listener given to setOnDismissListener
                // at any point before dismissal is called; while it is null nothing is forwarded.
                if (dismissListener != null)
                    dismissListener.onDismiss(dialog);
            }
        });

    }

    /**
     * Goes through the Dialog, so the OnDismissListener installed in initDialog fires; the
     * buttons' auto-dismiss calls this method too.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 主容器类
     */
    @SuppressLint("ViewConstructor")
    private class GenericDialogContent extends RelativeLayout {

        /**
         * 对话框容器
         */
        private LinearLayout panel;
        /**
         * 主要显示内容 可滚动
         */
        private ScrollView scrollView;
        /**
         * 确定按钮
         */
        private RelativeLayout confirmButton;
        /**
         * 确定按钮Bg
         */
        private ImageView confirmBg;
        /**
         * 确定按钮文字
         */
        private TextView confirmText;
        /**
         * 取消按钮
         */
        private TextView cancelButton;

        /**
         * 确定按钮 点击监听
         */
        private OnClickListener confirmListener;

        /**
         * 取消按钮 点击监听
         */
        private OnClickListener cancelListener;
        /**
         * 页面内容可以滚动
         */
        private LinearLayout scrollContent;

        /**
         * Starts true, so each button tap closes the dialog after the caller's listener returns.
         */
        private boolean autoDismiss = true;

        public GenericDialogContent(Context context) {
            super(context);
            // Field initializers, including clickListener and autoDismiss, run after super() and
            // before this call, so the buttons receive a non-null listener.
            initViews(context);
        }

        private void initViews(Context context) {
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(550),
                    LayoutParams.WRAP_CONTENT);
            panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            panel = new LinearLayout(context);
            panel.setBackgroundResource(DrawableIds.custom_dialog_bg);

            addView(panel, panelParams);
            panel.setOrientation(LinearLayout.VERTICAL);
            // 内容
            LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // 可控高度，内容过多时滚动
            scrollView = new ScrollView(context);
            // Panel children stack in insertion order: scrolling text, then confirm button, then
            // cancel button.
            panel.addView(scrollView, scrollViewParams);
            scrollView.setVerticalFadingEdgeEnabled(false);

            // 按钮

            LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                    CommonUtils.scaleByDensity(400), CommonUtils.scaleByDensity(84));
            confirmParams.gravity = Gravity.CENTER_HORIZONTAL;
            // This margin separates the confirm button from what lies below; setCancelButton sets
            // it to 0 when it reveals the cancel button, so the two sit directly together.
            confirmParams.bottomMargin = CommonUtils.scaleByScreenWidth(40);
            confirmButton = new RelativeLayout(context);
            confirmButton.setOnClickListener(clickListener);
            confirmButton.setVisibility(GONE);
            panel.addView(confirmButton, confirmParams);

            RelativeLayout.LayoutParams confirmBgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            confirmBg = new ImageView(context);
            confirmBg.setScaleType(ImageView.ScaleType.FIT_XY);
            confirmBg.setImageResource(DrawableIds.custom_dialog_comfirm_selector);
            // No tint here; setConfirmButton reloads this image and tints it unless exitStyle is
            // set.
            confirmButton.addView(confirmBg, confirmBgParams);

            // 确认字体
            RelativeLayout.LayoutParams confirmTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            confirmTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            confirmText = new TextView(context);
            confirmText.setGravity(Gravity.CENTER);
            confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
            confirmText.setTextColor(Color.WHITE);
            confirmText.getPaint().setFakeBoldText(boldConfirm);
            // The default labels are literal strings; setConfirmButton and setCancelButton replace
            // them.
            confirmText.setText("确认");
            confirmButton.addView(confirmText, confirmTextParams);

            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                    CommonUtils.scaleByDensity(418), CommonUtils.scaleByDensity(100));
            cancelParams.gravity = Gravity.CENTER_HORIZONTAL;
            cancelButton = new TextView(context);
            panel.addView(cancelButton, cancelParams);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
            cancelButton.setTextColor(getResources().getColorStateList(ColorRes.custom_updata_circle_text_selector));
            cancelButton.getPaint().setFakeBoldText(boldCancel);
            cancelButton.setText("取消");
            cancelButton.setOnClickListener(clickListener);
            cancelButton.setVisibility(GONE);


            scrollContent = new LinearLayout(context);
            // Only vertical padding on the container; horizontal spacing comes from the text
            // views' margins in setMessage.
            scrollContent.setPadding(0, CommonUtils.scaleByDensity(topPadding), 0, CommonUtils.scaleByDensity(bottomPadding));
            FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The container is the scroll view's only child, so text taller than the scroll view's
            // space scrolls inside the panel.
            scrollView.addView(scrollContent, scrollContentParams);
            scrollContent.setOrientation(LinearLayout.VERTICAL);

        }

        /**
         * Rebuilds the text area: both views are created on every call, but only the non-empty
         * ones are added. Both sizes are applied in dip units, while the title bottom margin
         * passes through scaleByScreenWidth.
         */
        public void setMessage(String title, int titleSizeDp, int titleGravity, final String content, int contentSizeSp, int contentGravity, int titleBottomMarginDp) {
            // Clearing first makes each call a replacement; if title and content are both null or
            // empty, the area keeps only its padding.
            scrollContent.removeAllViews();

            TextView titleView = new TextView(getContext());
            titleView.getPaint().setFakeBoldText(true);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(titleGravity);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSizeDp);

            TextView messageView = new TextView(getContext());
            messageView.setTextColor(0xFF333333);
            // Adds lineSpacingExtra (4) pixels between lines with a multiplier of 1, so each line
            // grows by that fixed amount whatever the text size.
            messageView.setLineSpacing(lineSpacingExtra, 1.0F);
            messageView.setGravity(contentGravity);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSizeSp);

            // Three cases: both present gives the title, the caller's bottom margin, then the
            // message; a title alone gets no bottom margin; a message alone comes without a title.
            if (title != null && title.length() > 0 && content != null && content.length() > 0) {
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The title's sides use 30 * 2 = 60 before scaling, wider than the message's
                // sideMargin of 50, so the title wraps in a narrower column.
                titleParams.leftMargin = CommonUtils.scaleByScreenWidth(30 * 2);
                titleParams.rightMargin = CommonUtils.scaleByScreenWidth(30 * 2);
                // For example the six-argument showMessage passes contentBottomMargin, 30, which
                // is scaled by screen width and placed between title and message.
                titleParams.bottomMargin = CommonUtils.scaleByScreenWidth(titleBottomMarginDp);
                titleView.setText(title);
                scrollContent.addView(titleView, titleParams);

                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                contentParams.leftMargin = CommonUtils.scaleByScreenWidth(sideMargin);
                contentParams.rightMargin = CommonUtils.scaleByScreenWidth(sideMargin);
                messageView.setText(content);
                scrollContent.addView(messageView, contentParams);
            } else if (title != null && title.length() > 0) {
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                titleParams.leftMargin = CommonUtils.scaleByScreenWidth(30 * 2);
                titleParams.rightMargin = CommonUtils.scaleByScreenWidth(30 * 2);
                titleView.setText(title);
                scrollContent.addView(titleView, titleParams);
            } else if (content != null && content.length() > 0) {
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                contentParams.leftMargin = CommonUtils.scaleByScreenWidth(sideMargin);
                contentParams.rightMargin = CommonUtils.scaleByScreenWidth(sideMargin);
                messageView.setText(content);
                scrollContent.addView(messageView, contentParams);
            }

            // With exitStyle set the confirm background becomes the exit image; a later
            // setConfirmButton replaces it with the exit selector.
            if (exitStyle) {
                this.confirmBg.setImageResource(DrawableIds.custom_dialog_exit_btn);
            }
        }

        public void setCancelButton(String message, View.OnClickListener listener) {
            this.cancelListener = listener;

            // Null and empty are treated the same: the button hides, but the listener is still
            // stored.
            if (message != null && message.length() > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
                // Clearing the confirm button's bottom margin puts the cancel button right under
                // it; the margin stays 0 after a later call that hides the cancel button.
                layoutParams.bottomMargin = 0;
                confirmButton.setLayoutParams(layoutParams);
                cancelButton.setVisibility(VISIBLE);
                cancelButton.setText(message);
            } else {
                cancelButton.setVisibility(GONE);
            }
        }

        public void setConfirmButton(String message, View.OnClickListener listener) {
            this.confirmListener = listener;
            if (message != null && message.length() > 0) {
                // The image is reloaded on each call so the exitStyle choice takes effect; the
                // tint is applied only to the default confirm selector.
                confirmBg.setImageResource(exitStyle ? DrawableIds.custom_dialog_exit_selector : DrawableIds.custom_dialog_comfirm_selector);
                if (!exitStyle) {
                    CommonUtils.applyDefaultTint(getContext(), confirmBg);
                }
                confirmButton.setVisibility(VISIBLE);
                confirmText.setText(message);
            } else {
                // As GONE it frees its space, so the cancel button moves up.
                confirmButton.setVisibility(GONE);
            }
        }

        /**
         * One listener serves both buttons, telling them apart by identity; a tap from any other
         * view is ignored.
         */
        private OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == cancelButton) {
                    if (cancelListener != null) {
                        // The caller's listener receives the content view, not the tapped button.
                        cancelListener.onClick(GenericDialogContent.this);
                    }
                    // Dismissal follows the listener, so the listener runs while the dialog is
                    // still showing.
                    if (autoDismiss) {
                        dismiss();
                    }
                } else if (v == confirmButton) {
                    if (confirmListener != null) {
                        confirmListener.onClick(GenericDialogContent.this);
                    }
                    if (autoDismiss) {
                        dismiss();
                    }
                }
            }
        };
    }


    public void showMessage(String title, int titleSize, int titleGravity, final String message, int contentSize, int contentGravity) {
        // Passes contentBottomMargin (30) as the gap below the title.
        showMessage(title, titleSize, titleGravity, message, contentSize, contentGravity, contentBottomMargin);
    }

    public void showMessage(String title, int titleSize, int titleGravity, final String message, int contentSize, int contentGravity, int contentBottomMargin) {
        // Texts can be replaced while the dialog shows, since each call rebuilds the text area.
        contentView.setMessage(title, titleSize, titleGravity, message, contentSize, contentGravity, contentBottomMargin);
    }

    public void setCancelButton(String message, View.OnClickListener listener) {
        contentView.setCancelButton(message, listener);
    }

    public void show() {
        // The cast requires the context to be an Activity; showing is skipped once that Activity
        // is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }


    public void setConfirmButton(String message, View.OnClickListener listener) {
        contentView.setConfirmButton(message, listener);
    }

    /**
     * The listener is read at dismissal time, so it may be set before or after show().
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Forwarded to the Dialog; true lets a touch outside the window cancel and dismiss it.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }
}
