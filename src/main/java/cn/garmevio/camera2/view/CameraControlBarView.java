/*
 * Builds the camera's bottom control bar in code, with filter, beauty and album icons, a centred
 * shutter, and a loading overlay and thumbnail layer stacked over the album slot. Icon taps go
 * through one shared touch listener and reach the CameraControlListener only while the UI is
 * enabled. Shutter clicks use a separate click listener that is blocked only by the taking-picture
 * flag. Rotation requests are stored in rotation and played as a 500 ms AnimatorSet; when the set
 * ends, its listener starts another one if the icons still lag the latest target. setAlbumThumb
 * grows a new thumbnail in and, when that finishes, clears the spinner that setLoading started.
 */
package cn.garmevio.camera2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

public class CameraControlBarView extends FrameLayout {
    /**
     * Mirrors whether the spinner overlay is showing; setLoading compares against it, so repeated
     * calls with the same value do nothing.
     */
    private boolean loading = false;
    /**
     * Starts false, so filter, beauty and album taps are ignored until setUiEnable(true) is
     * called.
     */
    private boolean uiEnabled = false;
    private boolean albumEnabled = true;
    private boolean takingPicture = false;
    /**
     * Read by the delayed hide runnable in setShutterVisible to decide whether the hide still
     * applies.
     */
    private boolean shutterVisible = true;
    /**
     * Latest requested target angle in degrees, after setRotate's modulo; every rotation animation
     * runs toward this value.
     */
    private float rotation = 0f;

    private ImageView filterView;
    private FrameLayout loadingContainer;
    private ImageView loadingView;
    private ImageView beautyView;
    private ShutterPulseView shutterButton;
    private ImageView albumView;
    private ImageView albumThumbView;
    private ObjectAnimator loadingAnimator;
    private AnimatorSet rotateAnimatorSet;

    private CameraControlListener listener;

    private Context context;
    private View.OnTouchListener touchListener;
    private View.OnClickListener beautyClickListener;

