/*
 * Exports an edited video described by a ProjectConfig, shows export progress over a shrinking
 * cover image, then turns into a share screen with a looping square preview, share buttons and a
 * scrollable grid of community articles. SetData reads the incoming map, animates the cover, gives
 * the config a fresh output path, applies the avatar or logo overlay and starts VideoSaveTask with
 * saveCallback, whose onFinish and onCancel drive every later step. On success drafts are cleared
 * and statistics reported, and the page either hands the file to saveSite, finishes the activity,
 * or runs playRevealAnimation, which re-enables input through isInteractive when it ends. List
 * scrolling is mirrored onto the preview, share panel and headings through scrollOffset, and
 * onBack first undoes that scroll, then cancels a running export, then leaves. Login round trips
 * are tracked by pending flags that onPageResult consumes, while skipNextResume lets onResume skip
 * its output-file check once.
 */
package cn.garmevio.video.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.UserSession;

import cn.garmevio.album.utils.ToastUtils2;
import cn.garmevio.album.view.ProgressView;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.FileUtil;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.adapter.CommunityAdapter;
import cn.garmevio.video.adapter.HeaderAndFooterWrapper;
import cn.garmevio.video.draftcache.DraftManager;
import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.export.ProjectConfig;
import cn.garmevio.video.export.VideoSaveTask;
import cn.garmevio.video.render2.transition2.TransAction;
import cn.garmevio.video.share.EffectHelper;
import cn.garmevio.video.site.CommunitySite;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.utils.StaggeredItemDecoration;
import cn.garmevio.video.utils.VideoFileCache;
import cn.garmevio.video.utils.VideoUtils;
import cn.garmevio.video.videoAlbum.VideoAlbumHelper;
import cn.garmevio.video.view.VideoPlayerView2;

import com.elnenor.videosupportlibs.MediaFileUtil;
import com.velrivex.common.CommunityImpl.CommunityAction;
import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.ctrls.SharedTipsView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressLint("ClickableViewAccessibility")
public class VideoSaveShareView extends KeyHandlingPage {
    /**
     * Constructor's BaseSite cast to CommunitySite; every navigation step (fading back, opening
     * home, share, tabs, finishing the activity) goes through it.
     */
    private CommunitySite saveSite;
    /**
     * Cover frame from SetData; when present, showCover lays it out and animateCoverShrink scales
     * it down while the export runs.
     */
    private Bitmap coverBitmap;
    /**
     * Height read from SetData, used only to work out how far animateCoverShrink lifts the cover.
     */
    private int videoHeight;
    private View headerView;
    private FrameLayout footerContainer;
    /**
     * Duration in milliseconds from SetData; the share-to-community button accepts only 2000 to
     * 300000 inclusive.
     */
    private long videoDuration;
    /**
     * When true, a finished export is handed back to saveSite.saveVideo instead of revealing the
     * share UI.
     */
    private boolean isFromCommunity;
    private LinearLayout recommendButton;
    /**
     * Set when the community share button is tapped without a valid session; onPageResult opens
     * the publish page after a successful login and clears the flag at its end.
     */
    private boolean pendingLoginForSave;
    /**
     * When true, onFinish keeps the title and home button hidden and finishes the activity instead
     * of playing the reveal animation.
     */
    private boolean isPreviewOnly = false;
    /**
     * Written by the community request callbacks; read when the reveal animation starts to decide
     * whether the divider, heading and grid appear with the share panel.
     */
    private boolean hasCommunityData;

    @Nullable
    private SoundPool soundPool;

    /**
     * Id returned by SoundPool.load in initViews; played once on a successful export and unloaded
     * in onClose.
     */
    private int saveSoundId;

    @Nullable
    private Vibrator vibrator;
    private EffectHelper effectHelper;
    private ProjectConfig saveParams;
    private VideoSaveTask videoSaver;

