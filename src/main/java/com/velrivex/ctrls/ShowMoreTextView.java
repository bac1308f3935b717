/*
 * A text view with a toggle button that switches the text between three lines and up to 1000
 * lines. setSpreadStatus does the switch and stores the state, and the button's click handler
 * reads that state to choose the next one and call SpreadListener.onExpand or onCollapse. The
 * setText, setTextColor and setTextSize overloads pass straight to the inner content TextView.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.res2.LayoutRes;
import app.res2.ViewIds;

public class ShowMoreTextView extends LinearLayout {
    private TextView contentView;
    private TextView spreadButton;
    /**
     * Starts at NOT_NECESSARY; after the first setSpreadStatus call it is only ever COLLAPSE or
     * EXPAND, as no code sets it back to 0.
     */
    private int spreadStatus = 0;
    private static final int NOT_NECESSARY = 0;
    private static final int COLLAPSE = 1;
    private static final int EXPAND = 2;

    private SpreadListener spreadListener;

    public ShowMoreTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowMoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent and added with MATCH_PARENT params, so the file root's layout
        // params are not used.
        View layout = inflater.inflate(LayoutRes.view_show_more, null);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(layout, llParams);
        contentView = (TextView) layout.findViewById(ViewIds.show_more_view_content);
        spreadButton = (TextView) layout.findViewById(ViewIds.show_more_view_hide_show_btn);
        // The button is wired at construction; calling the public setupSpreadButton again just
        // replaces the listener with an identical one.
        setupSpreadButton();
    }

    public void setupSpreadButton() {
        spreadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // NOT_NECESSARY and COLLAPSE both lead to expanding and onExpand, while EXPAND
                // leads to collapsing and onCollapse. Example: a new view with status 0 shows up
                // to 1000 lines on the first click and 3 lines on the second.
                if (spreadStatus == NOT_NECESSARY) {
                    setSpreadStatus(true);

                    if (null == spreadListener) {
                        return;
                    }
                    spreadListener.onExpand();
                } else if (spreadStatus == EXPAND) {
                    setSpreadStatus(false);

                    if (null != spreadListener) {
                        spreadListener.onCollapse();
                    }
                } else if (spreadStatus == COLLAPSE) {
                    setSpreadStatus(true);
                    if (null == spreadListener) {
                        return;
                    }
                    spreadListener.onExpand();
                }
            }
        });
    }

    public TextView getTextView() {
        return contentView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnContentClickListener(OnClickListener onClickListener) {
        contentView.setOnClickListener(onClickListener);
    }

    public interface SpreadListener {

        void onExpand();

        void onCollapse();
    }

    public void setOnSpreadClickListener(SpreadListener listener) {
        this.spreadListener = listener;
    }

    public void setSpreadBtnText(String text) {
        spreadButton.setText(text);
    }

    public void setSpreadBtnTextColor(int color) {
        spreadButton.setTextColor(color);
    }

    /**
     * true makes the button read collapse, allows up to 1000 lines and sets status EXPAND; false
     * makes it read expand, allows 3 lines and sets COLLAPSE. Calling this from code does not
     * notify the SpreadListener.
     */
    public void setSpreadStatus(boolean spreaded) {
        if (spreaded) {
            spreadButton.setText("收起");
            contentView.setMaxLines(1000);
            spreadStatus = EXPAND;
        } else {
            spreadButton.setText("展开");
            contentView.setMaxLines(3);
            spreadStatus = COLLAPSE;
        }
    }

    public void setText(SpannableString s) {
        contentView.setText(s);
        s.toString();
    }

    public void setText(CharSequence text) {
        contentView.setText(text);
        text.toString();
    }

    public void setText(String spreadString) {
        contentView.setText(spreadString);
    }

    public void setTextColor(int mTextColor) {
        contentView.setTextColor(mTextColor);
    }

    public void setTextColor(ColorStateList mTextColor) {
        contentView.setTextColor(mTextColor);
    }

    public void setTextSize(float mTextSize) {
        // TextView.setTextSize(float) takes scaled pixels.
        contentView.setTextSize(mTextSize);
    }
}
