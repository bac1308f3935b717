/*
 * Pull-to-refresh container: init builds a header that rests above the visible area with a
 * negative top margin equal to its height, and the child at index 1 is the content.
 * onInterceptTouchEvent claims a downward drag only when the scrollable view under the finger is
 * at its top. onTouchEvent then feeds per-event deltas to doMovement, which moves the header
 * margin and shrinks the content's bottom margin by the same amount. On release, a Scroller
 * animates the header either to margin 0, firing RefreshListener, or back to hidden; computeScroll
 * applies each frame. Callers end a refresh with finishRefresh.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class RefreshableView2 extends LinearLayout {
    public static final String TAG = "RefreshableView";
    private Context mContext;
    private Scroller scroller;
    /**
     * Rest position of the header's top margin: minus the header height, so the header sits just
     * above the visible area. If getRealPixel2(120) yields 180, the header is 180 px tall with
     * margin -180.
     */
    private int refreshTargetTop = -Utils.getRealPixel2(120);
    /**
     * Bottom margin of the most recently added child; content margins are computed relative to it
     * so that a hidden header gives back the original layout.
     */
    private int orgBottomMargin = 0;
    private int lastX;
    /**
     * Raw screen coordinates shared by onInterceptTouchEvent, onTouchEvent and canScroll; they are
     * overwritten on each move, so each dy is a per-event delta, not a total drag distance.
     */
    private int lastY;
    private boolean isDragging = false;
    private RefreshListener refreshListener;
    private boolean isRefreshEnabled = true;
    /**
     * Set when the listener is notified and cleared only by finishRefresh, so onRefresh fires at
     * most once per refresh cycle.
     */
    private boolean isRefreshing = false;

    private TextView downTextView;
    private ImageView refreshIndicatorView;
    private ImageView progressBar;
    private LinearLayout refreshView;
    private LinearLayout reFreshTimeLayout;
    private TextView timeTextView;
    SimpleDateFormat dateFormat;
    /**
     * Time of the last completed refresh; finishRefresh(true) moves it forward, and
     * setLastRefreshTimeText shows it during a drag.
     */
    Calendar LastRefreshTime;


    public RefreshableView2(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RefreshableView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Builds the header in this order: header, centered content, arrow and progress icons on the
     * left, then a vertical text column to their right holding the prompt and the "last updated"
     * row.
     */
    private void init() {
        LastRefreshTime = Calendar.getInstance();
        scroller = new Scroller(mContext);
        dateFormat = new SimpleDateFormat("HH:mm");
        PLog.out(TAG, "时间:"+dateFormat.format(System.currentTimeMillis()));
        RelativeLayout.LayoutParams params;

        // Header height is -refreshTargetTop and its top margin is refreshTargetTop, so it is laid
        // out fully hidden until the margin grows.
        LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, -refreshTargetTop);
        refreshParams.topMargin = refreshTargetTop;
        refreshParams.gravity = Gravity.CENTER;
        refreshView = new LinearLayout(mContext);
        // Goes through the overridden addView, so this resets orgBottomMargin to the header's
        // bottom margin; later children added from layout XML overwrite it.
        addView(refreshView, refreshParams);

        LayoutParams relativeParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        relativeParams.gravity = Gravity.CENTER;
        RelativeLayout refreshContent = new RelativeLayout(mContext);
        refreshView.addView(refreshContent, relativeParams);

        //刷新图示部分
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout refreshLayout = new RelativeLayout(mContext);
        refreshLayout.setId(R.id.refreshview2_leftContent_id);
        refreshContent.addView(refreshLayout, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        refreshIndicatorView = new ImageView(mContext);
        refreshIndicatorView.setImageResource(R.drawable.refresh_arrow_down);
        refreshLayout.addView(refreshIndicatorView, params);

        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar = new ImageView(mContext);
        refreshLayout.addView(progressBar, params);
        progressBar.setImageResource(R.drawable.progressbar_anim_dark);
        // The frame animation is started once here and keeps running; refresh and doMovement only
        // toggle the view's visibility.
        AnimationDrawable ad = (AnimationDrawable) progressBar.getDrawable();
        if (ad != null) {
            ad.start();
        }


        //刷新文字部分
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, refreshLayout.getId());
        params.leftMargin = Utils.getRealPixel2(20);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        refreshContent.addView(layout, params);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        downTextView = new TextView(mContext);
        downTextView.setText("松开刷新");
        downTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        downTextView.setTextColor(Color.rgb(140, 140, 140));
        layout.addView(downTextView, textParams);

        textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        reFreshTimeLayout = new LinearLayout(mContext);
        reFreshTimeLayout.setOrientation(LinearLayout.HORIZONTAL);
        layout.addView(reFreshTimeLayout, params);

        textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView timePrefix = new TextView(mContext);
        timePrefix.setText("最后更新:");
        timePrefix.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timePrefix.setTextColor(Color.rgb(140, 140, 140));
        reFreshTimeLayout.addView(timePrefix, textParams);
        textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        timeTextView = new TextView(mContext);

        timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        timeTextView.setTextColor(Color.rgb(140, 140, 140));
        reFreshTimeLayout.addView(timeTextView, textParams);
    }

    /**
     * Formats refreshTime modulo one day as hours and minutes. Example: 5,400,000 ms gives hour 1
     * and min 30, so the text is "1小时30分钟". When both parts are zero, "1分钟" is used. Values of 0
     * or less leave the text and visibility unchanged.
     */
    public void setRefreshTime(long refreshTime) {
        if (refreshTime > 0) {
            reFreshTimeLayout.setVisibility(View.VISIBLE);
            // The remainder is below 86,400,000, so the int casts that follow cannot overflow.
            long time = refreshTime % (24 * 60 * 60 * 1000);
            int hour = (int) time / (60 * 60 * 1000);
            int min = (int) (time - hour * 60 * 60 * 1000) / (60 * 1000);
            String refrushTimeText = null;
            if (hour != 0) {
                refrushTimeText = hour + "小时";
            }
            if (min != 0) {
                refrushTimeText = (refrushTimeText == null ? "" : refrushTimeText) + min + "分钟";
            }
            if (refrushTimeText == null) {
                refrushTimeText = "1分钟";
            }
            timeTextView.setText(refrushTimeText);
        }
    }

    /**
     * Shows "今天 " plus HH:mm when LastRefreshTime falls on the current calendar day; otherwise it
     * shows month-day plus time. For example, 09:05 on 4 March becomes "3-4 09:05".
     */
    private void setLastRefreshTimeText() {
        reFreshTimeLayout.setVisibility(View.VISIBLE);
        Calendar t = Calendar.getInstance();
        String refreshTime = dateFormat.format(LastRefreshTime.getTimeInMillis());
        String day;
        if (LastRefreshTime.get(Calendar.YEAR) == t.get(Calendar.YEAR)
                && LastRefreshTime.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR)) {
            day = "今天 ";
        } else {
            // Date.getMonth is zero-based, which is why 1 is added.
            day = LastRefreshTime.getTime().getMonth() + 1 + "-" + LastRefreshTime.getTime().getDate() + " ";
        }
        refreshTime = day + refreshTime;
        timeTextView.setText(refreshTime);
    }

    /**
     * Receives the gesture once onInterceptTouchEvent claims it, or when no child consumes it.
     * While refresh is enabled it returns true so the rest of the gesture keeps arriving here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isRefreshEnabled) {
            return super.onTouchEvent(event);
        }
        // Raw coordinates are used because moving the header shifts this view's own content, which
        // would distort view-relative deltas.
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastY = y;
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int dy = y - lastY;
                // Each passing move refreshes the time text before the header is moved.
                if ((dy < 6 && dy > -1) || (!isDragging)) {
                    setLastRefreshTimeText();
                    doMovement(dy);
                }
                lastY = y;
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture never refreshes; the header only slides back to hidden.
                returnInitState();
                break;
            }
            case MotionEvent.ACTION_UP: {
                fling();
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * A top margin above 0 means the header has been pulled past its full height. With a 180 px
     * header and the 0.3 drag factor, that takes more than 600 px of downward finger travel.
     */
    private void fling() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
        if (lp.topMargin > 0) { //拉至超过设定距离，释放后开始刷新
            refresh();
        } else { //拉动距离未达到设定值，释放后恢复初始状态
            returnInitState();
        }
    }

    //回到初始状态
    private void returnInitState() {
        // Animates from the current margin back to refreshTargetTop; computeScroll applies each
        // frame.
        LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
        int i = lp.topMargin;
        scroller.startScroll(0, i, 0, refreshTargetTop - i);
        invalidate();
    }

    //开始刷新
    private void refresh() {
        // Settles the header at margin 0 (fully shown) and swaps the arrow and time row for the
        // progress animation while refreshing.
        LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
        int i = lp.topMargin;
        reFreshTimeLayout.setVisibility(View.GONE);
        refreshIndicatorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        scroller.startScroll(0, i, 0, 0 - i);
        downTextView.setText(R.string.refresh_refreshing_text);
        invalidate();
        // Repeat releases during a running refresh still re-animate the header but do not notify
        // the listener again.
        if (refreshListener != null && !isRefreshing) {
            refreshListener.onRefresh(this);
            isRefreshing = true;
        }
    }

    /**
     * Called during drawing; it applies each Scroller frame to the header margin and keeps
     * invalidating until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int newTop = scroller.getCurrY();
            LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
            // Clamps so an animation can never push the header above its hidden position.
            newTop = Math.max(newTop, refreshTargetTop);
            lp.topMargin = newTop;
            refreshView.setLayoutParams(lp);
            refreshView.invalidate();

            View child = getContentView();
            if (child != null) {
                LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) child.getLayoutParams();
                // Keeps the content in step with the header. Example: org 0, target -180, newTop
                // -60 gives a bottom margin of -120.
                clp.bottomMargin = orgBottomMargin - (newTop - refreshTargetTop);
                child.setLayoutParams(clp);
                child.invalidate();
            }
            invalidate();
        }
    }

    /**
     * Index 0 is always the header added in init, so the first caller-supplied child is at index
     * 1; returns null when there is none.
     */
    private View getContentView() {
        View child = null;
        if (getChildCount() > 1) {
            child = getChildAt(1);
        }
        return child;
    }

    /**
     * Both overloads record the bottom margin of each child added with LinearLayout params, so the
     * last such child defines orgBottomMargin.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
            orgBottomMargin = linearLayoutParams.bottomMargin;
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
            orgBottomMargin = linearLayoutParams.bottomMargin;
        }
        super.addView(child, index, params);
    }

    /**
     * Moves the header by a damped delta and updates the prompt. Downward moves are scaled by 0.3,
     * and upward moves by 0.9 so the header retracts faster than it extends.
     */
    private void doMovement(int dy) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
        if (dy > 0) {  //向下拉动时使下拉控件上移量小于列表控件下移量
            // The compound assignment truncates to int, so dy 3 adds 0 while dy 10 adds 3.
            lp.topMargin += dy * 0.3f;
            int newTopMargin = lp.topMargin;
            refreshView.setLayoutParams(lp);
            refreshView.invalidate();

            View child = getContentView();
            if (child != null) {
                lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                lp.bottomMargin = orgBottomMargin - (newTopMargin - refreshTargetTop);
                child.setLayoutParams(lp);
                child.invalidate();
            }
            invalidate();
        } else {
            int newTopMargin = (int) (lp.topMargin + dy * 0.9f);
            // An upward step that would pass the hidden position is dropped entirely rather than
            // clamped, so the header can stop slightly below rest.
            if (newTopMargin >= refreshTargetTop) {
                lp.topMargin = newTopMargin;
                refreshView.setLayoutParams(lp);
                refreshView.invalidate();

                View child = getContentView();
                if (child != null) {
                    lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                    lp.bottomMargin = orgBottomMargin - (newTopMargin - refreshTargetTop);
                    child.setLayoutParams(lp);
                    child.invalidate();
                }
                invalidate();
            }
        }

        //拉动距离发生改变，刷新提示文字及进度条、刷新控件图片
        timeTextView.setVisibility(View.VISIBLE);
        downTextView.setVisibility(View.VISIBLE);
        refreshIndicatorView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The same topMargin > 0 threshold that fling uses decides whether the prompt says release
        // or keep pulling.
        if (((LinearLayout.LayoutParams) refreshView.getLayoutParams()).topMargin > 0) {
            downTextView.setText(R.string.refresh_release_text);
            refreshIndicatorView.setImageResource(R.drawable.refresh_arrow_up);
        } else {
            downTextView.setText(R.string.refresh_down_text);
            refreshIndicatorView.setImageResource(R.drawable.refresh_arrow_down);
        }
    }

    /**
     * Checked in onInterceptTouchEvent and onTouchEvent, so disabling it also stops a drag
     * already claimed.
     */
    public void setRefreshEnabled(boolean enabled) {
        isRefreshEnabled = enabled;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public boolean getIsRefreshing() {
        return isRefreshing;
    }

    /** 使下拉头回头.. 加上isTimeUpdate可以更新刷新时间 */
    public void finishRefresh(boolean isTimeUpdate) {
        LayoutParams lp = (LayoutParams) refreshView.getLayoutParams();
        int i = lp.topMargin;
        scroller.startScroll(0, i, 0, refreshTargetTop - i);
        invalidate();
        isRefreshing = false;
        if (isTimeUpdate) {
            LastRefreshTime = Calendar.getInstance();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean retValue = false;
        int action = ev.getAction();
        int y = (int) ev.getRawY();
        int x = (int) ev.getRawX();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastY = y;
                lastX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int dy = y - lastY;
                // Updated before the check, so the threshold applies to this single event's delta.
                lastY = y;
                lastX = x;
                if (dy > 6 && canScroll() && isRefreshEnabled) { //当View处于顶部且下拉时截获touch事件，刷新整个下拉View
                    retValue = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
            default:
                break;
        }
        return retValue;
    }

    //判断列表控件是否处于顶部
    private boolean canScroll() {
        boolean retValue = false;
        if (getChildCount() > 1){
            View child = findScrollableViewByTouchXY(getChildAt(1), lastX, lastY);
            if (child instanceof ListView) {
                ListView listView = (ListView) child;
                View c = (listView.getChildCount() > 0) ? listView.getChildAt(0) : null;
                if (c != null) {
                    retValue = Math.abs(c.getTop() - listView.getListPaddingTop()) < 3 && listView.getFirstVisiblePosition() == 0;
                }
            } else if(child instanceof ScrollView){
                ScrollView scrollView = (ScrollView)child;
                retValue = scrollView.getScrollY() == 0;
            } else if (child instanceof GridView) {
                GridView gridView = (GridView) child;
                View c = (gridView.getChildCount() > 0) ? gridView.getChildAt(0) : null;
                if (c != null) {
                    retValue = Math.abs(c.getTop() - gridView.getListPaddingTop()) < 3 && gridView.getFirstVisiblePosition() == 0;
                }
            }
        }
        return retValue;
    }

    /**
     * Depth-first search returning the first ListView, ScrollView or GridView, in child order,
     * whose global visible rectangle contains the raw point and which is VISIBLE. A matching type
     * that misses the point returns null without searching inside it.
     */
    private View findScrollableViewByTouchXY(View view, int x, int y) {
        View retView = null;
        if (view instanceof ListView || view instanceof ScrollView
                || view instanceof GridView) {
            Rect outRect = new Rect();
            view.getGlobalVisibleRect(outRect);
            if (outRect.contains(x, y) && view.getVisibility() == View.VISIBLE) {
                retView = view;
            }
        } else {
            if (view instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view;
                int count = parent.getChildCount();
                for (int i = 0; i < count; i++) {
                    View child = findScrollableViewByTouchXY(parent.getChildAt(i), x, y);
                    if (child != null) {
                        retView = child;
                        break;
                    }
                }
            }
        }
        return retView;
    }

    /**
     * Called from refresh on the UI thread when a pull is released past the threshold; the
     * implementer must call finishRefresh to hide the header.
     */
    public interface RefreshListener {
        public void onRefresh(RefreshableView2 view);
    }
}
