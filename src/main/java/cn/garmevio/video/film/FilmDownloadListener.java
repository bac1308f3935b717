package cn.garmevio.video.film;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.hannesdorfmann.mosby3.mvp.a;

/**
 * Forwards task callbacks to the view; the task posts them on the main looper. Only primaryFile is
 * used, because startDownload never passes secondary data.
 */
class FilmDownloadListener implements FilmDownloadTask.DownloadCallback
{
	final FilmPresenter presenter;
	final TemplateData data;
	final boolean primary;
	
	FilmDownloadListener(FilmPresenter presenter, TemplateData data, boolean primary)
	{
		this.presenter = presenter;
		this.data = data;
		this.primary = primary;
	}
	
	@Override
	public void onFailed()
	{
		presenter.a(new FilmFailAction(this));
	}
	
	@Override
	public void onProgress(final int percent)
	{
		presenter.a(new a.a_2<FilmView>()
		{
			@Override
            public void a(@NonNull FilmView view)
			{
                view.showProgress(percent);
			}
		});
	}
	
	@Override
	public void onFinished(String primaryFile, String secondFile)
	{
		presenter.a(new FilmSuccessAction(this, primaryFile));
	}
	
	@Override
	public void onStart()
	{
		presenter.a(new a.a_2<FilmView>()
		{
			@Override
            public void a(@NonNull FilmView view)
			{
                view.showProgress(0);
			}
		});
	}
}
