package cn.garmevio.video.guide;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.cache.TextOverlayView;
import app.network.ApiClient;
import app.network.CaptionApi;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.interphoto2.R;
import cn.garmevio.network.bean.TurnCaptionConfigBean;
import cn.garmevio.setting.SelectWatermarkPage;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.VideoDraftsInfo;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.draftcache.DraftRepository;
import cn.garmevio.video.export.ProjectConfig;
import cn.garmevio.video.film.FilmPreset;
import cn.garmevio.video.render2.view.GLVideoViewV2;
import cn.garmevio.video.render2.view.ProgressView;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.ActionSite;
import cn.garmevio.video.site.FilmSite;
import cn.garmevio.video.site.VideoLaunchSite;
import cn.garmevio.video.videoFeature.VideoAdvancePage;
import cn.garmevio.video.videoFeature.VideoAdvancePageSite;
import cn.garmevio.video.videoFeature.VideoBottomView;
import cn.garmevio.video.videoMusic.MusicSaveInfo;
import cn.garmevio.video.videoMusic.MusicSettingPage;
import cn.garmevio.video.videoMusic.MusicSite;
import cn.garmevio.video.videoMusic.local.AudioItem;
import cn.garmevio.video.videotext.TextInfoUtils;
import cn.garmevio.video.videoVoiceOver.VoiceOverRecordPage;
import cn.garmevio.video.videoVoiceOver.VoiceOverSite;
import cn.garmevio.video.videotext.VideoTextPage;
import cn.garmevio.video.videotext.turncaption.VideoTextState;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.VideoEndCreditsView;
import cn.garmevio.video.view.VolumeProgressView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import poco.cn.httpprotocol.BeautyHttpResponse;
import poco.cn.httpprotocol.callback.BeautyHttpObserver;

/**
 * The film page of FilmSite: the timeline editor's host. It builds the editor's views (the video,
 * the text effects over it, the end credits, the play control, the progress and volume bars) under
 * its top bar, hands them to
 * its VideoEditController, and loads the draft it is opened with ("draft_info" with "use_draft",
 * or "is_collapse_draft" for the one a crash left) or the clips ("videos", or one "video", at
 * "ratio"), then fits the text and voice-over timelines to the clips (restoreTimings). Its bottom
 * bar's save button opens the site's save-and-share page (FilmSite.openFilmWithShare) on the
 * player's export settings with what the editor holds; its advanced, text and voice-over buttons
 * open their pages over the editor, its film button (CAPTION, the film icon) the film page, its
 * music button the music choice, whose music the settings page then trims. Back keeps a changed
 * edit as a draft. Also the resume hook every framework activity calls.
 */
public class VideoLifecycleHelper extends IPage
{
	private static final long ANIM_DURATION = 300;

	private final FilmSite site;
	private final VideoEditController editor;
	private final FrameLayout content;

	public VideoLifecycleHelper(Context context, BaseSite site)
	{
		super(context, site);
		this.site = site instanceof FilmSite ? (FilmSite)site : null;
		editor = new VideoEditController(context);

		content = new FrameLayout(context);
		content.setBackgroundColor(0xff000000);
		addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		int width = ScreenUtils2.screenWidth > 0 ? ScreenUtils2.screenWidth : getResources().getDisplayMetrics().widthPixels;
		editor.videoView = new GLVideoViewV2(context);
		editor.videoView.setVideoSize(width, width);
		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
		videoParams.topMargin = editor.topBarHeight;
		content.addView(editor.videoView, videoParams);

		editor.coverView = new ImageView(context);
		editor.coverView.setVisibility(GONE);
		content.addView(editor.coverView, new FrameLayout.LayoutParams(videoParams));

		editor.textOverlayView = new TextOverlayView(context, width, width);
		content.addView(editor.textOverlayView, new FrameLayout.LayoutParams(width, width));

		editor.endCreditsView = new VideoEndCreditsView(context);
		editor.endCreditsView.setVisibility(GONE);
		content.addView(editor.endCreditsView, new FrameLayout.LayoutParams(width, width));

		editor.controlPanel = new FrameControlView(context);
		FrameLayout.LayoutParams controlParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
		controlParams.topMargin = editor.topBarHeight + width;
		content.addView(editor.controlPanel, controlParams);

		editor.actionBar = new ActionBar(context);
		content.addView(editor.actionBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editor.topBarHeight, Gravity.TOP));

