/*
 * Lays out a dimmed overlay with a title, two icon-and-label rows under it and two image buttons
 * near the bottom. initViews builds the whole view tree once from the constructor.
 * showRecordResult fills the title and the continue row from a current and a total count. Taps on
 * the two image buttons go through one shared touch listener to whatever RecordFinishListener was
 * set with setListener; the icon-and-label rows get no touch listener.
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
import cn.garmevio.utils.LongPressTouchDefaultB;

/**
 * 拍摄完毕的那个页面
 */
@SuppressLint("ClickableViewAccessibility")
public class RecordFinishView extends FrameLayout {

    private Context context;

    private TextView titleText;
    private TextView continueText;
    private ImageView confirmButton;
    private ImageView continueButton;
    private RecordFinishListener listener;

    public RecordFinishView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Being clickable makes the overlay consume touches, so they don't reach the views
        // underneath it.
        setClickable(true);
        // The 0xcc alpha keeps whatever lies behind the overlay partly visible.
        setBackgroundColor(0xcc1a1a1a);

        titleText = new TextView(context);
        titleText.setTextColor(0xffffffff);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.getPaint().setFakeBoldText(true);
        titleText.setIncludeFontPadding(false);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER_HORIZONTAL;
        titleParams.topMargin = ScreenUtils.toPx(478);
        addView(titleText, titleParams);

        LinearLayout bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerParams.topMargin = ScreenUtils.toPx(574);
        addView(bottomContainer, containerParams);

        IconTextButton continueLabel = new IconTextButton(context);
        continueLabel.icon.setImageResource(R.drawable.camera_continue_record_icon);
        bottomContainer.addView(continueLabel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Kept so showRecordResult can set this row's text later; unlike the confirm row below, it
        // gets no text here.
        continueText = continueLabel.label;

        IconTextButton confirmLabel = new IconTextButton(context);
        confirmLabel.icon.setImageResource(R.drawable.camera_record_ensure);
        confirmLabel.label.setText(R.string.camera_enter_video_edit_directly);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        confirmParams.topMargin = ScreenUtils.toPx(26);
        bottomContainer.addView(confirmLabel, confirmParams);

        confirmButton = new ImageView(context);
        confirmButton.setImageResource(R.drawable.camera_ensure_next);
        LayoutParams btn1Params = new LayoutParams(ScreenUtils.toPx(132), ScreenUtils.toPx(132));
        btn1Params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        btn1Params.bottomMargin = ScreenUtils.toPx(100);
        addView(confirmButton, btn1Params);
        // touchListener is declared further down but is already set at this point: field
        // initializers run after super() and before the constructor body calls initViews.
        confirmButton.setOnTouchListener(touchListener);

        continueButton = new ImageView(context);
        continueButton.setImageResource(R.drawable.camera_continue_record);
        LayoutParams btn2Params = new LayoutParams(ScreenUtils.toPx(100), ScreenUtils.toPx(100));
        btn2Params.gravity = Gravity.BOTTOM;
        btn2Params.leftMargin = ScreenUtils.toPx(88);
        btn2Params.bottomMargin = ScreenUtils.toPx(116);
        addView(continueButton, btn2Params);
        continueButton.setOnTouchListener(touchListener);
    }

    /**
     * Both strings are format resources. For example, showRecordResult(2, 4) passes 2 and 4 to the
     * title string and only 4 to the continue label.
     */
    public void showRecordResult(int current, int total) {
        titleText.setText(getResources().getString(R.string.camera_record_finish_tip, current, total));
        continueText.setText(getResources().getString(R.string.camera_continue_to_record, total));
    }

    private LongPressTouchDefaultB touchListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            // The button is picked by identity. When no listener is set, taps on either button are
            // ignored.
            if (v == confirmButton) {
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (v == continueButton) {
                if (listener != null) {
                    listener.onContinueRecord();
                }
            }
        }
    };

    /**
     * Replaces any earlier listener; passing null stops all notifications.
     */
    public void setListener(RecordFinishListener listener) {
        this.listener = listener;
    }

    public interface RecordFinishListener {
        void onConfirm();

        void onContinueRecord();
    }
}
