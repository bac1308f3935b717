/*
 * A trim bar with two draggable handles whose positions are kept as pixel margins: the left
 * handle's left margin and the right handle's right margin. One touch listener serves both
 * handles. Each move clamps the margin, updates the handle, the top and bottom lines and the gray
 * overlays, and reports through OnMoveTagListener. Lifting the finger reports both margins through
 * OnFinishMoveTagListener. initUIPosition places the handles and makes that start the smallest
 * margin a drag can reach.
 */
package com.elnenor.socialitylib.ui.widget.cutvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.util.Utils;

public class VideoSeekBar extends RelativeLayout {

	int MP = LayoutParams.MATCH_PARENT;
	int WC = LayoutParams.WRAP_CONTENT;


    String Tag = "VideoSeekBar1";
    Context mContext;

    RelativeLayout mLeftMoveView, mRightMoveView;
    OnMoveTagListener mMoveListener;
    OnFinishMoveTagListener mFinishListener;

    ImageView topLine,bottomLine,movingBar;
    View leftGrayArea, rightGrayArea;

    /**
     * Shared scratch slot that every method overwrites with the params of whichever view it is
     * editing.
     */
    LayoutParams rlp;
    /**
     * Touch x at ACTION_DOWN, in the handle's own coordinates.
     */
    float DownLX, DownRX;
    int mContainerMargin = 60;	//布局距离父布局margin
    /**
     * Lower bound for both margins; it stays zero until initUIPosition raises it to the initial
     * margin.
     */
    int defaultMargin = 0;
    int mLeftMargin = defaultMargin,mRightMargin = defaultMargin;
    /**
     * Extra gap kept between the handles, included in each drag's upper bound.
     */
    int mThumbWid = 0;


    public VideoSeekBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public VideoSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public VideoSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public void setOnMoveTagListener(OnMoveTagListener listener) {
        this.mMoveListener = listener;
    }

    public void setOnFinishMoveTagListener(OnFinishMoveTagListener listener) {
        this.mFinishListener = listener;
    }

    public void setThumbWid(int thumbWid){
        mThumbWid = thumbWid;
    }

