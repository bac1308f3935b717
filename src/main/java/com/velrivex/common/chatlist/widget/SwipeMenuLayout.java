/*
 * Builds one list row from the adapter's view and a horizontal strip of menu buttons, and opens or
 * closes that strip by scrolling the row sideways. The content fills the row's width and the strip
 * sits just past its right edge, so a scroll of x pixels shows x pixels of menu. SwipeMenuListView
 * calls swipeTo while a finger drags and settle when it lifts. A button tap goes to the list's
 * onMenuItemClick with the position last set by setPosition, so recycled rows report their current
 * item.
 */
package com.velrivex.common.chatlist.widget;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuListView: the adapter's row, with its menu's buttons laid out past its
 * right edge; swiping the row left scrolls them into view.
 */
public class SwipeMenuLayout extends ViewGroup {

    private View mContentView;
    private final LinearLayout mMenuView;
    private final SwipeMenu mMenu;
    /**
     * The adapter sets this on every getView, and the click handler reads it at click time rather
     * than capturing it when the button is built.
     */
    private int mPosition;

    public SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            button.setTextColor(item.getTitleColor());
            button.setBackground(item.getBackground());
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a listener that returns false leaves the menu to close
                    if (!listView.onMenuItemClick(SwipeMenuLayout.this, mPosition, mMenu, index)) {
                        closeMenu();
                    }
                }
            });
            // Each button takes its item's width in pixels and the full height of the menu strip.
            mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
        }
        addView(mContentView);
        addView(mMenuView);
    }

    public View getContentView() {
        return mContentView;
    }

    public LinearLayout getMenuView() {
        return mMenuView;
    }

    public void setContentView(View contentView) {
        if (contentView != mContentView) {
            removeView(mContentView);
            mContentView = contentView;
            // Index 0 keeps the content ahead of the menu strip among the children, as the
            // constructor added them.
            addView(mContentView, 0);
        }
    }

    public int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    /**
     * Sum of the item widths: items of 120 and 80 px give 200. An empty menu gives 0, so the row
     * cannot scroll open.
     */
    private int getMenuWidth() {
        int width = 0;
        for (SwipeMenuItem item : mMenu.getMenuItems()) {
            width += item.getWidth();
        }
        return width;
    }

    /** Shows x pixels of the menu (0: closed). */
    void swipeTo(int x) {
        // Clamps to 0..menu width: with a 200 px menu, 250 scrolls to 200 and -30 scrolls to 0.
        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
    }

    /** After a swipe: open when more than half the menu shows, else closed. */
    void settle() {
        // With a 200 px menu, a scroll of 101 opens (202 > 200), and exactly 100 closes (200 is
        // not > 200).
        if (getScrollX() * 2 > getMenuWidth()) {
            openMenu();
        } else {
            closeMenu();
        }
    }

    public boolean isOpen() {
        // The width check keeps a row with an empty menu from counting as open while its scroll is
        // 0.
        return getMenuWidth() > 0 && getScrollX() == getMenuWidth();
    }

    public void openMenu() {
        scrollTo(getMenuWidth(), 0);
    }

    public void closeMenu() {
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
        // The row takes the width it is given, or the content's own width when the parent leaves
        // it unspecified. Its height is always the content's height.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mContentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = mContentView.getMeasuredHeight();
        // The strip is measured to exactly the total item width and the content's height, so the
        // buttons match the row's height.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        mContentView.layout(0, 0, width, mContentView.getMeasuredHeight());
        // The strip starts at the row's right edge, outside the visible area until the row
        // scrolls.
        mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), mMenuView.getMeasuredHeight());
    }
}