		editor.progressView = new ProgressView(context);
		editor.progressView.setOnSeekBarChangeListener(editor.progressListener);
		// a band round its thumb: ProgressView measures no height of its own, so WRAP_CONTENT took the rest of the screen over the pages below it
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.toPx(40), Gravity.TOP);
		progressParams.topMargin = editor.topBarHeight + width;
		content.addView(editor.progressView, progressParams);

		editor.volumeView = new VolumeProgressView(context);
		editor.volumeView.setVisibility(GONE);
		content.addView(editor.volumeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		bottomView = new VideoBottomView(context);
		bottomView.setCallback(bottomCallback);
		content.addView(bottomView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		// The caption service's settings, before the text page builds its track: the speech
		// service's keys, the member and free runs, and the mode (1 shows the track's caption entry).
		ApiClient.getInstance().create(CaptionApi.class).getConfig(ApiClient.buildCommonParams(context, true, null))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BeautyHttpObserver<TurnCaptionConfigBean>()
				{
					@Override
					public void onNext(BeautyHttpResponse<TurnCaptionConfigBean> t)
					{
						if(t != null && t.getCode() == 0 && t.getData() != null)
						{
							TurnCaptionConfigBean config = t.getData();
							VideoTextState.getInstance().setData(config.getAppId(), config.getAppSecret(), config.getVipNum(), config.getFreeNum(), config.getMode());
						}
					}
				});
	}

	private final VideoBottomView bottomView;

	private final VideoBottomView.Callback2 bottomCallback = new VideoBottomView.Callback2()
	{
		@Override
		public boolean canHandleClick()
		{
			return site != null;
		}

		@Override
		public void onButtonClick(VideoBottomView.BUTTON button)
		{
			if(button == VideoBottomView.BUTTON.SAVE)
			{
				editor.pausePlayback();
				HashMap<String, Object> params = new HashMap<>();
				params.put("key_save_params", getSaveParam());
				params.put("key_video_duration", editor.getTotalDuration());
				site.openFilmWithShare(getContext(), params);
			}
			else if(button == VideoBottomView.BUTTON.ADVANCE)
			{
				openSubPage(new VideoAdvancePage(getContext(), advanceSite, editor));
			}
			else if(button == VideoBottomView.BUTTON.TEXT)
			{
				openSubPage(new VideoTextPage(getContext(), textSite, editor));
			}
			else if(button == VideoBottomView.BUTTON.VOICE_OVER)
			{
				openSubPage(new VoiceOverRecordPage(getContext(), voiceOverSite, editor));
			}
			else if(button == VideoBottomView.BUTTON.CAPTION)
			{
				openFilmPage();
			}
			else if(button == VideoBottomView.BUTTON.MUSIC)
			{
				editor.pausePlayback();
				new VideoLaunchSite().openSelectPage(getContext());
			}
		}
	};

	private static final int[] LOGOS = {R.drawable.interphpoto_logo_1, R.drawable.interphpoto_logo_2, R.drawable.interphpoto_logo_3,
			R.drawable.interphpoto_logo_4, R.drawable.interphpoto_logo_5, R.drawable.interphpoto_logo_6, R.drawable.interphpoto_logo_7};

	/**
	 * The player's export settings with what the editor holds besides the clips: its texts, its
	 * music (start and volume), its voice-over takes, and the watermark chosen in the settings.
	 */
	private ProjectConfig getSaveParam()
	{
		ProjectConfig config = editor.videoView.getSaveParam();
		config.textOverlays = new ArrayList<>(editor.textOverlayView.getAllVideoText());
		MusicSaveInfo music = editor.musicSaveInfo;
		if(music.mMusicPath != null)
		{
			config.audioPath = music.mMusicPath;
			config.alpha = music.mMaxVolume;
			config.frameRate = music.mMusicStartTime;
		}
		config.effectItems = TextInfoUtils.voiceOverParts(editor);
		int logo = SelectWatermarkPage.getSelected(getContext());
		if(logo >= 0 && logo < LOGOS.length)
		{
			config.watermark = new ZoomShape();
			config.watermark.tag = logo;
			config.watermark.bitmap = BitmapFactory.decodeResource(getResources(), LOGOS[logo]);
		}
		return config;
	}

	/**
	 * The music chosen on the music pages becomes the editor's music, whose trim and volumes its
	 * settings page then sets over the editor.
	 */
	private void openMusicSetting(AudioItem music)
	{
		MusicSaveInfo save = editor.musicSaveInfo;
		save.clearMusicInfo();
		save.mMusicType = MusicSaveInfo.TYPE_LOCAL;
		save.mMusicPath = music.getPath();
		save.mMusicName = music.getTitle();
		editor.initMusicPlayer();
		try
		{
			editor.musicPlayer.reset();
			editor.musicPlayer.setDataSource(save.mMusicPath);
			editor.musicPlayer.prepare();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			editor.musicPlayer.reset();
			save.clearMusicInfo();
			return;
		}
		MusicSettingPage.MusicClipInfo info = new MusicSettingPage.MusicClipInfo();
		info.audioPath = save.mMusicPath;
		info.clipLength = editor.getClipsDuration();
		info.totalLength = music.getDuration();
		info.musicVolume = save.mMaxVolume;
		info.videoVolume = save.mVideoVolume;
		HashMap<String, Object> params = new HashMap<>();
		params.put("info", info);
		openSubPage(new MusicSettingPage(getContext(), new MusicSite(editor)
		{
			@Override
			public void finishWithResult(HashMap<String, Object> result)
			{
				super.finishWithResult(result);
				closeSubPage();
			}
		}, editor), params);
	}

	/** The page a bottom bar button opened over the editor, until its site says it is done. */
	private AnimBaseView subPage;

	private final VideoAdvancePageSite advanceSite = new VideoAdvancePageSite()
	{
		@Override
		public void onBack()
		{
			closeSubPage();
		}
	};

	private final ActionSite textSite = new ActionSite()
	{
		@Override
		public void skipBack(Context context)
		{
			closeSubPage();
		}
	};

	private final VoiceOverSite voiceOverSite = new VoiceOverSite()
	{
		@Override
		public void onShow()
		{
			closeSubPage();
		}

		@Override
		public void onHide()
		{
			closeSubPage();
		}
	};

	/**
	 * Lays the page over the editor under its top bar (the page sets the bar up for itself) and
	 * hides the bottom bar while it is open.
	 */
	private void openSubPage(AnimBaseView page)
	{
		openSubPage(page, new HashMap<String, Object>());
	}

	private void openSubPage(AnimBaseView page, HashMap<String, Object> params)
	{
		editor.pausePlayback();
		subPage = page;
		content.addView(page, content.indexOfChild(editor.actionBar), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bottomView.setVisibility(GONE);
		page.initActionBar();
		page.SetData(params);
	}

	private void closeSubPage()
	{
		if(subPage == null) return;
		AnimBaseView page = subPage;
		subPage = null;
		page.onClose();
		content.removeView(page);
		editor.actionBar.reset();
		bottomView.setVisibility(VISIBLE);
	}

	/** The page a bottom bar button opened, or null. */
	public AnimBaseView getSubPage()
	{
		return subPage;
	}

	/**
	 * Called when a framework activity resumes; no video page acts on it yet.
	 */
	public static void onActivityResume(Activity activity)
	{
	}

	public VideoEditController getEditor()
	{
		return editor;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void SetData(HashMap<String, Object> params)
	{
		if(params == null) return;
		if((Boolean.TRUE.equals(params.get("use_draft")) || Boolean.TRUE.equals(params.get("is_collapse_draft"))) && params.get("draft_info") instanceof VideoDraftsInfo)
		{
			editor.loadDrafts(getContext(), (VideoDraftsInfo)params.get("draft_info"));
			editor.restoreTimings(getContext());
			return;
		}
		List<VideoInfo> clips = new ArrayList<>();
		Object videos = params.get("videos");
		if(videos instanceof List)
		{
			for(Object o : (List<Object>)videos)
			{
				if(o instanceof VideoInfo) clips.add((VideoInfo)o);
			}
		}
		Object video = params.get("video");
		if(video instanceof VideoInfo) clips.add((VideoInfo)video);
		int ratio = params.get("ratio") instanceof Integer ? (Integer)params.get("ratio") : 0;
		if(!clips.isEmpty())
		{
			editor.loadFromLists(getContext(), clips, ratio);
			editor.restoreTimings(getContext());
		}
	}

	/**
	 * Opens the film page (intro and outro) over the editor, on the editor's title and end films,
	 * its ratio and its clips; the first clip's path is the one its cover is taken from. The film
	 * site goes back to this page (FilmSite.startFilm) with the edited films.
	 */
	public void openFilmPage()
	{
		List<MediaItem> medias = new ArrayList<>();
		if(editor.getClips() != null) for(VideoInfo clip : editor.getClips()) medias.add(new MediaItem(clip));
		HashMap<String, Object> params = new HashMap<>();
		params.put("filmPageData", new FilmPreset(editor.getTitleFilm(), editor.getEndFilm(), editor.getRatio(), medias.isEmpty() ? null : medias.get(0).videoPath, medias));
		SiteLauncher.open(getContext(), cn.garmevio.video.film.site.FilmSite.class, params, 0);
	}

	/** Shows the page's content (fading in), then tells the listener. */
	public void showViews(AnimatorListenerAdapter listener)
	{
		content.animate().cancel();
		content.setAlpha(0f);
		content.animate().alpha(1f).setDuration(ANIM_DURATION).setListener(listener).start();
	}

	/** Fades the page's content out as the page leaves, then tells the listener. */
	public void playExitAnimation(AnimatorListenerAdapter listener)
	{
		editor.pausePlayback();
		content.animate().cancel();
		content.animate().alpha(0f).setDuration(ANIM_DURATION).setListener(listener).start();
	}

	/**
	 * The film page hands back the edited title and end films ("titleFilmInfo", "endFilmInfo"):
	 * they become the draft's films. A page made anew loads them with its clips in SetData, which
	 * follows; a page kept open loads its clips again with them.
	 */
	@Override
	public void onBackResult(int siteID, HashMap<String, Object> params)
	{
		super.onBackResult(siteID, params);
		if(subPage != null) return;
		if(params != null && params.get("music") instanceof AudioItem)
		{
			// applied once the page (made anew on its clips) resumes
			chosenMusic = (AudioItem)params.get("music");
		}
		if(siteID == 71 && params != null)
		{
			// the caption list's lines, for the text page the page made anew opens
			captionResult = params;
		}
		if(params != null && params.get("titleFilmInfo") instanceof VideoFilmInfo && params.get("endFilmInfo") instanceof VideoFilmInfo)
		{
			VideoDraftsInfo draft = editor.getDraftsInfo();
			draft.mTitleFilmInfo = (VideoFilmInfo)params.get("titleFilmInfo");
			draft.mEndFilmInfo = (VideoFilmInfo)params.get("endFilmInfo");
			if(editor.getClips() != null)
			{
				editor.loadFromLists(getContext(), new ArrayList<>(editor.getClips()), editor.getPlayRatio());
			}
		}
	}

	/** A page opened from a bar page (the album, the material pages) hands its result to that page. */
	@Override
	public void onPageResult(int siteID, HashMap<String, Object> params)
	{
		super.onPageResult(siteID, params);
		if(subPage != null)
		{
			subPage.onPageResult(siteID, params);
		}
	}

	@Override
	public void onBack()
	{
		if(subPage != null)
		{
			subPage.onBack();
			return;
		}
		editor.pausePlayback();
		if(editor.dirty && editor.getClipCount() > 0)
		{
			DraftRepository drafts = DraftManager2.getInstance(getContext());
			drafts.saveDraft(getContext(), editor.getDraftsInfo(), drafts.containsDraft(editor.getDraftsInfo()), null);
		}
		if(site != null)
		{
			site.openFilmWithFade(getContext(), null);
		}
	}

	/** The music the music pages handed back, until the page resumes with its clips loaded. */
	private AudioItem chosenMusic;
	private HashMap<String, Object> captionResult;

	@Override
	public void onPageResume()
	{
		super.onPageResume();
		if(chosenMusic != null)
		{
			AudioItem music = chosenMusic;
			chosenMusic = null;
			openMusicSetting(music);
		}
		if(captionResult != null)
		{
			HashMap<String, Object> result = captionResult;
			captionResult = null;
			openSubPage(new VideoTextPage(getContext(), textSite, editor));
			subPage.onPageResult(71, result);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		editor.pausePlayback();
	}

	@Override
	public void onClose()
	{
		editor.release();
		super.onClose();
	}
}
