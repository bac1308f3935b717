/*
 * Holds one template image slot together with the user's chosen media and edit matrix, and turns
 * them into output. For a still image, renderBitmap draws a bitmap the size of the template slot.
 * For a video, getMappedValues computes crop bounds instead. The setters that change the media or
 * the matrix raise the dirty flag, and both outputs return null unless that flag is set.
 * renderBitmap clears the flag, while getMappedValues leaves it set.
 */
package cn.garmevio.video.film.filmEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import cn.garmevio.video.clip.MediaItem;

import com.elnenor.videotemplatelibs.template.bean.info.EditImage;
import com.elnenor.videotemplatelibs.template.edit.gesture.EditBitmapUtils;

public class EditImageItem implements Comparable<EditImageItem>
{
	// 来自模板
	public final EditImage image;

	private MediaItem media;

	// 图片编辑参数
	private transient Matrix matrix;

	private long startTime;

	@Deprecated
	private boolean dirty = false;

	public EditImageItem(Context context, EditImage image)
	{
		this.image = image;
		matrix = new Matrix();

		startTime = 0L;
	}

	@Override
	public int compareTo(EditImageItem o)
	{
		// Sorts by layerId in descending order, so an item with layerId 5 comes before one with 3.
		return o.image.layerId - image.layerId;
	}

	public Bitmap renderBitmap(Context context)
	{
		// 设置媒体之后标记为脏，耗操作，按需渲染
		if (media != null && media.isImage() && dirty)
		{
			// The flag is cleared before drawing, so an edit renders once; later calls return null
			// until a setter marks it again.
			dirty = false;
			// 读原图
			Bitmap bitmap = EditBitmapUtils.decodeScaledBitmap(media.imagePath, image.width, image.height);
			// 适配到目标尺寸
			final Matrix fitMatrix = EditBitmapUtils.createFitMatrix(bitmap, image.width, image.height);
			// 叠加编辑参数
			fitMatrix.postConcat(matrix);

			// 生成最终的
			int width = image.width;
			int height = image.height;
			// The output is always the slot's width by height, whatever the source size, and
			// anything the matrix maps outside it is clipped.
			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			new Canvas(result).drawBitmap(bitmap, fitMatrix, null);

			return result;
		}

		return null; // 不需要生成Bitmap
	}

	public EditImageItem copy()
	{
		// The copy starts with dirty false, so its renderBitmap returns null until a setter marks
		// it.
		EditImageItem item = new EditImageItem(null, image);
		item.matrix.set(this.matrix);
		item.media = this.media;
		item.startTime = this.startTime;
		return item;
	}

	public void setMatrix(Matrix matrix)
	{
		// Copies the values into the owned matrix rather than keeping the caller's object.
		this.matrix.set(matrix);
		this.dirty = true;
	}

	/*
	 * ====================================================================================================
	 * Exposed API
	 * ====================================================================================================
	 */
	public void setMedia(MediaItem media)
	{
		// Only a different non-null media resets the edit and the start time; setting the same
		// media again keeps both. Null also clears them but does not mark the item dirty.
		if (media != null && !media.equals(this.media))
		{
			startTime = 0;
			dirty = true;
			matrix.reset();
		}

		if (media == null)
		{
			startTime = 0;
			matrix.reset();
		}

		this.media = media;
	}

	@Deprecated
	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	public void setMatrixValues(float[] values)
	{
		matrix.setValues(values);
		dirty = true;
	}


	// ----------------------------------------------------------------------------------------------------
	// Getters
	// ----------------------------------------------------------------------------------------------------

	public Matrix getMatrix()
	{
		// Returns the live matrix, and changes made through it do not set dirty.
		return matrix;
	}

	public String getMediaPath()
	{
		if (media == null) return null;
		return media.getPath();
	}

	public int getRotation()
	{
		int rotation = 0;
		if (media != null)
		{
			rotation = media.rotation;
		}
		return rotation;
	}

	public float getAspectRatio()
	{
		// Width over height: 1080 by 1920 gives 0.5625.
		return image.width * 1f / image.height;
	}

	public String getSrcId()
	{
		return image.srcId;
	}

	public float[] getMatrixValues()
	{
		// Android's 3x3 matrix as nine floats in row-major order.
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * 视频素材：根据编辑矩阵计算映射后的参数
	 */
	public float[] getMappedValues()
	{
		// 先做映射
		float[] origin = null;
		// Applies only to video media; images go through renderBitmap instead, and every other
		// case returns null.
		if (media != null && !media.isImage() && dirty)
		{
			int videoWidth = media.getDisplayWidth();
			int videoHeight = media.getDisplayHeight();
			// Scales the video's display size to cover the slot, then the user's edit is applied
			// on top of that.
			final Matrix fitMatrix = EditBitmapUtils.createCenterCropMatrix(videoWidth, videoHeight, image.width, image.height);
			fitMatrix.postConcat(matrix);

			RectF srcRect = new RectF(0, 0, image.width, image.height);
			RectF dstRect = new RectF(0, 0, media.getDisplayWidth(), media.getDisplayHeight());
			// dstRect becomes the video's bounds in slot coordinates, which computeCropBounds
			// compares with the slot rect and the media rotation.
			fitMatrix.mapRect(dstRect);
			origin = EditBitmapUtils.computeCropBounds(srcRect, dstRect, media.rotation);
		}
		return origin;
	}

	public MediaItem getMedia()
	{
		return media;
	}

	public boolean hasMedia()
	{
		return media != null;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}
}
