/*
 * Builds a two-button confirm dialog from an inflated layout, with a message text, an optional
 * bold subtitle, and a left and a right button. Clicks on both buttons go through one shared click
 * listener to a ClickListener callback, which is also told about dismissal. A shared touch
 * listener tints whichever button is pressed. Callers set texts, colors and the callback after
 * construction, and may swap the button row for a single custom button. show() only displays the
 * dialog while the hosting activity is still alive.
 */
package com.velrivex.utils.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.res2.LayoutRes;
import app.res2.StyleRes;
import app.res2.ViewIds;

import com.velrivex.utils.CommonUtils;

public class TextDialog extends Dialog {
    /**
     * The context given to the constructor, used for inflation and for building the subtitle view;
     * getContext() returns the dialog's themed wrapper instead.
     */
    private Context context;
    private TextView contentText, leftButton, rightButton,subtitleView;
    private FrameLayout contentLayout;
    private LinearLayout buttonLayout;

    /**
     * Optional callback; every use is null-checked, so a dialog without one simply ignores button
     * clicks and dismissal.
     */
    private ClickListener listener;

    public TextDialog(@NonNull Context context) {
        super(context, StyleRes.mydialog);
        this.context = context;
        initViews();
    }

    /**
     * Dialog's getContext() wraps the context passed in, so one level of ContextWrapper is
     * unwrapped to find the Activity. A context that is not an Activity at either level counts as
     * not alive.
     */
    private boolean isActivityAlive(){
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (context instanceof ContextWrapper){
            context = ((ContextWrapper) context).getBaseContext();
            if (context instanceof Activity){
                Activity activity = (Activity) context;
                return !activity.isFinishing() && !activity.isDestroyed();
            }
        }
        return false;
    }

    private void initViews() {
        // A null root with attachToRoot false inflates a detached tree, which setContentView then
        // places in the dialog window.
        View view = LayoutInflater.from(context).inflate(LayoutRes.textdialog_ui, null, false);

        contentLayout = (FrameLayout) view.findViewById(ViewIds.layout_content);
        contentText = (TextView) view.findViewById(ViewIds.tv_content);
        buttonLayout = (LinearLayout) view.findViewById(ViewIds.btn_layout);
        leftButton = (TextView) view.findViewById(ViewIds.tv_left_button);
        leftButton.setOnClickListener(clickListener);
        leftButton.setOnTouchListener(touchListener);
        rightButton = (TextView) view.findViewById(ViewIds.tv_right_button);
        rightButton.setOnClickListener(clickListener);
        rightButton.setOnTouchListener(touchListener);

        setContentView(view);
    }

    /**
     * Identity comparison picks the callback. The dialog is not dismissed here, so a callback that
     * should close it must call dismiss on the dialog it receives.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == leftButton) {
                if (listener != null) {
                    listener.onLeftClick(TextDialog.this);
                }
            } else if (view == rightButton) {
                if (listener != null) {
                    listener.onRightClick(TextDialog.this);
                }
            }
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (view == leftButton) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Light grey pressed tint; ACTION_UP and ACTION_CANCEL both reset it to
                        // transparent, so a normal release and a cancelled gesture each clear it.
                        leftButton.setBackgroundColor(0xfff5f5f5);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        leftButton.setBackgroundColor(0);
                        break;
                    default:
                        break;
                }
            } else if (view == rightButton) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rightButton.setBackgroundColor(0xfff5f5f5);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rightButton.setBackgroundColor(0);
                        break;
                    default:
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs and clickListener fires.
            return false;
        }
    };

    public void setTextColors(int content, int left, int right) {
        contentText.setTextColor(content);
        leftButton.setTextColor(left);
        rightButton.setTextColor(right);
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setSubtitle(String text){
        // Null or empty text is ignored, leaving any subtitle already shown unchanged.
        if ((text!=null)&&(text.length()>0)){
            // The subtitle view is created only once; later calls just replace its text.
            if (subtitleView==null){
                subtitleView=new TextView(context);
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                subtitleView.setTextColor(0xff333333);
                subtitleView.getPaint().setFakeBoldText(true);
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity=Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                params.topMargin= CommonUtils.scaleByDensity(64);
                contentLayout.addView(subtitleView,params);

                params= (FrameLayout.LayoutParams) contentText.getLayoutParams();
                // The message is pushed down to a 120 top margin, scaled by density, so it sits
                // below the subtitle placed at 64.
                params.topMargin= CommonUtils.scaleByDensity(120);
            }
            subtitleView.setText(text);

        }
    }

    public void setSingleButton(String title, int color, View.OnClickListener listener){
        // Removes both default buttons. The given listener is set directly on the new text, so
        // taps on it do not reach the ClickListener. setTextColors and setButtonTexts still
        // address the removed button views.
        buttonLayout.removeAllViews();
        TextView text=new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
        text.setTextColor(color);
        text.setText(title);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        buttonLayout.addView(text,params);
        text.setOnClickListener(listener);
    }

    public void setButtonTexts(String content, String left, String right) {
        contentText.setText(content);
        leftButton.setText(left);
        rightButton.setText(right);
    }

    @Override
    public void dismiss() {
        // onDismiss runs after every dismiss call, including one made from inside onLeftClick or
        // onRightClick.
        super.dismiss();
        if (listener!=null){
            listener.onDismiss();
        }
    }

    @Override
    public void show() {
        // When the activity is finishing or destroyed, the dialog is silently not shown.
        if (isActivityAlive()){
            super.show();
        }
    }

    public interface ClickListener {
        void onLeftClick(TextDialog dialog);

        void onRightClick(TextDialog dialog);
        void onDismiss();
    }
}
