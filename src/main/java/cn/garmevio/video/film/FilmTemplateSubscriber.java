/*
 * Receives the filled template from loadTemplates and passes it on to encoding through
 * FilmNextAction. On error it clears loading and shows a failure through FilmErrorAction.
 */
package cn.garmevio.video.film;

import android.content.Context;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class FilmTemplateSubscriber implements Observer<TemplateData>
{
	final FilmPresenter presenter;
	final Context context;
	final boolean primary;
	
	FilmTemplateSubscriber(FilmPresenter presenter, Context context, boolean primary)
	{
		this.presenter = presenter;
		this.context = context;
		this.primary = primary;
	}
	
	@Override
	public void onSubscribe(Disposable d)
	{
	
	}
	
	@Override
	public void onNext(TemplateData value)
	{
		presenter.runOnView(new FilmNextAction(this, value));
	}
	
	@Override
	public void onError(Throwable e)
	{
		// Cleared here rather than in the action, since runOnView skips the action when no view is
		// attached.
		presenter.loading = false;
		presenter.runOnView(new FilmErrorAction(this));
	}
	
	@Override
	public void onComplete()
	{
	
	}
}
