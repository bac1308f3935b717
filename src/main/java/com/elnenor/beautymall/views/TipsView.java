/*
 * A text chip holding a checked flag and a state, starting unchecked in NORMAL. Tapping toggles
 * the flag through its own click listener, setCheck changes it only in NORMAL or EDIT and then
 * notifies the listener, and setState records the state without any visual change.
 */
package com.elnenor.beautymall.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class TipsView extends AppCompatTextView implements View.OnClickListener {
    private boolean checked;
    private mTipsViewState state = mTipsViewState.NORMAL;
    private OnTipsCheckChangeListener checkChangeListener;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);

    }

    public boolean isChecked() {
        return checked;
    }

    public mTipsViewState getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof TipsView) {
            this.checked = !checked;
        }
    }

    /**
     * In INITIAL the call does nothing; otherwise the listener is notified even when the value is
     * unchanged, so one must be set through setTipsCheckChangeListener beforehand.
     */
    public void setCheck(boolean checked) {
        if (state == mTipsViewState.NORMAL || state == mTipsViewState.EDIT) {
            this.checked = checked;
            checkChangeListener.onCheckChanged(checked, this);
        }
    }

    public void setState(mTipsViewState state) {
        this.state = state;
    }

    public void setTipsCheckChangeListener(OnTipsCheckChangeListener listener) {
        this.checkChangeListener = listener;
    }

    public interface OnTipsCheckChangeListener {
        void onCheckChanged(boolean checked, TipsView tipsView);
    }

    public static enum mTipsViewState {
        INITIAL, EDIT, NORMAL
    }
}
