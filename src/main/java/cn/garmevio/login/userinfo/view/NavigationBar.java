/*
 * Builds a top bar in code: a light-gray strip padded below the status bar, holding a back icon on
 * the left, a centered title and a one-pixel divider along the bottom. buildBar must run before
 * the getters, which return null until then. Calling it again adds another bar to the parent and
 * replaces the stored views.
 */
package cn.garmevio.login.userinfo.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.tianutils.ScreenUtils2;

public class NavigationBar {
    private FrameLayout barLayout;
    private ImageView backButton;
    private LanguageTextView titleView;

    public NavigationBar() {
    }

    public int buildBar(Context context, FrameLayout parent, int titleId, View.OnClickListener onClickListener) {
        // The height covers the status bar plus the scaled content height. For example, if
        // scaleSize(80) gives 120 and the status bar is 60, the bar is 180 pixels tall, of which
        // 120 hold the controls.
        int barHeight = ScreenUtils2.scaleSize(80) + ScreenUtils2.statusBarHeight;
        barLayout = new FrameLayout(context);
        barLayout.setBackgroundColor(0xfffafafa);
        LayoutParams barLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
        // The top padding keeps the children out of the status bar area, so the title's CENTER
        // gravity centers it within the lower part only.
        barLayout.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
        barLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        parent.addView(barLayout, barLayoutParams);

        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.app_navigation_bar_back_btn);
        LayoutParams backParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        barLayout.addView(backButton, backParam);
        backButton.setOnClickListener(onClickListener);

        LayoutParams titleParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParam.gravity = Gravity.CENTER;
        titleView = new LanguageTextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextRes(titleId);
        // The title shares the back button's listener, so taps on either go to the same handler.
        // The handler can tell them apart by comparing the view with getBackButton or
        // getTitleView.
        titleView.setOnClickListener(onClickListener);
        barLayout.addView(titleView, titleParam);

        View line = new View(context);
        line.setBackgroundColor(0xffe5e5e5);
        // A height of 1 is in pixels, not dip, so the divider stays one physical pixel thick on
        // any screen.
        FrameLayout.LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                1);
        lineParams.gravity = Gravity.BOTTOM;
        barLayout.addView(line, lineParams);
        // Returned so the caller can place its content below the bar.
        return barHeight;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public LanguageTextView getTitleView() {
        return titleView;
    }

    public FrameLayout getBarLayout() {
        return barLayout;
    }
}
