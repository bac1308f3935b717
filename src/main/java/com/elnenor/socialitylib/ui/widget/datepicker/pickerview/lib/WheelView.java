/*
 * Draws a vertical list of adapter items as text, which can loop, and lets the user drag it. One
 * float, mOffset, holds the whole scroll state. onDraw places every row from it, touch moves
 * change it, and settle animates it to the nearest whole row. Text size fixes the row height, so
 * applyTextSize rescales the offset to keep the same item centred. When a settle ends, the offset
 * is folded back into the adapter's range and the listener gets the normalised index. A null or
 * empty adapter turns off drawing, touch and selection.
 */
package com.elnenor.socialitylib.ui.widget.datepicker.pickerview.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.adapter.WheelAdapter;
import com.elnenor.socialitylib.ui.widget.datepicker.pickerview.listener.OnItemSelectedListener;

/**
 * A vertical wheel of items: VISIBLE_ITEMS rows show, the middle one is the selection, drawn
 * darker between two lines. Dragging turns the wheel; on release it settles on the nearest item
 * and tells the listener. With cyclic the last item is followed by the first.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    private boolean mCustomTextSize;
    private float mTextSize;
    private int mGravity = Gravity.CENTER;
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * Row height, always 2.2 times mTextSize; text of 32px gives rows of 70.4px.
     */
    private float mItemHeight;
    /** The scroll in pixels: item i is at the middle when mOffset == i * mItemHeight. */
    private float mOffset;
    private float mLastY;
    private ValueAnimator mSettle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default 16sp converted to pixels; applyTextSize must follow it, because it fills
        // mItemHeight, which measuring, drawing and setCurrentItem all scale by.
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mOuterPaint.setColor(0xFFA8A8A8);
        mCenterPaint.setColor(0xFF2A2A2A);
        mLinePaint.setColor(0xFFD5D5D5);
        applyTextSize();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setCustomTextSizeEnable(boolean enable) {
        mCustomTextSize = enable;
    }

    /** The item text size in sp; used when setCustomTextSizeEnable(true) was called. */
    public void setTextSize(float size) {
        if (mCustomTextSize && size > 0) {
            mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
            applyTextSize();
            requestLayout();
            invalidate();
        }
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    public void setCurrentItem(int index) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        int count = mAdapter.getItemsCount();
        // Clamps even in cyclic mode, so 15 with 12 items selects 11; the wheel jumps there with
        // no animation and no listener call.
        index = Math.max(0, Math.min(index, count - 1));
        mOffset = index * mItemHeight;
        invalidate();
    }

    public int getCurrentItem() {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return 0;
        }
        // Rounds the scroll to the nearest row, so mid-drag at 2.6 rows this gives 3; normalize
        // then wraps or clamps it.
        return normalize(Math.round(mOffset / mItemHeight));
    }

    private void applyTextSize() {
        mOuterPaint.setTextSize(mTextSize);
        mCenterPaint.setTextSize(mTextSize * 1.1f);
        float old = mItemHeight;
        mItemHeight = mTextSize * 2.2f;
        // The constructor's call has old 0 and skips the rescale; later calls keep the same
        // fractional row under the centre, e.g. an offset of 3 rows stays 3 rows at the new
        // height.
        if (old > 0) {
            mOffset = mOffset / old * mItemHeight;
        }
    }

    private int normalize(int index) {
        int count = mAdapter.getItemsCount();
        if (mCyclic) {
            // Wraps negatives too: with 12 items, -1 gives (-1 % 12 + 12) % 12 = 11 and 13 gives
            // 1.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mItemHeight * VISIBLE_ITEMS);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (mTextSize * 6) : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mLinePaint);
        // Starts one row above the three shown above the centre, and the loop covers ten rows, so
        // partly visible rows at both edges are drawn; an offset of 2.5 rows gives first = 2 - 3 -
        // 1 = -2 and draws rows -2 to 7.
        int first = (int) Math.floor(mOffset / mItemHeight) - VISIBLE_ITEMS / 2 - 1;
        int count = mAdapter.getItemsCount();
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            // Without cyclic, rows beyond the ends stay empty; with cyclic, normalize maps them
            // round, so row -1 shows the last item.
            if (!mCyclic && (i < 0 || i >= count)) {
                continue;
            }
            // Row i's centre, which is at centerY exactly when mOffset equals i * mItemHeight.
            float y = centerY + i * mItemHeight - mOffset;
            boolean center = Math.abs(y - centerY) < mItemHeight / 2;
            Paint paint = center ? mCenterPaint : mOuterPaint;
            String text = String.valueOf(mAdapter.getItem(normalize(i)));
            float textWidth = paint.measureText(text);
            float x;
            int horizontal = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT) {
                x = 0;
            } else if (horizontal == Gravity.RIGHT) {
                x = getWidth() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2;
            }
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // until the glyphs are centred on y.
            canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || mAdapter.getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // ValueAnimator.cancel also calls onAnimationEnd, so a touch during a snap first
                // finishes it on its target and reports that item.
                if (mSettle != null) {
                    mSettle.cancel();
                }
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down lowers the offset, which brings earlier items toward the
                // centre.
                mOffset -= event.getY() - mLastY;
                mLastY = event.getY();
                if (!mCyclic) {
                    mOffset = Math.max(0, Math.min(mOffset, (mAdapter.getItemsCount() - 1) * mItemHeight));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settle() {
        // Nearest row, which can fall outside 0..count-1 in cyclic mode; an offset of 2.6 rows
        // gives 3 and a 150 ms slide of 0.4 rows.
        final int target = Math.round(mOffset / mItemHeight);
        mSettle = ValueAnimator.ofFloat(mOffset, target * mItemHeight);
        mSettle.setDuration(150);
        mSettle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSettle.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Folds the offset into range with no visible jump, since the same item stays
                // centred; target -1 with 12 items becomes 11 rows, so the offset does not grow
                // over many turns.
                mOffset = normalize(target) * mItemHeight;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(normalize(target));
                }
            }
        });
        mSettle.start();
    }
}
