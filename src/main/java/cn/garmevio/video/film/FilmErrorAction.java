package cn.garmevio.video.film;

import androidx.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.a;

/**
 * Reports a failed template load with no data or path, keeping the primary flag.
 */
class FilmErrorAction implements a.a_2<FilmView>
{
	final FilmTemplateSubscriber subscriber;
	
	FilmErrorAction(FilmTemplateSubscriber subscriber)
	{
		this.subscriber = subscriber;
	}
	
	@Override
	public void a(@NonNull FilmView view)
	{
		view.showResult(false, null, null, subscriber.primary);
	}
}
