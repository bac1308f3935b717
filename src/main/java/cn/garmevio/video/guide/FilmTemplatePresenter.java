/*
 * Presenter that loads one or two video templates on io threads, fills each with the given clips,
 * and then starts a download task whose progress and result go to the attached FilmView.
 * loadTemplates builds both flows but subscribes only to what the ids call for. It hands the
 * result to PairSubscriber or TemplateSubscriber, which call back into startFilm on the main
 * thread. Those subscribers store their subscription in disposable, and startFilm stores its task
 * in filmProcessor, so release can stop whichever step is running.
 */
package cn.garmevio.video.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.film.FilmDownloadTask;
import cn.garmevio.video.film.FilmEditSet;
import cn.garmevio.video.film.template.TemplateHelper;
import cn.garmevio.video.film.template.TemplateLoader;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;

import com.elnenor.videosupportlibs.TaskExecutor;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FilmTemplatePresenter extends MvpBasePresenter<FilmView>
{
	/**
	 * Package-private so the subscribers can store their subscription here; only the latest one is
	 * kept.
	 */
	Disposable disposable;
	private FilmDownloadTask filmProcessor;

	/**
	 * primaryData or secondaryData may be null when only one template was requested. position is
	 * passed back untouched in showResult so the view can match the outcome to its item.
	 */
	public void startFilm(Context context, TemplateData primaryData, TemplateData secondaryData, final int position)
	{
		FilmDownloadTask.DownloadCallback downloadCallback = new FilmDownloadTask.DownloadCallback()
		{
			@Override
			public void onFailed()
			{
				// Every callback goes through ifViewAttached, so events arriving after the view
				// detaches are dropped.
				ifViewAttached(new ViewAction<FilmView>()
				{
					@Override
					public void run(@NonNull FilmView view)
					{
						view.showResult(false, null, null, position);
					}
				});
			}

			@Override
			public void onProgress(final int progress)
			{
				ifViewAttached(new ViewAction<FilmView>()
				{
					@Override
					public void run(@NonNull FilmView view)
					{
						view.updateProgress(progress);
					}
				});
			}

			@Override
			public void onFinished(final String primaryPath, final String secondaryPath)
			{
				ifViewAttached(new ViewAction<FilmView>()
				{
					@Override
					public void run(@NonNull FilmView view)
					{
						view.showResult(true, primaryPath, secondaryPath, position);
					}
				});
			}

			@Override
			public void onStart()
			{
				ifViewAttached(new ViewAction<FilmView>()
				{
					@Override
					public void run(@NonNull FilmView view)
					{
						view.updateProgress(0);
					}
				});
			}
		};

		// Only the most recently started task is kept for release to cancel.
		filmProcessor = new FilmDownloadTask(context, downloadCallback,
				primaryData, secondaryData);
		TaskExecutor.getInstance().execute(filmProcessor);
	}

	@SuppressLint("CheckResult")
	public void loadTemplates(final Context context, String primaryTemplateId,
							  final String secondaryTemplateId,
							  final VideoFilmInfo primaryInfo,
							  final VideoFilmInfo secondaryInfo,
							  final List<MediaItem> clips, final int position)
	{
		ifViewAttached(new ViewAction<FilmView>()
		{
			@Override
			public void run(@NonNull FilmView view)
			{
				view.showLoading();
			}
		});

		// The observables are only assembled here; loading starts when one is subscribed below.
		Observable<TemplateData> primaryFlow = TemplateLoader.loadTemplate(context, primaryTemplateId, TemplateHelper.getUnzipDir(true))
				.observeOn(Schedulers.io())
				.flatMap(new Function<TemplateData, ObservableSource<TemplateData>>()
				{
					@Override
					public ObservableSource<TemplateData> apply(TemplateData templateData) throws Exception
					{
						// The film info's matrix is reset before each FilmEditSet is built from
						// the freshly loaded template.
						primaryInfo.resetMatrix();
						FilmEditSet filmEditSet = new FilmEditSet(context, templateData, primaryInfo, clips);
						return TemplateLoader.fillTemplateMedia(context, templateData, filmEditSet);
					}
				})
				.observeOn(Schedulers.io());

		Observable<TemplateData> secondaryFlow = TemplateLoader.loadTemplate(context, secondaryTemplateId, TemplateHelper.getUnzipDir(false))
				.observeOn(Schedulers.io())
				.flatMap(new Function<TemplateData, ObservableSource<TemplateData>>()
				{
					@Override
					public ObservableSource<TemplateData> apply(TemplateData templateData) throws Exception
					{
						secondaryInfo.resetMatrix();
                        FilmEditSet filmEditSet = new FilmEditSet(context, templateData, secondaryInfo, clips);
						return TemplateLoader.fillTemplateMedia(context, templateData, filmEditSet);
					}
				})
				.observeOn(Schedulers.io());

		// With both ids, zip waits for one filled template from each flow, and an error in either
		// ends the pair with onError. Otherwise only the flow whose id is non-null runs; with both
		// ids null the secondary flow is the one subscribed.
		if (primaryTemplateId != null && secondaryTemplateId != null)
		{
			Observable.zip(primaryFlow, secondaryFlow, new BiFunction<TemplateData, TemplateData, Pair<TemplateData, TemplateData>>()
			{
				@Override
				public Pair<TemplateData, TemplateData> apply(TemplateData primary, TemplateData secondary) throws Exception
				{
					return new Pair<>(primary, secondary);
				}
			}).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new PairSubscriber(this, context, position));
		} else
		{
			(primaryTemplateId == null ? secondaryFlow : primaryFlow)
					.subscribeOn(Schedulers.io()) // 指定上面整个流是在子线程计算的
					.observeOn(AndroidSchedulers.mainThread())  // 指定下面的subscribe回调方法是在主线程执行
					.subscribe(new TemplateSubscriber(this, position, context, primaryTemplateId, secondaryTemplateId));
		}
	}

	/**
	 * Disposes the template load, cancels the download task and tells the view it was cancelled.
	 * Both fields are nulled, so a second call only repeats showCancelled.
	 */
	public void release()
	{
		if (disposable != null)
		{
			disposable.dispose();
			disposable = null;
		}
		if (filmProcessor != null)
		{
			filmProcessor.cancel();
			filmProcessor = null;
		}
		ifViewAttached(new ViewAction<FilmView>()
		{
			@Override
			public void run(@NonNull FilmView view)
			{
				view.showCancelled();
			}
		});
	}

	/**
	 * Runs the action on the view when one is attached: ifViewAttached for the template
	 * subscribers (the library keeps it protected and final).
	 */
	void runOnView(@NonNull ViewAction<FilmView> action)
	{
		ifViewAttached(action);
	}
}
