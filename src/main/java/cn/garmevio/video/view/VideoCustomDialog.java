/*
 * Wraps an Android Dialog that shows a centered card with a hidden title view, a message and a row
 * of two equal-width text buttons. The dialog window is made screen-wide and centered, and its
 * content is a private RelativeLayout built in code. Tapping either button runs that button's
 * listener, then a DialogActionListener callback if one is set, and then dismisses. Every
 * dismissal, from a button or otherwise, is passed on to dismissListener when it is not null.
 */
package cn.garmevio.video.view;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

import com.velrivex.common.listener.DialogActionListener;
import com.velrivex.utils.UiUtils;
import com.velrivex.utils.ViewUtils;

public class VideoCustomDialog {
    private Dialog dialog;
    private DialogContentView contentView;
    private DialogInterface.OnDismissListener dismissListener;

    public VideoCustomDialog(Context mContext, AttributeSet attrs) {
        super();
        setupDialog(mContext);
    }

    private void setupDialog(Context context) {
        dialog = new Dialog(context, R.style.custom_alter_dialog);
        Window window = dialog.getWindow();
        // The attributes are read, changed and written back, because the new width only takes
        // effect once setAttributes is called.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = UiUtils.getScreenWidth();
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        contentView = new DialogContentView(context);
        dialog.setContentView(contentView);
        // This is registered once here, and the field is read at dismiss time, so any later
        // assignment to dismissListener is picked up when the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                if(dismissListener!= null)
                    dismissListener.onDismiss(di);
            }
        });
    }

    /**
     * This is a non-static inner class, so it can call the outer dismiss() and close the dialog
     * that holds it.
     */
    private class DialogContentView extends RelativeLayout {
        private TextView cancelBtn;
        private TextView confirmBtn;
        private TextView messageView;
        private TextView titleView;
        private LinearLayout contentLayout;
        private LinearLayout buttonRow;
        private LinearLayout.LayoutParams lastParams;
        private OnClickListener confirmListener;
        private OnClickListener cancelListener;
        private DialogActionListener callback;
        public DialogContentView(Context context) {
            this(context,null,0);
        }

        public DialogContentView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews(context);
        }

        private void initViews(Context context) {
            // The card is 540 scaled units wide and centered inside the full-width window, with
            // empty window space around it.
            LayoutParams lp = new LayoutParams(UiUtils.getScaledWidth(540), RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout = new LinearLayout(context);
            contentLayout.setBackgroundResource(R.drawable.custom_dialog_bg);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setPadding(0, UiUtils.getScaledSize(56), 0, 0);
            addView(contentLayout, lp);

            titleView = new TextView(context);
            titleView.setTextColor(0xff000000);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            // It starts GONE, so it takes no space until something makes it visible.
            titleView.setVisibility(View.GONE);

            // lastParams gets a new object before every addView, so each child keeps its own
            // params.
            lastParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lastParams.bottomMargin = UiUtils.getScaledSize(16);
            contentLayout.addView(titleView, lastParams);

            messageView = new TextView(context);
            messageView.setTextColor(Color.parseColor("#ff000000"));
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            lastParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLayout.addView(messageView, lastParams);

            buttonRow = new LinearLayout(context);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            // The button row has a fixed height of 106 scaled units. The card has top padding
            // only, so this row forms its bottom edge.
            lastParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.getScaledSize(106));
            contentLayout.addView(buttonRow, lastParams);


            cancelBtn = new TextView(context);
            cancelBtn.setTextColor(Color.parseColor("#aaaaaa"));
            cancelBtn.setGravity(Gravity.CENTER);
            cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            cancelBtn.setOnClickListener(clickListener);
            // Zero width with weight 1 on both buttons splits the row into two equal halves.
            lastParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lastParams.weight = 1f;
            buttonRow.addView(cancelBtn, lastParams);

            confirmBtn = new TextView(context);
            confirmBtn.setTextColor(ViewUtils.getThemeColor());
            confirmBtn.setGravity(Gravity.CENTER);
            confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            confirmBtn.setOnClickListener(clickListener);
            lastParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            lastParams.weight = 1f;
            buttonRow.addView(confirmBtn, lastParams);
        }

        /**
         * This field initializer runs right after super(...) in the constructor and before
         * initViews, so the buttons receive a non-null listener.
         */
        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch runs the button's own listener first and then one callback method:
                // cancel calls onConfirm() and confirm calls onCancel().
                if (v == cancelBtn) {
                    if (cancelListener != null)
                        cancelListener.onClick(DialogContentView.this);
                    if(callback != null)
                        callback.onConfirm();
                } else if (v == confirmBtn) {
                    if (confirmListener != null)
                        confirmListener.onClick(DialogContentView.this);
                    if(callback != null)
                        callback.onCancel();
                } else {
                    // A click from any other view leaves the dialog open.
                    return;
                }
                // This resolves to VideoCustomDialog.dismiss(), which closes the dialog and so
                // also fires the dismiss listener set in setupDialog.
                dismiss();
            }
        };
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
