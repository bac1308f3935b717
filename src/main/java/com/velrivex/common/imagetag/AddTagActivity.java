/*
 * Screen for choosing one tag, built entirely in code, that hands the choice back to the caller as
 * a bracketed-type-then-title string. A presenter sends search results, history and recommended
 * topics back through the SearchView callbacks. Each callback keeps its source list in the same
 * order as the rows it gives to TopicAdapter or LocationListView, because the click handlers map
 * row positions straight back into those lists. Typing runs a presenter search and shows a white
 * results overlay above the topic list. The "more" action gets the device location and adds nearby
 * places to the list page by page.
 */
package com.velrivex.common.imagetag;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.res2.DrawableIds;
import app.res2.StringRes2;

import cn.garmevio.tianutils.ScreenUtils2;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.HistoryTag;
import com.velrivex.common.bean.search.SearchTopicData;
import com.velrivex.common.bean.topic.RecommendTopicData;
import com.velrivex.common.gaode.LocationHelper;
import com.velrivex.common.imagetag.presenter.SearchPresenter;
import com.velrivex.common.imagetag.presenter.SearchView;
import com.velrivex.common.imagetag.util.TagType;
import com.velrivex.utils.CommonUtils;
import com.velrivex.utils.ShareCardRenderer;

import java.util.ArrayList;
import java.util.List;

public class AddTagActivity extends BaseActivity implements SearchView {
	private LinearLayout searchBarLayout;
	private AutoCompleteTextView searchInput;
	private TextView cancelButton;
	private FrameLayout rootLayout;
	private RecyclerView resultList;
	private LocationListView resultView;
	private TopicAdapter topicAdapter;
	/**
	 * Source objects behind the rows on screen; the click handlers index these lists by row
	 * position, so each one is refilled in display order.
	 */
	private List<HistoryTag> historyTags = new ArrayList<>();
	private List<SearchTopicData> searchTopics = new ArrayList<>();
	private List<RecommendTopicData.RecommendatedTopic> recommendedTopics = new ArrayList<>();
	/**
	 * Places from every nearby-search page fetched so far, appended in arrival order;
	 * onLocationClick reads the tapped place from here.
	 */
	private List<PoiItem> poiItems = new ArrayList<>();
	private SearchPresenter tagPresenter;
	/**
	 * Paging arguments for the presenter search; nothing here changes them, so every query asks
	 * for the same first page of 15.
	 */
	private int searchPageNum = 1;
	private int pageSize = 15;
	private int searchStartPage = 1;
	private String city;
	private double lat, lng;
	/**
	 * Category filter handed unchanged to the nearby place query.
	 */
	private String poiTypes = "地名地址信息|餐饮服务|生活服务|商务住宅";
	/**
	 * Next place page to request; it starts at 1 and goes up after each successful location fix in
	 * onMoreClick.
	 */
	private int poiPageNum = 1;
	/**
	 * Index in poiItems of the last place turned into a row; -1 while none has been shown.
	 */
	private int lastPoiIndex = -1;

	/**
	 * Clearing the text also runs the watcher set up in initData, which sees empty text and keeps
	 * the overlay hidden instead of searching.
	 */
	private void hideSearchResult() {
		resultView.setVisibility(View.GONE);
		CommonUtils.hideKeyboard(AddTagActivity.this);
		searchInput.setText("");
	}

