package cn.garmevio.mvp;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

/**
 * A page that is the view of its presenter: the presenter is made (createPresenter) and attached
 * when the page is first attached to the window, and detached and destroyed when the page closes.
 */
public abstract class MvpPageBase<S extends BaseSite, V extends MvpView, P extends MvpPresenter<V>> extends IPage implements MvpView
{
	protected P presenter;

	public MvpPageBase(Context context, S site)
	{
		super(context, site);
	}

	public abstract P createPresenter();

	public P getPresenter()
	{
		if(presenter == null)
		{
			presenter = createPresenter();
		}
		return presenter;
	}

	public void setPresenter(P presenter)
	{
		this.presenter = presenter;
	}

	@SuppressWarnings("unchecked")
	public V getMvpView()
	{
		return (V)this;
	}

	private boolean viewAttached;

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(!viewAttached)
		{
			P p = getPresenter();
			if(p != null)
			{
				p.attachView(getMvpView());
				viewAttached = true;
			}
		}
	}

	@Override
	public void onClose()
	{
		super.onClose();
		if(presenter != null)
		{
			if(viewAttached)
			{
				presenter.detachView();
				viewAttached = false;
			}
			presenter.destroy();
		}
	}
}
