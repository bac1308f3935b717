/*
 * A full-size RecyclerView2 page with an overlay centred on top of it, used to show either a
 * loading spinner or a load-failure panel with a reload action. setLoadingMode is the single
 * switch for the overlay. It drives setFirstLoading, which controls the spinner and its animation,
 * and setNetWorked, which controls the failure panel. The constructor builds the views first and
 * then calls setLoadingMode(0), so the page starts with only the list visible. Callers attach the
 * list's content through the public field and hook the reload action through
 * setLoadingAgainTouchListener.
 */
package com.elnenor.videologlibs.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.SafeClickListener;

import com.elnenor.videologlibs.utils.AnimUtils;
import com.elnenor.videologlibs.widget.LoadingView;
import com.elnenor.videologlibs.widget.RecyclerView2;

import app.res.ids.DrawableIds;

public class ThemePageView extends RelativeLayout
{
    /**
     * Public so callers can configure the list directly; it is added first, so every overlay added
     * later draws on top of it.
     */
    public RecyclerView2 recyclerView;

    /**
     * Kept as a field so setLoadingAgainTouchListener can attach the reload action to it.
     */
    private TextView reloadText;
    private LoadingView loadingView;
    /**
     * The failure panel (icon, message, reload text); only setNetWorked changes its visibility.
     */
    private LinearLayout contentLayout;

    public ThemePageView(Context context)
    {
        super(context);
        // initViews must run before setLoadingMode, because the mode switch touches loadingView
        // and contentLayout, which are still null until then.
        initViews(context);
        setLoadingMode(0);
    }

    private void initViews(Context context)
    {
        recyclerView = new RecyclerView2(context);
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(recyclerView, params);

        // A wrap-content holder centred over the list; the failure panel and the spinner both live
        // in it, so they share one centre point.
        RelativeLayout layout=new RelativeLayout(context);
        LayoutParams params1=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(layout, params1);

        contentLayout=new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.BLACK);
        LayoutParams params2=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.setLayoutParams(params2);
        layout.addView(contentLayout);
        ImageView noNet=new ImageView(context);
        noNet.setImageResource(DrawableIds.ic_loadfail);
        LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Bottom margins set the vertical spacing between icon, message and reload text, scaled
        // through ScreenUtils.scaleSizeHd like every other size here.
        params3.setMargins(0, 0, 0, ScreenUtils.scaleSizeHd(58));
        params3.gravity=Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(noNet,params3);

        TextView noNetText =new TextView(context);
        noNetText.setText("加载失败，请检查网络设置");
        noNetText.setTextColor(Color.parseColor("#8c8c8c"));
        noNetText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.setMargins(0, 0, 0, ScreenUtils.scaleSizeHd(106));
        params4.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(noNetText, params4);

        reloadText =new TextView(context);
        reloadText.setText("重新加载");
        reloadText.setTextColor(Color.parseColor("#196eff"));
        reloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // contentLayout is centred with its margins included, so this large bottom margin pushes
        // the visible items upward from the true centre.
        params5.setMargins(0, 0, 0, ScreenUtils.scaleSizeHd(238));
        params5.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.addView(reloadText, params5);

        // The spinner is added to the holder after the panel, so it would draw over the panel if
        // both were visible.
        loadingView = new LoadingView(getContext(), ScreenUtils.scaleSizeHd(54), Color.parseColor("#196eff"), ScreenUtils.scaleSizeHd(6));
        LayoutParams params6=new LayoutParams(ScreenUtils.scaleSizeHd(60),ScreenUtils.scaleSizeHd(60));
        params6.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(params6);
        layout.addView(loadingView);
    }

    private void setFirstLoading(boolean isLoading)
    {
        if (isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            // Showing the spinner also restarts its rotation through AnimUtils with a 1000
            // duration.
            AnimUtils.startLoadingAnimation(loadingView, 1000);
        } else {
            // The animation is cleared before hiding, so a gone spinner does not keep animating.
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setNetWorked(boolean networked)
    {
        if (networked) {
            contentLayout.setVisibility(View.GONE);
        } else {
            // The failure case also stops and hides the spinner itself, so it does not depend on
            // setFirstLoading having run first.
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0 不显示任何view，1 加载中,2 加载失败,重试
     */
    public void setLoadingMode(int mode)
    {
        // Mode 1 shows the animating spinner and hides the panel. Mode 2 hides the spinner twice
        // over and shows the panel. Any other value, 0 included, hides both and leaves only the
        // list.
        switch (mode) {
            case 1:
                setFirstLoading(true);
                setNetWorked(true);
                break;
            case 2:
                setFirstLoading(false);
                setNetWorked(false);
                break;
            default:
                setFirstLoading(false);
                setNetWorked(true);
                break;
        }
    }

    /**
     * The reload action goes through a touch listener, not a click listener, which is why the
     * accessibility lint check is suppressed.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setLoadingAgainTouchListener(SafeClickListener listener) {
        reloadText.setOnTouchListener(listener);
    }

}
