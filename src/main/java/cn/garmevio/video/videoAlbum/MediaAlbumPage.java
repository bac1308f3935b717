/*
 * Builds the multi-select video album page. Picked clips go into selectedVideos and are mirrored
 * by the top strip's SelectedAlbumAdapter, and each change recomputes the next button state and
 * the total-duration tip. onInit reads page parameters before calling the superclass, hides the
 * draft button when asked, and may refresh the draft cache. In single mode a pick replaces the
 * selection and goes straight to the presenter; otherwise the next button sends it. The presenter
 * answers through showProgress, hideProgress and onVideosSelected, and saveState and restoreState
 * keep the selection in site.params under "videos".
 */
package cn.garmevio.video.videoAlbum;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.garmevio.beautify.WaitDialog;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ConfirmDialog;
import cn.garmevio.video.VideoSyncHelper;
import cn.garmevio.video.draft.UnreadCounter;
import cn.garmevio.video.draft.VideoCacheListener;
import cn.garmevio.video.draft.VideoCacheManager;
import cn.garmevio.video.model.VideoInfo2;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.site.AlbumSite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaAlbumPage extends AbsAlbumPage {
    private WaitDialog progressDialog;
    private int videoLength;//视频长度
    /**
     * When true, a pick replaces the whole selection and is processed at once, and onInit hides
     * the bottom bar.
     */
    protected boolean singleVideo = false;
    protected
    ArrayList<VideoInfo2> selectedVideos = new ArrayList<>();//存放已选择的视频Info;

    private SelectedAlbumAdapter selectedAdapter;//上部分视频列表adapter;
    private AlbumSite site;

    public MediaAlbumPage(Context context, AlbumSite site) {
        super(context, site);
        this.site = site;
        progressDialog = new WaitDialog(getContext(), R.style.waitDialog);
        progressDialog.setCancelable(true);
        progressDialog.setText(getContext().getResources().getString(R.string.processing));
    }

    /**
     * Must run after every change to selectedVideos. The next button is enabled only with at least
     * one clip, and the tip shows the sum of getUsedDuration: for example, clips of 4000 and 6000
     * give setDate(10000).
     */
    private void updateSelectionState() {
        //设置下一步按钮可用状态
        if (selectedVideos.size() == 0) {
            setNextBtnState(false);
        } else {
            setNextBtnState(true);
        }

        //更新底部日期
        long date = 0;
        for (int i = 0; i < selectedVideos.size(); i++) {
            date += selectedVideos.get(i).getUsedDuration();
        }
        setDate(date);
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }
    @Override
    public void onInit(Context context) {
        mInterphotoMode = getBooleanParam("interphoto_mode");
        singleVideo = getBooleanParam("singleVideo");
        boolean hideDraft = getBooleanParam("hide_draft");
        // video_len is later passed to DurationFormatter.checkVideo for multi-select picks.
        videoLength = getIntParam("video_len");
        String BUSINESS = getStringParam("BUSINESS");

        super.onInit(context);
        // One BUSINESS value forces the draft button hidden, which also skips the draft cache
        // refresh below.
        if (BUSINESS != null) {
            if ("sony".equals(BUSINESS)) {
                hideDraft = true;
            }
        }
        if (singleVideo) {
            mBottomFr.setVisibility(GONE);
        }
        if (hideDraft) {
            mDraftBtn.setVisibility(GONE);
        } else {
            mDraftBtn.setVisibility(VISIBLE);
        }

        // The adapter is bound to the same list the page edits, then the button and tip are
        // brought up to date.
        selectedAdapter.setData(selectedVideos);
        updateSelectionState();

        // check returns whether a sync is pending; its result callback forwards the params to the
        // site's next page.
        boolean needUpdate = VideoSyncHelper.check(getContext(), new VideoSyncHelper.VideoSyncListener() {
            @Override
            public void onPrepare(HashMap<String, Object> params) {
            }
            @Override
            public void onResult(HashMap<String, Object> params) {
                site.toNextPage(getContext(), params);
            }
            @Override
            public void onCancel() {
            }
        });
        // The draft cache is refreshed only when no sync is pending and the draft button is shown.
        // The loading dialog is dismissed from onSuccess and onFailure.
        if (!needUpdate && !hideDraft) {
            if (VideoCacheManager.getInstance().needUpdate()) {
                //需要显示loading
                final WaitDialog dialog = new WaitDialog(getContext(), R.style.waitDialog);
                dialog.setText(getContext().getString(R.string.updating));
                dialog.show();
                VideoCacheManager.getInstance().update(new VideoCacheListener() {
                    @Override
                    public void onSuccess() {
                        dialog.dismiss();
                        updateDraftNum();
                    }

                    @Override
                    public void onFailure() {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected boolean tryAddVideo(final VideoInfo2 info) {
        if (singleVideo) {
            // Clips with a duration above 1800000 need confirmation first, and the dialog title is
            // formatted with 30; the add itself then happens in onConfirm.
            if (info.duration > 1800000) {
                final ConfirmDialog dialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
                dialog.setTitleText(getResources().getString(R.string.video_album_too_large_title, 30));
                dialog.setCancelText(R.string.video_album_too_large_no);
                dialog.setConfirmText(R.string.video_album_too_large_yes);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        // The current selection is written to site.params before it is replaced.
                        saveState();
                        if (!DurationFormatter.checkSingleVideo(getContext(), info)) {
                            return;
                        }
                        // Single mode keeps at most one clip: the list is cleared and the pick is
                        // sent straight to the presenter.
                        selectedVideos.clear();
                        addVideoItem(info);
                        ((MediaAlbumPresenter) getPresenter()).processVideos(getContext(), selectedVideos);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            } else {
                saveState();
                if (!DurationFormatter.checkSingleVideo(getContext(), info)) {
                    return false;
                }
                selectedVideos.clear();
                addVideoItem(info);
                ((MediaAlbumPresenter) getPresenter()).processVideos(getContext(), selectedVideos);
            }
        } else {
            // The check gets the current selection count and videoLength; nothing goes to the
            // presenter until the next button is pressed.
            if (!DurationFormatter.checkVideo(getContext(), info, selectedVideos.size(), videoLength)) {
                return false;
            }
            addVideoItem(info);
        }
        return true;
    }

    @Override
    public void initViews(Context context) {
        super.initViews(context);
        selectedAdapter = new SelectedAlbumAdapter();
        mSelectedRecyclerView.setAdapter(selectedAdapter);
        mSelectedRecyclerView.setPadding(ScreenUtils.getRealPixel(30), 0, ScreenUtils.getRealPixel(30), 0);
        selectedAdapter.setItemListener(selectedListener);
        // The draft badge and a zero-duration tip are shown before any clip is picked.
        updateDraftNum();
        setDate(0);
    }

    private SelectedAlbumAdapter.SelectedItemListener selectedListener = new SelectedAlbumAdapter.SelectedItemListener() {
        @Override
        public void onRemove(SelectedCell view, VideoInfo2 data, int position) {
            // The list and the adapter are trimmed at the same index so their positions stay
            // aligned.
            selectedVideos.remove(position);
            selectedAdapter.removeItem(position);
            updateSelectionState();
            // Clicks are blocked for 100 ms after each change, then re-enabled by the posted
            // Runnable.
            mCanClick = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanClick = true;
                }
            }, 100);
        }

        @Override
        public void onPreview(SelectedCell view, VideoInfo2 data, int position) {
            showPreview(data, view.getLogo(), true);
        }
    };

    /**
     * Null is ignored. The clip is appended to selectedVideos and the adapter, the strip scrolls
     * to the new last index (size minus one), and the selection state is refreshed, with the same
     * 100 ms click block as removal.
     */
    protected void addVideoItem(VideoInfo2 info) {
        if (info != null) {
            selectedVideos.add(info);
            selectedAdapter.addItem(selectedVideos.size(), info);
            mSelectedRecyclerView.smoothScrollToPosition(selectedVideos.size() - 1);
            updateSelectionState();
            mCanClick = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanClick = true;
                }
            }, 100);
        }
    }

    @Override
    public void onVideosSelected(List<VideoInfo> videos, int ratio) {
        progressDialog.dismiss();
        HashMap<String, Object> params = new HashMap<>();
        params.put("ratio", ratio);
        if (singleVideo) {
            params.put("video", videos.get(0));
        } else {
            params.put("videos", videos);
        }
        site.toNextPage(getContext(), params);
    }

    @Override
    protected void restoreState() {
        super.restoreState();
        //如果已经选择了视频，显示已选择的视频
        if (site.params.containsKey("videos")) {
            ArrayList<VideoInfo2> list = (ArrayList<VideoInfo2>) site.params.get("videos");
            if (list != null) {
                for (int i=list.size()-1;i>=0;--i) {
                    if (!new File(list.get(i).getFilePath()).exists()) {
                        list.remove(i);
                    }
                }
            }
            selectedVideos.addAll(list);
        }
    }

    @Override
    protected void saveState() {
        super.saveState();
        // The selectedVideos list itself is stored, under the key restoreState reads.
        site.params.put("videos", selectedVideos);
    }

    protected void updateDraftNum() {
        // The badge hides at zero and caps at "9+": an unread count of 3 shows "3", and 12 shows
        // "9+".
        int unread = UnreadCounter.getInstance(getContext()).getCount();
        if (unread == 0) {
            mDraftNum.setVisibility(View.GONE);
            return;
        }
        mDraftNum.setVisibility(View.VISIBLE);
        String num = "";
        if (unread >= 10) {
            num = "9+";
        } else {
            num = unread + "";
        }
        mDraftNum.setText(num);
    }

    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public void onPageResult(int siteID, HashMap<String, Object> params) {
        super.onPageResult(siteID, params);
        updateDraftNum();
    }

    @Override
    public void onViewClicked(View v) {
        // Next saves state, then scans for any clip with a duration above 1800000. If one is
        // found, processing waits for confirmation; otherwise the whole selection goes to the
        // presenter right away.
        if (v.getId() == R.id.mNextBtn) {
            MyBeautyStat.onClick(getContext(), R.string.视频相册页_下一步);
            saveState();
            boolean needShowDialog = false;
            for (VideoInfo2 v1 : selectedVideos) {
                if (v1.duration > 1800000) {
                    needShowDialog = true;
                    break;
                }
            }

            if (needShowDialog) {
                final ConfirmDialog dialog = new ConfirmDialog((Activity) getContext(), R.style.waitDialog);
                dialog.setTitleText(getResources().getString(R.string.video_album_too_large_title, 30));
                dialog.setCancelText(R.string.video_album_too_large_no);
                dialog.setConfirmText(R.string.video_album_too_large_yes);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        ((MediaAlbumPresenter) getPresenter()).processVideos(getContext(), selectedVideos);
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                ((MediaAlbumPresenter) getPresenter()).processVideos(getContext(), selectedVideos);
            }
        } else {
            super.onViewClicked(v);
        }
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    /**
     * Builds the tip from the formatted duration and a label, with the duration first in English
     * and the label first otherwise, separated by two spaces.
     */
    public void setDate(long time) {
        if (LoginToast.isEnglish(getContext())) {
            String text = DurationFormatter.formatDuration(time);
            text += "  ";
            String desc = getResources().getString(R.string.video_album_duration);
            SpannableString tip = new SpannableString(text + desc);
            ForegroundColorSpan span = new ForegroundColorSpan(0xffaaaaaa);
            // The grey span stops one character before the end of the text part. For a 7-character
            // text, grey covers indices 0 to 5, white starts at 7, and the last space takes
            // neither colour, while the 14 dip size covers the whole string.
            tip.setSpan(span, 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip.setSpan(new ForegroundColorSpan(0xffffffff), text.length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip.setSpan(new AbsoluteSizeSpan(14, true), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTipText.setText(tip);
            // Only the English layout is forced onto one line.
            mTipText.setSingleLine();
        } else {
            String text = getResources().getString(R.string.video_album_duration);
            text += "  ";
            String desc = DurationFormatter.formatDuration(time);
            SpannableString tip = new SpannableString(text + desc);
            ForegroundColorSpan span = new ForegroundColorSpan(0xffaaaaaa);
            tip.setSpan(span, 0, text.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip.setSpan(new ForegroundColorSpan(0xffffffff), text.length(), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip.setSpan(new AbsoluteSizeSpan(14, true), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTipText.setText(tip);
        }
    }
}
