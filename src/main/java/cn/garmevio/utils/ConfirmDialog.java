/*
 * Builds a confirmation panel on top of BaseDialog: a dark vertical layout holding an optional tip
 * line, an optional title and a row of cancel and OK buttons, centred with a fixed scaled width.
 * The constructor calls initDialog, which creates the panel before initViews fills it, so every
 * view the setters touch exists once construction returns. Each button click goes first to the
 * DialogCallback and then to the SecondaryListener, each only when set.
 */
package cn.garmevio.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.BaseDialog;
import cn.garmevio.tianutils.ScreenUtils2;

/**
 * 两个按钮的风格, 自定义提示内容大小颜色
 */
public class ConfirmDialog extends BaseDialog {
    protected LinearLayout contentLayout;
    protected LinearLayout buttonLayout;
    protected TextView titleView;
    protected TextView tipView;
    protected TextView cancelButton;
    protected TextView okButton;
    protected DialogCallback callback;
    protected SecondaryListener secondaryListener;

    // 0 左右两个按钮, 1只有右边 2只有左边
    protected int buttonState = 0;

    public ConfirmDialog(Activity context, int interPixel) {
        super(context, interPixel);
        initDialog(context);
    }

    /**
     * 多层回调
     */
    public interface SecondaryListener {
        void onOkClick();
        void onCancelClick();
    }

    public interface DialogCallback {
        void onOkClick();

        void onCancel();
    }

    /**
     * 0 左右两个按钮, 1只有右边 2只有左边
     * @param state 按钮状态
     */
    public void setButtonState(int state) {
        // Other values are stored but leave the buttons as they are. With only the cancel button
        // shown it takes the OK button's orange, while the two-button and OK-only states restore
        // its dark grey. Both buttons carry weight 1, so the visible one fills the row when the
        // other is GONE.
        buttonState = state;
        switch (state) {
            case 0:
                cancelButton.setBackgroundColor(0xff252525);
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                cancelButton.setBackgroundColor(0xff252525);
                okButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                break;
            case 2:
                okButton.setVisibility(View.GONE);
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setBackgroundColor(0xfff8b637);
                break;
        }
    }


    protected void initViews(Context context) {
        // Clearing first keeps a rebuild from duplicating children; the title and buttons read
        // buttonTextSize here, so changing that static affects only dialogs built afterwards.
        contentLayout.removeAllViews();
        LinearLayout.LayoutParams ll;
        int pixel = ScreenUtils2.scalePixel(65);

        // 提示文字
        tipView = new TextView(context);
        tipView.setPadding(pixel,0,pixel,0);
        tipView.setVisibility(View.GONE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setLineSpacing(1, 1.5f);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tipView.setTextColor(0x66ffffff);
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER_HORIZONTAL;
        ll.topMargin = ScreenUtils2.scalePixel(72);
        // The negative bottom margin pulls the title up toward the tip; both start GONE and appear
        // only through their setters.
        ll.bottomMargin= ScreenUtils2.scalePixel(-18);
        tipView.setLayoutParams(ll);
        contentLayout.addView(tipView);


        // 标题
        titleView = new TextView(context);
        titleView.setPadding(pixel,0,pixel,0);
        titleView.setVisibility(View.GONE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setLineSpacing(1, 1.5f);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
        titleView.setTextColor(0xFFFFFFFF);
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER_HORIZONTAL;
        ll.bottomMargin= ScreenUtils2.scalePixel(90);
        ll.topMargin= ScreenUtils2.scalePixel(90);
        titleView.setLayoutParams(ll);
        contentLayout.addView(titleView);

        // 两个按钮容器
        buttonLayout = new LinearLayout(context);
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.gravity = Gravity.CENTER_HORIZONTAL;
        buttonLayout.setLayoutParams(ll);
        contentLayout.addView(buttonLayout);

        int buttonHeight = ScreenUtils2.scalePixel(166);

        // 左侧取消按钮
        cancelButton = new TextView(context);
        cancelButton.setBackgroundColor(0xff252525);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
        cancelButton.setTextColor(0xFFFFFFFF);
        cancelButton.setText(context.getResources().getString(R.string.Cancel));
        // A MATCH_PARENT width with equal weights splits the row evenly, since each button gives
        // up half of the overflow.
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        ll.weight = 1;
        cancelButton.setLayoutParams(ll);
        buttonLayout.addView(cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onCancel();
                }
                if (null != secondaryListener) {
                    secondaryListener.onCancelClick();
                }
            }
        });

        // 右侧确定按钮
        okButton = new TextView(context);
        okButton.setBackgroundColor(0xfff8b637);
        okButton.setGravity(Gravity.CENTER);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, buttonTextSize);
        okButton.setTextColor(0xFFFFFFFF);
        okButton.setText(context.getResources().getString(R.string.ok));
        ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        ll.weight = 1;
        okButton.setLayoutParams(ll);
        buttonLayout.addView(okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.onOkClick();
                }
                if (null != secondaryListener) {
                    secondaryListener.onOkClick();
                }
            }
        });
    }

    /**
     * The mask comes from BaseDialog; this listener replaces any the mask already had.
     */
    public void setMaskClickListener(View.OnClickListener listener) {
        maskView.setOnClickListener(listener);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, leaving the title hidden or showing its previous text.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    // 切换确定按钮的高亮背景色
    public void setOkHighlight(boolean highlight) {
        // false restores the default orange set in initViews.
        okButton.setBackgroundColor(highlight ? 0xfff54639 : 0xfff8b637);
    }

    public void setTitleResId(int resId) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(resId);
    }

    public void setTipTextResId(int resId) {
        tipView.setVisibility(View.VISIBLE);
        tipView.setText(resId);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setCancelTextResId(int resId) {
        cancelButton.setText(resId);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setOkTextResId(int resId) {
        okButton.setText(resId);
    }


    public void initDialog(Activity context) {
        // Must run before the scalePixel calls below, which size the panel and its children.
        ScreenUtils2.init((Context) context);
        maskView.setBackgroundColor(0x77000000);

        int dialogWidth = ScreenUtils2.scalePixel(810);
        contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(0xff333333);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // A clickable panel handles touches on its own empty areas instead of letting them pass to
        // views behind it.
        contentLayout.setClickable(true);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(dialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        addContent(contentLayout, fl);
        initViews(context);

        setCancelable(false);
    }

    /**
     * Shared by all instances and read in initViews, so it must be set before a dialog is
     * constructed to take effect there.
     */
    public static int buttonTextSize = 16;
}
