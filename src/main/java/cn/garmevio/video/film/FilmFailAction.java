/*
 * View action that clears the presenter's loading flag and reports a failed encode for the
 * listener's template data, with no output path.
 */
package cn.garmevio.video.film;

import androidx.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

class FilmFailAction implements MvpBasePresenter.ViewAction<FilmView>
{
	final FilmDownloadListener listener;
	
	FilmFailAction(FilmDownloadListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public void run(@NonNull FilmView view)
	{
		listener.presenter.loading = false;
		view.showResult(false, listener.data, null, listener.primary);
	}
}
