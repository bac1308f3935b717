/*
 * Shows a horizontal strip of transition effects under a row of five type tabs and keeps the two
 * in step. setTransitionData flattens a TreeMap of per-type lists into one list and records each
 * type's index range. Tapping a tab scrolls the list to that type, and user scrolling selects the
 * matching tab. Tapping an item asks the TypeSelectListener for permission, moves the single
 * selected flag, recentres the item and reports it. A sliding background is shifted by whole tab
 * widths whenever the selected tab changes.
 */
package cn.garmevio.video.videoFeature.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.EventCenter;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.helper.LoginHelper;
import cn.garmevio.member.MemberManager;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.sequenceMosaics.TransitionDataInfo;
import cn.garmevio.video.videoFeature.TransitionPage;
import cn.garmevio.video.videoFeature.cell.FeatureCell;
import cn.garmevio.video.videoFeature.data.TransitionUiInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TransitionTypeList extends FrameLayout implements EventCenter.OnEventListener
{
	private Context context;
	private LinearLayout contentLayout;//内容主体（容器），包含类型标签控件与转场效果列表控件
	private RecyclerView recyclerView;//转场效果列表控件
	private AnimatedBackgroudView backgroundView;//滑动背景
	private TypeAdapter adapter;//转场效果列表控件使用的adapter
	private LinearLayout tabLayout;//转场效果tab
	/**
	 * Index in transitionUiInfos of the item whose mIsSelected is true. It is 0 until an item is
	 * chosen.
	 */
	private int selectedPosition;//当前选中的位置
	private TypeSelectListener callback;
	private View selectedView;//选中item
	private int selectedItemWidth;//选中item宽度
	private int itemWidth;//item宽度
	private TransitionPage.Mode mode;
	private boolean isMember;//是否为会员
	//各转场类型标签的名字id
	private int[] typeNameIds = new int[]{
			R.string.transitiontype_transition,
			R.string.transitiontype_super,
			R.string.transitiontype_slidechange,
			R.string.transitiontype_malfunction,
			R.string.transitiontype_zoom
	};

	/**
	 * True while list scrolling may move the tab selection. Programmatic jumps set it false so
	 * they do not reselect a different tab; the next touch on the list sets it true again.
	 */
	private boolean syncWithScroll = true;

	private List<TransitionUiInfo> transitionUiInfos = new ArrayList<>();
	/**
	 * Keyed by the TreeMap key from setTransitionData, and that key is also used as the child
	 * index in tabLayout.
	 */
	private Map<Integer, TypeRange> typeRanges = new HashMap<>();

	/**
	 * Index of the tab the background currently sits under. updateBackgroundOffset measures moves
	 * from it, and the swipe handler and selectTabForPosition read it as the current tab.
	 */
	private int lastPosition;

	public TransitionTypeList(Context context)
	{
		super(context);
		this.context = context;

		loadMemberState();
		initItemWidth();
		initViews();
		EventCenter.addListener(this);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Removing before adding keeps a single registration, because the constructor has already
		// added this listener and the view may be attached again after a detach.
		EventCenter.removeListener(this);
		EventCenter.addListener(this);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		EventCenter.removeListener(this);
		super.onDetachedFromWindow();
	}

	private void loadMemberState()
	{
		// Counts as a member only when both the login check and MemberManager agree. No login
		// callback is passed.
		isMember = LoginHelper.isLogin(context, (LoginHelper.LoginCallback) null) && MemberManager.getInstance(context).isMember();
	}

	private void initItemWidth()
	{
		itemWidth = ScreenUtils.dp(192);
	}

	//更新滑动背景的偏移量
	private void updateBackgroundOffset(int position)
	{
		// Moves are relative to the previous tab. With 216-pixel tabs, going from tab 1 to tab 3
		// scrolls the background by 432, and going back gives -432.
		int moveDistance = (position - lastPosition) * selectedItemWidth;
		lastPosition = position;
		backgroundView.scroll(moveDistance);
	}

	private void initViews()
	{
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams contentLayoutLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutLp);
		addView(contentLayout);


		// Turns a horizontal drag over the tab row into tab changes. Movement is summed from
		// ACTION_DOWN; each time the sum passes swipeThreshold, the neighbouring tab is clicked
		// and the sum resets. A long drag can therefore step over several tabs.
		tabLayout = new LinearLayout(context)
		{
			private int lastX;
			private int accumulatedDx;
			private int itemSlotWidth = ScreenUtils.screenWidth / typeNameIds.length;
			private int swipeThreshold;

			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev)
			{
				if ( ev.getAction() == MotionEvent.ACTION_DOWN )
				{
					lastX = (int) ev.getX();
					// On a 1080-pixel screen with five tabs, itemSlotWidth is 216, so the
					// threshold is (1080 - 108) / 5 = 194 pixels.
					swipeThreshold = (ScreenUtils.screenWidth - itemSlotWidth / 2) / typeNameIds.length;
				}
				else if ( ev.getAction() == MotionEvent.ACTION_MOVE )
				{
					// Move events go straight to onTouchEvent. Returning true once a tab has been
					// clicked takes the rest of the gesture away from the child label.
					return onTouchEvent(ev);
				}
				else if ( ev.getAction() == MotionEvent.ACTION_UP )
				{
					accumulatedDx = 0;
				}

				return super.onInterceptTouchEvent(ev);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				int x = (int) event.getX();
				int dx = x - lastX;
				lastX = x;

				accumulatedDx += dx;

				if ( Math.abs(accumulatedDx) < swipeThreshold )
				{
					return false;
				}
				accumulatedDx = 0;

				int nextIndex;
				// A rightward move (positive dx) steps to the next tab and a leftward one to the
				// previous. Only the sign of the latest move decides, not the sign of the sum.
				if ( dx > 0 )
				{
					nextIndex = lastPosition + 1;
				}
				else
				{
					nextIndex = lastPosition - 1;
				}
				// getChildAt returns null past either end, so dragging beyond the first or last
				// tab changes nothing.
				View nextItemView = tabLayout.getChildAt(nextIndex);
				if ( nextItemView != null )
				{
					nextItemView.performClick();
					return true;
				}

				return false;
			}
		};
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams tabLayoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tabLayout.setLayoutParams(tabLayoutLp);
		contentLayout.addView(tabLayout);

		// 转场标签对应的文本
		for ( int i = 0; i < typeNameIds.length; i++ )
		{
			TypeLabelView typeTextView = new TypeLabelView(context);
			typeTextView.setTag(i);
			typeTextView.setGravity(Gravity.CENTER);
			typeTextView.setTextColor(0xFF666666);
			typeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
			typeTextView.setText(context.getString(typeNameIds[i]));
			typeTextView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					for ( int i = 0; i < tabLayout.getChildCount(); i++ )
					{
						View childView = tabLayout.getChildAt(i);
						selectedItemWidth = childView.getWidth();

						if ( childView == v )
						{
							selectedView = childView;
							childView.setSelected(true);

							// The loop index doubles as the typeRanges key, so a range must exist
							// for this tab index.
							TypeRange range = typeRanges.get(i);

							syncWithScroll = false;
							((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(range.firstPosition, 0);
						}
						else
						{
							childView.setSelected(false);
						}
					}

					Integer tabIndex = (Integer) typeTextView.getTag();
					updateBackgroundOffset(tabIndex);
				}
			});

			if ( i == 0 )
			{
				typeTextView.setSelected(true);
				selectedView = typeTextView;
			}

			// Zero width with weight 1 splits the row into equal label widths.
			LinearLayout.LayoutParams typeTextViewLp = new LinearLayout.LayoutParams(0, ScreenUtils.dp(91), 1F);
			typeTextView.setLayoutParams(typeTextViewLp);
			tabLayout.addView(typeTextView);
		}

		// Any touch on the list turns scroll sync back on. fling is refused, so the list stops
		// when the finger lifts.
		recyclerView = new RecyclerView(context)
		{
			@Override
			public boolean onTouchEvent(MotionEvent e)
			{
				syncWithScroll = true;
				return super.onTouchEvent(e);
			}

			@Override
			public boolean fling(int velocityX, int velocityY)
			{
				return false;
			}
		};
		recyclerView.setPadding(0, ScreenUtils.dp(17), 0, ScreenUtils.dp(17));

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		adapter = new TypeAdapter();
		recyclerView.setAdapter(adapter);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		recyclerView.setLayoutParams(lp);
		contentLayout.addView(recyclerView);

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
			{
				if ( syncWithScroll )
				{
					// The last visible position is used, so a tab is chosen when its type's first
					// item enters from the right or its last item is still in view.
					int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();

					selectTabForPosition(lastVisiblePosition);
				}
			}
		});

		//滑动背景
		backgroundView = new AnimatedBackgroudView(context);
		// Same 91dp height as the tab labels. It is added after contentLayout, so it is drawn
		// above it.
		FrameLayout.LayoutParams backgroundViewLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp(91));
		backgroundView.setLayoutParams(backgroundViewLp);
		addView(backgroundView);
	}

	/**
	 * Selects the tab whose range starts or ends exactly at position, skipping the tab held in
	 * lastPosition. A position strictly inside a range leaves the selection as it is. Example:
	 * with ranges 0-3 and 4-9 and tab 0 current, position 4 selects tab 1 and moves the background
	 * one tab right.
	 */
	private void selectTabForPosition(int position)
	{
		for ( TypeRange e : typeRanges.values() )
		{
			if ( lastPosition == e.tabIndex )
			{
				continue;
			}
			else if ( e.firstPosition == position || e.lastPosition == position )
			{
				View tabView = tabLayout.getChildAt(e.tabIndex);
				if ( tabView != null )
				{
					tabView.setSelected(true);
					selectedItemWidth = tabView.getWidth();
					Integer tabIndex = (Integer) tabView.getTag();
					updateBackgroundOffset(tabIndex);
					if ( this.selectedView != tabView )
					{
						this.selectedView.setSelected(false);
						this.selectedView = tabView;
					}
				}

				break;
			}
		}
	}

	/**
	 * Selects a tab on request and moves the background to it. The list is scrolled so that the
	 * current item, not the tab's first item, starts where a centred 192dp cell would, with scroll
	 * sync turned off.
	 */
	public void selectTab(int tabIndex)
	{
		View tabView = tabLayout.getChildAt(tabIndex);
		tabView.setSelected(true);
		selectedItemWidth = tabView.getWidth();
		updateBackgroundOffset(tabIndex);

		syncWithScroll = false;

		// On a 1080-pixel screen at density 3, itemWidth is 576, so the margin is (1080 - 576) / 2
		// = 252.
		int itemLeftMargin = (ScreenUtils.screenWidth - itemWidth) / 2;
		((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(selectedPosition, itemLeftMargin);

		if ( this.selectedView != tabView )
		{
			this.selectedView.setSelected(false);
			this.selectedView = tabView;
		}
	}

	@Override
	public void onEvent(int i, Object[] objects)
	{
		//会员状态变化事件
		if ( i == 21 )
		{
			// Rebinding every row refreshes the VIP badges, which show only for non-members. The
			// selected item is then reported to the callback again.
			isMember = MemberManager.getInstance(context).isMember();
			adapter.notifyDataSetChanged();

			//默认选中item进行回调
			TransitionUiInfo info = transitionUiInfos.get(selectedPosition);
			callback.onTypeSelected(info);
		}
	}

	/**
	 * Swaps background and text colour along with the selected state, so calling setSelected alone
	 * updates a tab's look.
	 */
	private class TypeLabelView extends AppCompatTextView
	{
		public TypeLabelView(Context context)
		{
			super(context);
		}

		@Override
		public void setSelected(boolean selected)
		{
			super.setSelected(selected);
			if ( selected )
			{
				setBackgroundColor(0xFF1F1F1F);
				setTextColor(0xFFDDDDDD);
			}
			else
			{
				setTextColor(0xFF666666);
				setBackgroundColor(0X0);
			}
		}
	}

	/**
	 * 将指定位置的item滚动到列表中间
	 *
	 * @param recyclerView
	 * @param position
	 */
	public void scrollToCenter(RecyclerView recyclerView, int position)
	{
		// The offset is half the free width inside the horizontal padding, measured from the first
		// attached child, so all items are taken to have that width. If no child is laid out, the
		// item goes to the left edge. Example: a 1080-pixel list with a 576-pixel item gives an
		// offset of 252.
		if ( recyclerView == null || recyclerView.getLayoutManager() == null )
			return;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if ( layoutManager instanceof LinearLayoutManager )
		{
			int offset = 0;
			View itemView = layoutManager.getChildAt(0);
			if ( itemView != null )
			{
				int itemWidth = itemView.getWidth();
				//更加精确地获取到RecyclerView的宽度，它会考虑到padding的影响
				int recyclerViewWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
				int spaceWidth = recyclerViewWidth - itemWidth;
				offset = spaceWidth / 2;
			}

			((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
		}

	}

	/**
	 * 设置选中的转场
	 *
	 * @param m
	 */
	public void setSelectedTransitionType(TransitionDataInfo m)
	{
		// Speed is copied to every item before the selection moves.
		setSpeedData(m.mTransitionSpeed);
		int oldSelectedType = m.mID;

		// Stays 0 when no item has the given id, so the first item gets selected.
		int updatePosition = 0;
		//找到id相同的转场在列表中的位置
		for ( TransitionUiInfo uiInfo : transitionUiInfos )
		{
			if ( uiInfo.mID == oldSelectedType )
			{
				updatePosition = transitionUiInfos.indexOf(uiInfo);
				break;
			}
		}
		// The bound check covers the case where selectedPosition points past a shorter list.
		if ( selectedPosition < transitionUiInfos.size() )
		{
			transitionUiInfos.get(selectedPosition).mIsSelected = false;
			adapter.notifyItemChanged(selectedPosition);
		}
		transitionUiInfos.get(updatePosition).mIsSelected = true;

		selectedPosition = updatePosition;
		adapter.notifyItemChanged(updatePosition);
	}

	/**
	 * 设置转场速度
	 *
	 * @param mTransitionSpeed
	 */
	public void setSpeedData(int mTransitionSpeed)
	{
		for ( int i = 0; i < transitionUiInfos.size(); i++ )
		{
			transitionUiInfos.get(i).mTransitionSpeed = mTransitionSpeed;
		}

	}

	public void setTransitionData(TreeMap<Integer, List<TransitionUiInfo>> data, TransitionPage.Mode md)
	{
		mode = md;
		// NORMAL mode gets a filled list background, 192dp cells and visible tabs. Other modes use
		// cells one fifth of the screen wide and hide the tabs.
		if ( mode == TransitionPage.Mode.NORMAL )
		{
			recyclerView.setBackgroundColor(0xFF1F1F1F);
		}
		else
		{
			recyclerView.setBackgroundColor(0x0);
		}

		transitionUiInfos.clear();

		int lastPosition = 0;
		for ( Map.Entry<Integer, List<TransitionUiInfo>> uiInfo : data.entrySet() )
		{
			Integer key = uiInfo.getKey();
			List<TransitionUiInfo> value = uiInfo.getValue();
			transitionUiInfos.addAll(value);
			// TreeMap iteration runs in ascending key order. For keys 0 and 1 with 4 and 6 items,
			// the ranges are 0-3 and 4-9.
			TypeRange rg = new TypeRange(lastPosition, lastPosition + value.size() - 1, key);
			typeRanges.put(key, rg);
			lastPosition += value.size();
		}
		adapter.notifyDataSetChanged();
		if ( mode != TransitionPage.Mode.NORMAL )
		{
			// INVISIBLE hides the tab row but keeps its height in the layout, while GONE removes
			// the background entirely.
			tabLayout.setVisibility(INVISIBLE);
			backgroundView.setVisibility(GONE);
		}
	}

	public void setTransitionTypeListCallback(TypeSelectListener listener)
	{
		this.callback = listener;
	}

	/**
	 * 需要实现的接口回调
	 */
	public interface TypeSelectListener
	{
		//选中转场时回调该接口，参数就是当前选中的转场
		void onTypeSelected(TransitionDataInfo uiInfo);

		/**
		 * Asked before an item tap takes effect. With no listener set, taps select nothing.
		 */
		boolean canSelect(TransitionDataInfo uiInfo);
	}

	/**
	 * Inclusive index range of one type within the flattened list. An empty type list gives a last
	 * index of first - 1.
	 */
	private static class TypeRange
	{
		//类型在列表中的起始位值
		private int firstPosition;
		//在列表中的结束位置
		private int lastPosition;
		//该类型在类型选项卡中的顺序
		private int tabIndex;

		public TypeRange(int first, int last, int index)
		{
			this.firstPosition = first;
			this.lastPosition = last;
			this.tabIndex = index;
		}
	}

	//转场效果列表
	private class TypeViewHolder extends RecyclerView.ViewHolder
	{
		public TypeViewHolder(View itemView)
		{
			super(itemView);
		}
	}

	//转场效果列表
	private class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder>
	{
		private OnClickListener clickListener = new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The tag is the bound TransitionUiInfo set in onBindViewHolder. Other tags are
				// ignored.
				Object tg = view.getTag();
				if ( tg instanceof TransitionDataInfo )
				{
					TransitionDataInfo info = (TransitionDataInfo) tg;
					boolean canSelect = false;
					if ( callback != null )
					{
						canSelect = callback.canSelect(info);
					}
					if ( !canSelect )
					{
						return;
					}

					// The old flag is cleared before the new one is set, so tapping the item that
					// is already selected leaves it selected.
					transitionUiInfos.get(selectedPosition).mIsSelected = false;
					int pos = transitionUiInfos.indexOf(info);
					transitionUiInfos.get(pos).mIsSelected = true;

					adapter.notifyItemChanged(selectedPosition);
					adapter.notifyItemChanged(pos);

					selectedPosition = pos;

					// Moves the tab along when the tapped item is the first or last item of its
					// type.
					selectTabForPosition(pos);

					scrollToCenter(recyclerView, selectedPosition);

					//回调选中的转场类型
					if ( callback != null )
					{
						callback.onTypeSelected(info);
					}
				}
			}
		};

		@NonNull
		@Override
		public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			FeatureCell cell = new FeatureCell(parent.getContext());

			RecyclerView.LayoutParams lp;
			// The mode is read when a holder is created, so setTransitionData sets it before
			// notifying the adapter.
			if ( mode == TransitionPage.Mode.NORMAL )
			{
				cell.setPadding(ScreenUtils.dp(5), 0, ScreenUtils.dp(5), 0);
				lp = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.MATCH_PARENT);
			}
			else
			{
				// Five cells fill the screen width in non-NORMAL modes.
				int itemWidth = ScreenUtils.screenWidth / 5;
				lp = new RecyclerView.LayoutParams(itemWidth, RecyclerView.LayoutParams.MATCH_PARENT);
			}
			cell.setOnClickListener(clickListener);
			cell.setTextSize(9);
			cell.setLayoutParams(lp);

			return new TypeViewHolder(cell);
		}

		@Override
		public void onBindViewHolder(@NonNull TypeViewHolder holder, int position)
		{
			FeatureCell item = (FeatureCell) holder.itemView;

			TransitionUiInfo data = transitionUiInfos.get(position);
			item.setIconImages(data.mResDefaultMenu, data.mResSelectedMenu);
			item.setFeatureName(data.mTransitionName);
			item.setTag(data);
			item.setIconTextColors(data.mTextColorNormal, data.mTextColorSelected);

			if ( data.mIsSelected )
			{
				item.setSelectState(true);
			}
			else
			{
				item.setSelectState(false);
			}

			if ( !isMember && data.mVip )
			{
				item.setTipImageVisibility(View.VISIBLE);
			}
			else
			{
				item.setTipImageVisibility((View.GONE));
			}
		}

		@Override
		public int getItemCount()
		{
			return transitionUiInfos.size();
		}
	}
}
