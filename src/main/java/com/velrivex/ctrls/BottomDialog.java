/*
 * Shows a full-screen bottom-anchored PopupWindow whose content is one inflated layout holding a
 * stack of text rows and a cancel button. Callers add rows with addTitle, addHeader, addItem or
 * addColoredItem, then call show with any view of the target window. The root view is built once
 * and reused across shows, while a fresh PopupWindow is created on each show. Tapping the blank
 * root or the cancel button dismisses the popup. The dismiss callback restores window alpha from
 * 0.7 to 1.0 and clears the shown flag so the next show can run.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res2.DrawableIds;
import app.res2.LayoutRes;
import app.res2.StyleRes;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;

/**
 * 从底部弹起的对话框
 */
public class BottomDialog {
    Context context = null;
    LayoutInflater inflater = null;
    PopupWindow popupWindow = null;
    /**
     * Guards against showing twice. It is set in show and cleared only in the popup's dismiss
     * callback, so it stays true until the window actually closes.
     */
    boolean shown = false;
    RelativeLayout root;
    LinearLayout buttonContainer;
    OnDismissListener dismissListener;
    OnCancelListener cancelListener;
    TextView cancelButton;

    public BottomDialog(Context context) {
        new Handler();
        this.context = context;
        inflater = LayoutInflater.from(context);
        initViews();
    }

    /**
     * 界面加载
     */
    private void initViews() {
        // Inflated once with no parent, so rows added to its container persist across repeated
        // show calls.
        root = (RelativeLayout)inflater.inflate(LayoutRes.bottom_dialog_page, null);
        root.setBackgroundColor(Color.TRANSPARENT);
        // The root fills the whole popup, so a tap anywhere outside the rows lands here and closes
        // the dialog.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        buttonContainer = (LinearLayout)root.findViewById(ViewIds.bottom_dialog_custom_btn_container);
        cancelButton = (TextView)root.findViewById(ViewIds.bottom_dialog__cancel);
        // Dismissal runs before the cancel callback. Cancel is reported only for this button, not
        // for taps on the blank root.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    /**
     * 删除这个对话框
     */
    public void dismiss() {
        // Before the first show no popup exists, so this does nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 显示
     */
    public void show(View triggerView) {
        // A second show while visible returns early, keeping the existing popup and ignoring the
        // new triggerView.
        if (shown)
            return;
        shown = true;
        //建立popupwindow
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(root);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(StyleRes.popwin_anim_style);

        // triggerView only supplies the window to attach to; the popup is pinned to the bottom
        // with no offset, and the host window is then dimmed to 0.7 alpha.
        popupWindow.showAtLocation(triggerView, Gravity.BOTTOM, 0, 0);
        CommonUtils.setWindowAlpha(0.7f, context);
        // Forwards to dismissListener, then resets shown and undims the window, pairing with the
        // 0.7 alpha set just above.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(dismissListener != null){
                    dismissListener.onDismiss();
                }
                shown = false;
                CommonUtils.setWindowAlpha(1.0f, context);
            }
        });
    }

    /**
     * 取消回调
     */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * 设置取消的监听器
     */
    public void setCancelListener(OnCancelListener listener) {
        cancelListener = listener;
    }

    /**
     * 消失回调
     */
    public interface OnDismissListener {
        void onDismiss();
    }
    /**
     * 设置消失的监听器
     */
    public void setDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * 设置取消按钮的文字
     */
    public void setCancelText(String text) {
        // Null or empty text falls back to the default cancel label instead of leaving the button
        // blank.
        cancelButton.setText((text == null || text.length() <= 0) ? "取消" : text.toString());
    }

    /**
     * Inserted at index 0, so a header always sits above rows added earlier. Text size is size
     * minus one, so addTitle's 15 gives 14 dip, and height goes through scaleByDensity.
     */
    public void addHeader(final String title, int size, int height) {
        if (buttonContainer != null
                && !TextUtils.isEmpty(title)) {
            TextView item = new TextView(context);
            item.setLineSpacing(CommonUtils.scaleByDensity(10), 1);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size-1);
            item.setTextColor(0xa05c5c5c);
            item.setGravity(Gravity.CENTER);
            item.setPadding(CommonUtils.scaleByDensity(28), 0, CommonUtils.scaleByDensity(28), 0);
            item.setText(title);
            item.setBackgroundColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtils.scaleByDensity(height));
            // When rows already exist, a 1px top margin leaves a thin gap between the header and
            // the row below it.
            if(buttonContainer.getChildCount() > 0){
                params.topMargin = 1;
            }
            buttonContainer.addView(item, 0, params);
            // Setting even a null listener marks the TextView clickable, so taps on the header are
            // consumed instead of reaching the root's dismiss handler.
            item.setOnClickListener(null);
        }
    }

    /**
     * 添加一个标题头
     */
    public void addTitle(final String title){
        addHeader(title, 15, 110);
    }

    /**
     * Appends a row in a caller-chosen color, with the divider optional. The first row in an empty
     * container gets the rounded-corner selector whatever hasLine is.
     */
    public void addColoredItem(final String title, int color, boolean hasLine, View.OnClickListener listener) {
        if (buttonContainer != null
                && !TextUtils.isEmpty(title)) {
            TextView item = new TextView(context);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            item.setTextColor(color);
            item.setGravity(Gravity.CENTER);
            item.setText(title);
            item.setBackgroundResource(DrawableIds.items_layout_bgk_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtils.scaleByDensity(120));
            if(buttonContainer.getChildCount() > 0){
                // With hasLine false, this row joins the previous one with no separator.
                if(hasLine) {
                    View line = new View(context);
                    line.setBackgroundColor(0xfff0f0f0);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            CommonUtils.scaleByDensity(1));
                    buttonContainer.addView(line, buttonContainer.getChildCount(), lp);
                }
            }else{
                item.setBackgroundResource(DrawableIds.bottom_popup_round_corner_bg_selector);
            }
            buttonContainer.addView(item, buttonContainer.getChildCount(), params);
            item.setOnClickListener(listener);
        }
    }

    /**
     * 试图添加一个按钮
     */
    public void addItem(final String title, boolean danger, View.OnClickListener listener) {
        // Null or empty titles add nothing. danger selects the red text color, otherwise the dark
        // one.
        if (buttonContainer != null
                && !TextUtils.isEmpty(title)) {
            TextView item = new TextView(context);
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            item.setTextColor(danger ? 0xffec4747 : 0xff333333);
            item.setGravity(Gravity.CENTER);
            item.setText(title);
            item.setBackgroundResource(DrawableIds.items_layout_bgk_selector);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    CommonUtils.scaleByDensity(120));
            // Every row after the first is preceded by a divider, so addItem("A") then
            // addItem("B") yields A, divider, B, with only A carrying the rounded-corner
            // background.
            if(buttonContainer.getChildCount() > 0){
                View line = new View(context);
                line.setBackgroundColor(0xfff0f0f0);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        CommonUtils.scaleByDensity(1));
                buttonContainer.addView(line, buttonContainer.getChildCount(), lp);
            }else{
                item.setBackgroundResource(DrawableIds.bottom_popup_round_corner_bg_selector);
            }
            buttonContainer.addView(item, buttonContainer.getChildCount(), params);
            item.setOnClickListener(listener);
        }
    }

}
