/*
 * Binds DragListItemInfo entries into MyListItem cells for a list whose items can be dragged, and
 * tracks one selected item. onCreateViewHolder builds a sized MyListItem whose thumbnail view is
 * the drag handle. onBindViewHolder fills the cell with a thumbnail, head icon, progress,
 * highlight or default image and badges, drawing its own bitmaps for ids -2 and -4. Selection is
 * kept both as a position and as the selected item's id, so it can be found again after the list
 * changes. DragHolder forwards taps to ItemClickListener and vibrates on long press, while
 * DragShadow copies a cell into the floating drag view.
 */
package cn.garmevio.draglistview;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import cn.garmevio.interphoto2.R;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.BitmapRounder;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.utils.ImageLoader;
import cn.garmevio.video.videotext.RoundRectDrawable;

import java.util.List;

@SuppressWarnings("deprecation")
public class MyDragItemAdapter extends DragItemAdapter<DragListItemInfo, MyDragItemAdapter.DragHolder>
{
	protected Context context;
	/**
	 * Position of the selected item, or -1 when nothing is selected.
	 */
	private int selectedPosition = -1;
	/**
	 * Id of the last selected item, which updateSelection and selectPosition use to find its
	 * position again.
	 */
	private int selectedId = -16;
	protected ItemClickListener listener;
	/**
	 * Passed to every cell through setEditing on each bind.
	 */
	protected boolean editable = true;
	/**
	 * Only applied in createItemView, so a change reaches only cells created afterwards.
	 */
	private int backColor = 0x00000000;

	public MyDragItemAdapter(Context context, boolean dragOnLongPress)
	{
		super(dragOnLongPress);
		int gap = ScreenUtils2.scale(60);
		this.context = context;
		// 默认自带稳定的Id
		this.setHasStableIds(true);
	}

	@Override
	public int findPosition(long id)
	{
		return super.findPosition(id);
	}

	public interface ItemClickListener
	{
		// 整个图片的点击回调
		void onItemClick(View view, DragListItemInfo info, int position);

		// 头部图标的点击回调
		void onActionClick(View view, DragListItemInfo info, int position);
	}

	public void setListener(ItemClickListener listener)
	{
		this.listener = listener;
	}

	// Creates the list item view
	public MyListItem createItemView(Context context)
	{
		// Sizes go through ScreenUtils2 scaling, while the text sizes are plain numbers;
		// createViews runs only after every field has been set.
		MyListItem itemView = new MyListItem(context);
		itemView.itemWidth = itemView.itemHeight = ScreenUtils2.scale(140);
		itemView.headWidth = itemView.headHeight = ScreenUtils2.scale(60);
		itemView.infoHeight = ScreenUtils2.scaleVertical(54);
		itemView.titleTextSize = 11;
		itemView.subtitleTextSize = 9;
		itemView.topOffset = ScreenUtils2.scale(20);
		itemView.lockMargin = ScreenUtils2.scale(5);
		itemView.selectedTextColor = 0xffffffff;
		itemView.textColor = 0xffffffff;
		itemView.paddingLeft = itemView.paddingRight = ScreenUtils2.scale(10);
		itemView.arrowMargin = ScreenUtils2.scale(10);
		itemView.setBackgroundColor(this.backColor);
		itemView.createViews();
		return itemView;
	}

	protected int itemWidth;
	/**
	 * itemWidth has no initializer of its own, so this single assignment sets both it and
	 * itemHeight to the scaled 140.
	 */
	protected int itemHeight = itemWidth = ScreenUtils2.scale(140);
	protected int padding = ScreenUtils2.scale(10);

	@Override
	public long getItemId(int position)
	{
		return (long) items.get(position).id;
	}