    private OnTouchListener mTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent et) {
            if (v == mLeftMoveView) {
                float x;
                switch (et.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("ACTION_DOWN", "ACTION_DOWN");
                        // getX is relative to the handle, which moves with the finger, so the
                        // offset from this grab point is the distance still to travel.
                        DownLX = et.getX();
                        break;

                    case MotionEvent.ACTION_UP:
                        if (mFinishListener != null) {
                            mFinishListener.finish(mLeftMargin,mRightMargin);
                        }
                        invalidate();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        break;

                    // Any other action, such as a cancel, moves nothing and skips the finish
                    // callback.
                    default:
                        invalidate();
                        return true;
                }
                // ACTION_DOWN also reaches here with an offset of exactly zero, which reapplies
                // the clamps and notifies the move listener once.
                x = et.getX() - DownLX;
                rlp = (LayoutParams) mLeftMoveView.getLayoutParams();

                // The compound assignment truncates the float offset to int.
                mLeftMargin += x;
                if (mLeftMargin <= defaultMargin) {
                    mLeftMargin = defaultMargin;
                }
                // The bound leaves room for the right margin, this handle's width, the thumb gap
                // and fixed spacing. For example, width 1000, right margin 100, handle 40,
                // getRealPixel(20) of 20 and mThumbWid 50 allow at most 785.
                if(mLeftMargin > getWidth() - mRightMargin - v.getWidth() -Utils.getRealPixel(20) - mThumbWid- 5){
                    mLeftMargin = getWidth() - mRightMargin - v.getWidth() -Utils.getRealPixel(20) - mThumbWid- 5;
                }

                rlp.leftMargin = mLeftMargin;
                mLeftMoveView.setLayoutParams(rlp);
                setLineLeftWid(mLeftMargin);
                setGrayLeftWid(mLeftMargin);
                if (mMoveListener != null) {
                    // Type 0 marks the left handle, and the value is its left margin.
                    mMoveListener.move(mLeftMargin,0);
                }
            } else if (v == mRightMoveView) {
                float x;
                switch (et.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DownRX = et.getX();
                        break;

                    case MotionEvent.ACTION_UP:
                        if (mFinishListener != null) {
                            mFinishListener.finish(mLeftMargin,mRightMargin);
                        }
                        invalidate();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        break;

                    default:
                        invalidate();
                        return true;
                }

                x = et.getX() - DownRX;
                rlp = (LayoutParams) mRightMoveView.getLayoutParams();

                // Negated because dragging right shrinks the right margin.
                mRightMargin += -x;
                if (mRightMargin <= defaultMargin) {
                    mRightMargin = defaultMargin;
                }
                // Same bound as the left handle, mirrored.
                if(mRightMargin > getWidth() - mLeftMargin - v.getWidth() -Utils.getRealPixel(20) - mThumbWid- 5){
                    mRightMargin =  getWidth() - mLeftMargin - v.getWidth() -Utils.getRealPixel(20) - mThumbWid- 5;
                }

                rlp.rightMargin = mRightMargin;

                mRightMoveView.setLayoutParams(rlp);
                setLineRightWid(mRightMargin);
                setGrayRightWid(mRightMargin);
                if (mMoveListener != null) {
                    // Type 1 marks the right handle, and the value is its right margin.
                    mMoveListener.move(mRightMargin,1);
                }
            }
            invalidate();
            return true;
        }
    };



    private void initView() {

        RelativeLayout child = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.video_seekbar, null);
        rlp = new LayoutParams(MP,MP);
        addView(child,rlp);

        mLeftMoveView = (RelativeLayout) child.findViewById(R.id.leftMoveView);
        // Both handles share one listener, which tells them apart by the view it receives.
        mLeftMoveView.setOnTouchListener(mTouchListener);

        mRightMoveView = (RelativeLayout) child.findViewById(R.id.rightMoveView);
        mRightMoveView.setOnTouchListener(mTouchListener);

        topLine = (ImageView) child.findViewById(R.id.topLine);
        bottomLine = (ImageView) child.findViewById(R.id.bottomLine);

        leftGrayArea = child.findViewById(R.id.leftGrayArea);
        rightGrayArea = child.findViewById(R.id.rightGrayArea);

        movingBar = (ImageView) child.findViewById(R.id.movingBar);
    }

    private void setGrayLeftWid(int wid){
		rlp = (LayoutParams) leftGrayArea.getLayoutParams();
        // The overlay width is the margin plus a fixed offset, and its params object is edited in
        // place.
        rlp.width = wid+Utils.getRealPixel(40);
    }

    private void setGrayRightWid(int wid){
		rlp = (LayoutParams) rightGrayArea.getLayoutParams();
        rlp.width = wid+Utils.getRealPixel(40);
    }

    private void setLineLeftWid(float wid){
		rlp = (LayoutParams) topLine.getLayoutParams();
        // Both lines are inset by the left margin plus a fixed offset, so they follow the left
        // handle.
        rlp.leftMargin = (int) wid+Utils.getRealPixel(30);
        topLine.setLayoutParams(rlp);

		rlp = (LayoutParams) bottomLine.getLayoutParams();
        rlp.leftMargin = (int) wid+Utils.getRealPixel(30);
        bottomLine.setLayoutParams(rlp);
    }

    private void setLineRightWid(float wid){
		rlp = (LayoutParams) topLine.getLayoutParams();
        // Mirrors setLineLeftWid for the right handle's margin.
        rlp.rightMargin = (int) wid+Utils.getRealPixel(30);
        topLine.setLayoutParams(rlp);


		rlp = (LayoutParams) bottomLine.getLayoutParams();
        rlp.rightMargin = (int) wid+Utils.getRealPixel(30);
        bottomLine.setLayoutParams(rlp);
    }

    /**
     *
     * @param controlWidth 可控区域宽度，一般都为两个两侧可控按钮宽度加上两边距
     */
    public void initUIPosition(int controlWidth){
        // If getRealPixel returns its argument, screen 1080 and controlWidth 200 give 1080 - 40 -
        // 40 - 200 = 800, so each margin starts at 400.
        int controlableWidth = Utils.sScreenW-2*Utils.getRealPixel(20)-2*Utils.getRealPixel(20) - controlWidth;	//可裁剪区域
        if(controlableWidth / 2 >Utils.getRealPixel(32)) {	//如果可控区域大于最小截取区域，两侧滑块按平分可控区域后获得坐标
            mRightMargin = controlableWidth / 2;
            mLeftMargin = controlableWidth / 2;
        }else {
            // Half the space is 32 units or less, so both handles start at 32 units instead.
            mRightMargin = Utils.getRealPixel(32);
            mLeftMargin = Utils.getRealPixel(32);
        }
        rlp = (LayoutParams) mLeftMoveView.getLayoutParams();

        // These clamps still use the previous defaultMargin, which is updated only below.
        if (mLeftMargin <= defaultMargin) {
            mLeftMargin = defaultMargin;
        }
        rlp.leftMargin = mLeftMargin;
        mLeftMoveView.setLayoutParams(rlp);

        rlp = (LayoutParams) mRightMoveView.getLayoutParams();

        if (mRightMargin <= defaultMargin) {
            mRightMargin = defaultMargin;
        }
        rlp.rightMargin = mRightMargin;

        mRightMoveView.setLayoutParams(rlp);
        setLineLeftWid(mLeftMargin);
        setLineRightWid(mRightMargin);
        setGrayLeftWid(mLeftMargin);
        setGrayRightWid(mRightMargin);
        invalidate();
        // From here no drag can pull either margin below this start value; both margins are equal
        // at this point, so the left one serves for both.
        defaultMargin = mLeftMargin;
        // Reports the starting range so listeners need not wait for a drag.
        if(null != mFinishListener) {
            mFinishListener.finish(mLeftMargin, mRightMargin);
        }
    }

    public interface OnMoveTagListener {

        /**
         * wid is the moved handle's margin; type is 0 for left and 1 for right.
         */
        void move(int wid, int type);
    }

    public interface OnFinishMoveTagListener {
        /**
         * Receives the current left and right handle margins.
         */
        void finish(int leftMid,int rightMid);
    }
}
