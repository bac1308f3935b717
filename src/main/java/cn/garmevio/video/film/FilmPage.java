/*
 * Drives a screen for choosing and previewing a head or tail clip for a film, switching between
 * the two with a shared set of controls. Data arrives through the "filmPageData" argument, is
 * split into two FilmTemplateConfig objects and written back into the same VideoFilmInfo objects
 * when the user confirms. Picking a template asks the presenter to load it, and the result comes
 * back through showResult, which feeds its directory into the AVPluginPlayer. Theme id 0 shows an
 * empty placeholder, and theme id 0xFFFFFF shows the VideoEndCreditsView driven by a looping 3000
 * ms FrameAnimator. Any other id plays the loaded template in the player.
 */
package cn.garmevio.video.film;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.base.ArgsUtils;

import cn.garmevio.MaterialMgr2.MaterialDetailPage;
import cn.garmevio.MaterialMgr2.ThemeMaterialHelper;
import cn.garmevio.MaterialMgr2.site.MaterialAlbumSite;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.camera2.ui.DrawableUtils;
import cn.garmevio.camera2.view.BlackMaskView;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResUtils;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceManager.DownloadListener2;
import cn.garmevio.resource.ResourceManager.ResListener;
import cn.garmevio.resource.VideoHeadManager;
import cn.garmevio.resource.VideoTailManager;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.FileUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.utils.WaitDialog;
import cn.garmevio.video.VideoResMgr;
import cn.garmevio.video.film.site.FilmSite;
import cn.garmevio.video.helper.DragSeekTouchListener;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.render2.view.ProgressView;
import cn.garmevio.video.sequenceMosaics.VideoFilmInfo;
import cn.garmevio.video.transition.AnimBasePresenter;
import cn.garmevio.video.utils.FrameAnimator;
import cn.garmevio.video.videoAlbum.VideoAlbumHelper;
import cn.garmevio.video.videotext.RoundRectDrawable;
import cn.garmevio.video.view.TipDialog;
import cn.garmevio.video.view.VideoEndCreditsView;
import cn.garmevio.video.view.VolumeProgressView;

import com.elnenor.media.AVUtils;
import com.elnenor.videosupportlibs.TaskExecutor;
import com.elnenor.videotemplatelibs.player.AVPluginPlayer;
import com.elnenor.videotemplatelibs.player.component.LegacyPlayerComponents;
import com.elnenor.videotemplatelibs.player.decoder.AudioDecoderSource;
import com.elnenor.videotemplatelibs.player.decoder.VideoDecoderSource;
import com.elnenor.videotemplatelibs.player.entry.DefaultAudioParams;
import com.elnenor.videotemplatelibs.player.entry.TrackRef;
import com.elnenor.videotemplatelibs.player.output.FrameRenderer;
import com.elnenor.videotemplatelibs.player.port.PlayerPort;
import com.elnenor.videotemplatelibs.template.bean.SourceBean;
import com.elnenor.videotemplatelibs.template.bean.TemplateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The page is both the view side of FilmPresenter and a host for at most one child page (subPage),
 * to which back, pause, resume and result calls go first while it is open.
 */
public class FilmPage extends AnimBasePresenter<FilmSite, FilmView, FilmPresenter> implements FilmView {

