/*
 * Builds the discovery page header from a HotChannelBean with three sections: a horizontal
 * category strip, a full-height list of topics, and a hot-topic area. Each topic has a follow
 * toggle and a two-row horizontal grid of articles; the hot-topic area has a "more" button and up
 * to two rank entries. The constructor inflates the layout and wires the listeners. setData then
 * fills each section and hides any section that has no data. A follow tap travels from
 * TopicItemView to TopicListAdapter's listener and on to the presenter. The result comes back
 * through updateFollowState, which rewrites the matching topic's is_follow and redraws the list.
 */
package com.velrivex.common.foundpage.foundtype;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.HotChannelBean;
import com.velrivex.common.bean.TopicInfo;
import com.velrivex.common.callback.OnItemClickListener;
import com.velrivex.common.foundpage.GradientMaskTransformation;
import com.velrivex.common.foundpage.foundtype.topic.ArticleListPresenter;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.meetpage.select.HorizontalRecyclerView;
import com.velrivex.common.minepage.DividerGridItemDecoration;
import com.velrivex.common.minepage.WrappGridLayoutManager;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.ta.TaZoneActivity;
import com.velrivex.common.publishpage.helper.MyItemDecoration;
import com.velrivex.ctrls.baserecyclerviewadapter.BaseRecyclerAdapter;
import com.velrivex.ctrls.baserecyclerviewadapter.RecyclerHolder;
import com.velrivex.utils.UriRouter;
import com.velrivex.utils.ViewUtils;
import com.velrivex.utils.image.ImageRequest;
import com.garnefen.circle.LoginChecker;

import app.res2.ColorRes;
import app.res.ids.DrawableIds;
import app.res.ids.EventType;
import app.res.ids.IdRes2;
import app.res.ids.LayoutIds;
import app.res.ids.StringIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 发现页头部视图
 */
public class FoundFragmentHeadView extends FrameLayout {

	/**
	 * Kept so setData can build a CategoryAdapter; the static nested adapters cannot reach the
	 * outer view's context.
	 */
	private Context context;
	private HorizontalRecyclerView channelList;
	private ListView topicListView;
	private FrameLayout moreTopicButton;
	private TextView moreTopicText;
	private TextView recommendTitle;//推荐话题标题
	/**
	 * Show the first and second entries of hot_topic_list.list; setData hides either one when
	 * there is no entry for it.
	 */
	private FoundHotTopicRankView topicRankView0,topicRankView1;

	private TopicListAdapter topicAdapter;
	private MyItemDecoration itemDecoration;
	/**
	 * This same list object is handed to TopicListAdapter. setData clears and refills it in place,
	 * so the adapter sees new topics without being replaced.
	 */
	private List<HotChannelBean.TopicBean> topicList = new ArrayList<>();

	/**
	 * The last value passed to setData, including null. The rank click listeners read it when
	 * clicked instead of capturing the list at bind time.
	 */
	private HotChannelBean channelBean;
	private ArticleListPresenter presenter;
	/**
	 * Passed unchanged to every adapter this view creates.
	 */
	private int sourceType;

	public FoundFragmentHeadView(@NonNull Context context,int sourceType) {
		super(context);
		this.context = context;
		this.sourceType = sourceType;
		// initViews has to run first because bindListeners attaches to moreTopicButton and
		// topicAdapter, which only exist after inflation.
		initViews(context);
		bindListeners();
	}


