/*
 * Screen contract that the film presenter drives; callers pass a file path, or null, as
 * showResult's third argument.
 */
package cn.garmevio.video.film;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.hannesdorfmann.mosby3.mvp.MvpView;

interface FilmView extends MvpView
{
	void showFilmId(int index);
	
	void showSession(FilmEditSet session, boolean useOriginal);
	
	void showResult(boolean success, TemplateData data, String session, boolean useOriginal);
	
	void showProgress(int percent);
	
	void showCancelled();
	
	void showLoading();
	
	void hideLoading();
}
