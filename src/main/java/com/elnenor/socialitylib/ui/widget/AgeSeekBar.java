/*
 * Lets the user pick an age range from 16 to 51 by dragging two thumbs, each placed by a margin
 * from its own side of the layout. Dividing a margin by seekScale, the pixel width of one year,
 * gives an age, and a top line between the thumbs is sized from the same margins. Dragging updates
 * the labels live and reports the range to OnFinishMoveTagListener on release. setAgeRange
 * animates both thumbs to a requested range. The rlp field is shared scratch layout params reused
 * by every positioning step.
 */
package com.elnenor.socialitylib.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

public class AgeSeekBar extends RelativeLayout {
    Context mContext;
    OnFinishMoveTagListener mFinishListener;
    /**
     * 两个滑动块
     */
    LinearLayout mLeftMoveView, mRightMoveView;
    ImageView topLine;

    RelativeLayout.LayoutParams rlp;
    float DownLX, DownRX; //按下时相对于view的坐标
    int MP = ViewGroup.LayoutParams.MATCH_PARENT;
    int WC = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Stays 0 until initView computes it; every age shown is a margin divided by this value.
     */
    int seekScale = 0; // 每一岁对应的像素宽度
    int maxAge = 51; //最大年龄
    int minAge = 16; //最小年龄
    int curMin = 18; //当前的最小值
    int curMax = 42; //当前的最大值
    int defaultMargin = 0;//初始默认距离
    /**
     * Left margin of the left thumb and right margin of the right thumb, in pixels; 0 puts a thumb
     * at its edge, which is the youngest or the oldest age.
     */
    int mLeftMargin = defaultMargin, mRightMargin = defaultMargin;//初始默认距离

    TextView tvMinAge;
    TextView tvMaxAge;

    public AgeSeekBar(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public AgeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public AgeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    public void setOnFinishMoveTagListener(OnFinishMoveTagListener listener) {
        this.mFinishListener = listener;
    }

    public interface OnFinishMoveTagListener {
        public void finish(int min, int max);
    }

    /**
     * The view has no width yet inside a constructor, so seekScale is estimated from
     * Utils.sScreenW minus padding terms. Example: if the subtracted terms leave 700 px, 700 / (51
     * - 16) gives 20 px per year.
     */
    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.age_seekbar, null);
        rlp = new RelativeLayout.LayoutParams(MP, MP);
        addView(view, rlp);

