/*
 * Video picker page that keeps an ordered list of chosen MediaItems, shows them in a
 * SelectedAlbumAdapter strip with their summed duration, and passes them to the presenter for
 * preparation. Page arguments choose single-video mode or multi mode. In single-video mode,
 * picking a video replaces the selection and starts preparation at once. In multi mode, videos are
 * appended after a count and length check, and the next button starts preparation. Both paths ask
 * for confirmation when a video runs over 1800000 ms (30 minutes, the value given to the dialog
 * title). The presenter answers through showProgress, hideProgress and returnVideos, which opens
 * the editor through the host.
 */
package cn.garmevio.video.videoAlbum;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.interphoto2.R;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.ConfirmDialog;
import cn.garmevio.video.VideoExitHelper;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.draftcache.DraftListener;
import cn.garmevio.video.draftcache.DraftManager;
import cn.garmevio.video.draftcache.DraftManager2;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.AlbumListSite;
import common.app.locale.util.LocaleHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoAlbumPage extends AbsAlbumPage {
    /**
     * Gives access to the shared extras map that holds the selection across saveState and
     * loadIfReady, and opens the video editor.
     */
    private AlbumListSite host;
    /**
     * One cancelable dialog shared by showProgress, hideProgress and returnVideos, so a dismiss
     * from any of them hides it.
     */
    private LoadingDialog progressDialog;

    public VideoAlbumPage(Context context, AlbumListSite host) {
        super(context, host);
        this.host = host;
        progressDialog = new LoadingDialog(getContext(), R.style.waitDialog);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getContext().getResources().getString(R.string.processing));
    }

    @Override
    public void onPrepare(Context context) {
        // Arguments are read before super.onPrepare, so these fields are already set while it
        // runs; missing ones fall back to false or 0.
        needsRestore = getBoolArgOrFalse("interphoto_mode");
        singleVideoMode = getBoolArgOrFalse("singleVideo");
        boolean hideDraft = getBoolArgOrFalse("hide_draft");
        videoLenLimit = getIntArgOrZero("video_len");

        String business = getStringArgOrEmpty("BUSINESS");
        super.onPrepare(context);

        // The "acme" business value forces the draft button to stay hidden, whatever hide_draft
        // says.
        if (business != null && "acme".equals(business)) {
            hideDraft = true;
        }

        if (singleVideoMode) {
            mBottomFr.setVisibility(View.GONE);
        }

        mDraftBtn.setVisibility(hideDraft ? View.GONE : View.VISIBLE);

        // Shows any selection already restored into selectedVideos; this needs selectedAdapter to
        // have been created in onLayoutReady.
        selectedAdapter.setItems(selectedVideos);
        refreshSelection();

        //消息弹窗，只会显示一个
        if (VideoExitHelper.showExitDialog(getContext(), new VideoExitHelper.DraftCallback() {
            @Override
            public void onDraftReady(HashMap<String, Object> params) {

            }

            @Override
            public void onCollapseDraftReady(HashMap<String, Object> params) {
                // Only the collapse callback acts: its params go straight to the video editor,
                // while onDraftReady and onCancel do nothing.
                host.openVideoEdit(getContext(), params);
            }

            @Override
            public void onCancel() {

            }
        })) {

        } else if (!hideDraft && DraftManager.getInstance().hasLegacyDrafts()) {
            //如果在普通模式，且存在老的草稿，则提示更新草稿
            LoadingDialog dialog = new LoadingDialog(getContext(), R.style.waitDialog);
            // Legacy drafts are migrated only when no exit dialog was shown and drafts are not
            // hidden. The blocking dialog is dismissed, and the badge is refreshed, on both
            // success and failure.
            dialog.setMessage(getContext().getString(R.string.updating));
            dialog.show();
            DraftManager.getInstance().migrateAllDrafts(new DraftListener() {
                @Override
                public void onDone() {
                    dialog.dismiss();
                    updateDraftCount();
                }

                @Override
                public void onFail() {
                    dialog.dismiss();
                    updateDraftCount();
                }
            });
        }
    }

    @Override
    protected boolean isVideoSupported(final MediaItem media) {
        if (singleVideoMode) {
            // 1800000 ms is 30 minutes, matching the 30 passed into the title string.
            if (media.durationMs > 1800000L) {
                final ConfirmDialog dialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
                dialog.setTitle(getResources().getString(R.string.video_album_too_large_title, 30));
                dialog.setCancelTextResId(R.string.video_album_too_large_no);
                dialog.setOkTextResId(R.string.video_album_too_large_yes);
                dialog.setCallback(new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onOkClick() {
                        dialog.dismiss();

                        // State is saved before the selection is cleared, so host.extras holds the
                        // selectedVideos list before it is replaced.
                        saveState();

                        //重新校验可用性
                        if (VideoAlbumHelper.checkVideoValid(getContext(), media)) {
                            selectedVideos.clear();
                            appendVideo(media);
                            getPresenter().prepareVideoItems(getContext(), selectedVideos);
                        }
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });

                dialog.show();
                // Returns false at once because the choice is still pending; the selection changes
                // later in onOkClick only if the user accepts and the video passes validation
                // again.
                return false;
            } else {
                saveState();
                if (VideoAlbumHelper.checkVideoValid(getContext(), media)) {
                    // Single mode keeps exactly one video: the old choice is dropped and
                    // preparation starts right away.
                    selectedVideos.clear();
                    appendVideo(media);
                    getPresenter().prepareVideoItems(getContext(), selectedVideos);
                    return true;
                }

                return false;
            }
        } else {
            // Multi mode checks validity together with the current count and videoLenLimit, then
            // appends without starting preparation; the next button does that.
            if (VideoAlbumHelper.checkLimitAndValid(getContext(), media, selectedVideos.size(), videoLenLimit)) {
                appendVideo(media);
                return true;
            }

            return false;
        }
    }

    @Override
    public void onLayoutReady(Context context) {
        super.onLayoutReady(context);
        // A new adapter is made on every layout pass and wired to selectedListener before the
        // strip is shown.
        selectedAdapter = new SelectedAlbumAdapter();

        mSelectedRecyclerView.setAdapter(selectedAdapter);
        mSelectedRecyclerView.setPadding(ScreenUtils2.scaleToScreen(30), 0, ScreenUtils2.scaleToScreen(30), 0);

        selectedAdapter.setListener(selectedListener);

        //设置草稿数量
        updateDraftCount();

        //设置时长
        setDate(0);
    }

    /**
     * Ordered selection, shared by the strip adapter, the duration total and the presenter; each
     * index must match the same index in selectedAdapter.
     */
    protected ArrayList<MediaItem> selectedVideos = new ArrayList<>();
    protected boolean singleVideoMode = false;
    /**
     * Created in onLayoutReady; methods that touch it expect that to have run.
     */
    private SelectedAlbumAdapter selectedAdapter;

    private SelectedAlbumAdapter.SelectedAlbumListener selectedListener = new SelectedAlbumAdapter.SelectedAlbumListener() {
        @Override
        public void onDeleteClick(VideoAlbumItemView itemView, MediaItem item, int position) {
            // The list and the adapter are trimmed at the same index so their positions stay in
            // step.
            selectedVideos.remove(position);
            selectedAdapter.removeItem(position);
            refreshSelection();

            //短时间内屏蔽触摸
            touchInterceptable = false;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchInterceptable = true;
                }
            }, 100);
        }

        @Override
        public void onItemClick(VideoAlbumItemView itemView, MediaItem item, int position) {
            // Opens the preview from the tapped item, using its logo view.
            openPreview(item, itemView.getLogo(), true);
        }
    };


    private void refreshSelection() {
        // The next button is enabled only when at least one video is chosen.
        if (selectedVideos.size() == 0) {
            setNextBtnState(false);
        } else {
            setNextBtnState(true);
        }

        long size = 0;

        // Sums getDuration over the selection; for example, items of 3000 and 4500 give 7500,
        // which is passed to setDate.
        for (int i = 0; i < selectedVideos.size(); i++) {
            size += selectedVideos.get(i).getDuration();
        }
        setDate(size);
    }

    protected void appendVideo(MediaItem item) {
        if (item != null) {
            selectedVideos.add(item);
            // The list is added to first, so after adding a third video size() is 3 and the scroll
            // goes to index 2.
            selectedAdapter.addItem(selectedVideos.size(), item);
            mSelectedRecyclerView.smoothScrollToPosition(selectedVideos.size() - 1);
            refreshSelection();

            //短时间内屏蔽触摸
            touchInterceptable = false;

            // Same 100 ms touch block as after a delete.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    touchInterceptable = true;
                }
            }, 100);
        }
    }

    /**
     * Length limit from the video_len argument, 0 when it is absent; only the multi-mode check
     * uses it.
     */
    private int videoLenLimit;

    @Override
    public void returnVideos(List<VideoInfo> videos, int ratio) {
        //准备完成，打开编辑页面
        progressDialog.dismiss();

        // Single mode sends the first prepared video under "video", which needs videos to be
        // non-empty; multi mode sends the whole list under "videos". Both include the ratio.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ratio", ratio);
        if (singleVideoMode) {
            params.put("video", videos.get(0));
        } else {
            params.put("videos", videos);
        }
        host.openVideoEdit(getContext(), params);
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    protected void loadIfReady() {
        super.loadIfReady();
        // Restores the selection that saveState stored under the same "videos" key.
        if (host.extras.containsKey("videos")) {
            ArrayList<MediaItem> videos = (ArrayList<MediaItem>) host.extras.get("videos");
            if (videos != null) {
                //遍历删除视频列表，删除在手机中已经不存在的视频
                for (int i = videos.size() - 1; i >= 0; i--) {
                    File f = new File(videos.get(i).getPath());
                    if (f.exists() == false) {
                        videos.remove(i);
                    }
                }
            }
            selectedVideos.addAll(videos);
        }
    }

    @Override
    protected void saveState() {
        super.saveState();
        //保存已选
        host.extras.put("videos", selectedVideos);
    }

    public void setDate(long size) {
        // Value-first locales show the time before the label; others show the label before the
        // time. Only the value-first layout is forced onto a single line.
        if (LocaleHelper.isValueFirst(getContext())) {
            String time = VideoAlbumHelper.formatDuration(size) + "  ";
            String size_s = getResources().getString(R.string.video_album_duration);
            SpannableString ss = new SpannableString(time + size_s);
            // The gray span stops one character short of the two-space gap: for a 5-character
            // time, text is 7 characters, gray covers 0 to 6, and the white label starts at 7. The
            // whole string is sized at 14 dip.
            ss.setSpan(new ForegroundColorSpan(0xffaaaaaa), 0, time.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//color
            ss.setSpan(new ForegroundColorSpan(0xffffffff), time.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//color
            ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//size
            mTipText.setText(ss);

            mTipText.setSingleLine();
        } else {
            String size_s = getResources().getString(R.string.video_album_duration) + "  ";
            String time = VideoAlbumHelper.formatDuration(size);
            SpannableString ss = new SpannableString(size_s + time);
            ss.setSpan(new ForegroundColorSpan(0xffaaaaaa), 0, size_s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//color
            ss.setSpan(new ForegroundColorSpan(0xffffffff), size_s.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//color
            ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//size
            mTipText.setText(ss);
        }
    }

    protected void updateDraftCount() {
        int drafts = DraftManager2.getInstance(getContext()).getDraftCount();
        // The badge is hidden at zero and capped at "9+" from 10 upwards, so 7 shows "7" and 12
        // shows "9+".
        if (drafts == 0) {
            mDraftNum.setVisibility(View.GONE);
        } else {
            mDraftNum.setVisibility(View.VISIBLE);
            String num = drafts >= 10 ? "9+" : drafts + "";
            mDraftNum.setText(num);
        }
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        // Drafts may have changed on the page being returned from, so the badge is recounted.
        updateDraftCount();
    }

    @Override
    public void onViewClicked(View v) {

        if (v.getId() == R.id.mNextBtn) {
            MyBeautyStat.startPageById(getContext(), R.string.视频相册页_下一步);
            // The selection is saved before the length check, so it is kept whether or not the
            // user confirms.
            saveState();
            //检查超长逻辑
            boolean hasTooLong = false;
            // Stops at the first video over 30 minutes; a single one is enough to require
            // confirmation.
            for (MediaItem item : selectedVideos) {
                if (item.durationMs > 1800000L) {
                    hasTooLong = true;
                    break;
                }
            }

            if (hasTooLong) {
                final ConfirmDialog dialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
                dialog.setTitle(getResources().getString(R.string.video_album_too_large_title, 30));
                dialog.setCancelTextResId(R.string.video_album_too_large_no);
                dialog.setOkTextResId(R.string.video_album_too_large_yes);
                dialog.setCallback(new ConfirmDialog.DialogCallback() {
                    @Override
                    public void onOkClick() {
                        dialog.dismiss();
                        // Confirming sends the whole selection, long videos included, to
                        // preparation; cancelling leaves the selection as it is.
                        getPresenter().prepareVideoItems(getContext(), selectedVideos);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            } else {
                getPresenter().prepareVideoItems(getContext(), selectedVideos);
            }
        } else {
            // Any other view is handled by the base page.
            super.onViewClicked(v);
        }
    }
}
