/*
 * Backs a horizontal, drag-reorderable strip of video clip covers, turning each VideoInfo into a
 * FilmParams row kept at the same index in the inherited items list. setData or replaceItem fill
 * both lists; onBindViewHolder then picks a first, last or middle layout for each row and queues
 * thumbnail extraction on one background thread that shares one MediaMetadataRetriever. Clicks on
 * a row, its transition button or its add icon update selection flags and are passed to an
 * ItemActionListener. VIP membership is read at construction and re-read on event bus event 21,
 * and it decides whether a clip's VIP transition flag shows. release() must be called to stop the
 * worker thread and free the retriever.
 */
package cn.garmevio.video.videoFeature.adapter;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.vip.VipManager;
import app.util.UserSession;

import cn.garmevio.draglistview.BaseDragShadowBuilder;
import cn.garmevio.draglistview.DragItemAdapter;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.tianutils.ScreenUtils2;
import android.text.TextUtils;
import cn.garmevio.video.sequenceMosaics.FilmParams;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.sequenceMosaics.VideoInfo;
import cn.garmevio.video.sequenceMosaics.VideoThumbnailTask;
import cn.garmevio.video.utils.FileUtils2;
import cn.garmevio.video.videoFeature.cell.VideoCoverCell;

import com.elnenor.videosupportlibs.ProcessMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class VideoProgressLayoutAdapter extends DragItemAdapter<FilmParams, VideoProgressLayoutAdapter.ViewHolder> implements EventBus2.Listener {
    /**
     * Callbacks the host sets through setListener; every handler below checks for a null listener
     * first, so clicks are ignored until one is set.
     */
    public interface ItemActionListener {
        /**
         * 转场按钮点击事件
         */
        public void onTransitionClicked(View v, FilmParams item, int position);

        /**
         * 片头按钮点击事件
         */
        public void onBeginningTransitionClicked(TransitionDataInfo info);

        /**
         * 添加片段
         */
        public void onAddClicked();

        /**
         * 选择片段
         */
        public void onItemClicked(View v, FilmParams item, int position);
    }

    private ViewGroup parentView;
    /**
     * Kept parallel to items: index i here is the source of the FilmParams at index i, and
     * replaceItem and clearSelected index both lists with the same value.
     */
    private List<VideoInfo> videoInfoList = new ArrayList<>();
    private int coverWidth;
    private int coverHeight;
    private ItemActionListener listener;
    private boolean isVipUser;
    private Context context;
    /**
     * Single-threaded, so thumbnail tasks run one at a time and the shared metadataRetriever is
     * never used by two tasks at once.
     */
    private ExecutorService executor;
    private MediaMetadataRetriever metadataRetriever;

    /**
     * Shared by every row: bind gives the first row this object, and the beginning-transition
     * button always reports it, whichever row was pressed.
     */
    private TransitionDataInfo beginningTransitionInfo = new TransitionDataInfo();
    private TransitionDataInfo transitionInfo = new TransitionDataInfo();
    /**
     * Registers with EventBus2 and opens native resources, so each instance needs a matching
     * release() call.
     */
    public VideoProgressLayoutAdapter(Context context) {
        super(true);
        coverHeight = ScreenUtils2.dpToPx(80);
        ScreenUtils2.scaledPx(70);
        ScreenUtils2.scaledPx(112);
        this.context = context;
        updateVipState();
        // Ids come from each row's index field (see getItemId), so equal ids across rows would
        // clash.
        setHasStableIds(true);
        executor = Executors.newSingleThreadExecutor();
        metadataRetriever = new MediaMetadataRetriever();
        EventBus2.addListener(this);
    }

    /**
     * Reuses the FilmParams already at the position when there is one, so replaceItem updates the
     * row object in place; in refreshItems the list is emptied first, so each call sees position
     * equal to items.size() and makes a new object.
     */
    private FilmParams createItem(VideoInfo videoInfo, int position) {
        FilmParams params = null;
        if (position >= 0 && position < items.size()) {
            params = items.get(position);
        }
        if (params == null) {
            params = new FilmParams();
        }
        params.extra = videoInfo;
        params.title = videoInfo.getVideoPath(ProcessMode.Normal);
        params.index = videoInfo.mUri;
        params.transitionInfo = videoInfo.mTransitionDataInfo;
        params.legacyTransitionInfo = videoInfo.mBeginningTransition;
        params.startTime = videoInfo.getClipTime();
        params.enabled = videoInfo.mIsSelected;
        params.locked = videoInfo.isTransitionSelected();
        params.visible = videoInfo.isBeginningTransitionSelected();
        params.description = videoInfo.getTitleText(context);
        // Shows the VIP flag only for non-members: a member gets false; a non-member gets whatever
        // mVip is on the clip's transition.
        params.finished = !isVipUser && videoInfo.mTransitionDataInfo.mVip;
        return params;
    }

    /**
     * Rebuilds every row from videoInfoList but does not notify the adapter itself.
     */
    private void refreshItems() {
        items.clear();
        for(VideoInfo info: videoInfoList) {
            FilmParams params = createItem(info, videoInfoList.indexOf(info));
            items.add(params);
        }
    }

    private void updateVipState() {
        // Membership counts only when refreshToken returns true and VipManager also reports a
        // member.
        isVipUser = UserSession.refreshToken(context, null) && VipManager.getInstance(context).isMember();
    }

    /**
     * Swaps the row and its VideoInfo together so the two lists stay aligned, then rebinds only
     * that position.
     */
    public void replaceItem(int position, VideoInfo videoInfo) {
        if (position < items.size()) {
            FilmParams params = createItem(videoInfo, position);
            items.set(position, params);
            videoInfoList.set(position, videoInfo);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onEvent(int type, Object[] params) {
        switch (type) {
            // Here the token check is skipped; membership alone is re-read and every row is
            // rebound so the VIP flags are recomputed.
            case 21: {
                isVipUser = VipManager.getInstance(context).isMember();
                notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onBindViewHolder(final VideoProgressLayoutAdapter.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        FilmParams params = items.get(position);
        // Can only clear the flag, never set it, so a row marked for a non-member loses the flag
        // once the user is a member.
        params.finished = !isVipUser && params.finished;
        params.width = coverWidth;
        params.height = coverHeight;
        final VideoCoverCell cell = (VideoCoverCell)holder.itemView;
        if (params.title != null) {
            // The cover image path is derived from the video path kept in title, then stored on
            // the row for the cell to load.
            String filePath = FileUtils2.makeImagePath(params.title);
            params.filePath = filePath;
            if (!TextUtils.isEmpty(filePath) && executor != null) {
                // A task is queued on every bind, so scrolling a row back into view queues
                // extraction again for the same file.
                VideoThumbnailTask task = new VideoThumbnailTask(context, metadataRetriever, params.title, position, 0L, filePath, new VideoThumbnailTask.OnThumbnailSavedListener() {
                    @Override
                    public void onSaved(final int pos) {
                        // Uses the position captured at bind time, not pos, to redraw the row once
                        // its thumbnail file is written.
                        notifyItemChanged(position);
                    }
                });
                executor.submit(task);
            }
        }
        cell.setTipVisible(false);
        // Row layout follows position: with three clips, row 0 shows the title and add icon, row 2
        // shows the end transition and add icon, and row 1 shows only its end transition.
        if (position == 0) {
            //片头
            params.legacyTransitionInfo = beginningTransitionInfo;
            // A single clip is both first and last, so it takes the end transition here because
            // the else-if below is never reached.
            if (items.size() ==  1) {
                params.transitionInfo = transitionInfo;
            }
            cell.bindWithEndTitle(params, VideoCoverCell.State.ShowTitle, items.size() == 1);
            cell.getAddIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                }
            });
        } else if (position == items.size() - 1) {
            //片尾
            params.transitionInfo = transitionInfo;
            cell.setContentText(params.description);
            cell.bind(params, VideoCoverCell.State.ShowBeginAndAddBtn);
            cell.getAddIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddClicked();
                    }
                }
            });
        } else {
            cell.bind(params, VideoCoverCell.State.ShowEndTransition);
        }
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole data set and fixes every cover at 160 dp wide; the adapter is not
     * notified here, so the caller triggers the redraw.
     */
    public void setData(ArrayList<VideoInfo> pathList, TransitionDataInfo beginningTransition, TransitionDataInfo transitionInfo) {
        videoInfoList.clear();
        videoInfoList.addAll(pathList);
        this.beginningTransitionInfo = beginningTransition;
        this.transitionInfo = transitionInfo;
        int itemCount = videoInfoList.size();
        coverWidth = ScreenUtils2.dpToPx(160);
        refreshItems();
    }

    /**
     * shutdownNow interrupts the running thumbnail task, and the wait has no real limit, so this
     * call blocks until the worker ends or the calling thread is interrupted.
     */
    public void release() {
        try {
            if (executor != null) {
                executor.shutdownNow();
                try {
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that catching the exception cleared, so callers
                    // higher up can still see it.
                    Thread.currentThread().interrupt();
                }
            }
            if (metadataRetriever != null) {
                metadataRetriever.release();
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            throw t;
        }
    }

    /**
     * Sets the row flag only; the matching VideoInfo keeps its current mIsSelected value.
     */
    public void markSelected(int index) {
        if (index >= 0 && index < items.size()) {
            FilmParams item = items.get(index);
            item.enabled = true;
            notifyItemChanged(index);
        }
    }

    /**
     * Unlike markSelected, clears the flag on both the row and its VideoInfo.
     */
    public void clearSelected(int index) {
        if (index >= 0 && index < items.size()) {
            FilmParams item = items.get(index);
            item.enabled = false;
            VideoInfo videoInfo = videoInfoList.get(index);
            videoInfo.mIsSelected = false;
            notifyItemChanged(index);
        }
    }

    @Override
    public long getItemId(int position) {
        FilmParams params = items.get(position);
        return params.index;
    }

    /**
     * Each position has its own view type, so RecyclerView only reuses a holder for the same
     * position and never rebinds it for another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public VideoProgressLayoutAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parentView = parent;
        VideoCoverCell cell = new VideoCoverCell(parent.getContext(), coverWidth, coverHeight);
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // The cell is both the item view and the drag handle, so a drag can start from anywhere on
        // the cover.
        return new VideoProgressLayoutAdapter.ViewHolder(cell, cell);
    }

    protected class ViewHolder extends DragItemAdapter.ViewHolder {
        public ViewHolder(View itemView, final View dragHandleView) {
            super(itemView, dragHandleView);
            if (itemView instanceof VideoCoverCell) {
                final VideoCoverCell cell = (VideoCoverCell)itemView;
                cell.getTransitionBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // getAdapterPosition returns -1 while the holder is unbound or its
                            // position is pending, hence the range check.
                            final int pos = getAdapterPosition();
                            if (pos >= 0 && pos < items.size()) {
                                FilmParams params = items.get(pos);
                                params.locked = true;
                                listener.onTransitionClicked(v, params, pos);
                                notifyItemChanged(pos);
                            }
                        }
                    }
                });
                cell.getBeginningTransitionBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            final int pos = getAdapterPosition();
                            if (pos >= 0 && pos < items.size()) {
                                FilmParams params = items.get(pos);
                                listener.onBeginningTransitionClicked(beginningTransitionInfo);
                            }
                        }
                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            final int pos = getAdapterPosition();
                            // Marks only the clicked clip as selected in videoInfoList; the
                            // enabled flag on the other FilmParams rows is left unchanged here.
                            for (int i = 0; i < videoInfoList.size(); i++) {
                                VideoInfo videoInfo = videoInfoList.get(i);
                                if (i == pos) {
                                    videoInfo.mIsSelected = true;
                                } else {
                                    videoInfo.mIsSelected = false;
                                }
                            }
                            if (pos >= 0 && pos < items.size()) {
                                FilmParams params = items.get(pos);
                                params.enabled = true;
                                listener.onItemClicked(v, params, pos);
                                notifyItemChanged(pos);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onItemClick(View v) {
            super.onItemClick(v);
        }

        @Override
        public boolean onItemTouch(View v, MotionEvent event) {
            // Returning true consumes every touch on the item.
            return true;
        }

        @Override
        public boolean onItemLongClick(View v) {
            // Gives a 30 ms haptic pulse, then leaves the long-press handling to the base class.
            Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vib != null) {
                vib.vibrate(30);
            }
            return super.onItemLongClick(v);
        }
    }

    public static class DragShadowBuilder extends BaseDragShadowBuilder {

        /**
         * Off by default; a subclass or caller in the same package must set it to get the fade
         * drop.
         */
        protected boolean fadeOutMode = false;

        public DragShadowBuilder(Context context) {
            super(context);
            shadowView = new ImageView(context);
            ((ImageView) shadowView).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void updateShadow(View view, View shadow) {
            if (view instanceof VideoCoverCell) {
                VideoCoverCell cell = (VideoCoverCell) view;
                // Draws the cover at its current laid-out size into an ARGB_8888 bitmap; a cover
                // not yet laid out has zero width and height, which Bitmap.createBitmap rejects.
                Bitmap shadowBitmap = Bitmap.createBitmap(
                        cell.getCover().getWidth(), cell.getCover().getHeight(), Bitmap.Config.ARGB_8888);
                Canvas shadowCanvas = new Canvas(shadowBitmap);
                cell.getCover().draw(shadowCanvas);
                if (shadow instanceof ImageView) {
                    ((ImageView) shadowView).setImageBitmap(shadowBitmap);
                } else {
                    // setBackground exists from API 16; older devices need the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= 16) {
                        shadow.setBackground(new BitmapDrawable(view.getResources(), shadowBitmap));
                    } else {
                        shadow.setBackgroundDrawable(new BitmapDrawable(view.getResources(), shadowBitmap));
                    }
                }
            }
        }

        @Override
        protected void animateDrop(final View view, final View shadowView, final AnimatorListenerAdapter listener) {
            if (fadeOutMode) {
                if (this.shadowView != null) {
                    // Fades from 1 to 0 and holds at 0, lasting 250 ms with deceleration; the
                    // listener gets the end callback, as in the base drop.
                    PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 0.0f);
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.shadowView, alphaHolder);
                    DecelerateInterpolator interpolator = new DecelerateInterpolator();
                    animator.setInterpolator(interpolator);
                    animator.setDuration(250);
                    animator.addListener(listener);
                    animator.start();
                }
            } else {
                super.animateDrop(view, shadowView, listener);
            }
        }

        @Override
        public void resetShadow(View shadow) {
            // The fade drop leaves alpha at 0, so this restores full opacity before the shadow is
            // reused.
            shadow.setAlpha(1.0f);
        }

        @Override
        public void measureShadow(View view, View shadow) {
            if (view instanceof VideoCoverCell) {
                VideoCoverCell cell = (VideoCoverCell) view;
                // Sizes the shadow to the cell's cover size, for example 160 dp by 80 dp in pixels
                // after setData, measured EXACTLY so its layout cannot change it.
                int w = cell.coverWidth;
                int h = cell.coverHeight;
                shadow.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                shadow.measure(
                        View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            }
        }
    }
}
