/*
 * Shows a list of downloadable music tracks and lets the user preview one at a time through one
 * shared MediaPlayer, while one looping animator spins the icon of the row being played. Row
 * clicks find their adapter position from the parent view's RecyclerView layout params, then
 * either go to the MusicClickListener (use, download) or to togglePlay. Outside code moves each
 * row through its download states with setNeedDownload, setProgress and setDownloadedPath, matched
 * by track URL; a finished download stores the local file path and starts playing it. After
 * clear() releases the player, the adapter must not play again.
 */
package cn.garmevio.video.videoMusic.download;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;
import cn.garmevio.video.film.ResStyle;
import cn.garmevio.video.videotext.RoundRectDrawable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class MusicAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MusicItem> itemList = new ArrayList<>();
    private MusicClickListener listener;
    private ObjectAnimator rotateAnimator;
    private MediaPlayer mediaPlayer;
    private RecyclerView recyclerView;
    /**
     * Local path currently loaded into mediaPlayer, so replaying the same track skips reset and
     * prepare.
     */
    private String preparedPath;
    /**
     * Local path the user has chosen to play, or null when nothing is playing; rows whose path
     * equals it show the pause icon.
     */
    private String playingPath;

    /**
     * Creates the player and animator once; the animator gets its target view later, when a row
     * starts playing.
     */
    protected MusicAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Starting again after completion replays the track from the beginning, so a
                // prepared preview loops until paused.
                if (preparedPath != null) {
                    mediaPlayer.start();
                }
            }
        });
        // Turns from 0 to 359 degrees every 5000 ms at constant speed and repeats forever.
        rotateAnimator = new ObjectAnimator();
        rotateAnimator.setFloatValues(0f, 359f);
        rotateAnimator.setPropertyName("rotation");
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setDuration(5000);
    }

    private ViewClickListener useClickListener = new ViewClickListener() {//使用
        @Override
        public void onViewClick(View v) {
            // The button sits directly inside the row root, so the parent's layout params hold the
            // adapter position; the parent row, not the button, is passed to onUseClick.
            View view = (View) v.getParent();
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                int position = ((RecyclerView.LayoutParams) params).getViewAdapterPosition();

                if (listener != null) {
                    listener.onUseClick(view, position, itemList.get(position));
                }
            }
        }
    };

    private ViewClickListener downloadClickListener = new ViewClickListener() {//下载
        @Override
        public void onViewClick(View v) {
            ViewGroup.LayoutParams params = ((View) v.getParent()).getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                int position = ((RecyclerView.LayoutParams) params).getViewAdapterPosition();
                MusicItem info = itemList.get(position);
                if (listener != null) {
                    // Unlike the use callback, this passes the tapped button itself.
                    listener.onDownloadClick(v, position, info);
                }
            }
        }
    };

    private ViewClickListener playClickListener = new ViewClickListener() {//播放或停止
        @Override
        public void onViewClick(View v) {
            ViewGroup.LayoutParams params = ((View) v.getParent()).getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                int position = ((RecyclerView.LayoutParams) params).getViewAdapterPosition();
                togglePlay(position);
            }
        }
    };

    /**
     * 播放或停止
     */
    private void togglePlay(int position) {
        // Pressing the same row twice stops it, and pressing another row switches to it: with A
        // playing, tapping A sets playingPath to null and pauses; tapping B sets playingPath to B
        // and reloads the player.
        MusicItem info = itemList.get(position);

        if (info == null) {
            return;
        }

        if (info.getPath().equals(playingPath)) {
            playingPath = null;
        } else {
            playingPath = info.getPath();
        }

        if (playingPath == null) {
            pausePlayback();
        } else {
            if (!playingPath.equals(preparedPath)) {
                // Reset is needed before a new data source can be set; prepare runs synchronously
                // on the calling thread.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(playingPath);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a load failure both paths are cleared so no row shows the pause icon and
                    // the next tap prepares again.
                    playingPath = null;
                    preparedPath = null;
                    notifyDataSetChanged();
                    return;
                }
            }

            mediaPlayer.start();
            preparedPath = playingPath;

            // Only a row that is on screen can get the spinning icon; if the row is scrolled off,
            // the animator is left as it was.
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                for (int i = 0; i < layoutManager.getChildCount(); i++) {
                    View item = layoutManager.getChildAt(i);
                    int index = recyclerView.getChildAdapterPosition(item);
                    if (index == position) {
                        View leftChild = layoutManager.getChildAt(i);
                        ViewHolder childViewHolder = (ViewHolder) recyclerView.getChildViewHolder(leftChild);
                        // A new target starts from zero; the same target resumes from the angle
                        // where it was paused.
                        if (rotateAnimator.getTarget() != childViewHolder.iconView) {
                            rotateAnimator.setTarget(childViewHolder.iconView);
                            rotateAnimator.start();
                        } else {
                            rotateAnimator.resume();
                        }
                        break;
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike pausePlayback, this also clears playingPath, so every row shows the play icon and
     * resumePlayback does nothing.
     */
    public void pause() {
        mediaPlayer.pause();
        rotateAnimator.pause();
        playingPath = null;
        notifyDataSetChanged();
    }

    public void setListener(MusicClickListener listener) {
        this.listener = listener;
    }
    // 下载链接
    public void setNeedDownload(String url) {
        for (int i = 0; i < itemList.size(); i++) {
            MusicItem musicItem = itemList.get(i);
            String path = musicItem.getInfo().getUrl();
            if (!TextUtils.isEmpty(url) && path.equals(url)) {
                musicItem.setStyle(ResStyle.NEED_DOWNLOAD);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Stores the download percentage for the first row with this URL; it is shown only while that
     * row is in the LOADING style.
     */
    public void setProgress(String url, int progress) {
        for (int i = 0; i < itemList.size(); i++) {
            MusicItem musicItem = itemList.get(i);
            String path = musicItem.getInfo().getUrl();
            if (!TextUtils.isEmpty(url) && path.equals(url)) {
                musicItem.setProgress(progress);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Saves the downloaded file path, makes the row ready and plays it at once through togglePlay;
     * since the new path differs from playingPath, the toggle starts the track instead of stopping
     * it.
     */
    public void setDownloadedPath(String url, String path) {
        for (int i = 0; i < itemList.size(); i++) {
            MusicItem musicItem = itemList.get(i);
            String tempPath = musicItem.getInfo().getUrl();
            if (!TextUtils.isEmpty(url) && tempPath.equals(url)) {
                musicItem.setPath(path);
                musicItem.setStyle(ResStyle.NORMAL);
                togglePlay(i);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Keeps playingPath and preparedPath, so resumePlayback can still restart a track that is not
     * in the new list.
     */
    public void setData(List<MusicItem> data) {
        itemList.clear();
        itemList.addAll(data);
        pausePlayback();
        notifyDataSetChanged();
    }

    public void pausePlayback() {
        mediaPlayer.pause();
        rotateAnimator.pause();
    }

    /**
     * The animator restarts from zero on whatever view it last targeted.
     */
    public void resumePlayback() {
        if (playingPath != null) {
            mediaPlayer.start();
            rotateAnimator.start();
        }
    }

    /**
     * Releases the native player; every later call on mediaPlayer is invalid.
     */
    public void clear() {
        mediaPlayer.stop();
        mediaPlayer.release();
        rotateAnimator.cancel();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        MusicItem musicItem = itemList.get(position);
        viewHolder.itemRoot.setTag(position);

        // Views are recycled: if the view holding the spinning icon is rebound to a row other than
        // the prepared track, the spin is cancelled and the icon reset. For example, when row 2 is
        // playing and its holder is reused for row 12, the icon stops at rotation 0.
        if (rotateAnimator.getTarget() == viewHolder.iconView
                && (musicItem == null || musicItem.getPath() == null || !musicItem.getPath().equals(preparedPath))) {
            rotateAnimator.cancel();
            rotateAnimator.setTarget(null);
            viewHolder.iconView.setRotation(0);
        }

        if (musicItem != null) {
            viewHolder.useButton.setOnTouchListener(useClickListener);

            viewHolder.nameText.setText(musicItem.info.getName());
            viewHolder.artistText.setText(musicItem.info.getArtist());

            // Three row states: needs download (download icon, no use button), loading (progress
            // shown, taps on the button ignored) and ready (use button plus a play or pause
            // toggle).
            if (musicItem.getStyle() == ResStyle.NEED_DOWNLOAD) {
                viewHolder.downloadButton.setOnTouchListener(downloadClickListener);
                viewHolder.downloadButton.setImageResource(R.drawable.video_music_import_download);
                viewHolder.useButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressText.setVisibility(View.GONE);
            } else if (musicItem.getStyle() == ResStyle.LOADING) {
                viewHolder.downloadButton.setOnTouchListener(null);
                viewHolder.useButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setProgress(musicItem.getProgress());
                // Progress is shown as a percentage, for example 45 becomes "45%".
                viewHolder.progressText.setText(musicItem.getProgress() + "%");
                viewHolder.downloadButton.setImageResource(R.drawable.video_music_import_download_forbid);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.useButton.setVisibility(View.VISIBLE);
                // In the ready state the same button switches from downloading to playing or
                // stopping the preview.
                viewHolder.downloadButton.setOnTouchListener(playClickListener);

                if (musicItem.getPath() != null && musicItem.getPath().equals(playingPath)) {
                    viewHolder.downloadButton.setImageResource(R.drawable.video_music_import_pause);
                } else {
                    viewHolder.downloadButton.setImageResource(R.drawable.video_music_import_play);
                }
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_music_download_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the row's child views; the use button gets a rounded background in the theme color
     * with a radius of ScreenUtils.toPixel(6).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View itemRoot;
        public ImageView iconView;
        public ImageView downloadButton;
        public RoundRectProgress progressBar;
        public TextView progressText;
        public TextView useButton;
        public TextView nameText;
        public TextView artistText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            iconView = itemView.findViewById(R.id.mIconBk);
            downloadButton = itemView.findViewById(R.id.mDownloadBtn);
            progressBar = itemView.findViewById(R.id.mProgressView);
            progressText = itemView.findViewById(R.id.mProgressNum);
            useButton = itemView.findViewById(R.id.mUseBtn);
            nameText = itemView.findViewById(R.id.mMusicName);
            artistText = itemView.findViewById(R.id.mArtist);
            useButton.setBackground(new RoundRectDrawable(ThemeColors.themeColor, ScreenUtils.toPixel(6)));
        }
    }

    /**
     * Per-row state: the track data, the download style (starting as needing a download), the
     * local file path (null until a download finishes) and the download percentage.
     */
    static class MusicItem {
        private MusicTrack info;
        private ResStyle style = ResStyle.NEED_DOWNLOAD;
        private String path;
        private int progress;

        public MusicItem(MusicTrack info) {
            this.info = info;
        }

        public String getPath() {
            return path;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setStyle(ResStyle style) {
            this.style = style;
        }

        public void setInfo(MusicTrack info) {
            this.info = info;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public MusicTrack getInfo() {
            return info;
        }

        public int getProgress() {
            return progress;
        }

        public ResStyle getStyle() {
            return style;
        }
    }

    /**
     * Callbacks for the use and download buttons; playback is handled inside the adapter and never
     * reaches this listener.
     */
    public interface MusicClickListener {
        void onUseClick(View view, int position, MusicItem info);

        void onDownloadClick(View view, int position, MusicItem info);
    }
}