    @BindView(R.id.mStateBar)
    FrameLayout mStateBar;
    @BindView(R.id.mBackBtn)
    ImageView mBackBtn;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mOkBtn)
    ImageView mOkBtn;
    @BindView(R.id.mActionBar)
    FrameLayout mActionBar;
    @BindView(R.id.mVideoViewFr)
    FrameLayout mVideoViewFr;
    @BindView(R.id.mVideoCover)
    ImageView mVideoCover;
    @BindView(R.id.mVolumeProgressView)
    VolumeProgressView mVolumeProgressView;
    @BindView(R.id.mTitleEmptyTip)
    LinearLayout mTitleEmptyTip;
    @BindView(R.id.mEndEmptyTip)
    LinearLayout mEndEmptyTip;
    @BindView(R.id.mDuration)
    TextView mDuration;
    @BindView(R.id.mPlayBtn)
    TextView mPlayBtn;
    @BindView(R.id.mProgressView)
    cn.garmevio.video.render2.view.ProgressView mProgressView;
    @BindView(R.id.mTitleBtn)
    TextView mTitleCaptionBtn;
    @BindView(R.id.mEndCaptionBtn)
    TextView mEndCaptionBtn;
    @BindView(R.id.mEditBtn)
    TextView mEditBtn;
    @BindView(R.id.mTemplateList)
    TemplateDragContainer mTemplateListContainer;
    @BindView(R.id.mShop)
    ImageView mShop;
    @BindView(R.id.mFinishBtn)
    TextView mFinishBtn;

    /**
     * Taken from mTemplateListContainer in onLayoutReady, so it is null until then; it hosts
     * templateAdapter for both modes.
     */
    DragRecycleView templateList;
    @BindView(R.id.mBottomFr)
    FrameLayout mBottomFr;
    /**
     * Built in onLayoutReady and filled with head or tail items whenever titleMode changes or
     * resources reload.
     */
    private TemplateAdapter templateAdapter;
    /**
     * The one open child page, set by addPage and cleared by closeSubPage; while it is non-null it
     * receives lifecycle and back events instead of this page.
     */
    private KeyHandlingPage subPage;

    /**
     * Shown with a progress value by showProgress and dismissed by hideLoading or saveFilm.
     */
    private WaitDialog processingDialog;
    /**
     * Indeterminate dialog shown by showLoading; it is made non-cancelable each time it is shown.
     */
    private LoadingDialog waitDialog;

    private FilmSite navigator;

    /**
     * Input data; its originalInfo is treated as the head clip and its editedInfo as the tail
     * clip, and both are written back in saveFilm.
     */
    private FilmPreset pageData;

    /**
     * Working state for the head clip, returned by getFilmEditData while titleMode is true.
     */
    private FilmTemplateConfig headFilmData;
    /**
     * Working state for the tail clip, returned by getFilmEditData while titleMode is false.
     */
    private FilmTemplateConfig tailFilmData;

    /**
     * Playback position as a fraction from 0 to 1, set by updateProgressText and read by the drag
     * seek helper and by startSeekAnimation to resume the loop where it stopped.
     */
    private float progress;
    private boolean playing;
    private VideoEndCreditsView endCreditsView;

    private FrameLayout endCreditsContainer;

    /**
     * True when the head clip carries user edits; choosing another head template while it is set
     * first asks for confirmation.
     */
    private boolean headEditCustom;
    private boolean tailEditCustom;
    /**
     * Set once the user switches to tail mode; saveFilm writes tailFilmData back only when it is
     * true.
     */
    private boolean tailEdited;

    /**
     * Edit set handed over by showSession and merged into the config by the next showResult;
     * showCancelled drops it.
     */
    private FilmEditSet pendingCallback;
    /**
     * Template item the user tapped while its load is in progress; showResult selects it and takes
     * its id and duration, then clears it.
     */
    private TemplateAdapter.ItemInfo pendingItem;
    private AVPluginPlayer player;

    private LegacyPlayerComponents playerController;
    /**
     * Width over height of the source video; above 1 is treated as landscape when sizing the cover
     * and mask.
     */
    private float coverRatio = 1;
    /**
     * Selects which clip the shared controls edit: true for the head, false for the tail.
     */
    private boolean titleMode = true;
    /**
     * Set by any template pick or edit; when true, leaving the page asks for confirmation first.
     */
    private boolean dirty = false;

    /**
     * Creates both dialogs and registers with EventBus so that BackEvent posts reach
     * onMessageEvent; onClose unregisters.
     */
    public FilmPage(Context context, FilmSite site) {
        super(context, site);
        this.navigator = site;
        waitDialog = new LoadingDialog(getContext(), R.style.waitDialog);
        waitDialog.setMessage("");

        processingDialog = new WaitDialog(getContext());
        processingDialog.setContentText(R.string.processing);
        processingDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface arg0)
            {
                FilmPage.this.processingDialog.dismiss();
            }
        });
        // Pressing cancel in the processing dialog changes its button text to the canceling label
        // and calls the presenter's onStart.
        processingDialog.setCancelListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                FilmPage.this.processingDialog.setCancelText(R.string.video_text_canceling);
                FilmPresenter present = FilmPage.this.getPresenter();
                present.onStart();
            }
        });
        EventBus.getDefault().register(this);
    }

    /**
     * Posted on EventBus to make the page run its normal back handling from outside.
     */
    public static class BackEvent {
    }

    @NonNull
    @Override
    public FilmPresenter createPresenter() {
        return new FilmPresenter();
    }

    /**
     * Reads the page data, builds head and tail configs, sizes the cover and mask to the video
     * ratio, builds the end-credits overlay and then either applies a template from the "uri"
     * argument or asks the presenter to load the current film.
     */
    @Override
    public void onPrepare(final Context context) {
        super.onPrepare(context);
        pageData = (FilmPreset) getGenericArg("filmPageData");
        if (pageData == null) {
            onBack();
        }
        ResourceConfig.getInstance().addResListener(resourceListener);

        headFilmData = new FilmTemplateConfig();
        tailFilmData = new FilmTemplateConfig();

        headFilmData.setMediaList(pageData.mediaList);
        tailFilmData.setMediaList(pageData.mediaList);
        VideoFilmInfo headData = pageData.originalInfo;
        VideoFilmInfo tailData = pageData.editedInfo;
        // A head clip counts as custom-edited only when it has a nonzero uri and its useCustom
        // flag is set.
        if (headData.getUri() != 0 && headData.isUseCustom()) {
            headEditCustom = true;
        }

        // For the tail, uri 0x00ffffff (the end-credits id) is excluded as well, so the
        // end-credits tail never starts as custom-edited.
        if (tailData.getUri() != 0 && tailData.getUri() != 0x00ffffff && tailData.isUseCustom()) {
            tailEditCustom = true;
        }
        loadFromFilmInfo(headData, headFilmData);
        loadFromFilmInfo(tailData, tailFilmData);

        coverRatio = pageData.ratio;

        // The first frame is decoded off the UI thread; the bitmap is posted back because views
        // may only be touched on the main thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = AVUtils.avDecodeOneFrame(pageData.label, 0);

                VideoFileInfo videoInfo = VideoFileInfo.fromPath(pageData.label);
                // When the file reports a rotation, the frame is rotated by that many degrees so
                // that the cover matches the displayed orientation; otherwise the raw frame is
                // used, which may be null.
                if (bitmap != null && videoInfo != null && videoInfo.rotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(videoInfo.rotation);
                    final Bitmap finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoCover.setImageBitmap(finalBitmap);
                        }
                    });

                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mVideoCover.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
        //mVideoCover
        FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) mVideoCover.getLayoutParams();

        // Landscape fills the screen width, portrait fills a square of screen width. For example,
        // width 1080 and ratio 1.78 give 1080 x 606; ratio 0.5 gives 540 x 1080.
        if (coverRatio > 1) {
            int w = ScreenUtils2.screenWidth;
            coverParams.width = w;
            coverParams.height = (int) (w / coverRatio);
        } else {
            int w = (int) (ScreenUtils2.screenWidth * coverRatio);
            int h = ScreenUtils2.screenWidth;
            coverParams.width = w;
            coverParams.height = h;
        }

        mVideoCover.setLayoutParams(coverParams);

        BlackMaskView maskView = new BlackMaskView(context);
        maskView.setColor(0xFF0D0D0D);
        // The mask covers what lies outside the video inside a square of screen width. Ratio 2 on
        // width 1080 gives 1080 * 0.5 = 540, split into 270 at the top and bottom; ratio 0.75
        // gives 270, split into 135 at each side.
        if (coverRatio > 1) {
            int h = (int) (ScreenUtils2.screenWidth * (1 - 1 / coverRatio));

            h /= 2;
            maskView.setMaskInsets(0, h, 0, h);
        } else {
            int w = (int) (ScreenUtils2.screenWidth * (1 - coverRatio));
            w /= 2;
            maskView.setMaskInsets(w, 0, w, 0);
        }

        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mVideoViewFr.addView(maskView, maskParams);
        mVideoViewFr.setOnTouchListener(this.touchHelper);
        // Tapping the preview toggles playback only when a template or the end credits are shown;
        // with theme id 0 the tap does nothing.
        mVideoViewFr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFilmEditData().getThemeId() == 0xffffff) {
                    onViewClicked(mPlayBtn);
                } else {
                    if (getFilmEditData().getThemeId() != 0) {
                        onViewClicked(mPlayBtn);
                    }
                }
            }
        });

        // The end-credits overlay is sized from pageData.styleFlags and styleIndex and stays
        // hidden until loadIfReady sees theme id 0xFFFFFF.
        endCreditsContainer = new FrameLayout(context);
        endCreditsContainer.setVisibility(GONE);
        FrameLayout.LayoutParams endCreditsParams = new FrameLayout.LayoutParams(pageData.styleFlags, pageData.styleIndex, Gravity.CENTER);
        mVideoViewFr.addView(endCreditsContainer, endCreditsParams);
        endCreditsView = new VideoEndCreditsView(getContext());
        FrameLayout.LayoutParams endCreditsViewParams = new FrameLayout.LayoutParams(pageData.styleFlags, pageData.styleIndex, Gravity.CENTER);
        endCreditsView.setVideoSize(pageData.styleFlags, pageData.styleIndex);
        endCreditsView.setRatios(pageData.ratio);
        endCreditsView.setStyle(tailData.getTransitionDataInfo().mID);
        endCreditsView.setMusicName(FilmPreset.presetSubtitle);
        endCreditsContainer.addView(endCreditsView, endCreditsViewParams);

        // The credited name defaults to FilmPreset.defaultDirector and is replaced by the first
        // stored text only when the saved tail is the end-credits id and has at least one text.
        List<String> textValues = (tailData.getTextList());
        tailFilmData.setDirector(FilmPreset.defaultDirector);
        String nickName = tailFilmData.getDirector();

        if (textValues != null) {
            if (pageData.editedInfo.getUri() == 0xffffff && textValues.size() >= 1) {
                nickName = textValues.get(0);
            }
        }

        endCreditsView.setNickName(nickName);
        // The container background is set to the color opposite the credits theme: black for a
        // white theme, white otherwise.
        if(endCreditsView.isWhiteTheme()){
            endCreditsContainer.setBackgroundColor(0xFF000000);
        }else{
            endCreditsContainer.setBackgroundColor(0xFFFFFFFF);
        }

        // This uses templateAdapter, which onLayoutReady creates, so that method must have run
        // before this point.
        templateAdapter.setData2(VideoResMgr.getTemplateItems(context, titleMode));
        templateAdapter.notifyDataSetChanged();

        showFilmId(headFilmData.getThemeId());

        // When a "uri" argument is given, applyTemplate starts loading that template; if no usable
        // item matches, nothing further is loaded here.
        int uri = getIntArg("uri", -1);
        if (uri != -1) {
            applyTemplate(uri);
        } else {
            FilmPresenter present = getPresenter();
            present.loadFilm(getContext(), pageData, true);
        }
    }

    /**
     * Wires button touch handling, the seek bar, the player with its decoders and renderer, and
     * the template adapter with its tap and drag callbacks.
     */
    @Override
    public void onLayoutReady(Context context) {
        super.onLayoutReady(context);
        mPlayBtn.setOnTouchListener(clickListener);
        mBackBtn.setOnTouchListener(clickListener);
        mOkBtn.setOnTouchListener(clickListener);
        mTitleCaptionBtn.setOnTouchListener(clickListener);
        mEndCaptionBtn.setOnTouchListener(clickListener);
        mEditBtn.setOnTouchListener(clickListener);
        mShop.setOnTouchListener(clickListener);

        mTitleEmptyTip.setBackground(new RoundRectDrawable(0x99000000, ScreenUtils2.toPx(30)));
        mEndEmptyTip.setBackground(new RoundRectDrawable(0x99000000, ScreenUtils2.toPx(30)));

        templateList = mTemplateListContainer.getRecyclerView();

        // A zero change duration stops the list from animating items whose state is refreshed
        // through notifyItemChanged.
        if (templateList.getItemAnimator() != null) {
            templateList.getItemAnimator().setChangeDuration(0);
        }

        // Dragging the bar pauses playback, seeks on each change and resumes on release.
        mProgressView.setOnSeekBarChangeListener(new ProgressView.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(ProgressView arg0) {
                setPlayState(true);
            }

            @Override
            public void onProgressChanged(ProgressView arg0, float progress) {
                seekToFraction(progress);
            }

            @Override
            public void onStartTrackingTouch(ProgressView arg0) {
                setPlayState(false);
            }
        });

        AudioDecoderSource audioDecoder = new AudioDecoderSource();
        VideoDecoderSource videoDecoder = new VideoDecoderSource(getContext());
        FrameRenderer frameRenderer = new FrameRenderer(getContext());

        playerController = new LegacyPlayerComponents();

        // Once the player connects to its components it is prepared at once; preparing later leads
        // to onPrepared2.
        playerController.setConnectListener(new AVPluginPlayer.ConnectListener() {
            @Override
            public void onConnected() {
                player.prepare3();
            }
        });

        playerController.setAudio(audioDecoder);
        playerController.setVideo(videoDecoder);
        playerController.setRenderer(frameRenderer);

        player = new AVPluginPlayer(getContext());
        player.setClickable(false);
        player.setLifeCycle(false);
        player.setLongClickable(false);
        player.setDebugMode(false);
        player.initialize();
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mVideoViewFr.addView(player, videoParams);
        player.setController(playerController);
        playerController.setPlayCallback(new AVPluginPlayer.PlayCallback() {
            @Override
            public void onProgress(int progress) {
                // When the player reports a negative duration, the duration stored in the config
                // through setOrientation is shown instead.
                long duration = player.getDuration();
                if (duration < 0) {
                    duration = getFilmEditData().getOrientation();
                }
                updateProgressText(progress, duration);
            }

            // Restarting on completion makes template previews loop.
            @Override
            public void onComplete(PlayerPort my) {
                my.play();
            }

            // Each successful prepare hides the loading dialogs and starts playing, and the button
            // is switched to its pause state.
            @Override
            public void onPrepared2(PlayerPort my) {
                hideLoading();
                playing = true;
                my.play();
                mPlayBtn.setText(R.string.videoPause);
                mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_pause_icon2), null, null, null);
            }

            @Override
            public void onPause() {
                // In end-credits mode the play state belongs to the animator, so player pauses
                // there do not change the button.
                if (getFilmEditData().getThemeId() != 0xffffff) {
                    playing = false;
                    mPlayBtn.setText(R.string.videoPlay);
                    mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_play_icon2), null, null, null);
                }
            }
        });

        templateAdapter = new TemplateAdapter(new FilmItemLayout());

        templateAdapter.setOnItemClickListener(new AbsAdapter.OnItemClickListener<TemplateAdapter.ItemInfo>() {
            @Override
            public void onItemPressed(TemplateAdapter.ItemInfo item, int position) {

            }

            @Override
            public void onItemReleased(TemplateAdapter.ItemInfo item, int position) {

            }

            // Items still loading are ignored. Items needing download are either marked as loading
            // or opened in a detail page, and for the rest the currently edited config decides
            // between confirming a switch, clearing, reopening the editor or loading a new
            // template.
            @Override
            public void onItemSelected(final TemplateAdapter.ItemInfo item, int position) {
                if (item.getStyle() == ResStyle.LOADING) {
                    return;
                }
                if (item.getStyle() == ResStyle.NEED_DOWNLOAD) {
                    // Head/tail resources only switch to the loading style here; theme resources
                    // instead pause playback and open a MaterialDetailPage.
                    if (item.videoHeadTailRes != null) {
                        item.setStyle(ResStyle.LOADING);
                        templateAdapter.notifyItemChanged(position);
                    } else if (item.themeRes != null) {
                        setPlayState(false);
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("data", ThemeMaterialHelper.getThemeById(getContext(), item.themeRes.m_id, titleMode ? ResType.VIDEO_HEAD : ResType.VIDEO_TAIL));
                        View v = templateAdapter.findViewAtPosition(position);
                        // When the cell is on screen its position and size go to the detail page
                        // so that it can animate out of the tapped cell.
                        if (v != null) {
                            int[] pos = new int[2];
                            v.getLocationOnScreen(pos);
                            data.put("hasAnim", true);
                            data.put("centerX", pos[0]);
                            data.put("centerY", pos[1]);
                            data.put("viewH", v.getHeight());
                            data.put("viewW", v.getWidth());
                        }

                        addPage(new MaterialDetailPage(getContext(), materialListener), data);
                    }
                    return;
                }

                FilmTemplateConfig config = getFilmEditData();
                // Switching away from a custom-edited template first asks the user; button 0
                // clears the custom flag and re-runs this method, so the second pass goes straight
                // to the switch.
                if (isEditCustom() && config.getThemeId() != item.m_uri) {
                    final TipDialog tipDialog = new TipDialog((Activity) getContext());
                    tipDialog.setButtonTextColors(0xFFDCB86E, 0xFF999999);
                    tipDialog.setContentResId(R.string.video_film_switch_template_tip);
                    tipDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                setEditCustom(false);
                                tipDialog.closeDialog();
                                onItemSelected(item, position);
                            } else if (which == 1) {
                                tipDialog.closeDialog();
                            }
                        }
                    });
                    tipDialog.show();
                } else {
                    dirty = true;
                    // Uri 0 clears the current clip; applyTemplateId(0) resets the config and
                    // loadIfReady shows the empty tip.
                    if (item.m_uri == 0) {
                        boolean isTask = titleMode;
                        setEditCustom(false);
                        templateAdapter.setSelectedPosition(position);
                        templateAdapter.scrollTo(position, true);
                        applyTemplateId(0);
                    } else if (!titleMode && item.m_uri == 0xffffff) {
                        templateAdapter.setSelectedPosition(position);
                        templateAdapter.scrollTo(position, true);
                        if (config.getThemeId() == item.m_uri) {
                            mEditBtn.performClick();
                        } else {
                            applyTemplateId(item.m_uri);
                        }
                    } else if (item.getStyle() == ResStyle.NORMAL || item.getStyle() == ResStyle.NEW) {
                        // Tapping the template already in use opens the editor; a different one is
                        // remembered in pendingItem and loaded by the presenter, and the switch
                        // finishes in showResult.
                        if (config.getThemeId() == item.m_uri) {
                            mEditBtn.performClick();
                        } else {
                            if (titleMode) {
                                MyBeautyStat.startPageById(getContext(), R.string.片头_选择片头);
                            } else {
                                MyBeautyStat.startPageById(getContext(), R.string.片尾_选择片尾);
                            }
                            pendingItem = item;
                            setPlayState(false);
                            getPresenter().loadTemplates(getContext(), pageData.mediaList, config.tagValues, item.m_uri, item.getTemplateZipPath(coverRatio), titleMode);
                        }
                    }
                }
            }
        });
        templateAdapter.setListener(new AbsDragAdapter.DragListener<TemplateAdapter.ItemInfo>() {
            @Override
            public void onDragStart(TemplateAdapter.ItemInfo item, int position) {

            }

            @Override
            public void onDragEnd(TemplateAdapter.ItemInfo item, int position) {

            }

            // Adapter positions are converted to indexes in the manager's saved order list through
            // the items' uris before the id is moved, so the stored order follows the drag; the
            // manager cache is cleared afterwards.
            @Override
            public void onItemMoved(TemplateAdapter.ItemInfo item, int fromPosition, int toPosition) {
                ArrayList<Integer> list = (titleMode ? VideoHeadManager.getInstance() : VideoTailManager.getInstance()).getOrderList();
                TemplateAdapter.ItemInfo target = (TemplateAdapter.ItemInfo) templateAdapter.getItem(toPosition);
                if (target != null) {
                    toPosition = ResUtils.indexOfId(list, target.m_uri);
                }
                if (item != null) {
                    fromPosition = ResUtils.indexOfId(list, item.m_uri);
                }
                ResUtils.moveId(list, fromPosition, toPosition);
                if (titleMode) {
                    VideoHeadManager.getInstance().clearCache();
                } else {
                    VideoTailManager.getInstance().clearCache();
                }
            }

            // The drag adapter's selection callback deletes the item from the current mode's
            // manager and reloads the list. If the deleted item was applied, the clip is cleared.
            @Override
            public void onItemSelected(final TemplateAdapter.ItemInfo item, int position) {
                (titleMode ? VideoHeadManager.getInstance() : VideoTailManager.getInstance()).deleteItem(getContext(), item.videoHeadTailRes);
                templateAdapter.setData2(VideoResMgr.getTemplateItems(context, titleMode));
                int uri = item.m_uri;
                if (uri == getFilmEditData().getThemeId()) {
                    applyTemplateId(0);
                }
                templateAdapter.selectByUri(uri, false, false);
            }
        });
        templateList.setDragAdapter(templateAdapter);
    }

    /**
     * Tears down in a fixed order: resource listener, child page, pending posts, player, animator,
     * dialogs and presenter caches, and last the EventBus registration made in the constructor.
     */
    @Override
    public void onClose() {
        super.onClose();
        ResourceConfig.getInstance().removeResListener(resourceListener);
        closeSubPage();
        removeCallbacks(null);
        if (player != null) {
            player.destroy();
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        if (resourceStateListener != null) {
            resourceStateListener = null;
        }
        if (processingDialog != null) {
            if (processingDialog.isShowing()) {
                processingDialog.dismiss();
            }

            processingDialog.clearCancelListener();
            processingDialog.setOnCancelListener(null);
        }

        if (waitDialog != null) {
            waitDialog.setOnCancelListener(null);
        }
        FilmPresenter presenter = getPresenter();
        presenter.clearCaches();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dismisses whichever of the two dialogs is showing; it is safe to call when neither is.
     */
    @Override
    public void hideLoading() {
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        if(processingDialog.isShowing()){
            processingDialog.dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_film_layout;
    }

    /**
     * Only one child page is tracked; adding another replaces the reference without closing the
     * earlier one.
     */
    private KeyHandlingPage addPage(KeyHandlingPage page, HashMap<String, Object> data) {
        subPage = page;
        page.SetData(data);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(subPage, params);
        return page;
    }

    /**
     * A child page gets activity results first, and the page's own handling runs only when no
     * child is open.
     */
    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        if (subPage != null) {
            return subPage.onActivityResult_2(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BackEvent data) {
        if (data != null) {
            onBack();
        }
    }

    /**
     * An open child page handles back; otherwise unsaved changes (dirty) bring up a confirm
     * dialog, where button 0 leaves through startFilmDefault and button 1 stays.
     */
    @Override
    public void onBack() {
        if (subPage != null) {
            subPage.onBack();
        } else {
            if(dirty) {
                setPlayState(false);
                TipDialog dialog = new TipDialog((Activity) getContext());
                dialog.setButtonTextColors(0xFFDCB86E, 0xFF999999);
                dialog.setContentResId(R.string.video_film_exit_tip);
                dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            dialog.closeDialog();
                            MyBeautyStat.startPageById(getContext(), R.string.片头_退出片头);
                            navigator.startFilmDefault(getContext());
                        } else if (i == 1) {
                            dialog.closeDialog();
                        }
                    }
                });
                dialog.show();
            } else {
                MyBeautyStat.startPageById(getContext(), R.string.片头_退出片头);
                navigator.startFilmDefault(getContext());
            }
        }
    }

    /**
     * Pause and resume go to the child page when one is open and to the player otherwise, so the
     * video does not keep running under a child page.
     */
    @Override
    public void onPagePause() {
        super.onPagePause();
        if (subPage != null) {
            subPage.onPagePause();
        } else {
            player.onAppPause();
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (subPage != null) {
            subPage.onPageResume();
        } else {
            player.onAppResume();
        }
    }

    /**
     * Result 81 returns from the editor; results 23, 24 and 59 come back with a possible theme id
     * to apply, and all but 23 reload the template list first.
     */
    @Override
    public void onPageResult(int type, HashMap<String, Object> params) {
        super.onPageResult(type, params);
        if (subPage != null) {
            subPage.onPageResult(type, params);
        } else {
            if (type == 81) {
                // The custom flag follows the config's ready state set by the editor, and the
                // end-credits name is refreshed from the director field.
                setEditCustom(getFilmEditData().isReady());
                if (!titleMode && tailFilmData.getThemeId() == 0xffffff) {
                    endCreditsView.setNickName(tailFilmData.getDirector());
                }
                applyTemplatePath(getFilmEditData().getTemplateName());
                resumePlayback();
            }

            if (type == 23 || type == 24 || type == 59) {
                if (type != 23) {
                    templateAdapter.setData2(VideoResMgr.getTemplateItems(getContext(), titleMode));
                    templateAdapter.notifyDataSetChanged();
                }
                if(params != null) {
                    int themeId = ArgsUtils.getInt(params, "id", -1);
                    ResType resType = (ResType) ArgsUtils.getValue(params, "type");
                    // If a different theme id is returned and applyTemplate starts loading it,
                    // playback resumes later through showResult, so this method returns early.
                    if (resType != null && themeId != -1) {
                        if (getFilmEditData().getThemeId() != themeId) {
                            if (applyTemplate(themeId)) {
                                return;
                            }
                        }
                    }
                }
                resumePlayback();
            }
        }
    }

    /**
     * End credits restart the animator. Templates are prepared again only when a path is stored,
     * and the prepare callback then starts play; with no clip nothing happens.
     */
    private void resumePlayback() {
        if (getFilmEditData().getThemeId() == 0xFFFFFF) {
            setPlayState(true);
        } else {
            if (getFilmEditData().getTemplateName() != null) {
                player.prepare3();
            }
        }
    }

    /**
     * Starts an asynchronous template load for a list item with NORMAL or NEW style and returns
     * true; unknown ids and other styles return false.
     */
    private boolean applyTemplate(int themeId) {
        TemplateAdapter.ItemInfo item = (TemplateAdapter.ItemInfo) templateAdapter.getItemByUri(themeId);
        if (item != null) {
            if (item.getStyle() == ResStyle.NORMAL || item.getStyle() == ResStyle.NEW) {
                pendingItem = item;
                FilmTemplateConfig config = getFilmEditData();
                getPresenter().loadTemplates(getContext(), pageData.mediaList, config.tagValues, item.m_uri, item.getTemplateZipPath(coverRatio), titleMode);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (subPage != null) {
            subPage.onPause();
        } else {
            setPlayState(false);
        }
    }

    /**
     * Resuming replays end credits through the animator and templates through the player, while
     * theme id 0 stays idle.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (subPage != null) {
            subPage.onResume();
        } else {
            if (getFilmEditData().getThemeId() == 0xFFFFFF) {
                setPlayState(true);
            } else {
                if (getFilmEditData().getThemeId() != 0) {
                    player.play();
                }
            }
        }
    }

    /**
     * Handles the toolbar and bottom buttons; it is reached both through ButterKnife and through
     * clickListener's touch handling.
     */
    @OnClick({R.id.mBackBtn, R.id.mTitleBtn, R.id.mEndCaptionBtn, R.id.mEditBtn, R.id.mOkBtn, R.id.mPlayBtn, R.id.mShop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mTitleBtn:
                if (!titleMode) {
                    setCurMode(true);
                }
                break;
            case R.id.mEndCaptionBtn:
                // Entering tail mode for the first time marks the tail as edited so that saveFilm
                // also writes the tail back.
                if (titleMode) {
                    tailEdited = true;
                    setCurMode(false);
                }
                break;
            case R.id.mPlayBtn:
                setPlayState(!playing);
                break;
            case R.id.mEditBtn:
                dirty = true;
                FilmTemplateConfig config = getFilmEditData();
                // Editing is possible only with loaded template data or with the end-credits tail;
                // both branches pass the same current config and mode to the editor.
                if (config.getTemplateData() != null || (!titleMode && tailFilmData.getThemeId() == 0xffffff)) {
                    setPlayState(false);
                    if (config.getThemeId() == 0xFFFFFF) {
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("filmData", config);
                        data.put("titleMode", titleMode);
                        navigator.startFilmEdit(getContext(), data);
                    } else {
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("filmData", getFilmEditData());
                        data.put("titleMode", titleMode);
                        navigator.startFilmEdit(getContext(), data);
                    }
                }
                break;
            case R.id.mOkBtn:
                MyBeautyStat.startPageById(getContext(), R.string.片头_完成片头);
                setPlayState(false);
                // Because && binds tighter than ||, the overwrite prompt appears when a head path
                // exists, or when a tail path exists and the tail is not the end-credits id;
                // otherwise saving starts at once.
                if (pageData.originalInfo.getPath() != null || pageData.editedInfo.getPath() != null && pageData.editedInfo.getUri() != 0xffffff) {
                    final TipDialog dialog = new TipDialog((Activity) getContext());
                    dialog.setButtonTextColors(0xFFDCB86E, 0xFF999999);
                    dialog.setContentResId(R.string.video_film_cover_original);
                    dialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (i == 0) {
                                dirty = false;
                                dialog.closeDialog();
                                saveFilm(true, headFilmData.getTemplateName(), tailFilmData.getTemplateName());
                            }else if(i == 1){
                                dialog.closeDialog();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    saveFilm(true, headFilmData.getTemplateName(), tailFilmData.getTemplateName());
                }
                break;
            case R.id.mBackBtn:
                onBack();
                break;
            // Opens the material manager limited to head/tail items of the current mode; its
            // result comes back through onPageResult.
            case R.id.mShop:
                setPlayState(false);
                HashMap<String, Object> data = new HashMap<>();
                data.put("hideManageBtn", true);
                data.put("typeOnly", true);
                data.put("showType", ResType.VIDEO_HEAD_TAIL);
                data.put("type", titleMode ? ResType.VIDEO_HEAD : ResType.VIDEO_TAIL);
                navigator.startMaterialMgr(getContext(), data);
                break;
        }
    }

    /**
     * Recolors the two mode buttons, reloads the list for the mode and reselects its theme.
     * Cleared, end-credits or already loaded clips replay from the stored path, and others are
     * loaded by the presenter.
     */
    private void setCurMode(boolean titleMode) {
        this.titleMode = titleMode;
        FilmTemplateConfig config = getFilmEditData();
        if (this.titleMode) {
            mTitleCaptionBtn.setTextColor(0xFFDCB86E);
            mTitleCaptionBtn.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_film_start_selected), null, null);
            mEndCaptionBtn.setTextColor(0xff999999);
            mEndCaptionBtn.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_film_end_unselected), null, null);
        } else {
            mTitleCaptionBtn.setTextColor(0xff999999);
            mTitleCaptionBtn.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_film_start_unselected), null, null);
            mEndCaptionBtn.setTextColor(0xFFDCB86E);
            mEndCaptionBtn.setCompoundDrawablesWithIntrinsicBounds(null, DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_film_end_selected), null, null);
        }
        templateAdapter.setData2(VideoResMgr.getTemplateItems(getContext(), this.titleMode));
        templateAdapter.notifyDataSetChanged();
        showFilmId(config.getThemeId());
        if (config.getThemeId() == 0 || config.getThemeId() == 0xffffff || config.getTemplateData() != null) {
            applyTemplatePath(config.getTemplateName());
        } else {
            getPresenter().loadFilm(getContext(), pageData, titleMode);
        }
    }

    private boolean isEditCustom() {
        return titleMode ? headEditCustom : tailEditCustom;
    }

    private void setEditCustom(boolean custom) {
        if (titleMode) {
            headEditCustom = custom;
        } else {
            tailEditCustom = custom;
        }
    }

    /**
     * Updates the button and then drives either the player or the animator. Starting with the
     * end-credits id or with no template path pauses the player and starts the animator, which
     * actually runs only for the end-credits id.
     */
    private void setPlayState(boolean playing) {
        this.playing = playing;
        if (playing) {
            mPlayBtn.setText(R.string.videoPause);
            mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_pause_icon2), null, null, null);
            if (getFilmEditData().getThemeId() == 0xFFFFFF || getFilmEditData().getTemplateName() == null) {
                player.pause2();
                startSeekAnimation();
            } else {
                stopSeekAnimation();
                player.play();
            }
        } else {
            mPlayBtn.setText(R.string.videoPlay);
            mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_play_icon2), null, null, null);
            player.pause2();
            stopSeekAnimation();
        }
    }

    /**
     * Keeps the edit set until showResult merges it into the config.
     */
    @Override
    public void showSession(FilmEditSet data, boolean isTitle) {
        pendingCallback = data;
    }

    /**
     * A cancelled load drops the pending item and edit set and resumes whatever was playing
     * before.
     */
    @Override
    public void showCancelled() {
        pendingCallback = null;
        pendingItem = null;
        setPlayState(true);
        hideLoading();
    }

    @Override
    public void showLoading() {
        if (!waitDialog.isShowing()) {
            waitDialog.setCancelable(false);
            waitDialog.show();
        }
    }

    /**
     * A false isTitle, or a directory that does not exist, shows a failure toast and leaves the
     * config unchanged.
     */
    @Override
    public void showResult(boolean isTitle, TemplateData data, String dir, boolean fromCache) {
        hideLoading();
        if (!isTitle || (dir != null && !FileUtils2.exists(dir))) {
            Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
        } else {
            FilmTemplateConfig config = getFilmEditData();
            // For a new template the config is reset and takes the item's id and duration, and the
            // list selects and scrolls to it.
            if (pendingItem != null) {
                int position = templateAdapter.indexOfUri(pendingItem.m_uri);
                templateAdapter.setSelectedPosition(position);
                templateAdapter.scrollTo(position, true);
                config.reset();
                config.setThemeId(pendingItem.m_uri);
                config.setOrientation(pendingItem.getDuration());
                pendingItem = null;
            }

            config.setTemplateData(data);
            FilmEditSet set = pendingCallback;
            // Edit set values from showSession are copied in before the path is applied, so the
            // config and the player agree.
            if (set != null) {
                config.setTextItems(set.getTextItems());
                config.setImageItems(set.getImageItems());
                config.setReady(set.isUseCustom());
                pendingCallback = null;
            }
            config.setTemplateName(dir);
            applyTemplatePath(dir);
        }
    }

    /**
     * Checks that both template paths exist, writes the head config and, if the tail was visited,
     * the tail config into the page data, records whether the tail is turned off and hands both
     * infos to the navigator. A null path passes the check.
     */
    public void saveFilm(boolean isWrite, String headPath, String endPath) {
        if (processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
        // On failure the controller is set on the player again so that the preview keeps working.
        if (!isWrite || (headPath != null && !FileUtils2.exists(headPath)) || (endPath != null && !FileUtils2.exists(endPath))) {
            Toast.makeText(context, R.string.save_fail, Toast.LENGTH_SHORT).show();
            player.setController(playerController);
        } else {
            HashMap<String, Object> data = new HashMap<>();
            headFilmData.setTemplateName(headPath);
            saveToFilmInfo(headFilmData, pageData.originalInfo);
            data.put("titleFilmInfo", pageData.originalInfo);
            if (tailEdited) {
                // A null tail path replaces the stored one only when the tail is cleared or the
                // end-credits id; other templates keep their stored path.
                if (tailFilmData.getThemeId() == 0 || tailFilmData.getThemeId() == 0xffffff || endPath != null) {
                    tailFilmData.setTemplateName(endPath);
                }
                saveToFilmInfo(tailFilmData, pageData.editedInfo);
            }
            // A tail uri of 0 sets the "video_end_film_off" flag in settings, and any other uri
            // removes it.
            if (pageData.editedInfo.getUri() == 0) {
                SettingsStorage.setFlag(getContext(), "video_end_film_off");
            } else {
                SettingsStorage.remove(getContext(), "video_end_film_off");
            }
            data.put("endFilmInfo", pageData.editedInfo);
            navigator.startFilm(getContext(), data);
        }
    }

    /**
     * Copies a working config into a VideoFilmInfo; media is stored only when the config is marked
     * ready, and size and duration come from the template's source data when it is loaded.
     */
    private void saveToFilmInfo(FilmTemplateConfig filmData, VideoFilmInfo filmInfo) {
        List<String> values = filmData.getTextValues(getContext());
        if (values != null) {
            // The text values go into a new list, so later changes to the config's list do not
            // reach the saved info.
            List<String> arrayList = new ArrayList<>();
            for (String item : values) {
                arrayList.add(item);
            }
            filmInfo.setTextList(arrayList);
        }
        filmInfo.setMediaList(filmData.getMediaInfos() != null && filmData.isReady() ? filmData.getMediaInfos() : null);
        if (filmData.getTemplateData() != null && filmData.getTemplateData().sourceData != null) {
            SourceBean sourceBean = filmData.getTemplateData().sourceData;
            filmInfo.setWidth(sourceBean.width);
            filmInfo.setHeight(sourceBean.height);
            filmInfo.setDuration(sourceBean.getDuration());
        }
        filmInfo.setPath(filmData.getTemplateName());
        filmInfo.setUseCustom(filmData.isReady());
        filmInfo.setUri(filmData.getThemeId());
    }

    /**
     * Fills a working config from a saved info; for real templates the duration is taken from the
     * list item, falling back to the duration saved in the info when the item is unknown.
     */
    private void loadFromFilmInfo(VideoFilmInfo filmInfo, FilmTemplateConfig filmData) {
        filmData.setMediaInfos(filmInfo.getMediaList());
        filmData.setThemeId(filmInfo.getUri());
        filmData.setReady(filmInfo.isUseCustom());
        filmData.setTemplateName(filmInfo.getPath());
        if (filmInfo.getUri() != 0 && filmInfo.getUri() != 0x00ffffff) {
            TemplateAdapter.ItemInfo itemInfo = VideoResMgr.getItemInfo(getContext(), filmInfo.getUri(), false);
            int duration = itemInfo != null ? itemInfo.getDuration() : (int) filmInfo.getDuration();
            filmData.setOrientation(duration);
        }
    }

    /**
     * The passed views and direction are ignored; the action bar and bottom panel are always the
     * views animated.
     */
    @Override
    public void showViews(View v1, View v2, boolean top, AnimatorListenerAdapter listener) {
        super.showViews(mActionBar, mBottomFr, true, listener);
    }

    @Override
    public void hideViews(View v1, View v2, boolean top, AnimatorListenerAdapter listener) {
        super.hideViews(mActionBar, mBottomFr, true, listener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            VideoAlbumHelper.setImmersive(getContext());
        }
    }

    /**
     * The dialog is shown once, with a plain cancel label, and later calls only update its
     * progress.
     */
    @Override
    public void showProgress(int progress) {
        if (!processingDialog.isShowing()) {
            processingDialog.setCancelText(R.string.Cancel);
            processingDialog.show();
            processingDialog.setCancelable(false);
        }
        processingDialog.setProgress(progress);
    }

    /**
     * Both setters replace the whole adapter data whatever the mode; the caller must pass the list
     * that matches titleMode.
     */
    public void setHeadTemplateList(List<TemplateAdapter.ItemInfo> list) {
        templateAdapter.setData2(list);
        templateAdapter.notifyDataSetChanged();
    }

    public void setTailTemplateList(List<TemplateAdapter.ItemInfo> list) {
        templateAdapter.setData2(list);
        templateAdapter.notifyDataSetChanged();
    }

    public FilmTemplateConfig getFilmEditData() {
        if (titleMode) {
            return headFilmData;
        }
        return tailFilmData;
    }

    /**
     * Sets the theme id on the current config, selects it in the list and refreshes the controls
     * for that id.
     */
    @Override
    public void showFilmId(int magicId) {
        FilmTemplateConfig config = getFilmEditData();
        config.setThemeId(magicId);
        templateAdapter.selectByUri(magicId, true, false);
        loadIfReady();
    }

    /**
     * Resets the current config to the given id with no path, so the player is not fed; use 0 to
     * clear the clip.
     */
    public void applyTemplateId(int magicId) {
        FilmTemplateConfig config = getFilmEditData();
        config.reset();
        config.setThemeId(magicId);
        applyTemplatePath(null);
    }

    /**
     * Resets the position and refreshes controls for the current id. A null path only sets the
     * play state, running for the end-credits id and paused otherwise; a path is loaded into the
     * player and prepared.
     */
    public void applyTemplatePath(String path) {
        progress = 0;
        loadIfReady();
        if (path == null) {
            setPlayState(getFilmEditData().getThemeId() == 0xFFFFFF);
        } else {
            stopSeekAnimation();
            DefaultAudioParams params = new DefaultAudioParams();
            params.path = path;
            TrackRef trackRef = new TrackRef(path);
            player.setDataSources(params, trackRef);
            player.prepare3();
            getFilmEditData().setTemplateName(path);
        }
    }

    /**
     * Converts a fraction into a position. For end credits, 0.5 of the 3000 ms loop gives 1500 ms
     * and "0:01.5 / 0:03.0"; for templates the player seeks and the total shown comes from the
     * template source when loaded.
     */
    private void seekToFraction(float progress) {
        if (getFilmEditData().getThemeId() == 0xffffff) {
            final int duration = 3000;
            progressAnimator.setElapsed((long) (progress * duration));
            progressAnimator.dispatchUpdate();
            updateProgressText((long) (progress * duration), duration);
        } else if (getFilmEditData().getThemeId() != 0) {
            player.seekAt((int) (progress * player.getDuration()), true);
            if (getFilmEditData().getTemplateData() != null) {
                final long newElapsed = (long) (progress * player.getDuration());
                updateProgressText(newElapsed, getFilmEditData().getTemplateData().sourceData.getDuration());
            } else {
                final long newElapsed = (long) (progress * player.getDuration());
                updateProgressText(newElapsed, player.getDuration());
            }
        }
    }

    /**
     * Enables or disables the play and edit controls for the current theme id and chooses what the
     * preview shows: the cover with the mode's empty tip for 0, the end-credits overlay for
     * 0xFFFFFF, or the player otherwise.
     */
    private void loadIfReady() {
        FilmTemplateConfig config = getFilmEditData();
        int magicId = config.getThemeId();
        if (magicId == 0) {
            mProgressView.setVisibility(GONE);
            mPlayBtn.setAlpha(0.5f);
            mEditBtn.setAlpha(0.5f);
            mPlayBtn.setClickable(false);
            mEditBtn.setClickable(false);
            // Removing the touch listeners matters because clickListener calls onViewClicked
            // directly, so clickable false alone would not block the buttons.
            mPlayBtn.setOnTouchListener(null);
            mEditBtn.setOnTouchListener(null);
            updateProgressText(0, 0);
            endCreditsContainer.setVisibility(GONE);
            player.setVisibility(View.INVISIBLE);
            player.setEnabled(false);
            mVideoCover.setVisibility(VISIBLE);
            if (titleMode) {
                mTitleEmptyTip.setVisibility(VISIBLE);
                mEndEmptyTip.setVisibility(GONE);
            } else {
                mTitleEmptyTip.setVisibility(GONE);
                mEndEmptyTip.setVisibility(VISIBLE);
            }
        } else {
            mProgressView.setVisibility(VISIBLE);
            mDuration.setVisibility(VISIBLE);
            mEndEmptyTip.setVisibility(GONE);
            mTitleEmptyTip.setVisibility(GONE);
            mEditBtn.setAlpha(1f);
            mEditBtn.setClickable(true);
            mEditBtn.setOnTouchListener(clickListener);
            mPlayBtn.setAlpha(1f);
            mPlayBtn.setClickable(true);
            mPlayBtn.setOnTouchListener(clickListener);
            mVideoCover.setVisibility(GONE);
            mTitleEmptyTip.setVisibility(GONE);
            mEndEmptyTip.setVisibility(GONE);

            // 0xFFFFFF: end credits are drawn by endCreditsView instead of the player
            if (magicId == 0xFFFFFF) {
                updateProgressText(0, 3000);
                endCreditsContainer.setVisibility(VISIBLE);
                player.setEnabled(false);
                player.setVisibility(GONE);
            } else {
                // The total is shown here only once template data has loaded; otherwise the player
                // progress callback fills it in.
                if (config.getTemplateData() != null) {
                    updateProgressText(0, config.getTemplateData().sourceData.getDuration());
                }
                endCreditsContainer.setVisibility(GONE);
                player.setEnabled(true);
                player.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Formats "current / total" from milliseconds and updates the progress fraction. 65400 ms
     * gives 65400/1000/60%60 = 1, 65%60 = 5 and 400/100 = 4, so "1:05.4"; a total of 0 or less
     * gives progress 0.
     */
    private void updateProgressText(long curDuration, long totalDuration) {
        long hour = curDuration / 1000 / 60 % 60;
        long min = curDuration / 1000 % 60;
        long sec = curDuration % 1000 / 100;

        long totalHour = totalDuration / 1000 / 60 % 60;
        long totalMin = totalDuration / 1000 % 60;
        long totalSec = totalDuration % 1000 / 100;
        String time = String.format(Locale.getDefault(), "%1d:%02d.%1d / %01d:%02d.%1d", hour, min, sec, totalHour, totalMin, totalSec);

        mDuration.setText(time);
        progress = totalDuration <= 0 ? 0 : curDuration * 1.f / totalDuration;
        mProgressView.setProgress(progress);
    }

    /**
     * Returning true reports the volume step as handled after the level is shown.
     */
    @Override
    public boolean onVolumeStep(float arg0) {
        mVolumeProgressView.setVolumeProgress(arg0);
        return true;
    }

    /**
     * Touch handler set on the buttons that turns a click into onViewClicked; loadIfReady detaches
     * it from disabled buttons.
     */
    private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            onViewClicked(v);
        }
    };

    private ResListener resourceListener = new ResListener() {
        @Override
        public void onResLoaded(int TYPE, int result, ResItem item) {

        }

        // Reloads the current mode's template list when resources finish loading; the null check
        // covers calls before onLayoutReady has created the adapter.
        @Override
        public void onResesLoaded(int i, int result, ResItem[] args) {
            if (templateAdapter != null) {
                templateAdapter.setData2(VideoResMgr.getTemplateItems(getContext(), titleMode));
                templateAdapter.notifyDataSetChanged();
            }
        }
    };

    private DownloadListener2 resourceStateListener = new DownloadListener2() {
        @Override
        public void onComplete(int TYPE, ResItem item) {

        }

        @Override
        public void onProgress(int TYPE, ResItem item, int progress) {

        }

        @Override
        public void onError(int TYPE, ResItem item) {

        }
    };

    /**
     * Drives the 3000 ms end-credits loop; its listener is attached once, guarded by
     * seekListenerAdded, because startSeekAnimation runs on every resume.
     */
    private FrameAnimator progressAnimator = new FrameAnimator();
    private boolean seekListenerAdded;

    /**
     * Always pauses the animator; for the end-credits id it also clears playing and shows the play
     * button.
     */
    private void stopSeekAnimation() {
        if (getFilmEditData().getThemeId() == 0xffffff) {
            playing = false;
            mPlayBtn.setText(R.string.videoPlay);
            mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_play_icon2), null, null, null);
        }
        progressAnimator.pause();
    }

    /**
     * Runs only for the end-credits id and continues from the stored fraction, so a pause at 0.4
     * restarts at 1200 ms of the loop.
     */
    private void startSeekAnimation() {
        if (getFilmEditData().getThemeId() == 0xffffff) {
            playing = true;
            mPlayBtn.setText(R.string.videoPause);
            mPlayBtn.setCompoundDrawablesWithIntrinsicBounds(DrawableUtils.createBitmapDrawable(getContext(), R.drawable.video_pause_icon2), null, null, null);
            progressAnimator.setDuration(3000);
            progressAnimator.setElapsed((long) (progress * 3000));
            progressAnimator.setRepeat(true);
            if (!seekListenerAdded) {
            seekListenerAdded = true;
            progressAnimator.addUpdateListener(new FrameAnimator.AnimatorUpdateListener() {
                @Override
                public void onUpdate(float value) {
                    // The credits fade in over the first second of each loop: 500 ms gives alpha
                    // 0.5, and from 1000 ms on alpha stays at 1.
                    int duration = 3000;
                    final long elapsed = (int) (value * duration);
                    float alpha = Math.min(1, elapsed * 1.f / 1000);
                    updateProgressText(elapsed, duration);
                    endCreditsView.setAlpha(alpha);
                }
            });
            }
            progressAnimator.start();
        }
    }

    /**
     * Lets a horizontal drag on the preview seek: it reads the current fraction, seeks while
     * dragging, and pauses on start and resumes on end.
     */
    public DragSeekTouchListener touchHelper = new DragSeekTouchListener() {

        @Override
        protected float getValue() {
            return progress;
        }

        @Override
        protected void setValue(float data) {
            seekToFraction(data);
        }

        @Override
        protected void onDragStart() {
            setPlayState(false);
        }

        @Override
        protected void onDragEnd() {
            setPlayState(true);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return super.onTouch(v, event);
        }
    };

    /**
     * Both callbacks from the material detail page close it and handle the params as a type 23
     * result, which may apply the chosen template.
     */
    private MaterialAlbumSite materialListener = new MaterialAlbumSite() {
        @Override
        public void openMaterialPage(HashMap<String, Object> params, Context context) {
            closeSubPage();
            onPageResult(23, params);
        }

        @Override
        public void open(HashMap<String, Object> params, Context context) {
            closeSubPage();
            onPageResult(23, params);
        }
    };

    /**
     * Removes the child page only if it is still attached here, closes it and clears the
     * reference; it returns whether a child page was open.
     */
    private boolean closeSubPage() {
        if (subPage != null) {
            if (subPage.getParent() == this) {
                removeView(subPage);
            }
            subPage.onClose();
            subPage = null;
            return true;
        }
        return false;
    }
}
