/*
 * A tap goes through setChecked, which redraws and calls the listener only on a real change, while
 * onDraw repaints from the checked flag alone. Size defaults to 40 by 24 dp.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

/**
 * On/off switch of the ratio panels: a rounded track with a round thumb at its left (off) or
 * right (on) end. A tap flips it and tells the listener; setCheckedWithoutCB only sets the state.
 */
public class EasySlideBtn extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean isChecked);
    }

    private static final int TRACK_OFF = 0xFF5A5A5A;
    private static final int TRACK_ON = 0xFFFFC433;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public EasySlideBtn(Context context) {
        super(context);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing the tap through setChecked is what makes taps reach the listener.
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state and tells the listener when it changed.
     */
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing: no redraw and no callback.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    /**
     * Always stores and redraws, even when unchanged, and never calls the listener, so code can
     * restore a state without it reacting.
     */
    public void setCheckedWithoutCB(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private int dp(float value) {
        // The cast drops the fraction, so 40 dp at density 1.5 is 60 px and 24.5 px would become
        // 24.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses the default size when unconstrained, caps it at an AT_MOST limit and
        // takes an EXACTLY size as given.
        setMeasuredDimension(resolveSize(dp(40), widthMeasureSpec), resolveSize(dp(24), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height as corner radius makes both track ends fully round.
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(checked ? TRACK_ON : TRACK_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The thumb sits one radius in from the chosen end and is smaller by a tenth of the
        // height: with h = 24 px the radius is 12, the thumb radius 9.6, and cx is 12 when off or
        // w - 12 when on.
        float inset = h * 0.1f;
        float cx = checked ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }
}
