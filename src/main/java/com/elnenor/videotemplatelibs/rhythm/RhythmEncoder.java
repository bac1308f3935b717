/*
 * Renders a rhythm template frame by frame into an AVC encoder and writes the stream to a muxer.
 * run creates the codec, an EGL window surface on the codec's input surface, and the renderer. It
 * then loops: drain pending output, draw the template frame, overlay rotated bitmaps from
 * layerProvider, stamp the frame time and swap. A step-mode PlaybackClock drives frame time, so
 * the output does not depend on render speed. Crop parameters and duration must be set before run,
 * which calls release once the loop ends, is cancelled or fails.
 */
package com.elnenor.videotemplatelibs.rhythm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.elnenor.videotemplatelibs.gles.filter.common.entry.GestureTransformer;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.RatioConverter;
import com.elnenor.videotemplatelibs.rhythm.impl.SceneRhythmSource;
import com.elnenor.videotemplatelibs.rhythm.render.RhythmRenderer;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import app.gl.render.Slot;
import app.gl.render.SlotRenderer;
import media.core.gles.egl.base.EglCore;
import media.core.gles.egl.base.WindowSurface;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RhythmEncoder implements Runnable
{
	private Context context;
	private RhythmRenderer renderer;
	private RhythmPlayer layerRenderer;

	private SlotRenderer overlayRenderer;

	private int width;
	private int height;
	private int cropLeft;
	private int cropTop;
	private int cropRight;
	private int cropBottom;
	private int marginX;
	private int marginY;
	private boolean flipY;

	private MediaMuxer muxer;
	private MediaCodec videoCodec;
	private Surface inputSurface;
	private EglCore eglCore;
	private int durationMs;
	private int trackIndex;
	private boolean trackAdded;
	private WindowSurface eglSurface;
	private FrameSource layerProvider;
	/**
	 * Soft references to bitmaps from earlier frames, reused by obtainBitmap for rotated copies of
	 * the same size; the garbage collector may clear them under memory pressure.
	 */
	private ArrayList<SoftReference<Bitmap>> bitmapPool;
	private volatile boolean cancelled;
	private CountDownLatch doneLatch;

	public RhythmEncoder(Context context, RhythmRenderer renderer,
	                     MediaMuxer muxer, MusicRhythmData data,
	                     FrameSource layerProvider)
	{
		super();
		this.context = context;
		this.renderer = renderer;
		this.muxer = muxer;
		this.layerProvider = layerProvider;
		bitmapPool = new ArrayList<>();
		width = data.getWidth();
		height = data.getHeight();
		layerRenderer = new RhythmPlayer(this.context, 2, 2, true);
		layerRenderer.loadScenes(data.images, 0, data.templateData.sceneList.size(), false, null);
		this.renderer.setRhythmData(data);
		this.renderer.setMirror(true);
		this.renderer.setRatioType(RatioConverter.toRatioIndex(data.getRatio()));
		// Defaults; a later setCropParams call replaces them as long as it comes before run, which
		// reads them when configuring eglCore.
		setCropParams(8, 8, 8, 8, 0, 0, true);
	}

	/**
	 * Returns a pooled bitmap of exactly this size, or null when none matches or the pool is gone.
	 * A match is removed from the pool so it is not handed out twice. References whose bitmap was
	 * already collected are pruned in the same pass.
	 */
	private Bitmap obtainBitmap(int recycleWidth, int recycleHeight)
	{
		if (bitmapPool == null)
		{
			return null;
		}
		// 查找符合条件的Bitmap
		Bitmap bitmap = null;
		List<SoftReference<Bitmap>> delete = new ArrayList<>();
		if (!bitmapPool.isEmpty())
		{
			for (SoftReference<Bitmap> softReference : bitmapPool)
			{
				Bitmap bitmap1 = softReference.get();
				if (bitmap1 == null)
				{
					delete.add(softReference);
					continue;
				}
				if (bitmap1.getWidth() == recycleWidth
						&& bitmap1.getHeight() == recycleHeight)
				{
					// 找到符合条件的Bitmap，从池中移除
					bitmap = bitmap1;
					delete.add(softReference);
					break;
				}
			}
			if (!delete.isEmpty())
			{
				bitmapPool.removeAll(delete);
			}
			return bitmap;
		}
		return bitmap;
	}

	/**
	 * Replaces slot.bitmap with a copy rotated by slot.opacity degrees, drawn with slot.layerIndex
	 * as paint alpha. The target is the rotated image's bounding box: a 100x50 bitmap at 90
	 * degrees gives 50x100, and at 30 degrees round(86.6 + 25) = 112 by round(50 + 43.3) = 93.
	 */
	private void drawRotatedLayer(Slot slot, Matrix matrix, Paint paint)
	{
		// 获取原始尺寸
		int originalWidth = slot.bitmap.getWidth();
		int originalHeight = slot.bitmap.getHeight();

		float angleDegrees = slot.opacity;
		// 计算旋转后的边界框尺寸
		double angleRadians = Math.toRadians(angleDegrees);
		double sin = Math.abs(Math.sin(angleRadians));
		double cos = Math.abs(Math.cos(angleRadians));
		int newWidth = (int) Math.round(originalWidth * cos + originalHeight * sin);
		int newHeight = (int) Math.round(originalWidth * sin + originalHeight * cos);

		Bitmap rotatedBitmap;
		Bitmap recycleBitmap = obtainBitmap(newWidth, newHeight);
		if (recycleBitmap == null)
		{
			rotatedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
		}
		else
		{
			rotatedBitmap = recycleBitmap;
		}

		// Moves the bitmap's center to the origin, rotates about it, then moves it to the center
		// of the larger target, so no corner is cut off.
		matrix.reset();
		matrix.setTranslate(-originalWidth / 2f, -originalHeight / 2f); // 移动到中心
		matrix.postRotate(angleDegrees); // 旋转
		matrix.postTranslate(newWidth / 2f, newHeight / 2f); // 移动到新画布中心

		paint.setAlpha(slot.layerIndex);
		// 清空画布后绘制旋转后的图像
		Canvas canvas = new Canvas(rotatedBitmap);
		// A reused bitmap still holds an earlier frame, so it is cleared to transparent first.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvas.drawBitmap(slot.bitmap, matrix, paint);

		// Scales the slot's right and bottom by the change in bitmap size, so the slot bounds grow
		// in step with the rotated bitmap.
		slot.right = slot.right / originalWidth * newWidth;
		slot.bottom = slot.bottom / originalHeight * newHeight;
		slot.bitmap = rotatedBitmap;
	}

	/**
	 * Stops the codec before releasing its input surface, and nulls videoCodec so a second call
	 * skips it. The muxer is only dropped here; RhythmExportTask releases it.
	 */
	public void release()
	{
		if (eglSurface != null)
		{
			eglSurface.release();
		}
		if (eglCore != null)
		{
			eglCore.release();
		}
		if (videoCodec != null)
		{
			videoCodec.stop();
			videoCodec.release();
			videoCodec = null;
		}
		if (inputSurface != null)
		{
			inputSurface.release();
		}
		if (renderer != null)
		{
			renderer.release();
		}
		if (overlayRenderer != null)
		{
			overlayRenderer.release();
		}
		if (layerRenderer != null)
		{
			layerRenderer.stop();
		}
		if (bitmapPool != null && !bitmapPool.isEmpty())
		{
			int size = bitmapPool.size();
			for (int i = 0; i < size; i++)
			{
				SoftReference<Bitmap> reference = bitmapPool.get(i);
				if (reference != null)
				{
					reference.clear();
				}
			}
			bitmapPool.clear();
		}
		muxer = null;
		context = null;
	}

	public void setDuration(int durationMs)
	{
		this.durationMs = durationMs;
	}

	public void setCropParams(int left, int top, int right, int bottom, int margin, int verticalGap, boolean flip)
	{
		cropLeft = left;
		cropTop = top;
		cropRight = right;
		cropBottom = bottom;
		marginX = margin;
		marginY = verticalGap;
		flipY = flip;
	}

	/**
	 * Moves finished encoder output into the muxer. With endOfStream false it returns as soon as
	 * no output is ready within 1 ms, so rendering continues. With true it signals end of input
	 * and keeps polling until a buffer carries the end-of-stream flag.
	 */
	private void drainEncoder(boolean endOfStream)
	{
		if (endOfStream)
		{
			videoCodec.signalEndOfInputStream();
		}
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		while (true)
		{
			int encoderStatus = videoCodec.dequeueOutputBuffer(
					bufferInfo, 1000);
			if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER)
			{
				if (endOfStream && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0)
				{
					continue;
				}
				break;
			}
			if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
			{
				// The muxer is started on the first format change, because a track is added from
				// the codec's actual output format; trackAdded prevents a second addTrack.
				if (muxer != null
						&& !trackAdded)
				{
					MediaFormat newFormat = videoCodec.getOutputFormat();
					trackIndex = muxer.addTrack(newFormat);
					muxer.start();
					trackAdded = true;
				}
				continue;
			}
			if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
			{
				// ignore
				continue;
			}
			if (encoderStatus < 0)
			{
				continue;
			}
			ByteBuffer encodedData = videoCodec.getOutputBuffers()[encoderStatus];
			// Codec config data is dropped by zeroing its size, since the format passed to
			// addTrack already carries it.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
			{
				// ignore
				bufferInfo.size = 0;
			}
			if (bufferInfo.size != 0)
			{
				// adjust the ByteBuffer values to match BufferInfo
				((Buffer) encodedData).position(bufferInfo.offset);
				((Buffer) encodedData).limit(bufferInfo.offset + bufferInfo.size);
				muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
				Log.d("xxx", "sent " + bufferInfo.size + " bytes to muxer, ts=" + bufferInfo.presentationTimeUs);
			}

			// Every dequeued buffer is returned to the codec, even an empty one, or the codec runs
			// out of output buffers.
			videoCodec.releaseOutputBuffer(encoderStatus, false);
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
			{
				break;
			}
		}
	}

	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public void run()
	{
		if (renderer == null)
		{
			throw new RuntimeException("renderer is null");
		}
		try
		{
			MediaFormat videoFormat = MediaFormat.createVideoFormat(
					MediaFormat.MIMETYPE_VIDEO_AVC, width, height
			);
			videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
					MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
			// About 0.6 bits per pixel per frame at 30 fps: 720x1280 gives 16,588,800 bits per
			// second.
			videoFormat.setInteger(MediaFormat.KEY_BIT_RATE,
					(int) (width * height * 30 * 0.6f));
			videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
			// One key frame every second.
			videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
			try
			{
				videoCodec = MediaCodec.createEncoderByType(
						MediaFormat.MIMETYPE_VIDEO_AVC);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// If createEncoderByType failed, videoCodec is null and configure throws; the outer
			// catch takes it and release still runs.
			videoCodec.configure(videoFormat, null,
					null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			inputSurface = videoCodec.createInputSurface();
			videoCodec.start();

			trackIndex = -1;

			eglCore = new EglCore();
			eglCore.configure(context, cropLeft, cropTop,
					cropRight, cropBottom, marginX,
					marginY, flipY);
			eglCore.createContext((EGLContext) null);
			eglSurface = new WindowSurface(eglCore);
			eglSurface.createWindowSurface(inputSurface);
			eglSurface.makeCurrent();
			// Runs after makeCurrent, so the renderer's GL setup targets this surface's context on
			// this thread.
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, width, height);

			overlayRenderer = new SlotRenderer(context);
			SceneRhythmSource source = new SceneRhythmSource();
			source.setProvider(layerRenderer);
			// Step-mode clock: each now() call advances 33 ms, matching the 33,000 µs step of ts
			// below.
			source.setTimeSource(new PlaybackClock(true, 33));
			renderer.setRhythmSource(source);
			GestureTransformer frameParams = new GestureTransformer();
			frameParams.setMaxZoom(2f);
			renderer.setFrameParams(frameParams);
			renderer.start();
			// ts counts microseconds. RhythmExportTask passes duration times 1000, so a 10,000 ms
			// track gives 10,000,000. The loop then renders ts = 0 to 9,966,000, which is 303
			// frames, before the final frame.
			long ts = 0;
			while (ts <= durationMs - (1000 * 33))
			{
				// 如果已取消，停止渲染
				if (cancelled)
				{
					break;
				}
				// Drains before each frame, so encoded data reaches the muxer while rendering goes
				// on.
				drainEncoder(false);

				renderer.onDrawFrame(null);
				if (layerProvider != null)
				{
					Matrix matrix = new Matrix();
					Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
					// getFrames takes milliseconds, hence ts / 1000.
					ArrayList<Slot> frames = layerProvider
							.getFrames(ts / 1000);
					if (frames != null)
					{
						for (int i = 0, size = frames.size(); i < size; i++)
						{
							Slot layer = frames.get(i);
							// Slots with opacity 0 skip rotation but are still handed to
							// overlayRenderer as they are.
							if (layer == null || layer.opacity == 0)
							{
								continue;
							}
							drawRotatedLayer(layer, matrix, paint);
						}
						overlayRenderer.setSlots(frames);
						// 启用混合模式（半透明效果）
						GLES20.glEnable(GLES20.GL_BLEND);
						GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
						// Color is blended by source alpha, while alpha uses ONE, ONE, so the
						// destination alpha sums the layers' alpha.
						GLES20.glBlendFuncSeparate(
								GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA,
								GLES20.GL_ONE, GLES20.GL_ONE
						);
						overlayRenderer.draw();
						GLES20.glDisable(GLES20.GL_BLEND);
						// Each slot's current bitmap, rotated or not, goes back to the pool and is
						// detached from the slot, so obtainBitmap can reuse it for a later frame.
						for (Slot layer : frames)
						{
							if (layer == null)
							{
								continue;
							}
							bitmapPool.add(new SoftReference<>(layer.bitmap));
							layer.bitmap = null;
						}
					}
				}
				// setPresentationTime takes nanoseconds, so microseconds are multiplied by 1000.
				eglSurface.setPresentationTime(ts * 1000);
				eglSurface.swapBuffers();
				ts += (1000 * 33);
			}
			// 如果已取消，清理资源退出
			if (cancelled)
			{
				// Cancelling frees everything and returns without the final frame or the
				// end-of-stream drain.
				release();
				if (doneLatch != null)
				{
					doneLatch.countDown();
				}
				return;
			}
			// The last frame is drawn with the renderer set running and stamped at the ts where
			// the loop stopped; the encoder is then flushed to end of stream.
			renderer.setRunning(true);
			renderer.onDrawFrame(null);
			eglSurface.setPresentationTime(ts * 1000);
			eglSurface.swapBuffers();
			drainEncoder(true);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		release();
		if (doneLatch != null)
		{
			doneLatch.countDown();
		}
	}
}
