/*
 * Shows a paged list of another user's posts, with an empty-state label. Scrolling to the end
 * builds a request for the next page and posts it to a handler. The handler's side later passes
 * the returned page to refreshData. Call setUserId and setGetDataHandler before any loading.
 * isRefresh is set from outside or cleared on load-more, and decides whether a page replaces the
 * list or is appended. mLoadingMore blocks overlapping requests until setLoadingMore resets it.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.BasePage;
import com.velrivex.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class MinePostPage extends BasePage
{
	private Context mContext;
	private LoadMoreRecyclerView mRecyclerView;
	private TextView mTaOpusEmptyLayout;

	/**
	 * Filled in place by refreshData; this same instance is given to the adapter at construction.
	 */
	private ArrayList<PageDataInfo.OpusPostInfo> mOpusPostList;
	private GetSomeoneDataThreadHandler mGetDataHandler;

	private String mUserId;
	/**
	 * Thread id of the last post held, sent as last_id on the next request; stays null until the
	 * first non-empty page arrives.
	 */
	private String mLastId;
	private boolean mLoadingMore;
	private boolean isRefresh;

	public MinePostPage(Context context)
	{
		this(context, null);
	}

	public MinePostPage(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MinePostPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		mContext = context;
		// Order matters: initView creates mRecyclerView and initData creates the list before
		// initRecyclerView binds them together.
		initView();
		initData();
		initRecyclerView();
		initListener();
	}

	private void initView()
	{
		View root = LayoutInflater.from(mContext).inflate(R.layout.page_mine_artical, null);
		mRecyclerView = (LoadMoreRecyclerView) root.findViewById(R.id.recyclerview);
		// The cast assumes the layout puts the recycler view directly inside a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
		params.topMargin = Utils.getRealPixel(20);
		mTaOpusEmptyLayout = (TextView) root.findViewById(R.id.tv_ta_opus_empty);
		mTaOpusEmptyLayout.setText("TA还没有发布过帖子哦");
		addView(root);
	}

	private void initData()
	{
		mOpusPostList = new ArrayList<>();
	}

	private void initRecyclerView()
	{
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		mRecyclerView.setLayoutManager(layoutManager);
		MinePostAdapter adapter = new MinePostAdapter(mContext);
		adapter.setData(mOpusPostList);
		mRecyclerView.setAdapter(adapter);
	}

	private void initListener()
	{
		mRecyclerView.setOnLoadmoreListener(new LoadMoreRecyclerView.OnLoadmoreListener()
		{
			@Override
			public void loadmore()
			{
				// Repeated scroll callbacks send only one request, because the flag is cleared
				// only through setLoadingMore.
				if(!mLoadingMore)
				{
					mLoadingMore = true;
					mRecyclerView.isLoadingMore();
					// A load-more page is appended, not treated as a refresh.
					isRefresh = false;
					getOfficialPostList(mLastId);
				}
			}
		});
	}

	/**
	 * Applies one page of results. A non-empty page replaces the list on refresh or is appended
	 * otherwise, and its last post's id becomes the cursor. A null or empty page ends paging.
	 * Example: with 10 posts held and 10 appended, notifyItemRangeInserted(10, 10) covers
	 * positions 10 to 19.
	 */
	public void refreshData(ArrayList<PageDataInfo.OpusPostInfo> opusPostInfos)
	{
		mRecyclerView.loadingMoreFinish();

		if(opusPostInfos != null && opusPostInfos.size() > 0)
		{
			if(isRefresh)
			{
				isRefresh = false;
				mTaOpusEmptyLayout.setVisibility(View.GONE);
				mOpusPostList.clear();
				mOpusPostList.addAll(opusPostInfos);
				mRecyclerView.getAdapter().notifyDataSetChanged();
			}
			else
			{
				int oldSize = mOpusPostList.size();
				mOpusPostList.addAll(opusPostInfos);
				mRecyclerView.getAdapter().notifyItemRangeInserted(oldSize, opusPostInfos.size());
			}
			// Read after the merge, so the cursor is always the list's final post.
			mLastId = mOpusPostList.get(mOpusPostList.size() - 1).thread_id;
		}
		else
		{
			// Any empty response stops further load-more, whether or not it was a refresh.
			mRecyclerView.setHasMore(false);
			if(isRefresh)
			{
				mRecyclerView.reMoveLoadText();
				mTaOpusEmptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setLoadingMore(boolean loadingMore)
	{
		mLoadingMore = loadingMore;
	}

	private void getOfficialPostList(String lastId)
	{
		JSONObject data = new JSONObject();
		try
		{
			data.put("target_user_id", mUserId);
			data.put("last_id", lastId);
			data.put("page_size", 10);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// With no handler set, the request is dropped.
		if(mGetDataHandler != null)
		{
			Message msg = new Message();
			msg.what = 6;
			msg.obj = data;
			mGetDataHandler.sendMessage(msg);
		}
	}

	public void setUserId(String userId)
	{
		mUserId = userId;
	}

	public void setGetDataHandler(GetSomeoneDataThreadHandler handler)
	{
		mGetDataHandler = handler;
	}

	public LoadMoreRecyclerView getRecyclerView()
	{
		return mRecyclerView;
	}

	public void setRefresh(boolean isRefresh)
	{
		this.isRefresh = isRefresh;
	}

	public boolean getRefresh()
	{
		return isRefresh;
	}


}
