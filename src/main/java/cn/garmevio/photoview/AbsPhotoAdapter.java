package cn.garmevio.photoview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages a list of items through a PhotosViewPager: each position gets a page from initPhotoView,
 * holding getImgUri(item). The pages on screen are kept in mCacheView by position; a page that
 * leaves the pager is closed. The switch listener hears every change of the current item.
 */
public abstract class AbsPhotoAdapter<T> extends PagerAdapter
{
	public interface SwitchListener<T>
	{
		/**
		 * The current item changed.
		 */
		void onSwitch(T item, int position);

		/**
		 * The item list was replaced; item is the current one.
		 */
		void onTotalSwitch(T item, int position);
	}

	/**
	 * Hears the pager's moves between items: the item left, then the item shown.
	 */
	public interface ExportCallback<T>
	{
		void onPageSelected(T item, int position);

		void onPageDeselected(T item, int position);
	}

	protected final PhotosViewPager mViewPager;
	protected final int mWidth;
	protected final int mHeight;
	protected List<T> mItemInfos = new ArrayList<>();
	protected Map<Integer, AbsPhotoPage> mCacheView = new HashMap<>();
	protected SwitchListener<T> mSwitchListener;
	protected ExportCallback<T> callback;
	private int mCurrent = -1;

	public AbsPhotoAdapter(PhotosViewPager viewPager, int width, int height)
	{
		mViewPager = viewPager;
		mWidth = width;
		mHeight = height;
		if(viewPager != null)
		{
			viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
			{
				@Override
				public void onPageSelected(int position)
				{
					AbsPhotoPage old = mCacheView.get(mCurrent);
					if(old != null && mCurrent != position)
					{
						old.onPageUnSelected();
					}
					if(callback != null && mCurrent != position)
					{
						if(mCurrent >= 0 && mCurrent < mItemInfos.size())
						{
							callback.onPageDeselected(mItemInfos.get(mCurrent), mCurrent);
						}
						if(position >= 0 && position < mItemInfos.size())
						{
							callback.onPageSelected(mItemInfos.get(position), position);
						}
					}
					mCurrent = position;
					if(mSwitchListener != null && position >= 0 && position < mItemInfos.size())
					{
						mSwitchListener.onSwitch(mItemInfos.get(position), position);
					}
				}
			});
		}
	}

	protected abstract AbsPhotoPage initPhotoView(Context context);

	/**
	 * What the page of this item shows (handed to its setData).
	 */
	protected abstract Object getImgUri(T item);

	public void setSwitchListener(SwitchListener<T> listener)
	{
		mSwitchListener = listener;
	}

	public void setData(List<T> items)
	{
		mItemInfos = items != null ? new ArrayList<>(items) : new ArrayList<T>();
		notifyDataSetChanged();
		if(mSwitchListener != null && !mItemInfos.isEmpty())
		{
			int position = mViewPager != null ? Math.min(mViewPager.getCurrentItem(), mItemInfos.size() - 1) : 0;
			mSwitchListener.onTotalSwitch(mItemInfos.get(position), position);
		}
	}

	public List<T> getData()
	{
		return mItemInfos;
	}

	/**
	 * Closes every page held; the pager is left empty.
	 */
	public void onClose()
	{
		for(AbsPhotoPage page : mCacheView.values())
		{
			if(page != null)
			{
				page.onClose();
			}
		}
		mCacheView.clear();
	}

	@Override
	public int getCount()
	{
		return mItemInfos.size();
	}

	@Override
	public int getItemPosition(@NonNull Object object)
	{
		// Pages are rebuilt when the list is replaced.
		return POSITION_NONE;
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position)
	{
		AbsPhotoPage page = initPhotoView(container.getContext());
		container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		page.setData(getImgUri(mItemInfos.get(position)));
		mCacheView.put(position, page);
		return page;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
	{
		AbsPhotoPage page = (AbsPhotoPage)object;
		container.removeView(page);
		page.onClose();
		if(mCacheView.get(position) == page)
		{
			mCacheView.remove(position);
		}
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object)
	{
		return view == object;
	}
}
