/*
 * Holds one shared instance that watches a single registered view's global layout passes and
 * compares the bottom edge of the window's visible frame with the value seen last time. When that
 * bottom edge changes, a set OnKeyboardVisibleListener gets a show or hide call; without a
 * listener, the view's layout height is set to that bottom edge. Nothing happens until register
 * attaches the listener, and remove detaches it and restores the height the view had at
 * registration.
 */
package com.velrivex.utils;

import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velrivex.common.someinterface.OnKeyboardVisibleListener;

/**
 * 监听视图树的布局变化，检测输入法的弹出或收起，
 * 有监听器时回调键盘状态，否则按可视区域调整视图高度
 */
public class AndroidBug5497Workaround
{
    private ViewGroup.LayoutParams frameLayoutParams;
    private MyOnGlobalLayoutListener myOnGlobalLayoutListener;
    /**
     * Starts at 0, so with a listener set, the first layout pass reports onKeyboardHide. It is not
     * reset by remove or by a later register.
     */
    private int usableHeightPrevious;
    private View mChildOfContent;
    private static AndroidBug5497Workaround instance;
    private int mInitialHeight;

    public OnKeyboardVisibleListener mOnKeyboardVisibleListener;

    public static AndroidBug5497Workaround getInstance()
    {
        if(instance == null)
        {
            instance = new AndroidBug5497Workaround();
        }
        return instance;
    }

    private AndroidBug5497Workaround()
    {

    }

    /**
     * Ignored while a listener is already attached, so another view cannot be registered until
     * remove runs. The view must already have LayoutParams.
     */
    public void register(View view)
    {
        if(view != null && myOnGlobalLayoutListener == null)
        {
            mChildOfContent = view;//视图树观察者锚定的view
            mInitialHeight = mChildOfContent.getLayoutParams().height;

            myOnGlobalLayoutListener = new MyOnGlobalLayoutListener();
            mChildOfContent.getViewTreeObserver().
                    addOnGlobalLayoutListener(myOnGlobalLayoutListener);

            frameLayoutParams = mChildOfContent.getLayoutParams();
        }
    }

    /**
     * removeOnGlobalLayoutListener exists only from API 16, hence the annotation. Does nothing if
     * register never attached a listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void remove()
    {
        if(myOnGlobalLayoutListener != null)
        {
            mChildOfContent.getViewTreeObserver().
                    removeOnGlobalLayoutListener(myOnGlobalLayoutListener);
            myOnGlobalLayoutListener = null;

            mChildOfContent.getLayoutParams().height = mInitialHeight;
            mChildOfContent.requestLayout();
        }
    }

    public View getChildOfContent()
    {
        return mChildOfContent;
    }

    private void possiblyResizeChildOfContent()
    {
        if(myOnGlobalLayoutListener == null)
        {
            return;
        }
        //当前可视区域的底部位置
        int usableHeightNow = computeUsableHeight();
        //和上一次记录的高度不同时
        if(usableHeightNow != usableHeightPrevious)
        {
            //有监听器时只回调键盘状态，否则直接调整高度
            if(mOnKeyboardVisibleListener != null)
            {
                // A shrinking visible bottom is read as the keyboard opening; for example, a
                // change from 1920 to 1100 reports 820.
                if(usableHeightPrevious > usableHeightNow)
                {
                    mOnKeyboardVisibleListener.onKeyboardShow(usableHeightPrevious - usableHeightNow);
                }
                else
                {
                    mOnKeyboardVisibleListener.onKeyboardHide();
                }
                //更新可用高度
                usableHeightPrevious = usableHeightNow;
            }
            else
            {
                // Sets the height to the bottom coordinate rather than a measured height.
                // frameLayoutParams is the LayoutParams object captured at register, so
                // requestLayout applies the change.
                frameLayoutParams.height = usableHeightNow;
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }
    }

    private int computeUsableHeight()
    {
        Rect r = new Rect();
        //获取当前界面可视部分
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

    public void setOnKeyboardVisibleListener(OnKeyboardVisibleListener listener)
    {
        this.mOnKeyboardVisibleListener = listener;
    }

    private class MyOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        @Override
        public void onGlobalLayout()
        {
            possiblyResizeChildOfContent();
        }
    }
}
