/*
 * Drives the film template screen: it unpacks a template zip, fills it with the user's media on io
 * threads, and posts each stage to the view on the main thread. loadFilm ends by showing the
 * filled template. loadTemplates hands it to FilmTemplateSubscriber, which starts a single-file
 * FilmDownloadTask whose FilmDownloadListener reports progress and the encoded path. The loading
 * flag blocks repeat loadTemplates calls until an error, an encode result or onStart clears it.
 */
package cn.garmevio.video.film;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;

import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.bitmaploader.TaskExecutor;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.film.template.TemplateHelper;
import cn.garmevio.video.film.template.TemplateLoader;
import cn.garmevio.utils.FileUtils2;

import com.elnenor.videotemplatelibs.template.bean.TemplateData;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CheckResult")
class FilmPresenter extends MvpBasePresenter<FilmView>
{
	/**
	 * Kept only so onStart can cancel the latest encode; each startDownload replaces it.
	 */
	private FilmDownloadTask downloader;
	/**
	 * Set by loadTemplates and cleared by subscriber errors, encode results and onStart.
	 */
	volatile boolean loading;
	
	/**
	 * Two unpack roots: buildFilePath picks one by useOriginal, and clearCaches deletes both.
	 */
	private final String cachePath = TemplateHelper.getUnzipDir(true);
	private final String cachePathAlt = TemplateHelper.getUnzipDir(false);
	
	public FilmPresenter()
	{
		// Error handler that is built but never subscribed
		new Consumer<Throwable>()
		{
			@Override
			public void accept(Throwable throwable) throws Exception
			{
				throwable.printStackTrace();
				ifViewAttached(new MvpBasePresenter.ViewAction<FilmView>()
				{
					@Override
					public void run(@NonNull FilmView view)
					{
						view.hideLoading();
					}
				});
			}
		};
	}
	
	private String buildFilePath(boolean useOriginal, int fileId)
	{
		// For useOriginal true and fileId 7 this gives cachePath + "/" + "7" on Android.
		return (useOriginal ? cachePath : cachePathAlt) + File.separator + fileId;
	}
	
