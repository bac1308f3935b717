/*
 * View action that reports a failed template load, with no data or path, flagged with the
 * subscriber's primary value.
 */
package cn.garmevio.video.film;

import androidx.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

class FilmErrorAction implements MvpBasePresenter.ViewAction<FilmView>
{
	final FilmTemplateSubscriber subscriber;
	
	FilmErrorAction(FilmTemplateSubscriber subscriber)
	{
		this.subscriber = subscriber;
	}
	
	@Override
	public void run(@NonNull FilmView view)
	{
		view.showResult(false, null, null, subscriber.primary);
	}
}
