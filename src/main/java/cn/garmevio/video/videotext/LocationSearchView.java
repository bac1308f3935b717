/*
 * A full-screen page where the user picks a place to write into a video text watermark. SetData
 * reads the incoming point, the watermark project data and a uri. If the point is (0,0) and
 * location permission is granted, it asks the location helper for one fix and then searches; if
 * the point is non-zero, it searches around that point at once. Typing reruns searchPoi after a
 * 250 ms pause through the shared Handler. Picking a result row or the "use location" bar sets
 * city and address, and confirm writes them into the watermark data and returns to the editor
 * through the site.
 */
package cn.garmevio.video.videotext;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.ProjectData;

import cn.garmevio.MaterialMgr2.DividerItemDecoration;
import cn.garmevio.beautify.LoadingDialog;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework2.permission.PermissionManager;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.video.videoAlbum.VideoAlbumHelper;
import cn.garmevio.video.videotext.site.TextEditSite;
import cn.garmevio.video.videotext.weather.WeatherInfo;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A page that must be built through the constructor, which creates the views, dialog and Handler,
 * before SetData is called, because SetData and searchPoi use the dialog, bar and list without
 * null checks.
 */
public class LocationSearchView extends KeyHandlingPage {

    private TextEditSite site;
    private DialogInterface.OnCancelListener cancelListener;
    /**
     * Point used as the search centre; (0,0) marks "no known position" in SetData and searchPoi.
     */
    private LatLonPoint location;
    /**
     * City and address start empty and are overwritten by a location fix, by the first POI of each
     * non-empty result, or by a row click; confirm sends whatever values they hold last.
     */
    private String city;
    private String address;
    private ProjectData waterMarkInfo;
    /**
     * Passed back to the editor unchanged in confirm.
     */
    private int uri;
    private VideoEditView searchEdit;
    private TextView cancelButton;
    private FrameLayout locationBar;
    private TextView locationLabel;
    private RecyclerView resultList;
    private LocationAdapter adapter;
    /**
     * Backing list shared with LocationAdapter; it is cleared and refilled in place, so the
     * adapter must be notified after each change.
     */
    private List<LocationItem> items = new ArrayList<>();
    private WeatherInfo styleInfo;
    private String keyword = "";
    /**
     * One Handler carries both the eight-second dialog timeout and the debounced search, so
     * clearing all its callbacks cancels both.
     */
    private Handler handler;
    private boolean hasPermission;
    /**
     * Latest query, kept so that a result that arrives for an older query can be told apart and
     * dropped.
     */
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private LoadingDialog waitDialog;
    /**
     * Set on the first location callback so that later updates from the helper cannot start
     * another search.
     */
    private boolean located;

