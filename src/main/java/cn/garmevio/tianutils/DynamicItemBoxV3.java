package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Item box whose cells show a state image over each item, and whose first page shows a count
 * badge.
 */
public class DynamicItemBoxV3 extends ItemBoxV3
{
	public static class ItemInfo extends ItemBoxV3.ItemData
	{
		public enum StateType
		{
			LOADING(1), WAIT(2), FAIL(3), COMPLETE(4), READY(5);

			private final int m_value;

			StateType(int value)
			{
				this.m_value = value;
			}

			public int GetValue()
			{
				return m_value;
			}
		}
		
		public StateType state = StateType.COMPLETE;
	}

	// Item cell that shows an image for the item's state.
	public class ItemStateView extends ItemCell
	{
		public ItemStateView(Context context)
		{
			super(context);
		}

		protected ImageView stateImage; // State image view.

		// Create views.
		@Override
		protected void initViews()
		{
			super.initViews();
			
			int nWidth = DynamicItemBoxV3.this.itemWidthOverride;
			int nHeight = DynamicItemBoxV3.this.itemHeightOverride;
			int nMarginLeft = DynamicItemBoxV3.this.itemMarginLeft;
			int nMarginTop = DynamicItemBoxV3.this.itemMarginTop;
			// If either override is zero or less, the size and the margins all fall back to the
			// item layout.
			if(nWidth <= 0 || nHeight <= 0)
			{
				nWidth = DynamicItemBoxV3.this.itemWidth;
				nHeight = DynamicItemBoxV3.this.itemHeight;
				nMarginLeft = DynamicItemBoxV3.this.marginLeft;
				nMarginTop = DynamicItemBoxV3.this.marginTop;
			}

			// Create layout params.
			FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(nWidth, nHeight);
			lps.leftMargin = nMarginLeft;
			lps.topMargin = nMarginTop;
			lps.gravity = Gravity.LEFT | Gravity.TOP;

			// Create state image view.
			this.stateImage = new ImageView(this.getContext());
			this.stateImage.setScaleType(ImageView.ScaleType.FIT_XY);
			this.stateImage.setLayoutParams(lps);

			// Add views.
			this.addView(this.stateImage);
		}

		// Set the state image.
		public void setStateImage(ItemInfo.StateType state)
		{
			// state must not be null, because a switch on a null enum throws NullPointerException.
			// FAIL and COMPLETE clear the image.
			switch(state)
			{
			case WAIT:
				this.stateImage.setImageResource(DynamicItemBoxV3.this.waitImageRes);
				break;

			case LOADING:
				this.stateImage.setImageResource(DynamicItemBoxV3.this.loadingImageRes);
				break;

			case READY:
				this.stateImage.setImageResource(DynamicItemBoxV3.this.readyImageRes);
				break;

			default:
				this.stateImage.setImageBitmap(null);
				break;
			}
		}

		// Bind item data.
		@Override
		public void bindItem(ItemData item)
		{
			// Every bound item must be an ItemInfo, or the cast below throws ClassCastException.
			super.bindItem(item);

			// Set the state image resource.
			this.setStateImage(((ItemInfo)this.itemData).state);
		}
	}
	
	// Page that shows a count badge on the first page.
	public class CountView extends ItemPage
	{
		public CountView(Context context)
		{
			super(context);
		}
		
		protected TextView countText;
		
		@Override
		public void bindCells(ArrayList<?> data, int index)
		{
			super.bindCells(data, index);

			// Only the first page shows the count badge.
			if(index == 0)
			{
				// index is the page's data offset, columns * rows * position, so only position 0
				// matches.
				Drawable bgDrawable = this.getResources().getDrawable(DynamicItemBoxV3.this.badgeBackgroundRes);
				if(bgDrawable != null)
				{
					// Create layout params.
					FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(bgDrawable.getIntrinsicWidth(), bgDrawable.getIntrinsicHeight());
					// Centres the badge on a point cellWidth plus half a column gap to the right
					// of startX and on startY, then adds the offsets. With startX 10, columnGap
					// 20, cellWidth 100, a 40 px badge and no offset, the margin is 10 + 10 + 100
					// - 20 = 100.
					lps.leftMargin = DynamicItemBoxV3.this.startX + DynamicItemBoxV3.this.columnGap / 2 + DynamicItemBoxV3.this.cellWidth - bgDrawable.getIntrinsicWidth() / 2 + DynamicItemBoxV3.this.badgeIconOffsetX;
					lps.topMargin = DynamicItemBoxV3.this.startY - bgDrawable.getIntrinsicHeight() / 2 + DynamicItemBoxV3.this.badgeIconOffsetY;
					lps.gravity = Gravity.LEFT | Gravity.TOP;

					// Set layout params.
					this.countText.setLayoutParams(lps);
				}
				
				// Add views.
				this.addView(this.countText);
				
				// Set count text.
				this.countText.setText(DynamicItemBoxV3.this.count + "");
			}
		}
		
