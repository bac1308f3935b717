/*
 * Builds a centered modal dialog whose content view is a code-built panel: a scrolling text area
 * above an optional confirm button and an optional cancel button. The outer class owns the Dialog
 * and its window sizing, and forwards text and button setup to the inner CircleDialogContent. That
 * inner class creates every child view once in its constructor and later only swaps texts,
 * listeners and visibility. Both buttons start hidden and appear only after setPositiveButton or
 * setNegativeButton. A tap on either button runs the caller's listener and then dismisses the
 * dialog through the outer dismiss().
 */
package com.velrivex.ctrls;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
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
import app.res2.StringRes2;
import app.res2.StyleRes;

import com.velrivex.utils.CommonUtils;

/**
 * 自定义AlterDialog
 *
 */
public class CustomCreateCircleDialog {
    /**
     * Dialog
     */
    private Dialog dialog;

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
     * 构造
     *
     * @param context
     */
    public CustomCreateCircleDialog(Context context, AttributeSet attributeSet) {
        // The attribute set is not read; this constructor builds the same dialog as the
        // one-argument form.
        initDialog(context);
    }

    public CustomCreateCircleDialog(Context context) {
        initDialog(context);
    }

    public void setText(String title, String content) {
        // Delegates to the content view, which clears earlier text views on each call, so calling
        // again replaces the texts even while the dialog is showing.
        contentView.setText(title, content);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        contentView.setPositiveButton(text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        contentView.setNegativeButton(text, listener);
    }

    public void show() {
        // Nothing here makes a button visible; without a prior setPositiveButton or
        // setNegativeButton the dialog shows no button.
        dialog.show();
    }

    /**
     * 初始化Dailog
     *
     * @param context
     */
    private void initDialog(Context context) {
        // Outer fields such as confirmTextSize and topPadding are already initialized when a
        // constructor calls this, so the content view built below reads their values (15, 65 and
        // so on).
        dialog = new Dialog(context, StyleRes.custom_alter_dialog);
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The window width is the screen's short side, so the dialog keeps the same width in
        // portrait and landscape; the panel is centered inside it.
        params.width = CommonUtils.getScreenShortSide();
        win.setAttributes(params);
        win.setGravity(Gravity.CENTER);
        // setText and both button setters dereference contentView, so they rely on this
        // assignment, which both constructors reach through initDialog.
        contentView = new CircleDialogContent(context);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // dismissListener is read at each dismissal rather than captured here; while it is
                // null nothing is forwarded.
                if (dismissListener != null)
                    dismissListener.onDismiss(dialog);
            }
        });

    }

    /**
     * content view
     */
    private CircleDialogContent contentView;

    /**
     * 消失监听
     */
    private DialogInterface.OnDismissListener dismissListener;

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 主容器类
     */
    @SuppressLint("ViewConstructor")
    private class CircleDialogContent extends RelativeLayout {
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
         * Starts true and both branches of clickListener check it, so a button tap closes the
         * dialog right after the caller's listener returns.
         */
        private boolean autoDismiss = true;

        public CircleDialogContent(Context context) {
            super(context);
            // Java runs the field initializers (autoDismiss, clickListener) after super() and
            // before this body, so clickListener is already non-null when initViews attaches it to
            // the buttons.
            initViews(context);
        }

        private void initViews(Context context) {
            // The panel width comes from CommonUtils.scaleByDensity(550) and its height wraps the
            // content; CENTER_IN_PARENT keeps it in the middle of this RelativeLayout.
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(550), LayoutParams.WRAP_CONTENT);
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
            // Panel children stack vertically in insertion order: scroll view, then confirm
            // button, then cancel button, so the texts sit above the buttons.
            panel.addView(scrollView, scrollViewParams);
            scrollView.setVerticalFadingEdgeEnabled(false);

            // 按钮
            LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                    CommonUtils.scaleByDensity(400), CommonUtils.scaleByDensity(84));
            confirmParams.gravity = Gravity.CENTER_HORIZONTAL;
            // This gap separates the confirm button from the cancel button below it, or from the
            // panel's bottom edge when cancel stays hidden.
            confirmParams.bottomMargin = CommonUtils.scaleByDensity(52);
            confirmButton = new RelativeLayout(context);
            confirmButton.setOnClickListener(clickListener);
            // As GONE it takes no space in the vertical panel until setPositiveButton reveals it.
            confirmButton.setVisibility(GONE);
            panel.addView(confirmButton, confirmParams);

            RelativeLayout.LayoutParams confirmBgParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            confirmBg = new ImageView(context);
            confirmBg.setScaleType(ImageView.ScaleType.FIT_XY);
            confirmBg.setImageResource(DrawableIds.custom_dialog_comfirm_selector);
            // The tint is applied after the selector image is set, so it acts on that image.
            CommonUtils.applyDefaultTint(context, confirmBg);
            confirmButton.addView(confirmBg, confirmBgParams);

            // 确认字体
            RelativeLayout.LayoutParams confirmTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            confirmTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            confirmText = new TextView(context);
            confirmText.setGravity(Gravity.CENTER);
            confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
            confirmText.setTextColor(Color.WHITE);
            // With the default boldConfirm of false the text is drawn regular; fake bold thickens
            // the stroke without needing a bold typeface.
            confirmText.getPaint().setFakeBoldText(boldConfirm);
            confirmText.setText(context.getString(StringRes2.ensure));
            confirmButton.addView(confirmText, confirmTextParams);

            LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                    CommonUtils.scaleByDensity(418), CommonUtils.scaleByDensity(100));
            cancelParams.gravity = Gravity.CENTER_HORIZONTAL;
            cancelButton = new TextView(context);
            panel.addView(cancelButton, cancelParams);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
            // A color state list lets the cancel text change color with the view's pressed and
            // other states, as the selector resource defines.
            cancelButton.setTextColor(getResources().getColorStateList(ColorRes.custom_updata_circle_text_selector));
            cancelButton.getPaint().setFakeBoldText(boldCancel);
            cancelButton.setText(context.getString(StringRes2.cancel));
            cancelButton.setOnClickListener(clickListener);
            // Stays hidden until setNegativeButton, so a dialog given only a positive button shows
            // a single button.
            cancelButton.setVisibility(GONE);


            scrollContent = new LinearLayout(context);
            // Only top and bottom padding are set here; side spacing comes from each text view's
            // own margins in setText.
            scrollContent.setPadding(0, CommonUtils.scaleByDensity(topPadding), 0, CommonUtils.scaleByDensity(bottomPadding));
            FrameLayout.LayoutParams scrollContentParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The container is the scroll view's only child, so text taller than the space the
            // scroll view gets can be scrolled inside the panel.
            scrollView.addView(scrollContent, scrollContentParams);
            scrollContent.setOrientation(LinearLayout.VERTICAL);

        }

        /**
         * Replaces the shown texts: the title in bold above the content. An empty one is left out.
         */
        public void setText(String title, String content) {
            // Clearing first makes each call a replacement instead of appending under the earlier
            // texts.
            scrollContent.removeAllViews();
            if (!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(getContext());
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.CENTER_HORIZONTAL);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setText(title);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // The title gets 60 on each side and 30 below, each passed through
                // scaleByScreenWidth; the content gets 30 per side, so the title wraps in a
                // narrower column.
                titleParams.leftMargin = titleParams.rightMargin = CommonUtils.scaleByScreenWidth(60);
                titleParams.bottomMargin = CommonUtils.scaleByScreenWidth(30);
                scrollContent.addView(titleView, titleParams);
            }
            if (!TextUtils.isEmpty(content)) {
                TextView contentText = new TextView(getContext());
                contentText.setTextColor(Color.BLACK);
                contentText.setGravity(Gravity.CENTER_HORIZONTAL);
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                contentText.setText(content);
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                contentParams.leftMargin = contentParams.rightMargin = CommonUtils.scaleByScreenWidth(30);
                scrollContent.addView(contentText, contentParams);
            }
        }

        /**
         * Shows the confirm button with this text; listener runs on its tap, before the dismiss.
         */
        public void setPositiveButton(String text, OnClickListener listener) {
            confirmListener = listener;
            confirmText.setText(text);
            confirmButton.setVisibility(View.VISIBLE);
        }

        /**
         * Reveals the cancel button with this text; a null listener still lets the tap dismiss the
         * dialog.
         */
        public void setNegativeButton(String text, OnClickListener listener) {
            cancelListener = listener;
            cancelButton.setText(text);
            cancelButton.setVisibility(View.VISIBLE);
        }

        /**
         * One shared listener serves both buttons and tells them apart by identity; a tap reported
         * from any other view does nothing.
         */
        private OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == cancelButton) {
                    if (cancelListener != null) {
                        // The caller receives the whole content view, not the tapped button, so
                        // the view argument cannot tell the two buttons apart.
                        cancelListener.onClick(CircleDialogContent.this);
                    }
                    // Dismissal comes after the caller's listener returns, so the listener runs
                    // while the dialog still shows; it goes through the outer dismiss() and so
                    // fires the OnDismissListener set in initDialog.
                    if (autoDismiss) {
                        dismiss();
                    }
                } else if (v == confirmButton) {
                    if (confirmListener != null) {
                        confirmListener.onClick(CircleDialogContent.this);
                    }
                    if (autoDismiss) {
                        dismiss();
                    }
                }
            }
        };
    }


}