	/**
	 * Waits for the first layout pass so the list's height is known, then slides the list up from
	 * one full height below into place over 800 ms; the listener removes itself so the slide plays
	 * once.
	 */
	private void animateResultIn() {
		resultList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(resultList, View.TRANSLATION_Y, resultList.getHeight(), 0);
				objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				objectAnimator.setDuration(800);
				objectAnimator.start();
				resultList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	/**
	 * Starts an asynchronous search for places in the poiTypes categories within 5000 metres of
	 * the point, 30 per page, at the page number poiPageNum holds right now; results come later
	 * through listener. Coordinates come in as (lng, lat) but LatLonPoint takes (lat, lng), so
	 * callers must keep this order.
	 */
	private void searchNearbyPoi(double lng, double lat, String city, PoiSearch.OnPoiSearchListener listener) {
		PoiSearch.Query query = new PoiSearch.Query("", poiTypes, city);
		query.setPageSize(30);
		query.setPageNum(poiPageNum);
		query.requireSubPois(true);
		PoiSearch poiSearch = new PoiSearch(this, query);
		PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(lat, lng), 5000);
		poiSearch.setBound(bound);
		poiSearch.setOnPoiSearchListener(listener);
		poiSearch.searchPOIAsyn();
	}

	/**
	 * Finishes with RESULT_OK and a "result" extra holding a one-element list; for type "t" and
	 * title "Park" the entry is "[t]Park".
	 */
	private void returnSelectedTag(String tagTitle, String tagType) {
		CommonUtils.hideKeyboard(AddTagActivity.this);
		ArrayList<String> arrayList = new ArrayList<>();
		arrayList.add("[" + tagType + "]" + tagTitle);
		Intent intent = new Intent();
		intent.putExtra("result", arrayList);
		setResult(RESULT_OK, intent);
		finish();
	}

	private String forbiddenChars = "# []";