		@Override
		protected void createCells()
		{
			cells = new ArrayList<ItemCell>();
			int cellCount = DynamicItemBoxV3.this.columns * DynamicItemBoxV3.this.rows;
			for(int i = 0; i < cellCount; i++)
			{
				// createCell() must return an ItemStateView here.
				ItemCell item = (ItemStateView)DynamicItemBoxV3.this.createCell();
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DynamicItemBoxV3.this.cellWidth, DynamicItemBoxV3.this.cellHeight);
				lp.gravity = Gravity.LEFT | Gravity.TOP;
				item.setLayoutParams(lp);
				item.setOnClickListener(DynamicItemBoxV3.this.itemClickListener);
				item.setOnTouchListener(DynamicItemBoxV3.this.itemTouchListener);
				((ArrayList)cells).add(item);
			}
			
			// A new page starts unbound, so the adapter may hand it out.
			bound = false;
			
			// Create count view.
			this.countText = new TextView(this.getContext());
			// Every page builds a badge view, but only the first page adds it.
			this.countText.setBackgroundResource(DynamicItemBoxV3.this.badgeBackgroundRes);
			this.countText.setPadding(DynamicItemBoxV3.this.badgePaddingLeft, DynamicItemBoxV3.this.badgePaddingTop, DynamicItemBoxV3.this.badgePaddingRight, DynamicItemBoxV3.this.badgePaddingBottom);
			this.countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DynamicItemBoxV3.this.badgeTextSize);
			this.countText.setTextColor(0xffffffff);
			this.countText.setText(DynamicItemBoxV3.this.count + "");
			this.countText.setGravity(Gravity.CENTER);
		}
	}
	
	// Create the cell.
	@Override
	public ItemCell createCell()
	{
		return new ItemStateView(this.getContext());
	}
	
	// Adapter for Resource box.
	protected class DynamicResBoxAdapter extends ItemBoxAdapter
	{
		DynamicItemBoxV3 box;
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// Create or find the view for this page.
			ItemPage view = null;
			// Reuses the first live, unbound page. Entries whose soft reference was cleared are
			// removed, and i and size step back so the next entry is not skipped.
			int size = box.pages.size();
			for(int i = 0; i < size; i++)
			{
				view = box.pages.get(i).get();
				if(view == null)
				{
					box.pages.remove(i);
					i--;
					size--;
				}
				else if(!view.bound)
				{
					break;
				}
				else
				{
					view = null;
				}
			}
			if(view == null)
			{
				// New pages are held only softly, so the system may reclaim them under memory
				// pressure.
				view = box.new CountView(box.getContext());
				box.pages.add(new SoftReference<ItemBoxV3.ItemPage>(view));
			}
			
			// Each page covers columns * rows items. With 4 columns and 2 rows, position 3 starts
			// at item 24.
			view.bindCells(box.dataList, box.columns * box.rows * position);
			container.addView(view);
			return view;
		}
	}
	
	public DynamicItemBoxV3(Context context)
	{
		super(context);
	}
	
	// Members.
	protected int count; // Number shown on the count badge.
	
	// Box style.
	public int waitImageRes; // The wait state image.
	public int loadingImageRes; // The loading state image.
	public int readyImageRes; // The ready state image.
	
	// State image layout.
	public int itemMarginLeft;
	public int itemMarginTop;
	public int itemWidthOverride; // Width of the state image. Zero or less uses the item width.
	public int itemHeightOverride; // Height of the state image. Zero or less uses the item height.

	// Count badge style.
	public float badgeTextSize;
	public int badgePaddingLeft;
	public int badgePaddingTop;
	public int badgePaddingRight;
	public int badgePaddingBottom;
	public int badgeBackgroundRes;
	public int badgeIconOffsetX;
	public int badgeIconOffsetY;
}
