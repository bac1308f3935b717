/*
 * A title-less Dialog on a white rounded window background that hosts one content view inside a
 * vertical LinearLayout. The layout is built in the constructor, and onCreate installs it as the
 * content view, so addContent works on that same layout before or after the dialog is created.
 * Only the first addContent call takes effect. Protected helpers build fully or partly rounded
 * fills and pressed/normal state backgrounds for subclasses. All of them use cornerRadius.
 */
package cn.garmevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class RoundDialog extends Dialog {
    private RoundDialog self = this;
    private Context context;
    /**
     * Set by the first successful addContent and never cleared, which blocks later additions.
     */
    private boolean contentAdded;

    private LinearLayout container;
    /**
     * Corner radius in pixels, shared by every rounded drawable built here.
     */
    private int cornerRadius = 15;
    protected DialogInterface.OnClickListener clickListener;

    public RoundDialog(Context context) {
        super(context);
        this.context = context;

        initLayout();
    }

    private void initLayout() {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * 创建全圆角背景
     *
     * @param color 背景颜色
     * @return 圆角背景shape
     */
    protected final ShapeDrawable roundedDrawable(int color) {
        return createRoundedDrawable(true, true, true, true, color);
    }

    /**
     * 创建指定圆角背景
     *
     * @param lt    左上是否圆角
     * @param rt    右上是否圆角
     * @param rb    右下是否圆角
     * @param lb    左下是否圆角
     * @param color 背景颜色
     * @return 圆角背景shape
     */
    protected final ShapeDrawable createRoundedDrawable(boolean lt, boolean rt, boolean rb, boolean lb, int color) {
        // The array holds an x/y radius pair per corner, clockwise from top-left. Corners whose
        // flag is false keep 0 and stay square.
        float[] radius = new float[8];
        if (lt) radius[0] = radius[1] = cornerRadius;
        if (rt) radius[2] = radius[3] = cornerRadius;
        if (rb) radius[4] = radius[5] = cornerRadius;
        if (lb) radius[6] = radius[7] = cornerRadius;
        // With no inset and no inner radii, the result is a solid rounded rectangle.
        RoundRectShape rr = new RoundRectShape(radius, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        return drawable;
    }

    /**
     * 创建无圆角按钮背景
     *
     * @param normalColor  正常时颜色
     * @param pressedColor 点击时颜色
     * @return 按钮背景
     */
    protected final StateListDrawable createButtonBackground(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry. A pressed, enabled button matches both
        // entries, so the pressed entry must come first or the pressed color would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(normalColor));
        return drawable;
    }

    /**
     * 创建指定角圆角按钮背景
     *
     * @param lt           左上是否圆角
     * @param rt           右上是否圆角
     * @param rb           右下是否圆角
     * @param lb           左下是否圆角
     * @param normalColor  正常颜色
     * @param pressedColor 点击颜色
     * @return 按钮背景
     */
    protected final StateListDrawable createCornerButtonBackground(boolean lt, boolean rt, boolean rb, boolean lb, int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        // Same order rule as createButtonBackground, but each state uses a shape rounded only on
        // the chosen corners.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRoundedDrawable(lt, rt, rb, lb, pressedColor));
        drawable.addState(new int[]{android.R.attr.state_enabled}, createRoundedDrawable(lt, rt, rb, lb, normalColor));
        return drawable;
    }

    /**
     * 设置点击监听器
     *
     * @param clickListener 点击事件监听器
     */
    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 添加视图，只能添加一个视图
     *
     * @param view 将被添加的视图，不可为空
     * @param lp   布局参数
     */
    public final void addContent(View view, LinearLayout.LayoutParams lp) {
        if (!contentAdded && null != container) {
            container.addView(view, lp);
            // The content layout gets a transparent rounded background, leaving the window's white
            // rounded background to show.
            container.setBackgroundDrawable(roundedDrawable(Color.TRANSPARENT));
            contentAdded = true;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(roundedDrawable(Color.WHITE));
        setContentView(container);
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }
}
