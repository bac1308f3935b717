/*
 * Shows a full-screen list of nearby places that the user can pick a location from. On creation it
 * puts a placeholder row in the shared items list, builds the list and status views, asks
 * LocationHelper for the device position, and then runs paged AMap POI searches around that point.
 * Each non-empty result page is appended to the same items list the adapter reads. A tap on a row,
 * or a pick in the overlaid SearchKeyWordPage, is reported through SelectCallback and finishes the
 * hosting Activity. setCurPositionInfo only affects the list if it is called before the first
 * result page arrives.
 */
package com.velrivex.common.gaode;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velrivex.common.publishpage.PageCloseListener;
import com.velrivex.ctrls.PullupRefreshListview;
import com.velrivex.ctrls.adapter.MergeAdapter;
import com.velrivex.ctrls.statusview.Status;
import com.velrivex.ctrls.statusview.StatusView;
import com.velrivex.ctrls.statusview.StatusParams;
import com.velrivex.utils.ViewUtils;

import base.common.res.IdRes2;
import base.common.res.LayoutIds;
import base.common.res.StringIds;
import base.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchNearPage extends RelativeLayout implements PoiSearch.OnPoiSearchListener{
	private StatusView statusView;
	LinearLayout rootView;
	RelativeLayout titleBar;
	RelativeLayout listBackground;
	PullupRefreshListview listView;
	PoiAdapter poiAdapter;
	MergeAdapter wrapperAdapter;
	Context context;
	LayoutInflater inflater;
	private LinearLayout searchLayout;
	private TextView cancelButton;
	private SelectCallback callback;
	PoiSearch.Query query;
	PoiSearch poiSearch;
	/**
	 * Center of the search bound, stored by setLocationAndSearch from the located position.
	 */
	double latitude, longitude;
	/**
	 * Current position given by setCurPositionInfo; it is only used when hasCurPosition is true.
	 */
	double curLatitude = 0.0, curLongitude = 0.0;
	String curName = "",curSnippet = "";
	boolean hasCurPosition=false;
	boolean noMore = false;
	private boolean searchOpen = false;//search window 是否已经打开
	private SearchKeyWordPage keyWordPage;
	
	/**
	 * POI type filter passed to every query, with categories separated by '|'.
	 */
	String searchTypes = "地名地址信息|餐饮服务|生活服务|商务住宅";
	String city = "";
	/**
	 * pageNum starts at 1 and is advanced only after a non-empty page; pageSize is the number of
	 * results per request.
	 */
	int pageNum = 1, pageSize = 20;
	/**
	 * Set before each search and cleared in onPoiSearched, so only one search is pending at a
	 * time.
	 */
	boolean loading = false;
	/**
	 * Backing list shared by reference with PoiAdapter; rows are only ever appended, so index 0
	 * stays the placeholder row.
	 */
	ArrayList<PoiItem> items = new ArrayList<PoiItem>();
	
	public SearchNearPage(Context context) {
		super(context);
		this.context = context;
		// Placeholder row with no coordinates; the click handler treats position 0 as "don't show
		// location".
		PoiItem item = new PoiItem("", null, getContext().getString(StringIds.search_near_no_location_text), "");
		items.add(item);
		initViews();
	}
	
	/**
	 * Drops the first result whose title equals curName, so the current position row inserted on
	 * page 1 is not listed twice; for example, results [A, X, B] with curName "X" become [A, B].
	 */
	private ArrayList<PoiItem> removeCurrentItem(ArrayList<PoiItem> items){
		for(int i = 0; i < items.size(); i++){
			if(items.get(i).getTitle().equals(curName)){
				items.remove(i);
				break;
			}
		}
		return items;
	}
	
	/**
	 * Stores the search center and city, starts the first search unless one is already running,
	 * and then installs the load-more listener.
	 */
	private void setLocationAndSearch(double longitude, double latitude, String name){
		this.longitude = longitude;
		this.latitude = latitude;
		this.city = name;
		if(!loading){
			loading = true;
			searchPois();
		}
		listView.setOnLoadMoreListener(new PullupRefreshListview.LoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Paging starts only when idle; finishLoadMore in onPoiSearched ends the load-more
				// started here.
				if (!loading && !noMore) {
					loading = true;
					searchPois();
					listView.startLoadMore();
				}
			}
		});
	}
	
	private void requestLocation(){
		LocationHelper currentLocationListener = new LocationHelper();
		currentLocationListener.getLocation(context, new LocationHelper.LocationListener() {
			@Override
			public void onLocationResult(double longitude, double latitude,String name, int errorCode, AMapLocation location) {
				// An errorCode of 0 means a position was found; otherwise paging is turned off and
				// the error status replaces the loading view.
				if(errorCode == 0){
					setLocationAndSearch(longitude, latitude, name);
				}else{
					Log.i("getLocation", "errorCode:"+errorCode);
					listView.setHasMore(false);
					statusView.getErrorParams().setMessage(getContext().getString(StringIds.search_near_search_fail));
					statusView.setCurrentStatus(Status.ERROR);
				}
			}
		});
	}
	
	private void configureWindow() {
		ViewUtils.applyWindowStyle();
	}
	
	private void initViews() {
		ViewUtils.hideSoftInput(context);
		inflater = LayoutInflater.from(context);
		
		// Inflated without a parent and then added with MATCH_PARENT params, so it fills this
		// layout.
		rootView = (LinearLayout)inflater.inflate(LayoutIds.searchnear, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(rootView, params);
		
		ClickListener clickListener = new ClickListener();
		searchLayout = (LinearLayout) rootView.findViewById(IdRes2.search_near_activity_search_layout);
		cancelButton = (TextView) rootView.findViewById(IdRes2.search_near_activity_cancel_btn);
		cancelButton.setOnClickListener(clickListener);
		searchLayout.setOnClickListener(clickListener);
		
		titleBar = (RelativeLayout) rootView.findViewById(IdRes2.titleBar);
		listBackground = (RelativeLayout) rootView.findViewById(IdRes2.listbgk);
		listView = (PullupRefreshListview) rootView.findViewById(IdRes2.search_near_list);
		// PoiAdapter is wrapped in a MergeAdapter, which is why onPoiSearched notifies
		// wrapperAdapter.
		wrapperAdapter = new MergeAdapter();
		poiAdapter = new PoiAdapter(getContext(), items);
		wrapperAdapter.addAdapter(poiAdapter);
		listView.setAdapter(wrapperAdapter);

		statusView = (StatusView)rootView.findViewById(IdRes2.status_view);
		statusView.setVisibility(VISIBLE);
		statusView.setDataView(listView);
		StatusParams errorParams = statusView.getErrorParams();
		errorParams.setTopMargin(ViewUtils.scaleSize(450));
		statusView.setErrorView(errorParams);
		StatusParams loadingParams = statusView.getLoadingParams();
		loadingParams.setTopMargin(ViewUtils.scaleSize(450));
		statusView.setLoadingView(loadingParams);
		// The loading view stays up until onPoiSearched sets COMPLETE or locating fails.
		statusView.setCurrentStatus(Status.LOADING);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past items.size(), such as a list footer, are ignored.
				if(callback != null && items.size() > 0 && position < items.size()){
					// The placeholder row reports zero coordinates, empty strings and status -100.
					if(position == 0){
						ToastUtils.show(getContext(), StringIds.发布_发布最终页_添加地点页_点击不显示位置);
						callback.onSelected(0, 0 , "", "",-100,"");
					}else{
						String city = items.get(position).getCityName();
						String district = items.get(position).getAdName();
						String ad = items.get(position).getSnippet();
						String address = "";
						// When the snippet equals the district, the district is not repeated: city
						// "A", district "B", snippet "B" gives "AB", while snippet "C" gives
						// "ABC".
						if(ad.equals(district)){
							address = (city == null ? "" : city)
									+ ad;
						} else {
							address =(city == null ? "" : city)
									+ (district == null ? "" : district) + ad;
						}
						callback
								.onSelected(items.get(position).getLatLonPoint()
										.getLatitude(), items.get(
										position).getLatLonPoint().getLongitude(),
										items.get(position).getTitle(),address,0,items.get(
												position).getCityName());
					}
					// Every handled tap ends the hosting Activity.
					closePage();
				}
			}});
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change in scroll state hides the soft keyboard.
				ViewUtils.hideSoftInput(getContext());
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				
			}
		});
		// Locating is asynchronous, so the window style is applied before any results arrive.
		requestLocation();
		configureWindow();
	}
	
	class ClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == IdRes2.search_near_activity_cancel_btn){
				closePage();
			}else if(id == IdRes2.search_near_activity_search_layout){
				// The flag stops a second keyword page from being stacked over the first.
				if(searchOpen){
					return;
				}
				keyWordPage = new SearchKeyWordPage(getContext());
				keyWordPage.setCity(city);
				keyWordPage.setCallBackListener(new SelectCallback() {
					
					@Override
					public void onSelected(double latitude, double longitude, String locationName,
							String locationAddress, int status, String city) {
						if(null != callback){
							// The status is always forwarded as 0, whatever the keyword page
							// passed.
							callback.onSelected(latitude, longitude, locationName, locationAddress, 0, city);
						}
						closePage();
					}
				});
				keyWordPage.setPageCloseListener(new PageCloseListener() {
					
					@Override
					public void close(Object obj) {
						// Resetting the flag and removing the overlay lets the search layout open
						// it again.
						searchOpen = false;
						removeView(keyWordPage);
					}
				});
				addView(keyWordPage);
				searchOpen = true;
			}
		}
	}

	/**
	 * The view's Context must be an Activity, or the cast throws.
	 */
	public void closePage(){
		((Activity)getContext()).finish();
	}
	
	@Override
	public void onPoiItemSearched(PoiItem arg0, int arg1) {
		
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// The status switches to complete on every callback, including empty results.
		statusView.setCurrentStatus(Status.COMPLETE);
		if (!noMore) {// 不是最后一页
			listView.finishLoadMore();
			if (result != null && result.getPois() != null && result.getPois().size() > 0) {
				// On the first page with a known city, a city row goes at index 1. If the current
				// position differs from the city, its row goes at index 2 and is marked selected.
				// For example, with city "C" and current "X", the list becomes [placeholder, C, X,
				// results without X], and pageNum becomes 2.
				if (pageNum == 1 && !TextUtils.isEmpty(city)) {
					PoiItem cityItem = new PoiItem("190104", new LatLonPoint(latitude, longitude), city, "");
					items.add(cityItem);
					if(hasCurPosition){
						if (!city.equals(curName)) {
							poiAdapter.setSelectedTitle(curName);
							PoiItem poiItem = new PoiItem("", new LatLonPoint(curLatitude,
									curLongitude), curName, curSnippet);
							items.add(poiItem);
						}
					}
				}
				items.addAll(removeCurrentItem(result.getPois()));
				pageNum++;
				wrapperAdapter.notifyDataSetChanged();
			}
			// loading is cleared even for an empty page; since pageNum is not advanced then, the
			// next load-more requests the same page again.
			loading = false;
		}
	}
	
	static class ViewHolder {
		TextView titleView;
		TextView snippetView;
		
	}

	
	static class PoiAdapter extends BaseAdapter{
		/**
		 * One holder field is reassigned on each getView call, not kept per row.
		 */
		ViewHolder holder;
		private LayoutInflater inflater;
		private List<PoiItem> items = null;
		private String selectedTitle;
		private Context context;
		public PoiAdapter(Context context, List<PoiItem> allPoi) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			// The list is kept by reference, so rows appended by the page show up after
			// notifyDataSetChanged.
			items = allPoi;
		}
		
		public void setSelectedTitle(String name){
			selectedTitle = name;
		}

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(final int position, View convertView, final ViewGroup parent) {
			if(null == convertView){
				convertView = inflater.inflate(base.common.res.LayoutIds.search_near_item_layout, null);
				holder = new ViewHolder();
				holder.titleView = (TextView)convertView.findViewById(base.common.res.IdRes2.poi_field_id);
				holder.snippetView = (TextView)convertView.findViewById(base.common.res.IdRes2.poi_value_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.titleView.setText(items.get(position).getTitle());
			// With no selected title, row 2 gets the selected icon; that row is the city row's
			// follower, either the current position or the first result. Otherwise rows whose
			// title matches selectedTitle get it. Every branch sets an icon, so recycled views
			// never keep an old one.
			if(TextUtils.isEmpty(selectedTitle) && position == 2){
				Drawable drawable = context.getResources().getDrawable(base.common.res.DrawableIds.icon_publish_location_selected);
				// 这一步必须要做,否则不会显示.  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
				holder.titleView.setCompoundDrawables(drawable, null, null, null); 
			}else if(!TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(items.get(position).getTitle())){
				Drawable drawable = context.getResources().getDrawable(base.common.res.DrawableIds.icon_publish_location_selected);
				// 这一步必须要做,否则不会显示.  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
				holder.titleView.setCompoundDrawables(drawable, null, null, null); 
			}else{
				Drawable drawable = context.getResources().getDrawable(base.common.res.DrawableIds.icon_publish_location_normal);
				// 这一步必须要做,否则不会显示.  
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); 
				holder.titleView.setCompoundDrawables(drawable, null, null, null); 
			}
			// An empty snippet collapses its view so the title row takes the space.
			if(!TextUtils.isEmpty(items.get(position).getSnippet())){
				holder.snippetView.setText(items.get(position).getSnippet());
				holder.snippetView.setVisibility(VISIBLE);
			} else{
				holder.snippetView.setVisibility(GONE);
			}
			return convertView;
		}
		
	}
	/**
	 * Builds a fresh keyword-less query for the current pageNum and city, bounded to a 5000-meter
	 * radius around the stored center. Results come back asynchronously to onPoiSearched.
	 */
	private void searchPois() {
		query = new PoiSearch.Query("", searchTypes, city);
		query.setPageSize(pageSize);
		query.setPageNum(pageNum);
		query.requireSubPois(true);
		
		poiSearch = new PoiSearch(context, query);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 5000));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	
	public void setCallBackListener(SelectCallback callback){
		this.callback = callback;
	}
	
	/**
	 * When the flag is false it returns early and leaves earlier values in place; a null name or
	 * snippet keeps its previous value, which is "" by default.
	 */
	public void setCurPositionInfo(double curLatitude, double curLongitude, String curName,
			String curSnippet,boolean isHasCurPosition) {
		this.hasCurPosition = isHasCurPosition;
		if(!isHasCurPosition){
			return;
		}
		this.curLatitude = curLatitude;
		this.curLongitude = curLongitude;
		if(null != curName){
			this.curName = curName;
		}
		if(null != curSnippet){
			this.curSnippet = curSnippet;
		}
	}
}
