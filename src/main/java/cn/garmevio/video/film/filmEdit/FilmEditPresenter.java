/*
 * Drives export of a film template in two stages. startProcessing fills the template with the
 * user's media on an IO thread. On the main thread it then starts a download task that reports
 * progress and the result to the attached view. The volatile loading flag blocks a second start
 * while a run is active, and error, failure, finish and cancel each clear it. cancel disposes the
 * fill step and cancels the task, whichever of them exists.
 */
package cn.garmevio.video.film.filmEdit;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.garmevio.video.film.FilmDownloadTask;
import cn.garmevio.video.film.FilmEditSet;
import cn.garmevio.video.film.FilmTemplateConfig;
import cn.garmevio.video.film.template.TemplateLoader;

import com.elnenor.videosupportlibs.TaskExecutor;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

class FilmEditPresenter extends MvpBasePresenter<FilmEditView>
{
	private volatile boolean loading; // 标志位：当前是否正在处理中
	private FilmDownloadTask task;
	private Disposable fillDisposable;

	void startProcessing(Context context, FilmTemplateConfig config, boolean showWaterMark)
	{
		// A call made while processing is running is dropped, not queued.
		if (loading) return;
		loading = true;

		ifViewAttached(new ViewAction<FilmEditView>()
		{
			@Override
			public void run(@NonNull FilmEditView view)
			{
				view.setProgress(0);
			}
		});

		FilmEditSet filmEditSet = new FilmEditSet(config.getTextItems(), config.getImageItems(), showWaterMark);

		TemplateLoader.fillTemplateMedia(context, config.getTemplateData(), filmEditSet)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Object>()
				{
					@Override
					public void onSubscribe(Disposable d)
					{
						// Kept so that cancel can dispose the fill step before it emits.
						fillDisposable = d;
					}

					@Override
					public void onNext(Object o)
					{
						// Each emission creates a new download task, which replaces the task
						// field.
						startDownload(context, config.getTemplateData());
					}

					@Override
					public void onError(Throwable e)
					{
						// Clearing the flag lets the user start again after a failed fill.
						loading = false;
						ifViewAttached(new ViewAction<FilmEditView>()
						{
							@Override
							public void run(@NonNull FilmEditView view)
							{
								view.onResult(false, null);
							}
						});
					}

					@Override
					public void onComplete()
					{
						// Nothing
					}
				});
	}

	void startDownload(Context context, TemplateData templateData)
	{
		task = new FilmDownloadTask(context, new FilmDownloadTask.DownloadCallback()
		{
			@Override
			public void onStart()
			{
				ifViewAttached(new ViewAction<FilmEditView>()
				{
					@Override
					public void run(@NonNull FilmEditView view)
					{
						view.setProgress(0);
					}
				});
			}

			@Override
			public void onProgress(final int progress)
			{
				ifViewAttached(new ViewAction<FilmEditView>()
				{
					@Override
					public void run(@NonNull FilmEditView view)
					{
						view.setProgress(progress);
					}
				});
			}

			@Override
			public void onFailed()
			{
				loading = false;
				ifViewAttached(new ViewAction<FilmEditView>()
				{
					@Override
					public void run(@NonNull FilmEditView view)
					{
						view.onResult(false, null);
					}
				});

				if (task != null)
				{
					// Nulling the field means a later cancel does not act on a task that has
					// already ended.
					task.clearPending();
					task = null;
				}
			}

			@Override
			public void onFinished(final String path, String chartlet)
			{
				loading = false;
				ifViewAttached(new ViewAction<FilmEditView>()
				{
					@Override
					public void run(@NonNull FilmEditView view)
					{
						view.onResult(true, path);
					}
				});

				if (task != null)
				{
					task.clearPending();
					task = null;
				}
			}
		}, templateData, null);

		// The callbacks above report through ifViewAttached, so a view that has detached simply
		// misses them.
		TaskExecutor.getInstance().execute(task);

	}

	public void cancel()
	{
		// Cleared first so that startProcessing can run again even when no view is attached.
		loading = false;
		if (fillDisposable != null)
		{
			fillDisposable.dispose();
			fillDisposable = null;
		}
		if (task != null)
		{
			task.cancel();
			task = null;
		}
		ifViewAttached(new ViewAction<FilmEditView>()
		{
			@Override
			public void run(@NonNull FilmEditView view)
			{
				view.onCancelled();
			}
		});
	}
}
