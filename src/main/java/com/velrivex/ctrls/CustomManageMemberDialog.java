/*
 * Builds a centered dialog with a scrollable title and message above optional confirm and cancel
 * buttons. The outer class owns the Dialog and its style flags. The private content view builds
 * its layout once, then fills in text and reveals buttons on request. Content setters form a
 * chain, from setContentText to setContentWithSizes to setContent to setContentWithMargin, each
 * adding a default before fillContent runs. setHomeStyle must be called before the buttons are
 * set, because the flag is read only when a button is set. show displays the dialog only while its
 * Activity is not finishing.
 */
package com.velrivex.ctrls;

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
import app.res2.StringRes2;
import app.res2.StyleRes;

import com.velrivex.utils.CommonUtils;

public class CustomManageMemberDialog {
    /**
     * Kept for show, which casts it to Activity.
     */
    private Context context;
    private Dialog dialog;
    private MemberContentView contentView;
    /**
     * Read only by setCancelButton and setConfirmButton to choose the confirm background, so
     * changing it later does not restyle buttons already set.
     */
    private boolean homeStyle = false;
    /**
     * These style fields are read once by buildLayout, while setupDialog builds the content view;
     * the outer field initializers have run by then.
     */
    private boolean boldConfirm = false;
    private boolean boldCancel = true;
    /**
     * Applies to the title text, not to the message.
     */
    private boolean boldMessage = true;
    /**
     * Used by setContentText as the size, in dip, of both title and message.
     */
    private int defaultTextSize = 16;
    private int confirmTextSize = 14;
    private int cancelTextSize = 14;
    private int topPadding = 64;
    private int bottomPadding = 63;
    /**
     * Gap between title and message when both are shown, scaled by screen width; setContent passes
     * it on.
     */
    private int defaultBottomMargin = 30;
    private DialogInterface.OnDismissListener dismissListener;

    public CustomManageMemberDialog(Context mContext, AttributeSet attrs) {
        setupDialog(mContext);
    }

    public CustomManageMemberDialog(Context mContext) {
        setupDialog(mContext);
    }

