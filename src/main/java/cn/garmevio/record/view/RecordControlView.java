/*
 * Bottom control bar of the recording screen. It holds filter and beauty buttons, the central
 * RecordButton, and a RecordModeSwitch with a dot under it, and it swaps the right-hand buttons by
 * mode. When getRecordMode() is true it shows frame and album (album with a thumbnail pop-in), and
 * otherwise it shows add, delete and a finish label. Side-button taps reach RecordControlListener
 * only after setUiEnable(true), while the record button is gated separately by setStopEnable.
 * setRotate feeds a target angle that animateRotation and rotateListener chase with one animation
 * at a time, and hideControls/showControls fade the tools around a recording.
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

import cn.garmevio.camera2.ui.AnimUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.LongPressTouchDefaultB;

public class RecordControlView extends FrameLayout
{
	private ImageView filterButton;
	private ImageView beautyButton;
	private RecordButton recordButton;
	private ImageView frameButton;
	private ImageView albumButton;
	private ImageView thumbView;
	private ImageView deleteButton;
	private ImageView addButton;
	private RecordModeSwitch modeSwitch;
	private FinishButton finishButton;
	private View dotView;
	
	private Context context;
	private RecordControlListener listener;
	/**
	 * Wanted visibility for the frame and add buttons, kept so that mode switches (switchListener,
	 * setQuickRecord) fade in only the buttons the caller allowed.
	 */
	private boolean frameVisible = true;
	private boolean addVisible = true;
	/**
	 * Starts false, so every tap on the side buttons is ignored until setUiEnable(true) is called.
	 */
	private boolean uiEnabled = false;
	/**
	 * Set only by hideAlbum and never cleared in this class; once true, the album button and
	 * thumbnail updates stay off.
	 */
	private boolean albumHidden;
	/**
	 * Latest requested record-button visibility, read by the delayed hide in
	 * setRecordButtonVisible.
	 */
	private boolean recordButtonShown = true;
	/**
	 * The one running rotation animation, or null; it is cleared in rotateListener and
	 * cancelAnimation.
	 */
	private AnimatorSet currentAnimator;
	/**
	 * Target angle from setRotate, always the remainder of 360 and so between -360 and 360
	 * exclusive.
	 */
	private float rotation = 0;
	/**
	 * False while a rotation animation runs; setRotate then only stores the new target, and
	 * rotateListener picks it up when the animation ends.
	 */
	private boolean rotationIdle = true;
	
	public RecordControlView(@NonNull Context context)
	{
		super(context);
		this.context = context;
		
		initViews();
	}
	
	/**
	 * 根据指定的尺寸对图片居中裁剪
	 */
	private Bitmap cropToSize(Bitmap bitmap, int targetWidth, int targetHeight)
	{
		// Center-crop: scale by the larger of the two ratios so the target is fully covered, then
		// center the overflow. Example: a 200x100 bitmap into 80x80 gives scaleX 0.4 and scaleY
		// 0.8, so it scales to 160x80 and shifts left by (80-160)/2 = -40.
		Bitmap newBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		Matrix matrix = new Matrix();
		
		float scaleX = targetWidth / (float)bitmap.getWidth();
		float scaleY = targetHeight / (float)bitmap.getHeight();
		// A larger scaleX means the scaled height overflows, so the shift is vertical; otherwise
		// the width overflows and the shift is horizontal.
		if(scaleX > scaleY)
		{
			matrix.setScale(scaleX, scaleX);
			matrix.postTranslate(0, (targetHeight - bitmap.getHeight() * scaleX) / 2);
		}
		else
		{
			matrix.setScale(scaleY, scaleY);
			matrix.postTranslate((targetWidth - bitmap.getWidth() * scaleY) / 2, 0);
		}
		canvas.drawBitmap(bitmap, matrix, null);
		return newBitmap;
	}
	
	/**
	 * Runs when a rotation animation finishes and starts another one if setRotate changed the
	 * target meanwhile, so fast rotations are handled one step at a time.
	 */
	private AnimatorListenerAdapter rotateListener = new AnimatorListenerAdapter()
	{
		@Override
		public void onAnimationEnd(Animator animation)
		{
			rotationIdle = true;
			if(currentAnimator != null)
			{
				// Listeners are removed before end(), which would otherwise call this listener
				// again.
				currentAnimator.removeAllListeners();
				currentAnimator.end();
				currentAnimator = null;
			}
			
			// filterButton stands in for all six buttons. An angle equal to the target plus 360
			// counts as already reached.
			if(rotation != filterButton.getRotation() && rotation + 360 != filterButton.getRotation())
			{
				animateRotation();
			}
		}
	};
	
	private void animateRotation()
	{
		// Swaps the current angle for an equivalent one so the animation takes the 90-degree path
		// rather than the long way round. Example: at 270 with target 0, the buttons jump to -90
		// and turn -90 to 0, instead of sweeping 270 down to 0.
		if(filterButton.getRotation() == -90 && rotation != 0)
		{
			setViewRotation(270);
		}
		else if(filterButton.getRotation() == 270 && rotation == 0)
		{
			setViewRotation(-90);
		}
		else if(filterButton.getRotation() == 180 && rotation == -90)
		{
			setViewRotation(-180);
		}
		else if(filterButton.getRotation() == 0 && rotation == 270)
		{
			setViewRotation(360);
		}
		// Six side buttons turn together from their current angles to the target over 500 ms. The
		// record button, thumbnail, mode switch and finish button are not rotated.
		currentAnimator = new AnimatorSet();
		ObjectAnimator filterAnimator = ObjectAnimator.ofFloat(filterButton, "rotation", filterButton.getRotation(), rotation);
		ObjectAnimator frameAnimator = ObjectAnimator.ofFloat(frameButton, "rotation", frameButton.getRotation(), rotation);
		ObjectAnimator albumAnimator = ObjectAnimator.ofFloat(albumButton, "rotation", albumButton.getRotation(), rotation);
		ObjectAnimator beautyAnimator = ObjectAnimator.ofFloat(beautyButton, "rotation", beautyButton.getRotation(), rotation);
		ObjectAnimator deleteAnimator = ObjectAnimator.ofFloat(deleteButton, "rotation", deleteButton.getRotation(), rotation);
		ObjectAnimator addAnimator = ObjectAnimator.ofFloat(addButton, "rotation", addButton.getRotation(), rotation);
		currentAnimator.playTogether(filterAnimator, frameAnimator, albumAnimator, beautyAnimator, deleteAnimator, addAnimator);
		currentAnimator.addListener(rotateListener);
		currentAnimator.setDuration(500);
		currentAnimator.start();
		rotationIdle = false;
	}
	
	private void initViews()
	{
		setClickable(true);
		
		// The side buttons share one size and bottom margin, so they line up in a row; left and
		// right margins place them around the centered record button.
		int buttonSize = ScreenUtils2.scaleSize(100);
		int buttonsGravity = Gravity.BOTTOM;
		int buttonsBottom = ScreenUtils2.scaleSize(116);
		
		filterButton = new ImageView(context);
		filterButton.setImageResource(R.drawable.camera_filter);
		filterButton.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams filterLayoutParams = new LayoutParams(
				buttonSize,
				buttonSize
		);
		filterLayoutParams.leftMargin = ScreenUtils2.scaleSize(24);
		filterLayoutParams.gravity = buttonsGravity;
		filterLayoutParams.bottomMargin = buttonsBottom;
		addView(filterButton, filterLayoutParams);
		filterButton.setOnTouchListener(touchListener);
		
		beautyButton = new ImageView(context);
		beautyButton.setImageResource(R.drawable.camera_beauty_close);
		beautyButton.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams beautyLayoutParams = new LayoutParams(
				buttonSize,
				buttonSize
		);
		beautyLayoutParams.leftMargin = ScreenUtils2.scaleSize(152);
		beautyLayoutParams.gravity = buttonsGravity;
		beautyLayoutParams.bottomMargin = buttonsBottom;
		addView(beautyButton, beautyLayoutParams);
		beautyButton.setOnTouchListener(touchListener);
		
		recordButton = new RecordButton(context);
		int recordButtonSize = ScreenUtils2.scaleSize(160);
		LayoutParams recordLayoutParams = new LayoutParams(
				recordButtonSize,
				recordButtonSize
		);
		recordLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		recordLayoutParams.bottomMargin = ScreenUtils2.scaleSize(88);
		addView(recordButton, recordLayoutParams);
		// The record button uses a plain click listener rather than touchListener, so uiEnabled
		// does not gate it; recordClickListener checks its own click flag instead.
		recordButton.setOnClickListener(recordClickListener);
		
		frameButton = new ImageView(context);
		frameButton.setImageResource(R.drawable.camera_frame_9_16);
		frameButton.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams frameLayoutParams = new LayoutParams(
				buttonSize,
				buttonSize
		);
		frameLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
		frameLayoutParams.rightMargin = ScreenUtils2.scaleSize(152);
		frameLayoutParams.bottomMargin = buttonsBottom;
		addView(frameButton, frameLayoutParams);
		frameButton.setOnTouchListener(touchListener);
		// Starts GONE even though frameVisible is true; it only appears when a mode switch or
		// setFrameVisible shows it.
		frameButton.setVisibility(GONE);
		
		albumButton = new ImageView(context);
		albumButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		albumButton.setImageResource(R.drawable.camera_album_empty);
		LayoutParams albumButtonParams = new LayoutParams(
				ScreenUtils2.scaleSize(80),
				ScreenUtils2.scaleSize(80)
		);
		albumButtonParams.gravity = Gravity.END | Gravity.BOTTOM;
		albumButtonParams.rightMargin = ScreenUtils2.scaleSize(30);
		albumButtonParams.bottomMargin = ScreenUtils2.scaleSize(126);
		addView(albumButton, albumButtonParams);
		albumButton.setOnTouchListener(touchListener);
		albumButton.setVisibility(GONE);
		
		//缩略图缩放动画用，动画结束后隐藏
		thumbView = new ImageView(context);
		thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LayoutParams thumbViewParams = new LayoutParams(
				ScreenUtils2.scaleSize(80),
				ScreenUtils2.scaleSize(80)
		);
		// Same size, gravity and margins as albumButton, so the thumbnail grows in exactly over
		// the album button.
		thumbViewParams.gravity = Gravity.END | Gravity.BOTTOM;
		thumbViewParams.rightMargin = ScreenUtils2.scaleSize(30);
		thumbViewParams.bottomMargin = ScreenUtils2.scaleSize(126);
		addView(thumbView, thumbViewParams);
		thumbView.setVisibility(GONE);
		
		deleteButton = new ImageView(context);
		deleteButton.setImageResource(R.drawable.camera_delete_segment);
		deleteButton.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams deleteButtonParams = new LayoutParams(
				buttonSize,
				buttonSize
		);
		deleteButtonParams.gravity = Gravity.END | Gravity.BOTTOM;
		// Shares frameButton's spot, because the two belong to opposite modes.
		deleteButtonParams.rightMargin = ScreenUtils2.scaleSize(152);
		deleteButtonParams.bottomMargin = buttonsBottom;
		addView(deleteButton, deleteButtonParams);
		deleteButton.setOnTouchListener(touchListener);
		deleteButton.setVisibility(GONE);
		
		addButton = new ImageView(context);
		addButton.setImageResource(R.drawable.camera_add_segment);
		addButton.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams addLayoutParams = new LayoutParams(
				buttonSize,
				buttonSize
		);
		addLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
		addLayoutParams.rightMargin = ScreenUtils2.scaleSize(24);
		addLayoutParams.bottomMargin = buttonsBottom;
		addView(addButton, addLayoutParams);
		addButton.setOnTouchListener(touchListener);
		
		modeSwitch = new RecordModeSwitch(context);
		modeSwitch.setOnSwitchListener(switchListener);
		LayoutParams modeSwitchParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		modeSwitchParams.gravity = Gravity.BOTTOM;
		modeSwitchParams.bottomMargin = ScreenUtils2.scaleSize(26);
		addView(modeSwitch, modeSwitchParams);
		
		int dotSize = ScreenUtils2.scaleSize(8);
		dotView = new View(context);
		dotView.setBackgroundResource(R.drawable.white_circle_dot);
		LayoutParams dotListParams = new LayoutParams(dotSize, dotSize);
		dotListParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		dotListParams.bottomMargin = ScreenUtils2.scaleSize(14);
		addView(dotView, dotListParams);
		
		// Centered low at the bottom, in the same area as the mode switch and dot; fadeInTools and
		// fadeOutTools trade between them.
		finishButton = new FinishButton(context);
		finishButton.textView.setText(R.string.finish);
		LayoutParams finishLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT
		);
		finishLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		finishLayoutParams.bottomMargin = ScreenUtils2.scaleSize(40);
		addView(finishButton, finishLayoutParams);
		finishButton.setVisibility(GONE);
		finishButton.setOnTouchListener(touchListener);
	}
	
	/**
	 * Sets the angle at once with no animation; animateRotation uses it to jump to an equivalent
	 * angle before animating.
	 */
	private void setViewRotation(float rotation)
	{
		filterButton.setRotation(rotation);
		beautyButton.setRotation(rotation);
		frameButton.setRotation(rotation);
		albumButton.setRotation(rotation);
		deleteButton.setRotation(rotation);
		addButton.setRotation(rotation);
	}
	
	/**
	 * Hands deleteButton and finishButton to AnimUtils.fadeOut and brings the mode switch and dot
	 * from alpha 0 to 1 over the same 250 ms.
	 */
	public void fadeInTools()
	{
		AnimUtils.fadeOut(deleteButton, 250);
		AnimUtils.fadeOut(finishButton, 250);
		
		ObjectAnimator modeSwitchAnim = ObjectAnimator.ofFloat(modeSwitch, "alpha", 0, 1);
		ObjectAnimator dotAnim = ObjectAnimator.ofFloat(dotView, "alpha", 0, 1);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(modeSwitchAnim, dotAnim);
		animatorSet.setDuration(250);
		animatorSet.start();
	}
	
	
	/**
	 * Shows or hides the button right away and stores the flag that later mode switches check
	 * before fading it in.
	 */
	public void setFrameVisible(boolean frameVisible)
	{
		this.frameVisible = frameVisible;
		frameButton.setVisibility(frameVisible ? VISIBLE : GONE);
	}
	
	/**
	 * Hands deleteButton and finishButton to AnimUtils.fadeIn; the mode switch and dot are left as
	 * they are.
	 */
	public void fadeOutTools()
	{
		AnimUtils.fadeIn(deleteButton, 250);
		AnimUtils.fadeIn(finishButton, 250);
	}
	
	public void setRecordButtonVisible(boolean visible)
	{
		// Hiding is posted 50 ms later while showing happens at once. A show within those 50 ms
		// keeps a pending hide from taking effect.
		recordButtonShown = visible;
		if(visible)
			recordButton.setVisibility(VISIBLE);
		else
			postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if(!recordButtonShown)
						recordButton.setVisibility(GONE);
				}
			}, 50);
	}
	
	private View.OnTouchListener touchListener = new LongPressTouchDefaultB()
	{
		@Override
		public void onClick(View v)
		{
			// Both the UI flag and a listener are required, and the tapped view is matched by
			// reference; the record button is not handled here.
			if(uiEnabled && listener != null)
			{
				if(v == filterButton) listener.onFilterClick();
				else if(v == beautyButton) listener.onBeautyClick();
				else if(v == frameButton) listener.onFrameClick();
				else if(v == albumButton) listener.onAlbumClick();
				else if(v == deleteButton) listener.onDeleteClick2();
				else if(v == addButton) listener.onAddClick();
				else if(v == finishButton) listener.onFinishClick();
			}
		}
	};
	
	private RecordModeSwitch.OnSwitchListener switchListener = new RecordModeSwitch.OnSwitchListener()
	{
		@Override
		public void onSwitch(boolean selectRecord)
		{
			// true is record mode (frame and album), false is the add-segment mode. The wanted
			// flags stop a button the caller hid from coming back. The listener is told after the
			// fades have started.
			if(selectRecord)
			{
				AnimUtils.fadeOut(addButton, 250);
				if(frameVisible)
					AnimUtils.fadeIn(frameButton, 250);
				if(!albumHidden)
					AnimUtils.fadeIn(albumButton, 250);
			}
			else
			{
				AnimUtils.fadeOut(frameButton, 250);
				AnimUtils.fadeOut(albumButton, 250);
				if(addVisible)
				{
					AnimUtils.fadeIn(addButton, 250);
				}
			}
			if(listener != null)
			{
				listener.onModeChanged(selectRecord);
			}
		}
	};
	
	/**
	 * Label followed by an arrow icon, both centered vertically in one horizontal row; the label
	 * text is set by the outer class through textView.
	 */
	private static class FinishButton extends LinearLayout
	{
		private TextView textView;
		private ImageView imageView;
		private Context context;
		
		public FinishButton(Context context)
		{
			super(context);
			this.context = context;
			
			initLayout();
		}
		
		private void initLayout()
		{
			setOrientation(HORIZONTAL);
			
			textView = new TextView(context);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			textView.getPaint().setFakeBoldText(true);
			textView.setTextColor(0xffffffff);
			textView.setIncludeFontPadding(false);
			LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			textViewLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			addView(textView, textViewLayoutParams);
			
			imageView = new ImageView(context);
			imageView.setImageResource(R.drawable.camera_horizon_arrow);
			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			);
			imageLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			imageLayoutParams.leftMargin = ScreenUtils2.scaleSize(10);
			addView(imageView, imageLayoutParams);
		}
	}
	
	/**
	 * 隐藏UI
	 */
	public void hideControls()
	{
        // recording starts: the button expands to its progress ring (RecordButton's names)
        recordButton.expand();
		// The mode switch and dot start from their current alpha, since resetControls may already
		// have set them to 0; the other buttons are assumed fully visible and animate from 1.
		ObjectAnimator hideModeSwitchAnimator = ObjectAnimator.ofFloat(modeSwitch, "alpha", modeSwitch.getAlpha(), 0);
		ObjectAnimator hideDotAnimator = ObjectAnimator.ofFloat(dotView, "alpha", dotView.getAlpha(), 0);
		ObjectAnimator hideFilterButtonAnimator = ObjectAnimator.ofFloat(filterButton, "alpha", 1, 0);
		ObjectAnimator hideBeautyButtonAnimator = ObjectAnimator.ofFloat(beautyButton, "alpha", 1, 0);
		
		AnimatorSet animatorSet;
		// Only the buttons of the current mode fade, so the other mode's hidden buttons keep their
		// state.
		if(modeSwitch.getRecordMode())
		{
			ObjectAnimator hideFrameButtonAnimator = ObjectAnimator.ofFloat(frameButton, "alpha", 1, 0);
			ObjectAnimator hideAlbumButtonAnimator = ObjectAnimator.ofFloat(albumButton, "alpha", 1, 0);
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(
				hideModeSwitchAnimator,
				hideDotAnimator,
				hideFilterButtonAnimator,
				hideBeautyButtonAnimator,
				hideFrameButtonAnimator,
				hideAlbumButtonAnimator
			);
			animatorSet.setDuration(250);
		}
		else
		{
			ObjectAnimator hideAddButtonAnimator = ObjectAnimator.ofFloat(addButton, "alpha", 1, 0);
			ObjectAnimator hideDeleteButtonAnimator = ObjectAnimator.ofFloat(deleteButton, "alpha", 1, 0);
			ObjectAnimator hideFinishButtonAnimator = ObjectAnimator.ofFloat(finishButton, "alpha", 1, 0);
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(
				hideModeSwitchAnimator,
				hideDotAnimator,
				hideFilterButtonAnimator,
				hideBeautyButtonAnimator,
				hideAddButtonAnimator,
				hideDeleteButtonAnimator,
				hideFinishButtonAnimator
			);
			animatorSet.setDuration(250);
			// Once faded, the finish button is also made INVISIBLE, so it takes no touches while
			// hidden; resetControls makes it visible again.
			animatorSet.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					finishButton.setVisibility(INVISIBLE);
				}
			});
		}
		animatorSet.start();
	}
	
	public void showControls() {
		recordButton.collapse();
		// Fades filter and beauty back in with the current mode's buttons. The mode switch and dot
		// return only in record mode, and the finish button is not restored here.
		ObjectAnimator showFilterButtonAnimator = ObjectAnimator.ofFloat(filterButton, "alpha", 0, 1);
		ObjectAnimator showBeautyButtonAnimator = ObjectAnimator.ofFloat(beautyButton, "alpha", 0, 1);
		AnimatorSet animatorSet;
		if (modeSwitch.getRecordMode()) {
			ObjectAnimator showLeftModeSwitchAnim = ObjectAnimator.ofFloat(modeSwitch, "alpha", 0, 1);
			ObjectAnimator showDotAnimator = ObjectAnimator.ofFloat(dotView, "alpha", 0, 1);
			animatorSet = new AnimatorSet();
			ObjectAnimator frameAnimator = ObjectAnimator.ofFloat(frameButton, "alpha", 0, 1);
			ObjectAnimator AlbumAnimator = ObjectAnimator.ofFloat(albumButton, "alpha", 0, 1);
			animatorSet.playTogether(showLeftModeSwitchAnim,showDotAnimator, showFilterButtonAnimator, showBeautyButtonAnimator, frameAnimator, AlbumAnimator);
			animatorSet.setDuration(250);
			animatorSet.start();

		}else {
			ObjectAnimator addBtnAnimator = ObjectAnimator.ofFloat(addButton, "alpha", 0, 1);
			ObjectAnimator deleteButtonAnimator = ObjectAnimator.ofFloat(deleteButton, "alpha", 0, 1);
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(showFilterButtonAnimator, showBeautyButtonAnimator, addBtnAnimator, deleteButtonAnimator);
			animatorSet.setDuration(250);
			animatorSet.start();
		}
	}
	
	/**
	 * Any value other than VISIBLE, including INVISIBLE, counts as hidden for later mode switches.
	 */
	public void setAddViewVisibility(int visibility)
	{
		addButton.setVisibility(visibility);
		addVisible = visibility == VISIBLE;
	}
	
	public void setFilterViewVisibility(int visibility)
	{
		filterButton.setVisibility(visibility);
	}
	
	/**
	 * Picks the frame icon from the code passed in: 2, 3, 4 and 5 choose their own resources, and
	 * any other value, 1 included, keeps the 9:16 icon.
	 */
	public void setFrameMode(int parseInt)
	{
		int frameRes = R.drawable.camera_frame_9_16;
		switch(parseInt)
		{
			case 2:
			{
				frameRes = R.drawable.camera_frame_16_9;
			}
			break;
			case 3:
			{
				frameRes = R.drawable.camera_frame_235_1;
			}
			break;
			case 4:
			{
				frameRes = R.drawable.camera_frame_3_4;
			}
			break;
			case 5:
			{
				frameRes = R.drawable.camera_frame_1_1;
			}
			break;
		}
		frameButton.setImageResource(frameRes);
	}
	
	public void setListener(RecordControlListener listener)
	{
		this.listener = listener;
	}
	
	public void setOpenBeauty(boolean isOpenBeauty)
	{
		beautyButton.setImageResource(isOpenBeauty ? R.drawable.camera_beauty : R.drawable.camera_beauty_close);
	}
	
	public void setProgress(float progress)
	{
		recordButton.setProgress(progress);
	}
	
	public void setQuickRecord(boolean quickRecord)
	{
		// Returns early when the switch is already in the requested mode; otherwise it runs the
		// same fades as switchListener, with the same wanted-visibility checks.
		if(modeSwitch.getRecordMode() == quickRecord) return;
		
		if(quickRecord)
		{
			modeSwitch.setRecordMode(true);

			AnimUtils.fadeOut(addButton, 250);
			if(frameVisible)
				AnimUtils.fadeIn(frameButton, 250);
			if(!albumHidden)
				AnimUtils.fadeIn(albumButton, 250);
		}
		else
		{
			modeSwitch.setRecordMode(false);
			
			AnimUtils.fadeOut(frameButton, 250);
			AnimUtils.fadeOut(albumButton, 250);
			if(addVisible)
				AnimUtils.fadeIn(addButton, 250);
		}
	}
	
	private View.OnClickListener recordClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Forwards only while the record button reports clicks enabled (see setStopEnable) and
			// a listener exists.
			if(v == recordButton && recordButton.getClickEnabled() && listener != null)
			{
				listener.onRecordClick();
			}
		}
	};
	
	public void setRotate(float r)
	{
		// Java's remainder keeps the sign, so 450 becomes 90 and -450 becomes -90. An unchanged
		// target does nothing; a changed one starts an animation only when none is running.
		r = r % 360;
		if(rotation != r)
		{
			rotation = r;
			if(rotationIdle)
			{
				animateRotation();
			}
		}
	}
	
	public void setStopEnable(boolean enabled)
	{
		recordButton.setClickEnable(enabled);
	}
	
	public void setUiEnable(boolean enabled)
	{
		uiEnabled = enabled;
	}
	
	public void setVideoThumb(Bitmap thumb)
	{
		// Ignored when the album is hidden or the thumbnail is null; otherwise it is
		// center-cropped to the album button's size.
		if(albumHidden) return;
		
		if(thumb != null)
		{
			int buttonSize = ScreenUtils2.scaleSize(80);
			final Bitmap bitmap = cropToSize(thumb, buttonSize, buttonSize);
			// In record mode the thumbnail pops in from scale 0 over 250 ms before replacing the
			// album image; in the other mode the album button is out of sight, so the image is
			// swapped at once.
			if(modeSwitch.getRecordMode())
			{
				thumbView.setImageBitmap(bitmap);
				ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 1);
				scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
				{
					@Override
					public void onAnimationUpdate(ValueAnimator animator)
					{
						float scale = (float)animator.getAnimatedValue();
						thumbView.setScaleX(scale);
						thumbView.setScaleY(scale);
					}
				});
				scaleAnimator.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						thumbView.setVisibility(VISIBLE);
					}
					
					@Override
					public void onAnimationEnd(Animator animation)
					{
						albumButton.setImageBitmap(bitmap);
						thumbView.setVisibility(GONE);
					}
				});
				scaleAnimator.setDuration(250);
				scaleAnimator.start();
			}
			else
			{
				albumButton.setImageBitmap(bitmap);
			}
		}
	}
	
	public interface RecordControlListener
	{
		void onFrameClick();
		
		void onDeleteClick2();
		
		void onModeChanged(boolean isRecordMode);
		
		void onBeautyClick();
		
		void onFilterClick();
		
		void onRecordClick();
		
		void onAlbumClick();
		
		void onAddClick();
		
		void onFinishClick();
	}
	
	/**
	 * Puts the add-segment mode's tools back: the mode switch and dot go transparent, and delete
	 * and finish become visible and, for finish, fully opaque.
	 */
	public void resetControls()
	{
		modeSwitch.setAlpha(0);
		dotView.setAlpha(0);
		deleteButton.setVisibility(VISIBLE);
		finishButton.setVisibility(VISIBLE);
		finishButton.setAlpha(1);
	}
	
	/**
	 * Removes listeners first so end() does not run rotateListener and start another step; the
	 * buttons stop at the current target angle.
	 */
	public void cancelAnimation()
	{
		if(currentAnimator != null)
		{
			currentAnimator.removeAllListeners();
			currentAnimator.end();
			currentAnimator = null;
			rotationIdle = true;
		}
	}
	
	/**
	 * Stays hidden for good; from now on, mode switches skip the album and setVideoThumb returns
	 * early.
	 */
	public void hideAlbum()
	{
		albumHidden = true;
		albumButton.setVisibility(GONE);
	}
	
	public void resetRecordButton()
	{
		recordButton.resetState();
	}
	
	public void resetModeSwitch()
	{
		modeSwitch.lockSwitch();
	}
	
	public Drawable getAlbumDrawable()
	{
		return albumButton.getDrawable();
	}
	
	public Drawable getBeautyDrawable()
	{
		return beautyButton.getDrawable();
	}
	
	public Drawable getFrameDrawable()
	{
		return frameButton.getDrawable();
	}
}