	private void initViews(Context context){
		// The layout is inflated with a null parent, so its root gets no layout params from the
		// XML; the match-parent params below supply them.
		LinearLayout headerView = (LinearLayout) LayoutInflater.from(context).inflate(LayoutIds.found_page_view,null);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.START | Gravity.TOP;
		addView(headerView,layoutParams);
		channelList = (HorizontalRecyclerView) headerView.findViewById(IdRes2.found_page_view_horizontal_recyclerview);

		WrapperLinearLayoutManager linearLayoutManager = new WrapperLinearLayoutManager(getContext());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		channelList.setLayoutManager(linearLayoutManager);
		// Nested scrolling is turned off so the strip does not take part in nested scrolling with
		// its parent.
		channelList.setNestedScrollingEnabled(false);

		topicListView = (ListView) headerView.findViewById(IdRes2.found_page_topic_listview);
		// Fading edge, cache hint, divider and scrollbar are all disabled because the list is
		// stretched to its full content height (see setListViewHeightBasedOnChildren) and never
		// scrolls by itself.
		topicListView.setFadingEdgeLength(0);
		topicListView.setCacheColorHint(0);
		topicListView.setDivider(null);
		topicListView.setVerticalScrollBarEnabled(false);

		// The adapter holds topicList by reference, so setData only needs to refill that list and
		// call notifyDataSetChanged.
		topicAdapter = new TopicListAdapter(getContext(),topicList,sourceType);
		topicListView.setAdapter(topicAdapter);

		moreTopicButton = headerView.findViewById(IdRes2.found_page_more_hot_topic_btn);
		moreTopicText = headerView.findViewById(IdRes2.found_page_more_hot_topic_text);
		recommendTitle = headerView.findViewById(IdRes2.found_page_view_recommend_title);
		topicRankView0 = headerView.findViewById(IdRes2.topic_rank_view_0);
		topicRankView1 = headerView.findViewById(IdRes2.topic_rank_view_1);
	}


	//防快速点击
	private boolean isFastClick(){

		// A click is rejected when the last accepted click was 0 to 2000 ms ago. Only accepted
		// clicks move lastClickTime, so repeated taps inside the window do not extend it. For
		// example, if a click is accepted at 10000, a tap at 11500 (delay 1500) is rejected and a
		// tap at 12500 (delay 2500) is accepted and becomes the new reference. A negative delay
		// counts as accepted.
		long currentTime = System.currentTimeMillis();
		long delay = currentTime - lastClickTime;

		if (delay >= 0 && delay <= 2 * 1000) {
			return true;
		} else {
			lastClickTime = currentTime;
			return false;
		}
	}