    private TextView saveHintText;
    /**
     * Set just before leaving for the publish or friend page; onActivityResult_2 reacts only while
     * it is set, and onPageResult clears it for result types 50 and 51.
     */
    private boolean waitingForLoginResult = false;
    /**
     * Boxed Boolean read with auto-unboxing in onResume; when true the next resume only clears it
     * and skips the output-file check and player restart.
     */
    private Boolean skipNextResume = false;
    /**
     * Set first thing in onClose; the save listener, the player thread and the network callbacks
     * check it so they do not work on released views.
     */
    private boolean closed;
    private boolean pendingActivityLogin = false;
    /**
     * True from the start of the export until onSaveSuccess; while true, onBack cancels the export
     * and onResume skips the output-file check.
     */
    private boolean isSaving;
    /**
     * Listener passed to VideoSaveTask.start2 in SetData; its callbacks update the progress bar
     * and decide where the page goes after the export.
     */
    private VideoSaveTask.ProgressListener saveCallback = new VideoSaveTask.ProgressListener() {
        @Override
        public void onStart() {
            saveHintText.setVisibility(View.VISIBLE);
        }


        @Override
        public void onFinish() {
            // The export cache is cleared before the output check, so it is cleared whether the
            // export succeeded or not.
            VideoFileCache.clearCache(4);
            final String path = saveParams.outputPath;
            // A missing or empty output file counts as a failure: a toast is shown and onCancel
            // deletes the output and fades back to the previous page.
            if (!FileUtils2.isNonEmptyFile(path)) {
                ToastUtils2.showToast(context, R.string.save_failed);
                onCancel();
                return;
            }

            // Forces the bar to full because the last onProgress value may have stopped short of
            // 100.
            saveProgressView.setProgress(100);
            saveHintText.setVisibility(View.GONE);
            if (!isPreviewOnly) {
                titleText.setVisibility(View.VISIBLE);
                homeButton.setVisibility(View.VISIBLE);
            }

            // Clears isSaving before anything else, so from here on onBack leaves the page instead
            // of cancelling the export.
            onSaveSuccess(path);

            // Null after onClose, so the completion sound and vibration are skipped once the page
            // is closed.
            if (soundPool != null) {
                soundPool.play(saveSoundId, 1, 1, 0, 0, 1);
            }

            if (vibrator != null) {
                vibrator.vibrate(300);
            }

            //清空本地草稿
            DraftManager.getInstance().setPendingDraft(null);
            // Both draft stores are emptied because the project now exists as a saved file.
            DraftManager2.getInstance(getContext()).clearDrafts();

            // Community flow: the path goes back through saveSite.saveVideo and no share UI is
            // revealed.
            if (isFromCommunity) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("videoPath", path);
                saveSite.saveVideo(getContext(), data);
            } else {

                // If the page was closed while exporting, the player has been released and nulled,
                // so nothing else is started.
                if (closed) {
                    return;
                }
                if (!isPreviewOnly) {
                    // The path is set off the main thread; the field is copied into a local and
                    // null-checked because onClose can null it at any moment.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Local copy keeps the null check and the call on the same object even
                            // if onClose clears the field in between.
                            VideoPlayerView2 player = videoPlayer;
                            if (!closed && player != null) {
                                player.setVideoPath(path);
                            }
                        }
                    }).start();
                    // Runs alongside the thread; the player stays invisible until the animation
                    // ends and sets its alpha to 1.
                    playRevealAnimation();
                } else {
                    // Preview-only flow: system UI is restored and the activity is finished right
                    // after saving.
                    VideoAlbumHelper.restoreSystemUi(getContext());
                    saveSite.finishActivity(context);
                }
            }

        }

        @Override
        public void onProgress(float progress) {
            // Feeds the same bar that onFinish sets to 100.
            saveProgressView.setProgress(progress);
        }

        @Override
        public void onCancel() {
            // Cancel and failure path: the partial output is deleted, caches and MediaFileUtil
            // state reset, and the page fades back with no data.
            FileUtils2.deleteRecursively(saveParams.outputPath);
            VideoFileCache.clearCache(4);
            MediaFileUtil.get().reset();
            saveSite.openWithFade(getContext(), null);
            VideoAlbumHelper.setImmersive(context);
        }
    };

    /**
     * Set as the touch listener of every button; all clicks are ignored while isInteractive is
     * false, that is before SetData and during the reveal animation.
     */
    private View.OnTouchListener clickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (!isInteractive) {
                return;
            }

            if (v == backButton) {
                onBack();
            } else if (v == homeButton) {
                saveSite.finishActivity(getContext());
            } else if (v == shareButton) {
                // Set before the duration checks, so the next onResume skips its file check even
                // when a toast ends the click.
                skipNextResume = true;

                // Worked example: 1500 ms gives 1500 - 2000 < 0, too short; 300001 ms gives 300000
                // - 300001 < 0, too long; 2000 and 300000 both pass.
                if (videoDuration - 2000 < 0) {
                    Toast.makeText(context, context.getString(R.string.video_too_short), Toast.LENGTH_SHORT).show();
                } else if (300000 - videoDuration < 0) {
                    Toast.makeText(context, context.getString(R.string.community_max_duration_limit), Toast.LENGTH_SHORT).show();

                } else {
                    // No valid session: playback is paused, the save intent remembered in
                    // pendingLoginForSave, and the home page opened to log in; onPageResult
                    // resumes the action.
                    if (!UserSession.refreshToken(getContext(), null)) {
                        onPause();
                        pendingLoginForSave = true;
                        saveSite.openHome(getContext());
                        return;
                    }

                    // System UI is restored before the publish page opens over this one.
                    VideoAlbumHelper.restoreSystemUi(getContext());
                    openPublishPage(saveParams.outputPath);
                }
            } else if (v == shareFriendButton) {
                // Each third-party share clears skipNextResume, so on return onResume checks the
                // output file still exists and restarts the preview.
                skipNextResume = false;
                effectHelper.shareToFriend(saveParams.outputPath);
            } else if (v == shareWeixinButton) {
                skipNextResume = false;
                effectHelper.shareToWeixin(saveParams.outputPath);
            } else if (v == shareSinaButton) {
                skipNextResume = false;
                effectHelper.shareToSina(saveParams.outputPath);
            } else if (v == shareInstagramButton) {
                skipNextResume = false;
                effectHelper.shareToInstagram(saveParams.outputPath);
            } else if (v == recommendButton) {
                // Button sits in the grid's footer, so it is reachable only when community data
                // loaded.
                saveSite.openUri(context, null);
            }
        }
    };

    private CommunityAdapter.ItemClickListener communityItemListener = new CommunityAdapter.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, ArticleDetailInfo data) {
            // Deep link carries the tapped article's id and is dispatched through
            // openCommunityLink.
            String deepLink = "sns://goto?type=inner_app&pid=1280073&art_id=" + data.art_id;

            openCommunityLink(getContext(), deepLink);
        }

        @Override
        public void onAuthorClick(View view, int position, ArticleDetailInfo data) {
            // Same login guard as the share button; the author id waits in pendingUserId until
            // onPageResult sees a successful login.
            if (!UserSession.refreshToken(getContext(), null)) {
                onPause();
                pendingUserId = data.user_id;
                pendingCommunityLogin = true;
                saveSite.openHome(getContext());
                return;
            }
            openUserPage(data.user_id);
        }
    };
    /**
     * Scaled title bar height; it sets the top bar size, the content offset and the scroll range
     * over which the title fades.
     */
    private int titleBarHeight;
    private FrameLayout savingContainer;
    private ProgressView saveProgressView;
    /**
     * Height of the bottom saving strip, which is also how far playRevealAnimation slides it down
     * out of view.
     */
    private int progressBarHeight;
    private Context context;

    public VideoSaveShareView(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        // The site must be a CommunitySite; any other BaseSite throws ClassCastException here.
        this.saveSite = (CommunitySite) site;
        // All views are built here, before SetData supplies bitmaps and the config.
        initViews();
    }

    private void animateCoverShrink(@NonNull View target) {
        // Target scale is 1.8 times the scaled 640 over the screen height; with scale(640) = 640
        // and a 1920 px screen that gives 1.8 * 640 / 1920 = 0.6.
        float scale = 1.8f * ScreenUtils2.scale(640) / ScreenUtils2.screenHeight();
        // Lift keeps the shrunk cover near the top: with videoHeight 1080, scale 0.6 and no notch,
        // (int)(1080 * 0.4) / 2 - 0 = 216 px upward.
        int dy = (int) (videoHeight * (1 - scale)) / 2 - statusBarOffset;

        // Both scales and the lift run together over 500 ms, about the cover's own centre pivot.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(target, View.SCALE_X, 1, scale),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1, scale),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0, -dy)
        );
        set.setDuration(500);
        set.start();
    }

    /**
     * Fits the cover into a screen-width square below the title bar, keeping its aspect ratio and
     * centring it on the short side.
     */
    private void showCover(@NonNull Bitmap cover) {
        final int w = cover.getWidth();
        final int h = cover.getHeight();
        final int screenW = ScreenUtils2.screenWidth;
        int width;
        int height;
        int leftMargin;
        int topMargin;
        // Landscape example on a 1080 px wide screen: a 1920 x 1080 cover gets height (int)(1080 /
        // 1920 * 1080 + 0.5) = 608 and top margin (1080 - 608) / 2 = 236.
        if (w > h) {
            height = (int) (screenW / (float) w * h + 0.5f);
            width = screenW;
            leftMargin = 0;
            topMargin = (screenW - height) / 2;
        } else {
            height = screenW;
            width = (int) (screenW / (float) h * w + 0.5f);
            leftMargin = (screenW - width) / 2;
            topMargin = 0;
        }

        coverImage.setImageBitmap(cover);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        // The cover is added to the page root, not to contentContainer, so it adds the notch
        // offset and title bar itself to line up with the content area.
        params.topMargin = topMargin + statusBarOffset + titleBarHeight;
        // Added after buildLayout's views, so the cover draws above them.
        addView(coverImage, params);
    }

    /**
     * Cover translation left by playRevealAnimation; scrolling and resetScroll offset from this
     * value instead of from 0.
     */
    private float coverTranslationY;
    /**
     * Side of the square preview; once the list scrolls past it the player pauses.
     */
    private float coverTargetSize;
    /**
     * Height of the grid's empty header, which equals how far the list scrolls before the article
     * grid reaches the top of the content area.
     */
    private int listHeight;
    /**
     * Computed once after communityTitleText's first layout from its measured position.
     */
    private float titleOffsetX;
    private float titleOffsetY;
    /**
     * Last alpha passed to updateTitleAlpha; starting at 0 lets the first call with 1 apply, and
     * resetScroll sets it back to 0 for the same reason.
     */
    private float titleAlpha = 0;

    /**
     * At full alpha the in-content heading is visible and the bar shows the share title; below
     * that the heading hides and the bar shows the community title at 1 - alpha.
     */
    private void updateTitleAlpha(float alpha) {
        if (titleAlpha == alpha) {
            return;
        }

        if (alpha >= 1) {
            communityTitleText.setVisibility(VISIBLE);
            titleText.setAlpha(1);
            titleText.setText(R.string.share_video_title);
        } else {
            communityTitleText.setVisibility(INVISIBLE);
            titleText.setText(R.string.community_selection);
            // Example: alpha 0.25 leaves the community title in the bar at 0.75 opacity.
            titleText.setAlpha(1 - alpha);
        }

        titleAlpha = alpha;
    }

    /**
     * The grid's header is a transparent spacer, so views behind it are moved by the accumulated
     * offset to look as if they scroll with the list.
     */
    private RecyclerView.OnScrollListener communityScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Zero deltas, such as the callback after scrollToPosition, leave scrollOffset
            // untouched.
            if (dy == 0) return;
            // RecyclerView reports only deltas, so the total scroll is summed here and zeroed by
            // resetScroll.
            scrollOffset += dy;

            // Runs on every scroll event: the preview pauses once scrolled past its own height and
            // starts again when back in view.
            if (scrollOffset > coverTargetSize) {
                videoPlayer.pause();
            } else {
                videoPlayer.start();
            }

            if (coverImage.getVisibility() == VISIBLE) {
                // The cover keeps its reveal offset on top of the scroll.
                coverImage.setTranslationY(-scrollOffset + coverTranslationY);
            }

            if (videoPlayer.getVisibility() == VISIBLE) {
                videoPlayer.setTranslationY(-scrollOffset);
            }

            dividerView.setTranslationY(-scrollOffset);
            sharePanel.setTranslationY(-scrollOffset);
            communityTitleText.setTranslationY(-scrollOffset);

            // With listHeight 814 and titleBarHeight 88, fading starts past 726; at 770 alpha is
            // max(814 - 770, 0) / 88 = 0.5, and at 814 or more it is 0.
            if (scrollOffset > listHeight - titleBarHeight) {
                float alpha = (float) Math.max(listHeight - scrollOffset, 0) / titleBarHeight;
                updateTitleAlpha(alpha);
            } else {
                updateTitleAlpha(1);
            }
        }
    };

    /**
     * Gathers sizes, the notch offset, sound and vibration before building the view tree.
     */
    private void initViews() {
        setClickable(true);
        titleBarHeight = ScreenUtils2.scale(88);
        progressBarHeight = ScreenUtils2.scale(80);

        effectHelper = new EffectHelper(context);

        // 适配刘海屏
        if (ScreenUtils2.hasNotch) {
            // Must be set before buildLayout, because every top margin there adds statusBarOffset.
            statusBarOffset = ScreenUtils2.notchHeight;
        }

        // One stream on the music channel; loading is asynchronous and the id is kept for playback
        // in onFinish.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        saveSoundId = soundPool.load(context, R.raw.videosavesound, 1);
        // May be null if the service is unavailable; every use checks for null.
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        buildLayout();
    }

    private void buildLayout() {
        // 顶部标题栏
        topBar = new FrameLayout(context);
        // -1 is MATCH_PARENT for the width.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, titleBarHeight);
        params.topMargin = statusBarOffset;
        addView(topBar, params);

        backButton = new ImageView(context);
        backButton.setOnTouchListener(clickListener);
        backButton.setImageResource(R.drawable.framework_back_btn);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        topBar.addView(backButton, params);


        homeButton = new ImageView(context);
        // Hidden until a non-preview export finishes.
        homeButton.setVisibility(INVISIBLE);
        homeButton.setOnTouchListener(clickListener);
        homeButton.setImageResource(R.drawable.video_save_home);
        homeButton.setScaleType(ImageView.ScaleType.CENTER);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.END;
        topBar.addView(homeButton, params);

        titleText = new TextView(context);
        // Shown only after a non-preview export finishes; its text is swapped by updateTitleAlpha
        // while scrolling.
        titleText.setVisibility(INVISIBLE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(Color.WHITE);
        titleText.setText(R.string.share_video_title);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        topBar.addView(titleText, params);

        // Created here but attached by showCover, and only when SetData supplies a cover.
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        contentContainer = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Content starts below the notch offset and title bar; child top margins below are
        // relative to that point.
        params.topMargin = titleBarHeight + statusBarOffset;
        addView(contentContainer, params);

        int padding = ScreenUtils2.scale(24);
        // Number of columns in the staggered grid.
        int spec = 2;
        communityList = new RecyclerView(context);

        // The grid stays hidden until the reveal animation or the community response shows it, and
        // only when data exists.
        communityList.setVisibility(View.INVISIBLE);
        communityList.addOnScrollListener(communityScrollListener);
        communityList.setLayoutManager(new StaggeredGridLayoutManager(spec, StaggeredGridLayoutManager.VERTICAL));
        communityList.addItemDecoration(new StaggeredItemDecoration(padding, padding, true));
        communityList.setOverScrollMode(View.OVER_SCROLL_NEVER);

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.rightMargin = padding;
        params.leftMargin = padding;
        contentContainer.addView(communityList, params);
        // Also the height of the header spacer, so the grid starts below the preview and share
        // panel.
        listHeight = ScreenUtils2.scale(718 + 96);
        communityList.setVisibility(GONE);


        videoPlayer = new VideoPlayerView2(context);
        // Loops and stays transparent until the reveal animation ends.
        videoPlayer.setLooping(true);
        videoPlayer.setAlpha(0);
        // Once playback really starts the cover is removed, so the cover fills the gap until the
        // first frame.
        videoPlayer.setOnPlayListener(new VideoPlayerView2.PlayListener() {
            @Override
            public void onStart() {
                coverImage.setVisibility(GONE);
            }
        });

        // Same scaled 248 that playRevealAnimation shrinks the cover to, so the cover lands
        // exactly on the preview frame.
        int videoSize = ScreenUtils2.scale(248);
        params = new FrameLayout.LayoutParams(videoSize, videoSize);
        params.topMargin = ScreenUtils2.scale(28);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        contentContainer.addView(videoPlayer, params);
        coverTargetSize = videoSize;

        sharePanel = new FrameLayout(context);
        sharePanel.setVisibility(View.INVISIBLE);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Scaled 340 places the panel below the preview, which ends at 28 + 248 = 276.
        params.topMargin = ScreenUtils2.scale(340);
        contentContainer.addView(sharePanel, params);

        TextView text = new TextView(context);
        text.setText(R.string.advice_share_to_community);
        text.setTextColor(0x33FFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        text.setIncludeFontPadding(false);
        text.setSingleLine();
        text.setPadding(ScreenUtils2.scale(32), 0, ScreenUtils2.scale(32), 0);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        text.setVisibility(GONE);
        sharePanel.addView(text, params);

        shareButton = new FrameLayout(context);
        shareButton.setOnTouchListener(clickListener);
        shareButton.setBackgroundResource(R.drawable.framework_share_bg);
        params = new FrameLayout.LayoutParams(ScreenUtils2.scale(630), ScreenUtils2.scale(94));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = ScreenUtils2.scale(62);
        shareButton.setVisibility(GONE);
        sharePanel.addView(shareButton, params);

        LinearLayout bgLayout = new LinearLayout(context);
        bgLayout.setOrientation(LinearLayout.HORIZONTAL);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        shareButton.addView(bgLayout, params);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.video_save_share);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;
        bgLayout.addView(iconView, llParams);

        TextView textView = new TextView(context);
        textView.setText(R.string.share_video_to_community);
        textView.setTextColor(0xFF000000);
        textView.setTypeface(null, 1);
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;
        // Integer division makes this scale(19).
        llParams.leftMargin = ScreenUtils2.scale(38 / 2);
        bgLayout.addView(textView, llParams);

        int size = ScreenUtils2.scale(80);
        shareIconsRow = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size);
        params.topMargin = ScreenUtils2.scale(200);
        sharePanel.addView(shareIconsRow, params);

        int gap = ScreenUtils2.scale(60);
        // Centres four icons with three gaps; with unscaled sizes on a 1080 px screen, (1080 -
        // (320 + 180)) / 2 = 290, giving icon positions 290, 430, 570 and 710.
        int leftMargin = (ScreenUtils2.screenWidth - (size * 4 + gap * 3)) / 2;

        shareFriendButton = new ImageView(context);
        shareFriendButton.setOnTouchListener(clickListener);
        shareFriendButton.setImageResource(R.drawable.share_friend);
        shareFriendButton.setScaleType(ImageView.ScaleType.CENTER);
        params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = leftMargin;
        shareIconsRow.addView(shareFriendButton, params);

        shareWeixinButton = new ImageView(context);
        shareWeixinButton.setOnTouchListener(clickListener);
        shareWeixinButton.setImageResource(R.drawable.share_weixin);
        shareWeixinButton.setScaleType(ImageView.ScaleType.CENTER);
        params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = leftMargin + size + gap;
        shareIconsRow.addView(shareWeixinButton, params);

        shareSinaButton = new ImageView(context);
        shareSinaButton.setOnTouchListener(clickListener);
        shareSinaButton.setImageResource(R.drawable.share_sina);
        shareSinaButton.setScaleType(ImageView.ScaleType.CENTER);
        params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = leftMargin + (size + gap) * 2;
        shareIconsRow.addView(shareSinaButton, params);

        shareInstagramButton = new ImageView(context);
        shareInstagramButton.setOnTouchListener(clickListener);
        shareInstagramButton.setImageResource(R.drawable.share_instagram);
        shareInstagramButton.setScaleType(ImageView.ScaleType.CENTER);
        shareInstagramButton.setVisibility(GONE);
        params = new FrameLayout.LayoutParams(size, size);
        params.leftMargin = leftMargin + (size + gap) * 3;
        shareIconsRow.addView(shareInstagramButton, params);

        dividerView = new View(context);
        dividerView.setVisibility(View.INVISIBLE);
        dividerView.setBackgroundColor(0x1AFFFFFF);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // contentContainer is already shifted by the title bar, so subtracting it puts the divider
        // at scale(754) plus the notch offset on screen.
        params.topMargin = ScreenUtils2.scale(754) - titleBarHeight;
        contentContainer.addView(dividerView, params);

        // Transparent spacer used as the grid's header, keeping the preview and share panel behind
        // it visible until the list scrolls.
        headerView = new View(context);
        RecyclerView.LayoutParams headerParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
        headerView.setLayoutParams(headerParams);
        // Footer of the grid that holds the recommend button, with scaled top and bottom padding.
        footerContainer = new FrameLayout(context);
        footerContainer.setPadding(0, ScreenUtils2.scale(56), 0, ScreenUtils2.scale(100));

        recommendButton = new LinearLayout(context);
        recommendButton.setOrientation(LinearLayout.HORIZONTAL);
        recommendButton.setOnTouchListener(clickListener);
        padding = ((int) ScreenUtils2.scale(32));
        recommendButton.setPadding(padding, padding, padding, padding);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        footerContainer.addView(recommendButton, params);

        text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        text.setTextColor(0xFFFFFFFF);
        text.setIncludeFontPadding(false);
        text.setText(R.string.community_recommend);
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;
        recommendButton.addView(text, llParams);

        ImageView arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.video_share_arrow);
        llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER_VERTICAL;
        llParams.leftMargin = ScreenUtils2.scale(8);
        recommendButton.addView(arrowView, llParams);

        // Bottom strip holding the progress bar and its label; playRevealAnimation slides it down
        // by its own height.
        savingContainer = new FrameLayout(context);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progressBarHeight);
        params.gravity = Gravity.BOTTOM;
        contentContainer.addView(savingContainer, params);

        saveProgressView = new ProgressView(context);
        saveProgressView.setNormalColor(0x33DCB86E);
        saveProgressView.setProgressColor(ThemeColors.progressColor);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        savingContainer.addView(saveProgressView, params);

        text = new TextView(context);
        text.setText(R.string.video_saving);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        savingContainer.addView(text, params);

        saveHintText = new TextView(context);
        saveHintText.setVisibility(GONE);
        saveHintText.setText(getResources().getString(R.string.share_video_hint_save));
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Places the hint a scaled 350 below the vertical middle of the screen, measured from the
        // content bottom.
        params.bottomMargin = ScreenUtils2.screenHeight() / 2 - ScreenUtils2.scale(175 * 2);
        contentContainer.addView(saveHintText, params);

        communityTitleText = new TextView(context);
        communityTitleText.setVisibility(View.INVISIBLE);
        communityTitleText.setText(R.string.community_selection);
        communityTitleText.getPaint().setFakeBoldText(true);
        communityTitleText.setIncludeFontPadding(false);
        communityTitleText.setTextColor(0xFFFFFFFF);
        communityTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ScreenUtils2.scale(32);
        // Added to the page root, so its margin includes the notch offset directly.
        params.topMargin = ScreenUtils2.scale(401 * 2) + 1 + statusBarOffset;
        addView(communityTitleText, params);

        // The listener removes itself on the first call, so the offsets are computed once, after
        // the heading has a real size and position.
        communityTitleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                communityTitleText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int w = communityTitleText.getWidth();
                int h = communityTitleText.getHeight();
                int x = communityTitleText.getLeft();
                int y = communityTitleText.getTop();
                // Horizontal distance that would centre the heading on screen, plus a scaled 8.
                titleOffsetX = (ScreenUtils2.screenWidth - w) / 2 - x + ScreenUtils2.scale(8);
                titleOffsetY = (h / 2) + y - ScreenUtils2.scale(48) - statusBarOffset;
            }
        });
    }

    private View dividerView;
    private RecyclerView communityList;
    /**
     * Timeline: the saving strip slides away over 200 ms, then the cover shrink (400 ms) and set2
     * both start; set2 waits 150 ms, fades and lifts the panel for 250 ms, then settles it for 100
     * ms.
     */
    private void playRevealAnimation() {
        // Input stays off until the whole set ends.
        isInteractive = false;

        AnimatorSet set = new AnimatorSet();
        ObjectAnimator savingPanelAnim = ObjectAnimator.ofFloat(savingContainer, View.TRANSLATION_Y, 0, progressBarHeight);
        savingPanelAnim.setDuration(200);


        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        final int size = ScreenUtils2.scale(248);
        final int screenWidth = ScreenUtils2.screenWidth;
        // The cover spans the screen width, so this ratio shrinks it to the preview size; 248 /
        // 1080 is about 0.23.
        final float toScale = (float) size / screenWidth;
        //需要向上偏移的距离
        final float y = (screenWidth / 2 - size / 2 - ScreenUtils2.scale(28));
        final float startScale = coverImage.getScaleX();
        final float startY = coverImage.getTranslationY();
        // Stored before animating so scrolling during or after the animation uses the final
        // resting offset.
        coverTranslationY = -y;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                // Interpolates from the scale left by animateCoverShrink down to toScale; the
                // translation moves from startY to exactly -y at factor 1.
                float scale = startScale - (startScale - toScale) * factor;
                coverImage.setScaleX(scale);
                coverImage.setScaleY(scale);
                coverImage.setTranslationY(startY - (y + startY) * factor);
            }
        });

        // Distance that puts the share panel just below the page's bottom edge as its starting
        // position.
        final float sharePanelOffset = getHeight() - sharePanel.getTop();
        float offset = ScreenUtils2.scale(21);
        animator.setDuration(400);


        ValueAnimator animator3 = ValueAnimator.ofFloat(0, 1);
        animator3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Start positions are set before the first frame so the panel and list do not
                // flash at their layout positions during the 150 ms delay.
                sharePanel.setTranslationY(sharePanelOffset);
                dividerView.setTranslationY(sharePanelOffset);
                communityTitleText.setTranslationY(sharePanelOffset);
                communityList.setTranslationY(sharePanelOffset);
                sharePanel.setVisibility(VISIBLE);

                // If community data has not arrived yet, these stay hidden and the response
                // callback shows them later.
                if (hasCommunityData) {
                    dividerView.setVisibility(View.VISIBLE);
                    communityTitleText.setVisibility(View.VISIBLE);
                    communityList.setVisibility(View.VISIBLE);
                }
            }

        });
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                sharePanel.setAlpha(factor);
                dividerView.setAlpha(factor);
                communityTitleText.setAlpha(factor);
                communityList.setAlpha(factor);

                // Moves from sharePanelOffset to scaled 21 above rest; animator4 then brings the
                // group from -offset back to 0.
                float y = sharePanelOffset * (1 - factor) - factor * offset;
                sharePanel.setTranslationY(y);
                dividerView.setTranslationY(y);
                communityTitleText.setTranslationY(y);
                communityList.setTranslationY(y);
            }
        });
        animator3.setDuration(250);

        ValueAnimator animator4 = ValueAnimator.ofFloat(-offset, 0);
        animator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (float) animation.getAnimatedValue();
                sharePanel.setTranslationY(y);
                dividerView.setTranslationY(y);
                communityTitleText.setTranslationY(y);
                communityList.setTranslationY(y);
            }
        });
        animator4.setDuration(100);


        AnimatorSet set2 = new AnimatorSet();
        set2.play(animator3).before(animator4);
        set2.setStartDelay(150);

        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Input returns, onBack and the community response may now treat the share UI as
                // shown, and the preview becomes visible and starts.
                isInteractive = true;
                isAnimationDone = true;
                videoPlayer.setAlpha(1);
                videoPlayer.start();
                // A pause that arrived during the animation is honoured right after starting.
                if (isPaused) {
                    videoPlayer.pause();
                }
            }
        });

        set.play(savingPanelAnim)
                .before(animator)
                .before(set2);
        set.start();
    }

    // Loads the recommended community articles shown below the share panel
    private void getCommunityData() {
        // Request body is built by RequestBuilder2 from an empty JSON object; the answer arrives
        // asynchronously in the callback below.
        ApiClient.getInstance().getApiService().getChoicenessArticles(RequestBuilder2.buildRequestParams(getContext(), new JSONObject()))
                .enqueue(new Callback<BaseModel<ArrayList<ArticleDetailInfo>>>() {
                    @Override
                    public void onFailure(@NonNull Call<BaseModel<ArrayList<ArticleDetailInfo>>> call, @NonNull Throwable t) {
                        // A closed page has released views, so late answers are ignored.
                        if (closed) {
                            return;
                        }
                        // On failure the divider, heading and grid are removed from layout.
                        hasCommunityData = false;
                        dividerView.setVisibility(View.GONE);
                        communityList.setVisibility(View.GONE);
                        communityTitleText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(@NonNull Call<BaseModel<ArrayList<ArticleDetailInfo>>> call,
                                           @NonNull Response<BaseModel<ArrayList<ArticleDetailInfo>>> response) {
                        if (closed) {
                            return;
                        }
                        BaseModel<ArrayList<ArticleDetailInfo>> model = response.body();
                        List<ArticleDetailInfo> list = null;
                        if (model != null && model.getData() != null) {
                            // getResult is cast without a type check to the list the adapter
                            // needs.
                            list = (List) model.getData().getResult();
                        }
                        if (list != null && !list.isEmpty()) {
                            CommunityAdapter adapter = new CommunityAdapter(list);
                            adapter.setListener(communityItemListener);
                            // The adapter is wrapped so the spacer header comes first and the
                            // recommend footer last.
                            communityAdapterWrapper = new HeaderAndFooterWrapper(adapter);
                            communityAdapterWrapper.addHeaderView(headerView);
                            communityAdapterWrapper.addFooterView(footerContainer);
                            communityList.setAdapter(communityAdapterWrapper);
                            hasCommunityData = true;
                            // If the reveal has already ended, the grid appears now; otherwise the
                            // reveal's start listener shows it through hasCommunityData.
                            if (isAnimationDone && communityList.getVisibility() != View.VISIBLE) {
                                // TransitionManager exists from API 19, which SDK_INT > 18
                                // selects; older versions just switch visibility.
                                if (Build.VERSION.SDK_INT > 18) {
                                    TransitionManager.beginDelayedTransition(VideoSaveShareView.this);
                                }
                                dividerView.setVisibility(View.VISIBLE);
                                communityTitleText.setVisibility(View.VISIBLE);
                                communityList.setVisibility(View.VISIBLE);
                            }
                        } else {
                            hasCommunityData = false;
                            dividerView.setVisibility(View.GONE);
                            communityList.setVisibility(View.GONE);
                            communityTitleText.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Every key is optional and read only when its value has the expected type; a wrong type
     * leaves the field unchanged.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            Object obj = params.get("key_mask_bitmap");
            if (obj instanceof Bitmap) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), (Bitmap) obj);
                // The mask bitmap becomes the page background.
                setBackground(bd);
            }


            obj = params.get("key_cover_bitmap");
            if (obj instanceof Bitmap) {
                coverBitmap = (Bitmap) obj;
            }

            obj = params.get("key_save_params");
            if (obj instanceof ProjectConfig) {
                saveParams = (ProjectConfig) obj;
            }

            obj = params.get("key_video_width");
            if (obj instanceof Integer) {
                int videoWidth = (int) obj;
            }

            obj = params.get("key_video_height");
            if (obj instanceof Integer) {
                videoHeight = (int) obj;
            }

            obj = params.get("key_is_from_camera");
            if (obj instanceof Boolean) {
                boolean isCamera = (boolean) obj;
            }

            obj = params.get("key_is_from_community");
            if (obj instanceof Boolean) {
                this.isFromCommunity = (boolean) obj;
            }


            obj = params.get("key_video_duration");
            if (obj instanceof Long) {
                // The duration must be boxed as Long; an Integer fails this check and leaves
                // videoDuration at 0, which the share button rejects as too short.
                this.videoDuration = (long) obj;
            }
        }

        // The cover is shown and starts shrinking at once, while the export runs.
        if (coverBitmap != null) {
            showCover(coverBitmap);
            animateCoverShrink(coverImage);
        }

        // Without a config no export starts and isSaving stays false, so onBack leaves directly.
        if (saveParams != null) {
            effectHelper.setConfig(saveParams);

            // A fresh output path is assigned before the overlay setup and the export, because the
            // save task, the callbacks and every share action read saveParams.outputPath.
            saveParams.outputPath = VideoUtils.createVideoPath(context);
            setVideoLogo(saveParams);

            // Starts the export; from here progress and results arrive through saveCallback.
            videoSaver = VideoSaveTask.start2(context, saveParams, saveCallback);

            isSaving = true;
        }
        // Enabled right away so the back button can cancel the running export.
        isInteractive = true;
    }


    /**
     * Dispatches the link through CommunityManager as an OPEN_COMMUNITY_BY_LINK action carrying
     * the context, then opens the default page through the site.
     */
    public void openCommunityLink(Context context, String str) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("PUT_CONTEXT", context);
        map.put("PUT_LINK", str);

        CommunityAction action = new CommunityAction("OPEN_COMMUNITY_BY_LINK", map);
        CommunityManager.getInstance().dispatchEvent(action);
        saveSite.launchDefault(getContext());
    }

    @Override
    public boolean onActivityResult_2(int requestCode, int resultCode, Intent data) {
        // Results matter only after this page started the publish or friend page; other results go
        // straight to effectHelper and super.
        if (waitingForLoginResult) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // A saved flag in the result shows a centred toast before any navigation.
                    boolean isSave = data.getBooleanExtra("IS_SAVE_KEY", false);
                    if (isSave) {
                        Toast toast = Toast.makeText(getContext(), getResources().getString(R.string.Saved), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    int tabID = data.getIntExtra("open_tab_key", -1);
                    // A tab id other than -1 opens that tab; without one the page leaves only when
                    // the result says the video was saved.
                    if (tabID != -1)
                        saveSite.openTab(context, tabID);
                    else {
                        if (isSave) {
                            onBack();
                        }
                    }
                }
            } else {
                // Any non-OK result leaves through onBack.
                onBack();
            }
        }
        // Always forwarded so share flows started by effectHelper receive their results; it is
        // null after onClose.
        if (effectHelper != null) {
            effectHelper.onActivityResult(requestCode, resultCode, data);
        }
        return super.onActivityResult_2(requestCode, resultCode, data);
    }

    @Override
    public void onBack() {
        // Back is ignored before SetData and during the reveal animation.
        if (!isInteractive) {
            return;
        }

        // First press after scrolling the header past the title fade point only scrolls back to
        // the top.
        if (isAnimationDone && scrollOffset > listHeight - titleBarHeight) {
            resetScroll();
        } else if (isSaving) {
            // While exporting, back cancels the task instead of leaving.
            videoSaver.cancel();
        } else {
            MyBeautyStat.startPageById(getContext(), R.string.视保存与分享_退出保存与分享);
            HashMap<String, Object> data = new HashMap<>();
            // The output path goes back with the fade, or null if no config was ever set.
            data.put("videoPath", saveParams != null ? saveParams.outputPath : null);
            saveSite.openWithFade(context, data);
            VideoAlbumHelper.setImmersive(context);
        }
    }

    /**
     * Puts every view the scroll listener moved back to its zero-scroll position and jumps the
     * grid to its first item.
     */
    private void resetScroll() {
        if (communityTitleText.getVisibility() != VISIBLE) {
            communityTitleText.setVisibility(VISIBLE);
        }

        if (coverImage.getVisibility() == VISIBLE) {
            coverImage.setTranslationY(coverTranslationY);
        }

        if (videoPlayer.getVisibility() == VISIBLE) {
            videoPlayer.setTranslationY(0);
        }

        // Zeroed by hand because the listener only adds deltas and ignores the zero delta of the
        // jump.
        scrollOffset = 0;
        // Reset so the next updateTitleAlpha(1) is not skipped by the equality check.
        titleAlpha = 0;
        titleText.setAlpha(1);
        titleText.setText(R.string.share_video_title);
        dividerView.setTranslationY(0);
        sharePanel.setTranslationY(0);
        communityTitleText.setTranslationY(0);

        communityList.scrollToPosition(0);
    }

    @Override
    public void onClose() {
        // Set before releasing anything, so callbacks and the player thread see it and stop.
        closed = true;
        if (videoPlayer != null) {
            videoPlayer.release();
            // Nulled so later pause, resume and thread code can see the player is gone.
            videoPlayer = null;
        }

        if (effectHelper != null) {
            effectHelper.release();
            effectHelper = null;
        }

        if (soundPool != null) {
            // The sound is unloaded before the pool is released and nulled.
            soundPool.unload(saveSoundId);
            soundPool.release();
            soundPool = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Author id kept while the user logs in; consumed by onPageResult and cleared at its end.
     */
    private String pendingUserId;
    private boolean pendingCommunityLogin;

    /**
     * Result types 50 and 51 clear the login wait and resume; 51 with isSuccess true also shows
     * the saved tips dialog.
     */
    @Override
    public void onPageResult(int type, HashMap<String, Object> data) {
        VideoAlbumHelper.setImmersive(getContext());
        if (type == 51 || type == 50) {
            waitingForLoginResult = false;
            onResume();
        }

        if (type == 51) {
            Object obj = data.get("isSuccess");
            if (data.containsKey("isSuccess") && obj instanceof Boolean && (boolean) obj) {
                showSavedTips();
            }

        }
        // For auth result codes, a valid session resumes the pending publish or author page;
        // otherwise the page resumes with the full file check.
        if (UserSession.isAuthErrorCode(type)) {
            if (UserSession.refreshToken(getContext(), null)) {
                if (pendingLoginForSave) {
                    openPublishPage(saveParams.outputPath);
                } else if (pendingCommunityLogin) {
                    openUserPage(pendingUserId);
                }
            } else {
                skipNextResume = false;
                onResume();
            }

            // When set and the session is valid, the output path is handed to saveSite.saveVideo;
            // without a session the flag is cleared and the page resumes.
            if (pendingActivityLogin) {
                if (UserSession.refreshToken(getContext(), null)) {
                    HashMap<String, Object> data2 = new HashMap<>();
                    data2.put("videoPath", saveParams.outputPath);
                    saveSite.saveVideo(getContext(), data2);
                } else {
                    pendingActivityLogin = false;
                    onResume();
                }
            }

        }

        // Cleared on every result so each login result serves at most one pending action.
        pendingLoginForSave = false;
        pendingCommunityLogin = false;
        pendingUserId = null;
    }

    private void showSavedTips() {
        SharedTipsView tipsView = new SharedTipsView(getContext());

        // Dialog cannot be dismissed with back; only its two buttons close it.
        final Dialog dialog = new Dialog(getContext(), R.style.custom_alter_dialog);
        dialog.setCancelable(false);
        tipsView.setJump2AppClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set so the activity result from the friend page is processed by
                // onActivityResult_2.
                waitingForLoginResult = true;
                onPause();
                saveSite.openFriendPage(context);
                dialog.dismiss();
            }
        });
        tipsView.setStayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(tipsView);
        dialog.show();
    }

    private void openUserPage(String userId) {
        // A missing author id opens nothing.
        if (userId == null) return;
        String deepLink = "sns://goto?type=inner_app&pid=1280175&user_id=" + userId;
        openCommunityLink(getContext(), deepLink);
    }

    /**
     * Set by onPause and cleared by onResume; read when the reveal animation ends so a paused page
     * does not keep playing.
     */
    private boolean isPaused;
    /**
     * Zero unless the device reports a notch, in which case it holds the notch height.
     */
    private int statusBarOffset;
    /**
     * Set when the reveal animation ends; enables the scroll reset in onBack and the immediate
     * grid reveal in the community response.
     */
    private boolean isAnimationDone;
    /**
     * Total of all scroll deltas since the last reset, in pixels.
     */
    private int scrollOffset;
    private FrameLayout topBar;
    private ImageView backButton;
    private ImageView homeButton;
    private TextView titleText;
    private ImageView coverImage;
    private FrameLayout contentContainer;
    private VideoPlayerView2 videoPlayer;
    private FrameLayout sharePanel;
    private FrameLayout shareButton;
    private FrameLayout shareIconsRow;
    private ImageView shareFriendButton;
    private ImageView shareWeixinButton;
    private ImageView shareSinaButton;
    private ImageView shareInstagramButton;
    @Nullable
    private HeaderAndFooterWrapper communityAdapterWrapper;
    private TextView communityTitleText;
    /**
     * Gate for clickListener and onBack; false before SetData and during playRevealAnimation.
     */
    private boolean isInteractive;

    /**
     * Picks the overlay for the exported video: the cached avatar file when it exists, otherwise a
     * built-in logo resource when no cached path is known.
     */
    private void setVideoLogo(@NonNull ProjectConfig params) {
        params.coverPath = null;
        UserAccount account = SettingManager.getAccount(getContext());
        // With no avatar URL and a valid session, the account avatar is refreshed before the
        // cached path is read.
        if (TextUtils.isEmpty(account.getAvatarUrl())) {
            if (UserSession.refreshToken(context, null)) {
                account.refreshAvatar();
            }
        }
        String value = account.getCachedHeadImagePath();
        boolean isLogin = account.getIntSetting(0) >= 0;
        // Applied only when getIntSetting(0) is at least 0 and legacyFlag is off; otherwise no
        // overlay is set.
        if (isLogin && !params.legacyFlag) {
            // A cached path whose file is missing sets neither coverPath nor coverResId.
            if (value != null) {
                File file = new File(value);
                if (file.exists()) {
                    params.coverPath = value;
                }
            } else {
                if (params.coverPath == null) {
                    // Here the cached path is null, so getLogoResId receives null and picks index
                    // 0, the first logo.
                    params.coverResId = getLogoResId(value);
                }
            }

        }
    }

    /**
     * Maps a numeric string to one of seven logo resources; null counts as 0, "3" gives the fourth
     * logo, and a non-number or a value outside 0 to 6 returns 0.
     */
    private int getLogoResId(String name) {
        int id = 0;
        int logoIndex = 0;
        if (name == null) {
            logoIndex = 0;
        } else {
            try {
                logoIndex = Integer.valueOf(name);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                // A non-number becomes -1, which returns 0 straight away.
                logoIndex = -1;
            }
        }

        if (logoIndex == -1) {
            return id;
        }

        switch (logoIndex) {
            case 0:
                id = R.drawable.interphpoto_logo_1;
                break;
            case 1:
                id = R.drawable.interphpoto_logo_2;
                break;
            case 2:
                id = R.drawable.interphpoto_logo_3;
                break;
            case 3:
                id = R.drawable.interphpoto_logo_4;
                break;
            case 4:
                id = R.drawable.interphpoto_logo_5;
                break;
            case 5:
                id = R.drawable.interphpoto_logo_6;
                break;
            case 6:
                id = R.drawable.interphpoto_logo_7;
                break;
        }
        return id;
    }

    /**
     * Reports the saved video to statistics: transitions, a music id, the duration without crops,
     * a picture size and the cover and tail flags; a missing config reports nothing.
     */
    private void reportSaveStat(String output) {
        if (saveParams == null) {
            return;
        }
        TransAction.toStat(getContext(), saveParams.transitionPairs);

        // When an audio path is set the id is read from saveParams.textColor, otherwise "0000" is
        // sent.
        String musicId = saveParams.audioPath != null ? saveParams.textColor : "0000";
        String icon = saveParams.textOverlays != null ? saveParams.bgColor : "0000";
        long duration = VideoUtils.getDuration(output);
        boolean isCrop = saveParams.scale == 0;
        MyBeautyStat.PictureSize size = null;
        // effectCount 1, 2, 3 and 5 map to their sizes, 6 leaves size null, and any other value, 0
        // included, reports 1:1.
        switch (saveParams.effectCount) {
            case 1:
                size = MyBeautyStat.PictureSize.PictureSize16_9竖;
                break;
            case 2:
                size = MyBeautyStat.PictureSize.PictureSize16_9横;
                break;
            case 3:
                size = MyBeautyStat.PictureSize.PictureSize235_1;
                break;
            case 5:
                size = MyBeautyStat.PictureSize.PictureSize4_3;
                break;
            case 6:
                break;
            default:
                size = MyBeautyStat.PictureSize.PictureSize1_1;
                break;
        }

        // Marks that a first save has happened and commits the account settings before the event
        // is sent.
        SettingsStorage.setFlag(getContext(), "first_save");
        SettingManager.getAccount(getContext()).commit();

        // Example: a 15000 ms output with cropX 1000 and cropY 500 reports 13500.
        long contentDuration = duration - saveParams.cropX - saveParams.cropY;
        int count = saveParams.clips.size();
        boolean isHadTail = saveParams.hasTail;
        boolean isCover = saveParams.hasCover;
        boolean isCirculate = saveParams.hasCover ? saveParams.loopEnabled : false;
        MyBeautyStat.statVideoSaved(getContext(), musicId, contentDuration, size, saveParams.hasCover, saveParams.hasTail);
    }

    /**
     * Ends the saving state, passes the output to VideoUtils.getContentUri, then reports
     * statistics.
     */
    private void onSaveSuccess(String output) {
        isSaving = false;
        VideoUtils.getContentUri(getContext(), output);
        reportSaveStat(output);

    }

    /**
     * Opens the share page with the output path, falling back to saveParams.outputPath when path
     * is null; the login wait flag is set and playback paused before leaving.
     */
    public void openPublishPage(String path) {
        HashMap<String, Object> params = new HashMap<>();
        waitingForLoginResult = true;
        params.put("path", path == null ? saveParams.outputPath : path);
        params.put("type", 2);
        onPause();
        saveSite.openShare(getContext(), params);
    }

    @Override
    public void onPause() {
        // Recorded so the end of the reveal animation can pause again after starting the player.
        isPaused = true;
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        isPaused = false;
        // One-shot skip: the flag is cleared and the file check and restart are left out this
        // time.
        if (skipNextResume) {
            skipNextResume = false;
        } else {

            // After an export finished, a deleted output file sends the page back instead of
            // restarting a preview of a missing file.
            if (!isSaving && saveParams != null) {
                if (!FileUtil.isFileExist(saveParams.outputPath)) {
                    onBack();
                    return;
                }
            }
            if (videoPlayer != null) {
                videoPlayer.start();
            }
        }
        // Immersive mode is reapplied on every resume, skipped or not.
        VideoAlbumHelper.setImmersive(getContext());
    }

}
