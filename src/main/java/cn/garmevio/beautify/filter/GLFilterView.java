/*
 * Frame layout that stacks an ImageView preview over a GL texture view drawn by a FilterRenderer.
 * setImg scales the picture to fit the back size, shows it in the ImageView and hands it to the
 * renderer. After the renderer's first frame, the preview is hidden. Every parameter setter queues
 * its renderer call onto the texture view's GL thread and then asks for a render, so the new state
 * is applied before the next frame. Bitmaps the renderer produces are passed on to the control
 * callback when one is set.
 */
package cn.garmevio.beautify.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.garmevio.beautify.ImageLoader;
import cn.garmevio.graphics.BaseShape;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.video.render.filter.VideoFilterFactory;

public class GLFilterView extends FrameLayout
{
	public interface BitmapCallback
	{
		void onBitmap(Bitmap bmp);
	}

	protected FilterRenderer renderer;
	/**
	 * Receives renderer events: it hides the preview once, and it forwards produced bitmaps to
	 * controlCallback.
	 */
	private FilterRenderer.RenderListener rendererCallback = new FilterRenderer.RenderListener()
	{
		// Set on the first onRendered so that later frames don't post the hide again.
		boolean released = false;

		@Override
		public void onRendered()
		{
			// 首次渲染完成后隐藏预览图
			if(!released)
			{
				released = true;
				// postDelayed runs the hide on the view's UI thread 50 ms after the first frame is
				// reported.
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						imageView.setVisibility(GONE);
					}
				}, 50);
			}
		}

		@Override
		public void onBitmap(Bitmap bmp)
		{
			// controlCallback is null until setControlCallback is called and again after release,
			// so bitmaps are dropped in those states.
			if(controlCallback != null)
			{
				controlCallback.onBitmap(bmp);
			}
		}
	};
	private BitmapCallback controlCallback;
	private AutoFitTextureView textureView;
	protected ImageView imageView;
	private BaseShape image;
	/**
	 * The target box for setImg: it sizes loaded images and sets the fit-to-view scale.
	 */
	private int viewWidth;
	private int viewHeight;

	public GLFilterView(Context context, int backWidth, int backHeight)
	{
		super(context);
		viewWidth = backWidth;
		viewHeight = backHeight;
		System.currentTimeMillis();
		initViews();
	}

	private void initViews()
	{
		textureView = new AutoFitTextureView(getContext());
		renderer = new FilterRenderer(getContext());
		renderer.setRenderListener(rendererCallback);
		textureView.setRenderer(renderer);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		// The texture view is added before the ImageView, so the preview draws on top until
		// onRendered hides it.
		addView(textureView, params);

		imageView = new ImageView(getContext());
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params2.gravity = Gravity.CENTER;
		addView(imageView, params2);
	}

	public void release()
	{
		image = null;
		controlCallback = null;
		rendererCallback = null;
		// Only the references are cleared here; the renderer itself is released by its own method.
		renderer.release();
	}

	public void setIntensity(final float intensity)
	{
		// Queued so the renderer is changed on the GL thread; the requestRender that follows draws
		// a frame using the new value.
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setIntensity(intensity);
			}
		});
		textureView.requestRender();
	}

	public void applyFilter(int mode)
	{
		if(image != null)
		{
			BaseShape tmp = new BaseShape();
			BaseShape img = image;
			// img is the same object as image, so this clears the stored image's bitmap as well.
			// The copy passed to the renderer therefore carries size, centre and extra but no
			// bitmap.
			img.bitmap = null;//不包含图片资源
			tmp.copyFrom(img);
			renderer.setMode(mode);
			renderer.setImage(tmp);
			renderer.refresh();
			textureView.requestRender();
		}
	}

	public void setFilter(final FilterRes filterRes)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// The factory is built inside the queued task, so its creation runs on the GL
				// thread.
				VideoFilterFactory factory = VideoFilterFactory.create(getContext(), filterRes);
				renderer.setFilter(factory);
			}
		});
		textureView.requestRender();
	}

	public void requestRender()
	{
		textureView.requestRender();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	public void setBrightnessParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setBrightness(param);
			}
		});
		textureView.requestRender();
	}

	public void setContrastParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setContrast(param);
			}
		});
		textureView.requestRender();
	}

	public void setControlCallback(BitmapCallback callback)
	{
		this.controlCallback = callback;
	}

	public void setCurveParam(final int[] rangeArray, final int[] redArray, final int[] greenArray, final int[] blueArray)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// The four arrays are captured by reference, so changes the caller makes before
				// the task runs are also seen by the renderer.
				renderer.setCurve(rangeArray, redArray, greenArray, blueArray);
			}
		});
		textureView.requestRender();
	}

	public void setDarkenParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setDarken(param);
			}
		});
		textureView.requestRender();
	}

	public void setFadeParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setFade(param);
			}
		});
		textureView.requestRender();
	}

	public void setHighlightParma(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setHighlight(param);
			}
		});
		textureView.requestRender();
	}

	public void setImg(Object pid, Bitmap bitmap)
	{
		image = new BaseShape();
		// A bitmap from the caller takes priority; only when it is null is the image loaded by
		// pid, with the view size passed to the loader.
		if(bitmap != null)
		{
			image.bitmap = bitmap;
		}
		else
		{
			image.bitmap = ImageLoader.loadBitmap(getContext(), pid, viewWidth, viewHeight);
		}

		// The texture view takes the bitmap's own aspect ratio, e.g. 2000x1500 gives 1.333.
		float ratio = 1f * image.bitmap.getWidth() / image.bitmap.getHeight();
		textureView.setAspectRatio(ratio);

		image.width = image.bitmap.getWidth();
		image.height = image.bitmap.getHeight();
		float widthRatio = (float)viewWidth / (float)image.width;
		float heightRatio = (float)viewHeight / (float)image.height;
		// 调整到合适的比例
		float scale = (widthRatio > heightRatio) ? heightRatio : widthRatio;
		image.width = (int)(image.width * scale);
		image.height = (int)(image.height * scale);
		// The centre is in the scaled image's own coordinates, e.g. 540, 405 for 1080x810.
		image.centerX = image.width/2f;
		image.centerY = image.height/2f;
		image.extra = pid;

		// The unfiltered bitmap is shown straight away and covers the texture view until the first
		// GL frame is drawn.
		imageView.setImageBitmap(image.bitmap);
		// Unlike the setters, this is called on the caller's thread rather than queued.
		renderer.setImage(image);
		textureView.requestRender();
	}

	public void setLevelStrength(final float strength)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setLevelStrength(strength);
			}
		});
		textureView.requestRender();
	}

	public void setNoiseParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setNoise(param);
			}
		});
		textureView.requestRender();
	}

	public void setSaturationParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setSaturation(param);
			}
		});
		textureView.requestRender();
	}

	public void setShadowParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setShadow(param);
			}
		});
		textureView.requestRender();
	}

	public void setSharpnessParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setSharpness(param);
			}
		});
		textureView.requestRender();
	}

	public void setShowOriginal(final boolean useOrigin)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// The flag is passed as is to the renderer.
				renderer.setShowOriginal(useOrigin);
			}
		});
		textureView.requestRender();
	}

	public void setSkinParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setSkin(param);
			}
		});
		textureView.requestRender();
	}

	public void setTemperatureParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setTemperature(param);
			}
		});
		textureView.requestRender();
	}

	public void setToneParam(final float param)
	{
		textureView.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.setTone(param);
			}
		});
		textureView.requestRender();
	}

}
