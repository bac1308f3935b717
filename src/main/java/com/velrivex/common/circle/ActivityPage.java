/*
 * Shows the activities of one circle, chosen by quan_id, as a vertically scrolling list and
 * fetches them from the server page by page. Each fetch runs on a new thread and posts its reply
 * through handler to the main thread. There the inner adapter's data list is replaced for page 1
 * or appended to for later pages, and page is advanced. Besides the first
 * refreshActivityPage(true), a fetch starts from load-more at the end of the list or from
 * pullDownRefresh, which goes back to page 1. Tapping a row opens either the activity's detail
 * page or its publisher's page.
 */
package com.velrivex.common.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.friendpage.BitmapUtil;
import com.velrivex.common.friendpage.SomeonePageV174;
import com.velrivex.ctrls.pulluptorefresh.PullRefreshLayout;
import com.velrivex.common.serverapi.ServiceUtils;
import com.velrivex.common.statistics.CircleShenCeStat;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.framework.BasePage;
import com.velrivex.framework.module.PageLoader;
import com.velrivex.utils.ListViewImgLoader;
import com.velrivex.utils.Utils;
import com.velrivex.utils.dn.DnImg;
import com.garnefen.circle.CommunityLayout;
import com.garnefen.circle.Configure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ActivityPage extends BasePage
{
	
	/**
	 * Circle id sent as quan_id in every request; setQuan_id has to set it before the first fetch.
	 */
	private int quan_id;
	private static  int MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private static  int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private LoadMoreRecyclerView loadMoreRecyclerView;
	private CustomLayoutManager layoutManager;
	private ActivtyPageRecycleViewAdapter activtyPageRecycleViewAdapter;
	/**
	 * Next page to request, starting at 1. It grows only when a reply has at least one item, and
	 * goes back to 1 on pull-down refresh.
	 */
	private int page = 1;
	private int pageSize = 20;
	private Handler handler = new Handler();
	private boolean isFirstEnter = true;
	/**
	 * Set by isPullDownRefresh or pullDownRefresh, and consumed and reset to false by
	 * refreshActivityPage(false); without it that call does nothing.
	 */
	private boolean isPullDownRefresh = false;
	/**
	 * Same list object that the adapter keeps as data, because the adapter constructor stores the
	 * list it is given.
	 */
	private List<CircleInfo.ActivityListByCircle> activityListByCircle = new ArrayList<>();
	private PullRefreshLayout pullRefreshLayout = null;
	/**
	 * Last reply, written on the worker thread and read in the runnable posted to the main thread;
	 * null after a failed request.
	 */
	private List<CircleInfo.ActivityListByCircle>resultData = new ArrayList<>();
	/**
	 * Optional callback given the total row count after each non-empty reply.
	 */
	private OnFinshRefreshActivityPage onFinshRefreshActivityPage;
	public ActivityPage(Context context)
	{
		super(context);
		init(context);
	}

	public ActivityPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public ActivityPage(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context)
	{
		initView(context);
		initListener(context);
	}

	private void initView(Context context)
	{		
		setBackgroundColor(0xfff0f0f0);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MP, WC);
		loadMoreRecyclerView = new LoadMoreRecyclerView(context);
		loadMoreRecyclerView.setIsNormalPro(false);
		loadMoreRecyclerView.setFocusable(false);
		loadMoreRecyclerView.setItemAnimator(null);
		layoutManager = new CustomLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		loadMoreRecyclerView.setLayoutManager(layoutManager);
		// The adapter receives activityListByCircle itself, so adapter.data and that field are one
		// list.
		activtyPageRecycleViewAdapter = new ActivtyPageRecycleViewAdapter(context, activityListByCircle);
		setAdapter(activtyPageRecycleViewAdapter);
		addView(loadMoreRecyclerView,lp);
		
	}
	private void initListener(Context context)
	{
		loadMoreRecyclerView.setOnLoadmoreListener(new LoadMoreRecyclerView.OnLoadmoreListener()
		{
			@Override
			public void loadmore()
			{
				getActivityInfo();
				// Uses pullRefreshLayout directly, so setPullDownRefreshLayout has to run before
				// the list can reach its end. Pull-down stays disabled until the posted reply
				// enables it again.
				pullRefreshLayout.setNotPullDownRefresh(true);
				loadMoreRecyclerView.isLoadingMore();
			}
		});
	}
	public void setAdapter(ActivtyPageRecycleViewAdapter adapter)
	{
		loadMoreRecyclerView.setAdapter(adapter);
	}
	public ActivtyPageRecycleViewAdapter getAdapter()
	{
		return activtyPageRecycleViewAdapter;
	}

	public LoadMoreRecyclerView getRecyleView()
	{
		return loadMoreRecyclerView;
	}

	/**
	 * With true, starts the first fetch at the current page; the parameter hides the field of the
	 * same name. With false, fetches only when a pull-down was flagged: it resets page to 1,
	 * clears the shown rows at once and refetches, so the page-1 reply replaces the list.
	 */
	public void refreshActivityPage(Boolean isFirstEnter)
	{
		if (isFirstEnter)
		{
			this.isFirstEnter = false;
			getActivityInfo();
		}else
		{
			if(isPullDownRefresh)
			{
				page = 1;
				isPullDownRefresh = false;
				activtyPageRecycleViewAdapter.data.clear();
				loadMoreRecyclerView.getAdapter().notifyDataSetChanged();
				getActivityInfo();
			}
		}

	}

	/**
	 * Sends the request on a new thread and handles the reply on the main thread through handler.
	 * Every reply resets the refresh indicators; only a non-empty reply changes the list or the
	 * page counter, or triggers the callback.
	 */
	private void getActivityInfo()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("quan_id",quan_id);
					jsonObject.put("user_id",Configure.getLoginUid());
					jsonObject.put("page",page);
					jsonObject.put("page_size",pageSize);
					resultData = ServiceUtils.getActivityListByCircle(jsonObject);
				} catch (Exception e)
				{
					e.printStackTrace();
					// A failure leaves resultData null, so the reply below only stops the loading
					// and refreshing indicators.
					resultData = null;
				}
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// onClose sets loadMoreRecyclerView to null, so a reply that arrives after
						// close is dropped.
						if(loadMoreRecyclerView == null)
						{
							return;
						}
						loadMoreRecyclerView.loadingMoreFinish();
						if(pullRefreshLayout != null)
						{
							pullRefreshLayout.setRefreshing(false);
							pullRefreshLayout.setNotPullDownRefresh(false);
						}
						if(resultData!=null&&resultData.size()>0)
						{
							// Page 1 replaces all rows. Later pages are appended and only the new
							// range is announced: with 20 rows shown and a reply of 20, rows 20 to
							// 39 are inserted and page goes from 2 to 3.
							if(page == 1)
							{
								activtyPageRecycleViewAdapter.data.clear();
								activtyPageRecycleViewAdapter.data.addAll(resultData);
								loadMoreRecyclerView.getAdapter().notifyDataSetChanged();
							}else {
								int size = activtyPageRecycleViewAdapter.data.size();
								activtyPageRecycleViewAdapter.data.addAll(resultData);
								loadMoreRecyclerView.getAdapter().notifyItemRangeInserted(size, resultData.size());
							}
							page ++;
							// A short page, such as 7 of 20, counts as the last one and stops
							// further load-more; an empty reply changes nothing here.
							if(resultData.size()<pageSize)
							{
								loadMoreRecyclerView.setHasMore(false);
							}

							if(onFinshRefreshActivityPage != null)
							{
								onFinshRefreshActivityPage.finish(activtyPageRecycleViewAdapter.data.size());
							}
						}
					}
				});
			}
		}).start();
	}
	public void setQuan_id(int quan_id)
	{
		this.quan_id = quan_id;
	}

	public void  isPullDownRefresh(boolean isPullDownRefresh)
	{
		this.isPullDownRefresh = isPullDownRefresh;
	}

	/**
	 * Keeps the first non-null layout given; once one is stored, later calls are ignored.
	 */
	public void setPullDownRefreshLayout(PullRefreshLayout pullRefreshLayout)
	{
		if(this.pullRefreshLayout == null)
		{
			this.pullRefreshLayout = pullRefreshLayout;
		}
	}

	/**
	 * Same as isPullDownRefresh(true) followed by refreshActivityPage(false), so the list always
	 * restarts from page 1.
	 */
	public void pullDownRefresh()
	{
		isPullDownRefresh(true);
		refreshActivityPage(false);
	}
	public void setRecycleViewScrollable(boolean IsScrollable)
	{
		layoutManager.setScrollEnabled(IsScrollable);
	}
	public void setOnFinshRefreshActivityPage(OnFinshRefreshActivityPage onFinshRefreshActivityPage)
	{
		this.onFinshRefreshActivityPage = onFinshRefreshActivityPage;
	}

	@Override
	public void onClose()
	{
		super.onClose();
		if(activtyPageRecycleViewAdapter != null)
		{
			// Closes the image loader, then cleans and drops the recycler view.
			activtyPageRecycleViewAdapter.closeLoader();
		}
		if(loadMoreRecyclerView != null)
		{
			loadMoreRecyclerView.clean();
			loadMoreRecyclerView = null;
		}
	}
	public interface OnFinshRefreshActivityPage
	{
		public void finish(int size);
	}
	/**
	 * Binds rows of data to an inflated item layout and loads avatar and cover images through its
	 * own ListViewImgLoader. It shares its data list with the page.
	 */
	class ActivtyPageRecycleViewAdapter extends RecyclerView.Adapter
	{
		public List<CircleInfo.ActivityListByCircle> data = new ArrayList<>();
		private Context context;
		private LayoutInflater inflater;
		private ListViewImgLoader imgLoader;
		public ActivtyPageRecycleViewAdapter(Context context, List<CircleInfo.ActivityListByCircle>data)
		{
			this.context = context;
			this.data = data;
			imgLoader = new ListViewImgLoader();
			imgLoader.setMemoryCacheSize(1 * 1048576);//m
			imgLoader.setVisibleItemCount(20);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			LinearLayout view = (LinearLayout) inflater.inflate(R.layout.circle_detail_info_activity_item_community,parent,false);
			view.setLayoutParams(new LinearLayout.LayoutParams(MP,WC));
			return new CircleActivityItemViewHolder(view);
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// The cast holds because onCreateViewHolder creates only this holder type.
			setData((CircleActivityItemViewHolder) holder,data.get(position));
		}

		@Override
		public long getItemId(int position)
		{
			return super.getItemId(position);
		}

		@Override
		public int getItemCount()
		{
			if(data != null)
			{
				return data.size();
			}else
			return 0;
		}
		class CircleActivityItemViewHolder extends RecyclerView.ViewHolder
		{

			private LinearLayout item;
			private ImageView userIcon;
			private TextView userName;
			private ImageView coverImage;
			private TextView activityTitle;
			private ImageView kol;
			private ImageView sex;
			private TextView label;
			private TextView opusNum;
			private TextView likeNum;
			/**
			 * Item last bound to this holder. It starts as an empty item so the first bind never
			 * matches it, and it supplies topic_id and user_id to the click handler.
			 */
			private CircleInfo.ActivityListByCircle info = new CircleInfo.ActivityListByCircle();

			public CircleActivityItemViewHolder(View holder)
			{
				super(holder);
				item = holder.findViewById(R.id.activity_item);
				userIcon = holder.findViewById(R.id.user_icon);
				userName = holder.findViewById(R.id.user_name);
				coverImage = holder.findViewById(R.id.cover_image);
				activityTitle = holder.findViewById(R.id.activity_title);
				label = holder.findViewById(R.id.label);
				opusNum = holder.findViewById(R.id.opus_num);
				likeNum = holder.findViewById(R.id.like_num);
				kol = holder.findViewById(R.id.kol);
				sex = holder.findViewById(R.id.sex);

				userName.getPaint().setFakeBoldText(true);
				userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,context.getResources().getDimension(R.dimen.name_size));
				activityTitle.getPaint().setFakeBoldText(true);

				// One listener serves the four clickable views and tells them apart by reference.
				item.setOnClickListener(onClickListener);
				userIcon.setOnClickListener(onClickListener);
				userName.setOnClickListener(onClickListener);
				label.setOnClickListener(onClickListener);
			}
		    private View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row and the label each log their own event and then open the detail page
					// for info.topic_id. topic_id must parse as an integer or Integer.valueOf
					// throws.
					if(v == item||v==label)
					{
						if(v == item)
						{
							CircleShenCeStat.onEventClick(R.string.活动_活动所在页面_活动_点击活动,R.string.页面_圈子_圈子页面);

						}else if(v == label)
						{
							CircleShenCeStat.onEventClick(R.string.活动_活动所在页面_活动_点击活动标签,R.string.页面_圈子_圈子页面);

						}
						ActivityInfoPage172 activityInfoPage172 = (ActivityInfoPage172)PageLoader.loadPage(1280336,getContext());
						activityInfoPage172.getActivityID(Integer.valueOf(info.topic_id));
						CommunityLayout.main.popupPage(activityInfoPage172,true);
					}else if(v == userIcon||v == userName)
					{
						CircleShenCeStat.onEventClick(R.string.活动_活动所在页面_活动_点击发布用户头像_昵称,R.string.页面_圈子_圈子页面);

						SomeonePageV174 someonePageV174 = (SomeonePageV174)PageLoader.loadPage(1280175, getContext());
						CommunityLayout.main.popupPageAnim(someonePageV174,1);
						someonePageV174.setUserId(info.user_id);
					}
				}
			};
		}
		public void setData(CircleActivityItemViewHolder holder,CircleInfo.ActivityListByCircle activityListByCircle)
		{
			// Binding the same item object to the holder it was last bound to is skipped.
			if(activityListByCircle != null && activityListByCircle != holder.info)
			{
				if(activityListByCircle.nickname != null)
				{
					holder.userName.setText(activityListByCircle.nickname);
				}
				if(activityListByCircle.title != null)
				{
					holder.activityTitle.setText(activityListByCircle.title);
				}
				// kol 1 shows the badge and 0 hides it; any other value leaves its visibility
				// unchanged.
				if(activityListByCircle.kol == 1)
				{
					//是达人
					holder.kol.setVisibility(View.VISIBLE);
				}else if(activityListByCircle.kol == 0)
				{
					holder.kol.setVisibility(View.GONE);
				}
				// The trimmed value 男 selects the male icon and any other non-empty value the
				// female icon. An empty value leaves the icon and its visibility as they were.
				if(!TextUtils.isEmpty(activityListByCircle.sex))
				{
					if(activityListByCircle.sex.trim().equals("男"))
					{
						//男性
						holder.sex.setImageResource(R.drawable.user_male_icon);
					}else
					{
						//女性
						holder.sex.setImageResource(R.drawable.user_female_icon);
					}
					holder.sex.setVisibility(View.VISIBLE);
				}
				if(activityListByCircle.label != null)
				{
					holder.label.setText(activityListByCircle.label);
				}
				if(activityListByCircle.opus_num != null)
				{
					holder.opusNum.setText(activityListByCircle.opus_num);
				}
				if(activityListByCircle.like_num != null)
				{
					holder.likeNum.setText(activityListByCircle.like_num);
				}

				// The avatar is reset to the default background before any load, so a recycled row
				// does not keep an older bitmap.
				holder.userIcon.setImageBitmap(null);
				holder.userIcon.setBackgroundResource(R.drawable.avatar_icon_default_bg4);
				holder.userIcon.setPadding(1,1,1,1);
				if(!TextUtils.isEmpty(activityListByCircle.avatar))
				{
					// Strings are compared by reference, so the reload is skipped only for the
					// very same String object as the previous bind.
					if(holder.info.avatar != activityListByCircle.avatar)
					{
						imageLoader(holder.userIcon,activityListByCircle.avatar,R.drawable.avatar_icon_default_bg4);
					}
				}else {
							holder.userIcon.setBackgroundResource(R.drawable.avatar_icon_default_bg4);
							holder.userIcon.setPadding(1,1,1,1);
				}
				// The cover is cleared too; an empty URL leaves it blank.
				holder.coverImage.setImageBitmap(null);
				if(!TextUtils.isEmpty(activityListByCircle.cover_img_url))
				{
					if(holder.info.cover_img_url != activityListByCircle.cover_img_url)
					{
						imageLoader(holder.coverImage, activityListByCircle.cover_img_url, -1);
					}
				}
				holder.info = activityListByCircle;
			}
		}
		// type 1: round avatar, type 2: plain cover image
		private void imageLoader(final ImageView imageView, final String imag_url, final int default_res_id){
			// A real default resource selects avatar mode: 100 px before scaling, and the bitmap
			// is rounded. Passing -1 selects cover mode: 500 px, shown as loaded.
			final int type = default_res_id != -1 ? 1 : 2;
			int px = 200;
			if (type == 1){
				px = 100;
			}else{
				px = 500;
			}
			// In either mode, URLs starting with http go through the cached loader keyed by the
			// view's hash code. Anything else is decoded as a local file at 200 px.
			if (imag_url.startsWith("http") || imag_url.startsWith("https")){
				imgLoader.loadImage(imageView.hashCode(), imag_url, Utils.getRealPixel2(px), new DnImg.OnDnImgListener() {
					@Override
					public void onFinish(String id, String tag, Bitmap bitmap) {
						if (bitmap != null){
							// A bitmap whose id differs from the URL passed to this call is not
							// shown.
							if(id.equals(imag_url)){
								if (type == 1){
									Bitmap round_bmp = BitmapUtil.toRoundBitmap(bitmap);
									imageView.setImageBitmap(round_bmp);
								}else if (type == 2){
									imageView.setImageBitmap(bitmap);
								}
							}
						}
					}
					@Override
					public void onProgress(String id, int current, int count) {

					}
				});
			}else{
				Bitmap local_bitmap = Utils.decodeFile(imag_url , Utils.getRealPixel2(200));
				imageView.setImageBitmap(local_bitmap);
			}
		}
		/**
		 * pause, resume and close pass through to the image loader; the page's onClose calls
		 * closeLoader.
		 */
		public void pauseLoader()
		{
			if(imgLoader != null)
			{
				imgLoader.pause();
			}
		}

		public void resumeLoader()
		{
			if(imgLoader != null)
			{
				imgLoader.resume();
			}
		}

		public void closeLoader()
		{
			if(imgLoader != null)
			{
				imgLoader.close();
			}
		}
	}
	/**
	 * Linear layout manager whose vertical scrolling setRecycleViewScrollable can switch off.
	 */
	public class CustomLayoutManager extends LinearLayoutManager
	{
		private boolean isScrollEnabled = true;

		public CustomLayoutManager(Context context) {
			super(context);
		}

		public void setScrollEnabled(boolean flag) {
			this.isScrollEnabled = flag;
		}

		@Override
		public boolean canScrollVertically() {
			//Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
			return isScrollEnabled && super.canScrollVertically();
		}
	}
}
