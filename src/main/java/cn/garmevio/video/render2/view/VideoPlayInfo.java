/*
 * Keeps the view transform of one video layer: a model matrix and a texture matrix, plus the
 * scale, angle, flip and pan values that gestures change. zoom and pan edit the model matrix in
 * place and check it against a visible rectangle worked out from the matrix. rotate and the scale
 * animations instead rebuild the matrix on every frame from baseScaleX/Y, the animated value,
 * curAngle and the flip signs, and they run the caller's Runnable after each frame. reset and
 * rotate set baseScale and minScale from the window size. While the animating flag is set, zoom,
 * pan, rotate and the two scale animations return at once. FrameInfo takes snapshots of these
 * fields for drafts and JSON, and toRenderData and toExportParams copy the matrices out.
 */
package cn.garmevio.video.render2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.opengl.Matrix;

import androidx.annotation.NonNull;

import cn.garmevio.video.draft.bean.DraftFrameInfo;
import cn.garmevio.video.media.VideoFileInfo;
import cn.garmevio.video.filter.curve.CurveFilter.CurveTable;
import cn.garmevio.video.render.LayerState;

import com.elnenor.videosupportlibs.gl.base.ExportParams;
import com.elnenor.videosupportlibs.gl.base.MatrixUtils;
import com.elnenor.videosupportlibs.player2.FileSource;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayInfo
{
	/**
	 * 自增的视图 id 计数器。
	 */
	private static int kInstanceCounter = 0;

	/**
	 * viewId = -111 特化为预览用
	 */
	private static final int kPreview = -111;
	/**
	 * viewId = -110 特化为编辑用
	 */
	private static final int kEditor = -110;

	/**
	 * 当前视频视图的 id。
	 */
	public final int instanceId;

	/**
	 * 源视频信息。
	 * 视频尺寸/旋转角等信息。
	 */
	public final VideoFileInfo sourceInfo;

	/**
	 * 模型、视图、观察矩阵，实际上这里只需要模型矩阵
	 */
	public final float[] modelMatrix = new float[16];
	/**
	 * 纹理矩阵。
	 */
	public final float[] texMatrix = new float[16];

	/**
	 * 该源视频的滤镜状态。
	 *
	 * NOTE：应当保证不被其他视频视图引用
	 */
	@NonNull
	public CurveTable frameState;

	/**
	 * Set by updateBaseScale. reset, animateScale and animateTransform all rebuild the model
	 * matrix starting from scale(baseScaleX, baseScaleY), so curScale is a factor on top of this.
	 */
	private float baseScaleX; // 初始 * 之后 = 当前
	private float baseScaleY; // 初始 * 之后 = 当前
	/**
	 * Lower bound that zoom clamps to and the target of animateToFitScale. updateBaseScale
	 * computes it.
	 */
	private float minScale; // 最小缩放比例
	/**
	 * Stored by setFlipType and carried through copies and FrameInfo. The matrix itself follows
	 * flipX and flipY.
	 */
	private int flipType = 0; // 0-无 1-水平翻转 2-垂直翻转
	/**
	 * Signs of ±1 applied as the last scale in every rebuild of the matrix, so a flip survives
	 * rotation and scale animations.
	 */
	private int flipX = 1, flipY = 1; // 当前翻转状态 1-未翻转 -1-翻转了
	/**
	 * Product of the zoom factors since the last reset or rotate. zoom keeps it within [minScale,
	 * 2].
	 */
	private float curScale = 1.0f;
	/**
	 * rotate moves it by ±90 and wraps it with (x + 360) % 360. Starting from 0 it only takes the
	 * values 0, 90, 180 and 270.
	 */
	private int curAngle = 0; // [0, 360), 顺时针为正
	/**
	 * Tracks baseScale times curScale. zoom multiplies both values by the same factor, and reset
	 * and rotate set them back to the base scale. rotate uses them as the starting scale of its
	 * animation.
	 */
	private float panBaseX; // 初始 * 之后 = 当前
	private float panBaseY; // 初始 * 之后 = 当前
	/**
	 * Only valid right after updateBounds. pan, animateCenter and clampTranslation each recompute
	 * it before reading it.
	 */
	private RectF viewRect = new RectF(); // 视频被缩放后可视的矩形区域
	/**
	 * Set to true when an animator starts and back to false in its onAnimationEnd.
	 */
	private boolean animating = false;


	/**
	 * Restarts the id sequence of the public constructor, so ids handed out afterwards can repeat
	 * the ids of instances that still exist.
	 */
	public static void resetCounter()
	{
		kInstanceCounter = 0;
	}

	/**
	 * 使用自增 id 创建视图状态。
	 *
	 * @param sourceInfo 视频源信息
	 */
	public VideoPlayInfo(VideoFileInfo sourceInfo)
	{
		// Post-increment: the first instance after resetCounter gets 0, the next gets 1. The
		// counter has no synchronization.
		this(kInstanceCounter++, sourceInfo);
	}

	/**
	 * 创建普通编辑用的视图状态
	 *
	 * @param source 视频原始信息
	 * @return 刷新用的视图状态
	 */
	public static VideoPlayInfo createEditor(VideoFileInfo source)
	{
		// A fixed negative id, so it differs from counter ids, which start at 0 and count up.
		return new VideoPlayInfo(kEditor, source);
	}

	/**
	 * 创建预览视图的初始化状态
	 *
	 * @param source 视频原始信息
	 * @return 预览用的视图状态
	 */
	public static VideoPlayInfo createPreview(VideoFileInfo source)
	{
		return new VideoPlayInfo(kPreview, source);
	}

	/**
	 * 创建拥有新的视频源信息的实例，保持原有 id 与状态。
	 *
	 * @param newSource 新的视频源
	 * @return 具有原有状态的视频状态集合
	 */
	public VideoPlayInfo copyWithSourceId(VideoFileInfo newSource)
	{
		// Keeps this instance's id. copyWithSource draws a new id from the counter instead.
		VideoPlayInfo info = new VideoPlayInfo(instanceId, newSource);
		// copyStates does not copy panBaseX/Y. In the copy they keep their default of 0 until
		// reset, rotate or a scale animation sets them.
		this.copyStates(info);
		return info;
	}

	/**
	 * 拷贝状态信息到新创建的实例。
	 * 包括模型、纹理矩阵，滤镜等信息。
	 *
	 * @param newSource 新的视频源
	 * @return 原有属性与状态的集合
	 * @see #copyStates(VideoPlayInfo)
	 */
	public VideoPlayInfo copyWithSource(VideoFileInfo newSource)
	{
		VideoPlayInfo info = new VideoPlayInfo(newSource);
		this.copyStates(info);
		return info;
	}

	private VideoPlayInfo(int instanceId, @NonNull VideoFileInfo sourceInfo)
	{
		this.instanceId = instanceId;
		// Stores the result of sourceInfo.copy(), not the caller's object.
		this.sourceInfo = sourceInfo.copy();
		// Both matrices start as identity. The model matrix gets its window-fitted scale only when
		// reset or rotate runs.
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setIdentityM(texMatrix, 0);
		// Each instance gets its own CurveTable, as the note on frameState requires. copyStates
		// gives a copy a separate frameState.copy().
		this.frameState = new CurveTable();
	}

	/**
	 * 转换到渲染用的对象，包含变换矩阵。
	 *
	 * @return 渲染对象
	 */
	public LayerState toRenderData(@NonNull FileSource snapshot)
	{
		// The length comes from the snapshot's duration. The model matrix is copied into the
		// projection slot.
		LayerState data = new LayerState(snapshot.duration);
		System.arraycopy(modelMatrix, 0, data.projection, 0, modelMatrix.length);
		System.arraycopy(texMatrix, 0, data.texMatrix, 0, texMatrix.length);
		data.fadeOut = snapshot.primaryTrack;
		data.fadeIn = snapshot.secondaryTrack;
		return data;
	}

	/**
	 * 根据 window 尺寸构建变换矩阵，生成导出参数。
	 *
	 * @param winWidth  window 宽
	 * @param winHeight window 高
	 * @return 包含 模型矩阵 的变换矩阵。
	 * @see VideoPlayInfo#buildAspectMatrix(float, float)
	 */
	public ExportParams toExportParams(float winWidth, float winHeight, boolean newWay)
	{
		ExportParams params = new ExportParams(
				instanceId, sourceInfo.path, sourceInfo.width, sourceInfo.height,
				sourceInfo.duration, sourceInfo.rotation, newWay);
		// Export takes the window-normalized matrix from buildAspectMatrix. The texture matrix is
		// copied unchanged.
		float[] m = buildAspectMatrix(winWidth, winHeight);
		System.arraycopy(m, 0, params.modelMatrix, 0, m.length);
		System.arraycopy(texMatrix, 0, params.texMatrix, 0, texMatrix.length);
		return params;
	}

	/**
	 * 根据 window 宽高构建缩放矩阵，并乘上当前模型矩阵。
	 *
	 * @param winWidth  window 宽
	 * @param winHeight window 高
	 * @return 包含 模型矩阵 的变换矩阵。
	 */
	public float[] buildAspectMatrix(float winWidth, float winHeight)
	{
		// Reciprocals of the absolute window sizes. A zero size gives a scale of 1 instead of
		// dividing by zero. Example: winWidth 1080 gives sx ≈ 0.000926.
		final float sx = winWidth != 0 ? 1.0f / Math.abs(winWidth) : 1.0f,
				sy = winHeight != 0 ? 1.0f / Math.abs(winHeight) : 1.0f;
		float[] m = new float[16];
		Matrix.setIdentityM(m, 0);
		Matrix.scaleM(m, 0, sx, sy, 1);
		// Result is m = S × model. Example: an identity model with a window of 2 by 1 gives
		// diag(0.5, 1, 1, 1).
		MatrixUtils.multiplyMM(m, 0, m, 0, this.modelMatrix, 0);
		return m;
	}

	// 重置为原始状态，包括旋转、缩放等，但是不重置滤镜。
	public void reset(float winWidth, float winHeight)
	{
		// Sets scale and angle back to their defaults, then rebuilds the model matrix as the plain
		// base scale for this window. The pan base matches the base scale and the texture matrix
		// becomes identity.
		this.curScale = 1.0f;
		this.curAngle = 0;
		// Must run before the scaleM below, because that call reads the baseScaleX/Y computed
		// here.
		updateBaseScale(winWidth, winHeight);
		Matrix.setIdentityM(this.modelMatrix, 0);
		Matrix.scaleM(this.modelMatrix, 0, baseScaleX, baseScaleY, 1);
		this.panBaseX = baseScaleX;
		this.panBaseY = baseScaleY;
		Matrix.setIdentityM(this.texMatrix, 0);
	}

	/**
	 * zoom is a multiplicative factor, clamped so that curScale × zoom stays within [minScale, 2].
	 * Example: curScale 1.5 and zoom 2 give 3, which is over 2, so zoom becomes 2/1.5 ≈ 1.333 and
	 * curScale ends at 2.
	 */
	public void zoom(float zoom, float offsetX, float offsetY)
	{
		// The animators rewrite the matrix on every frame, so a gesture applied mid-animation
		// would be overwritten anyway.
		if(animating) return;
		float x = -offsetX, y = -offsetY;
		if (zoom * curScale > 2)
		{
			zoom = 2.0f / curScale;
		}
		else if (zoom * curScale < minScale )
		{
			zoom = minScale / curScale;
		}
		// scaleM multiplies the matrix columns, so rotation and flip already in the matrix are
		// kept and scaled along with it.
		Matrix.scaleM(modelMatrix, 0, zoom, zoom, 1);
		// The pan base is multiplied by the same factor, so it stays equal to base × curScale.
		panBaseX *= zoom;
		panBaseY *= zoom;
		curScale *= zoom;
		// The offsets are passed as the max bounds and their negatives as the min bounds.
		clampTranslation(offsetX, offsetY, x, y);
	}

	public void pan(float deltaX, float deltaY, float maxX, float maxY)
	{
		if(animating) return;
		float minX = -maxX;
		float minY = -maxY;
		// Flips the delta to match the visible area's y axis, which is positive upward.
		deltaY = -deltaY;

		updateBounds();
		if (viewRect.right - viewRect.left >= (minX * 2))
		{
			// If moving would push the left edge past maxX, the delta is shortened so the left
			// edge stops exactly at maxX. The next check stops the right edge at minX in the same
			// way.
			if ((viewRect.left + deltaX) > maxX)
			{
				deltaX = maxX - viewRect.left;
			}
			if ((viewRect.right + deltaX) < minX)
			{
				deltaX = minX - viewRect.right;
			}
		}
		else
		{
			deltaX = 0;
		}

		// 可视区域的 y 轴向上为正，top 大于 bottom
		if (viewRect.top - viewRect.bottom >= (maxY * 2))
		{
			// Example with maxY 1, top 1.5, bottom -1.5 and deltaY -0.8: top + delta = 0.7, which
			// is below 1, so the delta becomes -0.5 and the top stops at 1. A video no taller than
			// 2 × maxY gets a delta of 0 and cannot move vertically.
			if ((viewRect.top + deltaY) < maxY)
			{
				deltaY = maxY - viewRect.top;
			}
			if ((viewRect.bottom + deltaY) > minY)
			{
				deltaY = minY - viewRect.bottom;
			}
		}
		else
		{
			deltaY = 0;
		}

		if (deltaX != 0 || deltaY != 0)
		{
			// The matrix is only changed when a nonzero delta is left after clamping.
			MatrixUtils.translateM(modelMatrix, 0, deltaX, deltaY, 0);
		}
	}

	/**
	 * Moves only the translation entries (12 and 13) by the given offset over 300 ms and runs
	 * updater on each frame. It sets animating but does not check it first.
	 */
	private void animateTranslate(float offsetX, float offsetY, final Runnable updater)
	{
		animating = true;
		// The start is captured once, and each frame writes the absolute value old + d × progress,
		// so error cannot build up from frame to frame.
		final float oldX = modelMatrix[12], oldY = modelMatrix[13];
		final float dx = offsetX, dy = offsetY;
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float progress = (float) animation.getAnimatedValue();
				modelMatrix[12] = oldX + dx * progress;
				modelMatrix[13] = oldY + dy * progress;
				updater.run();
			}
		});

		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				animating = false;
			}
		});
		animator.setDuration(300);
		animator.start();

	}

	// 以动画将视频平移回可视范围
	public void animateCenter(final float winWidth, final float winHeight, final Runnable updater)
	{
		final float maxX = winWidth, maxY = winHeight;
		final float minX = -maxX, minY = -maxY;

		updateBounds();
		final float minWidth = 2 * minX, minHeight = 2 * maxY;
		float offsetX = 0, offsetY = 0;
		float left = viewRect.left - maxX, right = viewRect.right - minX;
		if (viewRect.right - viewRect.left <= minWidth)
		{
			offsetX = -(left + right) / 2;
		}
		else if (left > 0 && right > 0)
		{
			// left and right measure how far the edges sit past maxX and minX. Example with maxX 1
			// and a rect of [1.5, 3.5]: left is 0.5 and right is 4.5, so the offset is -0.5 and
			// the left edge lands at 1.
			offsetX = -Math.min(left, right);
		}
		else if (left < 0 && right < 0)
		{
			// Mirror case. Example with rect [-3.5, -1.5]: left is -4.5 and right is -0.5, so the
			// offset is 0.5 and the right edge lands at -1.
			offsetX = -Math.max(left, right);
		}
		float top = viewRect.top - maxY, bottom = viewRect.bottom - minY;
		if (viewRect.top - viewRect.bottom <= minHeight)
		{
			offsetY = -(top + bottom) / 2;
		}
		else if (top > 0 && bottom > 0)
		{
			// Example with maxY 1, top 3 and bottom 1.5: the distances are 2 and 2.5, so the
			// offset is -2 and the top edge lands at 1.
			offsetY = -Math.min(top, bottom);
		}
		else if (top < 0 && bottom < 0)
		{
			offsetY = -Math.max(top, bottom);
		}

		// When nothing needs to move, no animator starts and animating stays false.
		if (offsetX != 0 || offsetY != 0)
		{
			animateTranslate(offsetX, offsetY, updater);
		}
	}

	public void animateToFitScale(float winWidth, float winHeight, final Runnable updater)
	{
		if(animating) return;
		if(curScale != minScale)
		{
			float from = curScale;
			// curScale takes the target value before the animation starts, so save or isScaleToMin
			// during the animation already see the final value.
			curScale = minScale;
			animateScale(from, curScale, winWidth, winHeight, updater);
		}
	}

	public void animateResetScale(float winWidth, float winHeight, final Runnable updater)
	{
		if(animating) return;
		if(curScale != 1.0f)
		{
			float from = curScale;
			curScale = 1.0f;
			animateScale(from, curScale, winWidth, winHeight, updater);
		}
	}

	/**
	 * Each frame rebuilds model = base scale × animated scale × rotation(curAngle) × flip over 300
	 * ms. Any translation is dropped.
	 */
	private void animateScale(float oldS, float newS, float oldX, float oldY, final Runnable updater)
	{
		animating = true;
		final float startX = oldS, endX = newS;
		ValueAnimator animator = null;
		animator = ValueAnimator.ofFloat(startX, endX);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float progress = (float)animation.getAnimatedValue();
				Matrix.setIdentityM(modelMatrix, 0);
				Matrix.scaleM(modelMatrix, 0, baseScaleX, baseScaleY, 1);
				MatrixUtils.scaleM(modelMatrix, 0, progress, progress, 1);

				// The rotation is skipped at 0 degrees. rotateMatrix is a scratch buffer shared
				// with animateTransform.
				if(curAngle != 0){
					Matrix.setIdentityM(rotateMatrix, 0);
					Matrix.rotateM(rotateMatrix, 0, curAngle, 0, 0, 1);
					MatrixUtils.multiplyMM(modelMatrix, 0, modelMatrix, 0, rotateMatrix, 0);
				}

				// The flip is multiplied in last, so it applies to vertices before the rotation,
				// in the video's own axes.
				Matrix.scaleM(modelMatrix, 0, flipX, flipY, 1);
				updater.run();
			}
		});
		// The pan base jumps to its final value as soon as the animation starts; it is not
		// animated.
		panBaseX = baseScaleX * endX;
		panBaseY = baseScaleY * endX;
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				animating = false;
			}
		});
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * Type 0 scales by the current signs, which cancels any flip because (-1)(-1) = 1, then sets
	 * both signs to +1. For types 1 and 2 the helper used depends on curAngle % 180. Type 1 calls
	 * flipVertical at 0 and 180 degrees and flipHorizontal at 90 and 270; type 2 does the
	 * opposite. Calling either type again toggles the flip back.
	 */
	public void setFlipType(int type)
	{
		this.flipType = type;
		switch (type)
		{
			case 0: // reset
				Matrix.scaleM(this.modelMatrix, 0, flipX, flipY, 1);
				flipX = Math.abs(flipX);
				flipY = Math.abs(flipY);
				break;
			case 1: // horizontal
				if (curAngle % 180 == 0) flipVertical((float)flipY);
				else flipHorizontal((float)flipX);
				break;
			case 2: // vertical
				if (curAngle % 180 == 0) flipHorizontal((float)flipX);
				else flipVertical((float)flipY);
				break;
		}
	}

	private void flipHorizontal(float flip)
	{
		// Both branches scale x by -1 when the input is ±1: an input of -1 scales by -1 directly,
		// and an input of 1 scales by -1 through -flip. So every call mirrors x once and toggles
		// flipX.
		if(flip < 0) Matrix.scaleM(this.modelMatrix, 0, flip, 1, 1);
		else Matrix.scaleM(this.modelMatrix, 0, -flip, 1, 1);
		flipX = -flipX;
	}

	private void flipVertical(float flip)
	{
		if(flip < 0) Matrix.scaleM(this.modelMatrix, 0, 1, flip, 1);
		else Matrix.scaleM(this.modelMatrix, 0, 1, -flip, 1);
		flipY = -flipY;
	}

	public float snapAspect(float tabAspect)
	{
		int ow = sourceInfo.width;
		int oh = sourceInfo.height;

		int w = ow, h = oh;

		// Any nonzero remainder counts as sideways and swaps width and height. Example: 1920×1080
		// with rotation 90 and curAngle 0 gives 90, so the aspect is 1080/1920 = 0.5625.
		int totalRotation = (sourceInfo.rotation + curAngle) % 180;
		if (totalRotation != 0) // 横着放竖着拍
		{
			int temp = h;
			h = w;
			w = temp;
		}

		float videoAspect = (float) w / h; // 尺寸矫正
		// The aspect snaps to tabAspect when within 0.05. Example: 0.6 against 0.5625 differs by
		// 0.0375, so 0.6 is returned. A height of 0 gives an infinite or NaN aspect, since the
		// division is in float.
		if (Math.abs(tabAspect - videoAspect) < 0.05f)
		{
			return tabAspect;
		}

		return videoAspect;
	}

	/**
	 * 更新初始缩放系数与最小缩放比例。
	 *
	 * @param winWidth  window 宽
	 * @param winHeight window 高
	 */
	private void updateBaseScale(float winWidth, float winHeight)
	{
		float aspect = snapAspect(winHeight);
		float rScaleX, rScaleY;
		if (winWidth > winHeight)
		{
			if (aspect > winHeight)
			{
				rScaleX = aspect / winWidth;
				rScaleY = 1;
			}
			else
			{
				// Trace with winWidth 2, winHeight 1 and aspect 0.5: the aspect is not greater
				// than 1, so rScaleX = 1/2 = 0.5 and rScaleY = 1/0.5 = 2.
				rScaleX = winHeight / winWidth;
				rScaleY = winHeight / aspect;
			}
		}
		else
		{
			if (aspect > winHeight)
			{
				rScaleX = aspect / winHeight;
				rScaleY = winWidth / winHeight;
			}
			else
			{
				rScaleX = 1;
				rScaleY = winWidth / aspect;
			}
		}

		baseScaleX = rScaleX; baseScaleY = rScaleY;

		float ratio = winHeight / winWidth;
		// ratio is height over width. Example with rScaleX 1, rScaleY 0.5 and ratio 0.5: the else
		// branch gives min(0.5/1, 1/0.5) = 0.5.
		if (ratio > 1) minScale = Math.min(1 / rScaleX, 1 / rScaleY / ratio);
		else minScale = Math.min(ratio / rScaleX, 1 / rScaleY);
	}

	/**
	 * Reused on every animation frame, so frames allocate no matrix.
	 */
	private final float[] rotateMatrix = new float[16];
	/**
	 * Turns by 90 degrees (ccw subtracts) and recomputes the base scale for the new orientation.
	 * It resets curScale to 1 and animates for 200 ms from the old pan base and angle to the new
	 * base scale and angle. Earlier zoom and pan are lost, because each frame rebuilds the matrix
	 * from identity.
	 */
	public void rotate(boolean ccw, float winWidth, float winHeight, final Runnable updater, final Runnable end)
	{
		if(animating) return;
		final float oldAngle = (curAngle + 360) % 360;
		curAngle = curAngle + (ccw ? -90 : 90);
		curAngle = (curAngle + 360) % 360;
		updateBaseScale(winWidth, winHeight);
		this.curScale = 1.0f;
		float targetAngle = (curAngle + 360) % 360;

		float start = oldAngle;
		// Wrap-around: 0 to 270 animates from 360 down to 270, and 270 to 0 animates from -90 up
		// to 0, so each turn sweeps 90 degrees rather than 270.
		if(oldAngle == 0.0f && targetAngle == 270.0f){
			start = 360.0f;
		}else if(oldAngle == 270.0f && targetAngle == 0.0f){
			start = -90.0f;
		}else {
			start = oldAngle;
		}
		// The old panBaseX/Y are read here as the start values before the lines below overwrite
		// them, so this order matters.
		animateTransform(panBaseX, baseScaleX, panBaseY, baseScaleY, start, targetAngle, updater, end);
		panBaseX = baseScaleX;
		panBaseY = baseScaleY;
	}

	private void animateTransform(final float startX, final float endX, final float startY, final float endY, final float startAngle, final float endAngle, final Runnable updater, final Runnable end)
	{
		animating = true;
		ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				float progress = (float) animation.getAnimatedValue();
				float scaleX = startX + (endX - startX) * progress;
				float scaleY = startY + (endY - startY) * progress;
				Matrix.setIdentityM(modelMatrix, 0);
				Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1);

				// Linear interpolation. Example: start 360, end 270 and progress 0.5 give 315
				// degrees.
				float angle = startAngle + (endAngle - startAngle) * progress;
				Matrix.setIdentityM(rotateMatrix, 0);
				Matrix.rotateM(rotateMatrix, 0, angle, 0, 0, 1);
				MatrixUtils.multiplyMM(modelMatrix, 0, modelMatrix, 0, rotateMatrix, 0);

				Matrix.scaleM(modelMatrix, 0, flipX, flipY, 1);
				updater.run();
			}
		});
		animator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// animating is cleared before end runs, so end can start another rotation or
				// gesture.
				animating = false;
				if (end != null)
				{
					end.run();
				}
			}
		});
		animator.setDuration(200);
		animator.start();
	}

	/**
	 * Copies this view's transform into state, and restoreState writes it back. Neither method
	 * touches frameState, sourceInfo or the pan base.
	 */
	public void saveState(@NonNull FrameInfo state)
	{
		state.save(this);
	}

	public void restoreState(@NonNull FrameInfo state)
	{
		state.restore(this);
	}

	/**
	 * 状态信息集合，会从草稿中读取或保存到草稿中。
	 * 用来存储视频的各种状态属性，以便恢复。
	 */
	public static class FrameInfo implements Serializable
	{
		/**
		 * save and restore always copy exactly 16 elements. If decodeDraft sets an array shorter
		 * than 16, System.arraycopy throws.
		 */
		public float[] modelMatrix;
		public float[] texMatrix;
		private float curScale;
		private int curAngle; // [0,360), cw +
		// 初始缩放
		private float initScaleX;
		private float initScaleY;
		// 最小缩放比例
		private float minScale;
		// 用来识别翻转执行横向翻转还是纵向翻转
		private int flipType; // 0-无 1-水平翻转 2-垂直翻转
		// 旋转时用来识别翻转状态
		private int flipX, flipY; // 1-未翻转 -1-翻转了


		/**
		 * Passes the matrix arrays to the DraftFrameInfo setters as they are. draftId is not used.
		 */
		public Object encodeDraft(int draftId)
		{
			DraftFrameInfo frame = new DraftFrameInfo();
			frame.setModelMatrix(modelMatrix);
			frame.setTexMatrix(texMatrix);
			frame.setCurScale(curScale);
			frame.setCurAngle(curAngle);
			frame.setInitScaleX(initScaleX);
			frame.setInitScaleY(initScaleY);
			frame.setMinScale(minScale);
			frame.setFlipType(flipType);
			frame.setFlipX(flipX);
			frame.setFlipY(flipY);
			return frame;
		}

		public void decodeDraft(Object object, int version, int draftId)
		{
			// Returns early for anything that is not a DraftFrameInfo, including null. version and
			// draftId are not used.
			if (!(object instanceof DraftFrameInfo)) return;
			DraftFrameInfo frame = (DraftFrameInfo) object;
			// A null matrix keeps the current array. The scalar fields below are always
			// overwritten.
			if (frame.getModelMatrix() != null)
			{
				modelMatrix = frame.getModelMatrix();
			}
			if (frame.getTexMatrix() != null)
			{
				texMatrix = frame.getTexMatrix();
			}
			curScale = frame.getCurScale();
			curAngle = frame.getCurAngle();
			minScale = frame.getMinScale();
			initScaleX = frame.getInitScaleX();
			initScaleY = frame.getInitScaleY();
			flipType = frame.getFlipType();
			flipX = frame.getFlipX();
			flipY = frame.getFlipY();
		}

		public JSONObject encodeData()
		{
			JSONObject data = new JSONObject();
			JSONArray array = new JSONArray();
			try
			{
				// The array is put into data before it is filled. That works because the
				// JSONObject holds a reference to the array.
				data.put("modelMatrix", array);
				for (int i = 0; i < modelMatrix.length; i++)
				{
					array.put(i, modelMatrix[i]);
				}
				array = new JSONArray();
				data.put("texMatrix", array);
				for (int i = 0; i < texMatrix.length; i++)
				{
					array.put(i, texMatrix[i]);
				}
				data.put("curScale", curScale);
				data.put("curAngle", curAngle);
				data.put("initScaleX", initScaleX);
				data.put("initScaleY", initScaleY);
				data.put("minScale", minScale);
				data.put("flipType", flipType);
				data.put("flipX", flipX);
				data.put("flipY", flipY);
			}
			catch (JSONException e)
			{
				// A non-finite value makes put throw. The object is then returned filled only up
				// to that point.
				e.printStackTrace();
			}
			return data;
		}

		public Object decodeData(JSONObject data)
		{
			try
			{
				if (data != null)
				{
					JSONArray array = data.getJSONArray("modelMatrix");
					// Values are copied into the existing arrays up to the shorter length. A short
					// JSON array leaves the trailing elements unchanged, and a long one is cut
					// off.
					int length = Math.min(array.length(), modelMatrix.length);
					for (int i = 0; i < length; i++)
					{
						modelMatrix[i] = (float)array.getDouble(i);
					}
					array = data.getJSONArray("texMatrix");
					length = Math.min(array.length(), texMatrix.length);
					for (int i = 0; i < length; i++)
					{
						texMatrix[i] = (float)array.getDouble(i);
					}
					curScale = (float)data.getDouble("curScale");
					curAngle = data.getInt("curAngle");
					initScaleX = (float)data.getDouble("initScaleX");
					initScaleY = (float)data.getDouble("initScaleY");
					minScale = (float)data.getDouble("minScale");
					flipType = data.getInt("flipType");
					flipX = data.getInt("flipX");
					flipY = data.getInt("flipY");
				}
			}
			catch (JSONException e)
			{
				// A missing key throws, and fields read before it stay updated. null data changes
				// nothing, and the method always returns null.
				e.printStackTrace();
			}
			return null;
		}

		public FrameInfo()
		{
			// Both matrices start as all zeros, not identity. Restoring from a FrameInfo that was
			// never saved gives zero matrices.
			modelMatrix = new float[16];
			texMatrix = new float[16];
			curScale = 1;
			curAngle = 0;
		}

		public FrameInfo Clone()
		{
			FrameInfo obj = new FrameInfo();

			obj.modelMatrix = Arrays.copyOf(modelMatrix, texMatrix.length);
			obj.texMatrix = Arrays.copyOf(texMatrix, texMatrix.length);
			obj.curScale = curScale;
			obj.curAngle = curAngle;
			obj.initScaleX = initScaleX;
			obj.initScaleY = initScaleY;
			obj.minScale = minScale;
			obj.flipType = flipType;
			obj.flipX = flipX;
			obj.flipY = flipY;

			return obj;
		}

		public boolean isScaleToMin()
		{
			// The threshold is the midpoint between minScale and 1. Example: minScale 0.5 gives
			// 0.75, so a curScale of 0.8 returns true.
			float threshold = (minScale + 1.0f) / 2;
			return curScale >= threshold;
		}

		void restore(VideoPlayInfo source)
		{
			// Writes every saved field back, including the base scale, and copies the matrices
			// into the view's existing arrays.
			source.curScale = this.curScale;
			source.curAngle = this.curAngle;
			source.baseScaleX = this.initScaleX;
			source.baseScaleY = this.initScaleY;
			source.flipX = this.flipX;
			source.flipY = this.flipY;
			source.minScale = this.minScale;
			source.flipType = this.flipType;

			System.arraycopy(this.modelMatrix, 0, source.modelMatrix, 0, 16);
			System.arraycopy(this.texMatrix, 0, source.texMatrix, 0, 16);
		}

		void save(VideoPlayInfo source)
		{
			this.curScale = source.curScale;
			this.curAngle = source.curAngle;
			this.initScaleX = source.baseScaleX;
			this.initScaleY = source.baseScaleY;
			this.flipX = source.flipX;
			this.flipY = source.flipY;
			this.minScale = source.minScale;
			this.flipType = source.flipType;

			System.arraycopy(source.modelMatrix, 0, this.modelMatrix, 0, 16);
			System.arraycopy(source.texMatrix, 0, this.texMatrix, 0, 16);
		}

		private static final long serialVersionUID = 1;
	}

	/**
	 * 复制状态至另一个实例中
	 *
	 * @param target 状态接收者
	 */
	private void copyStates(VideoPlayInfo target)
	{
		// Overwrites the target's transform. frameState gets a copy, so the two instances never
		// share a filter table.
		target.baseScaleX = baseScaleX;
		target.baseScaleY = baseScaleY;
		System.arraycopy(modelMatrix, 0, target.modelMatrix, 0, modelMatrix.length);
		System.arraycopy(texMatrix, 0, target.texMatrix, 0, texMatrix.length);
		target.curScale = curScale;
		target.curAngle = curAngle;
		target.minScale = minScale;
		target.flipType = flipType;
		target.flipX = flipX;
		target.flipY = flipY;
		target.frameState = frameState.copy();
	}

	private void updateBounds()
	{
		// 根据模型矩阵计算视频的可视矩形区域
		viewRect.left = modelMatrix[12] - modelMatrix[0] + modelMatrix[4];
		// Uses column 0 as the x axis and column 1 as the y axis around the translation. Example:
		// scale(2, 3) with a translation of (0.5, 0) gives left -1.5, right 2.5, top 3 and bottom
		// -3.
		viewRect.top = modelMatrix[13] - modelMatrix[1] + modelMatrix[5];
		viewRect.right = modelMatrix[12] + modelMatrix[0] - modelMatrix[4];
		viewRect.bottom = modelMatrix[13] + modelMatrix[1] - modelMatrix[5];

		// The swaps keep left ≤ right and top ≥ bottom, so flipped or rotated matrices still give
		// an ordered rectangle.
		if (viewRect.left > viewRect.right)
		{
			float temp = viewRect.left;
			viewRect.left = viewRect.right;
			viewRect.right = temp;
		}

		if (viewRect.bottom > viewRect.top)
		{
			float temp = viewRect.bottom;
			viewRect.bottom = viewRect.top;
			viewRect.top = temp;
		}
	}

	private void clampTranslation(float maxX, float maxY, float minX, float minY)
	{
		updateBounds();
		float verticalDeviation = 0, horizontalDeviation = 0;
		if (this.viewRect.left > maxX && this.viewRect.right < minX)
		{
			horizontalDeviation = this.viewRect.left + this.viewRect.right;
		}

		if (this.viewRect.top < maxY && this.viewRect.bottom > minY)
		{
			verticalDeviation = -(this.viewRect.top + this.viewRect.bottom);
		}

		if (horizontalDeviation != 0 || verticalDeviation != 0)
		{
			// Applied only when a deviation was found. The horizontal shift is left + right and
			// the vertical shift is -(top + bottom).
			MatrixUtils.translateM(modelMatrix, 0, horizontalDeviation, verticalDeviation, 0);
		}
	}
}
