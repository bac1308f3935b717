/*
 * Hosts a list of bitmap stickers that the user can select, drag, pinch and rotate, drawing each
 * one plus an outline, edit, delete and rotate icons and alignment guide lines for the selected
 * one. Touch handlers from the base view feed a working shape (tempState) into the base view's
 * transform helpers, and onTouchUp decides between a tap and a release. A tap hits the icons or
 * picks a sticker and moves it to the end of the list. A release snaps the sticker back inside
 * limits derived from currentState. Drawing order matters: drawSelectionRect fills the shared
 * corners array that drawControls then reads.
 */
package app.sticker.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.FloatRange;

import java.util.ArrayList;

import app.view.GeometryUtil;
import cn.garmevio.display.TransformBaseView;
import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.tianutils.BitmapRounder;

public class StickerView extends TransformBaseView
{
	/**
	 * Listener for what onTouchUp decides. Each method is only called when a callback has been
	 * set.
	 */
	public interface ControlCallback
	{
		/**
		 * Called after a tap that did not hit an icon; the value is true only when the tap
		 * selected a sticker, and false when it cleared or kept no selection.
		 */
		void onSelectChanged(boolean changed);

		void onEditClick();

		/**
		 * Receives the selected index as it was at the tap, before any list reordering.
		 */
		void onDeleteClick(int index);

		/**
		 * Called when a drag or gesture ends while some index is selected, after snapItem has run.
		 */
		void onItemReleased();

		/**
		 * Called with the new index after a tap reorders the list, or with -1 when a tap on empty
		 * space clears the selection.
		 */
		void onItemIndexChanged(int index);
	}

	public StickerView(Context context, int item_w, int item_h)
	{
		super(context, item_w, item_h);
	}

	/**
	 * A resource id of 0 makes loadBitmap return null, which hides the edit icon and disables its
	 * tap.
	 */
	public void setEditRes(int res)
	{
		editRes = res;
		editBitmap = loadBitmap(editRes);
	}

	public void setDeleteRes(int res)
	{
		deleteRes = res;
		deleteBitmap = loadBitmap(deleteRes);
	}

	public void setRotateRes(int res)
	{
		rotateRes = res;
		rotateBitmap = loadBitmap(rotateRes);
	}

	/**
	 * Dashes are 10 px on and 10 px off. The effect is cleared afterwards so that later drawing
	 * with the shared paint is solid.
	 */
	private void drawDashLine(Canvas canvas, float x0, float y0, float x1, float y1, boolean draw_dotted_line, Paint paint)
	{
		paint.setPathEffect(draw_dotted_line ? new DashPathEffect(new float[]{10, 10}, 0) : null);

		canvas.save();
		canvas.drawLine(x0, y0, x1, y1, paint);
		canvas.restore();
		paint.setPathEffect(null);
	}

	/**
	 * Returns true and draws a line across the whole reference width when the two y values differ
	 * by less than tip_area. With the default 2.5, centres at 100 and 102 draw the line, while 100
	 * and 103 do not.
	 */
	private boolean drawHorizontalTip(Canvas canvas, float item_center_y, float control_center_y, float tip_area, float control_corner_x0, float control_corner_x1, boolean draw_dotted_line)
	{
		boolean has_center_line = false;
		{
			if(Math.abs(item_center_y - control_center_y) < tip_area)
			{
				drawDashLine(canvas, control_corner_x0, control_center_y, control_corner_x1, control_center_y, draw_dotted_line, paint);
				has_center_line = true;
			}
		}
		return has_center_line;
	}

	/**
	 * Works like drawHorizontalTip but on x, drawing a vertical line at control_center_x between
	 * the two given y values.
	 */
	private boolean drawVerticalTip(Canvas canvas, float item_center_x, float control_center_x, float tip_area, float control_corner_y0, float control_corner_y1, boolean draw_dotted_line)
	{
		boolean has_center_line = false;
		if(Math.abs(item_center_x - control_center_x) < tip_area)
		{
			drawDashLine(canvas, control_center_x, control_corner_y0, control_center_x, control_corner_y1, draw_dotted_line, paint);
			has_center_line = true;
		}
		return has_center_line;
	}

