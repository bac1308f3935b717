/*
 * Feeds a list of OpusDetailShowView rows from one of two sources: a plain list of article infos,
 * or a recommended-flow list whose entries carry an rftype code that picks an article, activity,
 * post or soft-text payload. getCount and getView read the article list whenever it is non-null,
 * and fall back to the flow list otherwise. Rows whose "more" control was tapped are remembered by
 * position in positionList and drawn expanded on later binds. Like clicks edit like_count and
 * is_like in the backing data in place, and the host drives the image loaders through
 * pauseImgLoader, resumeImgLoader and closeImgLoader.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.velrivex.common.serverapi.PageDataInfo;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class OpusDetailListAdapter extends BaseAdapter{

	private Context context;
	private int pageIn;
	private PageDataInfo.RecflowOpusInfoList friendsOpusListInfo;
	private List<PageDataInfo.OpusArticleInfo> infos;
	private boolean isSpread;
	/**
	 * Main image loader, handed to every row in setData; both constructors create it, so it is
	 * non-null until closeImgLoader runs.
	 */
	private ListViewImgLoader mLoader = null;
	/**
	 * Second loader, created only when Utils.isLoader() is true; otherwise it stays null and the
	 * pause, resume and close methods skip it.
	 */
	private ListViewImgLoader mLoader1 = null;
	private List<PageDataInfo.OpusArticleInfo> mArticleInfoList;
	private OnOpenDetailPageClickListener mOnOpenDetailPageClickListener;

	/**
	 * Positions of rows the user expanded with the "more" control; a slot holding -1 matches no
	 * row, because positions start at 0.
	 */
	private List<Integer> positionList = new ArrayList();
	/**
	 * Item count seen at the previous getView call, kept to detect the list growing by exactly
	 * one.
	 */
	int infoSize =  0;


	public OpusDetailListAdapter(Context context, PageDataInfo.RecflowOpusInfoList friendsOpusListInfo,int pageIn) {
		this.context = context;
		this.friendsOpusListInfo = friendsOpusListInfo;
		this.pageIn = pageIn;
		mLoader = new ListViewImgLoader();
		// 3 * 1024 * 1024 gives a 3,145,728-byte memory cache, with 20 items treated as visible at
		// once.
		mLoader.setMemoryCacheSize(3 * 1024 * 1024);
		mLoader.setVisibleItemCount(20);
		if (Utils.isLoader()) {
			initLoader();
		}
	}

	/**
	 * Same setup as the other constructor, but for a plain article list; because getCount checks
	 * this list first, it takes priority over any flow list.
	 */
	public OpusDetailListAdapter(Context context, List<PageDataInfo.OpusArticleInfo> mArticleInfoList,int pageIn) {
		this.context = context;
		this.mArticleInfoList = mArticleInfoList;
		this.pageIn = pageIn;
		mLoader = new ListViewImgLoader();
		mLoader.setMemoryCacheSize(3 * 1024 * 1024);
		mLoader.setVisibleItemCount(20);
		if (Utils.isLoader()) {
			initLoader();
		}
	}

	private void initLoader() {
		mLoader1 = new ListViewImgLoader();
		mLoader1.setMemoryCacheSize(3 * 1024 * 1024);
		// Same 3 MB cache as the main loader, but sized for 5 visible items.
		mLoader1.setVisibleItemCount(5);
	}

	/**
	 * Neither setInfos overload notifies the list, so callers must call notifyDataSetChanged
	 * afterwards for the rows to redraw.
	 */
	public void setInfos(List<PageDataInfo.OpusArticleInfo> mArticleInfoList,int pageIn) {
		this.mArticleInfoList = mArticleInfoList;
		this.pageIn = pageIn;
	}

	public void setInfos(PageDataInfo.RecflowOpusInfoList friendsOpusListInfo) {
		this.friendsOpusListInfo = friendsOpusListInfo;
	}

	@Override
	public int getCount() {
		// A non-null article list wins even when it is empty, and then the count is 0 whatever the
		// flow list holds.
		if(mArticleInfoList != null){
			return mArticleInfoList.size();
		}else if(friendsOpusListInfo != null && friendsOpusListInfo.mRecflowOpusInfoList != null){
			return friendsOpusListInfo.mRecflowOpusInfoList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {

		// Views are recycled, so the background colour is set only on creation, while everything
		// below is reset on every bind.
		if (convertView == null) {
			convertView = new OpusDetailShowView(context);
			convertView.setBackgroundColor(0xfff0f0f0);

		}
		OpusDetailShowView opusDetailShowView = (OpusDetailShowView) convertView;
		opusDetailShowView.setPageIn(pageIn);
		opusDetailShowView.setTagHide();
		opusDetailShowView.updateSkin();
		if(mOnOpenDetailPageClickListener != null){
			opusDetailShowView.setOnOpenDetailPageListener(mOnOpenDetailPageClickListener);
		}
		// If the count grew by exactly one since the last bind, every remembered expansion is
		// dropped; for example, infoSize 9 with getCount() now 10 clears positionList. Any other
		// change only records the new count.
		if(infoSize == getCount()-1){
			positionList.clear();
			infoSize = getCount();
		}else{
			infoSize = getCount();
		}
		isSpread = false;
		// A row is drawn expanded only if its position appears in positionList.
		for (Integer integer : positionList) {
			if(position==integer){
				isSpread = true;
			}
		}

		opusDetailShowView.setIsSpread(isSpread);
		// Article-list rows are always bound with type 1, while flow rows pass their own rftype so
		// the view knows which payload it receives.
		if(mArticleInfoList != null && mArticleInfoList.size() > 0){
			opusDetailShowView.setData(mArticleInfoList.get(position), 1, mLoader);
		}else if(friendsOpusListInfo != null && friendsOpusListInfo.mRecflowOpusInfoList != null&& friendsOpusListInfo.mRecflowOpusInfoList.size() > 0){
			int rftype = friendsOpusListInfo.mRecflowOpusInfoList.get(position).rftype;
			// rftype 1 binds the article, 2 the activity, 3 the post and 4 the soft-text payload;
			// other values bind nothing.
			switch (rftype){
				case 1:
					opusDetailShowView.setData(friendsOpusListInfo.mRecflowOpusInfoList.get(position).mArticlesInfo, rftype, mLoader);
					break;
				case 2:
					opusDetailShowView.setData(friendsOpusListInfo.mRecflowOpusInfoList.get(position).mAcitiveInfo, rftype, mLoader);
					break;
				case 3:
					opusDetailShowView.setData(friendsOpusListInfo.mRecflowOpusInfoList.get(position).mPostInfo, rftype, mLoader);
					break;
				case 4:
					opusDetailShowView.setData(friendsOpusListInfo.mRecflowOpusInfoList.get(position).mSoftTextInfo, rftype, mLoader);
					break;
			}
		}

		opusDetailShowView.setOnSpreadClickListener(new OpusDetailShowView.OnSpreadClickListener() {
			@Override
			public void onSpreadClick(View v) {

			}
		});
		opusDetailShowView.setOnMoreClickListener(new OpusDetailShowView.OnMoreClickListener() {
			@Override
			public void OnMoreClick() {
				// position is the value captured when this listener was set, so this marks this
				// row as expanded for its next bind.
				positionList.add(position);
			}
		});
		opusDetailShowView.setOnOpusBtnClick(new OnSomethingClickListener() {

			@Override
			public void onClick(View v, Object... params) {
				// Renumbers remembered positions as if this row had left the list: this row's
				// entry becomes -1 and later entries move up by one. For example, [2, 5, 7] with a
				// click on position 5 becomes [2, -1, 6].
				for (int i = 0; i < positionList.size(); i++) {
					Integer integer = positionList.get(i);
					// integer is unboxed here, so the comparison is by value.
					if(integer == position){
						positionList.remove(i);
						positionList.add(i,-1);
					}else{
						if(integer > position){
							positionList.remove(i);
							positionList.add(i,integer-1);
						}
					}
				}
			}
		});
		opusDetailShowView.setOnZanClickListener(new OnZanClickListener() {
			@Override
			public void onZanClick(Object o, int zanType) {
				// Both branches find entries with equals() and update every match, not only the
				// first. zanType 1 adds a like and sets is_like to 1, zanType 0 removes one and
				// clears it, and any other value leaves both fields alone; for example, like_count
				// 3 with zanType 1 becomes 4.
				if( o instanceof PageDataInfo.OpusArticleInfo){
					PageDataInfo.OpusArticleInfo articlesInfo = (PageDataInfo.OpusArticleInfo) o;
					// For these pageIn values, the article is looked up among the flow list's
					// rftype 1 entries instead of the article list.
					if(pageIn == 101 || pageIn== 105){
						List<PageDataInfo.RecflowOpusInfo> mRecflowOpusInfoList = friendsOpusListInfo.mRecflowOpusInfoList;
						if(articlesInfo == null || mRecflowOpusInfoList == null){
							return;
						}
						for (int i = 0; i < mRecflowOpusInfoList.size(); i++) {
							if(mRecflowOpusInfoList != null && mRecflowOpusInfoList.get(i).rftype == 1){
								if(mRecflowOpusInfoList.get(i).mArticlesInfo.equals(articlesInfo)){
									if(mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count == 0){
										mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = 0;
									}
									if(zanType == 1){
										mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count + 1;
										mRecflowOpusInfoList.get(i).mArticlesInfo.actions.is_like = 1;

									}else if(zanType == 0) {
										mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count - 1;
										mRecflowOpusInfoList.get(i).mArticlesInfo.actions.is_like = 0;
									}
								}
							}
						}
					}else{
						if(articlesInfo == null || mArticleInfoList== null){
							return;
						}
						for (int i = 0; i < mArticleInfoList.size(); i++) {
							if(mArticleInfoList != null && mArticleInfoList.get(i).equals(articlesInfo)){
								if(mArticleInfoList.get(i).stats.like_count == 0){
									mArticleInfoList.get(i).stats.like_count = 0;
								}
								if(zanType == 1){
									mArticleInfoList.get(i).stats.like_count = mArticleInfoList.get(i).stats.like_count+1;
									mArticleInfoList.get(i).actions.is_like = 1;

								}else if(zanType == 0) {
									mArticleInfoList.get(i).stats.like_count = mArticleInfoList.get(i).stats.like_count-1;
									mArticleInfoList.get(i).actions.is_like = 0;
								}
							}
						}
					}
				}else if(o instanceof PageDataInfo.RecflowOpusInfo){
					// A flow entry is matched through its article payload, again only against
					// rftype 1 entries.
					PageDataInfo.RecflowOpusInfo recflowOpusInfo = (PageDataInfo.RecflowOpusInfo) o;
					List<PageDataInfo.RecflowOpusInfo> mRecflowOpusInfoList = friendsOpusListInfo.mRecflowOpusInfoList;
					if(recflowOpusInfo == null || mRecflowOpusInfoList == null){
						return;
					}
					for (int i = 0; i < mRecflowOpusInfoList.size(); i++) {
						if(mRecflowOpusInfoList != null && mRecflowOpusInfoList.get(i).rftype == 1){
							if(mRecflowOpusInfoList.get(i).mArticlesInfo.equals(recflowOpusInfo.mArticlesInfo)){
								if(mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count == 0){
									mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = 0;
								}
								if(zanType == 1){
									mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count + 1;
									mRecflowOpusInfoList.get(i).mArticlesInfo.actions.is_like = 1;

								}else if(zanType == 0) {
									mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count = mRecflowOpusInfoList.get(i).mArticlesInfo.stats.like_count - 1;
									mRecflowOpusInfoList.get(i).mArticlesInfo.actions.is_like = 0;
								}
							}
						}
					}
				}
			}
		});


		return convertView;
	}

	/**
	 * Clears Glide's memory cache and closes both loaders; nulling them turns later pause and
	 * resume calls into no-ops.
	 */
	public void closeImgLoader() {

		Glide.get(context).clearMemory();

		if(mLoader != null){
			mLoader.close();
			mLoader = null;
		}
		if(mLoader1 != null){
			mLoader1.close();
			mLoader1 = null;
		}
	}

	/**
	 * Pauses whichever loaders still exist; resumeImgLoader undoes it the same way.
	 */
	public void pauseImgLoader() {
		if(mLoader != null){
			mLoader.pause();
		}
		if(mLoader1 != null){
			mLoader1.pause();
		}
	}

	public void resumeImgLoader() {
		if(mLoader != null){
			mLoader.resume();
		}
		if(mLoader1 != null){
			mLoader1.resume();
		}
	}

	/**
	 * Callbacks for opening the detail page of each payload type; the adapter only stores one and
	 * passes it to every row view it binds.
	 */
	public interface OnOpenDetailPageClickListener{
		//跳转到作品详情
		public void onOpenOpusDetail(PageDataInfo.OpusArticleInfo info);
		//跳转模板详情
		public void onOpenTemplate(String id);
		//跳转活动详情
		public void onOpenActivityDetail(PageDataInfo.OpusAcitiveInfo info);
		//跳转帖子详情
		public void onOpenPostDetail(PageDataInfo.OpusPostInfo info);
		//跳转到软文详情
		public void onOpenSoftWen(PageDataInfo.OpusSoftTextInfo info);
	}


	/**
	 * Applied in getView only when non-null, so rows already on screen pick up a new listener on
	 * their next bind.
	 */
	public void setOnOpenDetailPageListener(OnOpenDetailPageClickListener onOpenDetailPageClickListener){
		mOnOpenDetailPageClickListener = onOpenDetailPageClickListener;
	}

}
