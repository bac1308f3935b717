/*
 * View action that clears the presenter's loading flag and reports a successful encode with the
 * listener's template data and the encoded file path.
 */
package cn.garmevio.video.film;

import androidx.annotation.NonNull;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

class FilmSuccessAction implements MvpBasePresenter.ViewAction<FilmView>
{
	final FilmDownloadListener listener;
	final String path;
	
	FilmSuccessAction(FilmDownloadListener listener, String path)
	{
		this.listener = listener;
		this.path = path;
	}
	
	@Override
	public void run(@NonNull FilmView view)
	{
		listener.presenter.loading = false;
		view.showResult(true, listener.data, path, listener.primary);
	}
}
