/*
 * A horizontal scroll view holding one row: the item's content, stretched to the view's own width
 * in onMeasure, followed by a strip of menu buttons built by setMenu. Scrolling right by the
 * menu's width reveals the menu. onTouchEvent lets the scroll view follow the finger and, on
 * release, snaps fully open or shut depending on whether more than half the menu shows. isMenuOpen
 * reads the scroll offset, so any offset above zero counts as open.
 */
package com.elnenor.beautymall.views.swiprecyclerview;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 可侧滑的条目：内容和它右侧的菜单排成一行，向左滑出菜单；松手时滑过菜单一半就打开，否则收起
 */
public class SwipeItemView extends HorizontalScrollView {

    private final LinearLayout row;
    private final LinearLayout menuLayout;
    private View content;

    public SwipeItemView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        // No edge glow when the row is dragged past either end.
        setOverScrollMode(OVER_SCROLL_NEVER);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its width, so content plus menu can be wider than the view, which is what
        // makes it scrollable.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    void setContentView(View view) {
        // Clearing the row first lets a second call replace both the content and the menu strip
        // instead of appending.
        row.removeAllViews();
        content = view;
        row.addView(view);
        row.addView(menuLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    View getContentView() {
        return content;
    }

    void setMenu(SwipeMenu menu, final OnMenuClick onMenuClick) {
        // Old buttons are dropped so each call rebuilds the strip from the given menu alone; an
        // empty menu leaves a zero-width strip.
        menuLayout.removeAllViews();
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setText(item.getText());
            button.setTextColor(item.getTextColor());
            button.setBackgroundColor(item.getBackgroundColor());
            button.setGravity(Gravity.CENTER);
            // The index captured here is the button's place in the menu list, reported to
            // onMenuClick on tap.
            final int menuPosition = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMenuClick.onClick(menuPosition);
                }
            });
            // A width of zero or below, including the default, falls back to wrapping the button's
            // text.
            int w = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
            menuLayout.addView(button, new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Jumps back without animation, so a newly set menu always starts hidden.
        closeMenu();
    }

    interface OnMenuClick {
        void onClick(int menuPosition);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit (UNSPECIFIED) there is no view width to copy, so the content keeps
        // its own size.
        if (content != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            if (lp == null) {
                // The content takes exactly the view's width, pushing the menu off screen to the
                // right: at 1080 px with a 300 px menu the row is 1380 px and can scroll 300 px.
                content.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (lp.width != width) {
                // The width is changed in place just before super.onMeasure, so this same measure
                // pass uses it.
                lp.width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isMenuOpen() {
        return getScrollX() > 0;
    }

    public void openMenu() {
        // The menu width equals the largest possible scroll, so this shows the whole menu.
        smoothScrollTo(menuLayout.getWidth(), 0);
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    public void smoothCloseMenu() {
        smoothScrollTo(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // With a 300 px menu, a release at scroll 160 opens it, and one at 150 closes it,
            // since 150 is not above 150.
            if (getScrollX() > menuLayout.getWidth() / 2) {
                openMenu();
            } else {
                smoothCloseMenu();
            }
        }
        return handled;
    }
}
