/*
 * Manages the timed text-effect items drawn over a base shape, whose size and position are held in
 * originState and currentState. addItem builds an EffectView from a CompositeEffect, and snapItem
 * places it at the origin that calcItemOrigin derives from the base. setCurTime and
 * getVisibleItems subtract titleTime from the time they are given, update at most three active
 * items and release the rest. cloneItemsScaled copies preview items into a view of recording size,
 * and resizeLayout moves items when the base size changes. drawItem draws each bitmap through the
 * shared paint and matrix4.
 */
package app.sticker.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import app.view.GeometryUtil;
import app.cache.BitmapCache;
import app.effect.render.TextLayoutCache;

import cn.garmevio.character.special_effect.info.CompositeEffect;
import cn.garmevio.character.special_effect.info.StyledInfo;
import cn.garmevio.character.special_effect.info.TextInfo;
import cn.garmevio.graphics.ZoomShape;
import cn.garmevio.tianutils.ScreenUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextEffectView extends StickerView
{
	/**
	 * Playback time after titleTime is subtracted, set by setCurTime; addItem checks it to decide
	 * whether to render at once.
	 */
	private long curTime;
	/**
	 * Offset subtracted from every timestamp in setCurTime and getVisibleItems, so item activity
	 * is tested relative to it.
	 */
	private long titleTime;
	/**
	 * Set once cloneItemScaled has run; from then on setCurTime no longer calls invalidate.
	 */
	private boolean relayouted = false;
	
	public TextEffectView(Context context, int width, int height)
	{
		super(context, width, height);
	}

	/**
	 * Places an item that is flagged for layout at the origin computed from its layout info.
	 */
	private void snapItem(EffectView sticker)
	{
		if(sticker != null && sticker.bitmap != null && sticker.needLayout)
		{
			// Cleared first so layout happens once per request; addItem sets the flag again for
			// each new item.
			sticker.needLayout = false;
			// Kept because calcItemOrigin overwrites scaleX/scaleY with screenWidth/720 or 1;
			// keepScale puts the old values back.
			float rateX = sticker.scaleX;
			float rateY = sticker.scaleY;
			PointF out = calcItemOrigin((CompositeEffect)sticker.tag, sticker);

			if(sticker.keepScale)
			{
				sticker.scaleX = rateX;
				sticker.scaleY = rateY;
			}
			
			// The anchor is stored apart from the translation so applyHandleDrag can later move
			// the anchor and rebuild translation as anchor plus offset.
			sticker.anchorX = out.x;
			sticker.anchorY = out.y;
			sticker.translateX = sticker.anchorX;
			sticker.translateY = sticker.anchorY;
			sticker.translateX = sticker.translateX + sticker.offsetX;
			sticker.translateY = sticker.translateY + sticker.offsetY;

			// Rebuilds the item's matrix from the new scale and translation.
			applyShapeMatrix(sticker.matrix, sticker);
		}
	}

	// Shifts the anchor by the change of the item's center, depending on its alignment tag
	private void applyHandleDrag(EffectView item)
	{
		// Runs only once sizeChanged is set and a bitmap exists. dx is the new pivot minus the
		// last stored center; with pivotX 120 and centerX 100, dx is 20, so tag "c" moves anchorX
		// by -40 and "b" moves it by -20.
		if (item.sizeChanged && item.bitmap != null)
		{
			float dx = item.pivotX - item.centerX;
			float dy = item.pivotY - item.centerY;

			String tag = item.effectInfo.tag;
			if (tag.equals("c"))
			{
				item.anchorX -= dx * 2;
			}
			else if (tag.equals("b"))
			{
				item.anchorX -= dx;
			}
			else if (tag.equals("d"))
			{
				item.anchorY -= dy;
			}
			else if (tag.equals("e"))
			{
				item.anchorX -= dx;
				item.anchorY -= dy;
			}
			else if (tag.equals("f"))
			{
				item.anchorY -= dy;
				item.anchorX -= dx;
			}
			else if (tag.equals("g"))
			{
				item.anchorY -= dy;
			}
			else if (tag.equals("h") || tag.equals("i"))
			{
				item.anchorY -= dy;
				item.anchorX -= dx;
			}

			// Translation is always rebuilt as anchor plus offset, the same rule snapItem uses.
			item.translateX = item.anchorX + item.offsetX;
			item.translateY = item.anchorY + item.offsetY;

			// Storing the pivot as the new center makes the next call measure only later size
			// changes; clearing sizeChanged makes the shift one-shot.
			item.centerX = item.pivotX;
			item.centerY = item.pivotY;
			item.sizeChanged = false;
		}
	}

	public int addItem(CompositeEffect obj, long start, long end)
	{
		return addItem(obj, start, end, true);
	}

	/**
	 * Returns the new item's index in items, or -1 when obj is null.
	 */
	public int addItem(CompositeEffect obj, long start, long end, boolean render)
	{
		if(obj != null) {
			EffectView item = new EffectView(getContext(), obj, originState.sourceWidth, originState.sourceHeight);
			item.tag = obj;
			item.maxScale = 1.5f;

			// hasText becomes true if any sub-effect is a TextInfo; the loop stops at the first
			// one.
			ArrayList<StyledInfo> properties = obj.subEffects;
			if (properties != null) {
				for (StyledInfo information : properties) {
					if (information instanceof TextInfo) {
						item.hasText = true;
						break;
					}
				}
			}

			item.setPlaybackPosition(start);
			item.seek(end);
			item.needLayout = true;

			// When render is false or the item is inactive at curTime, needLayout stays set and
			// setCurTime lays the item out once it becomes active.
			if (render && item.isActiveAt(curTime)) {
				item.bitmap = item.renderBitmap();

				snapItem(item);
			}
			items.add(item);
			obj.resetTransform();

			return items.size() - 1;
		}
		else {
			return -1;
		}
	}

	public Bitmap updateSelectedText(int imgId, String newTxt)
	{
		// Returns null unless curSelItemIndex points into items.
		if (items.size() > 0 && curSelItemIndex >= 0 && curSelItemIndex < items.size())
		{
			EffectView item = (EffectView)items.get(curSelItemIndex);
			if (item != null)
			{
				float oldW = item.pivotX;
				float oldH = item.pivotY;
				// setTextAt returns the re-rendered bitmap; applyHandleDrag then shifts the anchor
				// if the item flags a size change.
				item.bitmap = item.setTextAt(newTxt, imgId);
				applyHandleDrag(item);

				invalidate();
				return item.bitmap;
			}
		}
		return null;
	}

	/**
	 * Returns the origin from GeometryUtil.computeOrigin, and as a side effect sets the sticker's
	 * scale.
	 */
	protected PointF calcItemOrigin(CompositeEffect params, ZoomShape sticker)
	{
		PointF out = null;

		String align = params.tag;
		int w = sticker.sourceWidth;
		int h = sticker.sourceHeight;
		float bw = originState.sourceWidth * originState.scaleX;
		float bh = originState.sourceHeight * originState.scaleY;

		// If half the sticker's width or height reaches the base's displayed size minus 1, the
		// scale becomes screenWidth / 720 (1.5 on a 1080-wide screen); otherwise it is 1.
		if(w / 2 >= bw - 1 || h / 2 >= bh - 1)
		{
			sticker.scaleX = sticker.scaleY = ScreenUtils2.screenWidth / 720.0F;
		}
		else
		{
			sticker.scaleX = sticker.scaleY = 1.0f;
		}

		float[] basePt = new float[2];
		// Top-left of the base after scaling about its center. With translateX 0, pivotX 360 and scaleX
		// 0.5, this gives 180.
		basePt[0] = originState.translateX + originState.pivotX - originState.pivotX * originState.scaleX;
		basePt[1] = originState.translateY + originState.pivotY - originState.pivotY * originState.scaleY;
		float[] offset = new float[2];
		// params.baseScale and params.pivotX are passed unchanged as the two offset values.
		offset[0] = params.baseScale;
		offset[1] = params.pivotX;
		float[] baseSize = new float[2];
		baseSize[0] = bw;
		baseSize[1] = bh;
		int[] stickerSize = new int[2];
		stickerSize[0] = w;
		stickerSize[1] = h;
		out = GeometryUtil.computeOrigin(basePt, offset, align, baseSize, stickerSize, sticker);

		return out;
	}


	public synchronized ArrayList<EffectView> getVisibleItems(long timestamp)
	{
		// Activity is tested on the timestamp minus titleTime.
		long frameT = timestamp - titleTime;
		ArrayList<EffectView> visibleItems = new ArrayList<>();
		int activeCount = 0;
		if (items != null)
		{
            Iterator iterator = items.iterator();
			while (iterator.hasNext())
			{
                ZoomShape effectView = (ZoomShape)iterator.next();
				if (effectView instanceof EffectView)
				{
					EffectView effectView2 = (EffectView)effectView;
					// Active items after the first three, in list order, are released and left out
					// of the result; inactive items are released too.
					if (effectView2.isActiveAt(frameT))
					{
						// at most three active items are rendered
						if (activeCount < 3) {
							effectView2.updateFrame(frameT);
							visibleItems.add(effectView2);
						}
						else
						{
							effectView2.release();
						}
						// Counts every active item, including those released for being past the
						// limit.
						activeCount++;
					}
					else
					{
						effectView2.release();
					}
				}
			}
		}
		return visibleItems;
	}

	/**
	 * Makes a new item at recording size for the same CompositeEffect, placed where the preview
	 * item sits once the preview screen is scaled to recording width.
	 */
	public void cloneItemScaled(EffectView previewSticker, int recordWidth, int recordHeight, ZoomShape previewScreenInfo)
	{
		if (previewSticker != null && previewScreenInfo != null)
		{
			EffectView item = new EffectView(getContext(), (CompositeEffect)previewSticker.tag, recordWidth, recordHeight);
			int w = previewSticker.sourceWidth;
			int h = previewSticker.sourceHeight;
			// Preview translation plus pivot is the item's center in preview coordinates.
			float[] src = new float[]{previewSticker.translateX + previewSticker.pivotX, previewSticker.translateY + previewSticker.pivotY};
			float[] dst = new float[2];

			float previewScreenWidth = previewScreenInfo.sourceWidth * previewScreenInfo.scaleX;
			// Ratio of recording width to the preview screen's displayed width; 1080 over 720 ×
			// 0.5 gives 3.
			float scale = recordWidth / previewScreenWidth;

			matrix4.reset();
			matrix4.postConcat(previewScreenInfo.matrix);	//先拉伸到背景相同
			matrix4.postScale(scale, scale);//再拉伸到录制尺寸相同
			matrix4.mapPoints(dst, src);
			relayouted = true;
			item.bitmap = item.renderBitmap();
			// Places the new item's pivot on the mapped center.
			item.translateX = dst[0] - item.pivotX;
			item.translateY = dst[1] - item.pivotY;
			// Matches the preview's displayed size times scale: width 200, scaleX 1, scale 3 and
			// sourceWidth 400 give 1.5.
			item.scaleX = previewSticker.scaleX * w * scale / item.sourceWidth;
			item.scaleY = previewSticker.scaleY * h * scale / item.sourceHeight;
			item.rotation = previewSticker.rotation;

			// Built directly: translate, then scale and rotate about the mapped center.
			item.matrix.reset();
			item.matrix.postTranslate(dst[0] - item.pivotX, dst[1] - item.pivotY);
			item.matrix.postScale(item.scaleX, item.scaleY, dst[0], dst[1]);
			item.matrix.postRotate(item.rotation, dst[0], dst[1]);
			// Copies the preview item's start and end times.
			item.setPlaybackPosition(previewSticker.getStartTime());
			item.seek(previewSticker.getEndTime());

			items.add(item);
		}
	}

	public void cloneItemsScaled(ArrayList<EffectView> previewStickers, int recordWidth, int recordHeight, ZoomShape previewScreenInfo)
	{
		if (previewStickers != null && previewScreenInfo != null)
		{
            Iterator iterator = previewStickers.iterator();
			while (iterator.hasNext())
			{
                EffectView effectView = (EffectView)iterator.next();
				cloneItemScaled(effectView, recordWidth, recordHeight, previewScreenInfo);
			}
		}
	}

	public EffectView getItem(int index)
	{
		// Returns null for any index outside items.
		return items != null && items.size() > 0 && index >= 0 && index < items.size() ? (EffectView)items.get(index) : null;
	}

	public void clearItems()
	{
		if (items != null)
		{
            // Each EffectView is released before the list is emptied.
            Iterator iterator = items.iterator();
			while (iterator.hasNext())
			{
                ZoomShape item = (ZoomShape)iterator.next();
				if (item instanceof EffectView)
				{
					((EffectView)item).release();
				}
			}

			items.clear();
		}
	}

	public void resizeLayout(int newWidth, int newHeight)
	{
		// The old displayed size and center are read before the source sizes are replaced.
		float origViewSpaceWidth = originState.sourceWidth * originState.scaleX;
		float origViewSpaceHeight = originState.sourceHeight * originState.scaleY;
		float origCenterX = originState.translateX + originState.pivotX * originState.scaleX;
		float origCenterY = originState.translateY + originState.pivotY * originState.scaleY;

		currentState.sourceWidth = newWidth;
		currentState.sourceHeight = newHeight;
		currentState.pivotX = newWidth / 2.0F;
		currentState.pivotY = newHeight / 2.0F;

		originState.sourceWidth = newWidth;
		originState.sourceHeight = newHeight;
		originState.pivotX = newWidth / 2.0F;
		originState.pivotY = newHeight / 2.0F;

		// New displayed size with scale unchanged; width 720 to 1080 at scaleX 0.5 gives 360 to
		// 540, ratio 1.5.
		float currViewSpaceWidth = originState.sourceWidth * originState.scaleX;
		float currViewSpaceHeight = originState.sourceHeight * originState.scaleY;

		// Both matrices are rebuilt before the new center is read.
		applyShapeMatrix(originState.matrix, originState);
		applyShapeMatrix(currentState.matrix, currentState);

		float newCenterX = originState.translateX + originState.pivotX * originState.scaleX;
		float newCenterY = originState.translateY + originState.pivotY * originState.scaleY;

		int activeCount = 0;
        Iterator iterator = items.iterator();
		while(iterator.hasNext())
		{
            ZoomShape item = (ZoomShape)iterator.next();

			float currCenterX = item.translateX + item.pivotX * item.scaleX;
            float currCenterY = item.translateY + item.pivotY * item.scaleY;

			// Offset from the old base center, scaled by the size ratio; an item 40 px right of
			// center moves to 60 px.
			float currItemCenterX = (currCenterX - origCenterX) * currViewSpaceWidth / origViewSpaceWidth;
			float currItemCenterY = (currCenterY - origCenterY) * currViewSpaceHeight / origViewSpaceHeight;

			if (item instanceof EffectView)
			{
				EffectView stickerView = (EffectView)item;
				// Only EffectView items are resized, re-rendered and moved.
				stickerView.setSize(Math.round(currViewSpaceWidth), Math.round(currViewSpaceHeight));
				stickerView.bitmap = stickerView.renderBitmap();

				// Puts the item's scaled center at the new base center plus the scaled offset.
				stickerView.translateX = currItemCenterX + newCenterX - item.pivotX * item.scaleX;
				stickerView.translateY = currItemCenterY + newCenterY - item.pivotY * item.scaleY;

				// As in getVisibleItems, active items past the third and all inactive items are
				// released.
				if (stickerView.isActiveAt(stickerView.getOffset()))
				{
					if (activeCount >= 3)
					{
						stickerView.release();
					}

					++activeCount;
				}
				else
				{
					stickerView.release();
				}
			}
		}

		invalidate();
	}

	@Override
	protected void drawItem(Canvas canvas, ZoomShape item) {
		// Items without a bitmap are skipped.
		if (item != null && item.bitmap != null) {
			paint.reset();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			// The item's matrix is rebuilt first; an EffectView then writes its transform into the
			// shared paint and matrix4 used by drawBitmap.
			applyShapeMatrix(item.matrix, item);
			if (item instanceof EffectView) {
				EffectView effectView = (EffectView)item;
				effectView.applyTransform(this.paint, this.matrix4);
			}

			// Each item is drawn in its own layer covering the whole view, then restored.
			canvas.saveLayer(0.0F, 0.0F, (float)this.getWidth(), (float)this.getHeight(), null, Canvas.ALL_SAVE_FLAG);
			canvas.drawBitmap(item.bitmap, this.matrix4, this.paint);
			canvas.restore();
		}

	}

	
	/**
	 * Releases each EffectView but keeps the list, then empties the two shared caches.
	 */
	public void release()
	{
		if(items != null)
		{
            Iterator iterator = items.iterator();
            while (iterator.hasNext())
            {
                ZoomShape item = (ZoomShape)iterator.next();
                if (item instanceof EffectView)
                {
                    ((EffectView)item).release();
                }
            }
		}
		
		BitmapCache.getInstance().clear();
		TextLayoutCache.getInstance().clear();
	}
	
	public List<EffectView> getAllText()
	{
		// A new list each call, holding only the EffectView items.
		List<EffectView> list = new ArrayList<>();
		if(items != null)
		{
			for(ZoomShape item : items)
			{
				if(item instanceof EffectView)
				{
					list.add((EffectView)item);
				}
			}
		}
		return list;
	}

	public EffectView getCurSelItemItem()
	{
		return getItem(curSelItemIndex);
	}
	public long getDefaultAnimTime()
	{
		// Returns -1 when there is no valid selection.
		long time = -1;
		if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
		{
			EffectView item = (EffectView)items.get(curSelItemIndex);
			time = item.getTotalDuration();
		}

		return time;
	}

	public long getSelectEndTime()
	{
		// Returns -1 when there is no valid selection.
		long time = -1;
		if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
		{
			EffectView item = (EffectView)items.get(curSelItemIndex);
			time = item.getEndTime();
		}

		return time;
	}

	public long getSelectStartTime()
	{
		// Returns -1 when there is no valid selection.
		long time = -1;
		if(curSelItemIndex >= 0 && curSelItemIndex < items.size())
		{
			EffectView item = (EffectView)items.get(curSelItemIndex);
			time = item.getStartTime();
		}

		return time;
	}

	public void setCurTime(long time)
	{
		long frameT = time - titleTime;
		// Stored shifted, so addItem's curTime check uses the same time base.
		curTime = frameT;

		int i = 0;
        Iterator iterator = items.iterator();

		while(iterator.hasNext()) {
			ZoomShape item = (ZoomShape)iterator.next();
			if (item instanceof EffectView) {
				EffectView effectView = (EffectView)item;
				// Only the first three active items are updated, laid out if pending and shifted
				// for size changes; the rest are released.
				if (effectView.isActiveAt(frameT) && i < 3) {
					effectView.updateFrame(frameT);
					snapItem(effectView);
					applyHandleDrag(effectView);
					i++;
				} else {
					effectView.release();
				}
			}
		}

		// Once relayouted is set, callers must redraw by other means.
		if (!this.relayouted) {
			this.invalidate();
		}
	}

	public void setTitleTime(long value)
	{
		titleTime = value;
	}

}
