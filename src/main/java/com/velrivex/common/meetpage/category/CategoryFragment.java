/*
 * Shows one category's articles in a pull-to-refresh, load-more RecyclerView, laid out as either a
 * vertical list with video playback or a two-column staggered grid with an optional full-width
 * header of recommended users, depending on useListMode. initView reads the arguments, builds the
 * presenter and the chosen layout, and bindListeners wires paging and scroll handling. Pages flow
 * from presenter.loadCategoryList into showCategoryList, or into onLoadFailed or onNoMoreData, all
 * of which share pageIndex, isLoading and opusList. EventBus messages patch single items in
 * opusList in place, and onDestroyView tears everything down in a set order.
 */
package com.velrivex.common.meetpage.category;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.base.BaseFragment;
import com.velrivex.common.bean.ArticleCmtInfo;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.CategoryListBean;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.meetpage.category.presenter.CategoryAdapter;
import com.velrivex.common.meetpage.category.presenter.CategoryPresenter;
import com.velrivex.common.meetpage.holder.OpusHolder;
import com.velrivex.common.meetpage.hot.HotFragment;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.adapter.OpusAdapter;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.WrapperStaggeredGridLayoutManager;
import com.velrivex.ctrls.comment.CmtInputFragment;
import com.velrivex.ctrls.comment.OpusCommentFragment;
import com.velrivex.ctrls.communityvideoplayer.VideoPlayHelper;
import com.velrivex.ctrls.communityvideoplayer.VideoPlayerManager;
import com.velrivex.ctrls.HeaderAdapterWrapper;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.framework.EventId;
import com.velrivex.utils.ToastUtil;
import com.velrivex.utils.statistics.CircleShenCeStat;
import com.velrivex.utils.CommonUtils;
import cn.garmevio.tianutils.ScreenUtils2;
import com.garnefen.circle.LoginChecker;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends BaseFragment implements CategoryAdapter.CategoryView
{

	private CategoryPresenter presenter;
	private CateHeadView headView;

	/**
	 * Page to request next, starting at 1; load-more increments it, refresh resets it, and a
	 * failed load-more rolls it back.
	 */
	private int pageIndex = 1;
	private String categoryName;
	private int categoryType;

	/**
	 * True for the vertical list with video playback, false for the staggered grid; every later
	 * branch on layout, listeners and events reads this flag.
	 */
	private boolean useListMode;

	//列表模式时
	private WrapperLinearLayoutManager linearLayoutManager;
	private com.velrivex.common.topicpage.adapter.TopicAdapter topicAdapter;
	//瀑布流模式时
	private WrapperStaggeredGridLayoutManager staggeredLayoutManager;
	private OpusAdapter opusAdapter;
	private com.velrivex.ctrls.decoration.StaggeredItemDecoration itemDecoration;
	private HeaderAdapterWrapper staggeredAdapter;
	
	@BindView(R.id.mLoadMoreRecyclerView)
	LoadMoreRecyclerView mLoadMoreRecyclerView;
	@BindView(R.id.mPullRefreshLayout)
	PullRefreshLayout mPullRefreshLayout;
	private VideoPlayHelper videoPlayHelper;

	/**
	 * Backing list shared by whichever adapter is installed, so adapter positions match indexes
	 * here except for the one-slot shift while the grid header is shown.
	 */
	private ArrayList<OpusListInfo> opusList;
	/**
	 * Used to defer adapter notifications; its pending callbacks are cleared in onDestroyView.
	 */
	private Handler handler = new Handler();
	/**
	 * Starts true so load-more is ignored and pull-down stays disabled until the first response or
	 * failure clears it.
	 */
	private boolean isLoading = true;
	private Unbinder unbinder;
	/**
	 * Tracks whether the grid header occupies adapter position 0, so list indexes are shifted by
	 * one when notifying the adapter.
	 */
	private boolean hasRecommend;

	/**
	 * The two argument keys written here are the ones initView reads back, so they must stay in
	 * step.
	 */
	public static CategoryFragment newInstance(String categoryName,int categoryType)
	{
		Bundle bundle = new Bundle();
		bundle.putString("category_name", categoryName);
		bundle.putInt("category_type", categoryType);
		CategoryFragment fragment = new CategoryFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected Object getLayoutResId()
	{
		return R.layout.fragment_category;
	}

	@Override
	public void loadData(@Nullable Bundle saveInstance)
	{
		super.loadData(saveInstance);
		// Relies on presenter having been created in initView; pageIndex is 1 on first load.
		presenter.loadCategoryList(pageIndex,categoryName);
	}

	/**
	 * 更新GIFDRawble播放
	 *
	 * @param recyclerView
	 * @param count        显示的Item数量
	 */
	private void updateGifPlayback(RecyclerView recyclerView, int count)
	{
		if (count > 1)
		{
			for (int i = 0; i < count; i++)
			{
				try
				{
					RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
					if (viewHolder instanceof OpusHolder)
					{
						OpusHolder holder = (OpusHolder) viewHolder;
						Drawable drawable = holder.getCoverView().getDrawable();
						if (holder.getContentLayout().getTop() > -400 && holder.getContentLayout().getTop() < 400)
						{
							if (drawable instanceof GifDrawable)
							{
								((GifDrawable) drawable).start();
							}
						} else
						{
							if (drawable instanceof GifDrawable)
							{
								((GifDrawable) drawable).stop();
							}
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}

		if (count > 1)
		{
			for (int i = 0; i < count; i++)
			{
				try
				{
					RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
					if (viewHolder instanceof OpusHolder)
					{
						OpusHolder holder = (OpusHolder) viewHolder;
						Drawable drawable = holder.getCoverView().getDrawable();
						if (holder.getContentLayout().getTop() > -400 && holder.getContentLayout().getTop() < 400)
						{
							if (drawable instanceof GifDrawable)
							{
								((GifDrawable) drawable).start();
							}
						} else
						{
							if (drawable instanceof GifDrawable)
							{
								((GifDrawable) drawable).stop();
							}
						}
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Blocks pull-down refresh while the parent HotFragment scrolls. When scrolling stops,
	 * pull-down is re-enabled only if no load is in flight, so a refresh cannot start on top of a
	 * pending request.
	 */
	private HotFragment.OnScrollStateListener hotScrollListener = new HotFragment.OnScrollStateListener()
	{
		@Override
		public void onScrollStateChanged(boolean isStop)
		{
			if (mPullRefreshLayout != null)
			{
				if(isStop)
				{
					if(!isLoading)
					{
						mPullRefreshLayout.setNotPullDownRefresh(false);
					}

				} else
				{
					mPullRefreshLayout.setNotPullDownRefresh(true);
				}
			}
		}
	};

	@Override
	protected void initView(View parentView)
	{
		unbinder = ButterKnife.bind(this, parentView);

		EventBus.getDefault().register(this);

		// getArguments() must be non-null here, which holds when the fragment was made through
		// newInstance.
		categoryName = getArguments().getString("category_name");
		categoryType = getArguments().getInt("category_type");

		presenter = new CategoryPresenter(mContext);
		presenter.attachView(this);

		mLoadMoreRecyclerView.setItemAnimator(new DefaultItemAnimator());
		opusList = new ArrayList<>();
		HashMap<String,String> map = new HashMap<>();
		map.put("category_id",categoryName);
		// The hash code gives each fragment instance its own page id in the statistics parameters.
		map.put("page_id",hashCode()+"");
		if("Vlog".equals("not enter this"))
		{
			useListMode = true;

			videoPlayHelper = new VideoPlayHelper(this);
			linearLayoutManager = new WrapperLinearLayoutManager(mContext);
			mLoadMoreRecyclerView.setLayoutManager(linearLayoutManager);
			mLoadMoreRecyclerView.setHasMore(true);
			// The decoration checks keep repeated view creation from stacking a second spacing
			// decoration on the same RecyclerView.
			if (mLoadMoreRecyclerView.getItemDecorationCount() == 0)
			{
				mLoadMoreRecyclerView.addItemDecoration(new com.velrivex.common.topicpage.LinearItemDecoration(CommonUtils.dpToPx(getContext(), 24), 1, true));
			}
			topicAdapter = new com.velrivex.common.topicpage.adapter.TopicAdapter(mContext,opusList);
			topicAdapter.setPageSource(209);
			topicAdapter.setStatParams(map);
			mLoadMoreRecyclerView.setAdapter(topicAdapter);
		}else
		{
			useListMode = false;

			if(mLoadMoreRecyclerView.getItemDecorationCount() == 0)
			{
				itemDecoration = new com.velrivex.ctrls.decoration.StaggeredItemDecoration(ScreenUtils2.scalePx(24));
				mLoadMoreRecyclerView.addItemDecoration(itemDecoration);
			}

			// Two spans; the staggered scroll listener's int[2] relies on this count.
			staggeredLayoutManager = new WrapperStaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
			mLoadMoreRecyclerView.setLayoutManager(staggeredLayoutManager);
			mLoadMoreRecyclerView.setItemAnimator(null);
			opusAdapter = new OpusAdapter(mContext,opusList, 209);
			opusAdapter.setStatParams(map);
			staggeredAdapter = new HeaderAdapterWrapper(opusAdapter);

			headView = new CateHeadView(mContext);
			StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
			// Full span lets the header stretch across both columns instead of taking one cell.
			layoutParams.setFullSpan(true);
			headView.setLayoutParams(layoutParams);
			// The header starts hidden and is only added to the wrapper once a first page with
			// recommended users arrives.
			headView.setVisibility(View.GONE);
			mLoadMoreRecyclerView.setAdapter(staggeredAdapter);
		}
		if(CommonUtils.getThemeColor() != 0)
		{
			mPullRefreshLayout.setLoadColor(CommonUtils.getThemeColor());
		}
		// Pull-down stays off until the first load completes and showCategoryList, onLoadFailed or
		// onNoMoreData turns it back on.
		mPullRefreshLayout.setNotPullDownRefresh(true);
	}

	@Override
	public void showCategoryList(CategoryListBean data)
	{
		if (data != null)
		{
			// 第一页时根据推荐用户显示或移除头部
			if(pageIndex == 1)
			{
				// The header is shown only when the user list is present and non-empty; a null
				// recommendation or empty list removes it.
				if(data.getUser_recommend() != null && data.getUser_recommend().getUser_list() != null && data.getUser_recommend().getUser_list().size() != 0)
				{
					hasRecommend = true;
					headView.setVisibility(View.VISIBLE);
					itemDecoration.setHasHeader(true);
					headView.setRecommendData(data.getUser_recommend(),categoryName);
					// The header count guard keeps a refresh from adding the header a second time.
					if(staggeredAdapter.getHeaderCount() == 0)
					{
						staggeredAdapter.addHeaderView(headView);
						staggeredAdapter.notifyDataSetChanged();
					}
				} else
				{
					hasRecommend = false;
					headView.setVisibility(View.GONE);
					if(staggeredAdapter.getHeaderCount() > 0)
					{
						staggeredAdapter.removeAllHeaderViews();
					}
					itemDecoration.setHasHeader(false);
					staggeredAdapter.notifyDataSetChanged();
				}
			}

			final ArrayList<OpusListInfo> infos = (ArrayList<OpusListInfo>) CommonUtils.filterArticleList(data.getArticle_list());
			if (infos != null)
			{
				isLoading = false;
				mPullRefreshLayout.setNotPullDownRefresh(false);
				mPullRefreshLayout.setRefreshing(false);
				mLoadMoreRecyclerView.finishLoad();
				if (pageIndex == 1)
				{
					// The hint toast is shown only when page 1 actually has articles.
					if(infos.size() > 0)
					{
						//显示提示
						if(!TextUtils.isEmpty(data.getHint()))
						{
							showHint(data.getHint());
						}
					}
					// Page 1 replaces the whole list, so a refresh discards everything loaded so
					// far.
					opusList.clear();
					opusList.addAll(infos);
					// Notification is posted rather than made directly, deferring it to a later
					// main-thread pass after this callback returns.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
						}
					});
				} else
				{
					// This is the list size before the append, shifted by one while the
					// recommendation header takes adapter position 0. For example, with 20 items,
					// no header and 10 new ones this notifies positions 20 to 29.
					final int startPosition = opusList.size() + (hasRecommend ? 1 : 0);
					opusList.addAll(infos);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							mLoadMoreRecyclerView.getAdapter().notifyItemRangeInserted(startPosition, infos.size());
						}
					});
				}
			}
		}
	}

	@Override
	protected void bindListeners()
	{
		// Each load-more asks for the next page. For example, after page 2 arrives the next call
		// requests 3; while isLoading is still true from creation the request is dropped.
		mLoadMoreRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener()
		{
			@Override
			public void onLoadMore()
			{
				//首次数据返回前不加载下一页
				if(isLoading)
				{
					return;
				}

				pageIndex++;
				presenter.loadCategoryList(pageIndex,categoryName);
			}
		});
		mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// Refresh restarts at page 1 and re-enables load-more, which onNoMoreData may have
				// turned off.
				pageIndex = 1;
				mLoadMoreRecyclerView.setHasMore(true);
				presenter.loadCategoryList(pageIndex,categoryName);
			}

			@Override
			public void onPull(float percent)
			{}
		});

		// Registering with the parent lets its scroll state toggle pull-down refresh here;
		// removeHotListeners undoes this.
		if (getParentFragment() instanceof HotFragment)
		{
			((HotFragment) getParentFragment()).addScrollStateListener(hotScrollListener);
		}

		if (useListMode)
		{
			topicAdapter.setOnCommentListener(new com.velrivex.common.topicpage.adapter.TopicAdapter.OnCommentListener()
			{
				@Override
				public void onShowComments(String art_id, int currentPosition, ArticleCmtInfo cmt)
				{
					OpusCommentFragment opusCommentFragment = OpusCommentFragment.newInstance(art_id, currentPosition, cmt);
					openFragment(opusCommentFragment, null);
				}

				@Override
				public void onInputComment(final String artid, final int currentPosition)
				{
					//秀详情_点击发送评论
					if(!LoginChecker.checkLogin(getContext(), R.integer.秀详情_点击发送评论))
					{
						return;
					}
					CmtInputFragment cmtInputFragment = CmtInputFragment.newInstance(artid, currentPosition);
					openFragment(cmtInputFragment, null);
				}
			});
			topicAdapter.setOnVideoStateListener(new com.velrivex.common.topicpage.adapter.TopicAdapter.OnVideoStateListener()
			{
				@Override
				public void onPauseChanged(boolean isPause)
				{
					if (isPause)
					{
						if (videoPlayHelper != null)
						{
							videoPlayHelper.pause();
						}

					} else
					{
						if (videoPlayHelper != null)
						{
							videoPlayHelper.resume();

						}
					}
				}
			});

			mLoadMoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState)
				{
					super.onScrollStateChanged(recyclerView, newState);
					if (newState == RecyclerView.SCROLL_STATE_IDLE)
					{
						// Visible count is last minus first visible position plus one; for example
						// positions 3 to 5 give 3.
						videoPlayHelper.onScrollIdle(recyclerView, linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition() + 1);
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy)
				{
					super.onScrolled(recyclerView, dx, dy);
					videoPlayHelper.onScrolled();

				}
			});

			mLoadMoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState)
				{
					super.onScrollStateChanged(recyclerView, newState);

					if (newState == RecyclerView.SCROLL_STATE_IDLE)
					{
						videoPlayHelper.onScrollIdle(recyclerView, linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition() + 1);
					}
				}

				@Override
				public void onScrolled(final RecyclerView recyclerView, int dx, int dy)
				{
					super.onScrolled(recyclerView, dx, dy);
					// GIF playback is refreshed on every scroll step, not only when scrolling
					// stops.
					int visibleCount = linearLayoutManager.findLastVisibleItemPosition() - linearLayoutManager.findFirstVisibleItemPosition() + 1;
					updateGifPlayback(recyclerView, visibleCount);
					videoPlayHelper.onScrolled();
				}
			});

			mLoadMoreRecyclerView.setOnFlingListener(new RecyclerView.OnFlingListener()
			{
				@Override
				public boolean onFling(int velocityX, int velocityY)
				{
					videoPlayHelper.onFling(velocityY);
					// Returning false leaves fling handling to the RecyclerView; the helper only
					// observes the velocity.
					return false;
				}
			});
		}else
		{
            mLoadMoreRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(final @NonNull RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState)
                {
                    super.onScrollStateChanged(recyclerView, newState);

                    // One slot per span, holding the first fully visible item position of each
                    // column.
                    int[] spanIndex = new int[2];
                    staggeredLayoutManager.findFirstCompletelyVisibleItemPositions(spanIndex);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // When either column's first fully visible item is position 1, the
                        // decorations are recomputed so spacing is redrawn after the layout
                        // settles.
                        if (spanIndex[0] == 1 || spanIndex[1] == 1) {
                            recyclerView.invalidateItemDecorations();
                        }
                    }
                }
            });
		}
	}

	@Override
	public void showHint(String hint)
	{
		ToastUtil.showToast(getContext(), hint);
	}

	@Override
	public void onPresenterReady()
	{
		super.onPresenterReady();
	}

	@Override
	public void onLoadFailed()
	{
		// Rolls back a failed load-more so the next attempt asks for the same page again. For
		// example, a load-more that raised pageIndex to 3 and failed returns it to 2, and the next
		// load-more requests 3 again; page 1 stays 1.
		if (pageIndex > 1)
		{
			pageIndex--;
		}
		isLoading = false;
		mPullRefreshLayout.setNotPullDownRefresh(false);
		mPullRefreshLayout.setRefreshing(false);
		mLoadMoreRecyclerView.finishLoad();
	}

	@Override
	public void onNoMoreData()
	{
		isLoading = false;
		mPullRefreshLayout.setNotPullDownRefresh(false);
		mPullRefreshLayout.setRefreshing(false);
		mLoadMoreRecyclerView.finishLoad();
		// Turns load-more off until a pull-down refresh sets it back on.
		mLoadMoreRecyclerView.setHasMore(false);
	}

	@Override
	public boolean isBackHandled()
	{
		// The video player gets the first chance to consume back, so its handling wins over the
		// base fragment.
		if(VideoPlayerManager.getInstance().onBackPressed())
		{
			return true;
		}
		return super.isBackHandled();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle)
	{
		return super.onCreateView(layoutInflater, viewGroup, bundle);
	}

	@Override
	public void onDestroyView()
	{
		// Pending adapter notifications are removed first so none run against the views released
		// below.
		if(handler != null)
		{
			handler.removeCallbacksAndMessages(null);
		}

		if(mLoadMoreRecyclerView != null)
		{
			mLoadMoreRecyclerView.finishLoad();
		}

		com.velrivex.common.minepage.adapter.OpusListReleaser.release(mLoadMoreRecyclerView);

		com.velrivex.common.meetpage.holder.HolderReleaser.release(mLoadMoreRecyclerView);
		// Load-more, refresh and parent scroll listeners are detached so callbacks stop reaching
		// this fragment once its view is gone.
		removeHotListeners();

		super.onDestroyView();

		// Unregistering stops further events from reaching onMessageEvent.
		EventBus.getDefault().unregister(this);

		presenter.detachView();
		// Unbinding comes after the steps above, which still read the bound views.
		unbinder.unbind();
		if (videoPlayHelper != null)
		{
			videoPlayHelper.release();
		}
	}

	private void removeHotListeners()
	{
		mLoadMoreRecyclerView.setOnLoadMoreListener(null);
		mPullRefreshLayout.setOnRefreshListener(null);
		if (getParentFragment() instanceof HotFragment)
		{
			((HotFragment) getParentFragment()).removeScrollStateListener(hotScrollListener);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(final EventMessage data)
	{
		if (data == null)
		{
			return;
		}
		EventId id = data.getEventId();
		Object[] attrs = data.getArgs();
		if (!useListMode)
		{
			if (id == EventId.REFRESH_AFTER_LIKE)
			{
				if (attrs != null && attrs.length >= 1)
				{
					// The like event may also carry the comment list and comment count, which are
					// copied along with the like state.
					ArticleDetailInfo detailInfo = (ArticleDetailInfo) attrs[0];
					if (detailInfo == null)
					{
						return;
					}
					for (int i = 0; i < opusList.size(); i++)
					{
						if (opusList.get(i).rftype == 1)
						{
							ArticleDetailInfo temp = (ArticleDetailInfo) opusList.get(i).opusData;
							if (temp.art_id.equals(detailInfo.art_id))
							{
								if (detailInfo.cmt != null && detailInfo.cmt.list != null)
								{
									CommonUtils.ensureCmt(temp);
									temp.cmt.list.clear();
									temp.cmt.list.addAll(detailInfo.cmt.list);
								}
								temp.actions.is_like = detailInfo.actions.is_like;
								temp.stats.like_count = detailInfo.stats.like_count;
								temp.stats.cmt_count = detailInfo.stats.cmt_count;
								opusList.get(i).opusData = temp;
								if (mLoadMoreRecyclerView != null)
								{
									// While the header occupies position 0, list index i is at
									// adapter position i+1; for example the first article is
									// notified at 1.
									if(hasRecommend)
									{
										mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i+1, false);
									}else
									{
										mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i, false);
									}
								}
								break;
							}
						}
					}
				}

			}
		} else
		{
			if (id == EventId.REFRESH_AFTER_DELETE_OPUS)
			{
				// Only the first matching article is removed, and the whole adapter is refreshed
				// afterwards.
				String artid = (String) attrs[0];
				if(opusList != null)
				{
					int length = opusList.size();
					int position = -1;
					for (int i = 0; i < length; i++)
					{
						if (opusList.get(i).rftype == 1 && ((ArticleDetailInfo)opusList.get(i).opusData).art_id.equals(artid))
						{
							position = i;
							break;
						}
					}
					if(position != -1)
					{
						opusList.remove(position);
						mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
					}
				}else
				{
					return;
				}

			} else if (id == EventId.REFRESH_AFTER_LIKE)
			{
				if (attrs.length > 0 && attrs[0] instanceof ArticleDetailInfo)
				{
					ArticleDetailInfo detailInfo = (ArticleDetailInfo) attrs[0];
					for (int i = 0; i < opusList.size(); i++)
					{
						if (opusList.get(i).rftype == 1)
						{
							ArticleDetailInfo temp = (ArticleDetailInfo) opusList.get(i).opusData;
							if (temp.art_id.equals(detailInfo.art_id))
							{
								temp.actions.is_like = detailInfo.actions.is_like;
								temp.stats.like_count = detailInfo.stats.like_count;
								mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i, false);
								break;
							}
						}
					}
				}

			} else if (id == EventId.REFRESH_AFTER_CMT)
			{
				if (attrs.length > 0 && attrs[0] instanceof ArticleDetailInfo)
				{
					if(attrs[0] instanceof ArticleDetailInfo)
					{
						ArticleDetailInfo detailInfo = (ArticleDetailInfo) attrs[0];
						for (int i = 0; i < opusList.size(); i++)
						{
							if (opusList.get(i).rftype == 1)
							{
								ArticleDetailInfo temp = (ArticleDetailInfo) opusList.get(i).opusData;
								if (temp.art_id.equals(detailInfo.art_id))
								{
									// The stored comments are rebuilt from the full list in the
									// event, and the count is taken from the event rather than
									// incremented.
									temp.cmt = CommonUtils.buildCommentPreview(detailInfo.cmt.list);
									temp.stats.cmt_count = detailInfo.stats.cmt_count;
									mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i, false);
									break;
								}
							}
						}
					}
				}
			}else if(id == EventId.REFRESH_AFTER_ADD_OPUS_CMT)
            {
                if (attrs.length >= 2)
                {
                    // The event comes in two shapes: a new comment object with its list position,
                    // or an article id with the full comment list.
                    if (attrs[0] instanceof ArticleCmtInfo) {
                        ArticleCmtInfo cmt = (ArticleCmtInfo) attrs[0];
                        int pos = (int) attrs[1];
                        if (opusList.get(pos).rftype == 1) {
                            if (opusList.get(pos).opusData instanceof ArticleDetailInfo) {
                                ArticleDetailInfo temp = (ArticleDetailInfo) opusList.get(pos).opusData;
                                if (temp.art_id.equals(cmt.art_id)) {
                                    CommonUtils.ensureCmt(temp);
                                    temp.cmt.list.add(0,cmt);
                                    // Adding one comment to three already shown makes four, which
                                    // sets the more flag.
                                    if(temp.cmt.list.size() > 3)
                                    {
                                        temp.cmt.more = 1;
                                    }
                                    temp.stats.cmt_count++;
                                    mLoadMoreRecyclerView.getAdapter().notifyItemChanged(pos, false);
                                }
                            }
                        }
                    }else
                    {
                        // In this shape the position is not given, so the article is found by id
                        // and only the first match is updated.
                        String artId = (String) attrs[0];
                        ArrayList<ArticleCmtInfo> list = (ArrayList<ArticleCmtInfo>) attrs[1];
                        for (int i = 0;i < opusList.size();i++)
                        {
                            if (opusList.get(i).rftype == 1 && ((ArticleDetailInfo)opusList.get(i).opusData).art_id.equals(artId)) {
                                ((ArticleDetailInfo)opusList.get(i).opusData).cmt = CommonUtils.buildCommentPreview(list);
                                ((ArticleDetailInfo)opusList.get(i).opusData).stats.cmt_count++;
                                mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i, false);
                                break;
                            }
                        }
                    }
                }
            }else if (id == EventId.REFRESH_AFTER_DELETE_OPUS_CMT) {
				if (attrs.length >= 3) {
					String artId = (String) attrs[0];
					String cmtId = (String) attrs[1];
					ArrayList<ArticleCmtInfo> list = (ArrayList<ArticleCmtInfo>) attrs[2];
					for (int i = 0; i < opusList.size(); i++) {
						if (opusList.get(i).rftype == 1) {
							ArticleDetailInfo temp = (ArticleDetailInfo) opusList.get(i).opusData;
							if (temp.art_id.equals(artId)) {
								temp.cmt = CommonUtils.buildCommentPreview(list);
								// The comment count is lowered by one but not below zero; a count
								// of 1 or 0 both end at 0.
								temp.stats.cmt_count = temp.stats.cmt_count - 1 > 0 ? temp.stats.cmt_count - 1 : 0;
								mLoadMoreRecyclerView.getAdapter().notifyItemChanged(i+1, false);
								break;
							}
						}
					}
				}
			} else if (id == EventId.CHANGE_FOLLOW) {
				// Reads from getData rather than getArgs: first the user id, then the new follow
				// state.
				String userId = (String) data.getData()[0];
				String follow_state = (String) data.getData()[1];
				// Every article by that user is updated, not just the first, and the whole adapter
				// is refreshed once at the end.
				for (int i = 0; i < opusList.size(); i++) {
					if (opusList.get(i).rftype == 1) {
						ArticleDetailInfo detailInfo = (ArticleDetailInfo) opusList.get(i).opusData;
						if (detailInfo.user_id.equals(userId)) {
							detailInfo.follow_state = follow_state;
							opusList.get(i).opusData = detailInfo;
						}
					}
				}
				mLoadMoreRecyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (useListMode)
		{
			if (videoPlayHelper != null)
			{
				videoPlayHelper.pause();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The statistics event and video resume run only when this fragment is the visible page
		// and the parent HotFragment itself is visible.
		if(getUserVisibleHint() && getParentFragment() instanceof HotFragment)
		{
			HotFragment hot = (HotFragment) getParentFragment();
			if(hot.isFragmentVisible())
			{
				CircleShenCeStat.trackEvent(getContext(), R.string.发现_顶部导航条_发现页面_点击分类_分类页面,"topic_cate", categoryName);
				if (useListMode)
				{
					if (videoPlayHelper != null)
					{
						videoPlayHelper.resume();
					}
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Video pauses when the page is hidden and resumes when shown, in list mode only.
		if (!isVisibleToUser)
		{
            if (useListMode)
            {
                if (videoPlayHelper != null)
                {
                    videoPlayHelper.pause();
                }
            }
        } else if (useListMode) {
            if (videoPlayHelper != null)
            {
                videoPlayHelper.resume();
            }
        }

		// Recording here as well as in onResume counts a category view both when returning to the
		// screen and when switching to this page.
		if(isVisibleToUser && getParentFragment() instanceof HotFragment)
		{
			HotFragment hot = (HotFragment) getParentFragment();
			if(hot.isFragmentVisible())
			{
                CircleShenCeStat.trackEvent(getContext(), R.string.发现_顶部导航条_发现页面_点击分类_分类页面,"topic_cate", categoryName);
			}
		}

	}
}
