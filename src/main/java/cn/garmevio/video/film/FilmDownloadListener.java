/*
 * Receives a FilmDownloadTask's callbacks for one template and forwards them to the presenter's
 * view. Start and progress become showProgress calls, and failure and success become
 * FilmFailAction and FilmSuccessAction. Both end states clear the presenter's loading flag.
 */
package cn.garmevio.video.film;

import androidx.annotation.NonNull;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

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
		// Cleared here as well as in the action, because runOnView skips the action when no view
		// is attached.
		presenter.loading = false;
		presenter.runOnView(new FilmFailAction(this));
	}
	
	@Override
	public void onProgress(final int percent)
	{
		presenter.runOnView(new MvpBasePresenter.ViewAction<FilmView>()
		{
			@Override
            public void run(@NonNull FilmView view)
			{
                view.showProgress(percent);
			}
		});
	}
	
	@Override
	public void onFinished(String primaryFile, String secondFile)
	{
		presenter.loading = false;
		// Only primaryFile goes to the view; secondFile is dropped.
		presenter.runOnView(new FilmSuccessAction(this, primaryFile));
	}
	
	@Override
	public void onStart()
	{
		presenter.runOnView(new MvpBasePresenter.ViewAction<FilmView>()
		{
			@Override
            public void run(@NonNull FilmView view)
			{
                view.showProgress(0);
			}
		});
	}
}
