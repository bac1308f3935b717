/*
 * Display calls the film presenter makes: loading, cancellation, download progress and the
 * per-position result.
 */
package cn.garmevio.video.guide;

import com.hannesdorfmann.mosby3.mvp.MvpView;

interface FilmView extends MvpView
{
	void showCancelled();

	void showLoading();

	void updateProgress(int progress);

	void showResult(boolean success, String primaryPath, String secondaryPath, int position);
}
