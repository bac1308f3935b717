/*
 * A trimming bar with a left and a right draggable handle laid over a strip of thumbnails.
 * Dragging a handle changes its margin from its own edge, and the top and bottom lines and the
 * gray area on that side follow it. initUIPosition must run first with the strip width: it centres
 * the handles around the strip, then keeps that starting margin as the lowest margin either handle
 * can be dragged to. setThumbWid supplies the width that keeps the handles apart. While a handle
 * is dragged, OnMoveTagListener gets its margin; on release and after initUIPosition,
 * OnFinishMoveTagListener gets both margins.
 */
package com.velrivex.ctrls.cutvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.utils.Utils;

public class VideoSeekBar extends RelativeLayout
{
	int MP = LayoutParams.MATCH_PARENT;
	int WC = LayoutParams.WRAP_CONTENT;
	RelativeLayout.LayoutParams rlp;
	RelativeLayout mLeftMoveView;      //左侧精灵
	RelativeLayout mRightMoveView;    //右侧精灵
	ImageView topLine, bottomLine, movingBar;  //内部边框：上侧  下侧
	View leftGrayArea, rightGrayArea;   //左侧灰色区域  右侧灰色区域

	OnMoveTagListener mMoveListener;        //精灵移动监听器
	OnFinishMoveTagListener mFinishListener;  //精灵移动结束监听器

	Context mContext;

	String Tag = "VideoSeekBar1";
	int mContainerMargin = 60;
	/**
	 * Lower clamp for both handle margins. It starts at 0 and initUIPosition replaces it with the
	 * initial margin, so after that a handle can never be dragged outward past where it was first
	 * placed.
	 */
	int defaultMargin = 0;   //左侧精灵默认的距离边距

	/**
	 * Current distance of the left handle from the bar's left edge, as written into
	 * LayoutParams.leftMargin; mRightMargin is measured the same way from the right edge.
	 */
	int mLeftMargin = defaultMargin;   //通过移动模拟的距离
	int mRightMargin = defaultMargin;   //右侧同上

	/**
	 * Subtracted in both drag limits, so a larger value leaves the handles less room to approach
	 * each other; it is 0 until setThumbWid is called.
	 */
	int mThumbWid = 0;   //缩略图总宽度

	public VideoSeekBar(Context context){
		super(context);
		mContext = context;
		initView();
	}

	public VideoSeekBar(Context context, AttributeSet attrs){
		super(context, attrs);
		mContext = context;
		initView();
	}

	public VideoSeekBar(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	/**
	 * 精灵在移动过程中的位置，方便父容器同步自动滚动
	 * @param listener
	 */
	public void setOnMoveTagListener(OnMoveTagListener listener) {
		mMoveListener = listener;
	}

	/**
	 * 精灵在移动结束后的位置，方便父容器取得精确的 选取视频的开始时间 和 结束时间
	 * @param listener
	 */
	public void setOnFinishMoveTagListener(OnFinishMoveTagListener listener) {
		mFinishListener = listener;
	}

	/**
	 * 设置 缩略图 总的宽度，方便对精灵移动的位置边界控制
	 * @param width
	 */
	public void setThumbWid(int width) {
		mThumbWid = width;
	}

	private void initView() {
		// Inflated without a parent and added with MATCH_PARENT params so the bar fills this
		// layout; each handle layout needs an ImageView at child index 1, which gets the skin.
		RelativeLayout seekBar = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.video_seekbar_view, null);
		rlp = new RelativeLayout.LayoutParams(MP, MP);
		addView(seekBar, rlp);

		//左精灵 添加拖动感应
		mLeftMoveView = (RelativeLayout)seekBar.findViewById(R.id.leftMoveView);
		ImageView img = (ImageView)mLeftMoveView.getChildAt(1);
		Utils.AddSkin(getContext(), img);
		mLeftMoveView.setOnTouchListener(mTouchListener);
		//右精灵 添加拖动感应
		mRightMoveView = (RelativeLayout)seekBar.findViewById(R.id.rightMoveView);
		ImageView img1 = (ImageView)mRightMoveView.getChildAt(1);
		Utils.AddSkin(getContext(), img1);
		mRightMoveView.setOnTouchListener(mTouchListener);

		topLine = (ImageView)seekBar.findViewById(R.id.topLine);
		Utils.AddSkin(getContext(), topLine);
		bottomLine = (ImageView)seekBar.findViewById(R.id.bottomLine);
		Utils.AddSkin(getContext(), bottomLine);
		leftGrayArea = seekBar.findViewById(R.id.leftGrayArea);
		rightGrayArea = seekBar.findViewById(R.id.rightGrayArea);

		movingBar = (ImageView)seekBar.findViewById(R.id.movingBar);
	}

