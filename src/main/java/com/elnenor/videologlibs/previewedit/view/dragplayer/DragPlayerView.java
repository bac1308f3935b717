/*
 * Previews a clip as video or still image and forwards playback control to a DragPlayerController.
 * Three full-size children are stacked: a TextureView whose surface is handed to the controller,
 * an ImageView for stills, and a black overlay on top. The overlay covers the video until the
 * delayed onPlay handler removes it. setData picks the path by clip type, and adjustVideoSize fits
 * the texture to the clip's aspect ratio using the size recorded in onMeasure.
 */
package com.elnenor.videologlibs.previewedit.view.dragplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.videologlibs.previewedit.view.CropPanelView.ClipInfo;
import com.bumptech.glide.Glide;

public class DragPlayerView extends FrameLayout
{
	private TextureView textureView;
	private ImageView coverView;
	private View blackView;
	private LayoutParams coverParams;
	private DragPlayerController controller;
	private int viewWidth = 0;
	private int viewHeight = 0;
	private DragPlayerCallback dragPlayerCallback;
	private DragPlayerController.PlayerListener playerListener;
	private TextureView.SurfaceTextureListener surfaceListener;
	private ClipInfo currentInfo;

	public DragPlayerView (@NonNull Context context)
	{
		super (context);

		controller = new DragPlayerController ();
		initListeners ();
		initViews ();
	}

	private void initListeners ()
	{
		surfaceListener = new TextureView.SurfaceTextureListener ()
		{
			@Override
			public void onSurfaceTextureAvailable (SurfaceTexture surface, int width, int height)
			{
				// Wraps each available texture in a new Surface. The controller may then run a
				// prepare that was waiting for a surface.
				Surface s = new Surface (surface);
				controller.setSurface (s);
			}

			@Override
			public void onSurfaceTextureSizeChanged (SurfaceTexture surface, int width, int height)
			{

			}

			@Override
			public boolean onSurfaceTextureDestroyed (SurfaceTexture surface)
			{
				// Returning true lets the framework release the SurfaceTexture. The controller
				// resets the player and marks its source for re-preparing.
				controller.onSurfaceDestroyed ();
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated (SurfaceTexture surface)
			{

			}
		};
		playerListener = new DragPlayerController.PlayerListener ()
		{
			@Override
			public void onPrepare ()
			{
				if (dragPlayerCallback != null)
					dragPlayerCallback.onPrepare ();
			}

			@Override
			public void onPlay ()
			{
				//播放开始0.3秒后再调整尺寸并显示画面
				postDelayed (new Runnable ()
				{
					@Override
					public void run ()
					{
						// Sizes the texture for currentInfo, the clip set by the latest setData
						// call.
						adjustVideoSize (currentInfo);
						blackView.setVisibility (GONE);
						if (dragPlayerCallback != null)
							dragPlayerCallback.onPlay ();
					}
				}, 300);
			}
		};
		controller.setListener (playerListener);
	}

	private void initViews ()
	{
		textureView = new TextureView (getContext ());
		textureView.setSurfaceTextureListener (surfaceListener);
		// Each child gets its own params object, so the changes adjustVideoSize makes to the
		// texture's params affect only the texture.
		coverParams = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView (textureView, coverParams);
		coverView = new ImageView (getContext ());
		coverView.setScaleType (ImageView.ScaleType.FIT_CENTER);
		coverParams = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView (coverView, coverParams);
		blackView = new View (getContext ());
		blackView.setBackgroundColor (0xFF000000);
		coverParams = new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Added last, so it is drawn above both the texture and the image.
		addView (blackView, coverParams);
	}

	public void showCover ()
	{
		blackView.setVisibility (VISIBLE);
	}

	public void seekTo (float position)
	{
		controller.seekTo (position);
	}

	public void setPositionRange (float start, float end)
	{
		controller.setPositionRange (start, end);
	}

	public void setViewSize (int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
	}

	public void setData (ClipInfo info)
	{
		currentInfo = info;
		controller.reset ();
		// Type 0 is shown as an image through Glide, and onPlay fires at once since nothing needs
		// preparing. Other types go through the controller, which the reset above returned to idle
		// so that it accepts prepare.
		if (info.type == 0)
		{
			blackView.setVisibility (GONE);
			textureView.setVisibility (GONE);
			Glide.with (getContext ()).load (info.path).into (coverView);
			coverView.setVisibility (VISIBLE);
			if (dragPlayerCallback != null)
				dragPlayerCallback.onPlay ();
		}
		else
		{
			blackView.setVisibility (VISIBLE);
			coverView.setVisibility (GONE);
			textureView.setVisibility (VISIBLE);
			controller.prepare (info.path, info.startTime, info.endTime);
		}
	}

	public void resetCover (boolean isShowCover)
	{
		if (isShowCover)
		{
			blackView.setVisibility (VISIBLE);
		}
		controller.reset ();
	}

	public void start ()
	{
		// Pauses playback only if it is running and records that, so pause below can restart it
		// through resumeIfNeeded.
		controller.pauseTemporarily ();
	}

	public void adjustVideoSize (ClipInfo info)
	{
		if (info.type == 0)
			return;

		float videoWidth = info.width;
		float videoHeight = info.height;
		int viewW = viewWidth;
		int viewH = viewHeight;
		float scale = videoWidth / videoHeight;
		float newWidth = 0;
		float newHeight = 0;

		int rotation = info.rotation;
		// The fitted size is bounded by width when the view is relatively narrower than the clip,
		// and by height otherwise; the roles swap at 90 or 270 degrees. For a 1080x1920 view and a
		// 1920x1080 clip, rotation 0 gives 0.5625 <= 1.78 and a size of 1080x607. Rotation 90
		// gives height 1920 and width 1080.
		if ((float) viewW / (float) (viewH) <= scale)
		{
			if (rotation == 90 || rotation == 270)
			{
				newHeight = viewHeight;
				newWidth = newHeight / scale;
			}
			else
			{
				newWidth = viewW;
				newHeight = newWidth / scale;
			}
		}
		else
		{
			if (rotation == 90 || rotation == 270)
			{
				newWidth = viewWidth;
				newHeight = newWidth * scale;
			}
			else
			{
				newHeight = viewH;
				newWidth = newHeight * scale;
			}
		}
		LayoutParams p = (LayoutParams) textureView.getLayoutParams ();
		p.width = (int) newWidth;
		p.height = (int) newHeight;
		p.gravity = Gravity.CENTER;
		textureView.setLayoutParams (p);
	}

	public void resume ()
	{
		// Releases the controller's player and executor; a later setData rebuilds the player
		// through prepare.
		controller.release ();
	}

	public void pause ()
	{
		// Restarts playback only if start above paused it.
		controller.resumeIfNeeded ();
	}

	public void stop ()
	{
		// Pauses and drops any pending resume, so a seek in flight will not restart playback.
		controller.pauseAndStop ();
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure (widthMeasureSpec, heightMeasureSpec);

		// Each measure pass overwrites any size given to setViewSize.
		viewWidth = MeasureSpec.getSize (widthMeasureSpec);
		viewHeight = MeasureSpec.getSize (heightMeasureSpec);
	}

	public void setDragPlayerCallback (DragPlayerCallback dragPlayerCallback)
	{
		this.dragPlayerCallback = dragPlayerCallback;
	}

	public interface DragPlayerCallback
	{
		void onPrepare ();

		void onPlay ();
	}
}
