/*
 * Hosts the advanced clip-editing panel: a clip timeline, a feature menu and a full-screen button,
 * with a dim overlay, all layered inside a menu container. Picking a feature either acts on the
 * selected clip in place (rotate, copy, delete, mute, reverse) or builds a sub-page, stores it in
 * currentPage, adds it on top and fades it in through switchPage. Each sub-page reports back
 * through its own site callback, and most of those return through backToEdit. backToEdit fades the
 * menu back, removes the sub-page, puts the editor back in Edit mode and re-syncs the selected
 * clip and the menu. Transition slots are opened from timeline callbacks, and clips added from the
 * album arrive through onPageResult. While a sub-page is open, the page forwards onBack, onClose,
 * onPause, onResume and most page results to it instead of handling them itself.
 */
package cn.garmevio.video.videoFeature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.system.PermissionRequester;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.FullScreenVideoPage;
import cn.garmevio.video.clip2.ClipSite;
import cn.garmevio.video.clip2.VideoClipPage;
import cn.garmevio.video.draftcache.DraftManager;
import cn.garmevio.video.frame.FrameAdjustPage;
import cn.garmevio.video.frame.FrameAdjustSite;
import cn.garmevio.video.guide.AnimBaseView;
import cn.garmevio.video.guide.VideoEditController;
import cn.garmevio.video.render2.view.VideoPlayInfo;
import cn.garmevio.video.reverse.ReversePage;
import cn.garmevio.video.reverse.ReverseSite;
import cn.garmevio.video.selection.SplitPage;
import cn.garmevio.video.selection.VideoSelectSite;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.NoopSite;
import cn.garmevio.video.videoFeature.progress.VideoProgressLayout;
import cn.garmevio.video.videoFeature.view.FeatureMenuView;
import cn.garmevio.video.videoFilter.VideoFilterPage;
import cn.garmevio.video.videoFilter.VideoFilterSite;
import cn.garmevio.video.videoSpeed.VideoSpeedPage;
import cn.garmevio.video.videoSpeed.VideoSpeedSite;
import cn.garmevio.video.view.ActionBar;
import cn.garmevio.video.view.TipDialog;

import com.elnenor.videosupportlibs.ProcessMode;
import com.elnenor.videosupportlibs.player2.PlayerListener;

import app.util.UserSession;
import app.album.MediaRepository;
import app.vip.VipManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with EventBus2 in the constructor. onClose removes it again, together with the
 * timeline adapter, but only when no sub-page is open at that moment.
 */
public class VideoAdvancePage extends AnimBaseView implements EventBus2.Listener {
    private Context context;
    protected ImageView fullScreenEntry;
    private VideoEditController editor;
    private VideoInfo selectedVideo;
    /**
     * A null value means the feature menu is showing. Any non-null page receives the lifecycle and
     * back calls that this page forwards.
     */
    private AnimBaseView currentPage;//当前正在显示的Page
    private FrameLayout menuContainer;
    private ImageView dimView;

    private VideoProgressLayout videoProgressView;
    private FeatureMenuView featureMenu;
    /**
     * The view most recently brought forward by crossFadeViews or switchPage. onVideoSelected
     * passes it as the view to fade out.
     */
    private View activeView;
    private VideoAdvancePageSite site;

    /**
     * Stays true until the first global layout has auto-selected clip 0. While it is true,
     * onVideoSelected refreshes the menu even when the same index is tapped again.
     */
    private boolean needsReload = true;
    /**
     * Runs after layout and imitates a tap on the timeline item at adapter position 0. It then
     * unregisters itself, so it fires only once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // select the first clip once the list is laid out
            RecyclerView.ViewHolder first = videoProgressView.dragListView.getRecyclerView().findViewHolderForAdapterPosition(0);
            View view = first != null ? first.itemView : null;
            // If position 0 has no bound holder yet, the click is skipped, but the listener is
            // still removed and needsReload is still cleared.
            if (view != null) {
                view.performClick();
            }
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            needsReload = false;
        }
    };
    //过渡动画
    private int transitionIndex = -1;
    /**
     * transitionIndex holds the slot number of the open transition page, or -1 when none is open.
     * transitionId is the last transition id read from that page, and onPageResult uses both to
     * re-arm the player's pending transition.
     */
    private int transitionId = 0;

