/*
 * A ListView that lets the user drag past its top or bottom edge. The header is a zero-height
 * spacer plus a hidden progress bar; the footer is a zero-height spacer. onScroll records the
 * first and last visible indices, and onTouchEvent uses them on each move to pick a pull direction
 * and grow the matching spacer in proportion to finger travel. On release it may call
 * needToRefresh, then starts a one-thread scheduler whose ticks go through mHandler to shrink the
 * spacer back to zero. Callers end a refresh with pullToRefreshFinish, which hides the bar.
 */
package com.velrivex.common.chatpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.Utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final String TAG = "PullToRefreshListView";

	/**
	 * 手指移动距离换算成Header或Footer高度的系数
	 */
	private static final float PULL_FACTOR = 0.35f;

	/**
	 * 自动回弹的定时器执行的时间间隔（纳秒）
	 */
	private static final int PULL_BACK_TASK_PERIOD = 500 * 1000;

	/**
	 * 自动回弹的定时器每次递减的高度
	 */
	private static final int PULL_BACK_REDUCE_STEP = 1;

	/**
	 * Header下拉回弹
	 */
	private static final int PULL_DOWN_BACK_ACTION = 1;

	/**
	 * Footer上拉回弹
	 */
	private static final int PULL_UP_BACK_ACTION = 2;

	//开启下拉刷新开关
	private boolean pullToRefreshEnable = false;

	/**
	 * setPullType raises one flag and clears the other, and the other writes only lower a flag, so
	 * at most one is ever true.
	 */
	private boolean isRecordPullUp = false;   //松手后，是否回弹标志
	private boolean isRecordPullDown = false;

	/**
	 * Finger Y where the current pull began. It is reset on each move until the matching flag is
	 * set, so it holds the first move at the list edge.
	 */
	private int startPullUpY = 0;
	private int startPullDownY = 0;

	/**
	 * Set by onScroll. lastItemIndex is one past the last visible position, so it equals
	 * getCount(), which counts the header and footer too, when the bottom row is on screen.
	 */
	private int firstItemIndex;
	private int lastItemIndex;

	private int currentScrollState;

	private View mFooterView;
	private View mHeadView; //下拉View的内容实体
	private RelativeLayout mHeadViewContent; //下拉view的显示框
	private MessageProgressBar progressBar;

	private PullToRefreshListener mPullToRefreshListener;
	private ScrollListener mOnScrollListener;

	/**
	 * A new scheduler is made on each release. mHandler shuts it down once the spacer reaches
	 * zero.
	 */
	private ScheduledExecutorService schedulor;  //单线程循环来实现回弹动作

	/**
	 * Built from XML, the list always gets both the header and the footer.
	 */
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(true, true);
	}

	public interface ScrollListener {
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void onScrollStateChanged(AbsListView view, int scrollState);
	}

	public PullToRefreshListView(Context context, boolean topAddView, boolean bottomAddView) {
		super(context);
		init(topAddView, bottomAddView);
	}

	private void init(boolean topAddView, boolean bottomAddView) {
		if(topAddView){
			// this is a platform OnScrollListener, not a ScrollListener, so this call registers
			// the list with AbsListView to keep the item indices current. The public
			// setOnScrollListener below only stores a callback to forward to.
			setOnScrollListener(this);
			mHeadViewContent = new RelativeLayout(getContext());
			mHeadViewContent.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			addHeaderView(mHeadViewContent);
			mHeadView = new View(getContext());
			mHeadView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
			// The spacer starts at zero height; pulling grows it and mHandler shrinks it back.
			mHeadView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0));
			mHeadViewContent.addView(mHeadView);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = Utils.getRealPixel2(20);
			// The bar sits at the bottom of the header box, next to the list rows, and stays
			// hidden until a pull is deep enough.
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			progressBar = new MessageProgressBar(getContext());
			progressBar.setId(R.id.chatpage_emoji_progress);
			progressBar.setVisibility(View.GONE);
			mHeadViewContent.addView(progressBar, params);
		}

		if(bottomAddView){
			setOnScrollListener(this);
			mFooterView = new View(getContext());
			mFooterView.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
			mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
			addFooterView(mFooterView);
		}
	}

	public void setHeadandTailViewViewBackgroundColor(int color) {
		if(mHeadView != null) {
			mHeadView.setBackgroundColor(color);
		}

		if(mFooterView != null) {
			mFooterView.setBackgroundColor(color);
		}
	}

	public void setPullToRefreshEnable(boolean enable){
		pullToRefreshEnable = enable;
	}

	public void setPullToRefreshListener(PullToRefreshListener listener) {

		mPullToRefreshListener = listener;
	}

	/**
	 * progressBar exists only when the list was built with a header, so this and
	 * pullToRefreshFinish need one.
	 */
	public boolean isOnRefresh(){
		return pullToRefreshEnable && progressBar.getVisibility() == View.VISIBLE;
	}

	public void pullToRefreshFinish() {
		progressBar.setVisibility(View.GONE);
	}

	public void setOnScrollListener(ScrollListener listener) {
		mOnScrollListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Only an active pull is handled here. Either way the event still reaches ListView
				// at the end.
				if (isRecordPullDown || isRecordPullUp) {
					if (isPullDownState()) {
						// A refresh fires only if the bar is showing, refresh is enabled and the
						// header is taller than the bar by more than getRealPixel2(40). Otherwise
						// the bar is hidden.
						if (progressBar.getVisibility() == View.VISIBLE && pullToRefreshEnable && mHeadViewContent.getHeight() - progressBar.getHeight() > Utils.getRealPixel2(40)) {
							//刷新数据
							if (mPullToRefreshListener != null) {
								mPullToRefreshListener.needToRefresh();
							}
						} else {
							progressBar.setVisibility(View.GONE);
						}

						// Ticks every 500,000 ns (0.5 ms) and posts PULL_DOWN_BACK_ACTION.
						// mHandler uses the constructing thread's looper, so the view is resized
						// there, not on the scheduler thread. A 70-px spacer takes 70 ticks.
						schedulor = Executors.newScheduledThreadPool(1);
						schedulor.scheduleAtFixedRate(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(1);
							}
						}, 0, PULL_BACK_TASK_PERIOD, TimeUnit.NANOSECONDS);

						// The flag is true in this branch, so this clears it.
						setPullDownState(!isRecordPullDown);
					} else if (isPullUpState()) {
						schedulor = Executors.newScheduledThreadPool(1);
						schedulor.scheduleAtFixedRate(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(2);
							}
						}, 0, PULL_BACK_TASK_PERIOD, TimeUnit.NANOSECONDS);

						setPullUpState(!isRecordPullUp);
					}

				}
				break;
			case MotionEvent.ACTION_MOVE:
				// While the first row is visible and no pull-down is recorded, each move resets
				// the origin. A pull-up needs the bottom in view and the top out of view, so a
				// list short enough to show both only pulls down.
				if (!isRecordPullDown && firstItemIndex == 0) {
					startPullDownY = (int) ev.getY();
					setPullType(1);
				} else {
					if (!isRecordPullUp && lastItemIndex == getCount() && firstItemIndex != 0) {
						startPullUpY = (int) ev.getY();
						setPullType(2);
					}
				}

				if (isRecordPullDown || isRecordPullUp) {

					if (isRecordPullDown) {

						// A negative distance means the finger went back above its origin. The
						// flag drops, and the next move at the top sets a new origin.
						int moveY = (int) ev.getY() - startPullDownY;
						if (moveY < 0) {
							// 如果往上推，已经超过零界点了,就要恢复状态了
							setPullDownState(false);
							break;
						}

						// Finger travel is scaled by PULL_FACTOR: 200 px down gives a 70-px
						// spacer.
						int realHeight = (int) (moveY * PULL_FACTOR);
						mHeadView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, realHeight));
						mHeadView.invalidate();

						// getHeight returns the header height from the last layout, before the new
						// spacer height takes effect.
						if (mHeadViewContent.getHeight() > Utils.getRealPixel2(80) && pullToRefreshEnable) {
							progressBar.setVisibility(View.VISIBLE);
						} else {
							progressBar.setVisibility(View.GONE);
						}

					} else {
						if (isRecordPullUp) {
							int moveY = (int) ev.getY();
							// The finger moves up in a pull-up, so the distance is origin minus
							// current. Going from 800 to 600 gives 200, which makes a 70-px
							// footer.
							int realHeight = startPullUpY - moveY;
							if (realHeight < 0) {
								// 如果往下拉，已经超过零界点了,就要恢复状态了
								setPullUpState(false);
								break;
							}
							if (mFooterView != null) {
								int realFootHeight = (int) (realHeight * PULL_FACTOR);
								mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, realFootHeight));
								mFooterView.invalidate();
							}
						}
					}
				}

				break;
			default:
				break;
		}

		return super.onTouchEvent(ev);
	}

	private synchronized void setPullDownState(boolean isRecord) {
		this.isRecordPullDown = isRecord;
	}

	public boolean isPullDownState() {

		return (this.isRecordPullDown);
	}

	private synchronized void setPullUpState(boolean isRecord) {
		this.isRecordPullUp = isRecord;
	}

	public boolean isPullUpState() {
		return (this.isRecordPullUp);
	}

	/**
	 * 1 starts a pull-down and 2 a pull-up, each clearing the other flag; other values change
	 * nothing.
	 */
	private synchronized void setPullType(int type) {
		switch (type) {
			case 1:
				isRecordPullDown = true;
				isRecordPullUp = false;
				break;
			case 2:
				isRecordPullDown = false;
				isRecordPullUp = true;
			default:
				break;
		}
	}

	public interface PullToRefreshListener {
		public void needToRefresh();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
		// Example: first visible 5 with 4 visible gives 9, one past the last visible position 8.
		lastItemIndex = firstVisibleItem + visibleItemCount;

		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		currentScrollState = scrollState;

		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Maps an AbsListView scroll state to its constant's name; other values give "wrong state".
	 */
	private String getScrollStateString(int scrollState) {
		String stateName = "";

		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE:
				stateName = "SCROLL_STATE_IDLE";
				break;
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				stateName = "SCROLL_STATE_TOUCH_SCROLL";
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				stateName = "SCROLL_STATE_FLING";
				break;
			default:
				stateName = "wrong state";
				break;
		}

		return stateName;
	}


	/**
	 * Runs each spring-back tick. Message 1 shrinks the header spacer and message 2 the footer by
	 * PULL_BACK_REDUCE_STEP pixels. The scheduler is stopped once the height is at or below zero.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case PULL_DOWN_BACK_ACTION:
					RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mHeadView.getLayoutParams();
					int height = relativeLayoutParams.height;
					relativeLayoutParams.height = height - PULL_BACK_REDUCE_STEP;
					mHeadView.setLayoutParams(relativeLayoutParams);
					mHeadView.invalidate();

					if(relativeLayoutParams.height <= 0){
						// stop schedulor for pulling back
						schedulor.shutdownNow();
					}
					break;
				case PULL_UP_BACK_ACTION:
					if (mFooterView != null) {
						// The footer uses AbsListView parameters because it is a direct list
						// child, unlike the header spacer inside the RelativeLayout.
						AbsListView.LayoutParams param = (AbsListView.LayoutParams) mFooterView.getLayoutParams();
						int factorHeight = param.height;
						param.height = factorHeight - PULL_BACK_REDUCE_STEP;
						mFooterView.setLayoutParams(param);
						mFooterView.invalidate();

						if(param.height <= 0){
							// stop schedulor for pulling back
							schedulor.shutdownNow();
						}
					}
					break;
			}
		}
	};
}
