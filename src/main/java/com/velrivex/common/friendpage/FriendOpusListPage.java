/*
 * Shows a friend feed of published works in a pull-to-refresh, load-more RecyclerView, with a
 * header strip that reports the upload state of posts queued in PostOpusManagerV2. Every cache and
 * network request goes as message 110, 111 or 112 to GetOpusDatasHandler on a private
 * HandlerThread. Results arrive on the page's handler as 113 (cache), 114 (first load and load
 * more) and 115 (pull-down refresh), and each of these changes datas and notifies the adapter.
 * Startup reads the cache first and then fetches, so cached items stay on screen until fresh data
 * is merged in. Global Event notifications patch single items for likes, comments, deletions and
 * follow changes, and onClose tears down the thread, the listeners and the views.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.velrivex.common.meetpage.OpusArticleHolder;
import com.velrivex.common.meetpage.OpusArticleView;
import com.velrivex.common.mypage.OnCompleteListener;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.common.someinterface.OnScrollListener;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.ctrls.listvideocontrol.ListVideoHelper;
import com.velrivex.framework.Event;
import com.velrivex.framework.EventId;
import com.velrivex.utils.DialogUtils;
import com.garnefen.circle.Configure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 类描述：朋友页的作品列表页
 */
public class FriendOpusListPage extends FriendPageBasePage
{
	/**
	 * Equal to ViewGroup.LayoutParams.MATCH_PARENT (-1), while WC below equals WRAP_CONTENT (-2);
	 * the default view's layout params use MP.
	 */
	private static final int MP = -1;
	private static final int WC = -2;

	/**
	 * 第一次请求数据
	 */
	private boolean isFirstLoad = true;
	//是否刷新
	private boolean isRefresh = false;
	private LayoutInflater mInflater;
	/**
	 * Always the last item of datas after a successful load. Its art_id is the load-more cursor,
	 * and while it is null the load-more listener sends nothing.
	 */
	private PageDataInfo.OpusArticleInfo mLastData;
	/**
	 * Set to datas.get(0) each time mLastData is updated.
	 */
	private PageDataInfo.OpusArticleInfo mFirstData;
	//获取数据线程
	private HandlerThread mGetOpusListThread;
	//获取数据
	private GetOpusDatasHandler getDataHandler;
	//列表监听
	private OnScrollListener mListScrollListener;
	//手动下拉刷新
	private PullRefreshLayout mPullRefreshLayout;
	//列表
	private LoadMoreRecyclerView mRecyclerView;
	//布局管理
	private WrapperLinearLayoutManager mLayoutManager;
	/**
	 * Header from the inflated layout that shows the current post's data, a progress bar and the
	 * resend or failure state; it stays hidden until an upload is reported.
	 */
	private FriendListHead listHead;
	private FriendDefaultView mDefaultView;    //默认页
	//下拉刷新监听
	private OnCompleteListener mCompleteListener;
	private OpusRecyclerAdapter mAdapter;
	//数据集合
	private List<PageDataInfo.OpusArticleInfo> datas;
	private View.OnClickListener mPublish;

	/**
	 * The post last handed over by checkUpload or by the POST_OPUS event; message 1 hides the
	 * resend control only when this is set, and onClose detaches the listener from it.
	 */
	private PostOpusManagerV2.PostOpusInfo postData;