    /**
     * Reads the page arguments and starts the first search; a missing key leaves that field as it
     * was.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            Object locationObj = params.get("latLonPoint");
            if (locationObj != null) {
                location = (LatLonPoint) locationObj;
            }
            Object dataObj = params.get("waterMarkInfo");
            if (dataObj != null) waterMarkInfo = (ProjectData) dataObj;
            Object uriObj = params.get("uri");
            // The value must be a boxed Integer, or this cast throws ClassCastException.
            if (uriObj != null) uri = (int) uriObj;
        }
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        hasPermission = PermissionManager.hasPermissions(getContext(), permissions);
        // A non-zero point skips locating and searches straight away; with (0,0) and no
        // permission, nothing is searched until the user types.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            // 如果有定位权限，直接开始定位
            if (hasPermission) {
                waitDialog.show();
                LocationHelper.getInstance(getContext()).requestLocation(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Only the first fix counts; a null fix just closes the wait dialog and
                        // leaves the list empty.
                        if (!located) {
                            located = true;
                            if (aMapLocation != null) {
                                location = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                                city = aMapLocation.getCity();
                                address = aMapLocation.getAddress();
                                // keyword may already hold text typed while locating; with an
                                // empty keyword this becomes an around-search of the new fix.
                                searchPoi(keyword, TextUtils.isEmpty(keyword));
                            } else {
                                waitDialog.dismiss();
                            }
                        }
                    }
                });
            }
        } else {
            waitDialog.show();
            // 有原来的位置数据进入的话，自动搜索
            searchPoi("", true);
        }

    }


    /**
     * Runs one asynchronous POI search and fills items from its result. With searchAround true the
     * query has no city and is bounded to 10000 around the point; otherwise it uses the current
     * city, or none while city is null, with the city limit on. Only the first page of up to 25
     * items is requested.
     */
    private void searchPoi(String keyword, boolean searchAround) {
        // 如果在没有定位权限时，直接打开界面，则不搜索
        if (TextUtils.isEmpty(keyword)) {
            locationBar.setVisibility(GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = ScreenUtils2.toPixels(90);
            resultList.setLayoutParams(lp);
        } else {
            locationBar.setVisibility(VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = ScreenUtils2.toPixels(0);
            resultList.setLayoutParams(lp);
        }
        // Searching needs a known point, a keyword or location permission; for example, with no
        // permission, point (0,0) and empty text, it skips the search, closes the dialog and
        // empties the list.
        if (location.getLatitude() != 0 || location.getLongitude() != 0 || !TextUtils.isEmpty(keyword) || hasPermission) {
            poiQuery = new PoiSearch.Query(keyword, "", searchAround || city == null ? "" : city);
            poiQuery.setLocation(location);
            poiQuery.setCityLimit(true);
            poiQuery.setPageSize(25);
            poiQuery.setPageNum(0);

            poiSearch = new PoiSearch(getContext(), poiQuery);
            if (searchAround) {
                poiSearch.setBound(new PoiSearch.SearchBound(location, 10000));
            }
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // The dialog closes on any result, success or failure.
                    if (waitDialog.isShowing()) waitDialog.dismiss();
                    // 搜索POI的结果
                    if (i == 1000) {
                        if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                            // Results for an older query are ignored, so a slow reply cannot
                            // overwrite a newer list; stale results also show no toast.
                            if (poiResult.getQuery().equals(poiQuery)) {// 是否是同一条
                                ArrayList<PoiItem> list = poiResult.getPois();
                                if (list.size() > 0) {
                                    items.clear();
                                    for (int j = 0; j < list.size(); j++) {
                                        // The first POI becomes the default choice: for results [A
                                        // in X, B in Y], city becomes X and address becomes A's
                                        // title, which is what confirm sends if the user taps the
                                        // bar instead of a row.
                                        if (j == 0) {
                                            city = list.get(j).getCityName();
                                            address = list.get(j).getTitle();
                                        }
                                        LocationItem item = new LocationItem();
                                        item.title = list.get(j).getTitle();
                                        item.snippet = list.get(j).getSnippet();
                                        item.latLonPoint = list.get(j).getLatLonPoint();
                                        item.cityName = list.get(j).getCityName();
                                        items.add(item);
                                    }
                                    // Jumps back to the top so a new result list starts from its
                                    // first row.
                                    resultList.scrollToPosition(0);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    items.clear();
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(getContext(), R.string.video_text_get_search_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.video_text_get_search_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // 获取失败的结果
                        Toast.makeText(getContext(), R.string.video_text_get_search_error, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
            // Results come back through the listener above; onPoiItemSearched is not used by this
            // page.
            poiSearch.searchPOIAsyn();
        } else {
            if (waitDialog.isShowing()) waitDialog.dismiss();
            items.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every selection path ends here; the chosen city and address are already in the fields, and
     * confirm reads them.
     */
    private void onPointSelected(LatLonPoint point) {
        confirm();
    }

    private void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    }

    /**
     * Cancelling all Handler callbacks keeps a pending debounced search or the timeout from
     * running after the page has gone; a null params map returns to the editor without any
     * changes.
     */
    @Override
    public void onBack() {
        handler.removeCallbacksAndMessages(null);
        if (waitDialog.isShowing()) waitDialog.dismiss();
        hideKeyboard();
        site.startEditor(getContext(), null);
    }

    @Override
    public void onClose() {
        // Drops the cancel listener reference and restores immersive mode for the activity.
        super.onClose();
        cancelListener = null;
        VideoAlbumHelper.setImmersive(getContext());
    }

    public LocationSearchView(Context context, BaseSite site) {
        super(context, site);
        this.site = (TextEditSite) site;

        // Cancelling the dialog only closes it; a search already started keeps running and can
        // still fill the list.
        cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (waitDialog.isShowing()) waitDialog.dismiss();
            }
        };
        waitDialog = new LoadingDialog(getContext(), R.style.waitDialog);
        waitDialog.setMessage(getResources().getString(R.string.video_text_getting_location));
        waitDialog.setCancelable(true);
        waitDialog.setOnCancelListener(cancelListener);
        initViews();
        // The Handler must exist before the user can type, since the text watcher posts to it.
        handler = new Handler();
        // 八秒后自动关闭状态框
        handler.postDelayed(dismissTask, 8000);
        setBackgroundColor(0xff222222);
    }

    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (waitDialog.isShowing()) waitDialog.dismiss();
        }
    };

    /**
     * Writes the current city and address, plus styleInfo, into waterMarkInfo through
     * TextInfoUtils, then hands the data and uri back to the editor site.
     */
    public void confirm() {
        hideKeyboard();
        HashMap<String, Object> params = new HashMap<>();
        TextInfoUtils.updateLocationTexts(waterMarkInfo, null, city, address);
        TextInfoUtils.updateWeatherTexts(waterMarkInfo, styleInfo);
        params.put("waterMarkInfo", waterMarkInfo);
        params.put("uri", uri);
        site.startEditor(getContext(), params);
    }

    /**
     * Builds a vertical column under the status bar: a search row with an edit box and Cancel, the
     * hidden "use location" bar, then the result list. Sizes go through ScreenUtils2.toPixels.
     */
    private void initViews() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // With a translucent status bar the content is padded down by its height so the search row
        // is not drawn under it.
        if (ScreenUtils2.statusBarTranslucent) root.setPadding(0, ScreenUtils2.statusBarHeight, 0, 0);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(root, flp);
        LinearLayout searchBar = new LinearLayout(getContext());
        searchBar.setGravity(Gravity.CENTER);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams searchBarlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        searchBarlp.topMargin = ScreenUtils2.toPixels(65);
        root.addView(searchBar, searchBarlp);

        // 搜索框
        searchEdit = (VideoEditView) LayoutInflater.from(getContext()).inflate(R.layout.video_edittext, null);
        searchEdit.setGravity(Gravity.CENTER_VERTICAL);
        searchEdit.setMinimumHeight(ScreenUtils2.toPixels(96));
        searchEdit.setPadding(ScreenUtils2.toPixels(63), 0, ScreenUtils2.toPixels(45), 0);
        searchEdit.setSingleLine();
        Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_search));
        // setCompoundDrawables draws nothing unless bounds are set; the bounds here are shifted 18
        // left so the icon sits closer to the edit box's left edge.
        drawable.setBounds(ScreenUtils2.toPixels(-18), 0, ScreenUtils2.toPixels(-18) + drawable.getMinimumWidth(), drawable.getMinimumHeight());
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        searchEdit.setBackground(new RoundRectDrawable(0x1affffff, ScreenUtils2.toPixels(48)));
        searchEdit.setHint(R.string.video_text_enter_location);
        searchEdit.setHintTextColor(0x3fffffff);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The label echoes the text on each change so the bar always shows the exact
                // string that a tap would use.
                keyword = s.toString();
                locationLabel.setText(getResources().getString(R.string.video_text_use_location) + "：" + keyword);
            }

            @Override
            public void afterTextChanged(final Editable s) {
                keyword = s.toString();
                locationLabel.setText(getResources().getString(R.string.video_text_use_location) + "：" + keyword);
                // Debounce: each edit cancels the previous pending search, so typing "caf" quickly
                // runs only one search, 250 ms after the last key.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // keyword is read when the task runs, not when it was posted; an empty box
                        // searches around the point, and any other text is a keyword search.
                        searchPoi(keyword.equals("") ? "" : s.toString(), keyword.equals(""));
                    }
                }, 250);
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the edit box take the row's remaining width after the Cancel button.
        lp.weight = 1;
        lp.leftMargin = ScreenUtils2.toPixels(30);
        searchBar.addView(searchEdit, lp);
        // 取消按钮
        cancelButton = new TextView(getContext());
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        cancelButton.setTextColor(0x66ffffff);
        cancelButton.setText(R.string.Cancel);
        LinearLayout.LayoutParams cancelButtonlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        cancelButtonlp.leftMargin = ScreenUtils2.toPixels(56);
        cancelButtonlp.rightMargin = ScreenUtils2.toPixels(45);
        searchBar.addView(cancelButton, cancelButtonlp);

        // 使用自定义位置栏
        locationBar = new FrameLayout(getContext());
        // Hidden until a keyword is typed; searchPoi toggles it.
        locationBar.setVisibility(GONE);
        LinearLayout.LayoutParams locationBarlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.toPixels(160));
        locationBarlp.leftMargin = ScreenUtils2.toPixels(60);
        locationBarlp.topMargin = ScreenUtils2.toPixels(52);
        locationBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the raw typed text as the address and keeps whatever city is current, from
                // the fix or the first search result.
                address = keyword;
                onPointSelected(location);
            }
        });
        root.addView(locationBar, locationBarlp);
        // 使用:
        locationLabel = new TextView(getContext());
        locationLabel.setText(getResources().getString(R.string.video_text_use_location) + ":");
        locationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        locationLabel.setTextColor(0xffffffff);
        locationLabel.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams locationLabellp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        locationLabellp.gravity = Gravity.CENTER_VERTICAL;
        locationBar.addView(locationLabel, locationLabellp);

        View dividerLine = new View(getContext());
        dividerLine.setBackgroundColor(0x1affffff);
        FrameLayout.LayoutParams dividerLinelp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils2.toPixels(1));
        dividerLinelp.gravity = Gravity.BOTTOM;
        locationBar.addView(dividerLine, dividerLinelp);

        // 搜索结果列表
        resultList = new RecyclerView(getContext());
        resultList.setPadding(ScreenUtils2.toPixels(60), 0, 0, 0);
        LinearLayoutManager managaer = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        resultList.setLayoutManager(managaer);
        // Rows are separated by a line one unit thick in the same faint white as the edit box
        // background.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL, ScreenUtils2.toPixels(1));
        itemDecoration.setColor(0x1affffff);
        resultList.addItemDecoration(itemDecoration);
        adapter = new LocationAdapter();
        resultList.setAdapter(adapter);
        LinearLayout.LayoutParams resultListlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Matches the margin searchPoi sets for an empty keyword, since the bar starts hidden.
        resultListlp.topMargin = ScreenUtils2.toPixels(90);
        root.addView(resultList, resultListlp);
    }

    /**
     * One row of search results, copied from a PoiItem.
     */
    private class LocationItem {
        String title;
        String snippet;
        String cityName;
        LatLonPoint latLonPoint;
    }

    /**
     * Binds items to LocationItemView rows; one click listener is shared by all rows and finds its
     * row through the view tag.
     */
    class LocationAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            locationViewHolder.titleView.setText(items.get(position).title);
            locationViewHolder.subtitleView.setText(items.get(position).snippet);
            // The tag is reset on each bind, so a recycled view always points at its current
            // position.
            locationViewHolder.itemView.setTag(position);
            locationViewHolder.itemView.setOnClickListener(itemClickListener);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is built in code, so onCreateViewHolder ignores viewType.
            LocationItemView itemView = new LocationItemView(parent.getContext());
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
            return new LocationViewHolder(itemView);
        }

        private class LocationViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView, subtitleView;

            public LocationViewHolder(@NonNull View itemView) {
                super(itemView);
                LocationItemView locationItemView = (LocationItemView) itemView;
                titleView = locationItemView.titleView;
                subtitleView = locationItemView.subtitleView;
            }
        }

        /**
         * Reads the position from the tag, copies that item's title and city into the page fields,
         * then confirms, so the title becomes the address.
         */
        private View.OnClickListener itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                final int index = (int) v.getTag();
                LocationItem item = items.get(index);
                address = item.title;
                city = item.cityName;
                onPointSelected(item.latLonPoint);
            }
        };
    }

    /**
     * A row with a location icon and title on the first line and a dimmer, smaller snippet below;
     * both are single-line with an ellipsis at the end.
     */
    private class LocationItemView extends LinearLayout {

        TextView subtitleView, titleView;

        public LocationItemView(@NonNull Context context) {
            super(context);
            setMinimumHeight(ScreenUtils2.toPixels(222));
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_VERTICAL);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = ScreenUtils2.toPixels(9);
            titleView = new TextView(getContext());
            titleView.setPadding(0, 0, ScreenUtils2.toPixels(20), 0);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            titleView.setTextColor(0xffffffff);
            Drawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_location));
            titleView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            titleView.setCompoundDrawablePadding(ScreenUtils2.toPixels(26));
            addView(titleView, lp);

            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The snippet has a left margin of 66 while the title has 9 and carries the icon, so
            // the two lines start at different points.
            lp.leftMargin = ScreenUtils2.toPixels(66);
            lp.topMargin = ScreenUtils2.toPixels(23);
            subtitleView = new TextView(getContext());
            subtitleView.setPadding(0, 0, ScreenUtils2.toPixels(20), 0);
            subtitleView.setSingleLine();
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setGravity(Gravity.CENTER);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            subtitleView.setTextColor(0x33ffffff);
            addView(subtitleView, lp);
        }
    }
}
