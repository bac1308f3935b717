/*
 * Base page view that inflates a layout, binds views with ButterKnife and calls subclass hooks in
 * a fixed order. SetData calls the args hook, then window styling, then content inflation, then
 * the page-created and layout-ready hooks, then onPrepare, then onDataLoaded. onPrepare runs only
 * once the page has both data and a window attach. Whichever of SetData and the first attach comes
 * second triggers it. Arguments come from site.params through ArgsUtils, and onClose releases the
 * ButterKnife binding.
 */
package app.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.tianutils.ScreenUtils2;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.HashMap;

public abstract class BasePage2<S extends BaseSite, V extends MvpView, P extends MvpPresenter<V>> extends MvpSiteView<S, V, P> {

    protected Context context;
    protected S site;
    protected Unbinder unbinder;

    private boolean attached;
    private boolean dataReady;

    public BasePage2(Context context, S baseSite) {
        super(context, baseSite);
        this.context = context;
        this.site = baseSite;
    }

    /**
     * The params argument is not used; arguments are always read through getArgs().
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        // Set before loadIfReady so that a page already attached gets onPrepare during this call.
        dataReady = true;
        onPrepareWithArgs(context, getArgs());
        applyWindowStyle(context);
        setContent(context);
        onPageCreated(context);
        onLayoutReady(context);
        loadIfReady();
        // onDataLoaded also runs after each page result, through onPageResult.
        onDataLoaded();
    }

    // 已附加到窗口且已设置数据时才准备页面
    private void loadIfReady() {
        if (attached && dataReady) {
            onPrepare(context);
        }
    }

    /**
     * 准备页面
     */
    public void onPrepare(Context context) {
    }

    public void onPrepareWithArgs(Context context, HashMap<String, Object> paramHashMap) {
    }

    /**
     * @param paramHashMap
     * @param expected:    请求码
     */
    protected void startPageForResult(HashMap<String, Object> paramHashMap, int expected) {
        SiteLauncher.startForResult(getContext(), paramHashMap, expected);
    }

    protected void startPageWithAnimator(HashMap<String, Object> paramHashMap, AnimatorHolder animatorHolder) {
        SiteLauncher.startWithAnimator(getContext(), paramHashMap, animatorHolder);
    }

    protected boolean getBoolArg(String key, boolean defaultValue) {
        return ArgsUtils.getBoolean(getArgs(), key, defaultValue);
    }

    protected int getIntArg(String key, int defaultValue) {
        return ArgsUtils.getInt(getArgs(), key, defaultValue);
    }

    public void onLayoutReady(Context context) {

    }

    /**
     * setContent()之后被调用
     */
    public void onPageCreated(Context context) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // attached is never cleared, so attaching again after a detach does not call onPrepare
        // again.
        if (!attached) {
            attached = true;
            loadIfReady();
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        if (unbinder != null) {
            unbinder.unbind();
            // Set to null so a second onClose does not unbind again.
            unbinder = null;
        }
    }

    /**
     * @param key: key
     * @return key对应的值，找不到则返回null
     */
    protected <V> V getGenericArg(String key) {
        return ArgsUtils.getValue(getArgs(), key);
    }

    /**
     * If site.params is null, every typed getter returns its default.
     */
    protected HashMap<String, Object> getArgs() {
        return site.params;
    }

    protected String getStringArg(String key, String defaultValue) {
        return ArgsUtils.getString(getArgs(), key, defaultValue);
    }

    /**
     * 设置背景颜色、状态栏内边距等
     */
    public void applyWindowStyle(Context context) {
        setBackgroundColor(0xFF0D0D0D);
        // Top padding equals the status bar height only when the status bar is translucent;
        // otherwise it is 0.
        setPadding(0, getStatusBarPadding(), 0, 0);
        if (ScreenUtils2.translucentStatusBar) {
            // getStatusBarHeight returns 0 here, and subclasses override it to pass a real height.
            ScreenUtils2.applyStatusBar(getContext(), getStatusBarHeight());
        }
    }

    /**
     * 布局layoutId资源id
     */
    protected abstract int getLayoutId();

    protected boolean getBoolArgOrFalse(String key) {
        return getBoolArg(key, false);
    }

    protected void openPage() {
        // Opens a page with no arguments and no animator.
        startPageWithAnimator(null, null);
    }

    protected void openPageWithArgs(HashMap<String, Object> paramHashMap) {
        startPageWithAnimator(paramHashMap, null);
    }

    public void setContent(Context context) {
        int layoutId = getLayoutId();
        // A layout id of 0 or -1 means there is no layout: nothing is inflated and unbinder stays
        // null.
        if (layoutId == 0 || layoutId == -1) return;
        // Inflated with attachToRoot false, then added with match_parent params that replace the
        // layout's own root params.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false);
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        );
        // Binds after addView so ButterKnife finds views inside the inflated hierarchy.
        unbinder = ButterKnife.bind(this, this);
    }

    protected int getIntArgOrZero(String key) {
        return getIntArg(key, 0);
    }

    protected String getStringArgOrEmpty(String key) {
        return getStringArg(key, "");
    }

    public void onDataLoaded() {
    }

    @Override
    public void onPageResult(int resultCode, HashMap<String, Object> data) {
        super.onPageResult(resultCode, data);
        onDataLoaded();
    }

    protected int getStatusBarHeight() {
        return 0;
    }

    protected int getStatusBarPadding() {
        if (ScreenUtils2.translucentStatusBar) {
            return ScreenUtils2.statusBarHeight;
        }
        return 0;
    }
}