	//发布监听
	private PostOpusManagerV2.OnPostListener mOnPostListener = new PostOpusManagerV2.OnPostListener()
	{
		@Override
		public void onSuccess()
		{
			// Upload callbacks become handler messages, so header changes run on the handler's
			// thread; after onClose handler is null and these callbacks are dropped.
			if(handler != null)
			{
				handler.sendEmptyMessage(2);
			}
		}

		@Override
		public void onFail()
		{
			if(handler != null)
			{
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onProgress(long cur, long total)
		{
			if(handler != null)
			{
				Message msg = new Message();
				// total goes in arg1 and current in arg2, and message 1 passes them to
				// setCompleteCount as (arg2, arg1); both byte counts must fit in an int to survive
				// the cast.
				msg.arg1 = (int)total;
				msg.arg2 = (int)cur;
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
	};
	/**
	 * Post ids, as strings, whose listener checkUpload has attached; POST_OPUS attaches
	 * mOnPostListener only to posts that have no true entry here.
	 */
	Map<String, Boolean> isPostListenerAddList = new HashMap<>();

	public FriendOpusListPage(Context context)
	{
		this(context, null);
	}

	public FriendOpusListPage(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FriendOpusListPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// This runs after the field initializers, so handler, mEventListener and mOnPostListener
		// already exist when init passes or registers them.
		init(context);
	}

	private void init(Context context)
	{
		setBackgroundColor(0xfff5f5f5);
		datas = new ArrayList<>();
		// initView must come before initListener and checkUpload, because both use mRecyclerView,
		// mPullRefreshLayout and listHead.
		initView(context);
		initListener(context);
		mGetOpusListThread = new HandlerThread("get_opus_list");
		mGetOpusListThread.start();
		// The worker handler is given the page's handler so it can reply, and it must exist before
		// getCacheDatas queues the first request.
		getDataHandler = new GetOpusDatasHandler(mGetOpusListThread.getLooper(), handler);
		//获取本地数据
		getCacheDatas();
		//添加更新监听
		Event.addListener(mEventListener);
		//检查上传
		checkUpload();
	}

	/**
	 * Changes datas in place for app-wide events. Adapter positions are one ahead of datas
	 * indices, so index i is notified as adapter item i+1.
	 */
	Event.OnEventListener mEventListener = new Event.OnEventListener()
	{
		@Override
		public void onEvent(EventId event, Object[] params)
		{
			//如果是当前用户关注的用户发布了活动，要刷新页面
			if(event == EventId.REFRESH_FRIEND_OPUS)
			{
				// Hides the upload bar, then refreshes with type "2" anchored on the newest item's
				// art_id, or on "0" when the list is empty.
				listHead.postLayout.setVisibility(GONE);
				isRefresh = true;
				if(datas.size() <= 0)
				{
					updateOpusData("0", "2");
				}
				else
				{
					updateOpusData(datas.get(0).art_id, "2");
				}
			}
			if(event == EventId.REFRESH_AFTER_DELETE_OPUS_CMT)
			{
				//接收到删除评论后的刷新首页评论消息
				String artId = (String)params[0];
				String cmtId = (String)params[1];
				// params must hold the article id, the deleted comment id and the remaining
				// comment list, in that order.
				ArrayList<PageDataInfo.CmtInfo> list = (ArrayList<PageDataInfo.CmtInfo>)params[2];

				for(int i = 0; i < datas.size(); i++)
				{
					if(datas.get(i).art_id.equals(artId))
					{
						// With more than three remaining comments, more is set and the preview is
						// rebuilt from the first three whose type is not "2"; e.g. 5 remaining
						// with the second of type "2" gives comments 1, 3 and 4.
						if(list.size() > 3)
						{
							datas.get(i).cmt.more = 1;
							datas.get(i).cmt.list.clear();
							for(int j = 0; j < list.size(); j++)
							{
								if(!"2".equals(list.get(j).type))
								{
									datas.get(i).cmt.list.add(list.get(j));
									if(datas.get(i).cmt.list.size() == 3)
									{
										break;
									}
								}
							}
						}
						else
						{
							datas.get(i).cmt.more = 0;
							if(list.size() == 0)
							{
								datas.get(i).cmt.list.clear();
							}
							else
							{
								// With three or fewer left, the deleted comment is taken out of
								// the preview; when exactly three remain, the third is appended
								// unless its type is "2", refilling the slot.
								for(int index = 0; index < datas.get(i).cmt.list.size(); index++)
								{
									if(datas.get(i).cmt.list.get(index).cmtId.equals(cmtId))
									{
										datas.get(i).cmt.list.remove(index);
										if(list.size() == 3)
										{
											if(!"2".equals(list.get(2).type))
											{
												datas.get(i).cmt.list.add(list.get(2));
											}
										}
										break;
									}
								}
							}
						}
						// cmt_count is a decimal string that is parsed, decremented and stored
						// back, e.g. "7" becomes "6"; a non-numeric value makes Integer.valueOf
						// throw NumberFormatException.
						datas.get(i).stats.cmt_count = (Integer.valueOf(datas.get(i).stats.cmt_count) - 1) + "";
						mRecyclerView.getAdapter().notifyItemChanged(i + 1);
						break;
					}
				}
			}
			if(event == EventId.REFRESH_AFTER_DELETE_OPUS)
			{
				//接收到删除动态后的刷新首页消息
				String artId = (String)params[0];
				for(int i = 0; i < datas.size(); i++)
				{
					if(datas.get(i).art_id.equals(artId))
					{
						// Removing from datas before notifyItemRemoved keeps the adapter in step.
						// If the list becomes empty, a refresh starts and the default view
						// replaces the list.
						datas.remove(i);
						mRecyclerView.getAdapter().notifyItemRemoved(i + 1);
						if(datas.size() <= 0)
						{
							mPullRefreshLayout.autoRefresh();
							mDefaultView.setVisibility(VISIBLE);
							mRecyclerView.setVisibility(GONE);
						}
						break;
					}
				}
			}
			if(event == EventId.REFRESH_AFTER_CMT)
			{
				//接收到评论后的刷新首页评论消息
				if(params[0] instanceof PageDataInfo.OpusAcitiveInfo)
				{
					PageDataInfo.OpusArticleInfo info = (PageDataInfo.OpusArticleInfo)params[0];
					if(info == null)
					{
						return;
					}
					// The preview is replaced by up to three comments whose type is not "2", like
					// and comment stats are copied, and more is set when the source holds over
					// three comments.
					for(int j = 0; j < datas.size(); j++)
					{
						if(datas.get(j).art_id.equals(info.art_id))
						{
							if(info.cmt != null && info.cmt.list != null)
							{
								datas.get(j).cmt.list.clear();
								for(int i = 0; i < info.cmt.list.size(); i++)
								{
									if(!"2".equals(info.cmt.list.get(i).type))
									{
										datas.get(j).cmt.list.add(info.cmt.list.get(i));
										if(datas.get(j).cmt.list.size() == 3)
										{
											break;
										}
									}
								}
							}
							datas.get(j).actions.is_like = info.actions.is_like;
							datas.get(j).stats.like_count = info.stats.like_count;
							datas.get(j).stats.cmt_count = info.stats.cmt_count;
							if(info.cmt != null && info.cmt.list != null && info.cmt.list.size() > 3)
							{
								datas.get(j).cmt.more = 1;
							}
							else
							{
								datas.get(j).cmt.more = 0;
							}
							mRecyclerView.getAdapter().notifyItemChanged(j + 1);
							break;
						}
					}
				}
				else if(params[0] instanceof PageDataInfo.OpusInfo) //详情页更新评论
				{
					// Detail-page updates carry string counts: likeCount is parsed with
					// Integer.valueOf, and more is set when commentCount parses above 3, so both
					// must be decimal strings.
					PageDataInfo.OpusInfo info = (PageDataInfo.OpusInfo)params[0];
					for(int j = 0; j < datas.size(); j++)
					{
						if(datas.get(j).art_id.equals(info.artId))
						{
							if(info.cmtInfo != null && info.cmtInfo != null)
							{
								datas.get(j).cmt.list.clear();
								for(int i = 0; i < info.cmtInfo.size(); i++)
								{
									if(!"2".equals(info.cmtInfo.get(i).type))
									{
										datas.get(j).cmt.list.add(info.cmtInfo.get(i));
										if(datas.get(j).cmt.list.size() == 3)
										{
											break;
										}
									}
								}
							}

							datas.get(j).actions.is_like = info.isLike;
							datas.get(j).stats.like_count = Integer.valueOf(info.likeCount);
							datas.get(j).stats.cmt_count = info.commentCount;
							if(Integer.parseInt(info.commentCount) > 3)
							{
								datas.get(j).cmt.more = 1;
							}
							else
							{
								datas.get(j).cmt.more = 0;
							}
							mRecyclerView.getAdapter().notifyItemChanged(j + 1);
							break;
						}
					}
				}
			}

			if(event == EventId.POST_OPUS) //上传动态
			{
				// Posting moves the list to the top and shows the header with the new post before
				// walking the manager's queue.
				scroll2Top();
				postData = (PostOpusManagerV2.PostOpusInfo)params[0];
				listHead.setVisibility(VISIBLE);
				listHead.postLayout.setVisibility(VISIBLE);
				listHead.setSendData(postData);
				ArrayList<PostOpusManagerV2.PostOpusInfo> list = PostOpusManagerV2.getInstance(
                        FriendOpusListPage.this.getContext().getApplicationContext()).getOpstList();
				// For each queued post, state 5 shows the resend control with current progress and
				// state 3 shows the failure state; either one attaches mOnPostListener unless
				// checkUpload already recorded that id.
				for(int i = 0; i < list.size(); i++)
				{
					if(list.get(i).mState == 5)
					{
						listHead.setResend();
						if(!isPostListenerAddList.containsKey(String.valueOf(list.get(i).id)) || !isPostListenerAddList.get(String.valueOf(list.get(i).id)))
						{
							list.get(i).addOnPostListener(mOnPostListener);
						}
						listHead.setCompleteCount((int)list.get(i).m_currentSize, (int)list.get(i).m_totalSize);
					}
					else if(list.get(i).mState == 3)
					{
						if(!isPostListenerAddList.containsKey(String.valueOf(list.get(i).id)) || !isPostListenerAddList.get(String.valueOf(list.get(i).id)))
						{
							list.get(i).addOnPostListener(mOnPostListener);
						}
						listHead.upFail();
					}
				}
				// mPublish gets a null view, so the registered listener must not rely on its
				// argument.
				if(mPublish != null)
				{
					mPublish.onClick(null);
				}
			}

			if(event == EventId.AFTER_CANCEL_PUBLISH)
			{
				if(listHead != null)
				{
					listHead.postLayout.setVisibility(GONE);
				}
			}

			if(event == EventId.REFRESH_FOLLOW_STATE)
			{
				String id = (String)params[0];

				PageDataInfo.FollowStateInfo stateInfo = (PageDataInfo.FollowStateInfo)params[1];
				// After the null check, only a state other than "both" or "follow" leads to work:
				// if any item belongs to that user, the list is reloaded.
				if(stateInfo == null || "both".equals(stateInfo.state) || "follow".equals(stateInfo.state))
				{
					return;
				}
				for(int i = 0; i < datas.size(); i++)
				{
					if(!TextUtils.isEmpty(id) && datas.get(i).user_id.equals(id))
					{
						// Resetting isFirstLoad sends the reply through the first-load merge of
						// message 114 instead of appending to the list.
						isFirstLoad = true;
						getOpusData("1", "0");
						break;
					}
				}
			}

			//刷新点赞
			if(event == EventId.REFRESH_AFTER_LIKE)
			{
				// Unlike the comment events, the whole comment list is copied with no three-item
				// cap or type filter, and the whole adapter is redrawn.
				PageDataInfo.OpusArticleInfo info = (PageDataInfo.OpusArticleInfo)params[0];
				if(info == null)
				{
					return;
				}
				for(int j = 0; j < datas.size(); j++)
				{
					if(datas.get(j).art_id.equals(info.art_id))
					{
						if(info.cmt != null && info.cmt.list != null)
						{
							datas.get(j).cmt.list.clear();
							datas.get(j).cmt.list.addAll(info.cmt.list);
						}
						datas.get(j).actions.is_like = info.actions.is_like;
						datas.get(j).stats.like_count = info.stats.like_count;
						datas.get(j).stats.cmt_count = info.stats.cmt_count;
						mRecyclerView.getAdapter().notifyDataSetChanged();
						break;
					}
				}
			}

			if(event == EventId.CANCEL_FOLLOW)
			{
				String state = (String)params[0];
				String userId = (String)params[1];
				// Every item by that user is removed, and i-- re-checks the index the next item
				// shifts into, so [A, A, B] for user A ends as [B].
				if("none".equals(state))
				{
					for(int i = 0; i < datas.size(); i++)
					{
						if(datas.get(i) == null)
						{
							continue;
						}
						if(userId.equals(datas.get(i).user_id))
						{
							datas.remove(i);
							mRecyclerView.getAdapter().notifyItemRemoved(i + 1);
							i--;
						}
					}
				}
			}

		}
	};

	/**
	 * Created without a Looper, so it uses the looper of the thread that constructs the page; it
	 * runs every UI update for uploads and for worker replies.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(final Message msg)
		{
			if(msg.what == 1) //上传进度
			{
				// arg2 holds the bytes done and arg1 the total, matching what onProgress and
				// checkUpload pack.
				listHead.setVisibility(VISIBLE);
				listHead.postLayout.setVisibility(VISIBLE);
				if(postData != null)
				{
					listHead.setResendVisiable(GONE);
				}
				listHead.setCompleteCount(msg.arg2, msg.arg1);
			}
			else if(msg.what == 2) //上传完成
			{
				listHead.postLayout.setVisibility(GONE);
				listHead.setVisibility(GONE);
				listHead.dismissDialog();
				// After a successful upload the list refreshes from its newest item, other
				// listeners get REFRESH_AFTER_NEW_OPUS, and checkUpload runs again so any post
				// still queued is shown.
				isRefresh = true;
				if(datas.size() <= 0)
				{
					updateOpusData("0", "2");
				}
				else
				{
					updateOpusData(datas.get(0).art_id, "2");
				}
				Event.sendEvent(EventId.REFRESH_AFTER_NEW_OPUS);
				DialogUtils.showToast(getContext(), "发布成功", 0, 1);
				checkUpload();
			}
			else if(msg.what == 3)//显示上传进度
			{
				listHead.setVisibility(VISIBLE);
				listHead.postLayout.setVisibility(VISIBLE);
				listHead.setSendData((PostOpusManagerV2.PostOpusInfo)msg.obj);
				listHead.setCompleteCount(msg.arg2, msg.arg1);
			}
			else if(msg.what == 4)//没有图片要上传
			{
				listHead.setVisibility(VISIBLE);
				listHead.postLayout.setVisibility(VISIBLE);
				listHead.setSendData((PostOpusManagerV2.PostOpusInfo)msg.obj);
				listHead.progressBar.setProgress(0);
			}
			else if(msg.what == 5)//显示待上传数据
			{
				listHead.setVisibility(VISIBLE);
				listHead.postLayout.setVisibility(VISIBLE);
				listHead.setSendData((PostOpusManagerV2.PostOpusInfo)msg.obj);
				listHead.progressBar.setProgress(0);
			}
			else if(msg.what == 6) //上传失败
			{
				listHead.setVisibility(VISIBLE);
				listHead.upFail();
			}
			else if(msg.what == 113) //获取的缓存数据回调
			{

				// Cached items are shown at once, then getOpusData("1", "0") asks for fresh data;
				// isFirstLoad is still true, so that reply is merged rather than appended.
				ReqOpusParam data = (ReqOpusParam)msg.obj;
				if(data.result != null && data.result.mArticleInfos != null && data.result.mArticleInfos.size() > 0)
				{
					datas.addAll(data.result.mArticleInfos);
					mRecyclerView.getAdapter().notifyDataSetChanged();
				}

				getOpusData("1", "0");
			}
			else if(msg.what == 114) //加载更多的回调
			{
				if(mRecyclerView == null)
				{
					return;
				}
				ReqOpusParam param = (ReqOpusParam)msg.obj;
				// A null result stops load-more, shows the default view when nothing is cached,
				// and shows a network toast.
				if(param.result == null)
				{
					mRecyclerView.setHasMore(false);
                    if(datas.size() <= 0)
                    {
                        mDefaultView.setVisibility(VISIBLE);
                        mRecyclerView.setVisibility(GONE);
                    }
					DialogUtils.showToast(FriendOpusListPage.this.getContext(), "当前网络不给力，请稍后再试", 0);
                    return;
				}
				ArrayList<PageDataInfo.OpusArticleInfo> items = param.result.mArticleInfos;
				if(items != null && items.size() > 0)
				{
					mDefaultView.setVisibility(GONE);
					mRecyclerView.setVisibility(VISIBLE);
					// On the first successful fetch, if the fresh first item matches the cached
					// one in id, nickname, avatar (through BitmapUtil.toCompare), like count and
					// comment count, the list is patched in place to prevent jitter; otherwise the
					// cache is dropped and the fresh items are appended.
					if(isFirstLoad) //首次加载数据成功
					{
						isFirstLoad = false;
						playFirstGif();
						if(datas.size() > 0)
						{
							//防止列表抖动
							if(datas.get(0).art_id.equals(items.get(0).art_id) &&
									datas.get(0).user_info.nickName.equals(items.get(0).user_info.nickName) &&
									BitmapUtil.toCompare(items.get(0).user_info.avatar, datas.get(0).user_info.avatar) &&
									datas.get(0).stats.like_count == items.get(0).stats.like_count &&
									datas.get(0).stats.cmt_count.equals(items.get(0).stats.cmt_count))
							{
								// Walks down from the end, removing each old item and putting the
								// fresh one at the same index when one exists. With 5 cached and 3
								// fresh items, indexes 4 and 3 are dropped and 2 and 1 are
								// replaced, giving [cached0, fresh1, fresh2].
								for(int i = datas.size() - 1; i >= 1; i--)
								{
									datas.remove(i);
									if(items.size() > i)
									{
										datas.add(i, items.get(i));
									}
								}
								if(datas.size() > 0)
								{
									mLastData = datas.get(datas.size() - 1);
									mFirstData = datas.get(0);
								}
								mRecyclerView.getAdapter().notifyDataSetChanged();
								mRecyclerView.loadingMoreFinish();
								return;
							}
							else
							{
								datas.clear();
							}
						}
					}

					// start adds one for the header position: appending 5 items to 10 notifies
					// positions 11 to 15.
					int start = datas.size() + 1;
					datas.addAll(items);
					if(datas.size() > 0)
					{
						mLastData = datas.get(datas.size() - 1);
						mFirstData = datas.get(0);
					}
					mRecyclerView.getAdapter().notifyItemRangeInserted(start, items.size());
					mRecyclerView.loadingMoreFinish();
				}
				else
				{
					isRefresh = false;
					mRecyclerView.setHasMore(false);
					// An empty answer stops load-more. On the first load, code 0 clears the list
					// and shows the default view, while any other code shows the server's msg and
					// leaves isFirstLoad set.
					if(isFirstLoad && param.result.code == 0)
					{
						mDefaultView.setVisibility(VISIBLE);
						mRecyclerView.setVisibility(GONE);
						isFirstLoad = false;
						mLastData = null;
						datas.clear();
						mRecyclerView.getAdapter().notifyDataSetChanged();
					}
					if(isFirstLoad && param.result.code != 0)
					{
						Toast.makeText(getContext(), param.result.msg, Toast.LENGTH_SHORT).show();
					}

				}
			}
			else if(msg.what == 115) //下拉获取最新数据成功
			{
				// The spinner and the completion listener are released before any check, so they
				// also end on failure and on empty results.
				mPullRefreshLayout.setRefreshing(false);
				if(mCompleteListener != null)
				{
					mCompleteListener.onComplete();
				}
				ReqOpusParam param = (ReqOpusParam)msg.obj;
				if(param.result == null)
				{
					DialogUtils.showToast(FriendOpusListPage.this.getContext(), "网络不给力！", 0);
					return;
				}
				ArrayList<PageDataInfo.OpusArticleInfo> items = param.result.mArticleInfos;
				if(items == null || items.size() <= 0)
				{
					return;
				}

				mDefaultView.setVisibility(GONE);
				mRecyclerView.setVisibility(VISIBLE);
				isRefresh = false;
				int length = datas.size();
				// If the first fresh item is already in the list, nothing is merged; otherwise all
				// fresh items go in front, e.g. [A, B] with [C, D] becomes [C, D, A, B].
				for(int i = 0; i < length; i++)
				{
					if(items.get(0).art_id.equals(datas.get(i).art_id))
					{
						return;
					}
				}

				List<PageDataInfo.OpusArticleInfo> tempList = new ArrayList<>();
				tempList.addAll(datas);
				datas.clear();
				datas.addAll(items);
				datas.addAll(tempList);
				mLastData = datas.get(datas.size() - 1);
				mFirstData = datas.get(0);
				mRecyclerView.getAdapter().notifyDataSetChanged();
			}
		}
	};

	/**
	 * 检查图片上传
	 */
	private void checkUpload()
	{
		ArrayList<PostOpusManagerV2.PostOpusInfo> list = PostOpusManagerV2.getInstance(
                FriendOpusListPage.this.getContext().getApplicationContext()).getOpstList();
		for(int i = 0; i < list.size(); i++)
		{
            if(list.get(i) != null)
            {
                // Every non-null queued post gets mOnPostListener and a recorded id, and postData
                // ends up as the last non-null post.
                isPostListenerAddList.put(String.valueOf(list.get(i).id), true);
                list.get(i).addOnPostListener(mOnPostListener);
                postData = list.get(i);
                // Each state posts one message: 1 gives 2 (finished), 5 gives 1 (progress), 8
                // gives 3 (progress with data), and 3 gives 4 when imgUrl starts with "http" or 5
                // otherwise; other states post nothing.
                switch(list.get(i).mState) //图片上传状态处理
                {
                    case 1:
                        Message message = new Message();
                        message.what = 2;
                        handler.sendMessage(message);
                        break;
                    case 5:
                        listHead.setSendData(list.get(i));
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = (int)list.get(i).m_totalSize;
                        msg.arg2 = (int)list.get(i).m_currentSize;
                        handler.sendMessage(msg);
                        break;
                    case 8:
                        msg = new Message();
                        msg.obj = list.get(i);
                        msg.what = 3;
                        msg.arg1 = (int)list.get(i).m_totalSize;
                        msg.arg2 = (int)list.get(i).m_currentSize;
                        handler.sendMessage(msg);
                        break;
                    case 3:
                        if(list.get(i) != null && !TextUtils.isEmpty(list.get(i).imgUrl) && list.get(i).imgUrl.startsWith("http")) //都是text
                        {
                            message = new Message();
                            message.obj = list.get(i);
                            message.what = 4;
                            message.arg1 = (int)list.get(i).m_totalSize;
                            message.arg2 = (int)list.get(i).m_currentSize;
                            handler.sendMessage(message);
                        }
                        else
                        { //处理占位图
                            message = new Message();
                            message.obj = list.get(i);
                            message.what = 5;
                            handler.sendMessage(message);
                        }
                        break;
                }
            }

		}
	}

	/**
	 * Waits 100 ms so the first rows are laid out, then tries adapter positions 0 and 1. Each gets
	 * video playback, and if its cover is a GifDrawable the GIF starts and the loop ends; a
	 * missing holder or one that is not an OpusArticleHolder throws, and the catch moves on to the
	 * next position.
	 */
	private void playFirstGif()
	{
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				for(int i = 0; i < 2; i++)
				{
					try
					{
						OpusArticleView child = ((OpusArticleHolder)mRecyclerView.findViewHolderForAdapterPosition(i)).item;
						ListVideoHelper.playVideo(child);
						Drawable drawable = child.getCoverImageView().getDrawable();
						if(drawable instanceof GifDrawable)
						{
							((GifDrawable)drawable).start();
							break;
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		},100);
	}

	private void initView(Context context)
	{
		//默认页
		mDefaultView = new FriendDefaultView(context);
		mDefaultView.setVisibility(GONE);
		// The default view is full size and centred under the inflated list, and it is toggled
		// against mRecyclerView when there is nothing to show.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(MP,MP);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		mDefaultView.setLayoutParams(params2);
		addView(mDefaultView);

		mInflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the root layout attributes in the XML are not applied.
		View root = mInflater.inflate(R.layout.page_friendopuslist, null);
		addView(root);

		listHead = (FriendListHead)root.findViewById(R.id.friendopus_head);
		listHead.setVisibility(GONE);

		mPullRefreshLayout = (PullRefreshLayout)root.findViewById(R.id.layout_refresh_care);
		mRecyclerView = (LoadMoreRecyclerView)root.findViewById(R.id.friendopus_recyclerview);
		mLayoutManager = new WrapperLinearLayoutManager(context);
		mRecyclerView.setLayoutManager(mLayoutManager);
		// The adapter shares this datas list, so every change to datas elsewhere is followed by a
		// notify call.
		mAdapter = new OpusRecyclerAdapter(context, datas,100);
		mRecyclerView.setAdapter(mAdapter);
	}

	private void initListener(Context context)
	{
		mRecyclerView.setOnLoadmoreListener(new LoadMoreRecyclerView.OnLoadmoreListener()
		{
			@Override
			public void loadmore()
			{
				// Nothing is requested until a load has set mLastData; the request uses type "3"
				// with the last item's art_id as cursor.
				if(mLastData == null)
				{
					return;
				}
				getOpusData("3", mLastData.art_id);
				mRecyclerView.isLoadingMore();
			}
		});

		mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				refreshList();
			}

            @Override
            public void onPull(float hight) {

            }
		});
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);

				if(newState == RecyclerView.SCROLL_STATE_IDLE)
				{
                    // size is the count of visible rows, e.g. first 2 and last 4 give 3; video
                    // state is updated only once scrolling stops.
                    int size = mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1;
                    ListVideoHelper.updateVideoState(recyclerView, size);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);

				int size = mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1;
				controlGifState(recyclerView, size);
				ListVideoHelper.OnScroll(size);

				// Pull-to-refresh is enabled only while position 0 is the first visible item, so
				// pulling mid-list scrolls instead.
				mPullRefreshLayout.setEnabled(mLayoutManager.findFirstVisibleItemPosition() == 0);
				if(mListScrollListener != null)
				{
					mListScrollListener.onScroll(recyclerView, dx, dy);
				}
			}
		});

		listHead.setOnCancelClick(new OnSomethingClickListener()
		{
			@Override
			public void onClick(View v, Object... objects)
			{
				listHead.setVisibility(GONE);
			}
		});
	}

	/**
	 * Works only when more than one row is visible. Each of the first size attached children that
	 * is an OpusArticleView has its GIF cover started while the row top lies strictly between -400
	 * and 400 px, and stopped otherwise, e.g. a top of -500 stops it; exceptions are printed and
	 * that child is skipped.
	 */
	private void controlGifState(RecyclerView recyclerView, int size)
	{
		if(size > 1)
		{
			for(int i = 0; i < size; i++)
			{
				try
				{
					View view = recyclerView.getChildAt(i);
					if(view instanceof OpusArticleView)
					{
						OpusArticleView article = (OpusArticleView)view;
						Drawable drawable = article.getCoverImageView().getDrawable();
						if(article.getTop() > -400 && article.getTop() < 400)
						{
							if(drawable instanceof GifDrawable)
							{
								((GifDrawable)drawable).start();
							}
						}
						else
						{
							if(drawable instanceof GifDrawable)
							{
								((GifDrawable)drawable).stop();
							}
						}
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		if(size > 1)
		{
			for(int i = 0; i < size; i++)
			{
				try
				{
					View view = recyclerView.getChildAt(i);
					if(view instanceof OpusArticleView)
					{
						OpusArticleView article = (OpusArticleView)view;
						Drawable drawable = article.getCoverImageView().getDrawable();
						if(article.getTop() > -400 && article.getTop() < 400)
						{
							if(drawable instanceof GifDrawable)
							{
								((GifDrawable)drawable).start();
							}
						}
						else
						{
							if(drawable instanceof GifDrawable)
							{
								((GifDrawable)drawable).stop();
							}
						}
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 滚动到顶部（发布时）
	 */
	private void scroll2Top()
	{
		// Jumping to position 3 first keeps the smooth scroll to a few rows when the list is far
		// down.
		if(mLayoutManager.findFirstVisibleItemPosition() > 3)
		{
			mRecyclerView.scrollToPosition(3);
		}
		mRecyclerView.smoothScrollToPosition(0);
	}

	/**
	 * 添加列表滚动监听
	 * @param listener
	 */
	public void setOnListScrollListener(OnScrollListener listener)
	{
		mListScrollListener = listener;
	}

	public LinearLayoutManager getLayoutManager()
	{
		return mLayoutManager;
	}

    @Override
    public RecyclerView getRecyclerView()
    {
        return mRecyclerView;
    }

	/*
	 * 下拉刷新列表
	 */
	public void refreshList()
	{
		// Anchors on the newest item, or on "0" for an empty list; the refresh event and a
		// finished upload send this same request.
		isRefresh = true;
		if(datas.size() <= 0)
		{
			updateOpusData("0", "2");
		}
		else
		{
			updateOpusData(datas.get(0).art_id, "2");
		}

	}

	/**
	 * 自动下拉刷新
	 */
	public void setAutoRefresh()
	{
		mPullRefreshLayout.autoRefresh();
	}

	@Override
	public void setCompleteRefresh(OnCompleteListener listener)
	{
		mCompleteListener = listener;
	}

	public void setOnPublish(View.OnClickListener l)
	{
		mPublish = l;
	}

	/**
	 * 获取本地缓存数据
	 */
	private void getCacheDatas()
	{
		// Carries only the logged-in uid; its reply is handled as message 113, which then starts
		// the network load.
		Message message = new Message();
		message.what = 110;
		ReqOpusParam param = new ReqOpusParam();
		param.userId = Configure.getLoginUid();
		message.obj = param;
		getDataHandler.sendMessage(message);
	}

	/**
	 * 加载更多
	 * @param type
	 * @param artId
	 */
	public void getOpusData(String type, String artId)
	{
		// Queues what 111 on the worker thread, used with "1", "0" for a full load and with "3"
		// plus a cursor for load-more.
		Message message = new Message();
		message.what = 111;
		ReqOpusParam param = new ReqOpusParam();
		param.artId = artId;
		param.type = type;
		message.obj = param;
		getDataHandler.sendMessage(message);
	}

	/**
	 * 刷新数据
	 * @param artId
	 * @param type
	 */
	public void updateOpusData(String artId, String type)
	{
		// The argument order here is (artId, type), the reverse of getOpusData, and the message is
		// what 112.
		Message message = new Message();
		message.what = 112;
		ReqOpusParam param = new ReqOpusParam();
		param.artId = artId;
		param.type = type;
		message.obj = param;
		getDataHandler.sendMessage(message);
	}

	/**
	 * 关闭item（视频item）
	 */
	public void closeItem()
	{
		// getItemCount counts adapter items, but getChildAt returns null past the attached
		// children, and the null check skips those.
		int count = mLayoutManager.getItemCount();
		for(int i = 0; i < count; i++)
		{
			View view = mLayoutManager.getChildAt(i);
			if(view != null && view instanceof OpusArticleView)
			{
				((OpusArticleView)view).release();
			}
		}
	}

	@Override
	public void onPause()
	{
		ListVideoHelper.pause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Video resumes with the visible row count, computed the same way as in the scroll
		// listener.
		ListVideoHelper.play(mRecyclerView,mLayoutManager.findLastVisibleItemPosition() - mLayoutManager.findFirstVisibleItemPosition() + 1);
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onClose()
	{
		// Views and the adapter are released first, then the worker thread is quit and its handler
		// cleared so no reply follows.
		closeItem();
		ListVideoHelper.close();
		if(curChildView != null)
		{
			curChildView.release();
			curChildView = null;
		}
		if(preChildView != null)
		{
			preChildView.release();
			preChildView = null;
		}
		if(mAdapter != null)
		{
			mAdapter.closeImgLoader();
			mAdapter = null;
		}
		if (mRecyclerView != null) {
			mRecyclerView.clean();
			mRecyclerView.setAdapter(null);
			mRecyclerView = null;
		}


		if(mGetOpusListThread != null)
		{
			mGetOpusListThread.quit();
			getDataHandler.clear();
		}

		// Event and post listeners are removed before datas is nulled, because their callbacks
		// read datas; handler is nulled afterwards so late post callbacks hit its null check.
		if(mEventListener != null)
		{
			Event.removeListener(mEventListener);
		}

		PostOpusManagerV2.getInstance(getContext().getApplicationContext()).removeOnPostListenerFromAll(mOnPostListener);
		if(postData != null && mOnPostListener != null)
		{
			postData.removeOnPostListener(mOnPostListener);
			postData = null;
		}
		if(handler != null)
		{
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		Glide.get(getContext()).clearMemory();

		datas.clear();
		datas = null;

		super.onClose();
	}

	public static enum ITEM_TYPE
	{
		ITEM_HEADVIEW,
		ITEM_DETAILVIEW,
	}

	/**
	 * Both views are released and cleared in onClose.
	 */
	OpusArticleView curChildView;
	OpusArticleView preChildView;
}
