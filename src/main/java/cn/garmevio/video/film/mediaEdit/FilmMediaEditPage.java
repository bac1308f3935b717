/*
 * Lets the user choose how a media item fills a film slot: its framing through pan and zoom and,
 * for videos, the start of a fixed-length time window. For a video, a strip of FilmMediaAdapter
 * thumbnails scrolls under FilmSelectedBox, and the scroll percent sets the window. A MediaPlayer
 * drawing into a TextureView loops inside that window. The TextureView is scaled and moved to
 * follow the photo view's display rect, whose image is a blank bitmap with the video's aspect
 * ratio, so gestures seem to act on the video. For an image, the presenter loads a bitmap for
 * showBitmap, and the finish button stores the matrix in image coordinates plus the start time on
 * the EditImageItem.
 */
package cn.garmevio.video.film.mediaEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.base.BasePage2;
import butterknife.BindView;
import butterknife.OnClick;

import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.interphoto2.R;
import cn.garmevio.photoview.RectListener;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.film.filmEdit.EditImageItem;
import cn.garmevio.video.film.site.FilmMediaEditSite;
import cn.garmevio.video.videomaterial.DefaultTimeRange;
import cn.garmevio.video.videomaterial.OnPercentScrollListener;
import cn.garmevio.video.videomaterial.ScrollRecyclerView;
import cn.garmevio.video.videotext.RoundRectDrawable;

import java.io.IOException;
import java.util.HashMap;

public class FilmMediaEditPage extends BasePage2 <FilmMediaEditSite, MediaEditView, MediaEditPresenter> implements MediaEditView {
    @BindView(R.id.mFinishBtn)
    TextView mFinishBtn;
    @BindView(R.id.mPhotoView)
    MediaPhotoView mPhotoView;
    @BindView(R.id.mRecyclerView)
    ScrollRecyclerView mRecyclerView;
    @BindView(R.id.mFilmSelectedBox)
    FilmSelectedBox mFilmSelectedBox;

    private EditImageItem editItem;

    private MediaItem mediaInfo;
    private FilmMediaAdapter adapter;
    @BindView(R.id.mPreViewFr)
    FrameLayout mPreViewFr;
    TextureView textureView;
    private MediaPlayer mediaPlayer;
    private float aspectRatio = 1;
    /**
     * Current selection in milliseconds; wherever it is set here, its length equals
     * editItem.image.duration. Only created for videos.
     */
    private DefaultTimeRange timeRange;
    private Runnable progressTask;