        mLeftMoveView = (LinearLayout) view.findViewById(R.id.leftMoveView);
        mLeftMoveView.setOnTouchListener(mTouchListener);
        mRightMoveView = (LinearLayout) view.findViewById(R.id.rightMoveView);
        mRightMoveView.setOnTouchListener(mTouchListener);
        topLine = (ImageView) view.findViewById(R.id.topLine);
        tvMaxAge = (TextView) view.findViewById(R.id.tvMaxAge);
        tvMinAge = (TextView) view.findViewById(R.id.tvMinAge);
        /*获取宽度，大致计算个位移的右边距*/
        seekScale = (int) ((Utils.sScreenW - Utils.getRealPixel(40) * 2 - Utils.getRealPixel(80) * (1.7)) / (maxAge - minAge));
        // Animates both thumbs to the full range at construction, which sends both margins to 0.
        setAgeRange(minAge, maxAge);
    }


    /**
     * One listener serves both thumbs; v tells which thumb is touched.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == mLeftMoveView) {
                float xLDistance = 0;
                switch (event.getAction()) {
                    // With no break, DOWN falls into MOVE with a zero offset, so the clamps and
                    // labels run at touch start. Disallowing intercept keeps a scrolling parent
                    // from taking over the drag.
                    case MotionEvent.ACTION_DOWN:
                        DownLX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // 继续执行移动逻辑（位移为0）
                    case MotionEvent.ACTION_MOVE:
                        // The offset is measured from the grip point inside the thumb. mLeftMargin
                        // is an int, so the compound add drops fractional pixels.
                        xLDistance = event.getX() - DownLX;
                        rlp = (LayoutParams) mLeftMoveView.getLayoutParams();
                        mLeftMargin += xLDistance;
                        if (mLeftMargin <= defaultMargin)//保持最小的值
                            mLeftMargin = defaultMargin;

                        // Keeps the left thumb at least 1.7 thumb widths plus 3 px from the right
                        // thumb. Example: width 600, right margin 100 and thumb width 50 give a
                        // limit of 600 - 100 - 85 - 3 = 412.
                        if (mLeftMargin > getWidth() - mRightMargin - mLeftMoveView.getWidth() * 1.7 - 3)//保持最大的值
                            mLeftMargin = (int) (getWidth() - mRightMargin - mLeftMoveView.getWidth() * 1.7 - 3);

                        rlp.leftMargin = mLeftMargin;
                        mLeftMoveView.setLayoutParams(rlp);
                        // Integer division floors the age: at 20 px per year a margin of 45 gives
                        // 16 + 2 = 18. The check below keeps the minimum under maxAge.
                        curMin = minAge + mLeftMargin / seekScale;
                        if (curMin >= maxAge)
                            curMin = maxAge - 1;
                        tvMinAge.setText(curMin + "");
                        setLineLeftWid(mLeftMargin);
                        break;
                    // Reports the range on release. A maximum at maxAge is sent as 0, which
                    // setAgeRange also reads as maxAge.
                    case MotionEvent.ACTION_UP:
                        if (mFinishListener != null)
                            mFinishListener.finish(curMin, curMax < maxAge ? curMax : 0);
                        break;
                }
            } else if (v == mRightMoveView) {
                float xRDistance = 0;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownRX = event.getX();
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // 继续执行移动逻辑（位移为0）
                    case MotionEvent.ACTION_MOVE:
                        xRDistance = event.getX() - DownRX;
                        rlp = (LayoutParams) mRightMoveView.getLayoutParams();

                        // Dragging right shrinks the right margin, so the offset is subtracted.
                        mRightMargin += -xRDistance;
                        if (mRightMargin <= defaultMargin)//保持最小的值
                            mRightMargin = defaultMargin;

                        if (mRightMargin > getWidth() - mLeftMargin - mRightMoveView.getWidth() * 1.7 - 3)//保持最大的值
                            mRightMargin = (int) (getWidth() - mLeftMargin - mRightMoveView.getWidth() * 1.7 - 3);

                        rlp.rightMargin = mRightMargin;
                        mRightMoveView.setLayoutParams(rlp);
                        // Example at 20 px per year: margin 0 gives 51, shown as "50+", and margin
                        // 90 gives 51 - 4 = 47. A maximum below curMin is raised to curMin.
                        curMax = maxAge - mRightMargin / seekScale;
                        if (curMax >= maxAge) {
                            tvMaxAge.setText(curMax - 1 + "+");
                        } else {
                            if (curMax < curMin) {
                                curMax = curMin;
                                tvMaxAge.setText(curMax + "");
                            } else {
                                tvMaxAge.setText(curMax + "");
                            }
                        }
                        setLineRightWid(mRightMargin);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (mFinishListener != null)
                            mFinishListener.finish(curMin, curMax < maxAge ? curMax : 0);
                        break;
                }
            }
            // Returning true consumes every event on the thumbs, so MOVE and UP keep arriving
            // after DOWN.
            invalidate();
            return true;
        }
    };

    /**
     * Each end of the line sits getRealPixel(30) inside its thumb's margin, so the line follows
     * both thumbs.
     */
    private void setLineLeftWid(float marLeft) {
        rlp = (LayoutParams) topLine.getLayoutParams();
        rlp.leftMargin = (int) marLeft + Utils.getRealPixel(30);
        topLine.setLayoutParams(rlp);
    }

    private void setLineRightWid(float marRight) {
        rlp = (LayoutParams) topLine.getLayoutParams();
        rlp.rightMargin = (int) marRight + Utils.getRealPixel(30);
        topLine.setLayoutParams(rlp);
    }

    /**
     * 设置拖动范围
     *
     * @param min 最小值
     * @param max 最大值(为0时取maxAge；大于等于maxAge时显示为"max-1+")
     */
    public void setAgeRange(@IntRange(from = 16, to = 51) int min, @IntRange(from = 16, to = 51) int max) {
        // Example: setAgeRange(20, 18) keeps 20 as curMin, but 18 < 20 sets curMax to 51, so a
        // maximum below the minimum widens to the full range.
        if (max == 0) max = maxAge;
        curMin = min < minAge ? minAge : min;
        curMax = max < curMin ? maxAge : max;

        initUI(curMin, curMax);
    }

    /**
     * Both thumbs move linearly for 300 ms from their current margins to the margins for min and
     * max. mLeftMargin and mRightMargin are written only when each animation ends, so a drag
     * before then starts from the old values.
     */
    private void initUI(final int min, final int max) {

        tvMinAge.setText(min + "");
        // A maximum of 0 or of at least maxAge is shown as max - 1 followed by "+", so 51 shows
        // "50+".
        if (max >= maxAge || max == 0) {
            tvMaxAge.setText(max - 1 + "+");
        } else {
            tvMaxAge.setText(max + "");
        }
        // Target left margin is (min - minAge) * seekScale; for example, min 18 at 20 px per year
        // gives 40.
        ValueAnimator animator = ValueAnimator.ofFloat(mLeftMargin, (min - minAge) * seekScale);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float leftAnimator = (float) valueAnimator.getAnimatedValue();
                rlp = (LayoutParams) mLeftMoveView.getLayoutParams();
                rlp.leftMargin = (int) leftAnimator;
                mLeftMoveView.setLayoutParams(rlp);
                setLineLeftWid(leftAnimator);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLeftMargin = (min - minAge) * seekScale;
            }
        });
        // Target right margin is (maxAge - max) * seekScale; for example, max 42 at 20 px per year
        // gives 9 * 20 = 180.
        ValueAnimator animator1 = ValueAnimator.ofFloat(mRightMargin, (maxAge - max) * seekScale);
        animator1.setDuration(300);
        animator1.setInterpolator(new LinearInterpolator());
        animator1.start();
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float rightAnimator = (float) valueAnimator.getAnimatedValue();
                rlp = (LayoutParams) mRightMoveView.getLayoutParams();
                rlp.rightMargin = (int) rightAnimator;
                mRightMoveView.setLayoutParams(rlp);
                setLineRightWid(rightAnimator);
            }
        });
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mRightMargin = (maxAge - max) * seekScale;
            }
        });

    }

}