	/**
	 * Drops an insertion only when the whole inserted text is a substring of forbiddenChars.
	 * Typing "#" or a space alone is discarded, and so is "[]", but pasting "a#b" is kept because
	 * it is not a substring. Returning null keeps the input unchanged.
	 */
	private InputFilter forbiddenCharFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (source != null && forbiddenChars.contains(String.valueOf(source))) {
				return "";
			} else {
				return null;
			}
		}
	};

	/**
	 * Reacts only to the cancel button, which then behaves like the back key.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == cancelButton) {
				onBackPressed();
			}
		}
	};

	@Override
	public void showSearchResult(ArrayList<SearchTopicData> data) {
		List<TagData> searchTagDatas = new ArrayList<>();
		searchTopics.clear();
		if (resultView.getVisibility() != View.VISIBLE) {
			resultView.setVisibility(View.VISIBLE);
		}
		if (data != null && data.size() > 0) {
			searchTopics.addAll(data);
			for (int i = 0; i < data.size(); i++) {
				SearchTopicData searchTopicData = data.get(i);
				TagData tagData = new TagData();
				tagData.title = searchTopicData.title;
				tagData.subtitle = getString(StringRes2.topic_participant, searchTopicData.art_num);
				// Integer.valueOf throws NumberFormatException if tag_id is not numeric text.
				tagData.iconRes = ShareCardRenderer.getTagIconId(Integer.valueOf(searchTopicData.tag_id));
				searchTagDatas.add(tagData);
			}
		}
		// Offer the typed text as a custom tag unless a result already has exactly that title
		boolean canShowCustomTag;
		if (searchTagDatas.size() > 0) {
			boolean exist = false;
			for (TagData tagData : searchTagDatas) {
				// Exact, case-sensitive match against the untrimmed input: typing "cat" with
				// results "cat" and "catfood" hides the custom row, while typing "Cat" would still
				// show it.
				if (tagData.title.equals(searchInput.getText().toString())) {
					exist = true;
					break;
				}
			}
			canShowCustomTag = !exist;
		} else {
			// With no matches, an empty list still offers the custom tag, while a null list offers
			// nothing and leaves the overlay empty.
			canShowCustomTag = data != null;
		}
		if (canShowCustomTag) {
			TagData customTag = new TagData();
			customTag.title = searchInput.getText().toString();
			customTag.iconRes = DrawableIds.text_tag_topic_icon;
			customTag.subtitle = getString(StringRes2.customizeTag);
			// Inserted at index 0 in both lists so positions stay aligned; the custom entry
			// carries the topic tag type and is marked isCustomTag.
			searchTagDatas.add(0, customTag);
			SearchTopicData customSearchData = new SearchTopicData();
			customSearchData.title = customTag.title;
			customSearchData.tag_id = TagType.TOPIC.getType();
			customSearchData.isCustomTag = true;
			searchTopics.add(0, customSearchData);
		}
		resultView.setData(searchTagDatas);
	}

	@Override
	public void showRecommendTopics(List<RecommendTopicData.RecommendatedTopic> topics) {
		if (topics != null && topics.size() > 0) {
			recommendedTopics.clear();
			recommendedTopics.addAll(topics);
			List<TagData> hotTopicTagDatas = new ArrayList<>();
			for (RecommendTopicData.RecommendatedTopic recommendatedTopic : topics) {
				TagData data = new TagData();
				data.title = recommendatedTopic.title;
				data.subtitle = getString(StringRes2.topic_participant, recommendatedTopic.art_num);
				data.iconRes = ShareCardRenderer.getTagIconId(Integer.valueOf(recommendatedTopic.tag_id));
				data.dataType = TagData.DataType.HOTTOPIC;
				// Only an is_recommend value of exactly 1 gets the hot badge; other rows keep
				// badgeRes at -1.
				if (recommendatedTopic.is_recommend == 1) {
					data.badgeRes = DrawableIds.searchtopic_hot_topic_icon;
				}
				hotTopicTagDatas.add(data);
			}

			topicAdapter.addHotTopics(hotTopicTagDatas);
		}
	}

	@Override
	public void showMessage(String message) {

	}

	@Override
	public Object getLayout() {
		rootLayout = new FrameLayout(AddTagActivity.this);
		rootLayout.setBackgroundColor(Color.WHITE);
		return rootLayout;
	}

	@Override
	public void onBackPressed() {
		if (resultView.getVisibility() == View.VISIBLE) {
			hideSearchResult();
		} else {
			CommonUtils.hideKeyboard(AddTagActivity.this);
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (tagPresenter != null) {
			tagPresenter.dispose();
		}
		super.onDestroy();
		cancelClickListener = null;
	}

	@Override
	public void showLoading() {
		getContext();
		Toast.makeText(AddTagActivity.this, StringRes2.network_suck, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void initViews() {
		tagPresenter = new SearchPresenter(this);
		tagPresenter.setLoadingView(this);
		tagPresenter.loadHistory();
		tagPresenter.loadRecommendTopics();
	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showHistory(List<HistoryTag> histories) {
		if (histories == null) {
			histories = new ArrayList<>();
		}
		historyTags.clear();
		historyTags.addAll(histories);
		List<TagData> tagList = new ArrayList<>();
		for (HistoryTag history : histories) {
			TagData data = new TagData();
			data.title = history.mTitle;
			data.iconRes = ShareCardRenderer.getTagIconId(Integer.valueOf(history.mTagType));
			tagList.add(data);
		}
		topicAdapter.setHistoryData(tagList);
	}

	@Override
	public void initData() {
		ScreenUtils2.init(AddTagActivity.this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		searchBarLayout = new LinearLayout(this);
		searchBarLayout.setOrientation(LinearLayout.HORIZONTAL);
		searchBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.scaleByDensity(88));
		layoutParams.leftMargin = ScreenUtils2.scale(27);
		searchBarLayout.setLayoutParams(layoutParams);
		rootLayout.addView(searchBarLayout);
		searchInput = new AutoCompleteTextView(this);
		searchInput.setGravity(Gravity.CENTER_VERTICAL);
		searchInput.setHint(getString(StringRes2.search_topic));
		searchInput.setTextColor(0x66000000);
		searchInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_CLASS_TEXT);
		searchInput.setSingleLine(true);
		searchInput.requestFocus();
		searchInput.setHintTextColor(0xff999999);
		searchInput.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(DrawableIds.tag_search), null
				, null, null);
		searchInput.setCompoundDrawablePadding(ScreenUtils2.scale(10));
		searchInput.setPadding(CommonUtils.scaleByDensity(28), 0, searchInput.getPaddingRight(), 0);
		searchInput.setBackgroundResource(DrawableIds.bg_topic_search_bar);
		searchInput.setFilters(new InputFilter[]{forbiddenCharFilter});
		CommonUtils.setCursorColor(searchInput, 0xffdcb86e);
		// Runs on every edit, including the clearing done by hideSearchResult; each non-blank
		// change starts a new presenter search.
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A forbidden first character that got past the filter, such as in a pasted
				// "#food", is cut off, leaving "food"; a lone forbidden character empties the
				// field. Editing s here fires this callback again for the shortened text.
				String sStr = s.length() > 0 ? String.valueOf(s.charAt(0)) : null;
				if (sStr != null && forbiddenChars.contains(sStr)) {
					if (s.length() > 1) {
						s.delete(0, 1);
					} else {
						s.clear();
					}
				}
				// Whitespace-only text hides the overlay instead of searching; otherwise the
				// untrimmed text is sent with page 1 and size 15.
				if (s.toString().trim().length() > 0) {
					tagPresenter.search(s.toString(), searchStartPage, searchPageNum, pageSize);
				} else {
					resultView.setVisibility(View.GONE);
				}
			}
		});
		// The search box width is screenWidth times the ratio of scale(577) to scale(720), which
		// leaves room for the cancel button in the same row.
		int width = (int) (ScreenUtils2.scale(577) * 1.0f / ScreenUtils2.scale(720) * ScreenUtils2.screenWidth);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, CommonUtils.scaleByDensity(72));
		searchInput.setLayoutParams(layoutParams2);
		searchBarLayout.addView(searchInput);

		cancelButton = new TextView(this);
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		cancelButton.setTextColor(0xffaaaaaa);
		cancelButton.setText(getString(StringRes2.cancel));
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
				, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams3.leftMargin = ScreenUtils2.scale(25);
		cancelButton.setLayoutParams(layoutParams3);
		searchBarLayout.addView(cancelButton);
		cancelButton.setOnClickListener(cancelClickListener);

		resultList = new RecyclerView(AddTagActivity.this);
		resultList.setPadding(ScreenUtils2.scale(33), 0, 0, 0);
		resultList.setLayoutManager(new LinearLayoutManager(AddTagActivity.this));
		FrameLayout.LayoutParams topicListParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT);
		// A top margin of scale(88) places the topic list under the search bar.
		topicListParams.topMargin = ScreenUtils2.scale(88);
		resultList.setLayoutParams(topicListParams);
		rootLayout.addView(resultList);
		topicAdapter = new TopicAdapter(AddTagActivity.this);
		resultList.setAdapter(topicAdapter);
		topicAdapter.setOnTopicClickListener(new TopicAdapter.OnTopicClickListener() {
			@Override
			public void onMoreClick() {
				// Each tap asks for a fresh location fix and does nothing unless errorCode is 0.
				// The fix updates lat, lng and city, which the nearby search then reads.
				LocationHelper.LocationCallback callback = new LocationHelper.LocationCallback() {
					@Override
					public void onLocationResult(double lat, double lng, String cityStr, int errorCode, AMapLocation
							aMapLocation) {
						if (errorCode == 0) {
							AddTagActivity.this.lat = lat;
							AddTagActivity.this.lng = lng;
							city = cityStr;
							// Places already held in poiItems after lastPoiIndex are shown first.
							// Otherwise the next page of the nearby search is queried and
							// appended to poiItems.
							if (lastPoiIndex + 1 < poiItems.size()) {
								List<TagData> tagDataList = new ArrayList<>();
								for (int i = lastPoiIndex + 1; i < poiItems.size(); i++) {
									PoiItem poiItem = poiItems.get(i);
									TagData tagData = new TagData();
									tagData.dataType = TagData.DataType.LOCATION;
									tagData.title = poiItem.getTitle();
									tagData.subtitle = poiItem.getSnippet();
									tagData.iconRes = DrawableIds.searchtopic_location_icon;
									tagDataList.add(tagData);
									lastPoiIndex++;
								}
								topicAdapter.addLocations(tagDataList);
							} else {
								// Passed with lng before lat to match the parameter order of
								// searchNearbyPoi.
								searchNearbyPoi(AddTagActivity.this.lng, AddTagActivity.this.lat, city, new PoiSearch.OnPoiSearchListener() {
									@Override
									public void onPoiSearched(PoiResult poiResult, int i) {
										// A null result or a page without places adds no rows, and
										// poiItems and lastPoiIndex stay as they were.
										if (poiResult != null && poiResult.getPois().size() > 0) {
											List<TagData> tagDataList = new ArrayList<>();
											for (int j = 0; j < poiResult.getPois().size(); j++) {
												PoiItem poiItem = poiResult.getPois().get(j);
												TagData tagData = new TagData();
												tagData.title = poiItem.getTitle();
												tagData.subtitle = poiItem.getSnippet();
												tagData.iconRes = DrawableIds.searchtopic_location_icon;
												tagData.dataType = TagData.DataType.LOCATION;
												tagDataList.add(tagData);
											}
											// Rows and poiItems are appended in the same order and
											// lastPoiIndex moves to the new end, so location row
											// positions line up with poiItems.
											poiItems.addAll(poiResult.getPois());
											lastPoiIndex = poiItems.size() - 1;
											topicAdapter.addLocations(tagDataList);
										}
									}

									@Override
									public void onPoiItemSearched(PoiItem poiItem, int i) {

									}
								});
							}
							// Incremented after the query has already read poiPageNum, so the
							// first tap fetches page 1, the next page 2, and so on; it also goes
							// up when the stored-places branch ran.
							poiPageNum++;
						}
					}
				};
				new LocationHelper().requestLocation(AddTagActivity.this, callback);
			}

			@Override
			public void onHistoryClear() {
				tagPresenter.clearHistory();
			}

			@Override
			public void onHotTopicClick(int position) {
				// Position must lie within recommendedTopics, because get throws otherwise; the
				// null check only handles null entries.
				RecommendTopicData.RecommendatedTopic recommendatedTopic = recommendedTopics.get(position);
				if (recommendatedTopic != null) {
					returnSelectedTag(recommendatedTopic.title, recommendatedTopic.tag_id);
				}
			}

			@Override
			public void onHistoryItemClick(int position) {
				HistoryTag historyTag = historyTags.get(position);
				if (historyTag != null) {
					returnSelectedTag(historyTag.mTitle, historyTag.mTagType);
				}
			}

			@Override
			public void onLocationClick(int position) {
				// Looks the place up in poiItems by position and returns its title with the
				// location tag type.
				returnSelectedTag(poiItems.get(position).getTitle(), TagType.LOCATION.getType());
			}
		});
		// Overlay that covers the topic list below a scale(177) top margin; setClickable(true)
		// makes it consume taps, so rows underneath cannot be hit while it is shown.
		resultView = new LocationListView(AddTagActivity.this);
		resultView.setBackgroundColor(Color.WHITE);
		resultView.setClickable(true);
		resultView.setTitleAndColor(getString(StringRes2.search_result), 0xff444444);
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams1.topMargin = ScreenUtils2.scale(177);
		resultView.setLayoutParams(layoutParams1);
		rootLayout.addView(resultView);
		resultView.setOnTopicLayoutListener(new LocationListView.OnLocationItemListener() {
			@Override
			public void onItemClick(int position, boolean isRemove) {
				// Overlay positions index searchTopics directly, custom row included, because
				// showSearchResult keeps both lists in step.
				SearchTopicData searchTopicData = searchTopics.get(position);
				if (searchTopicData != null) {
					returnSelectedTag(searchTopicData.title, searchTopicData.tag_id);
				}
			}
		});
		// Starts hidden; the slide-in waits for the topic list's first layout.
		resultView.setVisibility(View.GONE);
		animateResultIn();
	}
}
