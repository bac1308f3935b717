/*
 * Builds a white 48dp title bar in code and pins it to the top of a FrameLayout page. The bar
 * holds a square back button at the start, a centred title and an initially empty grey text at the
 * end. build must run before the getters, which return null until then. The returned bar height
 * lets the caller place its content below the bar.
 */
package cn.garmevio.login.userinfo.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.LanguageTextView;

/**
 * Builds the title bar of the account pages at the top of a page: a back button (left), the title
 * (centre) and a text at the right (empty until set). build returns the bar's height, the offset of
 * the page's content.
 */
public class AccountViewBuilder {
    protected FrameLayout topBar;
    protected ImageView backButton;
    protected LanguageTextView titleView;
    protected TextView textView;

    public int build(Context context, FrameLayout parent, int titleRes, View.OnClickListener listener) {
        float d = context.getResources().getDisplayMetrics().density;
        // The bar height in pixels, truncated by the cast: at density 2.625 it is 126, at density
        // 3 it is 144.
        int height = (int) (48 * d);
        topBar = new FrameLayout(context);
        topBar.setBackgroundColor(0xffffffff);
        backButton = new ImageView(context);
        backButton.setId(R.id.account_bar_back);
        backButton.setImageResource(R.drawable.framework_back_btn);
        // The listener goes only on the back button; the title and the right text get no click
        // handler here.
        backButton.setOnClickListener(listener);
        // Width and height both equal the bar height, so the back button is a square as tall as
        // the bar.
        topBar.addView(backButton, new FrameLayout.LayoutParams(height, height, Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new LanguageTextView(context);
        titleView.setId(R.id.account_bar_title);
        titleView.setText(titleRes);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setTextColor(0xff333333);
        topBar.addView(titleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setId(R.id.account_bar_text);
        textView.setTextColor(0xff999999);
        FrameLayout.LayoutParams tp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        // Keeps the right text 16dp from the edge, for example 48px at density 3.
        tp.rightMargin = (int) (16 * d);
        topBar.addView(textView, tp);
        // Full width, fixed height, at the top of the parent. The page's content is not moved
        // here; only the height is returned for that.
        parent.addView(topBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        return height;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public FrameLayout getTopBar() {
        return topBar;
    }

    public LanguageTextView getTitleView() {
        return titleView;
    }

    public TextView getTextView() {
        return textView;
    }
}
