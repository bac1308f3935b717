/*
 * Observer for a single filled template. Null data or an error reports failure for the position;
 * otherwise the template goes to startFilm in the slot that was requested.
 */
package cn.garmevio.video.guide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class TemplateSubscriber implements Observer<TemplateData>
{
	final FilmTemplatePresenter presenter;
	final int position;
	final Context context;
	/**
	 * Holds the primary template id passed by loadTemplates; only whether it is null is read.
	 */
	final String primaryPath;
	final String secondaryPath;

	TemplateSubscriber(FilmTemplatePresenter presenter, int position, Context context, String primaryPath, String secondaryPath)
	{
		this.presenter = presenter;
		this.position = position;
		this.context = context;
		this.primaryPath = primaryPath;
		this.secondaryPath = secondaryPath;
	}

	@Override
	public void onComplete()
	{

	}

	@Override
	public void onError(final Throwable e)
	{
		presenter.runOnView(new ViewAction<FilmView>()
		{
			@Override
			public void run(@NonNull FilmView view)
			{
				view.showResult(false, null, null, position);
			}
		});
	}

	@Override
	public void onNext(final TemplateData data)
	{
		presenter.runOnView(new ViewAction<FilmView>()
		{
			@Override
			public void run(@NonNull FilmView view)
			{
				// A null template counts as a failure, the same as onError.
				if (data == null)
				{
					view.showResult(false, null, null, position);
				} else
				{
					// the loaded template goes into the slot whose path was requested
					presenter.startFilm(context, primaryPath == null? null : data,
							secondaryPath == null ? null : data, position);
				}
			}
		});
	}

	@Override
	public void onSubscribe(Disposable d)
	{
		// Shares the presenter's disposable slot with PairSubscriber, so release disposes
		// whichever load is current.
		presenter.disposable = d;
	}
}
