/*
 * Button-list item that shows a text label and a hidden icon at its top right, and switches text
 * colour and backgrounds between a normal and a selected look. Callers set the public fields, then
 * call initViews, which reads them to build the views. onSelected and onUnselected read the fields
 * again on each call, and setHighlighted shows the icon only while highlighted. Backgrounds may be
 * resource ids or image file paths, which applyBackground resolves.
 */
package cn.garmevio.beautify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils2;

public class ListItemView extends MySimpleBtnList.Item {
    public Object icon;
    public int iconResId;
    public String text;
    public String label;
    public int textColorNormal;
    public int textColorSelected;
    public int textSize;
    public Object backgroundNormal;
    public Object backgroundSelected;
    public int backgroundResNormal;
    public int backgroundResSelected;
    public int backgroundColorNormal;
    public int backgroundColorSelected;
    public int paddingLeft;
    public int paddingRight;
    public int minWidth;
    public int minHeight;
    protected TextView titleView;

    public ListItemView(Context context) {
        super(context);
    }

    /**
     * Reads the fields once, so later changes to them reach only the selection callbacks. Minimum
     * sizes and padding are in pixels, textSize is in dip.
     */
    public void initViews() {
        setMinimumWidth(minWidth);
        setMinimumHeight(minHeight);
        setPadding(paddingLeft, 0, paddingRight, 0);

        // Zero means no colour, so fully transparent black cannot be chosen. A set normal colour
        // is applied at creation.
        if (backgroundColorNormal != 0) {
            setBackgroundColor(backgroundColorNormal);
        }

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        titleView.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        params.topMargin = params.rightMargin = ScreenUtils2.toPixel(8);
        titleView.setLayoutParams(params);
        addView(titleView);

        // The icon is added after the title and shares its top-right corner; it stays GONE until
        // setHighlighted(true).
        iconView.setImageResource(iconResId);
        iconView.setPadding(0, 0, 0, ScreenUtils2.toPixel(20));
        iconView.setVisibility(View.GONE);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.TOP;
        iconView.setLayoutParams(params);
        addView(iconView);
    }

    @Override
    public void onSelected(int timeout) {
        super.onSelected(timeout);
        // The title is null if initViews has not run yet.
        if (titleView != null) {
            titleView.setTextColor(textColorSelected);
        }
        // The int resource id is boxed to an Integer, so 0 clears the title's background.
        applyBackground(titleView, backgroundResSelected);

        // A non-zero selected colour takes precedence over the backgroundSelected object.
        if (backgroundColorSelected != 0) {
            setBackgroundColor(backgroundColorSelected);
        } else {
            applyBackground(this, backgroundSelected);
        }
    }

    /**
     * Integer values are taken as resource ids and String values as file paths decoded with
     * BitmapFactory; any other type, or a null view or background, leaves the view unchanged.
     */
    protected void applyBackground(View view, Object background) {
        if (view != null && background != null) {
            if (background instanceof Integer) {
                view.setBackgroundResource((int) background);
            } else if (background instanceof String) {
                Bitmap bmp =  BitmapFactory.decodeFile((String) background);
                BitmapDrawable bd = new BitmapDrawable(bmp);
                view.setBackgroundDrawable(bd);
            }
        }
    }

    @Override
    public void setHighlighted(boolean b) {
        super.setHighlighted(b);
        if (b) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnselected(int timeout) {
        super.onUnselected(timeout);
        if (titleView != null) {
            titleView.setTextColor(textColorNormal);
        }
        applyBackground(titleView, backgroundResNormal);

        if (backgroundColorNormal != 0) {
            setBackgroundColor(backgroundColorNormal);
        } else {
            applyBackground(this, backgroundNormal);
        }
    }
}