	/**
	 * Time in ms of the last click that isFastClick let through. It starts at 0, so the first
	 * click always passes.
	 */
	long lastClickTime;
	private void bindListeners(){

		moreTopicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (isFastClick()){
					return;
				}

				// Opens a screen through ActivityLoader using a fixed id string, with no extra
				// arguments.
				ActivityLoader.startActivity(getContext(), "128000254",null);
			}
		});

		topicAdapter.setListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View clickView, Object... values) {
				// Expects values as [topic id String, Boolean follow]; anything shorter is
				// ignored. The casts below assume exactly these types.
				if (values.length < 2){
					return;
				}

				String topicId = (String) values[0];

				boolean isFollow = (Boolean) values[1];

				// true comes from the follow button and false from the followed button. presenter
				// is called without a null check, so setPresenter must be called before the user
				// can tap. The row's state only changes when the caller later invokes
				// updateFollowState.
				if (isFollow){
					presenter.followTopic(topicId);
				}else {
					presenter.unfollowTopic(topicId);
				}

			}
		});
	}


	/**
	 * 设置ListView的高度
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// Measures every row with unspecified width and height (measure(0, 0)), sums the heights,
		// and adds one divider per gap. The list's height is then fixed to that total so every row
		// shows inside the outer page. For example, three rows of 200 px with divider height d
		// give 600 + 2d. getView is called with a null convertView, so each row is built fresh
		// just for measuring.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}



	public void updateFollowState(String topicId, boolean isFollow){
		// Can be called before any data has arrived. The adapter updates only the first topic
		// whose id matches.
		if (topicListView == null || topicListView.getAdapter() == null){
			return;
		}

		((TopicListAdapter)topicListView.getAdapter()).updateFollowState(topicId,isFollow);
	}


	public void setData(HotChannelBean channelBean){

		// Stored before the null check, so passing null also clears the value the rank listeners
		// read.
		this.channelBean = channelBean;

		if (channelBean == null){
			return;
		}

		//栏目数据
		ArrayList<HotChannelBean.CategoryBean> categoryBeanListBean
				= channelBean.category_list;

		if (categoryBeanListBean != null && categoryBeanListBean.size() > 0){

			if (itemDecoration == null){
				// The decoration is added to the strip once. Later calls update it in place, so
				// repeated setData calls do not stack decorations; the item count passed is the
				// current category count.
				itemDecoration = new MyItemDecoration(ViewUtils.scale(12),channelBean.category_list.size(),ViewUtils.scale(32),ViewUtils.scale(32));
				channelList.addItemDecoration(itemDecoration);
			}else{
				itemDecoration.update(ViewUtils.scale(12),channelBean.category_list.size(),ViewUtils.scale(32),ViewUtils.scale(32));
			}

			// A new adapter is set on every call and replaces the previous one.
			CategoryAdapter adapter = new CategoryAdapter(context,channelBean.category_list,sourceType);
			channelList.setAdapter(adapter);
			channelList.setVisibility(VISIBLE);
		}else {
			channelList.setVisibility(GONE);
		}


		//话题数据
		ArrayList<HotChannelBean.TopicBean> topicBeanListBean = channelBean.topic_list;
		if (topicBeanListBean != null && topicBeanListBean.size() > 0){

			// The shared list is refilled and the adapter notified before measuring, because
			// setListViewHeightBasedOnChildren reads rows through the adapter and would otherwise
			// size the list for the old topics.
			topicList.clear();
			topicList.addAll(channelBean.topic_list);
			topicAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChildren(topicListView);
			topicListView.setVisibility(VISIBLE);
		}else {
			topicListView.setVisibility(GONE);
		}

		//热门话题
		if (channelBean.hot_topic_list != null){
			moreTopicButton.setVisibility(VISIBLE);
			moreTopicText.setText(channelBean.hot_topic_list.text);
			topicInfoList.clear();
			if (channelBean.hot_topic_list.list != null){
				topicInfoList.addAll(channelBean.hot_topic_list.list);
			}
			// Zero entries hide both rank views, one entry shows only the first, and two or more
			// show the first two. For example, a list of five shows items 0 and 1 and displays
			// nothing for items 2 to 4.
			if (channelBean.hot_topic_list.list == null || channelBean.hot_topic_list.list.isEmpty()){
				topicRankView0.setVisibility(GONE);
				topicRankView1.setVisibility(GONE);
			}else{
				if (channelBean.hot_topic_list.list.size() == 1){
					topicRankView0.setVisibility(VISIBLE);
					topicRankView1.setVisibility(GONE);
					topicRankView0.setData(channelBean.hot_topic_list.list.get(0));
				}else{
					topicRankView0.setVisibility(VISIBLE);
					topicRankView1.setVisibility(VISIBLE);
					topicRankView0.setData(channelBean.hot_topic_list.list.get(0));
					topicRankView1.setData(channelBean.hot_topic_list.list.get(1));
				}
			}

			// These listeners are reassigned on every setData call and read channelBean when
			// clicked, so they always follow the latest data.
			topicRankView0.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (FoundFragmentHeadView.this.channelBean == null || FoundFragmentHeadView.this.channelBean.hot_topic_list == null) return;
					if (FoundFragmentHeadView.this.channelBean.hot_topic_list.list.get(0)==null)return;
					UriRouter.getInstance().open(getContext(),FoundFragmentHeadView.this.channelBean.hot_topic_list.list.get(0).uri);
				}
			});
			topicRankView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (FoundFragmentHeadView.this.channelBean == null || FoundFragmentHeadView.this.channelBean.hot_topic_list == null) return;
					if (FoundFragmentHeadView.this.channelBean.hot_topic_list.list.get(1)==null)return;
					UriRouter.getInstance().open(getContext(),FoundFragmentHeadView.this.channelBean.hot_topic_list.list.get(1).uri);
				}
			});


		}else {
			// With no hot_topic_list, the button and both rank views are hidden together.
			moreTopicButton.setVisibility(GONE);
			topicRankView0.setVisibility(GONE);
			topicRankView1.setVisibility(GONE);
		}
	}


	/**
	 * Holds a copy of the latest hot_topic_list.list entries; setData clears it and refills it.
	 */
	private List<TopicInfo> topicInfoList = new ArrayList<>();

	public void setPresenter(ArticleListPresenter presenter) {
		this.presenter = presenter;
	}

	public void setRecommendTopicTitle(String recommendTopicTitle){

		// The title is always made visible. An empty or null argument leaves the existing text in
		// place.
		recommendTitle.setVisibility(VISIBLE);

		if (!TextUtils.isEmpty(recommendTopicTitle)){
			recommendTitle.setText(recommendTopicTitle);
		}
	}

	/**
	 * One cell per category. Tapping a cell opens that category's uri through UriRouter.
	 */
	private static class CategoryAdapter extends BaseRecyclerAdapter<HotChannelBean.CategoryBean>{

		public CategoryAdapter(Context context, Collection<HotChannelBean.CategoryBean> datas, int sourceType) {
			super(context, datas, LayoutIds.found_page_hot_channel_item, sourceType);
		}

		@Override
		public void convert(RecyclerHolder holder, final HotChannelBean.CategoryBean item, final int position) {

			if (item == null){
				return;
			}

			// An empty title skips setText2, so the holder keeps whatever text it showed before.
			if (!TextUtils.isEmpty(item.title)){
				holder.setText2(IdRes2.found_page_hot_channel_item_title, item.title);
			}

			holder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// context here is the field inherited from BaseRecyclerAdapter, because this
					// static class cannot see the outer view's field.
					UriRouter.getInstance().open(context, item.uri);
				}
			});
		}
	}


	/**
	 * Backs the topic ListView with one TopicItemView per topic. topics is the same list object
	 * the header view refills.
	 */
	private static class TopicListAdapter extends BaseAdapter {

		private Context context;

		private List<HotChannelBean.TopicBean> topics;

		private int sourceType;

		private OnItemClickListener listener;

		public TopicListAdapter(Context context, List<HotChannelBean.TopicBean> topics, int sourceType) {
			this.context = context;
			this.topics = topics;
			this.sourceType = sourceType;
		}

		public void setListener(OnItemClickListener listener) {
			this.listener = listener;
		}



		/**
		 * Scans in order and changes only the first topic with a matching topic_id, storing 1 or 0
		 * in is_follow, then redraws every row. An unknown id or a null id changes nothing.
		 */
		public void updateFollowState(String topicId, boolean isFollow){
			if (topics == null || topicId == null){
				return;
			}

			for (int i = 0; i < topics.size(); i++) {
				HotChannelBean.TopicBean topic = topics.get(i);
				if (topicId.equals(topic.topic_id)){
					topics.get(i).is_follow = isFollow ? 1:0;
					notifyDataSetChanged();
					return;
				}
			}
		}

		@Override
		public int getCount() {
			return topics != null ? topics.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return topics != null ? topics.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			// The id is the topic's hashCode rather than its position. Without a list it falls
			// back to the index, although getCount is 0 in that case.
			return topics != null ? topics.get(i).hashCode() : i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {

			if (convertView == null) {
				// Every row is a TopicItemView, so a recycled convertView can always be cast back
				// below.
				convertView = new TopicItemView(context, sourceType);
			}

			TopicItemView view = ((TopicItemView) convertView);

			// bind fully rebuilds the row for this position, including a new article grid.
			view.bind(topics.get(i));

			// The listener is applied on every bind so recycled rows get it too. While it is null,
			// a row keeps whatever listener it had before.
			if (listener != null) {
				view.setListener(listener);
			}

			return convertView;
		}

		
		/**
		 * A row built entirely in code. A header line holds an icon, a bold single-line title, and
		 * follow/followed buttons stacked in one slot at the end; below it is a container for the
		 * article grid.
		 */
		private static class TopicItemView extends LinearLayout {

			private HotChannelBean.TopicBean topic;
			private TextView followedView;

			private int sourceType;

			private OnItemClickListener listener;
			private LinearLayout followLayout;
			private TextView titleView;
			private LinearLayout articleContainer;

			public TopicItemView(Context context, int sourceType) {
				super(context);
				this.sourceType = sourceType;
				initLayout(context);
			}

			private void initLayout(Context context) {

				setOrientation(LinearLayout.VERTICAL);


				LinearLayout topicLayout = new LinearLayout(context);
				topicLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.START | Gravity.TOP;
				params.leftMargin = ViewUtils.scale(32);
				params.topMargin = ViewUtils.scale(64);
				addView(topicLayout, params);

				ImageView leftIcon = new ImageView(context);
				leftIcon.setImageResource(DrawableIds.found_page_topiclayout_title_icon);
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				iconParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
				iconParams.weight = 0;
				topicLayout.addView(leftIcon, iconParams);

				titleView = new TextView(context);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				titleView.setTextColor(0xff333333);
				titleView.setSingleLine();
				TextPaint paint = titleView.getPaint();
				paint.setFakeBoldText(true);
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				titleParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
				titleParams.leftMargin = ViewUtils.scale(4);
				titleParams.weight = 0;
				topicLayout.addView(titleView, titleParams);



				FrameLayout followLayoutContainer = new FrameLayout(context);
				LinearLayout.LayoutParams followLayoutContainerParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				followLayoutContainerParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
				// Weight 1 gives this container the rest of the header line's width, so its
				// END-gravity children sit at the right edge after the title.
				followLayoutContainerParams.weight = 1;
				topicLayout.addView(followLayoutContainer, followLayoutContainerParams);


				// The follow button and followedView take the same size and position in the
				// container. showFollowState keeps exactly one of them visible, and both start
				// hidden until bind runs.
				followLayout = new LinearLayout(context);
				followLayout.setOrientation(LinearLayout.HORIZONTAL);
				followLayout.setBackgroundResource(DrawableIds.found_page_topic_follow_button_bg);
				followLayout.setVisibility(GONE);
				FrameLayout.LayoutParams followLayoutParams = new FrameLayout.LayoutParams(
						ViewUtils.scale(120), ViewUtils.scale(56));
				followLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
				followLayoutParams.rightMargin = ViewUtils.scale(32);
				followLayoutContainer.addView(followLayout, followLayoutParams);

				ImageView icon = new ImageView(context);
				icon.setImageResource(DrawableIds.found_page_topiclayout_follow_icon);
				LinearLayout.LayoutParams iconParams1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				iconParams1.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
				iconParams1.leftMargin = ViewUtils.scale(22);
				followLayout.addView(icon, iconParams1);

				TextView text = new TextView(context);
				text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				text.setTextColor(0xffffffff);
				text.setText(StringIds.follow);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params1.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
				params1.leftMargin = ViewUtils.scale(8);
				followLayout.addView(text, params1);


				followedView = new TextView(context);
				followedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				followedView.setTextColor(0xff999999);
				followedView.setText(StringIds.followed);
				followedView.setBackgroundResource(DrawableIds.found_page_topic_followed_button_bg);
				followedView.setGravity(Gravity.CENTER);
				followedView.setVisibility(GONE);
				FrameLayout.LayoutParams followParams = new FrameLayout.LayoutParams(
						ViewUtils.scale(120), ViewUtils.scale(56));
				followParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
				followParams.rightMargin = ViewUtils.scale(32);
				followLayoutContainer.addView(followedView, followParams);


				articleContainer = new LinearLayout(context);
				articleContainer.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams articleContainerParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				articleContainerParams.gravity = Gravity.START | Gravity.TOP;
				addView(articleContainer, articleContainerParams);
			}


			/**
			 * A null topic returns before anything changes, so the row keeps showing its previous
			 * topic.
			 */
			public void bind(final HotChannelBean.TopicBean topic) {
				if (topic == null) {
					return;
				}

				this.topic = topic;

				titleView.setText(topic.title);

				// Reads the field topic when clicked, so a recycled row opens the topic it is
				// currently bound to.
				titleView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if (TopicItemView.this.topic == null || TopicItemView.this.topic.uri == null){
							return;
						}

						UriRouter.getInstance().open(getContext(),TopicItemView.this.topic.uri);
					}
				});

				showFollowState(topic.is_follow == 1);

				// Captures the bind argument. After the login check passes, it reports (topic_id,
				// true) to the listener; the follow button itself stays visible until
				// updateFollowState redraws the row.
				followLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if(topic == null || topic.topic_id == null){
							return;
						}

						if (!LoginChecker.checkLogin(TopicItemView.this.getContext(), EventType.秀详情_点击发送评论)) {
							return;
						}

						if (listener != null) {
							listener.onItemClick(v, topic.topic_id, true);
						}
					}
				});

				followedView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						if(topic == null || topic.topic_id == null){
							return;
						}

						// Same login requirement as the follow button; it reports (topic_id,
						// false) so the presenter unfollows.
						if (!LoginChecker.checkLogin(TopicItemView.this.getContext(), EventType.秀详情_点击发送评论)) {
							return;
						}

						if (listener != null) {
							listener.onItemClick(v, topic.topic_id, false);
						}
					}
				});

				// The old grid is removed and a new one is created on each bind, with its own
				// adapter and decoration.
				articleContainer.removeAllViews();

				HorizontalRecyclerView articleList = new HorizontalRecyclerView(getContext());
				// Two rows laid out horizontally, so articles fill each column top then bottom
				// before moving on. For example, five articles make three columns, the last with
				// one item.
				WrappGridLayoutManager gridLayoutManager = new WrappGridLayoutManager(getContext(),2);
				gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
				articleList.setLayoutManager(gridLayoutManager);
				articleList.setNestedScrollingEnabled(false);
				articleList.setAdapter(new ArticleListAdapter(getContext(),topic.article_list,sourceType));
				articleList.addItemDecoration(new DividerGridItemDecoration(ViewUtils.scale(16),ViewUtils.scale(32),ViewUtils.scale(32)));

				LinearLayout.LayoutParams articleParams = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				articleParams.gravity = Gravity.START | Gravity.TOP;
				articleContainer.addView(articleList, articleParams);
			}

			public void setListener(OnItemClickListener listener) {
				this.listener = listener;
			}

			/**
			 * true shows only followedView and false shows only the follow button.
			 */
			public void showFollowState(boolean is_follow) {
				if (is_follow) {

					followedView.setVisibility(VISIBLE);
					followLayout.setVisibility(GONE);
				} else {
					followLayout.setVisibility(VISIBLE);
					followedView.setVisibility(GONE);
				}
			}

			/**
			 * A non-static inner class that keeps its own reference to the article list for use by
			 * the cover click handler.
			 */
			private class ArticleListAdapter extends BaseRecyclerAdapter<ArticleDetailInfo> {

				private List<ArticleDetailInfo> articles;

				public ArticleListAdapter(Context context, List<ArticleDetailInfo> datas, int sourceType) {
					super(context, datas, LayoutIds.found_page_topic_item, sourceType);
					articles = datas;
				}

				/**
				 * 格式化时长 ,单位：秒
				 */
				private String formatDuration(String time) {

					// Parses the input as seconds. Under an hour it gives mm:ss; from an hour on
					// it gives hh:mm:ss, with each part padded to two digits except hours of 100
					// or more. For example, "7" gives "00:07", "75" gives m=1, s=15, "01:15", and
					// "3725" gives h=1, m=2, s=5, "01:02:05". Text that is not a number is
					// returned unchanged.
					try {
						int t = Integer.parseInt(time);
						if (t < 10) {
							return "00:0" + t;
						} else if (t < 60) {
							return "00:" + t;
						} else if (t < 3600) {
							int m = t / 60;
							int s = t - m * 60;
							if (m < 10) {
								if (s < 10) {
									return "0" + m + ":0" + s;
								} else {
									return "0" + m + ":" + s;
								}
							} else {
								if (s < 10) {
									return m + ":0" + s;
								} else {
									return m + ":" + s;
								}
							}
						} else {
							int h = t / 3600;
							int m = (t - h * 3600) / 60;
							int s = (t - h * 3600 - m * 60);
							if (h < 10) {
								if (m < 10) {
									if (s < 10) {
										return "0" + h + ":0" + m + ":0" + s;
									} else {
										return "0" + h + ":0" + m + ":" + s;
									}
								} else {
									if (s < 10) {
										return "0" + h + ":" + m + ":0" + s;
									} else {
										return "0" + h + ":" + m + ":" + s;
									}
								}
							} else {
								if (m < 10) {
									if (s < 10) {
										return h + ":0" + m + ":0" + s;
									} else {
										return h + ":0" + m + ":" + s;
									}
								} else {
									if (s < 10) {
										return h + ":" + m + ":0" + s;
									} else {
										return h + ":" + m + ":" + s;
									}
								}
							}
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

					return time;
				}

				@Override
				public void convert(RecyclerHolder holder, final ArticleDetailInfo article, final int position) {
					if (article == null) {
						return;
					}

					// Two cells share the screen width after subtracting scale(80), and the cover
					// is 16:9. If the screen is 1080 px and scale(80) is 80, then (1080-80)/2 =
					// 500 and 500*9/16 = 281.
					int componentWidth = (ViewUtils.getScreenWidth() - ViewUtils.scale(80)) / 2;
					int height = componentWidth * 9 / 16;

					holder.findView(IdRes2.found_page_topic_item_image)
							.setLayoutParams(new FrameLayout.LayoutParams(componentWidth, height));
					holder.findView(IdRes2.item_linear_layout)
							.setLayoutParams(new LinearLayout.LayoutParams(componentWidth,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					// Without a cover URL no load is made, so a recycled cell keeps its previous
					// image.
					if (!TextUtils.isEmpty(article.cover_img_url)) {

						ImageRequest request = ImageRequest.with(context);
						request.load(article.cover_img_url);
						request.placeholder(ColorRes.e5e5e5);
						request.transform(new GradientMaskTransformation(context, 0, 2, componentWidth, height));
						request.dontAnimate();
						request.into((ImageView) holder.findView(IdRes2.found_page_topic_item_image));
					}

					// Type 2 articles show the play icon; every other type hides it.
					if (article.type == 2) {
						holder.findView(IdRes2.play_image_view).setVisibility(View.VISIBLE);
					} else {
						holder.findView(IdRes2.play_image_view).setVisibility(View.GONE);
					}

					// The duration is shown only for type 2 articles with a non-empty time other
					// than "0"; every other case hides it.
					if (article.type == 2 && !TextUtils.isEmpty(article.video_time)) {

						if ("0".equals(article.video_time)) {
							holder.findView(IdRes2.found_page_topic_item_video_time).setVisibility(View.GONE);

						} else {
							holder.findView(IdRes2.found_page_topic_item_video_time).setVisibility(View.VISIBLE);
							holder.setText2(IdRes2.found_page_topic_item_video_time, formatDuration(article.video_time));
						}
					} else {
						holder.findView(IdRes2.found_page_topic_item_video_time).setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(article.content)) {
						holder.setText(IdRes2.found_page_topic_item_content,
								com.velrivex.ctrls.text.TextParser.parse(article.content));
					} else {
						// Empty content is cleared explicitly so a recycled cell does not keep an
						// earlier article's text.
						holder.setText(IdRes2.found_page_topic_item_content, "");
					}

					// Without user_info, both the avatar and the name are hidden. With it, an
					// empty avatar or nickname skips loading, and the views keep their previous
					// content.
					if (article.user_info != null) {
						holder.findView(IdRes2.found_page_topic_item_user_head).setVisibility(View.VISIBLE);
						holder.findView(IdRes2.found_page_topic_item_user_name).setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(article.user_info.avatar)) {
							Glide.with(context).load(article.user_info.avatar).placeholder(ColorRes.e5e5e5)
									.dontAnimate().into((ImageView) holder.findView(IdRes2.found_page_topic_item_user_head));
						}
						if (!TextUtils.isEmpty(article.user_info.nickname)) {
							holder.setText2(IdRes2.found_page_topic_item_user_name, article.user_info.nickname);
						}
					} else {
						holder.findView(IdRes2.found_page_topic_item_user_head).setVisibility(View.GONE);
						holder.findView(IdRes2.found_page_topic_item_user_name).setVisibility(View.GONE);
					}

					//封面图片点击事件
					holder.findView(IdRes2.found_page_topic_item_image).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							if (article.art_id == null) {
								return;
							}

							if (article.type != 1) {

								//收集当前位置起的视频id
								ArrayList<String> videoIds = new ArrayList<>();

								for (int i = position; i < articles.size(); i++) {

									if (articles.get(i).type == 2) {
										videoIds.add(articles.get(i).art_id);
									}
								}
							}
						}
					});

					//点击头像
					holder.findView(IdRes2.found_page_topic_item_user_head).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The user's zone opens only when both user_info and its user_id are
							// present.
							if (article.user_info == null || article.user_info.user_id == null) {
								return;
							}

							TaZoneActivity.start(context, article.user_info);
						}
					});
				}
			}
		}
	}
}
