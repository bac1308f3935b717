/*
 * Shows a grid of items across swipeable pages. Each page holds rows×columns cells, and each cell
 * shows a decoded image over a shared default background, plus an optional one-line title. The
 * adapter takes pages from a soft-referenced pool, binds each one to a slice of dataList starting
 * at position*rows*columns, and unbinds it in destroyItem so it can be reused. Cells copy the
 * box's size, margin, title and listener fields when they are built, so those fields need their
 * values before the first page is created. Only cornerRadius, paddingWidth, titleColor and
 * defaultBitmap are read again, on each bind.
 */
package cn.garmevio.tianutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public class ItemBoxV3 extends ViewPager
{
	/**
	 * Cell geometry in pixels. The image view sits at marginLeft/marginTop with size
	 * itemWidth×itemHeight. Its picture area starts at outerWidth/outerHeight inside the cell and
	 * spans paddingWidth×paddingHeight. cellWidth×cellHeight is the slot each cell takes in the
	 * page grid.
	 */
	public int marginLeft,marginTop,itemWidth,itemHeight,outerWidth,outerHeight,paddingWidth,paddingHeight,cellWidth,cellHeight;
	protected int rows,columns,columnGap;
	public int rowGap;
	public boolean showTitle;
	public int titleColor;
	public float titleSize;
	public float cornerRadius;
	//不计算样式，由外部计算好传进来
	public int startX, startY;
	public int erc_titleBottomMargin;

	public static class ItemData
	{
		/**
		 * Either an Integer resource id or a String file path; any other type leaves the cell
		 * without a picture.
		 */
		public Object image;
		public String title;
	}

	protected ArrayList<?> dataList;
	/**
	 * Pool of pages the adapter reuses; entries whose page has been collected are dropped during
	 * the scan in instantiateItem.
	 */
	protected ArrayList<SoftReference<ItemPage>> pages;
	protected View primaryView;

	public interface PageListener
	{
		public void onPageUpdate(ItemBoxV3 box,int index,int count);
	}
	protected PageListener pageListener;

	public ItemCell createCell()
	{
		return new ItemCell(getContext());
	}

	public class ItemCell extends FrameLayout
	{
		public ItemData itemData;
		protected ImageView imageView;
		protected TextView titleView;
		protected Bitmap bitmap=null;

		/**
		 * The background covers the whole image view, padding included, so the picture drawn
		 * inside the padding sits on top of it; null falls back to transparent.
		 */
		public void setBackgroundBitmap(Bitmap bitmap)
		{
			if(bitmap != null)
			{
				imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
			}
			else
			{
				imageView.setBackgroundColor(Color.TRANSPARENT);
			}
		}

		public ItemCell(Context context)
		{
			super(context);
			initViews();
		}

		protected void initViews()
		{
			imageView=new ImageView(getContext());
			// Pads the image view so its picture area begins at outerWidth/outerHeight within the
			// cell and spans paddingWidth×paddingHeight, with negative results clamped to 0.
			// Example: marginLeft 4, outerWidth 10, itemWidth 60 and paddingWidth 40 give left 6
			// and right 14, a 40-pixel area starting at x 10.
			int aLeft = outerWidth - marginLeft;
			if(aLeft < 0) aLeft = 0;
			int aTop = outerHeight - marginTop;
			if(aTop < 0) aTop = 0;
			int aRight = itemWidth - aLeft - paddingWidth;
			if(aRight < 0) aRight = 0;
			int aBottom = itemHeight - aTop - paddingHeight;
			if(aBottom < 0) aBottom = 0;
			imageView.setPadding(aLeft, aTop, aRight, aBottom);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(itemWidth,itemHeight);
			params.gravity=Gravity.LEFT | Gravity.TOP;
			params.leftMargin=marginLeft;
			params.topMargin=marginTop;
			imageView.setLayoutParams(params);
			addView(imageView);
			if(showTitle)
			{
				titleView=new TextView(getContext());
				titleView.setSingleLine(true);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,titleSize);
				titleView.setTextColor(titleColor);
				titleView.setGravity(Gravity.CENTER);
				// The title spans the full cell width and sits at the cell bottom, raised by
				// erc_titleBottomMargin.
				params=new FrameLayout.LayoutParams(cellWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity=Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				params.bottomMargin= ItemBoxV3.this.erc_titleBottomMargin;
				titleView.setLayoutParams(params);
				addView(titleView);
			}
		}

		public void bindItem(ItemData data)
		{
			itemData=data;
			// Detaches the old bitmap from the view before recycling it, so the view never holds a
			// recycled bitmap.
			imageView.setImageBitmap(null);
			if(bitmap!=null)
			{
				bitmap.recycle();
				bitmap=null;
			}
			BitmapFactory.Options options=new BitmapFactory.Options();
			options.inDither=true;
			if(itemData.image instanceof Integer)
			{
				bitmap=BitmapFactory.decodeResource(getResources(),(Integer)itemData.image,options);
			}
			else if(itemData.image instanceof String)
			{
				bitmap=BitmapFactory.decodeFile((String)itemData.image,options);
			}
			if(bitmap!=null)
			{
				if(cornerRadius!=0)
				{
					// Converts cornerRadius from pixels of the paddingWidth-wide area into
					// source-bitmap pixels, so it keeps its on-screen size after scaling. Example:
					// radius 8, a bitmap 200 wide and paddingWidth 100 give 16.
					float radius=cornerRadius*bitmap.getWidth()/paddingWidth;
					Bitmap rounded=ItemListV5.scaleBitmap(bitmap,radius);
					bitmap.recycle();
					bitmap=rounded;
				}
				imageView.setImageBitmap(bitmap);
			}
			if(titleView!=null)
			{
				titleView.setText(itemData.title);
			}
			// Reapplies the shared default background and the current title color on every bind.
			refreshStyle();
		}

		public void refreshStyle()
		{
			setBackgroundBitmap(defaultBitmap);
			if(titleView!=null)
			{
				titleView.setTextColor(titleColor);
			}
		}
	}

	public class ItemPage extends FrameLayout
	{
		public boolean bound;
		public ArrayList<?> boundData;
		public int boundOffset,cellCount;

		protected ArrayList<ItemCell> cells;

		public ItemPage(Context context)
		{
			super(context);
			createCells();
		}

		/**
		 * Places cells row by row and stops after cellCount. Each row starts half a column gap in
		 * from startX. With startX 0, columnGap 20 and cellWidth 100, the columns land at x 10,
		 * 130 and 250.
		 */
		private void layoutCells()
		{
			int row,column,index=0;
			int x=startX+columnGap/2,y=startY;
			for(row=0;row<rows && index<cellCount;++row)
			{
				x=startX+columnGap/2;
				for(column=0;column<columns && index<cellCount;++column)
				{
					FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(cellWidth,cellHeight);
					params.gravity=Gravity.LEFT | Gravity.TOP;
					params.leftMargin=x;
					params.topMargin=y;
					ItemCell cell=cells.get(index);
					cell.setLayoutParams(params);
					addView(cell);
					++index;
					x+=columnGap+cellWidth;
				}
				y+=rowGap+cellHeight;
			}
		}

		public void clearCells() {
			removeAllViews();
			bound = false;
		}

		public void bindCells(ArrayList<?> list,int startOffset)
		{
			// Clears previous children first, because layoutCells adds the cells again and a view
			// can have only one parent.
			removeAllViews();
			boundData=list;
			boundOffset=startOffset;
			bound=true;
			cellCount=0;
			// Binds at most rows*columns items from startOffset. With 23 items, 12 per page and
			// offset 12, this leaves 11 cells. An offset at or past the end binds nothing and
			// leaves the page empty but marked bound.
			int maxLength=list.size()-startOffset;
			if(maxLength>0)
			{
				if(maxLength>columns*rows)
				{
					cellCount=columns*rows;
				}
				else
				{
					cellCount=maxLength;
				}
				for(int i=0;i<cellCount;++i)
				{
					cells.get(i).bindItem((ItemData)list.get(i+startOffset));
				}
				layoutCells();
			}
		}

		protected void createCells()
		{
			cells=new ArrayList<ItemCell>();
			// Every page builds its full set of cells once, using the click and touch listeners
			// the box holds at that moment.
			int count=columns*rows;
			for(int i=0;i<count;++i)
			{
				ItemCell cell=createCell();
				cell.setOnClickListener(itemClickListener);
				cell.setOnTouchListener(itemTouchListener);
				cells.add(cell);
			}
			bound=false;
		}
	}

	protected View.OnClickListener itemClickListener;
	protected View.OnTouchListener itemTouchListener;
	protected Bitmap defaultBitmap;

	protected class ItemBoxAdapter extends PagerAdapter
	{
		ItemBoxV3 owner;

		@Override
		public void destroyItem(ViewGroup container,int position,Object object)
		{
			// Removes the page and unbinds it, which lets instantiateItem hand it out again.
			if(object != null)
			{
				container.removeView((View)object);
				if(object instanceof ItemPage)
				{
					((ItemPage)object).clearCells();
				}
			}
		}

		@Override
		public int getCount()
		{
			int ret=0;
			if(owner.dataList!=null)
			{
				// Float division lets ceil count a partial last page: 23 items at 12 per page give
				// 2 pages.
				float lineCount=owner.dataList.size();
				int lineLength=owner.columns*owner.rows;
				ret=(int)Math.ceil(lineCount/lineLength);
			}
			return ret;
		}

		@Override
		public int getItemPosition(Object object)
		{
			if(object instanceof ItemPage)
			{
				ItemPage page=(ItemPage)object;
				// A page keeps its slot only while it is bound to the very same list object; its
				// index is recovered from its offset, and anything else makes the pager rebuild
				// it.
				if(page.bound && page.boundData==owner.dataList && owner.columns>0 && owner.rows>0)
				{
					int count=page.boundOffset/(owner.columns*owner.rows);
					return count>=0?count:POSITION_NONE;
				}
			}
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container,int position)
		{
			ItemPage page=null;
			// Reuses the first live, unbound page. Cleared soft references are removed in place,
			// with i and len stepped back so no entry is skipped. A bound page resets page to
			// null, so the loop ends with null when none is free.
			for(int i=0,len=owner.pages.size();i<len;++i)
			{
				page=owner.pages.get(i).get();
				if(page==null)
				{
					owner.pages.remove(i);
					--len;
					--i;
				}
				else if(!page.bound)
				{
					break;
				}
				else
				{
					page=null;
				}
			}
			if(page==null)
			{
				page=owner.new ItemPage(owner.getContext());
				owner.pages.add(new SoftReference<ItemPage>(page));
			}
			page.bindCells(owner.dataList,position*owner.columns*owner.rows);
			container.addView(page);
			return page;
		}

		@Override
		public boolean isViewFromObject(View view,Object object)
		{
			return view==object;
		}

		@Override
		public void setPrimaryItem(ViewGroup container,int position,Object object)
		{
			// Remembers which page the pager currently treats as primary.
			owner.primaryView=(View)object;
			super.setPrimaryItem(container,position,object);
		}

		@Override
		public void startUpdate(ViewGroup container)
		{
			if(owner.pageListener!=null)
			{
				// Reports the current page index and page count before each adapter update pass.
				owner.pageListener.onPageUpdate(owner,owner.getCurrentItem(),getCount());
			}
			super.startUpdate(container);
		}
	}

	protected ItemBoxV3(Context context)
	{
		super(context);
	}
}