	@Override
	public DragHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		MyListItem view = createItemView(context);
		return new DragHolder(view, view.thumbView);
	}

	protected void loadThumbnail(ImageView imageView, DragListItemInfo info)
	{
		if(info == null || imageView == null)
			return;

		// The old image is cleared first so a recycled cell never keeps the previous item's
		// thumbnail. Ids -2 and -4 get generated bitmaps, Integer and String thumbs are handed to
		// ImageLoader, and Bitmap thumbs are scaled and rounded here; any other thumb type leaves
		// the view empty.
		imageView.setImageBitmap(null);
		Bitmap rst = null;
		if(info.id == -2)
		{
			rst = BitmapRounder.roundCorners(createMyButton(context), padding);
		}
		else if(info.id == -4)
		{
			rst = createLogoBitmap(context);
		}
		else if(info.thumb instanceof Integer)
		{
			ImageLoader.loadRoundImage(imageView, context, (Integer)info.thumb, padding, false);
		}
		else if(info.thumb instanceof String)
		{
			ImageLoader.loadRoundImage(imageView, context, (String)info.thumb, padding, false);
		}
		else if(info.thumb instanceof Bitmap)
		{
			rst = BitmapRounder.scaleAndRound((Bitmap)info.thumb, itemWidth, itemHeight, padding);
		}
		if(rst != null)
		{
			imageView.setImageBitmap(rst);
		}
	}

	protected void loadHeadImage(ImageView ourImageView, DragListItemInfo info)
	{
		// With no head the method returns before clearing the view, so the view keeps whatever
		// image it already showed.
		if(info == null || ourImageView == null || info.head == null)
			return;


		ourImageView.setImageBitmap(null);
		if(info.head instanceof String)
		{
			ImageLoader.loadImage(ourImageView, context, (String)info.head, 2, false);
		}
		else if(info.head instanceof Integer)
		{
			ImageLoader.loadImage(ourImageView, context, (Integer)info.head, 2, false);
		}
	}

	protected Bitmap loadRoundedBitmap(int resId, int boardSize)
	{
		// Returns null when decoding fails, and rounding is skipped in that case.
		Bitmap bitmap = BitmapRounder.decodeScaled(resId, itemWidth, boardSize, 0F);
		if(bitmap != null)
		{
			bitmap = BitmapUtils.roundCornerBitmap(bitmap, 0F, 0F, padding, padding);
		}
		return bitmap;
	}

	@Override
	public void onViewDetachedFromWindow(DragHolder holder)
	{
		super.onViewDetachedFromWindow(holder);
		// Stops any animation on infoLayout so it does not carry over when the view is recycled.
		holder.listItem.infoLayout.clearAnimation();
	}

	@Override
	public void onBindViewHolder(DragHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);
		DragListItemInfo info = items.get(position);
		MyListItem listItem = (MyListItem) holder.itemView;

		listItem.setItemInfo(info);
		listItem.setEditing(editable);
		// A background is only set when bkColor is non-zero.
		if (info.bkColor != 0)
		{
			RoundRectDrawable bkDrawable = new RoundRectDrawable(info.bkColor, padding);
			listItem.setBk(bkDrawable);
		}

		int progress = 0;
		// Only LOADING items show progress, with a floor of 30: a progress of 12 is shown as 30
		// and 55 as 55; every other style gets 0.
		if (info.style == DragListItemInfo.Style.LOADING)
		{
			if (info.progress < 30)
			{
				progress = 30;
			}
			else
			{
				progress = info.progress;
			}
		}
		listItem.setProgress2(progress);

		ImageView thumb = listItem.getThumbView();
		loadThumbnail(thumb, info);

		// Items with id -6 or -237 always take the unselected branch, even when isSelected is set.
		if (info.isSelected && info.id != -6 && info.id != -237)
		{
			 Bitmap highlighted = null;
			 // A highlight is only drawn for a non-zero highlightColor.
			 if(info.highlightColor != 0)
			{
				 highlighted = BitmapRounder.createRoundRect(info.highlightColor, itemWidth, itemHeight, padding);
			}
			if(highlighted != null)
			{
				listItem.bindHighlighted(highlighted);
			}

			ImageView headView = listItem.getHeadView();
			// 只有图片路径或资源才加载头部图片
			boolean headImage = false;
			// The else pairs with the instanceof test, so a String head only counts when its
			// lowercased text contains ".jpg", ".img" or ".png", while any other non-null head,
			// such as an Integer resource, counts.
			if (info.head != null)
				if (info.head instanceof String)
				{
					String filePath = ((String) info.head).toLowerCase();
					if (filePath.contains(".jpg") || filePath.contains(".img") || filePath.contains(".png"))
					{
						headImage = true;
					}
				}
				else
				{
					headImage = true;
				}
			if (info.head != null && headImage)
			{
				loadHeadImage(headView, info);
			}
			else
			{
				listItem.setHeadBitmap((Bitmap) null);
			}
		}
		else
		{
			Bitmap bitmap = null;
			// A non-zero defaultRes binds its rounded bitmap only if decoding succeeds; a zero
			// defaultRes binds null.
			if (info.defaultRes != 0)
			{
				bitmap = loadRoundedBitmap(info.defaultRes, info.boardSize);
				if (bitmap != null)
				{
					listItem.bindDefault(bitmap);
				}
			}
			else
			{
				listItem.bindDefault(null);
			}
		}

		listItem.setLockVisible(info.isLock);
		listItem.setRecommendVisible(info.isRecommend);
	}

	@SuppressWarnings("SuspiciousNameCombination")
	public Bitmap createMyButton(Context context)
	{
		String text = context.getResources().getString(R.string.Mine);

		int width = ScreenUtils2.scale(140);
		int height = width;

		Bitmap rst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rst);
		canvas.drawColor(0xff434a54);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);

		int textSize = ScreenUtils2.scale(20);
		paint.setTextSize(textSize);
		float tWidth = paint.measureText(text);
		float tHeight = paint.descent() - paint.ascent();

		float vMargin = ScreenUtils2.scale(5);
		float extraTop = ScreenUtils2.scale(48);

		Bitmap textBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_text_my_btn);
		Matrix matrix = new Matrix();
		// Scales the resource so its width fills the whole button width.
		float scale = width / (textBmp.getWidth() * 1f);
		matrix.postScale(scale, scale);
		canvas.drawBitmap(textBmp, matrix, null);

		// The y value is the top of a box tHeight tall, centred in the space below extraTop plus
		// vMargin, with tHeight added, so the text baseline sits on that box's lower edge.
		canvas.drawText(text, (width - tWidth) / 2, (height - extraTop - vMargin - tHeight) / 2 + vMargin + extraTop + tHeight,
				paint);

		return rst;
	}

	public Bitmap createLogoBitmap(Context context)
	{
		int width = ScreenUtils2.scale(140);
		int height = ScreenUtils2.scale(140);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.drawable.beauty_mgr_logo);
		Matrix matrix = new Matrix();
		// Centres the logo with integer division; it is not scaled, only the finished square is.
		matrix.setTranslate((width - logo.getWidth()) / 2, (height - logo.getHeight()) / 2);
		canvas.drawColor(ThemeColors.mainColor);
		canvas.drawBitmap(logo, matrix, null);
		return BitmapRounder.scaleAndRound(bmp, itemWidth, itemHeight, padding);
	}

	/**
	 * Call this last: context, listener, items and the drag callback are all null afterwards.
	 */
	public void release()
	{
		ImageLoader.clear(context);
		List<DragListItemInfo> list = this.items;
		if (list != null)
		{
			list.clear();
			this.items = null;
			notifyDataSetChanged();
		}
		context = null;
		listener = null;
		setDragCallback((DragItemAdapter.DragCallback) null);
	}

	public void updateSelection()
	{
		// Finds the stored id again after the list has changed, and marks that item selected with
		// needRefresh false. Items with id -6 or -2 are never flagged.
		selectedPosition = findPositionById(selectedId);
		if (selectedPosition != -1 && selectedPosition < getItemCount())
		{
			DragListItemInfo item = items.get(selectedPosition);
			if(item != null && item.id == selectedId && item.id != -6 && item.id != -2)
			{
				item.isSelected = true;
				item.needRefresh = false;
			}
		}
	}

	public void setSelectedPosition(int position)
	{
		// The old item is only deselected if it still carries selectedId, so an unrelated item
		// that has moved into that slot stays untouched. Passing -1 only clears the selection and
		// leaves selectedId unchanged. The whole list is then rebound.
		if (selectedPosition != -1 && selectedPosition < getItemCount())
		{
			DragListItemInfo item = items.get(selectedPosition);
			if (item != null && item.id == selectedId && item.id != -6 && item.id != -2)
			{
				item.isSelected = false;
				item.needRefresh = true;
			}
		}
		selectedPosition = position;
		if (selectedPosition != -1 && selectedPosition < getItemCount())
		{
			DragListItemInfo item = items.get(selectedPosition);
			selectedId = item.id;
			if (item != null && item.id != -6 && item.id != -2)
			{
				item.isSelected = true;
				item.needRefresh = true;
			}
		}
		notifyDataSetChanged();
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	public int findPositionById(int id)
	{
		// Linear scan that returns the first match, or -1 when items is null or no item has the
		// id.
		int rst = -1;
		if (items != null)
		{
			int count = getItemCount();
			for (int i = 0; i < count; i++)
			{
				if (items.get(i).id == id)
				{
					rst = i;
					break;
				}
			}
		}
		return rst;
	}

	public int selectPosition(int id)
	{
		// Finds the previous item's position from its id first, so setSelectedPosition clears the
		// right item even if the rows have moved. An unknown id returns -1 and only clears the
		// selection.
		selectedPosition = findPositionById(selectedId);
		int position = findPositionById(id);
		setSelectedPosition(position);
		return position;
	}

	public void setItemProgress(int id, int progress)
	{
		// The id-based setters do nothing for an unknown id, and otherwise rebind only the changed
		// row.
		int position = findPositionById(id);
		if (position >= 0)
		{
			DragListItemInfo item = items.get(position);
			item.progress = progress;
			notifyItemChanged(position);
		}
	}

	public void hideDelete(int id)
	{
		int position = findPositionById(id);
		if(position >= 0)
		{
			DragListItemInfo item = items.get(position);
			// Clears isLock, which onBindViewHolder passes to setLockVisible.
			item.isLock = false;
			notifyItemChanged(position);
		}
	}

	public void setItemStyle(int id, DragListItemInfo.Style style)
	{
		int position = findPositionById(id);
		if(position >= 0)
		{
			DragListItemInfo item = items.get(position);
			item.style = style;
			notifyItemChanged(position);
		}
	}

	/**
	 * Takes an item id, not a position, and returns null when no item matches.
	 */
	public DragListItemInfo getItem(int id)
	{
		DragListItemInfo rst = null;
		int index = findPositionById(id);
		if(index >= 0)
		{
			rst = items.get(index);
		}
		return rst;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}

	public void setBackColor(int backColor)
	{
		this.backColor = backColor;
	}

	public class DragHolder extends DragItemAdapter.ViewHolder
	{
		MyListItem listItem;

		public DragHolder(View itemView, View handleView)
		{
			super(itemView, handleView);
			listItem = (MyListItem) itemView;
			if (listItem != null)
			{
				// The thumbnail is also the drag handle. getAdapterPosition is read at click time,
				// so it follows any moves since bind.
				listItem.thumbView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (getOuter().listener != null)
						{
							getOuter().listener.onItemClick(listItem, listItem.getItemInfo(), getAdapterPosition());
						}
					}
				});
				listItem.headView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						if (getOuter().listener != null)
						{
							getOuter().listener.onActionClick(listItem, listItem.getItemInfo(), getAdapterPosition());
						}
					}
				});
			}
		}

		@Override
		public void onItemClick(View view)
		{
			super.onItemClick(view);
		}

		@Override
		public boolean onItemLongClick(View view)
		{
			// Vibrates for 30 ms before the base class handles the long press; without a vibrator
			// service it only delegates.
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null)
			{
				vibrator.vibrate(30);
			}
			return super.onItemLongClick(view);
		}

		private MyDragItemAdapter getOuter()
		{
			return MyDragItemAdapter.this;
		}
	}

	public static class DragShadow extends BaseDragShadowBuilder
	{
		protected boolean fadeOut = false;

		public DragShadow(Context context, View itemView)
		{
			super(context);
			shadowView = itemView;
			int screenWidth = ScreenUtils2.screenWidth;
			int itemHeight = ScreenUtils2.scale(300);
		}

		@Override
		protected void animateDrop(View container, View target, AnimatorListenerAdapter listener)
		{
			// With fadeOut set, alpha falls from 1 to 0 by the midpoint of the animated fraction
			// and then holds at 0 for the rest of the 250 ms. The caller's listener is attached to
			// this animator, so it sees the end of the fade instead of the base drop animation.
			if (fadeOut)
			{
				if (this.shadowView != null)
				{
					PropertyValuesHolder aHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f, 0.0f);
					ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this.shadowView, aHolder);
					animator.setInterpolator(new DecelerateInterpolator());
					animator.setDuration(250L);
					animator.addListener(listener);
					animator.start();
				}
			}
			else
			{
				super.animateDrop(container, target, listener);
			}
		}

		@Override
		public void updateShadow(View original, View target)
		{
			int gap = ScreenUtils2.scale(3);
			target.setPadding(gap, gap, gap, gap);

			if (original instanceof MyListItem)
			{
				MyListItem listItem = (MyListItem) original;
				// Needs contentLayout to have been laid out, because Bitmap.createBitmap rejects a
				// zero width or height.
				Bitmap bitmap = Bitmap.createBitmap(listItem.contentLayout.getWidth(), listItem.contentLayout.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				listItem.contentLayout.draw(canvas);
				if (target instanceof ImageView)
				{
					((ImageView) target).setImageBitmap(bitmap);
				}
				// The rounded background in the theme colour is gap pixels larger than the
				// snapshot in each dimension, so it shows around the image.
				Bitmap shadow = BitmapRounder.createRoundRect(ThemeColors.mainColor, bitmap.getWidth()
						+ gap, bitmap.getHeight() + gap, ScreenUtils2.scale(10));
				// setBackground exists from API 16; older versions use the deprecated
				// setBackgroundDrawable.
				if (Build.VERSION.SDK_INT >= 16)
				{
					target.setBackground(new BitmapDrawable(original.getResources(), shadow));
				}
				else
				{
					target.setBackgroundDrawable(new BitmapDrawable(original.getResources(), shadow));
				}
			}
		}

		@Override
		public void resetShadow(View itemView)
		{
			// Restores full opacity, undoing any alpha change such as the fade-out drop.
			itemView.setAlpha(1.0f);
		}

		public void setFadeOut(boolean fadeOut)
		{
			this.fadeOut = fadeOut;
		}
	}
}