    /**
     * Stores the context, builds the styled dialog, sizes and centers its window, attaches the
     * content view, and registers a dismiss listener that forwards to dismissListener when one is
     * set.
     */
    private void setupDialog(Context context) {
        this.context = context;
        // 实例化Dialog
        dialog = new Dialog(context, StyleRes.custom_alter_dialog);
        // 获取Window
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtils.getScreenShortSide();
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.CENTER);
        contentView = new MemberContentView(context);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(arg0);
                }

            }
        });
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Adds defaultBottomMargin. For example, setContentText("A","B") reaches fillContent with both
     * sizes 16, both gravities CENTER_HORIZONTAL and a bottom margin of 30.
     */
    public void setContent(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity) {
        setContentWithMargin(title, titleSize, titleGravity, message, messageSize, messageGravity, defaultBottomMargin);
    }

    /**
     * Sizes are in dip, and fillContent scales bottomMargin by screen width; each call replaces
     * the previous content.
     */
    public void setContentWithMargin(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity, int bottomMargin) {
        contentView.fillContent(title, titleSize, titleGravity, message, messageSize, messageGravity, bottomMargin);
    }

    /**
     * Centers both texts horizontally.
     */
    public void setContentWithSizes(String title, int titleSize, String message, int messageSize) {
        setContent(title, titleSize, Gravity.CENTER_HORIZONTAL, message, messageSize, Gravity.CENTER_HORIZONTAL);
    }

    public void setCancelButton(String title, View.OnClickListener listener) {
        contentView.setCancelButton(title, listener);
    }

    public void setContentText(String title, String message) {
        setContentWithSizes(title, defaultTextSize, message, defaultTextSize);
    }

    public void setHomeStyle(boolean homeStyle) {
        this.homeStyle = homeStyle;
    }

    public void show() {
        // The context is cast to Activity, so this dialog must be built from one. A null context,
        // or an Activity that is finishing, makes the call do nothing.
        if (context != null && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void setConfirmButton(String title, View.OnClickListener listener) {
        contentView.setConfirmButton(title, listener);
    }

    private class MemberContentView extends RelativeLayout {
        /**
         * Private and never changed here, so every button tap dismisses the dialog after its
         * listener returns.
         */
        private boolean autoDismiss = true;
        private LinearLayout panel;
        private LinearLayout contentLayout;
        private ScrollView scrollView;
        private RelativeLayout confirmButton;
        private ImageView confirmBackground;
        private TextView confirmText;
        private TextView cancelButton;
        private OnClickListener confirmListener;
        private OnClickListener cancelListener;

        /**
         * Both buttons share this listener, which tells them apart by identity; the caller's
         * listener receives this content view, not the tapped button. It is initialized before the
         * constructor body, so buildLayout can register it.
         */
        private OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (v == cancelButton) {
                    if (cancelListener != null) {
                        cancelListener.onClick(MemberContentView.this);
                    }
                    if (autoDismiss) {
                        dismiss();
                    }

                } else if (v == confirmButton) {
                    if (confirmListener != null) {
                        confirmListener.onClick(MemberContentView.this);
                    }
                    if (autoDismiss) {
                        dismiss();
                    }
                }
            }
        };

        public MemberContentView(Context context) {
            super(context);
            buildLayout(context);
        }

        /**
         * The panel stacks the scroll area, the confirm button and then the cancel button. Both
         * buttons start GONE, and the confirm background starts as the non-home selector.
         */
        private void buildLayout(Context context) {
            RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByDensity(540),
                    LayoutParams.WRAP_CONTENT);
            mainLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            panel = new LinearLayout(context);
            panel.setBackgroundResource(DrawableIds.custom_dialog_bg);
            addView(panel, mainLayoutParams);
            panel.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            scrollView = new ScrollView(context);
            panel.addView(scrollView, scrollViewLayoutParams);
            scrollView.setVerticalFadingEdgeEnabled(false);

            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(418),
                    CommonUtils.scaleByDensity(84));
            buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Space below the confirm button while it is the last visible control; setCancelButton
            // sets it to 0 so the cancel button follows directly.
            buttonLayoutParams.bottomMargin = CommonUtils.scaleByScreenWidth(52);

            confirmButton = new RelativeLayout(context);
            confirmButton.setOnClickListener(clickListener);
            confirmButton.setVisibility(View.GONE);
            panel.addView(confirmButton, buttonLayoutParams);

            RelativeLayout.LayoutParams confirmBackgroundParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            confirmBackground = new ImageView(context);
            confirmBackground.setScaleType(ImageView.ScaleType.FIT_XY);
            // Default background; setConfirmButton and setCancelButton choose again based on
            // homeStyle.
            confirmBackground.setImageResource(DrawableIds.custom_manager_member_dialog_comfirm_selector);
            confirmButton.addView(confirmBackground, confirmBackgroundParams);

            RelativeLayout.LayoutParams confirmTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            confirmTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            confirmText = new TextView(context);
            confirmText.setGravity(Gravity.CENTER);
            confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
            confirmText.setTextColor(Color.WHITE);
            confirmText.getPaint().setFakeBoldText(boldConfirm);
            // Placeholder label, replaced by setConfirmButton.
            confirmText.setText("确认");
            confirmButton.addView(confirmText, confirmTextParams);

            LinearLayout.LayoutParams cancelButtonParams = new LinearLayout.LayoutParams(CommonUtils.scaleByDensity(418),
                    CommonUtils.scaleByDensity(100));
            cancelButtonParams.gravity = Gravity.CENTER;

            cancelButton = new TextView(context);
            panel.addView(cancelButton, cancelButtonParams);
            cancelButton.setGravity(Gravity.CENTER);
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
            cancelButton.setTextColor(getResources().getColorStateList(ColorRes.custom_updata_circle_text_selector));
            cancelButton.getPaint().setFakeBoldText(boldCancel);
            // Default label from the string resources, replaced when setCancelButton gets a
            // non-empty title.
            cancelButton.setText(getContext().getString(StringRes2.cancel));
            cancelButton.setOnClickListener(clickListener);
            cancelButton.setVisibility(View.GONE);

            contentLayout = new LinearLayout(context);
            contentLayout.setPadding(0, CommonUtils.scaleByDensity(topPadding), 0, CommonUtils.scaleByDensity(bottomPadding));
            FrameLayout.LayoutParams contentPanelLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            scrollView.addView(contentLayout, contentPanelLayoutParams);
            contentLayout.setOrientation(LinearLayout.VERTICAL);

        }

        /**
         * Clears the previous content, then adds the title, the message or both, depending on
         * which are non-empty; with neither, only the padding remains. Both TextViews are built
         * first, whichever case is taken.
         */
        public void fillContent(String title, int titleSize, int titleGravity, String message, int messageSize, int messageGravity, int bottomMargin) {
            contentLayout.removeAllViews();

            TextView messageTitleText = new TextView(getContext());
            messageTitleText.getPaint().setFakeBoldText(boldMessage);
            messageTitleText.setTextColor(Color.BLACK);
            messageTitleText.setGravity(titleGravity);
            messageTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);

            TextView messageText = new TextView(getContext());
            messageText.setTextColor(Color.BLACK);
            messageText.setGravity(messageGravity);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageSize);

            // With both texts present, the title gets side margins of 60 and the given bottom
            // margin (30 by default, scaled by screen width), and the message gets side margins of
            // 30.
            if (title != null && title.length() > 0 && (message != null && message.length() > 0)) {
                LinearLayout.LayoutParams messageTitleTitleTextParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                messageTitleTitleTextParams.leftMargin = CommonUtils.scaleByScreenWidth(60);
                messageTitleTitleTextParams.rightMargin = CommonUtils.scaleByScreenWidth(60);
                messageTitleTitleTextParams.bottomMargin = CommonUtils.scaleByScreenWidth(bottomMargin);
                messageTitleText.setText(title);
                contentLayout.addView(messageTitleText, messageTitleTitleTextParams);

                LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                messageTextParams.leftMargin = CommonUtils.scaleByScreenWidth(30);
                messageTextParams.rightMargin = CommonUtils.scaleByScreenWidth(30);
                messageText.setText(message);
                contentLayout.addView(messageText, messageTextParams);

            } else if (title != null && title.length() > 0) {
                // A title shown alone gets no bottom margin, leaving the layout's bottom padding
                // below it.
                LinearLayout.LayoutParams messageTitleTitleTextParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                messageTitleTitleTextParams.leftMargin = CommonUtils.scaleByScreenWidth(60);
                messageTitleTitleTextParams.rightMargin = CommonUtils.scaleByScreenWidth(60);
                messageTitleText.setText(title);
                contentLayout.addView(messageTitleText, messageTitleTitleTextParams);
            } else if (message != null && message.length() > 0) {
                LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                messageTextParams.leftMargin = CommonUtils.scaleByScreenWidth(30);
                messageTextParams.rightMargin = CommonUtils.scaleByScreenWidth(30);
                messageText.setText(message);
                contentLayout.addView(messageText, messageTextParams);
            }

        }


        /**
         * A non-empty title shows the cancel button and zeroes the confirm button's bottom margin
         * so the two sit together; a null or empty title hides the cancel button. The listener is
         * stored in either case.
         */
        public void setCancelButton(String title, OnClickListener listener) {
            cancelListener = listener;
            if (title != null && title.length() > 0) {
                LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
                mParams.bottomMargin = 0;
                confirmButton.setLayoutParams(mParams);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setText(title);
                // The confirm background is chosen again here, so homeStyle also applies when only
                // the cancel button is set after setHomeStyle; home style adds the default tint.
                confirmBackground.setImageResource(homeStyle ? DrawableIds.custom_dialog_comfirm_selector : DrawableIds.custom_manager_member_dialog_comfirm_selector);
                if (homeStyle) {
                    CommonUtils.applyDefaultTint(getContext(), confirmBackground);
                }
            } else {
                cancelButton.setVisibility(View.GONE);
            }
        }

        /**
         * A null or empty title hides the confirm button; otherwise it shows with the title and a
         * background chosen from homeStyle, tinted only in home style.
         */
        public void setConfirmButton(String title, OnClickListener listener) {
            confirmListener = listener;
            if (title != null && title.length() > 0) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmText.setText(title);
                confirmBackground.setImageResource(homeStyle ? DrawableIds.custom_dialog_comfirm_selector : DrawableIds.custom_manager_member_dialog_comfirm_selector);
                if (homeStyle) {
                    CommonUtils.applyDefaultTint(getContext(), confirmBackground);
                }
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        }
    }

}