    /**
     * Runs when a rotation set finishes and chains another animation when setRotate changed the
     * target while the set was running.
     */
    private AnimatorListenerAdapter rotateEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animator) {
            rotateIdle = true;
            if (rotateAnimatorSet != null) {
                // The listeners are removed before end() so that ending the set cannot deliver
                // another end callback into this listener.
                rotateAnimatorSet.removeAllListeners();
                rotateAnimatorSet.end();
                rotateAnimatorSet = null;
            }
            // filterView stands in for all four rotated views, because they always animate
            // together to the same value.
            if (rotation == filterView.getRotation()) {
                return;
            }
            // After startRotateAnimation's swap, a target of -90 can be reached as 270, so filter
            // at 270 with rotation -90 also counts as finished.
            if (rotation + 360f == filterView.getRotation()) {
                return;
            }
            startRotateAnimation();
        }
    };

    private void startRotateAnimation() {
        // -90 and 270 are the same visual angle, so the views are jumped between them to shorten
        // the turn. Example: at -90 heading to 180, jumping to 270 first turns 90 degrees instead
        // of 270; at 270 heading to 0, jumping to -90 turns 90 instead of 270.
        if (filterView.getRotation() == -90f && rotation != 0f) {
            setViewRotation(270f);
        } else if (filterView.getRotation() == 270f && rotation == 0f) {
            setViewRotation(-90f);
        }

        // Each view animates from its own current angle, so the four views stay in step only
        // because they share a start and a target.
        rotateAnimatorSet = new AnimatorSet();
        ObjectAnimator filterRotation = ObjectAnimator.ofFloat(filterView, "rotation", filterView.getRotation(), rotation);
        ObjectAnimator albumRotation = ObjectAnimator.ofFloat(albumView, "rotation", albumView.getRotation(), rotation);
        ObjectAnimator beautyRotation = ObjectAnimator.ofFloat(beautyView, "rotation", beautyView.getRotation(), rotation);
        ObjectAnimator loadingRotation = ObjectAnimator.ofFloat(loadingContainer, "rotation", loadingContainer.getRotation(), rotation);
        rotateAnimatorSet.playTogether(filterRotation, albumRotation, beautyRotation, loadingRotation);
        rotateAnimatorSet.addListener(rotateEndListener);
        rotateAnimatorSet.setDuration(500);
        rotateAnimatorSet.start();
        // Clearing rotateIdle makes setRotate only record new targets; the end listener picks them
        // up afterwards.
        rotateIdle = false;
    }

    /**
     * True when no rotation set is running; setRotate starts an animation only in that state.
     */
    private boolean rotateIdle = true;

    public CameraControlBarView(@NonNull Context context) {
        super(context);
        this.context = context;
        // One listener is shared by the three icons, and onClick tells them apart by view
        // identity.
        touchListener = new LongPressTouchDefaultB() {
            @Override
            public void onClick(View v) {
                if (uiEnabled && listener != null) {
                    if (v == filterView) {
                        listener.onFilterClick();
                    } else if (v == albumView) {
                        // Album clicks also need albumEnabled, which setOpenAlbumEnable controls.
                        if (albumEnabled) {
                            listener.onAlbumClick();
                        }
                    } else if (v == beautyView) {
                        listener.onBeautyClick();
                    }
                }
            }
        };
        // Listener for the shutter. Unlike the icons it ignores uiEnabled and checks only the
        // listener and the takingPicture flag.
        beautyClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == shutterButton && listener != null && !takingPicture) {
                    // The pulse starts before the callback, so it plays even if the listener
                    // changes state synchronously.
                    shutterButton.startPulse();
                    listener.onShutterClick();
                }

            }
        };
        initViews();
    }

    /**
     * Children are added in drawing order, so the loading container and thumbnail view, which
     * share albumView's right-hand slot, draw above it.
     */
    private void initViews() {
        setClickable(true);
        // Shared square size for the three icon slots and for the two overlays placed over the
        // album.
        int size = ScreenUtils2.toPx(100);
        filterView = new ImageView(context);
        filterView.setImageResource(R.drawable.camera_filter);
        filterView.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = ScreenUtils2.toPx(24);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(filterView, lp);
        filterView.setOnTouchListener(touchListener);

        beautyView = new ImageView(context);
        beautyView.setImageResource(R.drawable.camera_beauty);
        beautyView.setScaleType(ImageView.ScaleType.CENTER);
        lp = new FrameLayout.LayoutParams(size, size);
        lp.leftMargin = ScreenUtils2.toPx(152);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(beautyView, lp);
        beautyView.setOnTouchListener(touchListener);

        shutterButton = new ShutterPulseView(context);
        lp = new FrameLayout.LayoutParams(ScreenUtils2.toPx(140), ScreenUtils2.toPx(140));
        lp.gravity = Gravity.CENTER;
        addView(shutterButton, lp);
        shutterButton.setOnClickListener(beautyClickListener);

        albumView = new ImageView(context);
        albumView.setImageResource(R.drawable.camera_album_empty);
        albumView.setScaleType(ImageView.ScaleType.CENTER);
        lp = new FrameLayout.LayoutParams(size, size);
        lp.rightMargin = ScreenUtils2.toPx(50);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        addView(albumView, lp);
        albumView.setOnTouchListener(touchListener);

        loadingContainer = new FrameLayout(context);
        // Half-transparent dark backdrop (alpha 0x7f) that dims the album icon while the spinner
        // turns.
        loadingContainer.setBackgroundColor(0x7f262626);
        // Being clickable, the container consumes touches while visible, so taps do not reach
        // albumView underneath.
        loadingContainer.setClickable(true);
        lp = new FrameLayout.LayoutParams(size, size);
        lp.rightMargin = ScreenUtils2.toPx(50);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        addView(loadingContainer, lp);
        loadingView = new ImageView(context);
        loadingView.setImageResource(R.drawable.camera_take_picture_loading);
        loadingView.setScaleType(ImageView.ScaleType.CENTER);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        loadingContainer.addView(loadingView, lp);
        loadingContainer.setVisibility(View.GONE);

        // Used only for the grow-in animation in setAlbumThumb; the bitmap is then handed to
        // albumView.
        albumThumbView = new ImageView(context);
        albumThumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        lp = new FrameLayout.LayoutParams(size, size);
        lp.gravity = Gravity.BOTTOM | Gravity.END;
        lp.rightMargin = ScreenUtils2.toPx(50);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        addView(albumThumbView, lp);
        albumThumbView.setVisibility(View.GONE);

    }

    /**
     * Jumps the rotated views without animating; the shutter and thumbnail layer are never rotated
     * in this class.
     */
    private void setViewRotation(float rotation) {
        filterView.setRotation(rotation);
        beautyView.setRotation(rotation);
        albumView.setRotation(rotation);
        loadingContainer.setRotation(rotation);
    }

    public void hideAlbum() {
        // 保持占位
        albumView.setVisibility(View.INVISIBLE);
    }
    public void setShutterVisible(boolean visible) {
        // The field is set first so that a pending hide runnable sees the latest request.
        shutterVisible = visible;
        if (visible) {
            shutterButton.setVisibility(View.VISIBLE);
        } else {
            // Hiding waits 50 ms while showing is immediate; a show within that window keeps
            // the pending hide from applying.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!shutterVisible) {
                        shutterButton.setVisibility(View.GONE);
                    }
                }
            }, 50);
        }
    }

    /**
     * end() jumps the rotation set to its final angles, and its listener is removed first so that
     * no follow-up animation is chained. The loading flag and overlay are left as they are; a
     * later setLoading(false) still hides the overlay, because it null-checks the animator.
     */
    public void cancelAnimations() {
        if (rotateAnimatorSet != null) {
            rotateAnimatorSet.removeAllListeners();
            rotateAnimatorSet.end();
            rotateAnimatorSet = null;
        }
        rotateIdle = true;
        if (loadingAnimator != null) {
            loadingAnimator.removeAllListeners();
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
    }

    /**
     * For a non-null bitmap, scales the thumbnail layer from 0 to 1 over 250 ms and then moves the
     * bitmap into albumView with centre-crop. For null, the empty-album icon is restored at once
     * and no animation runs.
     */
    public void setAlbumThumb(Bitmap thumb) {
        if (thumb != null) {
            albumThumbView.setImageBitmap(thumb);

            ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    albumThumbView.setScaleX(value);
                    albumThumbView.setScaleY(value);
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    albumThumbView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    albumView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    albumView.setImageBitmap(thumb);
                    albumThumbView.setVisibility(View.GONE);
                    // The spinner keeps covering the slot until the new thumbnail has landed, and
                    // only then is it stopped.
                    if (loading) {
                        setLoading(false);
                    }
                }
            });
            anim.setDuration(250);
            anim.start();
        } else {
            albumView.setImageResource(R.drawable.camera_album_empty);
            albumView.setScaleType(ImageView.ScaleType.CENTER);
        }
    }


    public void setIsTakingPicture(boolean takingPicture) {
        this.takingPicture = takingPicture;
    }

    public void setListener(CameraControlListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when the state is unchanged, so repeated true calls never stack a second
     * spinner animator.
     */
    public void setLoading(boolean loading) {
        if (this.loading != loading) {
            this.loading = loading;
            if (loading) {
                loadingContainer.setVisibility(View.VISIBLE);
                // One linear turn per second, restarting indefinitely until setLoading(false) or
                // cancelAnimations stops it.
                loadingAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f);
                loadingAnimator.setDuration(1000);
                loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
                loadingAnimator.setInterpolator(new LinearInterpolator());
                loadingAnimator.start();
            } else {
                if (loadingAnimator != null) {
                    loadingAnimator.cancel();
                    loadingAnimator = null;
                }
                loadingContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setOpenAlbumEnable(boolean enable) {
        this.albumEnabled = enable;
    }

    // 美颜总开关
    public void setOpenBeauty(boolean open) {
        if (open) {
            beautyView.setImageResource(R.drawable.camera_beauty);
        } else {
            beautyView.setImageResource(R.drawable.camera_beauty_close);
        }
    }

    public void setRotate(float rotate) {
        // Java's % keeps the sign: 450 becomes 90 and -450 becomes -90. Both -90 and 270 can
        // therefore arrive, which is why the end listener and startRotateAnimation treat them as
        // equal.
        rotate = rotate % 360;
        if (this.rotation != rotate) {
            this.rotation = rotate;
            // While a set is running, only the target is updated; the end listener then animates
            // to it.
            if (rotateIdle) {
                startRotateAnimation();
            }
        }
    }

    /**
     * Gates the filter, beauty and album taps only; shutter clicks do not check this flag.
     */
    public void setUiEnable(boolean enable) {
        this.uiEnabled = enable;
    }


    public interface CameraControlListener {
        void onFilterClick();
        void onAlbumClick();
        void onShutterClick();
        void onBeautyClick();
    }
}
