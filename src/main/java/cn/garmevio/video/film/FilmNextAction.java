/*
 * View action that starts encoding the filled template through the presenter, so a download begins
 * only while a view is attached. The subscriber supplies the context and the primary flag.
 */
package cn.garmevio.video.film;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

class FilmNextAction implements MvpBasePresenter.ViewAction<FilmView>
{
	final FilmTemplateSubscriber subscriber;
	final TemplateData data;
	
	FilmNextAction(FilmTemplateSubscriber subscriber, TemplateData data)
	{
		this.subscriber = subscriber;
		this.data = data;
	}
	
	@Override
	public void run(@NonNull FilmView view)
	{
		subscriber.presenter.startDownload(subscriber.context, data, subscriber.primary);
	}
}
