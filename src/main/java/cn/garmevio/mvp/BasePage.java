/*
 * Plain, non-MVP counterpart of the same page lifecycle. SetData resolves a context, then runs the
 * argument, style, content, prepare, post-layout and ready hooks in order, followed by onRefresh,
 * all in one call. Content is inflated only when a subclass overrides getLayoutId, which otherwise
 * returns -1, and the ButterKnife binding it creates is released in onClose. Status bar padding
 * and color apply only when the screen is immersive.
 */
package cn.garmevio.mvp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ScreenUtils;

import java.util.HashMap;

public abstract class BasePage<S extends BaseSite> extends IPage
{
    protected S site;
    protected Context context;
    protected Unbinder unbinder;

    @Override
    public void SetData(HashMap<String, Object> params)
    {
        // The constructor stores no context, so it is taken from the view on the first SetData and
        // reused afterwards.
        if(context == null)
        {
            context = getContext();
        }
        // Unlike getArgs(), which reads site.params, the hooks here get the params passed to
        // SetData.
        onArgsReceived(context, params);
        applyStyle(context);
        setContent(context);
        onPrepare(context);
        onPostLayout(context);
        onReady(context);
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
        setPadding(0, getStatusBarPadding(), 0, 0);
        // setStatusBarColor skips the call outside immersive mode, so overriding getStatusBarColor
        // has no effect there.
        setStatusBarColor(getStatusBarColor());
    }
    public void setContent(Context context)
    {
        // Only -1 skips inflation, and -1 is what the default getLayoutId returns.
        if(getLayoutId() == -1){
            return;
        }
        addView(LayoutInflater.from(context).inflate(getLayoutId(), this, false), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        unbinder = ButterKnife.bind(this, this);
    }

    protected int getLayoutId()
    {
        return -1;
    }

    public void onRefresh(){}

    protected int getStatusBarPadding()
    {
        return ScreenUtils.isImmersive ? ScreenUtils.statusBarHeight : 0;
    }

    protected HashMap<String, Object> getArgs(){
        return site.params;
    }
    protected int getStatusBarColor(){
        return 0x33000000;
    }
    protected void setStatusBarColor(int color)
    {
        if(ScreenUtils.isImmersive)
        {
            ScreenUtils.setStatusBarColor(getContext(), color);
        }
    }

    protected BasePage(Context context)
    {
        super(context, null);
    }
}
