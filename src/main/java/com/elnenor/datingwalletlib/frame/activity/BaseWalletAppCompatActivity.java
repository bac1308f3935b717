/*
 * Adds an edge-swipe check to the base activity. Every touch goes through dispatchTouchEvent to a
 * GestureDetector that onCreate builds with the inner SwipeGestureListener, and each fling tells
 * WalletBackManager's static walletStateListener whether it counted as a back swipe. The
 * activity's own OnGestureListener methods return false or do nothing. MinLength is set to a third
 * of the screen width in onCreate and logged.
 */
package com.elnenor.datingwalletlib.frame.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;

public class BaseWalletAppCompatActivity extends BaseAppCompatActivity
    implements GestureDetector.OnGestureListener {

  private SwipeGestureListener swipeListener;

  private GestureDetector gestureDetector;
  private int MinLength;

  public BaseWalletAppCompatActivity() {
    new GestureDetector(this);
    MinLength = 100;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The detector sees each event before the superclass dispatches it, so swipes are caught even
    // when a child consumes the touch; its return value is ignored. gestureDetector is assigned in
    // onCreate, before touches arrive.
    gestureDetector.onTouchEvent(ev);
    return super.dispatchTouchEvent(ev);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 获取屏幕的宽度，求屏幕宽度的值1/3，来估算最小滑动的距离
    MinLength = getWindowManager().getDefaultDisplay().getWidth() / 3;
    Logger.logWithTag("MINLENGTH", "  length   :" + MinLength);

    // 方式2定义SwipeGestureListener，继承自SimpleOnGestureListener
    swipeListener = new SwipeGestureListener();
    // The detector takes this Activity as its Context, and swipeListener receives the gestures.
    gestureDetector = new GestureDetector(this, swipeListener);
  }

  @Override public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  @Override public void onLongPress(MotionEvent e) {

  }

  @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override public void onShowPress(MotionEvent e) {

  }

  @Override public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override public void onPointerCaptureChanged(boolean hasCapture) {

  }

  // 内部类SwipeGestureListener,方式2自定义的手势监听器，继承自SimpleOnGestureListener
  public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
        float velocityY) {
      // 手势的起始点的X坐标值
      float x1 = e1.getX();
      // 手势的终点的X坐标值
      float x2 = e2.getX();

      float y1 = e1.getY();
      float y2 = e2.getY();

      float x = x2 - x1;

      float y = Math.abs(y2 - y1);

      Logger.log("----onFling----:" + x + "  :   " + y);
      WalletBackManager.getInstance();
      WalletBackManager.WalletStateListener listener = WalletBackManager.walletStateListener;
      // A fling counts as a back swipe only if it starts within 50 px of the left edge, moves
      // right more than 100 px and drifts less than 100 px vertically. Example: start (30, 500),
      // end (250, 540) gives x = 220 and y = 40, so onExit(true); starting at x1 = 80 gives
      // onExit(false).
      if (x1 < x2 && x > 100 && y < 100 && x1 <= 50) {

        if (listener != null) {
          listener.onExit(true);
        }
      } else {
        // Every fling that fails the test reports false, so the listener hears about each fling,
        // not only about back swipes.
        if (listener != null) {
          listener.onExit(false);
        }
      }

      // SimpleOnGestureListener returns false here, so the fling is not marked as handled.
      return super.onFling(e1, e2, velocityX, velocityY);
    }
  }
}
