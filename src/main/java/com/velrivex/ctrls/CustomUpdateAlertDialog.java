/*
 * Builds an update prompt dialog entirely in code: a Dialog in the custom_alter_dialog style, with
 * a window as wide as the screen's short side and centered. Its content is a DialogContentLayout
 * that places a logo over the top of a rounded body. The body holds a title, a version label
 * between two lines, a scrolling content area, and confirm and skip buttons that start GONE. Both
 * buttons share one click listener, which runs the stored button listener and then dismisses the
 * dialog when dismissOnClick is true; a dismiss is forwarded to dismissListener if one is set.
 */
package com.velrivex.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class CustomUpdateAlertDialog {
    private DialogContentLayout contentLayout;
    private DialogInterface.OnDismissListener dismissListener;
    private Dialog dialog;
    /**
     * Outer field initializers run before the constructor calls createDialog, so buildLayout sees
     * these values when it applies bold text and the title size.
     */
    private boolean skipTextBold = true;
    private boolean confirmTextBold = false;
    /**
     * Title text size in dp, read once while the layout is built.
     */
    private int textSize = 17;

    /**
     * attrs is not read; the whole dialog is built here in the constructor.
     */
    public CustomUpdateAlertDialog(Context context, AttributeSet attrs) {
        createDialog(context);
    }

    private void createDialog(Context context) {
        dialog = new Dialog(context, StyleRes.custom_alter_dialog);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        // A pixel width from the screen's short side; the content root inside has its own fixed,
        // density-scaled width and is centered within this window.
        layoutParams.width = CommonUtils.getScreenShortSide();
        dialogWindow.setAttributes(layoutParams);
        dialogWindow.setGravity(Gravity.CENTER);
        contentLayout = new DialogContentLayout(context);
        dialog.setContentView(contentLayout);
        // The wrapper is installed once and reads dismissListener at dismiss time, so that field
        // can be set or replaced later; a null value skips the forward.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });

    }

    public void dismiss() {
        // Button clicks with dismissOnClick true also close the dialog through this method.
        dialog.dismiss();
    }

    /**
     * As an inner class, this layout reads the outer textSize and bold flags, and its click
     * handler calls the outer dismiss.
     */
    private class DialogContentLayout extends RelativeLayout {
        /**
         * 内容区域
         */
        private LinearLayout bodyLayout;
        /**
         * 标题
         */
        private TextView titleView;
        /**
         * 自定义内容布局
         */
        private ScrollView scrollView;
        private LinearLayout contentContainer;
        /**
         * 跳过按钮
         */
        private TextView skipButton;
        /**
         * 确认按钮
         */
        private TextView confirmButton;

        private TextView versionView;
        /**
         * 跳过按钮点击监听
         */
        private View.OnClickListener skipListener;
        /**
         * 确认按钮点击监听
         */
        private View.OnClickListener confirmListener;
        /**
         * 是否在响应按钮点击后dismiss Dialog
         */
        private boolean dismissOnClick = true;
        public DialogContentLayout(Context context) {
            super(context);
            buildLayout(context);
        }

        private void buildLayout(Context context) {
                //整个Dialog的根布局
                RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(572), ViewGroup.LayoutParams.WRAP_CONTENT);
                rootLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                RelativeLayout root = new RelativeLayout(context);
                addView(root, rootLayoutParams);

                //圆角主体
                RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The body starts 76 screen-scaled units below the root's top, while the logo is
                // aligned to the top, so the logo overlaps the body's upper edge.
                bodyLayoutParams.topMargin = CommonUtils.scaleByScreenWidth(76);

                bodyLayout = new LinearLayout(context);
                bodyLayout.setOrientation(LinearLayout.VERTICAL);
                bodyLayout.setBackgroundResource(DrawableIds.custom_dialog_bg);
                bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                bodyLayout.setPadding( CommonUtils.scaleByDensity(40), 0, CommonUtils.scaleByDensity(40), 0);
                root.addView(bodyLayout, bodyLayoutParams);

                //TitleView
                LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The title's top margin is measured from the top of the body, below the overlap
                // with the logo.
                titleViewLayoutParams.topMargin = CommonUtils.scaleByScreenWidth(100);

                titleView = new TextView(context);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setTextColor(0xFF333333);
                titleView.setText("发现新版本");
                bodyLayout.addView(titleView, titleViewLayoutParams);


                //版本号LineLayout
                LinearLayout.LayoutParams versionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                versionLayoutParams.topMargin = CommonUtils.scaleByScreenWidth(26);
                LinearLayout versionLinearLayout = new LinearLayout(context);
                versionLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                versionLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

                bodyLayout.addView(versionLinearLayout, versionLayoutParams);

                // 分割线View
                LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                lineLayoutParams.weight = 1;

                View leftLineView = new View(context);
                leftLineView.setBackgroundColor(0xFFCCCCCC);
                versionLinearLayout.addView(leftLineView, lineLayoutParams);

                //版本号宽高根据内容适应
                LinearLayout.LayoutParams versionViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                //版本号TextView
                versionView = new TextView(context);
                versionView.setBackgroundResource(DrawableIds.custom_dialog_circle_version_bg);
                // The version label starts empty and shows only its circular background until text
                // is set.
                versionView.setText("");
                versionView.setTextColor(0xFF000000);
                versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                versionLinearLayout.addView(versionView, versionViewLayoutParams);

                LinearLayout.LayoutParams rightLineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                rightLineLayoutParams.weight = 1;

                View rightLineView = new View(context);
                rightLineView.setBackgroundColor(0xFFCCCCCC);
                versionLinearLayout.addView(rightLineView, rightLineLayoutParams);

                //scrollView
                LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                scrollView = new ScrollView(context);
                bodyLayout.addView(scrollView, scrollViewLayoutParams);
                scrollView.setVerticalFadingEdgeEnabled(false);

                //确认按钮
                LinearLayout.LayoutParams confirmLayoutParams = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(420), CommonUtils.scaleByDensity(84));
                confirmLayoutParams.bottomMargin = CommonUtils.scaleByScreenWidth(40);
                confirmButton = new TextView(context);
                bodyLayout.addView(confirmButton, confirmLayoutParams);
                confirmButton.setGravity(Gravity.CENTER);
                confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                confirmButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                confirmButton.setTextColor(0xFFFFFFFF);
                // Fake bold draws on top of the bold typeface, so true makes the text heavier
                // still; false leaves just the bold typeface.
                confirmButton.getPaint().setFakeBoldText(confirmTextBold);
                confirmButton.setBackgroundResource(DrawableIds.custom_dialog_comfirm_selector);
                confirmButton.setText("确认");
                // clickListener is a field initializer of this inner class, and those run before
                // the constructor body, so it is already non-null here.
                confirmButton.setOnClickListener(clickListener);
                // Both buttons start hidden, so the body shows only the title, the version row and
                // the content until they are made visible.
                confirmButton.setVisibility(View.GONE);

                //skip按钮
                LinearLayout.LayoutParams skipLayoutParams = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(420), CommonUtils.scaleByScreenWidth(70));
                skipButton = new TextView(context);
                bodyLayout.addView(skipButton, skipLayoutParams);
                skipButton.setGravity(Gravity.CENTER);
                skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                skipButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Text colors come from a selector resource, so they change with the button's
                // pressed and other states.
                skipButton.setTextColor(getResources().getColorStateList(ColorRes.custom_updata_circle_text_selector));
                skipButton.getPaint().setFakeBoldText(skipTextBold);
                skipButton.setText("跳过");
                skipButton.setOnClickListener(clickListener);
                skipButton.setVisibility(View.GONE);        //初始时为不可见

                //初始化ContentText的布局
                contentContainer = new LinearLayout(context);
                contentContainer.setPadding(0, CommonUtils.scaleByDensity(38), 0 , CommonUtils.scaleByDensity(50));
                FrameLayout.LayoutParams contentContainerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // ScrollView takes only one child, so contentContainer is the place for all
                // scrolling content.
                scrollView.addView(contentContainer, contentContainerLayoutParams);
                contentContainer.setOrientation(LinearLayout.VERTICAL);

                //logo的布局
                LayoutParams logoLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                logoLayoutParams.addRule(CENTER_HORIZONTAL);
                logoLayoutParams.addRule(ALIGN_PARENT_TOP);
                ImageView logoImageView = new ImageView(context);
                logoImageView.setImageResource(DrawableIds.custom_dialog_upload_logo);
                logoImageView.setBackgroundResource(DrawableIds.custom_circle_logo_bg);

                // Added after the body, so it draws above the body where they overlap.
                root.addView(logoImageView, logoLayoutParams);
        }
        /**
         * One listener serves both buttons and tells them apart by identity. It passes this whole
         * content layout, not the button, to the stored listener, then calls the outer dismiss
         * when dismissOnClick is true, so the stored listener always runs before the dialog
         * closes.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == skipButton) {
                    if (skipListener != null) {
                        skipListener.onClick(DialogContentLayout.this);
                    }
                    if (dismissOnClick)
                        dismiss();
                } else if (v == confirmButton) {
                    if (confirmListener != null) {
                        confirmListener.onClick(DialogContentLayout.this);
                    }
                    if (dismissOnClick)
                        dismiss();
                }
            }
        };
    }
}
