/*
 * Pages through a list of images and videos, building a new PreviewItemView for each page. A page
 * shows either a rounded image, or a video player with a thumbnail seek strip below it. Every
 * page's player is created with the same PlaybackController, and setPrimaryItem binds the
 * controller to the current page's player, while onPageState, pause, seekTo and playAt drive it
 * from outside. Within a page, player progress moves the strip's thumb and releasing the thumb
 * seeks the player. Tapping a page calls the close listener, and destroying a page releases its
 * player and cancels its thumbnail extraction.
 */
package com.elnenor.videologlibs.album2.view.adapter;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.garmevio.paging.model.Media;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.videologlibs.album2.playback.PlaybackController;
import com.elnenor.videologlibs.album2.view.VideoItemView;
import com.elnenor.videologlibs.album2.view.VideoSeek.VideoSeekView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PreviewAdapter extends PagerAdapter {

    // 页面大小
    private int pageWidth = 0;
    private int pageHeight = 0;

    private List<Media> mediaList = new ArrayList<>();
    /**
     * One controller shared by the players of all pages.
     */
    private PlaybackController playback;
    private OnCloseListener closeListener;


    public interface OnCloseListener {
        void onClose();
    }

    /**
     * width and height are the page size in pixels. Images are laid out at exactly this size,
     * videos are scaled to fit inside it, and the seek strip is this wide.
     */
    public PreviewAdapter(int width, int height) {
        pageWidth = width;
        pageHeight = height;
        playback = new PlaybackController();
    }

    public void release() {
        playback.play();
    }

    public void onPageState(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            play();
        } else if (state == ViewPager.SCROLL_STATE_IDLE) {
            playback.playIfCurrent();
        }
    }

    public void setCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setMediaList(List<Media> list) {
        // Keeps the caller's list object itself, so getCount and instantiateItem read whatever it
        // holds at the time.
        mediaList = list;
        notifyDataSetChanged();
    }

    // 暂停视频播放
    public void pause() {
        playback.pause();
    }

    public void seekTo(int index) {
        playback.setIndex(index);
    }

    public void play() {
        playback.stop();
    }

    // 在指定位置，开启视频播放
    public void playAt(int position) {
        playback.setEnabled(true);
        // 播放指定位置的视频
        playback.setIndex(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are the PreviewItemView objects returned from instantiateItem. Releasing one frees
        // its player and cancels its thumbnail extraction before the view is removed.
        if (object instanceof PreviewItemView) {
            PreviewItemView itemView = (PreviewItemView) object;
            itemView.release();
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new page view is built on each call, and position is handed to its player together
        // with the shared controller.
        PreviewItemView previewItemView = new PreviewItemView(container.getContext(), playback, position);
        previewItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeListener.onClose();
            }
        });
        previewItemView.loadMedia(mediaList.get(position));
        container.addView(previewItemView);
        return previewItemView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page view is itself the key object, so an identity comparison is enough.
        return view == o;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof PreviewItemView) {
            PreviewItemView itemView = (PreviewItemView) object;
            // Binds the shared controller to the player of the page the pager reports as primary.
            // An image page also has a player, which is hidden.
            playback.bind(itemView.getPlayer());
        }
    }

    /**
     * An inner class, so pages can read pageWidth and pageHeight.
     */
    public class PreviewItemView extends FrameLayout {

        private VideoItemView player;
        private VideoSeekView seekBar;
        private ImageView imageView;

        private VideoItemView.VideoProgressListener progressListener;
        private VideoSeekView.SeekListener seekListener;

        public PreviewItemView(@NonNull Context context, PlaybackController playback, int playPosition) {
            super(context);
            // Listeners are created first because initChildViews hands them to the player and the
            // seek strip as they are built. The listeners touch player and seekBar only when a
            // callback fires, after both exist.
            initListeners();
            initChildViews(playback, playPosition);
        }

        private void loadMedia(Media media) {

            // A null media leaves the page empty. Videos show the player and the strip and start
            // frame extraction. Images are loaded by Glide with 4 dp rounded corners, and the
            // video parts are hidden.
            if (media == null) {
                return;
            }

            if (media.isVideo()) {
                player.setMedia(media.path);
                player.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                fitVideoSize(media.path);
                seekBar.setVideoPath(media.path);
                seekBar.setVisibility(VISIBLE);
            } else {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils2.toPixels(4)));
                Glide.with(getContext()).load(media.path)
                        .apply(options)
                        .into(imageView);
                imageView.setVisibility(VISIBLE);
                player.setVisibility(GONE);
                seekBar.setVisibility(GONE);
            }

        }

        private void initChildViews(PlaybackController playback, int playPosition) {

            // 图片显示 View
            imageView = new ImageView(getContext());
            imageView.setClickable(true);
            LayoutParams params2 = new LayoutParams(pageWidth, pageHeight);
            params2.gravity = Gravity.CENTER;
            // Added first, the image view lies beneath the video column in drawing order.
            addView(imageView, params2);

            // 分布 播放区域
            LinearLayout content_layout = new LinearLayout(getContext());
            content_layout.setOrientation(LinearLayout.VERTICAL);
            // 内容视图
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            // The column stacks the player above the seek strip and is centered in the page as a
            // whole.
            addView(content_layout, params);

            // 视频播放器
            player = new VideoItemView(getContext(), playback, playPosition);
            player.setListen(progressListener);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(pageWidth, pageHeight);
            params3.gravity = Gravity.CENTER_HORIZONTAL;
            content_layout.addView(player, params3);

            // 拖动条
            seekBar = new VideoSeekView(getContext(), pageWidth);
            seekBar.setVideoSeekListen(seekListener);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(pageWidth, ScreenUtils2.toPixels(60));
            params4.topMargin = ScreenUtils2.toPixels(30);
            params4.gravity = Gravity.CENTER_HORIZONTAL;
            // The strip sits 30 dp below the player and is pageWidth wide, the same width its
            // thumbnail cells were sized from.
            content_layout.addView(seekBar, params4);

            // 关联播放器与拖动条
            player.setVideoSeek(seekBar);
        }

        private void fitVideoSize(String path) {
            // Fits the video inside the page while keeping its aspect ratio. Whichever side is
            // relatively larger fills the page and the other is scaled to match; width and height
            // are swapped when the metadata rotation is 90 or 270.
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);

            // 获取视频大小
            int videoWidth = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int videoHeight = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

            // 获取旋转角度
            String videoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            try {
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
            int rotationNum = Integer.valueOf(videoRotation);

            // 按旋转角度适配显示大小
            float videoWidth2;
            float videoHeight2;

            if (rotationNum == 90 || rotationNum == 270) {
                // In the rotated case the displayed width is videoHeight. A 1920 by 1080 file at
                // 90 degrees on a 1080 by 1920 page gives 0.5625, which is not above 0.5625, so
                // the height becomes 1920 and the width becomes 1920 * 1080 / 1920 = 1080.
                if ((float) videoHeight / (float) videoWidth > (float) pageWidth / (float) pageHeight) {
                    videoWidth2 = pageWidth;
                    videoHeight2 = (float) pageWidth * (float) videoWidth / (float) videoHeight;
                } else {
                    videoHeight2 = pageHeight;
                    videoWidth2 = (float) pageHeight * (float) videoHeight / (float) videoWidth;
                }
            } else {
                // In the unrotated case, a 1920 by 1080 file on a 1080 by 1920 page gives 1.78 >
                // 0.56. The width is then 1080 and the height 1080 * 1080 / 1920 = 607 after
                // truncation.
                if ((float) videoWidth / (float) videoHeight > (float) pageWidth / (float) pageHeight) {
                    videoWidth2 = pageWidth;
                    videoHeight2 = (float) pageWidth * (float) videoHeight / (float) videoWidth;
                } else {
                    videoHeight2 = pageHeight;
                    videoWidth2 = (float) pageHeight * (float) videoWidth / (float) videoHeight;
                }
            }

            // The cast holds because initChildViews added the player to a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) player.getLayoutParams();
            params.width = (int) videoWidth2;
            params.height = (int) videoHeight2;
            player.setLayoutParams(params);
        }

        private void initListeners() {
            progressListener = new VideoItemView.VideoProgressListener() {
                @Override
                public void onProgress(float progress) {
                    seekBar.setProgress(progress);
                }
            };
            seekListener = new VideoSeekView.SeekListener() {
                @Override
                public void onSeekMove(float progress) {
                    player.setVolume(progress);
                }

                @Override
                public void onSeekRelease(float progress) {
                    // Only the release seeks the player, to the chosen fraction.
                    player.seekTo(progress);
                }

                @Override
                public void onSeekPress(float progress) {
                    player.detach();
                    player.setVolume(progress);
                }
            };
        }

        public void release() {
            // Called from destroyItem when the pager drops this page.
            player.release();
            seekBar.clearFrames();
        }

        /**
         * Used by setPrimaryItem to bind the shared controller.
         */
        public VideoItemView getPlayer() {
            return player;
        }
    }
}
