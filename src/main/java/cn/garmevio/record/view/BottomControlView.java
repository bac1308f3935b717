/*
 * Builds a recording screen's bottom control bar in code: side buttons, a central shutter, a mode
 * switch with a dot below it, an album thumbnail and a finish button, all placed in one
 * FrameLayout by margins. Side-button taps go through one shared touch listener to a single
 * BottomControlListener, gated by uiEnabled, while the shutter uses its own click listener.
 * Switching between quick and segmented mode swaps which side buttons show, honoring the
 * frameVisible, addVisible and albumLocked flags that setters record. setRotate drives one
 * rotation animation across six buttons, and the fade methods animate whichever button set the
 * current mode shows.
 */
package cn.garmevio.record.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.camera2.anim.ViewAnimator;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.ViewClickListener;

public class BottomControlView extends FrameLayout {
	private ImageView filterButton;
	private ImageView beautyButton;
	private ShutterView shutterView;
	private ImageView frameButton;
	private ImageView albumButton;
	private ImageView albumThumbTransition;
	private RecordSwitchView switchView;
	private ImageView deleteButton;
	private ImageView addButton;
	private View dotView;
	private FinishButton finishButton;

	private Context context;
	/**
	 * Running rotation animation, or null; while it is set, rotateIdle is false and setRotate only
	 * records the new target.
	 */
	private AnimatorSet rotateAnimator;
	private BottomControlListener listener;
	/**
	 * Once lockAlbum sets it, nothing here clears it: the album button stays hidden on mode
	 * switches and setVideoThumb ignores new thumbnails.
	 */
	private boolean albumLocked;
	/**
	 * frameVisible and addVisible remember setter choices, so a later switch into quick or
	 * segmented mode does not re-show a button the caller hid.
	 */
	private boolean frameVisible = true;
	private boolean addVisible = true;
	/**
	 * Starts false, so side-button taps are dropped until setUiEnable(true); the shutter is not
	 * gated by it.
	 */
	private boolean uiEnabled = false;
	private boolean shutterVisible = true;

