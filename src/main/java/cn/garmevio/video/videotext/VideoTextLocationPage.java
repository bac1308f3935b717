/*
 * Lets the user pick a place for a video text watermark, either from points of interest near a
 * coordinate or from a keyword search, and hands the choice back to the editor site. SetData
 * receives the start coordinate, the watermark data and the uri. If that coordinate is 0,0 and
 * location permission is held, it asks LocationHelper for one fix; otherwise it searches nearby at
 * once. Typing in the search field is debounced through the shared Handler and feeds
 * searchLocation, whose asynchronous PoiSearch callback refills locationList and the adapter.
 * Picking a row sets city and locationName, and confirmLocation writes them into the watermark
 * data before calling startEditor.
 */
package cn.garmevio.video.videotext;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

import cn.garmevio.MaterialMgr2.DividerItemDecoration;
import cn.garmevio.beautify.WaitDialog;
import app.cache.ProjectData;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.framework2.permission.PermissionResultUtils;
import cn.garmevio.interphoto2.R;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.video.videoAlbum.DurationFormatter;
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
 * Page for picking a location for a video text watermark, from nearby places or a keyword search.
 * The result goes back through pageSite.startEditor as "waterMarkInfo" and "uri".
 */
public class VideoTextLocationPage extends IPage {
    private TextEditSite pageSite;
    private VideoEditView searchEdit;
    private TextView cancelView;
    private TextView useLocationView;
    private FrameLayout searchResultLayout;
    /**
     * Latest search text, kept in sync by the text watcher and read later by the debounced task
     * and the location callback.
     */
    private String keyword;
    private RecyclerView recyclerView;
    private LocationAdapter adapter;
    /**
     * Backing list for LocationAdapter; each successful search clears it and refills it before
     * notifyDataSetChanged.
     */
    private List<LocationItem> locationList = new ArrayList<>();
    /**
     * Shared by the constructor's timeout task and the search debounce, so
     * removeCallbacksAndMessages(null) cancels both.
     */
    private Handler handler;
    /**
     * City and place name written into the watermark by confirmLocation; set by the location fix,
     * the first search result, or a row click.
     */
    private String city;
    private String locationName;
    private WeatherInfo textInfo;
    private int uri;
    private ProjectData waterMarkInfo;
    private WaitDialog waitDialog;
    /**
     * Lets searchLocation run a search with an empty keyword and a 0,0 coordinate.
     */
    private boolean hasLocationPermission;
    /**
     * Centre point for every search; a latitude and longitude of exactly 0,0 is treated as having
     * no position yet.
     */
    private LatLonPoint location;
    // Dismisses the wait dialog if locating takes too long
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
        }
    };
    /**
     * Last query issued; searchLocation's callback ignores any result whose query does not equal
     * this one.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Ensures only the first callback from LocationHelper starts a search, even if more location
     * updates arrive.
     */
    private boolean locationReceived;

    public VideoTextLocationPage(Context context, BaseSite site) {
        super(context, site);
        // Starts empty rather than null, so the debounce's equals("") check and the location
        // callback's isEmpty check can read it safely.
        keyword = "";
        pageSite = (TextEditSite) site;

        waitDialog = new WaitDialog(getContext(), R.style.waitDialog);
        waitDialog.setMessage(getResources().getString(R.string.video_text_getting_location));
        waitDialog.setCancelable(true);
        waitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog3) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        });
        initViews();
        handler = new Handler();
        // The 8 second timeout counts from construction, not from waitDialog.show(); any text edit
        // or onBack removes it along with all other pending callbacks.
        handler.postDelayed(timeoutTask, 8000);
        setBackgroundColor(0xFF222222);
    }

    /**
     * Confirms using the city and locationName fields, so every caller sets those fields before
     * calling this.
     */
    private void onLocationPicked(LatLonPoint latLonPoint) {
        confirmLocation();
    }

    /**
     * Runs a POI search for key around location and shows the results in the list. A true request
     * searches nearby with no city filter, while false limits the search to the current city.
     */
    private void searchLocation(String key, boolean request) {
        // An empty key hides the "use location" row and pushes the list down by toPx(90) to fill
        // the space. Any text shows the row and removes that margin.
        if (TextUtils.isEmpty(key)) {
            searchResultLayout.setVisibility(GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.topMargin = ScreenUtils.toPx(90);
            recyclerView.setLayoutParams(params);
        } else {
            searchResultLayout.setVisibility(VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.topMargin = ScreenUtils.toPx(0);
            recyclerView.setLayoutParams(params);
        }
        // Searches when a position is known, a keyword is given, or permission is held. For
        // example, with 0,0, key "" and no permission, it skips the search and clears the list.
        if ((location.getLatitude() != 0 || location.getLongitude() != 0 || !TextUtils.isEmpty(key)) || hasLocationPermission) {
            // The city argument is "" for nearby requests or when no city is known yet. For
            // example, typing "cafe" with city "X" searches only within "X".
            query = new PoiSearch.Query(key, "", request || city == null ? "" : city);
            query.setLocation(location);
            // With the city limit on, a keyword search stays inside the city passed above.
            query.setCityLimit(true);
            query.setPageSize(25);// 设置每页最多返回多少条poiitem
            query.setPageNum(0);//设置查询页码
            poiSearch = new PoiSearch(getContext(), query);
            if (request) {
                // Nearby requests are bounded to a 10000 metre radius around location, so an empty
                // keyword still returns local places.
                poiSearch.setBound(new PoiSearch.SearchBound(location, 10000));
            }
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rCode) {
                    // The dialog is dismissed on every callback, success or not.
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                    // Only rCode 1000 is handled as a result; any other code shows the search
                    // error toast.
                    if (rCode == 1000) {
                        if (poiResult != null && poiResult.getQuery() != null) {
                            // Results from an earlier query that finish after a newer search was
                            // started are dropped here, because query has since been replaced.
                            if (poiResult.getQuery().equals(query)) {// 是否是同一条
                                if (poiResult.getPois().size() > 0) {
                                    ArrayList<PoiItem> poiItems = poiResult.getPois();
                                    locationList.clear();
                                    for (int i = 0; i < poiItems.size(); i++) {
                                        // The first result becomes the default city and place
                                        // name, so confirming without picking a row still has
                                        // values.
                                        if (i == 0) {
                                            city = poiItems.get(i).getCityName();
                                            locationName = poiItems.get(i).getTitle();
                                        }
                                        LocationItem locationItem = new LocationItem();
                                        locationItem.name = poiItems.get(i).getTitle();
                                        locationItem.address = poiItems.get(i).getSnippet();
                                        locationItem.latLonPoint = poiItems.get(i).getLatLonPoint();
                                        locationItem.city = poiItems.get(i).getCityName();
                                        locationList.add(locationItem);
                                    }
                                    // Jumps back to the top, since the new list replaces the old
                                    // one entirely.
                                    recyclerView.scrollToPosition(0);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    locationList.clear();
                                    adapter.notifyDataSetChanged();
                                    Toast.makeText(getContext(), R.string.video_text_get_search_error, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.video_text_get_search_error, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.video_text_get_search_error, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int rCode) {

                }
            });
            // Returns immediately; the listener above runs later with the result.
            poiSearch.searchPOIAsyn();// 异步搜索
        } else {
            // When no search is possible, the dialog is closed and the list emptied so stale rows
            // are not left behind.
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            locationList.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the soft keyboard attached to this page's window before leaving the page.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
    }

    /**
     * Builds a vertical layout with the search row (field plus Cancel), the hidden "use location"
     * row, and the results list, in that order.
     */
    private void initViews() {
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // With a translucent status bar, the content is padded down by its height so the search
        // row is not drawn under it.
        if (ScreenUtils.translucentStatusBar) {
            rootLayout.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
        }
        this.addView(rootLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout searchLayout = new LinearLayout(getContext());
        searchLayout.setGravity(Gravity.CENTER);
        searchLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtils.toPx(65);
        rootLayout.addView(searchLayout, lp);

        searchEdit = (VideoEditView) LayoutInflater.from(getContext()).inflate(R.layout.video_edittext, null);
        searchEdit.setGravity(Gravity.CENTER_VERTICAL);
        searchEdit.setMinimumHeight(ScreenUtils.toPx(96));
        searchEdit.setPadding(ScreenUtils.toPx(63), 0, ScreenUtils.toPx(45), 0);
        searchEdit.setSingleLine();
        BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_search));
        // Shifts the search icon toPx(18) to the left while keeping its natural size.
        drawable.setBounds(ScreenUtils.toPx(-18), 0, drawable.getMinimumWidth() + ScreenUtils.toPx(-18), drawable.getMinimumHeight());
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        searchEdit.setBackground(new RoundRectDrawable(0x1affffff, ScreenUtils.toPx(48)));
        searchEdit.setHint(R.string.video_text_enter_location);
        searchEdit.setHintTextColor(0x3fffffff);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both callbacks update keyword and the label, so the row text follows every
                // keystroke.
                keyword = s.toString();
                useLocationView.setText(getResources().getString(R.string.video_text_use_location) + "：" + keyword);
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                keyword = editable.toString();
                useLocationView.setText(getResources().getString(R.string.video_text_use_location) + "：" + keyword);
                // Debounces typing: each edit cancels the pending search and posts a new one. For
                // example, three keys 100 ms apart give a single search 250 ms after the last key.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the field goes back to a nearby search; any text runs a
                        // city-limited keyword search.
                        if (keyword.equals("")) {
                            searchLocation("", true);
                        } else {
                            searchLocation(editable.toString(), false);
                        }
                    }
                }, 250);
            }
        });

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.weight = 1;
        lp1.leftMargin = ScreenUtils.toPx(30);
        searchLayout.addView(searchEdit, lp1);

        cancelView = new TextView(getContext());
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        cancelView.setTextColor(0x66ffffff);
        cancelView.setText(R.string.Cancel);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = ScreenUtils.toPx(56);
        lp2.rightMargin = ScreenUtils.toPx(45);
        searchLayout.addView(cancelView, lp2);

        searchResultLayout = new FrameLayout(getContext());
        searchResultLayout.setVisibility(GONE);
        // The row stays hidden until searchLocation is called with a non-empty key.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPx(160));
        lp3.leftMargin = ScreenUtils.toPx(60);
        lp3.topMargin = ScreenUtils.toPx(52);
        searchResultLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the typed text itself as the place name and leaves city as last set.
                locationName = keyword;
                onLocationPicked(location);
            }
        });
        rootLayout.addView(searchResultLayout, lp3);

        useLocationView = new TextView(getContext());
        useLocationView.setText(getResources().getString(R.string.video_text_use_location) + ":");
        useLocationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        useLocationView.setTextColor(0xFFFFFFFF);
        useLocationView.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp4.gravity = Gravity.CENTER_VERTICAL;
        searchResultLayout.addView(useLocationView, lp4);

        View view = new View(getContext());
        view.setBackgroundColor(0x1affffff);
        FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.toPx(1));
        lp5.gravity = Gravity.BOTTOM;
        searchResultLayout.addView(view, lp5);

        recyclerView = new RecyclerView(getContext());
        recyclerView.setPadding(ScreenUtils.toPx(60), 0, 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Draws a toPx(1) divider between rows in the same faint white as the search field
        // background.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), 1, ScreenUtils.toPx(1));
        divider.setDividerColor(0x1affffff);
        recyclerView.addItemDecoration(divider);
        adapter = new LocationAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Matches the margin searchLocation restores for an empty keyword.
        lp6.topMargin = ScreenUtils.toPx(90);
        rootLayout.addView(recyclerView, lp6);
    }

    /**
     * Reads the start coordinate, watermark data and uri, checks location permission, then either
     * fetches a location fix or searches nearby right away.
     */
    @Override
    public void SetData(HashMap<String, Object> params) {
        if (params != null) {
            Object location = params.get("latLonPoint");
            if (location != null) {
                this.location = (LatLonPoint) location;
            }
            Object waterMarkInfoO = params.get("waterMarkInfo");
            if (waterMarkInfoO != null) {
                waterMarkInfo = (ProjectData) waterMarkInfoO;
            }
            Object uriO = params.get("uri");
            if (uriO != null) {
                // Unboxing cast, so "uri" must hold an Integer.
                uri = (int) uriO;
            }
        }
        String[] phoneReadPermissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        boolean deteact = PermissionResultUtils.hasPermissions(
                getContext(),
                phoneReadPermissions);
        hasLocationPermission = deteact;
        // A 0,0 coordinate means no position was passed in, so one is requested from
        // LocationHelper.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) {
            // Without permission nothing is requested and no dialog is shown; the list stays empty
            // until the user types.
            if (deteact) {
                waitDialog.show();
                LocationHelper.getInstance(getContext()).requestLocation(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        if (!locationReceived) {
                            locationReceived = true;
                            if (aMapLocation != null) {
                                location = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                                city = aMapLocation.getCity();
                                locationName = aMapLocation.getAddress();
                                // Searches with whatever was typed while waiting: nearby if the
                                // field is empty, otherwise the keyword in the newly found city.
                                searchLocation(keyword, TextUtils.isEmpty(keyword));
                            } else {
                                // A null fix only closes the dialog and leaves the list empty.
                                waitDialog.dismiss();
                            }
                        }
                    }
                });
            }
        } else {
            // A coordinate was given, so a nearby search runs around it at once.
            waitDialog.show();
            searchLocation("", true);
        }
    }

    /**
     * Copies city and locationName into the watermark data, along with the textInfo weather data,
     * then returns the data and uri to the editor.
     */
    public void confirmLocation() {
        hideKeyboard();
        HashMap<String, Object> params = new HashMap<>();
        TextInfoUtils.updateLocationTexts(waterMarkInfo, null, city, locationName);
        TextInfoUtils.updateWeatherTexts(waterMarkInfo, textInfo);
        params.put("waterMarkInfo", waterMarkInfo);
        params.put("uri", uri);
        pageSite.startEditor(getContext(), params);
    }

    /**
     * Cancels pending handler tasks and closes the dialog, then returns to the editor with null
     * params, so the watermark data is not sent back.
     */
    @Override
    public void onBack() {
        handler.removeCallbacksAndMessages(null);
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        hideKeyboard();
        pageSite.startEditor(getContext(), null);
    }

    @Override
    public void onClose() {
        super.onClose();
        // Releases DurationFormatter with this page's context when the page closes.
        DurationFormatter.release(getContext());
    }

    /**
     * Shows locationList as name and address rows; a click picks that row's place.
     */
    class LocationAdapter extends RecyclerView.Adapter {
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the tag set in onBindViewHolder, which indexes
                // locationList.
                LocationItem locationItem = locationList.get((int) v.getTag());
                locationName = locationItem.name;
                city = locationItem.city;
                onLocationPicked(locationItem.latLonPoint);
            }
        };

        @Override
        public int getItemCount() {
            return locationList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemHolder holder1 = (ItemHolder) holder;
            holder1.nameView.setText(locationList.get(position).name);
            holder1.addressView.setText(locationList.get(position).address);
            // The tag is reset on every bind, so a recycled view always points to its current
            // position.
            holder1.itemView.setTag(position);
            holder1.itemView.setOnClickListener(clickListener);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a LocationItemView, and ItemHolder keeps its two TextViews.
            LocationItemView itemView = new LocationItemView(parent.getContext());
            itemView.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            return new ItemHolder(itemView);
        }

        private class ItemHolder extends RecyclerView.ViewHolder {
            private TextView nameView;
            private TextView addressView;

            public ItemHolder(View itemView) {
                super(itemView);
                LocationItemView itemView1 = (LocationItemView) itemView;
                nameView = itemView1.nameView;
                addressView = itemView1.addressView;
            }
        }
    }

    /**
     * Row view: a one-line name with a location icon, then a smaller, dimmer address below it.
     * Both lines are cut with an ellipsis at the end.
     */
    private class LocationItemView extends LinearLayout {
        TextView nameView;
        TextView addressView;

        public LocationItemView(Context context) {
            super(context);
            setMinimumHeight(ScreenUtils.toPx(222));
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_VERTICAL);

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = ScreenUtils.toPx(9);

            nameView = new TextView(getContext());
            nameView.setPadding(0, 0, ScreenUtils.toPx(20), 0);
            nameView.setSingleLine();
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setGravity(Gravity.CENTER);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            nameView.setTextColor(0xffffffff);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.video_text_location));
            nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            nameView.setCompoundDrawablePadding(ScreenUtils.toPx(26));
            addView(nameView, lp);

            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The address is indented further than the name's toPx(9), so it starts to the right
            // of the icon.
            lp.leftMargin = ScreenUtils.toPx(66);
            lp.topMargin = ScreenUtils.toPx(23);

            addressView = new TextView(getContext());
            addressView.setPadding(0, 0, ScreenUtils.toPx(20), 0);
            addressView.setSingleLine();
            addressView.setEllipsize(TextUtils.TruncateAt.END);
            addressView.setGravity(Gravity.CENTER);
            addressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            addressView.setTextColor(0x33ffffff);
            addView(addressView, lp);
        }
    }

    /**
     * One search result copied from a PoiItem: title, snippet, coordinate and city name.
     */
    private class LocationItem {
        String name;
        String address;
        LatLonPoint latLonPoint;
        String city;
    }
}
