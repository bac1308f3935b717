/*
 * Middle screen of the region picker: it shows the LIST_VALUE items and either returns a tapped
 * leaf or, for an item whose flag is set, opens EditAreaActivity. When drilling down it also
 * passes the item's own name as CITY_NAME, which the next screen puts in front of the name it
 * returns. A result from that screen is forwarded unchanged to this screen's caller. If LIST_VALUE
 * is missing, the list simply stays empty.
 */
package com.velrivex.common.minepage.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.bean.mine.CityInfo;
import com.velrivex.common.minepage.WrapperLinearLayoutManager;
import com.velrivex.common.minepage.adapter.CityListAdapter;
import com.velrivex.ctrls.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 选择地区Activity
 * </pre>
 */
public class EditProvincesActivity extends BaseActivity {
    private Context context;
    private Intent intent;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private CityListAdapter adapter;
    /**
     * Shared with the adapter and refilled in place.
     */
    private ArrayList<CityInfo> cities;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        this.intent = intent;
        ArrayList<CityInfo> cityInfos = (ArrayList<CityInfo>) this.intent.getSerializableExtra("LIST_VALUE");
        // Without a LIST_VALUE extra, the list is left as initData created it, empty.
        if(cityInfos != null){
            cities.clear();
            cities.addAll(cityInfos);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public Object getLayout() {
        context = EditProvincesActivity.this;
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
                if (flag) {
                    // Reuses the start intent, so its extras travel on to the next screen, with
                    // LIST_VALUE and CITY_NAME replaced.
                    intent.setClass(context, EditAreaActivity.class);
                    // The cast selects the Serializable putExtra overload. The child list must be
                    // Serializable at runtime, or this throws ClassCastException.
                    intent.putExtra("LIST_VALUE", (Serializable) cityInfo.child);
                    // For example, this item named "X" with child "Y" picked on the next screen
                    // comes back as "X Y".
                    intent.putExtra("CITY_NAME", cityInfo.location_name);
                    startActivityForResult(intent, 100);
                } else {
                    // Leaf item, returned without a name prefix.
                    intent.putExtra("CITYINFO", cityInfo);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards only a successful request-100 result; a cancelled child screen leaves this list
        // open.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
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