	/**
	 * Target angle in degrees, kept inside (-360, 360) by setRotate's remainder; the buttons
	 * animate toward it.
	 */
	private float rotation = 0;
	/**
	 * When an animation finishes, this releases the animator and, if setRotate changed the target
	 * meanwhile, starts again toward the new value. A view at 270 counts as having reached a
	 * target of -90 through the +360 check, so no needless turn starts.
	 */
	private AnimatorListenerAdapter rotateEndListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			rotateIdle = true;
			if (rotateAnimator != null) {
				rotateAnimator.removeAllListeners();
				rotateAnimator.end();
				rotateAnimator = null;
			}
			if (rotation != filterButton.getRotation() && rotation + 360 != filterButton.getRotation()) {
				startRotateAnimation();
			}
		}
	};

	/**
	 * True when no rotation animation runs; setRotate starts one only then, and targets set during
	 * a run are picked up by rotateEndListener.
	 */
	private boolean rotateIdle = true;

	private View.OnClickListener shutterClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Shutter taps go out only while shutterView.isClickEnable() is true; setStopEnable
			// passes its value to shutterView.setClickEnable.
			if (view == shutterView && shutterView.isClickEnable()) {
				if (listener != null) {
					listener.onShutterClick();
				}
			}
		}
	};

	/**
	 * One touch listener serves the six side buttons and the finish button, telling them apart by
	 * identity.
	 */
	private View.OnTouchListener touchListener = new ViewClickListener() {

		@Override
		public void onViewClick(View v) {
			if (uiEnabled && listener != null) {
				if (v == filterButton) {
					listener.onFilterClick();
				} else if (v == beautyButton) {
					listener.onBeautyClick();
				} else if (v == frameButton) {
					listener.onFrameClick();
				} else if (v == albumButton) {
					listener.onAlbumClick();
				} else if (v == deleteButton) {
					listener.onDeleteClick2();
				} else if (v == addButton) {
					listener.onAddClick();
				} else if (v == finishButton) {
					listener.onFinishClick();
				}
			}
		}
	};

	private RecordSwitchView.OnSwitchListener switchListener = new RecordSwitchView.OnSwitchListener() {
		@Override
		public void onSwitch(boolean quick) {
			// Quick mode shows frame and album in place of add; segmented mode does the reverse.
			// Frame and add reappear only if their flags allow, and album only when it is
			// unlocked.
			if (quick) {
				ViewAnimator.hide(addButton, 250);
				if (frameVisible) {
					ViewAnimator.show(frameButton, 250);
				}
				if (!albumLocked) {
					ViewAnimator.show(albumButton, 250);
				}
			} else {
				ViewAnimator.hide(frameButton, 250);
				ViewAnimator.hide(albumButton, 250);
				if (addVisible) {
					ViewAnimator.show(addButton, 250);
				}
			}
			// The listener is told after the buttons start animating; setQuickRecord applies the
			// same layout change without this callback.
			if (listener != null) {
				listener.onSwitchChanged(quick);
			}
		}
	};

	public interface BottomControlListener {
		void onShutterClick();

		void onSwitchChanged(boolean quick);

		void onFilterClick();

		void onBeautyClick();

		void onFrameClick();

		void onAlbumClick();

		void onDeleteClick2();

		void onAddClick();

		void onFinishClick();
	}

	public BottomControlView(@NonNull Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	// Scales the bitmap to cover width x height, centered
	private Bitmap scaleToFill(Bitmap bitmap, int width, int height) {
		Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaled);
		Matrix matrix = new Matrix();
		int bmpW = bitmap.getWidth();
		int bmpH = bitmap.getHeight();
		float scaleW = width / (float) bmpW;
		float scaleH = height / (float) bmpH;
		// Takes the larger scale so the bitmap covers both sides, then centers the overflow.
		// Example: a 160x90 bitmap into 80x80 gives scaleW 0.5 and scaleH about 0.889, so the else
		// branch scales by 0.889, the width becomes about 142, and offsetX is about -31, cropping
		// both sides equally.
		if (scaleW > scaleH) {
			matrix.setScale(scaleW, scaleW);
			float offsetY = (height - bmpH * scaleW) / 2;
			matrix.postTranslate(0, offsetY);
		} else {
			matrix.setScale(scaleH, scaleH);
			float offsetX = (width - bmpW * scaleH) / 2;
			matrix.postTranslate(offsetX, 0);
		}
		canvas.drawBitmap(bitmap, matrix, null);
		return scaled;
	}

	private void startRotateAnimation() {
		// Switch between -90 and 270 so the buttons turn toward the target the short way
		if (filterButton.getRotation() == -90 && rotation != 0) {
			// Example: at -90 with a target of 180, jumping to the equal angle 270 first makes the
			// turn 90 degrees instead of 270.
			setViewRotation(270);
		} else if (filterButton.getRotation() == 270 && rotation == 0) {
			setViewRotation(-90);
		}
		// All six rotating buttons animate from their own current angle to the same target in 500
		// ms; the shutter, finish button and album overlay are not rotated.
		rotateAnimator = new AnimatorSet();
		ObjectAnimator filterAnim = ObjectAnimator.ofFloat(filterButton, "rotation", filterButton.getRotation(), rotation);
		ObjectAnimator frameAnim = ObjectAnimator.ofFloat(frameButton, "rotation", frameButton.getRotation(), rotation);
		ObjectAnimator albumAnim = ObjectAnimator.ofFloat(albumButton, "rotation", albumButton.getRotation(), rotation);
		ObjectAnimator beautyAnim = ObjectAnimator.ofFloat(beautyButton, "rotation", beautyButton.getRotation(), rotation);
		ObjectAnimator deleteAnim = ObjectAnimator.ofFloat(deleteButton, "rotation", deleteButton.getRotation(), rotation);
		ObjectAnimator addAnim = ObjectAnimator.ofFloat(addButton, "rotation", addButton.getRotation(), rotation);
		rotateAnimator.playTogether(filterAnim, frameAnim, albumAnim, beautyAnim, deleteAnim, addAnim);
		rotateAnimator.addListener(rotateEndListener);
		rotateAnimator.setDuration(500);
		rotateAnimator.start();
		// Set back to true only by rotateEndListener or cancelRotateAnimation.
		rotateIdle = false;
	}

	private void initViews() {
		// A clickable root consumes touches that miss every child, so they do not fall through to
		// views behind the bar.
		setClickable(true);
		int bWidth = ScreenUtils.toPx(100);
		int bBottom = ScreenUtils.toPx(116);
		filterButton = new ImageView(context);
		filterButton.setImageResource(R.drawable.camera_filter);
		filterButton.setScaleType(ImageView.ScaleType.CENTER);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bWidth, bWidth);
		params.leftMargin = ScreenUtils.toPx(24);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = bBottom;
		// The side buttons share bWidth square boxes and the bBottom margin so they line up in one
		// row; filter and beauty are measured from the left edge, the rest from the end edge.
		addView(filterButton, params);
		filterButton.setOnTouchListener(touchListener);

		beautyButton = new ImageView(context);
		beautyButton.setImageResource(R.drawable.camera_beauty_close);
		beautyButton.setScaleType(ImageView.ScaleType.CENTER);
		params = new FrameLayout.LayoutParams(bWidth, bWidth);
		params.leftMargin = ScreenUtils.toPx(152);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = bBottom;
		addView(beautyButton, params);
		beautyButton.setOnTouchListener(touchListener);

		shutterView = new ShutterView(context);
		int shutterWidth = ScreenUtils.toPx(160);
		params = new FrameLayout.LayoutParams(shutterWidth, shutterWidth);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		params.bottomMargin = ScreenUtils.toPx(88);
		addView(shutterView, params);
		shutterView.setOnClickListener(shutterClickListener);

		frameButton = new ImageView(context);
		frameButton.setImageResource(R.drawable.camera_frame_9_16);
		frameButton.setScaleType(ImageView.ScaleType.CENTER);
		params = new FrameLayout.LayoutParams(bWidth, bWidth);
		params.gravity = Gravity.BOTTOM | Gravity.END;
		params.rightMargin = ScreenUtils.toPx(152);
		params.bottomMargin = bBottom;
		// frameButton and deleteButton occupy the same box, with right margin toPx(152) and the
		// same bottom margin.
		addView(frameButton, params);
		frameButton.setOnTouchListener(touchListener);
		// Frame and album start hidden while add starts visible, the same set that switchListener
		// produces for segmented mode.
		frameButton.setVisibility(GONE);

		albumButton = new ImageView(context);
		albumButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		albumButton.setImageResource(R.drawable.camera_album_empty);
		int albumWidth = ScreenUtils.toPx(80);
		params = new FrameLayout.LayoutParams(albumWidth, albumWidth);
		params.gravity = Gravity.BOTTOM | Gravity.END;
		params.rightMargin = ScreenUtils.toPx(30);
		params.bottomMargin = ScreenUtils.toPx(126);
		addView(albumButton, params);
		albumButton.setOnTouchListener(touchListener);
		albumButton.setVisibility(GONE);

		albumThumbTransition = new ImageView(context);
		albumThumbTransition.setScaleType(ImageView.ScaleType.CENTER_CROP);
		params = new FrameLayout.LayoutParams(albumWidth, albumWidth);
		params.gravity = Gravity.BOTTOM | Gravity.END;
		params.rightMargin = ScreenUtils.toPx(30);
		params.bottomMargin = ScreenUtils.toPx(126);
		// Added after albumButton with the same size and margins, so it draws on top of it during
		// the thumbnail grow animation in setVideoThumb.
		addView(albumThumbTransition, params);
		albumThumbTransition.setVisibility(GONE);

		deleteButton = new ImageView(context);
		deleteButton.setImageResource(R.drawable.camera_delete_segment);
		deleteButton.setScaleType(ImageView.ScaleType.CENTER);
		params = new FrameLayout.LayoutParams(bWidth, bWidth);
		params.gravity = Gravity.BOTTOM | Gravity.END;
		params.rightMargin = ScreenUtils.toPx(152);
		params.bottomMargin = bBottom;
		addView(deleteButton, params);
		deleteButton.setOnTouchListener(touchListener);
		deleteButton.setVisibility(GONE);

		addButton = new ImageView(context);
		addButton.setImageResource(R.drawable.camera_add_segment);
		addButton.setScaleType(ImageView.ScaleType.CENTER);
		params = new FrameLayout.LayoutParams(bWidth, bWidth);
		params.gravity = Gravity.BOTTOM | Gravity.END;
		params.rightMargin = ScreenUtils.toPx(24);
		params.bottomMargin = bBottom;
		addView(addButton, params);
		addButton.setOnTouchListener(touchListener);

		switchView = new RecordSwitchView(context);
		switchView.setOnSwitchListener(switchListener);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.bottomMargin = ScreenUtils.toPx(26);
		addView(switchView, params);

		int dotWidth = ScreenUtils.toPx(8);
		dotView = new View(context);
		dotView.setBackgroundResource(R.drawable.white_circle_dot);
		params = new FrameLayout.LayoutParams(dotWidth, dotWidth);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.bottomMargin = ScreenUtils.toPx(14);
		addView(dotView, params);

		finishButton = new FinishButton(context);
		// Reaches FinishButton's private label field directly, which Java allows from the
		// enclosing class.
		finishButton.label.setText(R.string.finish);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.bottomMargin = ScreenUtils.toPx(40);
		addView(finishButton, params);
		finishButton.setVisibility(GONE);
		finishButton.setOnTouchListener(touchListener);
	}

	private void setViewRotation(float rotation) {
		filterButton.setRotation(rotation);
		beautyButton.setRotation(rotation);
		frameButton.setRotation(rotation);
		albumButton.setRotation(rotation);
		deleteButton.setRotation(rotation);
		addButton.setRotation(rotation);
	}

	/**
	 * Hides delete and finish and fades the switch and dot from 0 to 1, reversing the instant
	 * alpha change made by showFinishState.
	 */
	public void hideSegmentControls() {
		ViewAnimator.hide(deleteButton, 250);
		ViewAnimator.hide(finishButton, 250);
		ObjectAnimator switchAnim = ObjectAnimator.ofFloat(switchView, "alpha", 0, 1);
		ObjectAnimator dotAnim = ObjectAnimator.ofFloat(dotView, "alpha", 0, 1);
		AnimatorSet anim = new AnimatorSet();
		anim.playTogether(switchAnim, dotAnim);
		anim.setDuration(250);
		anim.start();
	}

	/**
	 * Applies visibility now, whatever the current mode, and records it for later switches into
	 * quick mode.
	 */
	public void setFrameVisible(boolean visible) {
		frameVisible = visible;
		if (visible) {
			frameButton.setVisibility(VISIBLE);
		} else {
			frameButton.setVisibility(GONE);
		}
	}

	public void showSegmentControls() {
		ViewAnimator.show(deleteButton, 250);
		ViewAnimator.show(finishButton, 250);
	}

	/**
	 * Showing is immediate but hiding waits 50 ms. A show called within those 50 ms after a hide
	 * keeps the pending hide from applying.
	 */
	public void setShutterVisible(boolean visible) {
		shutterVisible = visible;
		if (visible) {
			shutterView.setVisibility(VISIBLE);
		} else {
			// Each hide posts its own runnable, and each re-reads shutterVisible when it runs, so
			// the last call made before they fire decides the outcome.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!shutterVisible) {
						shutterView.setVisibility(GONE);
					}
				}
			}, 50);
		}
	}

	/**
	 * Hides the album at once; albumLocked keeps it hidden on later switches and blocks thumbnail
	 * updates.
	 */
	public void lockAlbum() {
		albumLocked = true;
		albumButton.setVisibility(GONE);
	}

	/**
	 * Sets alpha and visibility instantly, with no animation; the finish button's alpha is reset
	 * to 1 because fadeOutControls may have left it at 0.
	 */
	public void showFinishState() {
		switchView.setAlpha(0);
		dotView.setAlpha(0);
		deleteButton.setVisibility(VISIBLE);
		finishButton.setVisibility(VISIBLE);
		finishButton.setAlpha(1);
	}

	public void cancelRotateAnimation() {
		if (rotateAnimator != null) {
			// Listeners are removed before end() so rotateEndListener does not fire and restart
			// the animation; end() leaves the buttons at the target angle.
			rotateAnimator.removeAllListeners();
			rotateAnimator.end();
			rotateAnimator = null;
			rotateIdle = true;
		}
	}

	public void resetShutter() {
		shutterView.reset();
	}

	public void fadeOutControls() {
		shutterView.animateOut();
		// Switch and dot fade from their current alpha, since showFinishState may already have set
		// them to 0; the other buttons start from 1.
		ObjectAnimator switchAnim = ObjectAnimator.ofFloat(switchView, "alpha", switchView.getAlpha(), 0);
		ObjectAnimator dotAnim = ObjectAnimator.ofFloat(dotView, "alpha", dotView.getAlpha(), 0);
		ObjectAnimator filterAnim = ObjectAnimator.ofFloat(filterButton, "alpha", 1, 0);
		ObjectAnimator beautyAnim = ObjectAnimator.ofFloat(beautyButton, "alpha", 1, 0);
		AnimatorSet set;
		if (switchView.isQuickMode()) {
			ObjectAnimator frameAnim = ObjectAnimator.ofFloat(frameButton, "alpha", 1, 0);
			ObjectAnimator albumAnim = ObjectAnimator.ofFloat(albumButton, "alpha", 1, 0);
			set = new AnimatorSet();
			set.playTogether(switchAnim, dotAnim, filterAnim, beautyAnim, frameAnim, albumAnim);
			set.setDuration(250);
			set.start();
		} else {
			ObjectAnimator addAnim = ObjectAnimator.ofFloat(addButton, "alpha", 1, 0);
			ObjectAnimator deleteAnim = ObjectAnimator.ofFloat(deleteButton, "alpha", 1, 0);
			ObjectAnimator finishAnim = ObjectAnimator.ofFloat(finishButton, "alpha", 1, 0);
			set = new AnimatorSet();
			set.playTogether(switchAnim, dotAnim, filterAnim, beautyAnim, addAnim, deleteAnim, finishAnim);
			set.setDuration(250);
			set.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Only in segmented mode is the finish button made INVISIBLE after fading, so
					// it keeps its layout space but no longer receives taps.
					finishButton.setVisibility(INVISIBLE);
				}
			});
			set.start();
		}
	}

	public Drawable getAlbumDrawable() {
		return albumButton.getDrawable();
	}

	public Drawable getBeautyDrawable() {
		return beautyButton.getDrawable();
	}

	public Drawable getFrameDrawable() {
		return frameButton.getDrawable();
	}

	public void fadeInControls() {
		shutterView.animateIn();
		ObjectAnimator filterAnim = ObjectAnimator.ofFloat(filterButton, "alpha", 0, 1);
		ObjectAnimator beautyAnim = ObjectAnimator.ofFloat(beautyButton, "alpha", 0, 1);
		AnimatorSet set;
		// The segmented branch leaves switch, dot and finish untouched, so they keep whatever
		// alpha they had.
		if (switchView.isQuickMode()) {
			ObjectAnimator switchAnim = ObjectAnimator.ofFloat(switchView, "alpha", 0, 1);
			ObjectAnimator dotAnim = ObjectAnimator.ofFloat(dotView, "alpha", 0, 1);
			ObjectAnimator frameAnim = ObjectAnimator.ofFloat(frameButton, "alpha", 0, 1);
			ObjectAnimator albumAnim = ObjectAnimator.ofFloat(albumButton, "alpha", 0, 1);
			set = new AnimatorSet();
			set.playTogether(switchAnim, dotAnim, filterAnim, beautyAnim, frameAnim, albumAnim);
			set.setDuration(250);
			set.start();
		} else {
			ObjectAnimator addAnim = ObjectAnimator.ofFloat(addButton, "alpha", 0, 1);
			ObjectAnimator deleteAnim = ObjectAnimator.ofFloat(deleteButton, "alpha", 0, 1);
			set = new AnimatorSet();
			set.playTogether(filterAnim, beautyAnim, addAnim, deleteAnim);
			set.setDuration(250);
			set.start();
		}
	}

	/**
	 * Any value other than VISIBLE, whether GONE or INVISIBLE, clears addVisible, so later mode
	 * switches will not show the button again.
	 */
	public void setAddViewVisibility(int visibility) {
		addButton.setVisibility(visibility);
		if (visibility != VISIBLE) {
			addVisible = false;
		} else {
			addVisible = true;
		}
	}

	public void setFilterViewVisibility(int visibility) {
		filterButton.setVisibility(visibility);
	}

	/**
	 * Modes 2 to 5 each pick a frame icon; 1 and every other value fall back to camera_frame_9_16,
	 * so res is never left at 0.
	 */
	public void setFrameMode(int mode) {
		int res = 0;
		switch (mode) {
			case 2:
				res = R.drawable.camera_frame_16_9;
				break;
			case 3:
				res = R.drawable.camera_frame_235_1;
				break;
			case 4:
				res = R.drawable.camera_frame_3_4;
				break;
			case 5:
				res = R.drawable.camera_frame_1_1;
				break;
			case 1:
			default:
				res = R.drawable.camera_frame_9_16;
				break;
		}
		frameButton.setImageResource(res);
	}

	public void setListener(BottomControlListener l) {
		listener = l;
	}

	public void setOpenBeauty(boolean open) {
		if (open) {
			beautyButton.setImageResource(R.drawable.camera_beauty);
		} else {
			beautyButton.setImageResource(R.drawable.camera_beauty_close);
		}
	}

	public void setProgress(float progress) {
		shutterView.setProgress(progress);
	}

	/**
	 * Does nothing when the switch is already in the requested mode, and unlike a user switch it
	 * does not call onSwitchChanged.
	 */
	public void setQuickRecord(boolean quick) {
		if (switchView.isQuickMode() != quick) {
			if (quick) {
				switchView.setRecordMode(true);
				ViewAnimator.hide(addButton, 250);
				if (frameVisible) {
					ViewAnimator.show(frameButton, 250);
				}
				if (!albumLocked) {
					ViewAnimator.show(albumButton, 250);
				}
			} else {
				switchView.setRecordMode(false);
				ViewAnimator.hide(frameButton, 250);
				ViewAnimator.hide(albumButton, 250);
				if (addVisible) {
					ViewAnimator.show(addButton, 250);
				}
			}
		}
	}

	public void setRotate(float rotate) {
		// Java's remainder keeps the sign, so 450 becomes 90 while -90 stays -90.
		rotate = rotate % 360f;
		if (rotation != rotate) {
			rotation = rotate;
			// While an animation runs, only the target is stored here, and rotateEndListener
			// starts a new turn when that animation ends.
			if (rotateIdle) {
				startRotateAnimation();
			}
		}
	}

	public void setSingleMode() {
		switchView.lockSwitch();
	}

	public void setStopEnable(boolean enable) {
		shutterView.setClickEnable(enable);
	}

	public void setUiEnable(boolean enable) {
		uiEnabled = enable;
	}

	public void setVideoThumb(Bitmap bitmap) {
		// Locked albums and null bitmaps are ignored; the thumbnail is scaled to toPx(80), the
		// same size as the album box.
		if (albumLocked) {
			return;
		}
		if (bitmap != null) {
			int size = ScreenUtils.toPx(80);
			final Bitmap thumb = scaleToFill(bitmap, size, size);
			// In segmented mode the album button is hidden, so the image is set directly without
			// the grow effect.
			if (!switchView.isQuickMode()) {
				albumButton.setImageBitmap(thumb);
			} else {
				albumThumbTransition.setImageBitmap(thumb);
				// In quick mode the overlay grows from scale 0 to 1 over 250 ms, then the
				// thumbnail is copied onto albumButton and the overlay is hidden again.
				ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float scale = (float) animation.getAnimatedValue();
						albumThumbTransition.setScaleX(scale);
						albumThumbTransition.setScaleY(scale);
					}
				});
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						albumButton.setImageBitmap(thumb);
						albumThumbTransition.setVisibility(GONE);
					}

					@Override
					public void onAnimationStart(Animator animation) {
						albumThumbTransition.setVisibility(VISIBLE);
					}
				});
				animator.setDuration(250);
				animator.start();
			}
		}
	}

	/**
	 * Lays out a text label followed by an arrow icon in one horizontal row, both vertically
	 * centered.
	 */
	private static class FinishButton extends LinearLayout {
		private TextView label;
		private ImageView arrow;
		private Context context;

		public FinishButton(Context context) {
			super(context);
			this.context = context;
			initViews();
		}

		private void initViews() {
			setOrientation(HORIZONTAL);
			label = new TextView(context);
			label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			label.getPaint().setFakeBoldText(true);
			label.setTextColor(Color.WHITE);
			label.setIncludeFontPadding(false);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(label, params);

			arrow = new ImageView(context);
			arrow.setImageResource(R.drawable.camera_horizon_arrow);
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.leftMargin = ScreenUtils.toPx(10);
			addView(arrow, params);
		}
	}
}