    private VideoProgressLayout.VideoProgressCallback progressCallback = new VideoProgressLayout.VideoProgressCallback() {
        // Without an open transition page, this moves the editor and the player to the tapped
        // clip. With one open, it closes that page and selects the clip in the player instead.
        @Override
        public void onVideoSelected(int index) {
            if (!(currentPage instanceof TransitionPage)) {
                editor.selectClipIndex(index);
                editor.videoView.setLooping(true);
                // Read before selectedVideo is reassigned, so it holds the index of the previously
                // selected clip. Example: tapping clip 2 while clip 2 is already selected, after
                // the first load, skips the fade and the menu refresh.
                int oldVideo = editor.indexOfClip(selectedVideo);
                selectedVideo = editor.getClipAt(index);
                editor.selectClipIndex(index);
                editor.videoView.setLooping(true);
                if (needsReload || oldVideo != index) {
                    crossFadeViews(featureMenu, activeView);
                    refreshFeatureMenu();
                }
            } else {
                // backMode is set on the site before onBack, so the transition page can see it
                // when it calls back. The page is only closed when the timeline's selected index
                // is a real clip, that is, below the clip count.
                int selectVideoIndex = videoProgressView.getSelectVideoIndex();
                pageCallback.backMode = 1;
                if (selectVideoIndex < editor.getClipCount()) {
                    currentPage.onBack();
                }
                editor.videoView.selectClip(selectVideoIndex);
            }
            // The full-screen button is hidden while a transition page is open and shown again
            // after any selection.
            fullScreenEntry.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTransitionClicked(int position, TransitionDataInfo transitionEntry) {
            int videoPostion = position;
            // A transition slot is numbered one above the clip it follows, so the transition after
            // clip 2 is slot 3. onBeginningTransitionClicked alone uses slot 0 with clip 0.
            openTransition(position + 1, videoPostion, transitionEntry);
        }

        @Override
        public void onBeginningTransitionClicked(TransitionDataInfo transitionEntry) {
            openTransition(0, 0, transitionEntry);
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition, int selectedClipIndex) {
            editor.dirty = true;
            editor.moveClip(fromPosition, toPosition, selectedClipIndex);
            videoProgressView.setVideos(selectedClipIndex, editor.getClips(), false);
        }

        @Override
        public void onAddClicked() {
            checkAndSplit();
        }

        @Override
        public void onDragStarted(int fromPosition) {
            // Any open transition page is cancelled and closed before dragging starts, so no
            // transition page stays open while clips are reordered.
            if (currentPage instanceof TransitionPage) {
                editor.videoView.cancelTransition();
                fullScreenEntry.setVisibility(View.VISIBLE);
                pageCallback.backMode = 1;
                currentPage.onBack();
            }
            editor.pausePlayback();
            // dimView sits inside menuContainer above the feature menu but below the timeline, so
            // during a drag it darkens the menu and leaves the timeline uncovered.
            dimView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDragEnded(int fromPosition, int toPosition) {
            // Reverses onDragStarted's overlay. Playback is not restarted here.
            dimView.setVisibility(View.GONE);
            videoProgressView.refresh(false);
        }

        // Replaces whatever transition page is open with a new one for the slot and clip given.
        private void openTransition(int transitionPosition, int videoPostion, TransitionDataInfo transitionEntry) {
            // Reopening the slot that is already open does nothing. transitionIndex returns to -1
            // only in onComplete, so the same slot can be reopened after that.
            if (transitionIndex == transitionPosition) {
                return;
            }
            fullScreenEntry.setVisibility(View.GONE);
            // Closes and detaches a transition page that is open for another slot first, so only
            // one is attached at a time.
            if (currentPage instanceof TransitionPage) {
                currentPage.onClose();
                removeView(currentPage);
            }
            // The Transition process mode also steers switchPage. While it is set, backToEdit's
            // switchPage fades the target view itself rather than menuContainer.
            editor.clearCurrentClip();
            editor.setProcessMode(ProcessMode.Transition);
            fullScreenEntry.setVisibility(View.GONE);
            // The player is told which slot and which transition id to preview before the page is
            // built.
            editor.videoView.setPendingTransition(transitionPosition, transitionEntry.mID);
            MyBeautyStat.startPageById(getContext(), R.string.视频美化页_打开转场动画);
            videoProgressView.setSelectedVideoIndex(videoPostion);
            // The transition page is added directly, without switchPage, so it appears at once
            // with no fade and without disabling the UI.
            currentPage = new TransitionPage(context, pageCallback, editor);
            currentPage.initActionBar();
            HashMap<String, Object> params = new HashMap<>();
            currentPage.SetData(params);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            currentPage.setLayoutParams(layoutParams);
            if (currentPage.getParent() != null) {
                ((ViewGroup) currentPage.getParent()).removeView(currentPage);
            }
            addView(currentPage);
            ((TransitionPage)currentPage).selectTransition(transitionPosition, videoPostion);
            // Recorded only after the page exists. The early-return check compares the next
            // request against this value.
            transitionIndex = transitionPosition;
        }
    };
    /**
     * Forwards every menu tap, together with its argument, to onFeatureSelected.
     */
    private FeatureMenuView.FeatureMenuCallback featureMenuCallback = new FeatureMenuView.FeatureMenuCallback() {
        @Override
        public void onFeatureClick(ProcessMode mode, Object arg) {
            onFeatureSelected(mode, arg);
        }
    };
    /**
     * Heights are converted by ScreenUtils2.toPx. The menu is 108 tall at a bottom margin of 70,
     * so it ends 178 up. The timeline's bottom margin of 262 keeps it above that.
     */
    private int featureMenuHeight = ScreenUtils2.toPx(108);
    private int progressBottomMargin = ScreenUtils2.toPx(262);
    /**
     * Site handed to each TransitionPage. The page reads backMode from it and reports completion
     * or cancellation through it.
     */
    private TransitionSite pageCallback = new TransitionSite() {
        @Override
        public void onComplete() {
            // Finishing a transition reopens the full-screen button, marks no slot as open, clears
            // the transition flags on every clip and returns to the menu.
            fullScreenEntry.setVisibility(View.VISIBLE);
            transitionIndex = -1;
            resetVideoSelection();
            backToEdit(featureMenu);
        }

        @Override
        public void onCancel() {
            // Only the currently selected clip's transition flags are cleared on cancel, unlike
            // resetVideoSelection, which clears them on all clips.
            if (selectedVideo != null) {
                selectedVideo.setBeginningTransitionSelected(false);
                selectedVideo.setTransitionSelected(false);
            }
            // currentPage is nulled before this page's onBack runs. That onBack therefore takes
            // its no-sub-page branch and leaves the whole advanced page through site.onBack.
            if (currentPage != null) {
                currentPage.onClose();
                currentPage = null;
            }
            VideoAdvancePage.this.onBack();
        }

        @Override
        public boolean updateVipState(boolean value) {
            // Always reports false, whatever value is passed in.
            return false;
        }
    };
    /**
     * When true, backToEdit and onResume call setPreviewState(false). splitCallback overrides it
     * for a single return to the menu, and backToEdit then resets it to true.
     */
    private boolean pendingPlay = true;
    private NoopSite fullScreenCallback = new NoopSite() {
        @Override
        public void resumeSite() {
            backToEdit(featureMenu);
        }
    };
    /**
     * The timeline is reloaded from the editor before returning, so it shows the clip list as the
     * clip page left it.
     */
    private ClipSite clipCallback = new ClipSite() {
        @Override
        public void close() {
            videoProgressView.updateVideos(editor.getClips());
            backToEdit(featureMenu);
        }
    };
    private FrameAdjustSite canvasCallback = new FrameAdjustSite() {
        @Override
        public void goBack(Context context) {
            backToEdit(featureMenu);
        }

    };
    private VideoFilterSite filterCallback = new VideoFilterSite() {
        @Override
        public void onBack() {
            backToEdit(featureMenu);
        }
    };
    private LoadingDialog waitDialog;
    /**
     * The videoInfos argument is not read. The timeline is rebuilt from editor.getClips() while
     * keeping its current selected index.
     */
    private VideoSelectSite splitCallback = new VideoSelectSite() {

        @Override
        public void setSelectedVideos(List<VideoInfo> videoInfos, boolean canDelete) {
            // canDelete decides whether the following backToEdit calls setPreviewState(false).
            pendingPlay = canDelete;
            videoProgressView.setVideos(videoProgressView.getSelectVideoIndex(), editor.getClips());
            clearSelection();
        }

        @Override
        public void clearSelection() {
            backToEdit(featureMenu);
        }
    };
    private VideoSpeedSite speedCallback = new VideoSpeedSite() {
        @Override
        public void finishPage(Context context, boolean needRefresh) {
            // Only the selected clip's timeline item is replaced, with the editor's clip at the
            // same index.
            if (needRefresh) {
                int selectVideoIndex = videoProgressView.getSelectVideoIndex();
                videoProgressView.setVideoAt(selectVideoIndex, editor.getClipAt(selectVideoIndex));
            }
            backToEdit(featureMenu);
        }
    };
    /**
     * Holds only the delete dialog, so onClose can dismiss it if it is still open.
     */
    private Dialog confirmDialog;
    /**
     * Syncs the menu's reverse checkmark with the selected clip's mIsReverse flag, then returns to
     * the menu.
     */
    private ReverseSite reverseCallback = new ReverseSite() {
        @Override
        public void refreshPage(Context context) {
            if (selectedVideo.mIsReverse) {
                featureMenu.setFeatureChecked(ProcessMode.REVERSEPLAY, true);
            } else {
                featureMenu.setFeatureChecked(ProcessMode.REVERSEPLAY, false);
            }
            backToEdit(featureMenu);
        }
    };

    /**
     * The order matters. loadSelectedVideo must set selectedVideo before initViews, because
     * initViews ends in refreshFeatureMenu, which reads selectedVideo's flags.
     */
    public VideoAdvancePage(Context context, BaseSite site, VideoEditController editor) {
        super(context, site);
        this.context = context;
        // The cast throws ClassCastException if the site passed in is not a VideoAdvancePageSite.
        this.site = (VideoAdvancePageSite) site;
        this.editor = editor;
        loadSelectedVideo();
        initViews();
        MyBeautyStat.onEventById(getContext(), R.string.二级菜单列表);
        // Runs once per construction, before this page registers on the event bus.
        refreshMemberState();
        EventBus2.addListener(this);
    }

    /**
     * Common return path for every sub-page. The timeline's selection is the source of truth for
     * which clip becomes selectedVideo and editor.currentClip.
     */
    private void backToEdit(View targetView) {
        // Read before switchPage, which starts the animations that later close and detach
        // currentPage.
        int selectVideoIndex = videoProgressView.getSelectVideoIndex();
        if (currentPage != null) {
            // Must run while the process mode is still the sub-page's mode. switchPage reads that
            // mode to decide whether to fade in menuContainer or targetView.
            switchPage(false, targetView, currentPage);
        }
        videoProgressView.setSelectedVideo(selectVideoIndex);
        selectedVideo = editor.currentClip = editor.getClipAt(selectVideoIndex);
        // Only after full-screen preview is the clip also selected through selectClipAt. Other
        // modes get no explicit player selection here.
        if (editor.getProcessMode() == ProcessMode.FULLSCREEN) {
            editor.selectClipAt(selectVideoIndex);
        }
        fullScreenEntry.setVisibility(View.VISIBLE);
        editor.videoView.setLooping(true);
        editor.setProcessMode(ProcessMode.Edit);
        // pendingPlay is consumed here and then reset, so an override from splitCallback affects
        // only this one return.
        if (pendingPlay) {
            editor.setPreviewState(false);
        }
        pendingPlay = true;
        refreshFeatureMenu();
        // Duration is refreshed last, after the mode change and the menu refresh.
        editor.refreshDuration();
    }

    /**
     * Fades newView in and oldView out. If either is null, nothing happens and activeView keeps
     * its old value.
     */
    private void crossFadeViews(View newView, View oldView, AnimatorListenerAdapter... listeners) {
        if (newView == null || oldView == null) {
            return;
        }
        activeView = newView;
        // A hidden newView is made visible at full alpha first, so the animators below act on a
        // visible view.
        if (newView.getVisibility() != VISIBLE) {
            newView.setAlpha(1.0f);
            newView.setVisibility(VISIBLE);
        }

        // If the two views are the same, the view blinks instead: its alpha goes 1 to 0 to 1 over
        // 400 ms.
        if (newView == oldView) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(newView, View.ALPHA, 1,.0f,1);
            animator.setDuration(400);
            animator.start();
        } else {
            // Both fades run together over 200 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(newView, View.ALPHA, 0,1);
            ObjectAnimator outAniamtor = ObjectAnimator.ofFloat(oldView, View.ALPHA, 1,0);

            AnimatorSet set = new AnimatorSet();
            set.playTogether(animator, outAniamtor);
            set.setDuration(200);
            set.start();
            // Only the first extra listener is used. Without one, the end listener hides
            // featureMenu and resets its alpha to 1, whichever view faded out.
            AnimatorListenerAdapter listener = listeners != null && listeners.length > 0 ? listeners[0] : new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    featureMenu.setVisibility(GONE);
                    featureMenu.setAlpha(1);
                }
            };
            set.addListener(listener);
        }
    }

    /**
     * Runs the chosen feature on the clip selected in the timeline. Features with a sub-page end
     * by fading it in over featureMenu.
     */
    private void onFeatureSelected(ProcessMode mode, Object arg) {
        // COPY, DELETE and REVERSEPLAY leave the process mode unchanged. Every other mode is
        // applied. All of them except FULLSCREEN also select the timeline's clip in the editor and
        // hide the text overlay.
        if (mode != ProcessMode.COPY && mode != ProcessMode.DELETE && mode != ProcessMode.REVERSEPLAY) {
            editor.setProcessMode(mode);
            if (mode != ProcessMode.FULLSCREEN) {
                int selectVideoIndex = videoProgressView.getSelectVideoIndex();
                editor.selectClipIndex(selectVideoIndex);
                editor.hideTextOverlay();
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        // CANVASADJUST, SPLIT, CLIP, Fileter, FULLSCREEN and SPEEDRATE assign a new currentPage.
        // The other cases act in place or through a dialog.
        switch (mode) {
            case CANVASADJUST:
                fullScreenEntry.setVisibility(View.GONE);
                MyBeautyStat.startPageById(getContext(), R.string.二级菜单列表_进入画面调节);
                currentPage = new FrameAdjustPage(getContext(), canvasCallback, editor);
                // The canvas page fills the whole panel. SPLIT, CLIP and SPEEDRATE use
                // getBottomPartHeight instead.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
                currentPage.setLayoutParams(lp);
                if (currentPage.getParent() != null) {
                    ((ViewGroup) currentPage.getParent()).removeView(currentPage);
                }
                addView(currentPage);
                currentPage.SetData(params);
                break;

            case ROTATE:
                MyBeautyStat.startPageById(getContext(), R.string.二级菜单列表_旋转);
                fullScreenEntry.setVisibility(View.GONE);
                // Captured at tap time, so the rotation callback writes the frame to this clip
                // even if selectedVideo changes before the rotation finishes.
                final VideoInfo tempSelectedVideo = selectedVideo;
                editor.videoView.rotateCurrentClip(false, new Runnable() {
                    @Override
                    public void run() {
                        // After the rotation, the player's current frame is read into a new
                        // FrameInfo, stored on the clip, and the project is marked dirty.
                        VideoPlayInfo.FrameInfo rotateFrameInfo = new VideoPlayInfo.FrameInfo();
                        editor.videoView.updateCurrentFrame(rotateFrameInfo);
                        tempSelectedVideo.mFrameInfo = rotateFrameInfo;
                        editor.dirty = true;
                    }
                });
                break;
            case SPLIT:
                fullScreenEntry.setVisibility(View.GONE);
                MyBeautyStat.startPageById(getContext(), R.string.二级菜单列表_进入分割);
                currentPage = new SplitPage(context, splitCallback, editor);
                // The split page fills only the area below the preview, anchored to the bottom.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getBottomPartHeight(), Gravity.BOTTOM);
                currentPage.setLayoutParams(layoutParams);
                if (currentPage.getParent() != null) {
                    ((ViewGroup) currentPage.getParent()).removeView(currentPage);
                }
                addView(currentPage);
                // The sub-page receives the timeline's selected index under the key videoIndex.
                params.put("videoIndex", videoProgressView.getSelectVideoIndex());
                currentPage.SetData(params);
                break;
            case CLIP:
                fullScreenEntry.setVisibility(View.GONE);
                // The mode is set to CLIP again here, after the generic setProcessMode above.
                editor.setProcessMode(ProcessMode.CLIP);
                params.put("videoIndex", videoProgressView.getSelectVideoIndex());
                currentPage = new VideoClipPage(context, clipCallback, editor);
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getBottomPartHeight(), Gravity.BOTTOM);
                currentPage.setLayoutParams(layoutParams);
                if (currentPage.getParent() != null) {
                    ((ViewGroup) currentPage.getParent()).removeView(currentPage);
                }
                addView(currentPage);
                // Looping is switched off while the clip page is open. backToEdit turns it back
                // on.
                editor.videoView.setLooping(false);
                currentPage.SetData(params);
                break;
            case Fileter:
                int index;
                fullScreenEntry.setVisibility(View.GONE);
                // The filter page receives the clip and its index through setVideo before SetData
                // is called.
                editor.setPreviewState(false);
                MyBeautyStat.startPageById(getContext(), R.string.二级菜单列表_进入单视频滤镜);
                currentPage = new VideoFilterPage(getContext(), filterCallback, editor);
                index = videoProgressView.getSelectVideoIndex();
                ((VideoFilterPage) currentPage).setVideo(selectedVideo, index);
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
                currentPage.setLayoutParams(layoutParams);
                if (currentPage.getParent() != null) {
                    ((ViewGroup) currentPage.getParent()).removeView(currentPage);
                }
                addView(currentPage);
                currentPage.SetData(params);
                break;
            case FULLSCREEN:
                fullScreenEntry.setVisibility(View.GONE);
                // prepareEndFilm runs before the full-screen page is built. This page gets no
                // SetData call.
                editor.prepareEndFilm();
                currentPage = new FullScreenVideoPage(context, fullScreenCallback, editor);
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                currentPage.setLayoutParams(layoutParams);
                if (currentPage.getParent() != null) {
                    ((ViewGroup) currentPage.getParent()).removeView(currentPage);
                }
                addView(currentPage);
                break;
            case COPY:
                MyBeautyStat.startPageById(getContext(), R.string.二级菜单列表_复制视频);
                if (editor.isVideoPlaying()) {
                    editor.pausePlayback();
                }
                // getContext must be an Activity, or the cast throws ClassCastException.
                TipDialog tipDialog = new TipDialog((Activity) getContext());
                tipDialog.setContentResId(R.string.whetherToCopy);
                tipDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Button 0 confirms: the case falls through to case 1, so the dialog is
                        // dismissed after copying. Any other button value leaves the dialog open.
                        switch (which) {
                            case 0:
                                editor.dirty = true;
                                copyCurrentVideo();
                            case 1:
                                tipDialog.dismiss();
                                break;
                        }
                    }
                });
                tipDialog.show();
                break;
            case DELETE:
                MyBeautyStat.startPageById(getContext(), R.string.二级菜单列表_删除视频);
                if (editor.isVideoPlaying()) {
                    editor.pausePlayback();
                }
                TipDialog deleteDialog = new TipDialog((Activity) getContext());
                deleteDialog.setContentResId(R.string.whetherDelete);
                deleteDialog.setOnButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                editor.dirty = true;
                                deleteCurrentVideo();
                            case 1:
                                deleteDialog.dismiss();
                                break;
                        }
                    }
                });
                deleteDialog.show();
                // Kept so onClose can dismiss it if the page closes while it is showing.
                confirmDialog = deleteDialog;
                break;
            case SPEEDRATE:
                fullScreenEntry.setVisibility(View.GONE);
                MyBeautyStat.startPageById(getContext(), R.string.二级菜单列表_进入速率);
                currentPage = new VideoSpeedPage(getContext(), speedCallback, editor);
                // A clickable page consumes taps on its empty area instead of letting them reach
                // the views beneath it.
                currentPage.setClickable(true);
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getBottomPartHeight(), Gravity.BOTTOM);
                if (currentPage.getParent() != null) {
                    ((ViewGroup) currentPage.getParent()).removeView(currentPage);
                }
                // Here the layout params are passed to addView rather than set on the view
                // beforehand.
                addView(currentPage, layoutParams);
                currentPage.SetData(params);
                break;
            case REVERSEPLAY:
                if (editor.isVideoPlaying()) {
                    editor.pausePlayback();
                }
                // The ReversePage instance is neither stored nor added by this page. Its outcome
                // arrives through reverseCallback.refreshPage.
                new ReversePage(context, reverseCallback, editor);
                break;
            case MUTE:
                // A non-Boolean argument does nothing. Muting marks the project dirty. Unmuting
                // restores the video volume saved in musicSaveInfo but does not mark the project
                // dirty.
                if (arg instanceof Boolean) {
                    boolean mute = (boolean) arg;
                    selectedVideo.mIsMute = mute;
                    if (mute) {
                        editor.dirty = true;
                        editor.videoView.setMute(true);
                    } else {
                        editor.videoView.setMute(false);
                        float mVideoVolume = editor.musicSaveInfo.mVideoVolume;
                        editor.videoView.setVolume(mVideoVolume);
                    }
                }
                break;
        }
        // Runs after every case. A new sub-page starts transparent and is faded in by switchPage,
        // with featureMenu passed as the view being replaced.
        if (currentPage != null) {
            currentPage.setAlpha(0f);
            switchPage(true, currentPage, featureMenu);
        }
    }

    /**
     * Animates between the panel and a sub-page. When show is false, newView is the view to reveal
     * and oldView is the page to dismiss. The UI stays disabled during the sub-page animation, and
     * onBack checks this.
     */
    private void switchPage(boolean show, final View newView, final View oldView) {
        activeView = newView;
        if (show) {
            // Outside Transition mode, the whole menuContainer is faded out rather than the passed
            // view.
            View from = editor.getProcessMode() != ProcessMode.Transition ? menuContainer : oldView;
            if (newView == from) {
                newView.setAlpha(0f);
            } else {
                // When the faded view is featureMenu, it is hidden and its alpha restored. Any
                // other faded view is hidden only when newView and oldView differ.
                hideViews(editor.actionBar, from, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (from != null) {
                            if (from == featureMenu) {
                                featureMenu.setVisibility(GONE);
                                featureMenu.setAlpha(1);
                            } else if (newView != oldView) {
                                from.setVisibility(GONE);
                            }
                        }
                    }
                });
            }
            if (currentPage != null) {
                setUiEnable(false);
                // The third argument is false only for a TransitionPage. It is passed to both
                // showViews and hideViews.
                currentPage.showViews(editor.actionBar, currentPage, !(currentPage instanceof TransitionPage), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setUiEnable(true);
                    }
                });
            }
        } else {
            // In Transition mode the revealed view is newView. Otherwise it is menuContainer, made
            // visible as the animation starts.
            View from = editor.getProcessMode() != ProcessMode.Transition ? menuContainer : newView;
            setUiEnable(false);
            showViews(editor.actionBar, from, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setUiEnable(true);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    from.setVisibility(VISIBLE);
                }
            });

            // When the page being dismissed is the revealed view itself, it is only made
            // transparent and is not removed.
            if (oldView == from) {
                oldView.setAlpha(0);
            } else if (currentPage != null) {
                // The sub-page is closed, detached and cleared only when its hide animation ends.
                // Until then currentPage still refers to it.
                currentPage.hideViews(editor.actionBar, currentPage, !(currentPage instanceof TransitionPage), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (currentPage != null) {
                            currentPage.setVisibility(View.GONE);
                            currentPage.onClose();
                            if (currentPage.getParent() != null) {
                                removeView(currentPage);
                            }
                            currentPage = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Must be called with a non-null selectedVideo. The copy, delete and split entries are shown
     * according to the editor's limits.
     */
    private void refreshFeatureMenu() {
        featureMenu.setCopyFeatureVisibility(editor.canAddClip());
        featureMenu.setDeleteFeatureVisibility(editor.hasMultipleClips());
        featureMenu.setSplitFeatureVisibility(editor.canSplitClip());
        if (selectedVideo.mIsReverse) {
            featureMenu.setFeatureChecked(ProcessMode.REVERSEPLAY, true);
        } else {
            featureMenu.setFeatureChecked(ProcessMode.REVERSEPLAY, false);
        }
        // The mute flag is also pushed to the player, so selecting a clip applies that clip's mute
        // state to playback.
        if (selectedVideo.mIsMute) {
            featureMenu.setFeatureChecked(ProcessMode.MUTE, true);
            editor.videoView.setMute(true);
        } else {
            featureMenu.setFeatureChecked(ProcessMode.MUTE, false);
            editor.videoView.setMute(false);
        }
    }

    private void refreshMemberState() {
        // Membership is refreshed only when refreshToken returns true. No callback is passed.
        if (UserSession.refreshToken(context, (UserSession.RefreshCallback) null)) {
            VipManager.getInstance(context).refresh();
        }
    }

    /**
     * Nothing happens if selectedVideo is not in the editor's clip list, that is, when indexOfClip
     * returns -1.
     */
    private void copyCurrentVideo() {
        int videoIndex = editor.indexOfClip(selectedVideo);
        if (videoIndex != -1) {
            VideoInfo newVideo = new VideoInfo();
            newVideo.mIsSelected = true;
            // The copy takes over the selected flag from the source clip.
            newVideo.Copy(selectedVideo);
            selectedVideo.mIsSelected = false;
            // The editor inserts the copy after the source. The timeline receives the source
            // index. Example: copying clip 1 gives the editor a new clip at index 2.
            editor.insertClipAfter(videoIndex, newVideo);
            videoProgressView.insertVideo(videoIndex, newVideo);
            backToEdit(featureMenu);
        }
    }

    private void deleteCurrentVideo() {
        // At least one clip is kept. With a single clip, the delete only logs and returns.
        if (editor.getClipCount() <= 1) {
            Log.d("VideoAdvancePage", "deleteVideo: last video can't delete");
            return;
        }
        int videoIndex = editor.indexOfClip(selectedVideo);
        if (videoIndex != -1) {
            editor.removeClipAt(videoIndex);
            // The removed clip, still held in selectedVideo, gets a fresh TransitionDataInfo.
            // backToEdit then points selectedVideo at the timeline's selected clip.
            selectedVideo.mTransitionDataInfo = new TransitionDataInfo();
            videoProgressView.removeVideo(videoIndex);
            backToEdit(featureMenu);
        }
    }

    /**
     * Opens the album to add clips, but only while the project has fewer than 180 clips. At 180 or
     * more, a toast is shown instead.
     */
    private void splitVideo() {
        int videoLength = editor.getClipCount();
        if (videoLength < 180) {
            // The current draft is queued and saved before leaving, and playback is paused.
            DraftManager.getInstance().setPendingDraft(editor.getDraftsInfo());
            DraftManager.getInstance().saveCollapsedDraft();
            editor.pausePlayback();
            HashMap<String, Object> params = new HashMap<>();
            // The album receives the current clip count and a from_beauty flag. onPageResult later
            // reads any added clips from a videos entry.
            params.put("video_len", videoLength);
            params.put("from_beauty", true);
            site.onVideoAlbum(getContext(), params);
        } else {
            Toast.makeText(getContext(), R.string.video_split_limit, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the view stack. Later children draw on top, so the order is menuContainer with
     * featureMenu, dimView and the timeline inside it, then the full-screen button above it all.
     */
    private void initViews() {
        menuContainer = new FrameLayout(context);
        FrameLayout.LayoutParams menuContainerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP);
        menuContainer.setLayoutParams(menuContainerLp);
        addView(menuContainer);

        FrameLayout.LayoutParams featureMenuLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, featureMenuHeight, Gravity.BOTTOM);
        featureMenuLp.bottomMargin = ScreenUtils2.toPx(70);
        featureMenu = new FeatureMenuView(context);
        featureMenu.setLayoutParams(featureMenuLp);
        menuContainer.addView(featureMenu);
        featureMenu.setFeatureMenuCallback(featureMenuCallback);

        dimView = new ImageView(context);
        FrameLayout.LayoutParams dimViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Semi-transparent black (alpha 0x99), shown only while a clip is being dragged.
        dimView.setBackgroundColor(0x99000000);
        dimView.setLayoutParams(dimViewLp);
        menuContainer.addView(dimView);
        dimView.setVisibility(GONE);

        videoProgressView = new VideoProgressLayout(context);
        FrameLayout.LayoutParams videoProgressViewlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoProgressViewlp.bottomMargin = progressBottomMargin;
        videoProgressView.setLayoutParams(videoProgressViewlp);
        // The timeline is added after dimView, so a drag does not darken it.
        menuContainer.addView(videoProgressView);
        // The title-film and end-film transitions are passed alongside the clip list.
        videoProgressView.setVideosWithTransitions(editor.getClips(), editor.getTitleFilm().getTransitionDataInfo(), editor.getEndFilm().getTransitionDataInfo());
        videoProgressView.setVideoProgressLayoutCallback(progressCallback);
        videoProgressView.setSelectedVideoIndex(0);
        // The timeline is shared with the editor through its featurePanel field.
        editor.featurePanel = videoProgressView;

        //全屏预览
        fullScreenEntry = new ImageView(getContext());
        fullScreenEntry.setImageResource(R.drawable.video_full_screen_entry);
        FrameLayout.LayoutParams fullScreenLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        // The button sits at the top right, pushed below the editor's top bar.
        fullScreenLayoutParams.topMargin = editor.topBarHeight;
        addView(fullScreenEntry, fullScreenLayoutParams);
        fullScreenEntry.setOnTouchListener(fullScreenClickListener);
        // Registered last, so the first-clip auto-selection happens once the views above have been
        // laid out.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        //setup waitingDialog
        waitDialog = new LoadingDialog(context, R.style.waitDialog);
        waitDialog.setMessage(getResources().getString(R.string.processing));
        // Relies on loadSelectedVideo having run first, in the constructor.
        refreshFeatureMenu();
    }

    /**
     * Asks for storage permission before opening the album. If permission is denied, nothing
     * happens.
     */
    private void checkAndSplit() {
        if (!MediaRepository.hasStoragePermission(getContext())) {
            PermissionRequester.requestPermission(getContext(), true, new PermissionRequester.PermissionCallback() {
                @Override
                public void onGranted() {
                    splitVideo();
                }

                @Override
                public void onDenied() {

                }
            });
        } else {
            splitVideo();
        }
    }

    /**
     * Clears both transition flags on every clip. It marks only the timeline's selected clip as
     * selected and selects it in the player. Other clips' mIsSelected flags are left as they are.
     */
    private void resetVideoSelection() {
        int selectIndex = videoProgressView.getSelectVideoIndex();
        List<VideoInfo> videoList = editor.getClips();
        for (int i = 0; i < videoList.size(); i++) {
            VideoInfo videoInfo = videoList.get(i);
            videoInfo.setBeginningTransitionSelected(false);
            videoInfo.setTransitionSelected(false);
            // If the selected index is not below the clip count, no clip is selected, but the
            // flags are still cleared.
            if (i == selectIndex) {
                videoList.get(selectIndex).mIsSelected = true;
                editor.videoView.selectClip(selectIndex);
            }
        }
        // The timeline is redrawn once, after all flags have been updated.
        videoProgressView.refresh(false);
    }

    /**
     * Sets the action bar for this panel: a title, no image buttons, and a right-hand text item.
     */
    @Override
    public void initActionBar() {
        editor.actionBar.reset();
        editor.actionBar.setTitle(context.getString(R.string.advance), Color.WHITE, 16);
        editor.actionBar.setLeftImageBtnVisibility(GONE);
        editor.actionBar.setRightImageBtnVisibility(GONE);
        editor.actionBar.setRightText(context.getString(R.string.finish), ThemeColors.accentColor, 14, ScreenUtils2.toPxVertical(49));
        editor.actionBar.setOnActionbarMenuItemClick(new ActionBar.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    // Menu item index 1 leaves the panel through onBack. All other indexes are
                    // ignored.
                    case 1:
                        MyBeautyStat.startPageById(getContext(), R.string.二级菜单列表_高级点击完成);
                        onBack();
                        break;
                }
            }
        });
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
    }

    /**
     * Shows the ratio on the editor's volume view and returns true.
     */
    @Override
    public boolean onVolumeStep(float volumeRatio) {
        editor.volumeView.setVolumeProgress(volumeRatio);
        return true;
    }

    /**
     * Puts the editor in Edit mode and takes selectedVideo from clearSelectedClip's return value.
     */
    protected void loadSelectedVideo() {
        editor.setProcessMode(ProcessMode.Edit);
        selectedVideo = editor.clearSelectedClip();
    }

    @Override
    public void onBack() {
        // Back presses are ignored while setUiEnable(false) is in effect during switchPage
        // animations.
        if (!uiEnabled) {
            return;
        }
        // An open sub-page handles back itself. Without one, the editor returns to Normal mode,
        // prepares the end film and the site leaves this page.
        if (currentPage != null) {
            currentPage.onBack();
        } else {
            currentPage = null;
            editor.setProcessMode(ProcessMode.Normal);
            editor.prepareEndFilm();
            site.onBack();
        }
    }

    /**
     * With a sub-page open, only that page is closed. This page's own teardown runs only when no
     * sub-page is open.
     */
    @Override
    public void onClose() {
        if (currentPage != null) {
            currentPage.onClose();
        } else {
            // Callback fields are nulled, the delete dialog is dismissed, the editor selection is
            // cleared and clip 0 becomes the current clip.
            progressCallback = null;
            featureMenuCallback = null;
            if (pageCallback != null) {
                pageCallback = null;
            }
            if (clipCallback != null) {
                clipCallback = null;
            }
            if (canvasCallback != null) {
                canvasCallback = null;
            }
            if (filterCallback != null) {
                filterCallback = null;
            }
            if (speedCallback != null) {
                speedCallback = null;
            }
            if (splitCallback != null) {
                splitCallback = null;
            }
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
            editor.clearSelection();
            editor.currentClip = editor.getClipAt(0);
            MyBeautyStat.endPageById(getContext(), R.string.二级菜单列表);
            // The timeline is released and both this page and the timeline adapter are removed
            // from EventBus2.
            videoProgressView.release();
            EventBus2.removeListener(this);
            EventBus2.removeListener(videoProgressView.getAdapter());
        }
    }

    /**
     * The listed message ids are handled here unless a filter page is open. Everything else goes
     * to the open sub-page, if any.
     */
    @Override
    public void onPageResult(int msgId, HashMap<String, Object> params) {
        boolean added = false;
        if ((msgId == 36 || msgId == 64 || msgId == 63 || msgId == 66 || msgId == 65 || msgId == 59)
                && !(currentPage instanceof VideoFilterPage)
                ) {

            if (params != null) {
                // A shallow HashMap clone, so the same clip objects are read without touching the
                // caller's map.
                HashMap<String, Object> data = (HashMap<String, Object>) params.clone();
                if (msgId == 36) {
                    ArrayList videos = (ArrayList) data.get("videos");
                    if (videos != null) {
                        // New clips are appended after the existing ones. Example: with 3 clips
                        // and 2 added, insertIndex is 3, the new clips take indexes 3 and 4, and
                        // the timeline selects index 3 and scrolls to it.
                        int insertIndex = editor.getClipCount();
                        for (int i = 0; i < videos.size(); i++) {
                            VideoInfo newVideoInfo = (VideoInfo) videos.get(i);
                            // Only the first new clip is used. It becomes selectedVideo and the
                            // editor's current clip, and sets added whenever the list is
                            // non-empty.
                            if (i == 0) {
                                selectedVideo = i == 0 ? newVideoInfo : selectedVideo;
                                editor.currentClip = selectedVideo;
                                added = true;
                            }
                        }
                        editor.insertMaterialClips(insertIndex, videos);
                        videoProgressView.setVideos(insertIndex, editor.getClips());
                        refreshFeatureMenu();
                        if (added) {
                            editor.dirty = true;
                            videoProgressView.setSelectedVideo(insertIndex);
                            if (msgId == 36 && insertIndex != -1) {
                                editor.videoView.play();
                                // An open transition page is completed with backMode 1. Otherwise
                                // the feature menu is shown directly at full alpha.
                                if (currentPage instanceof TransitionPage) {
                                    pageCallback.backMode = 1;
                                    pageCallback.onComplete();
                                } else {
                                    featureMenu.setAlpha(1);
                                    featureMenu.setVisibility(VISIBLE);
                                    activeView = featureMenu;
                                }
                                videoProgressView.dragListView.getRecyclerView().smoothScrollToPosition(insertIndex);
                            }
                        }
                        // The pending draft is refreshed after the new clips are inserted.
                        DraftManager.getInstance().setPendingDraft(editor.getDraftsInfo());
                    }
                }
            }
            // Preview is turned on either way. When a transition slot is still open and nothing
            // was added, the pending transition is also re-armed.
            if (added || transitionIndex == -1) {
                editor.setPreviewState(true);
            } else {
                editor.setPreviewState(true);
                // The listener removes itself on its first buffering callback. It then re-reads
                // the transition id from an open TransitionPage and re-applies the pending
                // transition for transitionIndex.
                editor.videoView.addPlayerListener(new PlayerListener() {

                    @Override
                    public void onBuffering(int percent) {
                        editor.videoView.removePlayerListener(this);
                        if (currentPage instanceof TransitionPage) {
                            transitionId = ((TransitionPage) currentPage).getTransitionId();
                        }
                        editor.videoView.setPendingTransition(transitionIndex, transitionId);
                    }
                });
            }
        } else {
            if (currentPage != null) {
                currentPage.onPageResult(msgId, params);
            }
        }

    }

    @Override
    public void onPause() {
        // Forwarded to the sub-page when one is open. Otherwise this page's views are passed to
        // BitmapUtils2.releaseView.
        if (currentPage != null) {
            currentPage.onPause();
        } else {
            BitmapUtils2.releaseView(this);
            editor.resume();
        }
    }

    /**
     * Forwarded to the sub-page when one is open. Otherwise the editor resumes and, if pendingPlay
     * is set, setPreviewState(false) is applied.
     */
    @Override
    public void onResume() {
        if (currentPage != null) {
            currentPage.onResume();
        } else {
            editor.resume();
            if (pendingPlay) {
                editor.setPreviewState(false);
            }
        }
    }

    @Override
    public int getBottomPartHeight() {
        // The height left after the top bar, a band as tall as the screen is wide, and the bottom
        // bar. Example: 2340 - 150 - 1080 - 120 = 990.
        return ScreenUtils2.screenHeight - editor.topBarHeight - editor.screenWidth - editor.bottomBarHeight;
    }

    /**
     * Clicks reaching this listener from any view other than fullScreenEntry are ignored. A click
     * on the button opens full-screen preview with no argument.
     */
    private LongPressTouchDefaultB fullScreenClickListener = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            if (v == fullScreenEntry) {
                onFeatureSelected(ProcessMode.FULLSCREEN, null);
            }
        }
    };

}