	//设置 左侧灰色区域的宽
	private void setGrayLeftWid(int width) {
		rlp = (LayoutParams)leftGrayArea.getLayoutParams();
		rlp.width = width + Utils.getRealPixel(40);
	}

	//设置 右侧灰色区域的宽
	private void setGrayRightWid(int width) {
		rlp = (LayoutParams)rightGrayArea.getLayoutParams();
		rlp.width = width + Utils.getRealPixel(40);
	}

	//设置 线条位置
	private void setLineLeftWid(float leftMargin) {
		// Both lines get the same inset, the margin plus Utils.getRealPixel(30), so they stay
		// aligned with each other as the handle moves.
		rlp = (LayoutParams)topLine.getLayoutParams();
		rlp.leftMargin = (int)leftMargin + Utils.getRealPixel(30);
		topLine.setLayoutParams(rlp);

		rlp = (LayoutParams)bottomLine.getLayoutParams();
		rlp.leftMargin = (int)leftMargin + Utils.getRealPixel(30);
		bottomLine.setLayoutParams(rlp);
	}

	//设置 线条位置
	private void setLineRightWid(float rightMargin) {
		rlp = (LayoutParams)topLine.getLayoutParams();
		rlp.rightMargin = (int)rightMargin + Utils.getRealPixel(30);
		topLine.setLayoutParams(rlp);

		rlp = (LayoutParams)bottomLine.getLayoutParams();
		rlp.rightMargin = (int)rightMargin + Utils.getRealPixel(30);
		bottomLine.setLayoutParams(rlp);
	}

	//根据缩略图总宽度推算左右精灵的初始位置
	public void initUIPosition(int outThumbTotalWid) {
		// Example, if Utils.getRealPixel(20) gave 20 on a 1080-wide screen with a 600-wide strip:
		// offsetMargin is 80, displayArea 400 and moveArea 200, which is above the
		// getRealPixel(80) floor, so each handle starts 200 in from its edge. A strip too wide for
		// the screen gives a small or negative moveArea, which the floor raises.
		int offsetMargin = (Utils.getRealPixel(20)*2 + Utils.getRealPixel(20)*2);
		int displayArea = Utils.sScreenW - offsetMargin - outThumbTotalWid;
		int moveArea = displayArea/2;
		if(moveArea <= Utils.getRealPixel(80)) { moveArea = Utils.getRealPixel(80); }

		mLeftMargin = moveArea;
		mRightMargin = moveArea;
		//左侧精灵
		rlp = (LayoutParams)mLeftMoveView.getLayoutParams();
		if(mLeftMargin <= defaultMargin) { mLeftMargin = defaultMargin; }
		rlp.leftMargin = mLeftMargin;
		mLeftMoveView.setLayoutParams(rlp);
		//右侧精灵
		rlp = (LayoutParams)mRightMoveView.getLayoutParams();
		if(mRightMargin <= defaultMargin) { mRightMargin = defaultMargin; }
		rlp.rightMargin = mRightMargin;
		mRightMoveView.setLayoutParams(rlp);
		//线条
		setLineLeftWid(mLeftMargin);
		setLineRightWid(mRightMargin);
		//左右侧灰色板块
		setGrayLeftWid(mLeftMargin);
		setGrayRightWid(mRightMargin);

		this.invalidate();

		// From here on the initial left margin is the lower clamp for both handles, and the finish
		// listener receives the starting selection.
		defaultMargin = mLeftMargin;
		if(mFinishListener != null) { mFinishListener.finish(mLeftMargin, mRightMargin); }
	}

