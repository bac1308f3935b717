/*
 * Wraps an Android Dialog whose content is a panel built in code: a scrolling title and message
 * area above exit, confirm and bottom buttons, all hidden until configured. Sizes come from the
 * fields, optionally overwritten by a Dimens style in the constructor before the panel is built.
 * Later style changes therefore reach only values read afterwards, such as title size, message gap
 * and line spacing in the content setters. Callers set text and buttons through the outer methods,
 * which delegate to the inner view, then call show. While dismissOnClick is true, each button
 * click runs its listener and then closes the dialog.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import app.res2.StringRes2;
import app.res2.StyleRes;

import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ToastDialogs;

public class CustomDialog {

    private DialogContentView contentView;
    private Dialog dialog;
    private Context context;
    /**
     * Read only inside setBottomButton and setExitButton, so it must be set before them to change
     * the exit icon.
     */
    private boolean confirmStyle = false;

    /**
     * Defaults when no Dimens is given. Button sizes, paddings, margins and the public heights are
     * read once while the panel is built; titleSize, messageGap and lineSpacing are read on each
     * content call.
     */
    private int titleSize = 16;
    private int buttonSize = 14;
    private int bottomTextSize = 13;
    private int topPadding = 52;
    private int bottomPadding = 43;
    private int messageGap = 30;
    private int exitBottomMargin = 60;
    private int lineSpacing = 0;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean boldTitle = true;
    private boolean boldButton = true;
    private boolean boldContent = true;

    /**
     * These are read while the constructor builds the panel, so assigning them afterwards does not
     * resize the existing buttons.
     */
    public int exitHeight = 78;

    public int bottomHeight = 90;

    public int gapTopMargin = 36;

    public CustomDialog(Context context, ToastDialogs.Dimens dimens) {
        initDialog(context, dimens);
    }

    private void initDialog(Context context, ToastDialogs.Dimens dimen) {
        this.context = context;
        //建立弹出框
        dialog = new Dialog(context, StyleRes.custom_alter_dialog);
        // The window is as wide as the screen's short side and centered; the visible panel inside
        // is narrower, sized by scaleByScreenWidth(568) in buildLayout.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = CommonUtils.getScreenShortSide();
        window.setAttributes(attributes);
        window.setGravity(Gravity.CENTER);

        // The style has to be applied before the content view is created, because buildLayout
        // reads these fields while constructing the buttons.
        if (dimen != null) {
            applyStyle(dimen);
        }

        //建立内容面板并放入弹出框
        contentView = new DialogContentView(context);
        dialog.setContentView(contentView);

        // Forwards to dismissListener when one is set. Every way of closing passes through here,
        // including button clicks.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }

            }
        });
    }

    /**
     * 删除
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Copies the eleven Dimens values positionally into the size fields. Called after
     * construction, it changes only values read later, not the already built buttons.
     */
    public void applyStyle(ToastDialogs.Dimens style) {
        this.titleSize = style.first;
        this.buttonSize = style.second;
        this.bottomTextSize = style.third;
        this.topPadding = style.fourth;
        this.bottomPadding = style.fifth;
        this.messageGap = style.sixth;
        this.exitBottomMargin = style.seventh;
        this.lineSpacing = style.eighth;
        this.exitHeight = style.ninth;
        this.bottomHeight = style.tenth;
        this.gapTopMargin = style.eleventh;
    }

    /**
     * 设置内容值(黑色)
     */
    public void setContent(String title, String content) {
        // The message reuses titleSize, so title and message render at the same size, 16 dip with
        // the defaults.
        setContentSized(title, titleSize, content, titleSize);
    }

    /**
     * 设置内容标题与内容的字号,水平居中
     */
    public void setContentSized(String title, int titleSize, String content, int contentSize) {
        setContentStyled(title, titleSize, Gravity.CENTER_HORIZONTAL, content, contentSize, Gravity.CENTER_HORIZONTAL);
    }

    /**
     * 设置内容标题
     */
    public void setContentStyled(String title, int titleSize, int titleGravity,
                                 String content, int contentSize, int contentGravity) {
        // Supplies the configured messageGap as the space below the title.
        setContentWithGap(title, titleSize, titleGravity, content, contentSize, contentGravity, messageGap);
    }

    public void setContentWithGap(String title, int titleSize, int titleGravity,
                                  String content, int contentSize, int contentGravity, int topMargin) {
        contentView.setContentWithGap(title, titleSize, titleGravity, content, contentSize, contentGravity, topMargin);
    }

    /**
     * 对话框内容视图
     */
    private class DialogContentView extends RelativeLayout {
        /**
         * One listener serves all three buttons, told apart by identity. Each runs its own
         * listener first, with this content view as the argument, then dismisses while
         * dismissOnClick holds.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == bottomButton) {
                    if (bottomListener != null) {
                        bottomListener.onClick(DialogContentView.this);
                    }
                    if (dismissOnClick) {
                        dismiss();
                    }
                } else if (view == exitButton) {
                    if (exitListener != null) {
                        exitListener.onClick(DialogContentView.this);
                    }
                    if (dismissOnClick) {
                        dismiss();
                    }
                } else if (view == confirmButton) {
                    if (confirmListener != null) {
                        confirmListener.onClick(DialogContentView.this);
                    }
                    if (dismissOnClick) {
                        dismiss();
                    }
                }
            }
        };
        private LinearLayout contentPanel;
        private LinearLayout textContainer;
        private TextView bottomButton;
        private RelativeLayout exitButton;
        private ImageView exitIcon;
        private TextView exitText;
        private RelativeLayout confirmButton;
        private ImageView confirmIcon;
        private TextView confirmText;
        private ScrollView scrollView;

        private View.OnClickListener exitListener;
        private View.OnClickListener bottomListener;
        private View.OnClickListener confirmListener;
        private boolean dismissOnClick = true;

        /**
         * 初使化界面项
         */
        public DialogContentView(Context context) {
            super(context);
            buildLayout(context);
        }

        /**
         * 建立界面视图
         */
        private void buildLayout(Context context) {
            // Child order in the vertical panel is scrolling text, exit button, confirm button,
            // bottom button. The buttons start GONE, so an unconfigured dialog shows only text.
            LayoutParams lp = new LayoutParams(
                    CommonUtils.scaleByScreenWidth(568),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);

            //主面板
            contentPanel = new LinearLayout(context);
            contentPanel.setBackgroundResource(DrawableIds.custom_dialog_bg);
            addView(contentPanel, lp);
            contentPanel.setOrientation(LinearLayout.VERTICAL);

            lp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            scrollView = new ScrollView(context);
            contentPanel.addView(scrollView, lp);
            scrollView.setVerticalFadingEdgeEnabled(false);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    CommonUtils.scaleByDensity(418),
                    CommonUtils.scaleByDensity(exitHeight));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // This margin separates the exit button from the bottom button; setBottomButton zeroes
            // it so the two sit together.
            layoutParams.bottomMargin = CommonUtils.scaleByScreenWidth(exitBottomMargin);
            exitButton = new RelativeLayout(context);
            exitButton.setOnClickListener(clickListener);
            exitButton.setVisibility(View.GONE);
            contentPanel.addView(exitButton, layoutParams);

            lp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            exitIcon = new ImageView(context);
            exitIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            exitIcon.setImageResource(DrawableIds.custom_dialog_exit_btn);
            exitButton.addView(exitIcon, lp);

            lp = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            exitText = new TextView(context);
            exitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonSize);
            exitText.setTextColor(Color.WHITE);
            exitText.getPaint().setFakeBoldText(boldButton);

            exitText.setText(context.getString(StringRes2.ensure));
            exitButton.addView(exitText, lp);

            layoutParams = new LinearLayout.LayoutParams(
                    CommonUtils.scaleByDensity(418),
                    CommonUtils.scaleByDensity(exitHeight));
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = CommonUtils.scaleByScreenWidth(gapTopMargin);
            confirmButton = new RelativeLayout(context);
            confirmButton.setOnClickListener(clickListener);
            confirmButton.setVisibility(View.GONE);
            contentPanel.addView(confirmButton, layoutParams);

            lp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            confirmIcon = new ImageView(context);
            confirmIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            confirmIcon.setImageResource(DrawableIds.line_button);
            CommonUtils.applyDefaultTint(context, confirmIcon);
            confirmButton.addView(confirmIcon, lp);

            lp = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            confirmText = new TextView(context);
            confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonSize);
            // Falls back to a fixed color when CommonUtils reports a primary color of 0.
            confirmText.setTextColor(CommonUtils.getPrimaryColor() != 0 ? CommonUtils.getPrimaryColor() : 0xff96a8d0);
            confirmText.getPaint().setFakeBoldText(boldButton);

            confirmText.setText(context.getString(StringRes2.ensure));
            confirmButton.addView(confirmText, lp);

            // Unlike the exit and confirm buttons, whose sizes use scaleByDensity, the bottom
            // button is sized with scaleByScreenWidth.
            layoutParams = new LinearLayout.LayoutParams(
                    CommonUtils.scaleByScreenWidth(418),
                    CommonUtils.scaleByScreenWidth(bottomHeight));
            layoutParams.gravity = Gravity.CENTER;
            bottomButton = new TextView(context);
            contentPanel.addView(bottomButton, layoutParams);
            bottomButton.setGravity(Gravity.CENTER);
            bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bottomTextSize);
            bottomButton.setTextColor(getResources().getColorStateList(ColorRes.custom_updata_circle_text_selector));
            bottomButton.getPaint().setFakeBoldText(boldTitle);

            bottomButton.setText(context.getString(StringRes2.cancel));
            bottomButton.setOnClickListener(clickListener);
            bottomButton.setVisibility(View.GONE);
            //文字内容
            textContainer = new LinearLayout(context);
            textContainer.setPadding(0, CommonUtils.scaleByScreenWidth(topPadding), 0, CommonUtils.scaleByScreenWidth(bottomPadding));
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Text views go into this container inside the scroll view, so long messages scroll
            // while the buttons stay fixed below.
            scrollView.addView(textContainer, frameParams);
            textContainer.setOrientation(LinearLayout.VERTICAL);
        }

        public void setContentWithGap(String title, int titleSize, int titleGravity,
                                      String content, int contentSize, int contentGravity, int topMargin) {
            // Clears earlier text first, so each call replaces the title and message instead of
            // appending.
            textContainer.removeAllViews();

            TextView titleView = new TextView(getContext());
            titleView.getPaint().setFakeBoldText(boldContent);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(titleGravity);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);

            TextView contentView = new TextView(getContext());
            // 此为部分都换行也有行间距
            if (lineSpacing > 0) {
                // Only a positive lineSpacing adds extra space; zero keeps the TextView default.
                contentView.setLineSpacing(lineSpacing, 1);
            }
            contentView.setTextColor(Color.BLACK);
            contentView.setGravity(contentGravity);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);

            //显示标题
            LinearLayout.LayoutParams layoutParams = null;
            // There are four cases. Title and message shows both, with topMargin below the title.
            // Title only shows just the title with 60-unit side margins. Message only shows the
            // message with 30-unit margins. Neither leaves the container empty.
            if (title != null && title.length() > 0 && content != null && content.length() > 0) {
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.leftMargin = CommonUtils.scaleByScreenWidth(60);
                titleParams.rightMargin = CommonUtils.scaleByScreenWidth(60);
                titleParams.bottomMargin = CommonUtils.scaleByScreenWidth(topMargin);
                titleView.setText(title);
                textContainer.addView(titleView, titleParams);
                layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                if (title != null && title.length() > 0) {
                    layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = CommonUtils.scaleByScreenWidth(60);
                    layoutParams.rightMargin = CommonUtils.scaleByScreenWidth(60);
                    titleView.setText(title);
                    textContainer.addView(titleView, layoutParams);
                    // Returning here skips the message block, so a title-only dialog never gets
                    // the narrower 30-unit margins.
                    return;
                }
                if (content != null && content.length() > 0) {
                    layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    return;
                }
            }

            //显示内容
            layoutParams.leftMargin = CommonUtils.scaleByScreenWidth(30);
            // Message side margins are half the title's 60, so the message runs wider than the
            // title.
            layoutParams.rightMargin = CommonUtils.scaleByScreenWidth(30);
            contentView.setText(content);
            textContainer.addView(contentView, layoutParams);
        }

        /**
         * 设置底部按钮
         */
        public void setBottomButton(String title, View.OnClickListener listener) {
            // The listener is stored even when the title is empty, but a hidden button cannot be
            // clicked.
            bottomListener = listener;

            if (title != null && title.length() > 0) {
                // Removing the exit button's bottom margin places it directly above the bottom
                // button that is about to appear.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)exitButton.getLayoutParams();
                layoutParams.bottomMargin = 0;
                exitButton.setLayoutParams(layoutParams);

                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText(title);
                // The exit icon changes here even if the exit button stays hidden. Only the
                // confirm selector gets the default tint.
                exitIcon.setImageResource(
                        confirmStyle ? DrawableIds.custom_dialog_comfirm_selector
                                       : DrawableIds.custom_dialog_exit_selector);
                if(confirmStyle){
                    CommonUtils.applyDefaultTint(getContext(), exitIcon);
                }
            } else {
                bottomButton.setVisibility(View.GONE);
            }

        }

        /**
         * 设置退出按钮
         */
        public void setExitButton(String title, View.OnClickListener listener) {
            exitListener = listener;
            // A null or empty title hides the button. A non-empty one shows it with the icon
            // chosen by confirmStyle at this moment.
            if (title != null && title.length() > 0) {
                exitButton.setVisibility(View.VISIBLE);
                exitText.setText(title);
                exitIcon.setImageResource(
                        confirmStyle ? DrawableIds.custom_dialog_comfirm_selector
                                       : DrawableIds.custom_dialog_exit_selector);
                if(confirmStyle){
                    CommonUtils.applyDefaultTint(getContext(), exitIcon);
                }
            } else {
                exitButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置底部按钮
     */
    public void setBottomButton(String title, View.OnClickListener buttonListener) {
        contentView.setBottomButton(title, buttonListener);
    }

    /**
     * 设置退出按钮
     */
    public void setExitButton(String title, View.OnClickListener listener) {
        contentView.setExitButton(title, listener);
    }

    /**
     * 设置内容标题是否加粗
     */
    public void setBoldContent(boolean boldContent) {
        // Takes effect on the next content call, since the title view is rebuilt there.
        this.boldContent = boldContent;
    }

    /**
     * 设置是否使用确认样式的按钮背景
     */
    public void setConfirmStyle(boolean confirm) {
        this.confirmStyle = confirm;
    }

    /**
     * 显示出来
     */
    public void show() {
        // The context must be an Activity or the cast throws. A finishing Activity skips show, so
        // no window is attached.
        if (context != null && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
}