	/**
	 * Returns null for id 0. Otherwise the pivot is put at the bitmap centre, so setting translate
	 * to a point minus the pivot centres the icon on that point.
	 */
	protected ZoomShape loadBitmap(int resid)
	{
		ZoomShape shape = null;
		if(resid != 0)
		{
			shape = new ZoomShape();
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), resid);
			shape.bitmap = bmp;
			shape.sourceWidth = bmp.getWidth();
			shape.sourceHeight = bmp.getHeight();
			shape.pivotX = shape.sourceWidth / 2f;
			shape.pivotY = shape.sourceHeight / 2f;
		}
		return shape;
	}

	/**
	 * Places the icons on corners of the outline last stored by drawSelectionRect: edit at corner
	 * 1, rotate at corner 2 and delete at corner 0, in the order (0,0), (w,0), (w,h), (0,h). Each
	 * corner point is passed through inverseMapPoints before the icon is centred on it.
	 */
	protected void drawControls(Canvas canvas, ZoomShape item)
	{
		// Hit flags are reset every draw, so onTouchUp only honours edit and delete taps on icons
		// drawn in the last frame.
		editHit = false;
		deleteHit = false;
		if(item != null)
		{
			float[] src_pt = new float[2];
			float[] dst_pt = new float[2];

			boolean dirty = false;
			if(item instanceof EffectView)
			{
				EffectView ev = (EffectView)item;
				dirty = ev.dirty;
			}

			// The edit icon appears only for an EffectView whose dirty flag is set.
			if(editBitmap != null && dirty)
			{
				editHit = true;

				src_pt[0] = corners[2];
				src_pt[1] = corners[3];
				inverseMapPoints(dst_pt, src_pt);

				editBitmap.translateX = dst_pt[0] - editBitmap.pivotX;
				editBitmap.translateY = dst_pt[1] - editBitmap.pivotY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);

				buildMatrix(matrix4, editBitmap);
				canvas.drawBitmap(editBitmap.bitmap, matrix4, paint);
			}

			if(rotateBitmap != null)
			{
				src_pt[0] = corners[4];
				src_pt[1] = corners[5];
				inverseMapPoints(dst_pt, src_pt);

				rotateBitmap.translateX = dst_pt[0] - rotateBitmap.pivotX;
				rotateBitmap.translateY = dst_pt[1] - rotateBitmap.pivotY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);

				buildMatrix(matrix4, rotateBitmap);
				canvas.drawBitmap(rotateBitmap.bitmap, matrix4, paint);
			}

			if(deleteBitmap != null)
			{
				deleteHit = true;

				src_pt[0] = corners[0];
				src_pt[1] = corners[1];
				inverseMapPoints(dst_pt, src_pt);

				deleteBitmap.translateX = dst_pt[0] - deleteBitmap.pivotX;
				deleteBitmap.translateY = dst_pt[1] - deleteBitmap.pivotY;
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);

				buildMatrix(matrix4, deleteBitmap);
				canvas.drawBitmap(deleteBitmap.bitmap, matrix4, paint);
			}
		}
	}

	/**
	 * Called when a drag or gesture ends. It snaps rotation near 0 or 360 and moves the sticker
	 * back when its centre lies outside the bounds of currentState.
	 */
	protected void snapItem(ZoomShape item)
	{
		if(item != null)
		{
			// snap the rotation to 0 or 360 degrees when close to it
			if(Math.abs(item.rotation) < 7)
			{
				item.rotation = 0;
			}
			else
			{
				if(Math.abs(item.rotation - 360) < 7)
				{
					item.rotation = 360;
				}
			}

			// A fresh Canvas has the identity matrix, so the corners come from the shape's own
			// transform alone.
			float[] item_corner = mapItemCorners(new Canvas(), item, false);

			float item_center_x = (item_corner[0] + item_corner[4]) / 2f;
			float item_center_y = (item_corner[1] + item_corner[5]) / 2f;

			float[] i = new float[] {item_center_x, item_center_y};
			float x = i[0];
			float y = i[1];

			// Half-extent allowed before the bounds start to widen, taken from the longer source
			// side. For example, 400x300 with scaleRatio 0.25 and scaleX 1 gives 100.
			float limit_dis = 0;
			int w = currentState.sourceWidth;
			int h = currentState.sourceHeight;
			if(w > h)
			{
				limit_dis = w * scaleRatio * currentState.scaleX;
			}
			else
			{
				limit_dis = h * scaleRatio * currentState.scaleY;
			}

			// bounds of the base shape: left, top, right, bottom
			float acorner_x0 = currentState.translateX + currentState.pivotX - currentState.pivotX * currentState.scaleX;
			float acorner_x1 = currentState.translateY + currentState.pivotY - currentState.pivotY * currentState.scaleY;
			float acorner_y0 = currentState.translateX + currentState.pivotX + currentState.pivotX * currentState.scaleX;
			float acorner_y1 = currentState.translateY + currentState.pivotY + currentState.pivotY * currentState.scaleY;

			// Half the length of the top edge and half the length of the left edge, found from the
			// corner differences with BitmapRounder.distance.
			float corner_dis = BitmapRounder.distance(item_corner[0] - item_corner[2], item_corner[1] - item_corner[3]) / 2f;
			float corner_dis2 = BitmapRounder.distance(item_corner[0] - item_corner[6], item_corner[1] - item_corner[7]) / 2f;

			// widen the bounds where the item exceeds the limit
			if(corner_dis > limit_dis)
			{
				float delta = corner_dis - limit_dis;
				acorner_x0 -= delta;
				acorner_y0 += delta;
			}

			if(corner_dis2 > limit_dis)
			{
				float delta = corner_dis2 - limit_dis;
				acorner_x1 -= delta;
				acorner_y1 += delta;
			}

			// Replaces the first four corner values with an axis-aligned box around the centre.
			// Each delta entry is then the gap from a bound to the matching box edge.
			item_corner[0] = item_center_x - corner_dis / 2f;
			item_corner[1] = item_center_y - corner_dis2 / 2f;
			item_corner[2] = item_center_x + corner_dis / 2f;
			item_corner[3] = item_center_y + corner_dis2 / 2f;

			float[] acorner2 = new float[]{acorner_x0, acorner_x1, acorner_y0, acorner_y1};
			float[] acorner2_all = new float[]{acorner_x0, 0, acorner_y0, 0, 0, acorner_x1, 0, acorner_y1};
			float[] item_corner2 = new float[]{item_corner[0], item_corner[1], item_corner[2], item_corner[3]};
			float[] item_corner_all = new float[]{item_corner[0], 0, item_corner[2], 0, 0, item_corner[1], 0, item_corner[3]};

			float[] delta = new float[]{acorner2[0] - item_corner2[0], acorner2[1] - item_corner2[1], acorner2[2] - item_corner2[2], acorner2[3] - item_corner2[3]};

			// move the item back when its center leaves the bounds
			if(item_center_x < acorner_x0)
			{
				int oy = 1;
				// Matrix and translate fields are both moved, so that they keep describing the
				// same position.
				item.matrix.postTranslate(delta[0], acorner2_all[oy] - item_corner_all[oy]);
				item.translateX += delta[0];
				item.translateY = item.translateY + acorner2_all[oy] - item_corner_all[oy];
			}
			else
			{
				if(item_center_x > acorner_y0)
				{
					int oy = 3;
					item.matrix.postTranslate(delta[2], acorner2_all[oy] - item_corner_all[oy]);
					item.translateX += delta[2];
					item.translateY = item.translateY + acorner2_all[oy] - item_corner_all[oy];
				}
			}

			// Same as the horizontal case, but on y. Indices 4 and 6 of both helper arrays are 0,
			// so the x offset added here is 0.
			if(item_center_y < acorner_x1)
			{
				int ox = 4;
				item.matrix.postTranslate(acorner2_all[ox] - item_corner_all[ox], delta[1]);
				item.translateY += delta[1];
				item.translateX = item.translateX + acorner2_all[ox] - item_corner_all[ox];
			}
			else
			{
				if(item_center_y > acorner_y1)
				{
					int ox = 6;
					item.matrix.postTranslate(acorner2_all[ox] - item_corner_all[ox], delta[3]);
					item.translateY += delta[3];
					item.translateX = item.translateX + acorner2_all[4] - item_corner_all[4];
				}
			}
		}
	}

	/**
	 * Returns the four corners (x,y pairs in order (0,0), (w,0), (w,h), (0,h)) in the coordinates
	 * of the given canvas, or all zeros when item is null. It also leaves matrix4 and baseCorners
	 * set for this item, and fitToBounds relies on that.
	 */
	public float[] mapItemCorners(Canvas canvas, ZoomShape item, boolean bound)
	{
		float[] item_corner = new float[8];

		if(item != null)
		{
			// The canvas is used to compose its current matrix with the shape matrix. getMatrix
			// reads the product before restore undoes the concat.
			canvas.save();
			applyShapeMatrix(matrix4, item);
			canvas.concat(matrix4);
			canvas.getMatrix(matrix4);
			canvas.restore();

			baseCorners[0] = 0;
			baseCorners[1] = 0;
			baseCorners[2] = item.sourceWidth;
			baseCorners[3] = 0;
			baseCorners[4] = item.sourceWidth;
			baseCorners[5] = item.sourceHeight;
			baseCorners[6] = 0;
			baseCorners[7] = item.sourceHeight;

			matrix4.mapPoints(item_corner, baseCorners);

			if(bound)
			{
				fitToBounds(item_corner);
			}
		}
		return item_corner;
	}

	// enlarges the corner points so that the control icons sit outside the item
	protected float[] fitToBounds(float[] dstPoints)
	{
		int texW = 1024;
		int texH = 1024;
		float cutRadius = 0;
		if(editBitmap != null)
		{
			cutRadius = editBitmap.pivotX;
			texW = editBitmap.sourceWidth;
			texH = editBitmap.sourceHeight;
		}
		// itemRadius is half the diagonal. A diagonal of 200 with a 40 px icon gives ratio (100 +
		// 20) / 100 = 1.2.
		float itemRadius = BitmapRounder.distance((dstPoints[0] - dstPoints[4]), (dstPoints[1] - dstPoints[5])) / 2f;
		if(itemRadius > 0 && cutRadius > 0)
		{
			float ratio = (itemRadius + cutRadius) / itemRadius;
			float d0 = BitmapRounder.distance((dstPoints[0] - dstPoints[2]), (dstPoints[1] - dstPoints[3]));
			float d1 = BitmapRounder.distance((dstPoints[0] - dstPoints[6]), (dstPoints[1] - dstPoints[7]));
			// scale2 stretches the top edge and scale3 the left edge up to the icon width and
			// height. For example, a 30 px edge with a 40 px icon gives 1.33, which beats a ratio
			// of 1.2.
			float scale2 = texW / d0;
			float scale3 = texH / d1;

			scale2 = Math.max(scale2, ratio);
			scale3 = Math.max(scale3, ratio);

			// Equal factors allow one uniform scale about the centre. This also leaves matrix4
			// carrying the extra scale.
			if(scale2 == scale3)
			{
				matrix4.postScale(scale2, scale2, (dstPoints[0] + dstPoints[4]) / 2f, (dstPoints[1] + dstPoints[5]) / 2f);
				matrix4.mapPoints(dstPoints, baseCorners);
			}
			else
			{
				// Different factors: two uniformly scaled copies are built. Their left and right
				// edges come from scale2, their top and bottom from scale3, and the crossings of
				// these edges give the new corners, which stretches each axis separately even when
				// rotated.
				Matrix mm = new Matrix();
				mm.preConcat(matrix4);
				float[] corners2 = new float[8];
				mm.postScale(scale2, scale2, (dstPoints[0] + dstPoints[4]) / 2f, (dstPoints[1] + dstPoints[5]) / 2f);
				mm.mapPoints(corners2, baseCorners);
				mm.reset();
				mm.postConcat(matrix4);
				mm.postScale(scale3, scale3, (dstPoints[0] + dstPoints[4]) / 2f, (dstPoints[1] + dstPoints[5]) / 2f);
				float[] corners3 = new float[8];
				mm.mapPoints(corners3, baseCorners);

				float[] line0 = {corners2[0], corners2[1], corners2[6], corners2[7]};
				float[] line1 = {corners2[2], corners2[3], corners2[4], corners2[5]};
				float[] line2 = {corners3[0], corners3[1], corners3[2], corners3[3]};
				float[] line3 = {corners3[4], corners3[5], corners3[6], corners3[7]};

				// When two edges do not cross (a null result), the corner from the unscaled
				// outline is kept.
				float[] j = GeometryUtil.intersect(line0, line2);
				if(j != null)
				{
					dstPoints[0] = j[0];
					dstPoints[1] = j[1];
				}

				j = GeometryUtil.intersect(line0, line3);
				if(j != null)
				{
					dstPoints[6] = j[0];
					dstPoints[7] = j[1];
				}

				j = GeometryUtil.intersect(line1, line3);
				if(j != null)
				{
					dstPoints[4] = j[0];
					dstPoints[5] = j[1];
				}

				j = GeometryUtil.intersect(line1, line2);
				if(j != null)
				{
					dstPoints[2] = j[0];
					dstPoints[3] = j[1];
				}
			}
		}
		return dstPoints;
	}

	/**
	 * The shape matrix is rebuilt into item.matrix and copied into matrix4, so that applyTransform
	 * of an EffectView receives the copy and item.matrix is not passed to it.
	 */
	protected void drawItem(Canvas canvas, ZoomShape item)
	{
		if(item != null)
		{
			if(item.bitmap != null)
			{
				paint.reset();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);

				applyShapeMatrix(item.matrix, item);
				matrix4.set(item.matrix);
				if(item instanceof EffectView)
				{
					EffectView ev = (EffectView)item;
					ev.applyTransform(paint, matrix4);
				}

				// Each sticker is drawn into its own layer the size of the view, which is then
				// composited on restore.
				canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
				canvas.drawBitmap(item.bitmap, matrix4, paint);
				canvas.restore();
			}
		}
	}

	@Override
	protected void onPointerDown(MotionEvent event)
	{
		if(touchMode == 0)
		{
			touchActive = true;
			rotateGrabbed = false;
			moved = true;
			if(tempState != null)
			{
				if(rotateEnable)
				{
					beginGesture(tempState, pointer0X, pointer0Y, pointer1X, pointer1Y);
				}
				else
				{
					beginMoveAndScale(tempState, pointer0X, pointer0Y, pointer1X, pointer1Y);
				}
				invalidate();
			}
		}
	}

	@Override
	protected void onMultiTouchMove(MotionEvent event)
	{
		if(!moveEnable)
		{
			return;
		}

		if(tempState != null && touchActive)
		{
			if(rotateEnable)
			{
				transformShape(tempState, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			}
			else
			{
				scaleAndMove(tempState, event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			}
			invalidate();
		}
	}

	@Override
	protected void onPointerUp(MotionEvent event)
	{
		onTouchUp(event);
	}

	@Override
	protected void onTouchDown(MotionEvent event)
	{
		moved = false;
		if(touchMode == 0)
		{
			touchActive = true;
			if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
			{
				tempState = items.get(curSelItemIndex);
				// The rotate icon's position is the one set when it was last drawn.
				if(rotateBitmap != null && containsPoint(rotateBitmap, downX, downY))
				{
					rotateGrabbed = true;
					if(tempState != null)
					{
						float[] point = new float[2];
						point[0] = tempState.translateX + tempState.pivotX;
						point[1] = tempState.translateY + tempState.pivotY;

						float[] dst = new float[2];
						mapPoints(dst, point);
						pivotX = dst[0];
						pivotY = dst[1];
                        if(rotateEnable)
                        {
                            beginRotateAndScale(tempState, pivotX, pivotY, downX, downY);
                        }
                        else
                        {
                        	saveScale(tempState, pivotX, pivotY, downX, downY);
                        }
					}
				}
				else
				{
					saveTouchStart(tempState, downX, downY);
					invalidate();
				}
			}
		}
	}

	@Override
	protected void onTouchMove(MotionEvent event)
	{
		// A 20 px slop on either axis separates a drag from a tap. It is checked before
		// moveEnable, so taps are still recognised when moving is off.
		if(Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 20)
		{
			moved = true;
		}
		if(!moveEnable)
            return;

		if(tempState != null && touchActive)
		{
			if(rotateGrabbed)
			{
				if(rotateEnable)
				{
					rotateAndScale(tempState, pivotX, pivotY, event.getX(), event.getY());
				}
				else
				{
					scaleShape(tempState, pivotX, pivotY, event.getX(), event.getY());
				}
			}
			else
			{
				moveShape(tempState, event.getX(), event.getY());
			}
			invalidate();
		}
	}

	@Override
	protected void onTouchUp(MotionEvent event)
	{
		if(touchMode == -1)
		{
			return;
		}

		boolean changed = false;
		touchActive = false;
		rotateGrabbed = false;
		// A cancelled gesture (a parent took it over) is no tap.
		if(!moved && event.getActionMasked() != MotionEvent.ACTION_CANCEL)
		{
			if(editBitmap != null && containsPoint(editBitmap, downX, downY))
			{
				if(editHit)
				{
					if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
					{
						if(controlCallback != null)
						{
							controlCallback.onEditClick();
						}
						return;
					}
				}
			}

			if(deleteBitmap != null && containsPoint(deleteBitmap, downX, downY))
			{
				if(deleteHit)
				{
					if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
					{
						if(controlCallback != null)
						{
							controlCallback.onDeleteClick(curSelItemIndex);
						}
						return;
					}
				}
			}

			int hit_index = findTouchedIndex(items, downX, downY);

			// With nothing hit and nothing selected, a tap selects the first sticker when the list
			// is not empty.
			if(hit_index < 0 && curSelItemIndex < 0 && items.size() > 0)
			{
				hit_index = 0;
			}

			if(hit_index >= 0)
			{
				// Tapping the already selected sticker while its edit icon is shown acts as an
				// edit click.
				if(hit_index == curSelItemIndex && editHit)
				{
					if(controlCallback != null)
					{
						controlCallback.onEditClick();
					}
					return;
				}
				// Moving the tapped sticker to the end makes onDraw paint it last, on top. For
				// example, tapping B in [A, B, C] gives [A, C, B] and index 2.
				tempState = items.get(hit_index);
				items.remove(hit_index);
				items.add(tempState);

				curSelItemIndex = items.size() - 1;
				if(controlCallback != null)
				{
					controlCallback.onItemIndexChanged(curSelItemIndex);
				}
				invalidate();
				changed = true;
			}
			else
			{
				if(curSelItemIndex >= 0)
				{
					curSelItemIndex = -1;
					if(controlCallback != null)
					{
						controlCallback.onItemIndexChanged(curSelItemIndex);
					}
					invalidate();
				}
				tempState = null;
			}
			if(controlCallback != null)
			{
				controlCallback.onSelectChanged(changed);
			}
		}
		else
		{
			// Snaps only when the index lies in 0..size-1. An index below -1 skips this check's
			// exclusion but not the onItemReleased check.
			if(!(curSelItemIndex == -1 || curSelItemIndex >= items.size()))
			{
				snapItem(items.get(curSelItemIndex));
				invalidate();
			}

			if(curSelItemIndex >= 0)
			{
				if(controlCallback != null)
				{
					controlCallback.onItemReleased();
				}
			}
		}
	}

	/**
	 * Tests the point against the item's four source corners mapped through its rebuilt matrix. As
	 * a side effect, it overwrites item.matrix.
	 */
	protected boolean containsPoint(ZoomShape item, float px, float py)
	{
		applyShapeMatrix(item.matrix, item);

		float[] corners = new float[8];
		corners[0] = 0;
		corners[1] = 0;
		corners[2] = item.sourceWidth;
		corners[3] = 0;
		corners[4] = item.sourceWidth;
		corners[5] = item.sourceHeight;
		corners[6] = 0;
		corners[7] = item.sourceHeight;
		return GeometryUtil.isPointInside(item.matrix, corners, px, py);
	}

	public int getCurSelItemIndex()
	{
		return curSelItemIndex;
	}

	/**
	 * Stores the enlarged outline in the shared corners field, which drawControls reads later in
	 * the same frame. The outline is stroked 5 px wide in rectColor.
	 */
	protected void drawSelectionRect(Canvas canvas, ZoomShape item)
	{
		if(!drawRect)
		{
			return;
		}
		corners = mapItemCorners(canvas, item, true);
		ourlinePath.reset();
		ourlinePath.moveTo(corners[0], corners[1]);
		ourlinePath.lineTo(corners[2], corners[3]);
		ourlinePath.lineTo(corners[4], corners[5]);
		ourlinePath.lineTo(corners[6], corners[7]);
		ourlinePath.close();

		paint.reset();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x33FFFFFF);
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.MITER);
		paint.setStrokeWidth(5);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(rectColor);
		canvas.drawPath(ourlinePath, paint);
	}

	/**
	 * Guides are measured against currentState. A line is drawn at its centre, or at one of its
	 * thirds, whenever the sticker centre is within tipArea of it.
	 */
	protected void drawTipLines(Canvas canvas, ZoomShape item)
	{
		if(!drawTipLine)
		{
			return;
		}
		paint.reset();
		paint.setStrokeCap(Paint.Cap.SQUARE);
		paint.setStrokeJoin(Paint.Join.BEVEL);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xFFDCB86E);
		paint.setAntiAlias(true);

		float[] origCorners = mapItemCorners(canvas, currentState, false);
		float origCenterX   = (origCorners[0] + origCorners[4]) / 2f;
		float origCenterY   = (origCorners[1] + origCorners[5]) / 2f;
		// The third positions lie on the diagonal span. For example, corners at x 0 and 300 put
		// the guides at 100 and 200.
		float x0 = origCorners[0] + (origCorners[4] - origCorners[0]) / 3;
		float x1 = origCorners[4] - (origCorners[4] - origCorners[0]) / 3;
		float y0 = origCorners[1] + (origCorners[5] - origCorners[1]) / 3;
		float y1 = origCorners[5] - (origCorners[5] - origCorners[1]) / 3;

		float tipArea = this.tipArea;
		float[] newCorners = mapItemCorners(canvas, item, false);
		float newCenterX   = (newCorners[0] + newCorners[4]) / 2f;
		float newCenterY   = (newCorners[1] + newCorners[5]) / 2f;
		drawVerticalTip(canvas, newCenterX, origCenterX, tipArea, origCorners[1], origCorners[7], tipLineDotted);
		drawHorizontalTip(canvas, newCenterY, origCenterY, tipArea, origCorners[0], origCorners[2], tipLineDotted);

		// The centre lines are drawn before this return, so they appear even in centre-only mode.
		if(centerLineOnly)
		{
			return;
		}
		// top third
		drawHorizontalTip(canvas, newCenterY, y0, tipArea, origCorners[0], origCorners[2], tipLineDotted);
		// bottom third
		drawHorizontalTip(canvas, newCenterY, y1, tipArea, origCorners[0], origCorners[2], tipLineDotted);
		// left third
		drawVerticalTip(canvas, newCenterX, x0, tipArea, origCorners[1], origCorners[7], tipLineDotted);
		// right third
		drawVerticalTip(canvas, newCenterX, x1, tipArea, origCorners[1], origCorners[7], tipLineDotted);
	}

	/**
	 * Stickers are drawn in list order, so later entries cover earlier ones. The selected sticker
	 * gets its outline always, its icons only while no touch is active, and its guides only while
	 * one is.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();

		for(ZoomShape item : items)
		{
			drawItem(canvas, item);
		}

		if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
		{
			ZoomShape item = items.get(curSelItemIndex);
			if(item.bitmap != null)
			{
				drawSelectionRect(canvas, item);
				if(!touchActive)
				{
					drawControls(canvas, item);
				}

				if(touchActive)
				{
					drawTipLines(canvas, item);
				}
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	public void setControlCallback(ControlCallback callback)
	{
		controlCallback = callback;
	}

	/**
	 * No range check is made here; onDraw and onTouchUp each check the index before using it.
	 */
	public void setCurSelItemIndex(int index)
	{
		curSelItemIndex = index;
		invalidate();
	}

	public void setRectColor(int color)
	{
		rectColor = color;
	}

	public void setMoveEnable(boolean enable)
	{
		moveEnable = enable;
	}

	public void setDrawRect(boolean show)
	{
		drawRect = show;
	}

    public void setRotateEnable(boolean rotate_enabled)
    {
        this.rotateEnable = rotate_enabled;
    }

    public void setDrawTipLine(boolean isDraw)
	{
		drawTipLine = isDraw;
	}

	public void setTipArea(@FloatRange(from = 0) float tipArea)
	{
		this.tipArea = tipArea;
	}

	public void setCenterLineOnly(boolean centerLineOnly)
	{
		this.centerLineOnly = centerLineOnly;
	}

	/**
	 * The view switches to a software layer when dotted lines are turned on. Passing false later
	 * does not switch it back.
	 */
	public void setTipLineUseDottedLine(boolean tipLineDotted)
	{
		if(tipLineDotted)
		{
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		this.tipLineDotted = tipLineDotted;
	}

	/**
	 * 触摸模式：0 为正常模式，-1 时不处理抬起事件
	 */
	public void setTouchMode(int mode)
    {
        this.touchMode = mode;
    }

    /**
     * Scales the source size of currentState into the half-extent that snapItem allows before
     * widening its bounds.
     */
    public float scaleRatio = 0.25f;
	public int editRes;
	public int deleteRes = 0;
	public int rotateRes = 0;
	protected ZoomShape editBitmap;
	protected ZoomShape deleteBitmap;
	protected ZoomShape rotateBitmap;
	/**
	 * -1 means no selection. The field starts at 0, so the first sticker is treated as selected
	 * once the list holds one.
	 */
	protected int curSelItemIndex;
	protected ArrayList<ZoomShape> items = new ArrayList<>();
	protected boolean editHit = false;
	protected boolean deleteHit = false;
	protected boolean moved = false;
	protected boolean touchActive = false;
	/**
	 * True while a one-finger gesture started on the rotate icon. It is reset on every touch-up
	 * and on a second finger.
	 */
	protected boolean rotateGrabbed = false;
	/**
	 * Gesture pivot in view coordinates, fixed at touch-down on the rotate icon.
	 */
	protected float pivotX;
	protected float pivotY;
	/**
	 * Scratch matrix shared by mapping, fitting, icon drawing and sticker drawing. Each user
	 * overwrites it before reading it.
	 */
	protected Matrix matrix4 = new Matrix();
	protected float[] baseCorners = new float[8];
	protected float[] corners = new float[8];
	protected ControlCallback controlCallback;
	protected Paint paint = new Paint();
	protected Path ourlinePath = new Path();
	protected int rectColor = 0xFFDCB86E;
	private int touchMode = 0;
	/** 是否允许旋转缩放 */
	private boolean rotateEnable = true;
	/** 是否绘制参考线 */
	private boolean drawTipLine = true;
	/** 是否绘制单独的选框 */
	private boolean drawRect = true;
    /** 是否允许移动 */
    private boolean moveEnable = true;
	/** 是否只绘制中线 */
	private boolean centerLineOnly = false;
	/**
	 * When set, guide lines are dashed instead of solid.
	 */
	private boolean tipLineDotted = false;
	/** Tip线绘制的死区，只有中心点在该距离内时，参考线才会被绘制。 */
	private float tipArea = 2.5f;
}
