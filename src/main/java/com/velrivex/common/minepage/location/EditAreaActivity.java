/*
 * Last screen of the region picker: it shows the list passed in LIST_VALUE and, when an item is
 * tapped, returns that item to the caller. getLayout builds the title bar and list, initData
 * creates the backing list and adapter, initViews wires the clicks, and handleIntent fills the
 * list. handleIntent therefore relies on getLayout and initData having run first. Before the
 * tapped CityInfo is returned, the CITY_NAME extra is put in front of its name.
 */
package com.velrivex.common.minepage.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.adapter.CityListAdapter;
import com.velrivex.ctrls.TitleBarView;

import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 选择地区Activity
 * </pre>
 */
public class EditAreaActivity extends BaseActivity {
    private Context context;
    private Intent intent;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private CityListAdapter adapter;
    /**
     * 市
     */
    private String cityName;
    /**
     * Backing list shared with the adapter. handleIntent refills it in place rather than replacing
     * it, so the adapter keeps seeing the same object.
     */
    private ArrayList<CityInfo> cities;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        this.intent = intent;
        cityName = this.intent.getStringExtra("CITY_NAME");
        ArrayList<CityInfo> cityInfos = (ArrayList<CityInfo>) this.intent.getSerializableExtra("LIST_VALUE");
        cities.clear();
        cities.addAll(cityInfos);
        // Redraws the whole list, since any row may have changed.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public Object getLayout() {
        context = EditAreaActivity.this;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff5f5f5);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar = new TitleBarView(context);
        titleBar.setTitle("地区");
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(titleBar, params1);
        recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(recyclerView, params2);
        return layout;
    }

    @Override
    public void initViews() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        adapter.setOnCityClickListener(new CityListAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(int position, CityInfo cityInfo, boolean flag) {
                // Puts the parent name from CITY_NAME and a space before the item's name, so
                // parent "X" and item "Y" give "X Y". This changes the item object itself.
                cityInfo.location_name = cityName + " " + cityInfo.location_name;
                // The result goes back in the same intent this screen was started with, under the
                // CITYINFO key that the calling screens read.
                intent.putExtra("CITYINFO", cityInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        intent = null;
        context = null;
    }

    @Override
    public void initData() {
        cities = new ArrayList<>();
        recyclerView.setLayoutManager(new WrapperLinearLayoutManager(context));
        adapter = new CityListAdapter(context, cities);
        recyclerView.setAdapter(adapter);
    }
}
