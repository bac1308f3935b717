/*
 * Draws a horizontally scrolling row of equally sized items on a plain View. Each item is rendered
 * into the offscreen bitmap of a Cell, then copied to the canvas. Cells are pooled: activeCells
 * holds those drawn last frame and recycledCells holds spares. Each frame, onDraw reuses a cell
 * already bound to the same itemId, so a bitmap is redrawn only for new or dirty items.
 * onTouchEvent routes input to onTouchDown, onTouchMove and onTouchUp, which use touchSlop to tell
 * a tap from a drag, move scrollOffset within the overscroll bounds, and on release start a fling
 * or bounce on the scroller that onDraw polls frame by frame.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import app.res.anim.FlingScroller;

public class SimpleHorizontalListView extends View
{
	public static class ItemInfo
	{
		/**
		 * Cells match items to their cached bitmaps by itemId, so distinct items need distinct
		 * ids.
		 */
		public int itemId = -16;
		/**
		 * True forces the next bind to redraw the bitmap even when the cell already holds this
		 * item.
		 */
		public boolean dirty = true;
	}
	
	public static class Cell
	{
		public int cellWidth;
		public int cellHeight;
		public ItemInfo boundItem;
		public Bitmap bitmap;
		
		public Cell(int width, int height) {
			this.cellWidth = width;
			this.cellHeight = height;
		}
		
		protected void drawItem(Canvas canvas, ItemInfo item) {
			
		}
		
		/**
		 * The bitmap is created once at cell size. It is cleared to transparent before drawItem so
		 * nothing from a previously bound item shows through. It is redrawn only when the item
		 * differs by id or is marked dirty.
		 */
		public void bind(ItemInfo item) {
			if(this.bitmap == null) {
				this.bitmap = Bitmap.createBitmap(this.cellWidth, this.cellHeight, Bitmap.Config.ARGB_8888);
			}
			if(this.boundItem == null || this.boundItem.itemId != item.itemId || item.dirty) {
				Canvas canvas = new Canvas(this.bitmap);
				canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				this.drawItem(canvas, item);
				this.boundItem = item;
				item.dirty = false;
			}
		}
	}
	
	/**
	 * Keeps the mode but substitutes defSize unless the mode is EXACTLY; e.g. an AT_MOST 300
	 * height spec with itemHeight 80 becomes AT_MOST 80, so View.onMeasure settles on 80.
	 */
	public static int resolveSpec(int defSize, int measureSpec) {
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		size = (mode == MeasureSpec.EXACTLY) ? size : defSize;
		return MeasureSpec.makeMeasureSpec(size, mode);
	}
	
	/**
	 * Reads the downX field, which onTouchDown sets before calling; content x divided by cell
	 * length gives the index, e.g. downX 50 plus scroll 200 over 120-pixel cells is index 2.
	 */
	protected int indexAt(int x) {
		int cellWidth = this.leftMargin + this.itemWidth + this.rightMargin;
		int retId = -1;
		if(cellWidth > 0 && this.items != null && this.items.size() > 0) {
			int pos = (this.downX + this.scrollOffset) / cellWidth;
			if(pos >= 0 && pos < this.items.size()) {
				retId = pos;
			}
		}
		return retId;
	}
	
	/**
	 * One extra cell covers partial cells at both edges; a 400-pixel view with 120-pixel cells
	 * gives ceil(520 / 120) = 5. A zero cell length yields 0.
	 */
	protected int cellCount(int viewLength, int cellLength) {
		int retVal = 0;
		if(cellLength > 0) {
			retVal = (int)Math.ceil((float)(viewLength + cellLength) / cellLength);
		}
		return retVal;
	}
	
	protected void initScroller() {
		this.scroller = new FlingScroller();
	}
	
	protected void onItemPressed(int pos) {
		
	}
	
	protected void onItemReleased(int pos) {
		
	}
	
	protected void onItemClicked(int pos) {
		
	}
	
	protected void onTouchDown(MotionEvent evt) {
		// Stops any fling so a drag starts from where the content currently is.
		this.scroller.abort();
		this.touching = true;
		this.startOffset = this.scrollOffset;
		this.downX = (int)evt.getX();
		this.downY = (int)evt.getY();
		this.targetOffset = this.scrollOffset;
		this.pressedIndex = this.indexAt(this.downX);
		if(this.pressedIndex >= 0) {
			this.onItemPressed(this.pressedIndex);
			this.invalidate();
		}
		// Stays set until movement passes the slop, and decides whether release counts as a click.
		this.pendingTap = true;
	}
	
	protected void resetVelocityTracker() {
		if(this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		} else {
			this.velocityTracker.clear();
		}
	}
	
	protected void onTouchMove(MotionEvent evt) {
		if(this.touching) {
			// Positive when the finger moves left, which scrolls the content toward higher
			// offsets.
			int newOffset = (int)(this.downX - evt.getX());
			if(this.pendingTap) {
				int dy = (int)(this.downY - evt.getY());
				// Vertical movement has twice the slop. Resetting downX here makes the drag start
				// from this point, so the content does not jump by the slop distance.
				if(Math.abs(newOffset) > this.touchSlop || Math.abs(dy) > (this.touchSlop << 1)) {
					this.downX = (int)evt.getX();
					this.downY = (int)evt.getY();
					this.pendingTap = false;
				}
			} else {
				// Clamped to lowerBound and upperBound, which extend past the ends by overscroll.
				this.scrollOffset = this.startOffset + newOffset;
				if(this.scrollOffset > this.upperBound) {
					this.scrollOffset = this.upperBound;
				} else if(this.scrollOffset < this.lowerBound) {
					this.scrollOffset = this.lowerBound;
				}
				this.targetOffset = this.scrollOffset;
				this.invalidate();
			}
		}
	}
	
	protected void ensureVelocityTracker() {
		if(this.velocityTracker == null) {
			this.velocityTracker = VelocityTracker.obtain();
		}
	}
	
	protected void onTouchUp(MotionEvent evt) {
		if(this.touching) {
			if(this.pressedIndex >= 0) {
				this.onItemReleased(this.pressedIndex);
				if(this.pendingTap) {
					this.onItemClicked(this.pressedIndex);
				}
				this.invalidate();
			}
			this.pendingTap = false;
			this.pressedIndex = -1;
			// Negated because a finger moving right lowers the offset. A constant 1200 px/s²
			// deceleration stops the motion after t = |v / a|, covering v²/2400; e.g. velocity
			// 2400 gives t = 2 and delta 2400.
			float initVelocity = -this.flingVelocity;
			float accel = (initVelocity > 0 ? -1 : 1) * 1200;
			float fTime = Math.abs(initVelocity / accel);		//v = v0 + at  : t = (v - v0) / a
			int delta = (int)(initVelocity * fTime + (accel * fTime * fTime) / 2);		//s = v0 * t + 1 / 2*a*t^2
			this.targetOffset = this.scrollOffset + delta;
			// The start is already at or past an end and the fling stays beyond it, so the content
			// bounces back to the end instead. Duration is 350 ms per overscroll distance, e.g. 30
			// pixels with overscroll 60 takes 175 ms.
			if((this.scrollOffset >= this.maxScroll && this.targetOffset >= this.maxScroll) || (this.scrollOffset <= 0 && this.targetOffset <= 0)) {
				if(this.targetOffset > this.maxScroll) {
					this.targetOffset = this.maxScroll;
				} else if(this.targetOffset < 0) {
					this.targetOffset = 0;
				}
				if(Math.abs(this.targetOffset - this.scrollOffset) > 4 && this.overscroll > 0) {
					this.scroller.startScroll(this.scrollOffset, this.targetOffset, (long)(((float)Math.abs(this.targetOffset - this.scrollOffset) / this.overscroll) * 350.0F));
					this.scroller.setFrameInterval(18);
				} else {
					this.scrollOffset = this.targetOffset;
				}
			} else {
				if(this.targetOffset > this.maxScroll) {
					this.targetOffset = this.maxScroll;
				} else if(this.targetOffset < 0) {
					this.targetOffset = 0;
				}
				// Moves of 3 pixels or less snap directly instead of starting a fling.
				if(Math.abs(this.targetOffset - this.scrollOffset) > 3) {
					this.scroller.startFling(this.scrollOffset, this.targetOffset, 0L, initVelocity, accel);
				} else {
					this.scrollOffset = this.targetOffset;
				}
			}
		}
		// Redraws even after a cancel-free release with no press, so onDraw starts polling the
		// scroller.
		this.invalidate();
		this.touching = false;
	}
	
	protected void releaseVelocityTracker() {
		if(this.velocityTracker != null) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}
	
	/**
	 * maxScroll is content width minus view width, never negative; 10 items of 120 in a 400-pixel
	 * view give 800.
	 */
	protected void updateScrollBounds() {
		if(this.itemWidth > 0 && this.items != null) {
			int cellLength = this.leftMargin + this.itemWidth + this.rightMargin;
			this.maxScroll = cellLength * this.items.size() - this.getWidth();
			if(this.maxScroll < 0) {
				this.maxScroll = 0;
			}
			if(this.scrollOffset > this.maxScroll) {
				this.scrollOffset = this.maxScroll;
			} else if(this.scrollOffset < 0) {
				this.scrollOffset = 0;
			}
			this.targetOffset = this.scrollOffset;
		} else {
			this.scrollOffset = 0;
			this.targetOffset = 0;
			this.maxScroll = 0;
		}
		int upper = this.maxScroll;
		int lowerBound = 0;
		// Overscroll is allowed only when the content is wider than the view, so a short list
		// cannot be dragged at all.
		if(upper > 0) {
			lowerBound = -this.overscroll;
			upper += this.overscroll;
			
		}
		this.lowerBound = lowerBound;
		this.upperBound = upper;
	}
	
	/**
	 * Reconciles the pools after a size change. When there are too many active cells, those not
	 * bound to an item in the visible range are moved to recycledCells first. Then the active
	 * count is trimmed or topped up to cellCount. Finally recycledCells is held at poolSize.
	 */
	protected void updateCells() {
		if(this.itemWidth > 0 && this.items != null) {
			// Aborted because updateScrollBounds may clamp scrollOffset under a running animation.
			this.scroller.abort();
			this.updateScrollBounds();
			int cellLength = this.leftMargin + this.itemWidth + this.rightMargin;
			int cellCount = this.cellCount(this.getWidth(), cellLength);
			
			if(this.activeCells.size() > cellCount) {
				int beginIndex = this.scrollOffset / cellLength;
				if(beginIndex < 0) {
					beginIndex = 0;
				} else if(beginIndex >= this.items.size()) {
					beginIndex = this.items.size() - 1;
				}
				int maxIndex = beginIndex + cellCount - 1;
				if(maxIndex >= this.items.size()) {
					maxIndex = this.items.size() - 1;
				}
				
				int dstLen = this.activeCells.size();
				for(int i = 0; i < dstLen; i++) {
					Cell cell = this.activeCells.get(i);
					boolean needRecycle = true;
					for(int j = beginIndex; j <= maxIndex; j++) {
						if(cell.boundItem != null && cell.boundItem.itemId == this.items.get(j).itemId) {
							needRecycle = false;
							break;
						}
					}
					if(needRecycle) {
						this.recycledCells.add(cell);
						this.activeCells.remove(i);
						// Stepping i and dstLen back keeps the loop on the element that shifted
						// into slot i.
						dstLen--;
						i--;
					}
				}
				
				int extraLen = this.activeCells.size() - cellCount;
				if(extraLen > 0) {
					for(int i = 0; i < extraLen; i++) {		//recycle extra bitmap cells
						this.recycledCells.add(this.activeCells.remove(0));
					}
				} else if(extraLen < 0) {
					extraLen = -extraLen;
					for(int i = 0; i < extraLen; i++) {		//prepare new bitmap cells
						this.activeCells.add(this.recycledCells.remove(0));
					}
				}
			} else if(this.activeCells.size() < cellCount) {
				for(int i = this.activeCells.size(); i < cellCount; i++) {
					this.activeCells.add(this.createCell());
				}
			}
			
			// Keeps poolSize spares, which onDraw draws on when no cell matches an item.
			int extraLen = this.poolSize - this.recycledCells.size();
			if(extraLen > 0) {
				for(int i = 0; i < extraLen; i++) {
					this.recycledCells.add(this.createCell());
				}
			} else if(extraLen < 0) {
				extraLen = -extraLen;
				for(int i = 0; i < extraLen; i++) {
					this.recycledCells.remove(0);
				}
			}
		}
	}
	
	/**
	 * Override point for a Cell subclass that implements drawItem; every cell is itemWidth by
	 * itemHeight.
	 */
	public Cell createCell() {
		return new Cell(this.itemWidth, this.itemHeight);
	}
	
	protected void onDraw(Canvas canvas) {
		int cellLength = this.leftMargin + this.itemWidth + this.rightMargin;
		if(cellLength > 0 && this.items != null && this.items.size() > 0) {
			int cellCount = this.cellCount(this.getWidth(), cellLength);
			// First visible index, e.g. offset 250 with 120-pixel cells gives index 2, and with 5
			// cells the range is 2 to 6, capped at the last item.
			int beginIndex = this.scrollOffset / cellLength;
			if(beginIndex < 0) {
				beginIndex = 0;
			} else if(beginIndex >= this.items.size()) {
				beginIndex = this.items.size() - 1;
			}
			int maxIndex = beginIndex + cellCount - 1;
			if(maxIndex >= this.items.size()) {
				maxIndex = this.items.size() - 1;
			}
			cellCount = maxIndex - beginIndex + 1;
			if(cellCount > 0) {
				// All active cells go back to the pool. The first pass claims cells already bound
				// to each visible item so their bitmaps need no redraw. The second fills the gaps
				// from the front of the pool.
				this.recycledCells.addAll(this.activeCells);
				this.activeCells.clear();
				Cell[] cellArray = new Cell[cellCount];
				for(int i = 0; i < cellArray.length; i++) {
					ItemInfo item = this.items.get(beginIndex + i);
					for(int j = 0; j < this.recycledCells.size(); j++) {
						Cell cell = this.recycledCells.get(j);
						if(cell.boundItem != null && item.itemId == cell.boundItem.itemId) {
							cellArray[i] = this.recycledCells.remove(j);
							break;
						}
					}
				}
				for(int i = 0; i < cellArray.length; i++) {
					if(cellArray[i] == null) {
						cellArray[i] = this.recycledCells.remove(0);
					}
				}
				// The first cell's x is minus the offset within a cell, plus leftMargin; offset
				// 250 gives -(250 % 120) = -10. A negative overscrolled offset is used whole,
				// shifting the row right.
				int offset = 0;
				if(this.scrollOffset >= 0) {
					offset = this.scrollOffset % cellLength;
				} else {
					offset = this.scrollOffset;
				}
				offset = -offset;
				offset += this.leftMargin;
				// Centres each bitmap vertically in the view.
				int topOffset = (this.getHeight() - this.itemHeight) / 2;
				this.paint.reset();
				for(int i = 0; i < cellArray.length; i++) {
					this.activeCells.add(cellArray[i]);
					cellArray[i].bind(this.items.get(beginIndex + i));
					canvas.drawBitmap(cellArray[i].bitmap, offset, topOffset, this.paint);
					offset += cellLength;
				}
			}
		}
		// The animation is advanced only while no finger is down, and redrawing continues until
		// the scroller finishes.
		if(!this.touching && !this.scroller.isFinished()) {
			this.scrollOffset = (int)this.scroller.getCurrentValue();
			this.invalidate();
		}
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(resolveSpec(0, widthMeasureSpec), resolveSpec(this.itemHeight, heightMeasureSpec));
	}
	
	/**
	 * A new width changes cellCount and maxScroll, so the cells and bounds are rebuilt.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.updateCells();
	}
	
	public boolean onTouchEvent(MotionEvent evt) {
		// Masking strips pointer-index bits so multi-touch actions map to their base action.
		switch(evt.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				this.onTouchDown(evt);
				this.resetVelocityTracker();
				this.velocityTracker.addMovement(evt);
				// The first finger's id is used to read the release velocity.
				this.activePointerId = evt.getPointerId(0);
				break;
			case MotionEvent.ACTION_MOVE:
				this.onTouchMove(evt);
				// Samples are added only once the gesture has become a drag.
				if(!this.pendingTap) {
					this.ensureVelocityTracker();
					this.velocityTracker.addMovement(evt);
				}
				break;
			// A cancel releases the press without a click or a fling.
			case MotionEvent.ACTION_CANCEL:
				this.releaseVelocityTracker();
				if(this.pressedIndex >= 0) {
					this.onItemReleased(this.pressedIndex);
					this.pressedIndex = -1;
					this.invalidate();
				}
				this.pendingTap = false;
				this.touching = false;
				break;
			case MotionEvent.ACTION_UP:
				if(this.velocityTracker != null) {
					VelocityTracker tracker = this.velocityTracker;
					tracker.addMovement(evt);
					// Velocity is in pixels per second, capped at the platform's maximum fling
					// velocity.
					tracker.computeCurrentVelocity(1000, ViewConfiguration.getMaximumFlingVelocity());
					this.flingVelocity = tracker.getXVelocity(this.activePointerId);
					this.releaseVelocityTracker();
				} else {
					this.flingVelocity = 0;
				}
				this.onTouchUp(evt);
				break;
		}
		// Every event is consumed, so later events of the gesture keep arriving.
		return true;
	}
	
	/**
	 * Number of spare cells that updateCells keeps in recycledCells.
	 */
	public int poolSize = 4;
	public int itemWidth = 0;
	public int itemHeight = 0;
	public int leftMargin = 0;
	public int rightMargin = 0;
	/**
	 * How far dragging may pass either end. It is also the distance a bounce covers in 350 ms.
	 */
	public int overscroll = 0;
	/**
	 * With the default 0, any movement turns a press into a drag.
	 */
	public int touchSlop = 0;
	protected ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	protected ArrayList<Cell> activeCells = new ArrayList<Cell>();
	protected ArrayList<Cell> recycledCells= new ArrayList<Cell>();
	protected VelocityTracker velocityTracker;
	protected FlingScroller scroller;
	protected int activePointerId;
	protected float flingVelocity;
	/**
	 * Pixel offset of the row: 0 at the start, maxScroll at the end, and outside that range while
	 * overscrolled or bouncing.
	 */
	protected int scrollOffset = 0;
	protected int targetOffset = 0;
	protected int maxScroll = 0;
	protected int lowerBound = 0;
	protected int upperBound = 0;
	protected boolean touching = false;
	protected PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	protected Paint paint = new Paint();
	protected int downX = 0;
	protected int downY = 0;
	protected int startOffset = 0;
	protected int pressedIndex = -1;
	protected boolean pendingTap = false;
	
	public SimpleHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The scroller must exist before any touch or draw, since onTouchDown, onTouchUp and
		// onDraw use it without a null check.
		this.initScroller();
	}
	
}