    private OnPercentScrollListener scrollListener = new OnPercentScrollListener() {

        @Override
        protected void onPercentScrolled(float percent, int direction) {
            // The percent spans only positions where the whole window fits: 10000 ms media, a 3000
            // ms window and percent 0.5 give 3500 to 6500.
            long startTime = (int) (percent * (mediaInfo.durationMs - editItem.image.duration));
            long endTime = (int) (startTime + editItem.image.duration);
            timeRange.setStartTime(startTime);
            timeRange.setEndTime(endTime);
            mFilmSelectedBox.setRange(timeRange.getStartTime(), timeRange.getEndTime());
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Playback pauses and the progress marker hides while the strip moves; once it stops,
            // the player seeks to the new start and plays again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                float p = timeRange.getStartTime() * 1f / mediaInfo.durationMs;
                seekPlayer(p);
                mFilmSelectedBox.setHideProgress(false);
                startPlayer(false);
            } else {
                pausePlayer();
                mFilmSelectedBox.setHideProgress(true);
            }
        }
    };

    private void seekPlayer(float p) {
        if (mediaPlayer != null) {
            // p is a fraction of the whole media duration, converted to milliseconds.
            mediaPlayer.seekTo((int) (p * mediaInfo.durationMs));
        }
    }

    private void loadIfReady() {
        // Needs a measured TextureView; until then the next surface or matrix event calls this
        // again.
        if (textureView == null || textureView.getWidth() == 0 || textureView.getHeight() == 0 || mPhotoView == null) {
            return;
        }
        RectF rect = mPhotoView.getDisplayRect();

        RectF rect2 = mPhotoView.getBaseRect();
        // View scaling pivots on the view center by default, so the half-difference of the rect
        // sizes is removed: base 0..1000 and display from -200 with width 1400 give tx = -200 - 0
        // + 200 = 0, a pure centered zoom.
        float tx = rect.left - rect2.left - (rect2.width() - rect.width()) / 2;
        float ty = rect.top - rect2.top - (rect2.height() - rect.height()) / 2;
        RectF rect3 = new RectF();
        rect3.set(0, 0, textureView.getWidth(), textureView.getHeight());
        // Maps the texture's width onto the displayed width of the placeholder image.
        float scale = rect.width() * 1f / rect3.width();
        textureView.setScaleX(scale);
        textureView.setScaleY(scale);
        textureView.setTranslationX(tx);
        textureView.setTranslationY(ty);
    }

    private void pausePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void startPlayer(boolean restart) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    Handler handler = new Handler();

    private void startProgressUpdates() {
        handler.removeCallbacks(null);
        progressTask = new Runnable() {
            @Override
            public void run() {
                // Reposts itself at the end, so it polls the player on the main thread until
                // removed.
                long now = mediaPlayer.getCurrentPosition();

                // Within 20 ms of the window end, or 50 ms of the file end, playback jumps back to
                // the window start, so the window loops.
                if (now >= (timeRange.getEndTime() - 20) || now >= mediaPlayer.getDuration() - 50) {
                    mediaPlayer.seekTo((int) timeRange.getStartTime());
                }

                // Fraction of the window played: window 3000 to 6000 at 4500 ms gives 0.5.
                float p = (now - timeRange.getStartTime()) * 1f / (timeRange.getEndTime() - timeRange.getStartTime());
                mFilmSelectedBox.setProgress(p);

                handler.post(progressTask);
            }
        };
        handler.post(progressTask);
    }

    private LongPressTouchDefaultB clickListener = new LongPressTouchDefaultB() {

        @Override
        public void onClick(View v) {
            // Touches on the finish button reach the same handler as its @OnClick binding.
            onViewClicked(v);
        }


    };
    private LoadingDialog waitDialog = new LoadingDialog(getContext(), R.style.waitDialog);

    public FilmMediaEditPage(Context context, FilmMediaEditSite site) {
        super(context, site);
        waitDialog.setMessage("");
    }

    @NonNull
    @Override
    public MediaEditPresenter createPresenter() {
        return new MediaEditPresenter();
    }

    @Override
    public void hideLoading() {
        waitDialog.dismiss();
    }

    /**
     * Rescales only the translation of a stored matrix for the photo view: x plus x·(1−f)/f equals
     * x/f, so with f = 2 a translation of 100 becomes 50. Without a laid-out view the matrix is
     * returned unchanged.
     */
    private Matrix adjustMatrix(Matrix m) {
        if (mPhotoView.getWidth() > 0 && mPhotoView.getHeight() > 0) {
            Matrix m2 = new Matrix();
            m2.set(m);

            float[] data = new float[9];
            m2.getValues(data);
            float x = data[2];
            float y = data[5];
            float f = editItem.image.width * 1f / mPhotoView.getImageWidth();
            x = x * (1 - f) / f;
            y = y * (1 - f) / f;
            m2.postTranslate(x, y);
            return m2;
        }

        return m;
    }

    /**
     * Inverse of adjustMatrix: f is flipped, so view translations go back to the item's image
     * coordinates before saving.
     */
    public Matrix toImageMatrix(Matrix m) {
        if (mPhotoView.getWidth() > 0 && mPhotoView.getHeight() > 0) {
            Matrix m2 = new Matrix();
            m2.set(m);

            float[] data = new float[9];
            m2.getValues(data);
            float x = data[2];
            float y = data[5];
            float f = mPhotoView.getImageWidth() * 1f / editItem.image.width;
            x = x * (1 - f) / f;
            y = y * (1 - f) / f;
            m2.postTranslate(x, y);
            return m2;
        }
        return m;
    }

    @Override
    public void onPrepare(Context context) {
        super.onPrepare(context);

        // Without an item under filmMedia the page is left unset.
        editItem = (EditImageItem) getGenericArg("filmMedia");

        if (editItem == null) {
            return;
        }

        mediaInfo = editItem.getMedia();
        // Uses the display size, so the ratio matches the video as shown.
        aspectRatio = mediaInfo.getDisplayWidth() * 1f / mediaInfo.getDisplayHeight();
        mPhotoView.setRatios(editItem.getAspectRatio(), aspectRatio);
        mPhotoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Images need no strip or player; the presenter loads a screen-width bitmap and hands it
        // to showBitmap.
        if (mediaInfo.isImage()) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            mFilmSelectedBox.setVisibility(View.INVISIBLE);
            getPresenter().loadBitmap(mediaInfo.imagePath, ScreenUtils2.screenWidth, ScreenUtils2.screenWidth);

        } else {
            int itemWidth = ScreenUtils2.dpToPx(100);

            // Frames start half a window apart, then step widens so a whole number of steps spans
            // the media: 10000 ms with a 3000 ms window gives step 1500, count 6, then step 1666.
            int step = (int) editItem.image.duration / 2;
            int count = (int) Math.floor(mediaInfo.durationMs * 1f / step);
            step = (int) (mediaInfo.durationMs / count);

            // Pixel width of the frames covering one window, e.g. 3000 / 1666 × 300 px ≈ 540;
            // padding centers that span on screen so the first and last frames can reach the box.
            int visibleWidth = (int) (editItem.image.duration * 1f / step * itemWidth);

            int padding = (ScreenUtils2.screenWidth - visibleWidth) / 2;

            adapter = new FilmMediaAdapter(getContext(), itemWidth);
            int scrollRange = adapter.buildItems(mediaInfo, padding, step);
            mRecyclerView.setScrollRange(scrollRange);

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.addOnScrollListener(scrollListener);
            // The percent is applied again after the first layout, since the strip cannot scroll
            // before it is measured; removing the listener makes this run once.
            mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Inverse of onPercentScrolled: start time over the scrollable length of the
                    // media.
                    float percent = editItem.getStartTime() * 1f / (mediaInfo.durationMs - editItem.image.duration);
                    mRecyclerView.scrollToPercent(percent);
                }
            });
            timeRange = new DefaultTimeRange();
            timeRange.setStartTime(editItem.getStartTime());
            timeRange.setEndTime(editItem.getStartTime() + editItem.image.duration);
            mRecyclerView.scrollToPercent(timeRange.getStartTime() * 1f / (mediaInfo.durationMs - editItem.image.duration));
            // Same horizontal padding as the strip's head and footer, so the box lines up with the
            // window.
            mFilmSelectedBox.setPadding(padding, ScreenUtils2.dpToPx(8), padding, ScreenUtils2.dpToPx(46));
            mFilmSelectedBox.setRange(timeRange.getStartTime(), timeRange.getEndTime());


            // A blank bitmap 100 px wide with the video's aspect ratio gives the photo view
            // something to fit and zoom; the video itself is drawn by the TextureView.
            Bitmap bm = Bitmap.createBitmap(100, (int) (100 / aspectRatio), Bitmap.Config.ARGB_8888);
            mPhotoView.setImageBitmap(bm);
            textureView = new TextureView(context) {

                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Fits the video's aspect ratio inside the parent: parent 1080x1920 with a
                    // 16:9 video keeps the width and cuts the height to 607.
                    int width = MeasureSpec.getSize(widthMeasureSpec);
                    int height = MeasureSpec.getSize(heightMeasureSpec);

                    float parentAspectRatio = width * 1.0f / height;
                    if (parentAspectRatio > aspectRatio) {
                        width = (int) (width * aspectRatio / parentAspectRatio);
                    } else {
                        height = (int) (height * parentAspectRatio / aspectRatio);
                    }
                    setMeasuredDimension(width, height);
                }
            };
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int i, int i1) {
                    // The view is measured by now, so the texture is aligned before playback
                    // starts.
                    loadIfReady();

                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mp, int what, int extra) {
                            // 3 and 702 are MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START and
                            // MEDIA_INFO_BUFFERING_END: polling starts once frames render, and
                            // after buffering playback resumes from the window start.
                            if (what == 3) {
                                startProgressUpdates();
                            } else if (what == 702) {
                                mediaPlayer.start();
                                mediaPlayer.seekTo((int) timeRange.getStartTime());
                            }
                            return false;
                        }
                    });
                    mediaPlayer.getCurrentPosition();
                    mediaPlayer.setSurface(new Surface(surface));
                    try {
                        mediaPlayer.setDataSource(mediaInfo.videoPath);
                        // prepare blocks until the file is ready; start comes before seekTo, so
                        // playback begins and then moves to the window start.
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        mediaPlayer.seekTo((int) timeRange.getStartTime());
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        Toast.makeText(getContext(), R.string.loading_fail, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int i, int i1) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            // Index 0 places the video under the frame's other children.
            mPreViewFr.addView(textureView, 0, lp);

        }

        mPhotoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs once, after the first layout, because adjustMatrix needs a non-zero view
                // size.
                mPhotoView.removeOnLayoutChangeListener(this);
                mPhotoView.setSuppMatrix(adjustMatrix(editItem.getMatrix()));

            }
        });
    }

    @Override
    public void showBitmap(Bitmap bm) {
        mPhotoView.setImageBitmap(bm);
        // For images the stored framing is applied once the bitmap is set.
        mPhotoView.setSuppMatrix(adjustMatrix(editItem.getMatrix()));
    }

    @Override
    public void onLayoutReady(Context context) {
        super.onLayoutReady(context);
        mFinishBtn.setBackground(new RoundRectDrawable(0x33ffffff, ScreenUtils2.dpToPx(45)));

        mFinishBtn.setOnTouchListener(clickListener);


        mPhotoView.setMaximumScale(4);
        // Each pan or zoom realigns the TextureView with the image.
        mPhotoView.setOnMatrixChangeListener(new RectListener() {
            @Override
            public void onRectChanged(RectF rect) {
                loadIfReady();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_film_media_edit_layout;
    }

    @Override
    public void showLoading() {
        waitDialog.show();
    }

    @Override
    public void onBack() {
        openPage();
    }

    @Override
    public void onClose() {
        // Stops scroll callbacks, detaches the surface listener, stops thumbnail loading, releases
        // the player and ends the polling loop.
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(scrollListener);
        }
        super.onClose();
        if (textureView != null) {
            textureView.setSurfaceTextureListener(null);
        }
        if (adapter != null) {
            adapter.clear();
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
        }
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing also stops polling; onResume restarts both.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        if (handler != null) {
            handler.removeCallbacks(progressTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        // Reposts the polling task that onPause removed.
        handler.post(progressTask);
    }

    @OnClick(R.id.mFinishBtn)
    public void onViewClicked(View view) {
        // Ignored until the photo view is laid out, since the conversion needs its size.
        if (mPhotoView.getWidth() == 0 || mPhotoView.getHeight() == 0) {
            return;
        }
        Matrix m = new Matrix();
        mPhotoView.getSuppMatrix(m);
        // Stored in image coordinates so adjustMatrix can reapply it at any view size.
        editItem.setMatrix(toImageMatrix(m));
        if (!mediaInfo.isImage()) {
            editItem.setStartTime(timeRange.getStartTime());
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("is_restore", true);
        openPageWithArgs(params);
    }
}
