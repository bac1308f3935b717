/*
 * Connects Mosby's ViewGroup MVP delegate to a KeyHandlingPage. Window attach and detach, and
 * saving and restoring instance state, go to a delegate created on first use. The delegate calls
 * back through the ViewGroupDelegateCallback methods to get the view, read or set the presenter,
 * and reach the parent's own state methods. The MVP view is this page cast to V, so a concrete
 * page has to implement V.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.hannesdorfmann.mosby3.mvp.delegate.ViewGroupDelegateCallback;
import com.hannesdorfmann.mosby3.mvp.delegate.ViewGroupMvpDelegate;
import com.hannesdorfmann.mosby3.mvp.delegate.ViewGroupMvpDelegateImpl;

abstract class MvpSiteView<S extends BaseSite, V extends MvpView, P extends MvpPresenter<V>> extends KeyHandlingPage implements ViewGroupDelegateCallback<V, P> {

    protected ViewGroupMvpDelegate<V, P> mvpDelegate;
    protected P presenter;

    public MvpSiteView(Context context, S baseSite) {
        super(context, baseSite);
    }

    @NonNull
    protected ViewGroupMvpDelegate<V, P> getMvpDelegate() {
        // Created on first use, because any of the attach, detach or state callbacks can be the
        // first to need it.
        if (mvpDelegate == null) {
            mvpDelegate = new ViewGroupMvpDelegateImpl<>(this, this, true);
        }
        return mvpDelegate;
    }

    @Override
    public V getMvpView() {
        // The cast is unchecked. A page that does not implement V fails with ClassCastException
        // where the result is used as V.
        return (V) this;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getMvpDelegate().onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getMvpDelegate().onDetachedFromWindow();
    }


    @Override
    @SuppressLint("MissingSuperCall")
    protected Parcelable onSaveInstanceState() {
        // The delegate builds the saved state; View's own saving is reached only through
        // superOnSaveInstanceState.
        return getMvpDelegate().onSaveInstanceState();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onRestoreInstanceState(Parcelable state) {
        getMvpDelegate().onRestoreInstanceState(state);
    }

    // 供委托调用父类的状态恢复
    @Override
    public final void superOnRestoreInstanceState(Parcelable state) {
        // final so subclasses cannot change how the delegate reaches the parent's restore.
        super.onRestoreInstanceState(state);
    }

    // 供委托调用父类的状态保存
    @Override
    public final Parcelable superOnSaveInstanceState() {
        return super.onSaveInstanceState();
    }
}
