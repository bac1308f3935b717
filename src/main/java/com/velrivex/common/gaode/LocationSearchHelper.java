/*
 * A place picker view built in code: a title bar, a status line and a ListView over one list of
 * LocationBean. The list starts with a no-location row, and setLocation inserts a given place at
 * index 1. Nearby results from LocationHelper are appended when they arrive, skipping any whose
 * name matches the selected name. A tap passes the row to the LocationPickListener and finishes
 * the hosting Activity. selectedName decides which rows are coloured as chosen.
 */
package com.velrivex.common.gaode;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garmevio.interphoto2.R;

import com.velrivex.ctrls.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加地点页：第一行“不显示位置”，然后是传入的当前地点（已选中），再是附近的地点（定位后搜索）。
 * 选中一行就把地点交给 LocationPickListener 并关闭页面；“不显示位置”的 code 是 -100。
 */
public class LocationSearchHelper extends LinearLayout {
    /**
     * Marks the no-location row. A picked row with this code reports an empty name and address.
     */
    public static final int CODE_NO_LOCATION = -100;

    private final TitleBarView titleBar;
    private final ListView listView;
    private final TextView statusText;
    private final List<LocationBean> items = new ArrayList<>();
    private final PoiAdapter adapter = new PoiAdapter();
    private LocationPickListener listener;
    private LocationHelper locationHelper;
    /**
     * Stays null until setLocation is called with selected true, and while it is null the
     * no-location row shows as chosen.
     */
    private String selectedName;

    public LocationSearchHelper(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xffffffff);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleBar = new TitleBarView(context);
        titleBar.setTitle(context.getString(R.string.search_near_title));
        titleBar.setOnBackBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER);
        statusText.setTextColor(0xff999999);
        statusText.setText(R.string.search_near_loading);
        addView(statusText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(position);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The no-location row is added first and nothing is inserted before it, so it stays at
        // index 0.
        LocationBean none = new LocationBean();
        none.locationName = context.getString(R.string.search_near_no_location_text);
        none.code = CODE_NO_LOCATION;
        items.add(none);
        adapter.notifyDataSetChanged();
        // The nearby search starts as soon as the view is built.
        searchNearby();
    }

    public void setCallBackListener(LocationPickListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the given place right under the "don't show" row; with selected it is shown as the
     * current choice.
     */
    public void setLocation(double latitude, double longitude, String name, String detailedAddress, boolean selected) {
        LocationBean bean = new LocationBean();
        bean.latitude = latitude;
        bean.longitude = longitude;
        bean.locationName = name;
        bean.detailedAddress = detailedAddress;
        // Each call inserts at index 1, so a later place sits above an earlier one.
        items.add(1, bean);
        if (selected) {
            // The choice is kept by name, and getView colours every row whose name matches.
            selectedName = name;
        }
        adapter.notifyDataSetChanged();
    }

    private void searchNearby() {
        locationHelper = new LocationHelper();
        locationHelper.requestPoi(getContext(), new LocationHelper.PoiResultCallback() {
            @Override
            public void onPoiResult(List<LocationBean> beans, int code) {
                // A null or empty result shows the failure text on the status line and adds no
                // rows.
                if (beans == null || beans.isEmpty()) {
                    statusText.setText(R.string.search_near_search_fail);
                    return;
                }
                statusText.setVisibility(GONE);
                // Results are appended after the existing rows, so the no-location and preset rows
                // stay on top.
                for (LocationBean bean : beans) {
                    // The preset place is not listed twice.
                    if (bean.locationName != null && bean.locationName.equals(selectedName)) {
                        continue;
                    }
                    items.add(bean);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void pick(int position) {
        // Ignores a position outside the current list.
        if (position < 0 || position >= items.size()) {
            return;
        }
        LocationBean bean = items.get(position);
        if (listener != null) {
            // For the no-location row, the name and address are sent as empty strings, the
            // coordinates as its unset 0.0 values and the city as null.
            listener.onLocationPicked(bean.latitude, bean.longitude, bean.code == CODE_NO_LOCATION ? "" : bean.locationName,
                    bean.code == CODE_NO_LOCATION ? "" : bean.detailedAddress, bean.code, bean.city);
        }
        // The page closes after a pick even when no listener is set.
        closePage();
    }

    public void closePage() {
        // Only an Activity context can be finished; with any other context nothing closes.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    private class PoiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused. A new row gets the title at child 0 and the snippet at child 1, and
            // both are refilled on every call.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(VERTICAL);
                // 14dp of side padding, halved above and below.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
                row.setPadding(pad, pad / 2, pad, pad / 2);
                TextView title = new TextView(parent.getContext());
                title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                row.addView(title);
                TextView snippet = new TextView(parent.getContext());
                snippet.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                snippet.setTextColor(0xff999999);
                row.addView(snippet);
            }
            LocationBean bean = items.get(position);
            TextView title = (TextView) row.getChildAt(0);
            TextView snippet = (TextView) row.getChildAt(1);
            title.setText(bean.locationName);
            // The no-location row is chosen while no name is selected. Any other row is chosen
            // when its name equals the selected name.
            boolean chosen = bean.code != CODE_NO_LOCATION ? bean.locationName != null && bean.locationName.equals(selectedName)
                    : selectedName == null;
            title.setTextColor(chosen ? 0xff2bb673 : 0xff000000);
            snippet.setText(bean.detailedAddress);
            // Rows without an address hide the snippet line.
            snippet.setVisibility(bean.detailedAddress == null || bean.detailedAddress.isEmpty() ? GONE : VISIBLE);
            return row;
        }
    }
}
