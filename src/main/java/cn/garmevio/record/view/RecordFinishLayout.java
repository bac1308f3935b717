/*
 * Builds a full-screen overlay shown after recording, with a tip line, two icon-and-label rows,
 * and two bottom image buttons that report through RecordFinishListener. setData fills the tip and
 * the continue label from the recorded and total durations, and those texts stay empty until it is
 * called. Only the two bottom ImageViews carry touchListener, which tells them apart by reference.
 */
package cn.garmevio.record.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;

/**
 * 录制完成弹层
 */

@SuppressLint("ClickableViewAccessibility")
public class RecordFinishLayout extends FrameLayout {

    private TextView tipText;
    private TextView continueText;
    private ImageView nextButton;
    private ImageView continueButton;

    private Context context;
    private RecordFinishListener listener;

    public RecordFinishLayout(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Being clickable makes the overlay consume touches, so taps on its blank areas do not
        // reach the views behind it.
        setClickable(true);
        setBackgroundColor(0xcc1a1a1a);
        tipText = new TextView(context);
        tipText.setTextColor(0xffffffff);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tipText.getPaint().setFakeBoldText(true);
        tipText.setIncludeFontPadding(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Every child is placed by a fixed top or bottom margin from this layout's edges,
        // converted with ScreenUtils.toPx, not relative to its siblings.
        layoutParams.topMargin = ScreenUtils.toPx(478);
        addView(tipText, layoutParams);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParams.topMargin = ScreenUtils.toPx(574);
        addView(buttons, linearLayoutParams);
        // These locals shadow the continueButton and nextButton fields; the rows built here get no
        // touch listener, and only continueText is kept so setData can fill it later.
        ImageTextView continueButton = new ImageTextView(context);
        continueButton.icon.setImageResource(R.drawable.camera_continue_record_icon);
        buttons.addView(continueButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        continueText = continueButton.label;
        ImageTextView nextButton = new ImageTextView(context);
        nextButton.icon.setImageResource(R.drawable.camera_record_ensure);
        nextButton.label.setText(R.string.camera_enter_video_edit_directly);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params2.topMargin = ScreenUtils.toPx(26);
        buttons.addView(nextButton, params2);
        // From here the fields themselves are assigned; these two ImageViews are the ones
        // touchListener compares against.
        this.nextButton = new ImageView(context);
        this.nextButton.setImageResource(R.drawable.camera_ensure_next);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.toPx(132), ScreenUtils.toPx(132));
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.bottomMargin = ScreenUtils.toPx(100);
        addView(this.nextButton, params);
        this.nextButton.setOnTouchListener(touchListener);
        this.continueButton = new ImageView(context);
        this.continueButton.setImageResource(R.drawable.camera_continue_record);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ScreenUtils.toPx(100), ScreenUtils.toPx(100));
        params3.gravity = Gravity.BOTTOM;
        params3.leftMargin = ScreenUtils.toPx(88);
        params3.bottomMargin = ScreenUtils.toPx(116);
        addView(this.continueButton, params3);
        this.continueButton.setOnTouchListener(touchListener);
    }

    public void setData(int duration, int totalTime) {
        // Both strings are format resources: the tip takes duration and totalTime, while the
        // continue label takes only totalTime.
        tipText.setText(getResources().getString(R.string.camera_record_finish_tip, duration, totalTime));
        continueText.setText(getResources().getString(R.string.camera_continue_to_record, totalTime));
    }

    /**
     * Shared by both bottom buttons; with no listener set, taps do nothing.
     */
    private ViewClickListener touchListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == nextButton) {
                if (listener != null) {
                    listener.onNextClicked();
                }
            } else if (v == continueButton) {
                if (listener != null) {
                    listener.onContinueRecord();
                }
            }
        }
    };

    public void setListener(RecordFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to the two bottom buttons: onNextClicked for the centred
     * bottom button, onContinueRecord for the bottom-left one.
     */
    public interface RecordFinishListener {

        void onNextClicked();

        void onContinueRecord();
    }
}
