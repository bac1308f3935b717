/*
 * Implements a pull-to-refresh container: a header built in code sits above the content child
 * (index 1), hidden by a negative top margin. onInterceptTouchEvent takes over a downward drag
 * only when the touched list or scroll view is at its top. onTouchEvent then moves the header
 * through doMovement and, on release, either refreshes or snaps back. Both of those paths animate
 * through the Scroller, which computeScroll applies frame by frame. The host calls finishRefresh
 * after RefreshListener.onRefresh to hide the header and re-arm the listener.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.utils.Utils;
import com.garnefen.circle.PLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class RefreshableView extends LinearLayout{
	public static final String TAG = "RefreshableView";
	/**
	 * Negative header height, used both as the header's height (negated) and as its hidden top
	 * margin. While topMargin equals this value the header sits fully above the view, and
	 * topMargin minus this value is the distance pulled.
	 */
	private int refreshTargetTop = -Utils.getRealPixel2(120);
	
	/**
	 * Values accepted by setLoadingBg; any other value leaves the spinner image unchanged.
	 */
	public final static int LOADING_BG_GRAY = 10;
	public final static int LOADING_BG_WHITE = 11;
	
	private int curLoadingBg = LOADING_BG_WHITE;
	
	/**
	 * Bottom margin of the most recently added child, recorded by the addView overrides. It is the
	 * baseline that the content's bottom margin shrinks from as the header is pulled down.
	 */
	private int orgBottomMargin = 0;
	private LinearLayout refreshView;
	
	private Scroller scroller;
	
	/**
	 * Raw screen coordinates of the last event, shared by both touch handlers; canScroll also
	 * reads them to hit-test the content.
	 */
	private int lastY;
	private int lastX;
	
	private boolean isDragging = false;
	private boolean isRefreshEnabled = true;
	/**
	 * Set once the listener has been told to refresh and cleared by finishRefresh, so a second
	 * release during a refresh does not call onRefresh again.
	 */
	private boolean isRefreshing = false;
	
	private RotateAnimation refreshingAnimation;
	private ImageView progressBar;
	
	private TextView timeTextView;
	private TextView downTextView;
	private LinearLayout reFreshTimeLayout;
	private ImageView refreshIndicatorView;
	
	Calendar LastRefreshTime;
	SimpleDateFormat dateFormat;
	
	
	private Context mContext;
	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		init();
	}
	public RefreshableView(Context context) {
		super(context);
		mContext = context;
		
		init();
	}
	
	/**
	 * Builds the header: refreshView holds a centered RelativeLayout. That layout has the
	 * indicator and spinner block on the left and a column with the release hint and the
	 * last-update row on the right.
	 */
	private void init(){
		LastRefreshTime = Calendar.getInstance(); 
		scroller = new Scroller(mContext);
		refreshingAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.rotating);
		LinearInterpolator mLin = new LinearInterpolator();
		refreshingAnimation.setInterpolator(mLin);
		
		// 24-hour hours and minutes, used for the last-refresh label.
		dateFormat = new SimpleDateFormat("HH:mm");
		PLog.out(TAG,"时间:"+dateFormat.format(System.currentTimeMillis()));
		//添加刷新部分的UI
		LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -refreshTargetTop);
		LayoutParams.topMargin = refreshTargetTop;
		LayoutParams.gravity = Gravity.CENTER;
		refreshView = new LinearLayout(mContext);
		// Goes through the addView override, so the header becomes child 0 and the content added
		// later becomes child 1, as getContentView expects.
		this.addView(refreshView, LayoutParams);
		
		LinearLayout.LayoutParams LayoutParams0000 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LayoutParams0000.gravity = Gravity.CENTER;
		RelativeLayout refreshcontent = new RelativeLayout(mContext);
		refreshView.addView(refreshcontent, LayoutParams0000);
		
		RelativeLayout.LayoutParams LayoutParams0001 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutParams0001.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout refreshcontent1 = new RelativeLayout(mContext);
		// An id is needed so the right column can be placed with the RIGHT_OF rule below.
		refreshcontent1.setId(R.id.refreshview_leftContent_id);
		refreshcontent.addView(refreshcontent1, LayoutParams0001);

		
		RelativeLayout.LayoutParams LayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
		refreshIndicatorView = new ImageView(mContext);
		refreshcontent1.addView(refreshIndicatorView, LayoutParams2);
		
		RelativeLayout.LayoutParams LayoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar = new ImageView(mContext);
		refreshcontent1.addView(progressBar, LayoutParams3);
		progressBar.setImageResource(R.drawable.refreshing_white);
		

		RelativeLayout.LayoutParams LayoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutParams4.addRule(RelativeLayout.CENTER_VERTICAL);
		LayoutParams4.addRule(RelativeLayout.RIGHT_OF, refreshcontent1.getId());
		LayoutParams4.leftMargin = Utils.getRealPixel2(20);
		
		LinearLayout refreshcontentRight = new LinearLayout(mContext);
		refreshcontentRight.setOrientation(LinearLayout.VERTICAL);
		refreshcontent.addView(refreshcontentRight, LayoutParams4);
		
		LinearLayout.LayoutParams LayoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		downTextView = new  TextView(mContext);
		downTextView.setText("松开刷新");
		downTextView.setVisibility(View.GONE);
		downTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		downTextView.setTextColor(Color.rgb(140, 140, 140));
		refreshcontentRight.addView(downTextView,LayoutParams5);
		
		
		LinearLayout.LayoutParams LayoutParamsReFreshTime = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		reFreshTimeLayout = new LinearLayout(mContext);
		reFreshTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
		refreshcontentRight.addView(reFreshTimeLayout,LayoutParamsReFreshTime);
		
		LinearLayout.LayoutParams LayoutParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView refreshInfoText = new  TextView(mContext);
		refreshInfoText.setText("最后更新:");
		refreshInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		refreshInfoText.setTextColor(Color.rgb(140, 140, 140));
		refreshInfoText.setVisibility(View.GONE);
		reFreshTimeLayout.addView(refreshInfoText,LayoutParams6);
		
		
		LinearLayout.LayoutParams LayoutParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		timeTextView = new  TextView(mContext);
		timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
		timeTextView.setTextColor(Color.rgb(140, 140, 140));
		timeTextView.setVisibility(View.GONE);
		reFreshTimeLayout.addView(timeTextView,LayoutParams7);
	}
	
	/**
	 * Shows a duration from the time of day within nowTime, using milliseconds modulo one day. For
	 * example, 5,400,000 ms gives 1 hour and 30 minutes, shown as "1小时30分钟". Zero hours or minutes
	 * are omitted, and when both are zero the text falls back to "1分钟". A value of zero or below
	 * leaves the text untouched.
	 */
	public void setRefreshTime(long nowTime)
	{
		if(nowTime > 0)
		{
			String updateTimeText = null;
			long something =  nowTime % (24 * 60 * 60 * 1000);
			int mHours = (int)something / (60 * 60 * 1000);
			// The cast applies before the division; the remainder is below 86,400,000, so it fits
			// in an int.
			int mMins = (int)(something - mHours * (1000 * 60 *60)) / (1000 * 60);
			if(mHours != 0){
				if(updateTimeText == null)
					updateTimeText = "";
				updateTimeText += String.valueOf(mHours);
				updateTimeText += "小时";
			}
			if(mMins != 0){
				if(updateTimeText == null)
					updateTimeText = "";
				updateTimeText += String .valueOf(mMins);
				updateTimeText += "分钟";
			}
				
			if(updateTimeText == null)
				updateTimeText = "1分钟";
			timeTextView.setText(updateTimeText);
		}
	}
	
	/**
	 * Formats LastRefreshTime as "今天 HH:mm" when it falls on the current calendar day, otherwise
	 * as month-day plus time, e.g. "3-7 09:15".
	 */
	private void setLastRefreshTimeText() {
		Calendar nowTime = Calendar.getInstance(); 
		String m_time =  dateFormat.format(LastRefreshTime.getTimeInMillis());
		String day = "";
		if(LastRefreshTime.get(Calendar.YEAR) == nowTime.get(Calendar.YEAR) && LastRefreshTime.get(Calendar.DAY_OF_YEAR) == nowTime.get(Calendar.DAY_OF_YEAR)){
			day="今天 ";
		}else{
			// Date.getMonth is zero-based, hence the +1.
			day =(LastRefreshTime.getTime().getMonth()+1) +"-"+LastRefreshTime.getTime().getDate()+" ";
		}
		timeTextView.setText(day+m_time);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With refresh disabled the view behaves as a plain LinearLayout.
		if(!isRefreshEnabled)
			return super.onTouchEvent(event);
		int action = event.getAction();
		final int y = (int)event.getRawY();
		final int x = (int)event.getRawX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			lastX = x;
			
			progressBar.setVisibility(View.VISIBLE);
			break;
			
		case MotionEvent.ACTION_MOVE:
			final int deltaY = y - lastY;
			// Small downward steps between 0 and 5 px always pass, as does any step while
			// isDragging is false.
			if((deltaY < 6 && deltaY > -1) || isDragging == false){
				setLastRefreshTimeText();
				doMovement(deltaY);
			}
			lastY = y;
			lastX = x;
			
			break;
			
		case MotionEvent.ACTION_CANCEL:
			returnInitState();
			break;
			
		case MotionEvent.ACTION_UP:
			fling();
			
			break;
		}
		// Consumes every event so the gesture keeps arriving here through ACTION_UP.
		return true;
	}
	
	private void fling() {
		int topMargin = ((LinearLayout.LayoutParams)refreshView.getLayoutParams()).topMargin;
		// A top margin above 0 means the header has been pulled past its full height; anything
		// less springs back.
		if (topMargin > 0) {//拉到了触发刷新的条件
			refresh();
		} else {
			returnInitState();
		}
	}
	
	private void returnInitState() {
		int topMargin = ((LinearLayout.LayoutParams)refreshView.getLayoutParams()).topMargin;
		// Animates from the current margin back to refreshTargetTop; computeScroll applies the
		// positions.
		scroller.startScroll(0, topMargin, 0, refreshTargetTop - topMargin);
		invalidate();
	}
	
	private void refresh() {
		int topMargin = ((LinearLayout.LayoutParams)refreshView.getLayoutParams()).topMargin;
		reFreshTimeLayout.setVisibility(View.GONE);
		refreshIndicatorView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.startAnimation(refreshingAnimation);
		// Scrolls the margin to 0, leaving the header fully visible while the spinner rotates.
		scroller.startScroll(0, topMargin, 0, 0 - topMargin);
		invalidate();
		
		// With no listener, isRefreshing stays false and every release past the threshold just
		// shows the header.
		if(refreshListener != null && !isRefreshing){
			refreshListener.onRefresh(this);
			isRefreshing = true;
		}
	}
	
	public void setLoadingBg(int loadingBgType){
		curLoadingBg = loadingBgType;
		// Posts the change through a Handler on the calling thread, so the image is set on a later
		// pass of that thread's looper.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				switch(curLoadingBg){
				case LOADING_BG_GRAY:
					progressBar.setImageResource(R.drawable.refreshing_gray);
					break;
				case LOADING_BG_WHITE:
					progressBar.setImageResource(R.drawable.refreshing_white);
					break;
				}
			}
		});
	}
	
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)refreshView.getLayoutParams();
			lp.topMargin = Math.max(y, refreshTargetTop);
			refreshView.setLayoutParams(lp);
			refreshView.invalidate();
			
			//调整内容区的位置
			View tmpView = getContentView();
			if(tmpView != null){
				LinearLayout.LayoutParams tmplp = (LinearLayout.LayoutParams)tmpView.getLayoutParams();
				tmplp.bottomMargin = orgBottomMargin-(lp.topMargin-refreshTargetTop);
				tmpView.setLayoutParams(tmplp);
				tmpView.invalidate();
			}
			invalidate();
		}
	}
	
	/**
	 * Only the child at index 1 is treated as content; further children are never moved.
	 */
	private View getContentView(){
		if(this.getChildCount() > 1){
			return this.getChildAt(1);
		}
		return null;
	}
	
	@Override
	public void addView(View child, android.view.ViewGroup.LayoutParams params) {
		if(params instanceof LinearLayout.LayoutParams){
			orgBottomMargin = ((LinearLayout.LayoutParams) params).bottomMargin;
		}
		super.addView(child, params);
	}
	
	@Override
	public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
		if(params instanceof LinearLayout.LayoutParams){
			orgBottomMargin = ((LinearLayout.LayoutParams) params).bottomMargin;
		}
		super.addView(child, index, params);
	}
	
	/**
	 * Moves the header by a damped fraction of the finger delta. Downward moves use 30%, so a 20
	 * px drag moves it 6 px, which gives the pull a resistance. Upward moves use 90% and are
	 * ignored if they would push the margin above refreshTargetTop. The content's bottom margin is
	 * lowered by the header's travel, so with orgBottomMargin 0 and the header 60 px below hidden
	 * it becomes -60.
	 */
	private void doMovement(int disY) {
		
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)refreshView.getLayoutParams();
		if (disY > 0) {//手指向下移动
			int newTop = (int) (lp.topMargin+disY*0.3f);
			lp.topMargin = newTop;
			refreshView.setLayoutParams(lp);
			refreshView.invalidate();
			
			//调整内容区的位置
			View tmpView = getContentView();
			if(tmpView != null){
				LinearLayout.LayoutParams tmplp = (LinearLayout.LayoutParams)tmpView.getLayoutParams();
				tmplp.bottomMargin = orgBottomMargin-(newTop - refreshTargetTop);
				tmpView.setLayoutParams(tmplp);
				tmpView.invalidate();
			}
			
			invalidate();
		} else {//手指向上移动
			int newTop = (int) (lp.topMargin+disY*0.9f);
			if (newTop >= refreshTargetTop) {
				lp.topMargin = newTop;
				refreshView.setLayoutParams(lp);
				refreshView.invalidate();
				
				//调整内容区的位置
				View tmpView = getContentView();
				if(tmpView != null){
					LinearLayout.LayoutParams tmplp = (LinearLayout.LayoutParams)tmpView.getLayoutParams();
					tmplp.bottomMargin = orgBottomMargin-(newTop - refreshTargetTop);
					tmpView.setLayoutParams(tmplp);
					tmpView.invalidate();
				}
				
				invalidate();
			}
		}
		progressBar.setVisibility(View.VISIBLE);
	}
	
	public void setRefreshEnabled(boolean enabled){
		isRefreshEnabled = enabled;
	}
	
	public void setRefreshListener(RefreshListener listener){
		refreshListener = listener;
	}
	
	public boolean getIsRefreshing(){
		return isRefreshing;
	}
	
	/**
	 * Scrolls the header back to hidden and stops the spinner. Only a successful refresh updates
	 * the time shown by setLastRefreshTimeText.
	 */
	public void finishRefresh(boolean isSuccess){
		int topMargin = ((LinearLayout.LayoutParams)refreshView.getLayoutParams()).topMargin;
		scroller.startScroll(0, topMargin, 0, refreshTargetTop-topMargin);
		invalidate();
		progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);
		isRefreshing = false;
		if(isSuccess){
			LastRefreshTime = Calendar.getInstance(); 
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int y = (int)ev.getRawY();
		int x = (int)ev.getRawX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int dValue = y - lastY;
			// Coordinates are updated before canScroll runs, so the hit test uses the current
			// finger position.
			lastY = y;
			lastX = x;
			if (dValue > 6 && canScroll()&& isRefreshEnabled ) {//不会影响点击事件的条件
				return true;
			}
			break;
			
		case MotionEvent.ACTION_UP:

			break;
		}
		return false;
	}
	
	//判断现在滚动条是否可以滚动
	private boolean canScroll() {
		// Returns true only when the list or scroll view under the touch is at its top. A ListView
		// or GridView counts as at its top when position 0 is first visible and its top child is
		// within 3 px of the list padding. Empty lists, other view types and touches outside any
		// such view return false, so no pull starts.
		if(this.getChildCount() > 1){
		View tmpView = getChildAt(1);
			tmpView = findScrollableViewByTouchXY(tmpView, lastX, lastY);
			if (null != tmpView) {
				if (tmpView instanceof ListView) {
					ListView absListView = (ListView) tmpView;
					if ( absListView.getChildAt(0) != null) {
						return  Math.abs(absListView.getChildAt(0).getTop() - (absListView.getListPaddingTop())) < 3&& (absListView.getFirstVisiblePosition() == 0);
					} else {
						return false;
					}
				} else if (tmpView instanceof ScrollView) {
					return ((ScrollView) tmpView).getScrollY() == 0;
				} else if (tmpView instanceof GridView) {
					GridView absListView = (GridView) tmpView;
					if ( absListView.getChildAt(0) != null) {
						return  Math.abs(absListView.getChildAt(0).getTop() - (absListView.getListPaddingTop())) < 3&& (absListView.getFirstVisiblePosition() == 0);
					} else {
						return false;
					}
				}
			}
		}
		return false;
	}
	
	//检测滚动条
	private View findScrollableViewByTouchXY(View v, int x, int y) {
		// Depth-first search for the first visible ListView, ScrollView or GridView whose
		// on-screen rectangle contains the point. A matching view that does not contain the point
		// returns null without searching inside it.
		if ((v instanceof ListView) || (v instanceof ScrollView) || (v instanceof GridView)) {
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			if( r.contains(x, y) && v.getVisibility()==View.VISIBLE){
				return v;
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup viewgroup = (ViewGroup) v;
			int count = viewgroup.getChildCount();
			for (int i = 0; i < count; i++) {
				View touchtarget = findScrollableViewByTouchXY(viewgroup.getChildAt(i), x, y);
				if (null != touchtarget) {
					return touchtarget;
				}

			}

		}
		return null;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		LinearLayout.LayoutParams tmpParams = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
		if( refreshListener!= null){
			refreshListener.onDownHeight(tmpParams.topMargin - refreshTargetTop);
		}
		progressBar.setRotation((tmpParams.topMargin - refreshTargetTop)*2/3);
		super.onLayout(changed, l, t, r, b);
	}
	
	/**
	 * onRefresh fires once per refresh until finishRefresh; onDownHeight receives the pulled
	 * distance from onLayout.
	 */
	public interface RefreshListener{
		void onRefresh(RefreshableView view);
		void onDownHeight(int mHeight);
	}
	
	private RefreshListener refreshListener;
	
	
}
