/*
 * Drives one press at a time through two flags: mRecording is true from ACTION_DOWN until the
 * press ends or recordingEnd runs, and mWantCancel follows how far the finger is above the button.
 * The touch handler only changes the prompt text and fires the listener; the owner pushes the
 * elapsed seconds and voice level back in through the update methods. Lifting the finger leaves
 * the prompt as it is, so the owner must call recordingEnd (or timeShort, then recordingEnd) to
 * restore the idle text.
 */
package com.elnenor.socialitylib.chat.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * The hold-to-talk button: pressing starts a recording (onDown), releasing sends it (onUp), and
 * releasing after sliding up off the button throws it away (onDelete). While recording it shows
 * the seconds recorded and the voice level.
 */
public class AudioButton extends TextView {

    /**
     * onUp or onDelete ends a press that began with onDown, but neither fires if recordingEnd
     * cleared mRecording during the press.
     */
    public interface OnEventListener {
        void onUp();

        void onDown();

        void onDelete();
    }

    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 发送";
    private static final String TEXT_CANCEL = "松开手指，取消发送";
    private static final String TEXT_SHORT = "说话时间太短";

    private OnEventListener mOnEventListener;
    private boolean mRecording;
    private boolean mWantCancel;
    private int mRecordTime;
    private int mVoiceLevel;
    private final int mCancelDistance;

    public AudioButton(Context context) {
        this(context, null);
    }

    public AudioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 50 dp converted to pixels, e.g. density 2.0 gives 100 px.
        mCancelDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER);
        setText(TEXT_NORMAL);
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the gesture go to the parent without starting a recording.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mRecording = true;
                mWantCancel = false;
                mRecordTime = 0;
                setPressed(true);
                setText(TEXT_RECORDING);
                if (mOnEventListener != null) {
                    mOnEventListener.onDown();
                }
                // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events of
                // this press.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording) {
                    // getY is measured from the button's top, so it is negative above it; with a
                    // 100 px distance, y = -120 means cancel and y = -80 does not.
                    boolean cancel = event.getY() < -mCancelDistance;
                    // The text is reset only when the state flips, so ordinary moves keep the
                    // seconds shown by updateRecordTime.
                    if (cancel != mWantCancel) {
                        mWantCancel = cancel;
                        setText(cancel ? TEXT_CANCEL : TEXT_RECORDING);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // The flag is cleared first, so a repeated UP or CANCEL sends no second callback.
                if (mRecording) {
                    mRecording = false;
                    if (mOnEventListener != null) {
                        // A CANCEL, as when a parent takes over the gesture, discards the
                        // recording like a slide-up does.
                        if (mWantCancel || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            mOnEventListener.onDelete();
                        } else {
                            mOnEventListener.onUp();
                        }
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** The voice level while recording, 0 to 60. */
    public void updateVoiceLevel(int level) {
        mVoiceLevel = level;
    }

    public int getVoiceLevel() {
        return mVoiceLevel;
    }

    /** The seconds recorded so far, shown on the button. */
    public void updateRecordTime(int seconds) {
        mRecordTime = seconds;
        // Time is kept but not shown in the cancel state, so the cancel prompt stays; e.g. 5 shows
        // TEXT_RECORDING + " 5\"".
        if (mRecording && !mWantCancel) {
            setText(TEXT_RECORDING + " " + seconds + "\"");
        }
    }

    public int getRecordTime() {
        return mRecordTime;
    }

    /** Tells that the recording was too short to send. */
    public void timeShort() {
        // Only the text changes; the flags stay as they were.
        setText(TEXT_SHORT);
    }

    /** Back to the state before pressing. */
    public void recordingEnd() {
        mRecording = false;
        mWantCancel = false;
        mVoiceLevel = 0;
        setPressed(false);
        setText(TEXT_NORMAL);
    }
}
