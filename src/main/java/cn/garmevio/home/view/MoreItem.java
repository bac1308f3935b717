/*
 * Builds one row of a settings-style list in code: a horizontal strip holding a logo, a bold
 * single-line title and a hidden "new" badge, placed left and vertically centred. The logo and
 * title can come from XML attributes, or be set later through the setters that fill the public
 * logoView and titleView. The row's background turns light grey while pressed.
 */
package cn.garmevio.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.LanguageTextView;
import cn.garmevio.tianutils.ScreenUtils2;

public class MoreItem extends FrameLayout {
    public ImageView logoView;
    public LanguageTextView titleView;
    private ImageView newTipView;

    public MoreItem(@NonNull Context context) {
        this(context, null);
    }

    public MoreItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * initLayout must run before the attributes are read, because setLogoRes and setTitle write
     * into the views it creates.
     */
    public MoreItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initLayout();

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MoreItem);
            // Styleable index 0 holds the logo resource and index 1 the title; a zero id or a
            // missing title leaves that view as it is.
            int logoRes = ta.getResourceId(0, 0);

            if (logoRes != 0) {
                setLogoRes(logoRes);
            }

            CharSequence title = ta.getText(1);
            if (title != null) {
                setTitle(title.toString());
            }
            ta.recycle();
        }
    }

    public void initLayout() {
        // AbsListView parameters let the row be used directly as a list item; they fill the width
        // and wrap the height.
        this.setLayoutParams(new AbsListView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Left padding 32 and right padding 80, both in scaled pixels.
        this.setPadding(ScreenUtils2.scalePx(32), 0, ScreenUtils2.scalePx(80), 0);

        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.HORIZONTAL);
        {
            LayoutParams bodyLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bodyLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
            this.addView(body, bodyLayoutParams);

            {
                logoView = new ImageView(getContext());
                logoView.setScaleType(ImageView.ScaleType.CENTER);
                LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                logoParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                // The gap after the logo mixes two scalers: scalePx(90) less scaleWidthPx(48) less
                // scalePx(42).
                logoParams.rightMargin = ScreenUtils2.scalePx(90) - ScreenUtils2.scaleWidthPx(48) - ScreenUtils2.scalePx(42);
                body.addView(logoView, logoParams);
            }

            {
                titleView = new LanguageTextView(getContext());
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                titleView.setTextColor(0xFF333333);
                // The title is drawn dark grey at 80% opacity.
                titleView.setAlpha(0.8f);
                titleView.setSingleLine();
                titleView.setGravity(Gravity.LEFT);
                TextPaint paint = titleView.getPaint();
                // Bold is faked through the paint, so no bold typeface is needed.
                paint.setFakeBoldText(true);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                titleView.setLayoutParams(titleParams);
                body.addView(titleView);
            }

            {
                newTipView = new ImageView(getContext());
                // The badge starts GONE so it takes no space until setNewTipVisible(true).
                newTipView.setVisibility(GONE);
                newTipView.setImageResource(R.drawable.beauty_new_tip_icon);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                // The badge sits 48 scaled-width pixels after the title.
                params.leftMargin = ScreenUtils2.scaleWidthPx(48);
                newTipView.setLayoutParams(params);
                body.addView(newTipView);
            }
        }
    }

    public void setNewTipVisible(boolean visible) {
        if (visible) {
            newTipView.setVisibility(VISIBLE);
        } else {
            newTipView.setVisibility(GONE);
        }
    }

    public void setLogoRes(int resId) {
        this.logoView.setImageResource(resId);
    }

    /**
     * Pressed feedback is drawn as a plain background colour, transparent when released, which
     * replaces any other background set on the row.
     */
    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        setBackgroundColor(pressed ? 0xFFF5F5F5 : 0x00000000);
    }

    /**
     * The int overload takes a string resource id and the String overload takes literal text.
     */
    public void setTitle(int resId) {
        this.titleView.setText(resId);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
