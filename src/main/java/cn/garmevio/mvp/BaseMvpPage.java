/*
 * Builds a Mosby MVP page on top of the site-based page framework. SetData runs a fixed chain of
 * hooks: argument handling, styling, layout inflation with ButterKnife binding, preparation and
 * post-layout, then onRefresh. onReady waits until the page is both attached to a window and has
 * received data, so whichever of the two comes second triggers it. Subclasses supply a layout id
 * and override the empty hooks, read arguments from the site's params through typed getters, and
 * open other pages through PageNavigator. The ButterKnife binding made in setContent is released
 * in onClose.
 */
package cn.garmevio.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.tianutils.ScreenUtils;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.HashMap;

/**
 *  Description : 对应BasePage, 基于MVP
 */
public abstract class BaseMvpPage<S extends BaseSite, V extends MvpView, P extends MvpPresenter<V>> extends MvpPageBase<S, V, P>
{
    protected S site;
    protected Context context;
    protected Unbinder unbinder;

    public BaseMvpPage(Context context, S site)
    {
        super(context, site);
        this.context = context;
        this.site = site;
    }

    /**
     * Set by the first attach and never cleared, so later re-attaches do not trigger onReady
     * again.
     */
    private boolean attached;
    /**
     * Set by every SetData call and never cleared, so a second SetData while attached runs onReady
     * again.
     */
    private boolean dataSet;

    // onReady 只在页面已附加到窗口且已收到数据后调用
    private void maybeStart()
    {
        if(attached && dataSet)
        {
            this.onReady(context);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if(!attached)
        {
            attached = true;
            maybeStart();
        }
    }

    @Override
    public void SetData(HashMap<String, Object> params)
    {
        // The hooks read arguments from site.params through getArgs(), not from the params passed
        // in. The flag is set first so that maybeStart at the end fires when the page is already
        // attached.
        dataSet = true;
        onArgsReceived(context, getArgs());
        applyStyle(context);
        setContent(context);
        onPrepare(context);
        onPostLayout(context);
        maybeStart();
        onRefresh();
    }

    @Override
    public void onClose()
    {
        super.onClose();
        if(unbinder != null)
        {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onPageResult(int resultCode, HashMap<String, Object> params)
    {
        super.onPageResult(resultCode, params);
        // Any page result re-runs onRefresh after the framework has handled it.
        onRefresh();
    }

    public void onReady(Context context){
    }

    public void onArgsReceived(Context context, HashMap<String, Object> args)
    {

    }

    public void onPostLayout(Context context)
    {
    }

    public void onPrepare(Context context){

    }
    public void applyStyle(Context context){
        setBackgroundColor(0xFF0D0D0D);
        // The top padding is the status bar height in immersive mode and 0 otherwise, so content
        // starts below a status bar that is drawn over.
        setPadding(0, getStatusBarHeight(), 0, 0);
        if(ScreenUtils.isImmersive){
            ScreenUtils.setStatusBarColor(getContext(), getStatusBarColor());
        }
    }
    public void setContent(Context context)
    {
        int layoutId = getLayoutId();
        // Zero and -1 both mean no layout: nothing is inflated and unbinder stays null, so onClose
        // has nothing to unbind.
        if(layoutId == -1 || layoutId == 0){
            return;
        }

        addView(LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Binding must follow addView so that ButterKnife can find the inflated views.
        unbinder = ButterKnife.bind(this, this);
    }

    //  获取布局id
    protected abstract int getLayoutId();

    public void onRefresh(){}

    protected <V> V getArg(String key)
    {
        return MvpUtils.getValue(getArgs(), key);
    }
    protected void startPage(HashMap<String, Object> args)
    {
        startPageWithAnimator(args, null);
    }

    protected void startPageDefault()
    {
        // Opens a page with neither arguments nor an animator.
        startPageWithAnimator(null, null);
    }

    protected void startPageWithAnimator(HashMap<String, Object> args, AnimatorHolder animator)
    {
        PageNavigator.openPage(getContext(), args, animator);
    }

    protected void startPageForResult(HashMap<String, Object> args, int code)
    {
        PageNavigator.openPage(getContext(), args, code);
    }
    /**
     * These shortcuts pass the defaults "", false and 0 to the MvpUtils lookups.
     */
    protected String getStringArg(String key){
        return getArgString(key, "");
    }
    protected String getArgString(String key, String defaultVal){
        return MvpUtils.getString(getArgs(), key, defaultVal);
    }
    protected boolean getFlagArg(String key){
        return getArgBoolean(key, false);
    }
    protected boolean getArgBoolean(String key, boolean defaultVal){
        return MvpUtils.getBoolean(getArgs(), key, defaultVal);
    }
    protected int getIntArg(String key){
        return getArgInt(key, 0);
    }
    protected int getArgInt(String key, int defaultVal){
        return MvpUtils.getInt(getArgs(), key, defaultVal);
    }
    protected HashMap<String, Object> getArgs(){
        return site.params;
    }
    protected int getStatusBarHeight()
    {
        return ScreenUtils.isImmersive ? ScreenUtils.statusBarHeight : 0;
    }
    protected int getStatusBarColor(){
        return 0;
    }

}
