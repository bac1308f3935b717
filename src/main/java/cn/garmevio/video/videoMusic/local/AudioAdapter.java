/*
 * Shows local audio rows from a paged list and previews one track at a time through a single
 * MediaPlayer owned by the adapter. Tapping a row's play icon runs the preview callback. That
 * callback toggles playingPath, rebinds the rows so only the playing one shows the pause icon, and
 * loads the file into the player only when it differs from lastPlayedPath. Tapping the use button
 * passes the row's position and item to the registered OnItemClickListener. Rows whose path fails
 * LocalMusicLoader.isAudioFile show a toast from that button instead and get no play listener. The
 * host drives the player through pausePreview, resumePreview and stopPreview, and finally clear,
 * which releases it.
 */
package cn.garmevio.video.videoMusic.local;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.ToastHelper;
import cn.garmevio.video.videotext.RoundRectDrawable;

import java.io.IOException;

class AudioAdapter extends PagedListAdapter<AudioItem, AudioAdapter.ViewHolder> {

    /**
     * Rows match when their positions match, because AudioItem.position is the paging key;
     * contents are compared with AudioItem.equals, which checks id and path.
     */
    private static DiffUtil.ItemCallback<AudioItem> diffCallback = new DiffUtil.ItemCallback<AudioItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull AudioItem oldItem, @NonNull AudioItem newItem) {
            return oldItem.position == newItem.position;
        }

        @Override
        public boolean areContentsTheSame(@NonNull AudioItem oldItem, @NonNull AudioItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    private Context context;
    /**
     * Shared by all rows; it is created in the constructor and released by clear.
     */
    private MediaPlayer player;
    /**
     * Path of the row currently marked as playing, or null when nothing plays; onBindViewHolder
     * compares against it to pick the pause icon.
     */
    private String playingPath;
    /**
     * Path last loaded into the player. It lets a repeat tap on the same track start again without
     * reset and prepare, and it keeps the completion listener looping.
     */
    private String lastPlayedPath;
    private OnItemClickListener itemClickListener;

    private View.OnClickListener onPreviewCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The touched view's parent is taken as the row root, and its RecyclerView layout
            // params give the row's current adapter position.
            View root = (View) v.getParent();
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams rclp = (RecyclerView.LayoutParams) params;
                int position = rclp.getViewAdapterPosition();
                // getItem returns null for a placeholder that has not loaded yet, so taps on such
                // rows do nothing.
                AudioItem item = getItem(position);
                if (item == null) {
                    return;
                }
                // Tapping the playing row stops it; tapping any other row makes that row the
                // playing one.
                if (item.getPath().equals(playingPath)) {
                    playingPath = null;
                } else {
                    playingPath = item.getPath();
                }
                // Rebinds the rows so the previous row loses its pause icon and the new one gains
                // it.
                notifyDataSetChanged();
                if (playingPath == null) {
                    player.pause();
                } else {
                    // A new path needs reset, setDataSource and a blocking prepare. The same path
                    // as last time skips these, so start resumes from where it was paused.
                    if (!playingPath.equals(lastPlayedPath)) {
                        player.reset();
                        try {
                            player.setDataSource(playingPath);
                            player.prepare();
                        } catch (IOException e) {
                            // On a load failure the player and both paths are cleared and the rows
                            // rebound, so no row stays marked as playing.
                            e.printStackTrace();
                            player.reset();
                            playingPath = null;
                            lastPlayedPath = null;
                            notifyDataSetChanged();
                            return;
                        }
                    }
                    player.start();
                    lastPlayedPath = playingPath;
                }
            }
        }
    };
    /**
     * Forwards a tap on the play icon to the preview callback.
     */
    private LongPressTouchDefaultB playTouchListener
            = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            onPreviewCallback.onClick(v);
        }
    };

    /**
     * Bound to the use button of rows whose file is not a supported audio file.
     */
    private LongPressTouchDefaultB unsupportedListener
            = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            ToastHelper.makeText(context, R.string.video_local_music_not_supported).show();
        }
    };

    /**
     * Bound to the use button of playable rows; it reports the row's adapter position and item to
     * the listener when one is set.
     */
    private LongPressTouchDefaultB itemTouchListener
            = new LongPressTouchDefaultB() {
        @Override
        public void onClick(View v) {
            View root = (View) v.getParent();
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams rclp = (RecyclerView.LayoutParams) params;
                int position = rclp.getViewAdapterPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(root, position, getItem(position));
                }
            }
        }
    };

    /**
     * Does the same position lookup as itemTouchListener, as a plain click listener.
     */
    private View.OnClickListener onClickCallback = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View root = (View) v.getParent();
            ViewGroup.LayoutParams params = root.getLayoutParams();
            if (params instanceof RecyclerView.LayoutParams) {
                RecyclerView.LayoutParams rclp = (RecyclerView.LayoutParams) params;
                int position = rclp.getViewAdapterPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(root, position, getItem(position));
                }
            }
        }
    };

    protected AudioAdapter(Context context) {
        super(diffCallback);
        this.context = context;
        player = new MediaPlayer();
        // When a track ends it starts again as long as a path has been loaded, so a preview loops
        // until it is paused or stopped.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (lastPlayedPath != null) {
                    player.start();
                }
            }
        });
    }

    /**
     * Pauses and clears playingPath so every row shows the play icon. lastPlayedPath is kept, so
     * tapping the same row again resumes without reloading.
     */
    public void stopPreview() {
        player.pause();
        playingPath = null;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Pauses without touching playingPath, so resumePreview can restart the same track and the row
     * keeps its pause icon.
     */
    public void pausePreview() {
        player.pause();
    }

    public void resumePreview() {
        if (playingPath != null) {
            player.start();
        }
    }

    /**
     * Stops and releases the player. A released MediaPlayer cannot be used again, so the preview
     * methods must not run after this.
     */
    public void clear() {
        player.stop();
        player.release();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.video_local_music_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AudioItem item = getItem(position);
        holder.root.setTag(position);
        LongPressTouchDefaultB __listener;
        // A null item is a paging placeholder. Its text and touch listeners are cleared and the
        // row is hidden, because a recycled holder may still show an older row.
        if (item == null) {
            __listener = null;
            holder.nameView.setText("");
            holder.artistView.setText("");
            holder.useButton.setOnTouchListener(__listener);
            holder.playIcon.setOnTouchListener(__listener);
            holder.itemView.setVisibility(View.GONE);
            return;
        }

        holder.itemView.setVisibility(View.VISIBLE);
        holder.nameView.setText(item.getTitle());
        holder.artistView.setText(item.getArtist());
        // Playable files get the play or pause icon by comparing with playingPath, light text, and
        // both touch listeners.
        if (LocalMusicLoader.isAudioFile(item.getPath())) {
            if (item.getPath().equals(playingPath)) {
                holder.playIcon.setImageResource(R.drawable.app_music_pause);
            } else {
                holder.playIcon.setImageResource(R.drawable.app_music_play);
            }
            holder.nameView.setTextColor(0xffcccccc);
            holder.artistView.setTextColor(0xff666666);
            holder.useButton.setOnTouchListener(itemTouchListener);
            __listener = playTouchListener;
        } else {
            // Unsupported files get dimmed text and the forbidden icon. The play icon gets no
            // listener, so only the use button reacts, and it shows a toast.
            holder.nameView.setTextColor(0xff333333);
            holder.artistView.setTextColor(0xff333333);
            holder.playIcon.setImageResource(R.drawable.app_music_play_forbidden);
            holder.useButton.setOnTouchListener(unsupportedListener);
            __listener = null;
        }
        // Set after the branch so a recycled holder drops any play listener left from an earlier
        // binding.
        holder.playIcon.setOnTouchListener(__listener);
    }

    public interface OnItemClickListener {
        void onItemClick(View root, int position, AudioItem item);
    }

    /**
     * Looks up the row's child views once per inflated row and gives the use button a rounded
     * background whose radius is scaled by ScreenUtils2.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView playIcon;
        public TextView nameView;
        public TextView artistView;
        public TextView useButton;
        public View root;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            playIcon = itemView.findViewById(R.id.playBtn);
            nameView = itemView.findViewById(R.id.musicName);
            artistView = itemView.findViewById(R.id.artist);
            useButton = itemView.findViewById(R.id.useBtn);
            useButton.setBackground(new RoundRectDrawable(0xe6292929, ScreenUtils2.scaleSize(35)));
        }
    }
}