	public void loadFilm(final Context context, final FilmPreset preset, final boolean useOriginal)
	{
		// Picks the preset's info for the requested variant; its URI selects the zip and names the
		// unpack folder.
		final VideoFilmInfo filmInfo = useOriginal ? preset.originalInfo : preset.editedInfo;
		
		ifViewAttached(new MvpBasePresenter.ViewAction<FilmView>()
		{
			@Override
            public void run(@NonNull FilmView view)
			{
                view.showLoading();
			}
		});
		
		// Unlike loadTemplates, this path neither checks nor sets loading.
		TemplateLoader.loadTemplateZipPath(
				context,
				filmInfo.getUri(),
				preset.ratio,
				useOriginal)
				.observeOn(Schedulers.io())
				.flatMap(new Function<String, ObservableSource<TemplateData>>()
				{
                    @Override
                    public ObservableSource<TemplateData> apply(String s) throws Exception
                    {
                        return TemplateLoader.loadTemplate(context, s, buildFilePath(useOriginal, filmInfo.getUri()));
                    }
                })
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<TemplateData, Pair<TemplateData, FilmEditSet>>()
				{
					@Override
					public Pair<TemplateData, FilmEditSet> apply(TemplateData templateData) throws Exception
					{
						final FilmEditSet session = new FilmEditSet(
								context, templateData,
								filmInfo, preset.mediaList
						);
						
						ifViewAttached(new MvpBasePresenter.ViewAction<FilmView>()
						{
							@Override
                            public void run(@NonNull FilmView view)
							{
								view.showFilmId(filmInfo.getUri());
								view.showSession(session, useOriginal);
							}
						});
						
						return new Pair<>(templateData, session);
					}
				})
				.observeOn(Schedulers.io())
				.flatMap(new Function<Pair<TemplateData, FilmEditSet>, ObservableSource<TemplateData>>()
				{
					@Override
					public ObservableSource<TemplateData> apply(Pair<TemplateData, FilmEditSet> pair) throws Exception
					{
						final TemplateData data = pair.first;
						final FilmEditSet session = pair.second;
						return TemplateLoader.fillTemplateMedia(context, data, session);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<TemplateData>()
				{
					@Override
					public void onSubscribe(Disposable d)
					{
					}
					
					@Override
					public void onNext(final TemplateData value)
					{
						ifViewAttached(new MvpBasePresenter.ViewAction<FilmView>()
						{
							@Override
                            public void run(@NonNull FilmView view)
							{
                                // Success reports the film info's path, not an encoded file;
                                // loading is hidden later in onComplete.
                                view.showResult(true, value, filmInfo.getPath(), useOriginal);
							}
						});
					}
					
					@Override
					public void onError(Throwable e)
					{
						e.printStackTrace();
						ifViewAttached(new MvpBasePresenter.ViewAction<FilmView>()
						{
							@Override
                            public void run(@NonNull FilmView view)
							{
                                view.hideLoading();
                                // An error ends the chain without onComplete, so loading is hidden
                                // here too.
                                view.showResult(false, null, filmInfo.getPath(), useOriginal);
							}
						});
					}
					
					@Override
					public void onComplete()
					{
						ifViewAttached(new MvpBasePresenter.ViewAction<FilmView>()
						{
							@Override
                            public void run(@NonNull FilmView view)
							{
                                view.hideLoading();
							}
						});
					}
				});
	}
	
	void startDownload(Context context, TemplateData data, boolean callNow)
	{
		// Encodes only one template, so secondary is null, fileCount is 1 and progress is the raw
		// encoder value. callNow becomes the listener's primary flag passed to showResult.
		downloader = new FilmDownloadTask(
				context,
				new FilmDownloadListener(this, data, callNow),
				data,
				null
		);
		
		// The task runs on TaskExecutor's thread, and its callbacks return on the main looper.
		TaskExecutor.getInstance().execute(downloader);
	}
	
	void loadTemplates(final Context context, final List<MediaItem> mediaList, final HashMap<String, String> texts, final int fileId, final String zipPath, final boolean useOriginal)
	{
		// Ignore requests while a previous one is still running
		if(loading) return;
		loading = true;
		
		ifViewAttached(new MvpBasePresenter.ViewAction<FilmView>()
		{
			@Override
            public void run(@NonNull FilmView view)
			{
                // Progress starts at 0 before the template unpacks, as the download's own onStart
                // also reports.
                view.showProgress(0);
			}
		});
		
		// Unpacks the given zip into the folder for fileId; unlike in loadFilm, the zip path is
		// already known.
		TemplateLoader.loadTemplate(context, zipPath, buildFilePath(useOriginal, fileId))
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<TemplateData, Pair<TemplateData, FilmEditSet>>()
				{
					@Override
					public Pair<TemplateData, FilmEditSet> apply(TemplateData templateData) throws Exception
					{
						final FilmEditSet session = new FilmEditSet(context, templateData, mediaList, texts);
						
						ifViewAttached(new MvpBasePresenter.ViewAction<FilmView>()
						{
							@Override
                            public void run(@NonNull FilmView view)
							{
                                view.showSession(session, useOriginal);
							}
						});
						
						return new Pair<>(templateData, session);
					}
				})
				.observeOn(Schedulers.io())
				.flatMap(new Function<Pair<TemplateData, FilmEditSet>, ObservableSource<TemplateData>>()
				{
					@Override
					public ObservableSource<TemplateData> apply(Pair<TemplateData, FilmEditSet> pair) throws Exception
					{
						final TemplateData data = pair.first;
						final FilmEditSet session = pair.second;
						return TemplateLoader.fillTemplateMedia(context, data, session);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new FilmTemplateSubscriber(this, context, useOriginal));
	}
	
	/**
	 * Resets loading and cancels the current encode, which also drops its queued callbacks, then
	 * tells the view it was cancelled.
	 */
	public void onStart()
	{
		loading = false;
		if(downloader != null)
		{
			downloader.cancel();
			downloader = null;
		}
		
		ifViewAttached(new MvpBasePresenter.ViewAction<FilmView>()
		{
			@Override
            public void run(@NonNull FilmView view)
			{
                view.showCancelled();
			}
		});
	}
	
	void clearCaches()
	{
		// Removes both unpack roots used by buildFilePath.
		FileUtils2.deleteFile(cachePathAlt);
		FileUtils2.deleteFile(cachePath);
	}

	/**
	 * Runs the action on the view when one is attached: ifViewAttached for the film page's
	 * subscribers and listeners (the library keeps it protected).
	 */
	void runOnView(@NonNull ViewAction<FilmView> action)
	{
		ifViewAttached(action);
	}
}
