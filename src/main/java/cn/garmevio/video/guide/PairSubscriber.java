/*
 * Observer for the zipped pair of filled templates, delivered on the main thread. The pair goes to
 * startFilm, and an error reports a failed result for the position.
 */
package cn.garmevio.video.guide;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter.ViewAction;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class PairSubscriber implements Observer<Pair<TemplateData, TemplateData>>
{
	final FilmTemplatePresenter presenter;
	final Context context;
	final int position;

	PairSubscriber(FilmTemplatePresenter presenter, Context context, int position)
	{
		this.presenter = presenter;
		this.context = context;
		this.position = position;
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
	public void onNext(final Pair<TemplateData, TemplateData> pair)
	{
		presenter.runOnView(new ViewAction<FilmView>()
		{
			@Override
			public void run(@NonNull FilmView view)
			{
				// Runs only if a view is attached when the pair arrives; otherwise the download
				// never starts.
				presenter.startFilm(context, pair.first, pair.second, position);
			}
		});
	}

	@Override
	public void onSubscribe(Disposable d)
	{
		// Stored on the presenter so release can dispose this subscription.
		presenter.disposable = d;
	}
}