	/**
	 * Touch x where the left or right handle was grabbed, in that handle's own coordinates.
	 */
	float DownLX, DownRX;
	private View.OnTouchListener mTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
			if(v == mLeftMoveView) {
				// ACTION_DOWN falls through into ACTION_MOVE with disX of 0, so a touch reapplies
				// the current position and fires the move listener.
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						Log.i("ACTION_DOWN","ACTION_DOWN");
						CircleShenCeStat.onClickByRes(R.string.秀发布_编辑视频页面_滑动视频编辑框);
						DownLX = event.getX();
						//按下时同样按当前位置刷新
					case MotionEvent.ACTION_MOVE:
						float moveX = event.getX();
						// event.getX() is relative to the handle, which moves with its margin, so
						// disX is how far the finger has drifted from the grab point since the
						// last layout; adding it on each event keeps the handle under the finger.
						// The int field drops the fraction when the float is added.
						float disX = moveX - DownLX;

						//左侧精灵移动
						rlp = (RelativeLayout.LayoutParams)mLeftMoveView.getLayoutParams();
						mLeftMargin += disX;
						// After the lower clamp comes the upper limit: left + right + handle width
						// + getRealPixel(20) + mThumbWid + 5 may not exceed the bar width. With a
						// width of 1000, right 200, handle 40, getRealPixel(20) of 20 and
						// mThumbWid 600, the left margin stops at 135.
						if(mLeftMargin <= defaultMargin) { mLeftMargin = defaultMargin; }
						//界限加以限制 -- 保证了精灵不超出左右两边界
						if( mLeftMargin > (getWidth()-mRightMargin-v.getWidth() - Utils.getRealPixel(20) - mThumbWid - 5) )
						{
							mLeftMargin = getWidth() - mRightMargin - v.getWidth() - Utils.getRealPixel(20) - mThumbWid - 5;
						}
						rlp.leftMargin = mLeftMargin;
						mLeftMoveView.setLayoutParams(rlp);
						//左侧线条跟随移动
						setLineLeftWid(mLeftMargin);
						//左侧灰色跟随移动
						setGrayLeftWid(mLeftMargin);
						if(mMoveListener != null) { mMoveListener.move(mLeftMargin, 0); }
						break;

					case MotionEvent.ACTION_UP:
						//决定最终的开始截取位置以及结束截取位置
						if(mFinishListener != null) { mFinishListener.finish(mLeftMargin, mRightMargin); }
						break;

					default:
						break;
				}
			}

			else if(v == mRightMoveView) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						CircleShenCeStat.onClickByRes(R.string.秀发布_编辑视频页面_滑动视频编辑框);
						DownRX = event.getX();
						//按下时同样按当前位置刷新
					case MotionEvent.ACTION_MOVE:
						float moveX = event.getX();
						float disX = moveX - DownRX;
						//右侧精灵移动
						rlp = (RelativeLayout.LayoutParams)mRightMoveView.getLayoutParams();
						// Dragging to the right (positive disX) shrinks the right margin, so the
						// sign is flipped before adding.
						mRightMargin += (-disX);
						// Same lower and upper bounds as for the left handle, with the two margins
						// swapped.
						if(mRightMargin <= defaultMargin) { mRightMargin = defaultMargin; }
						//界限加以限制 -- 保证了精灵不超出左右两边界
						if( mRightMargin > (getWidth()-mLeftMargin-v.getWidth() - Utils.getRealPixel(20) - mThumbWid - 5) )
						{
							mRightMargin = getWidth() - mLeftMargin - v.getWidth() - Utils.getRealPixel(20) - mThumbWid - 5;
						}
						rlp.rightMargin = mRightMargin;
						mRightMoveView.setLayoutParams(rlp);
						//右侧线条跟随移动
						setLineRightWid(mRightMargin);
						//右侧灰色跟随移动
						setGrayRightWid(mRightMargin);
						// The second argument tells the listener which handle moved: 0 for left, 1
						// for right.
						if(mMoveListener != null) { mMoveListener.move(mRightMargin, 1); }
						break;

					case MotionEvent.ACTION_UP:
						if(mFinishListener != null) { mFinishListener.finish(mLeftMargin, mRightMargin); }
						break;

					default:
						break;
				}
			}
			VideoSeekBar.this.invalidate();
			// Returning true consumes the gesture so the handle keeps receiving MOVE and UP.
			return true;
		}
	};

	//精灵在移动过程中的位置，方便父容器同步自动滚动
	public interface OnMoveTagListener {
		public void move(int position, int LorR);
	}

	//精灵在移动结束后的位置，方便取得精确的pos值
	public interface OnFinishMoveTagListener {
		/**
		 * Both values are margins from their own edges of the bar, not positions along the strip.
		 */
		public void finish(int leftPos, int rightPos);
	}
}
