/*
 * List screen in the region picker that shows the LIST_VALUE items and either returns a tapped
 * item or drills into its children. Tapping an item whose flag is set opens EditAreaActivity with
 * that item's child list. Any other tap returns the item under CITYINFO. A result that comes back
 * from the child screen is handed straight up to this screen's own caller, so a pick made several
 * levels down reaches the first screen through one chain. handleIntent needs getLayout and
 * initData to have created recyclerView and cities first.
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
public class EditCityActivity extends BaseActivity {
    private Context context;
    private Intent intent;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private CityListAdapter adapter;
    /**
     * Same list instance the adapter was built with; handleIntent refills it in place.
     */
    private ArrayList<CityInfo> cities;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        this.intent = intent;
        ArrayList<CityInfo> cityInfos = (ArrayList<CityInfo>) this.intent.getSerializableExtra("LIST_VALUE");
        cities.clear();
        cities.addAll(cityInfos);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public Object getLayout() {
        context = EditCityActivity.this;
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
                    // Reuses this screen's start intent, so its extras travel on to the next
                    // screen, with LIST_VALUE overwritten by the child list.
                    intent.setClass(context, EditAreaActivity.class);
                    // The cast selects the Serializable putExtra overload. The child list's
                    // runtime type must implement Serializable, or this throws ClassCastException.
                    intent.putExtra("LIST_VALUE", (Serializable) cityInfo.child);
                    startActivityForResult(intent, 100);
                } else {
                    // Leaf item with no further level, so it is returned as is.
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
        // Only request 100 with RESULT_OK is forwarded. If the child screen is cancelled, this
        // screen stays open for another pick.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // Passes the child's result intent on unchanged, still carrying its CITYINFO.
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
