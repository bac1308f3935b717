/*
 * Callbacks the presenter uses for progress, result and cancellation.
 */
package cn.garmevio.video.film.filmEdit;

import com.hannesdorfmann.mosby3.mvp.MvpView;

interface FilmEditView extends MvpView
{

	void setProgress(int progress);
	void onResult(boolean success, String msg);
	void onCancelled();

}
