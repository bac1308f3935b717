/*
 * First screen of the region picker, which also saves the choice. It asks LocationEditPresenter
 * for the top-level list, shows it, and saves the location_id of whichever item is finally picked.
 * Tapping an item whose flag is set opens EditProvincesActivity with the child list, and that
 * screen may in turn open EditAreaActivity; the pick comes back through onActivityResult. A leaf
 * tapped here, or a pick returned from below, is sent with updateField while a progress dialog
 * shows. onSaveSuccess then closes the dialog and returns the item under CITYINFO. The presenter
 * reports back through the LocationView methods.
 */
package com.velrivex.common.minepage.location;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.velrivex.utils.ToastDialogs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 *     desc   : 选择区域Activity
 * </pre>
 */
public class EditCountryActivity extends BaseActivity implements LocationView {
    private Context context;
    private Intent intent;
    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private CityListAdapter adapter;
    private ProgressDialog progressDialog;
    private ArrayList<CityInfo> cities;
    /**
     * Created in onCreate and disposed in onDestroy; it calls back into this activity as its
     * LocationView.
     */
    private LocationEditPresenter presenter;

    private void initPresenter() {
        presenter = new LocationEditPresenter(context);
        presenter.setLoadingView(this);
        // Starts the list request right away; showCities fills the list when the reply arrives.
        presenter.loadCities();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        this.intent = intent;
    }

    @Override
    public void onSaveSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Returns the start intent, which the click or result handler filled with CITYINFO before
        // the save began.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showCities(ArrayList<CityInfo> cities) {
        this.cities.clear();
        this.cities.addAll(cities);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // LocationEditPresenter calls this right after showing a save reply message, so here it
        // closes the submit dialog and the screen stays open.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {
        ToastDialogs.showToastText(context, msg);
    }

    @Override
    public Object getLayout() {
        context = EditCountryActivity.this;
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
                    intent.setClass(context, EditProvincesActivity.class);
                    intent.putExtra("LIST_VALUE", (Serializable) cityInfo.child);
                    startActivityForResult(intent, 100);
                } else {
                    intent.putExtra("CITYINFO", cityInfo);
                    // Saves only the location_id. The dialog shown next stays up until
                    // onSaveSuccess or showLoading dismisses it.
                    presenter.updateField("location_id", cityInfo.location_id);
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage("正在提交修改信息...");
                    // Cancelable, so the user can dismiss it with back. The save request still
                    // runs, and onSaveSuccess can still finish the screen.
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            final CityInfo cityInfo = (CityInfo) data.getSerializableExtra("CITYINFO");
            // If the result has no CITYINFO, nothing is saved and this screen stays open.
            if (cityInfo == null) return;
            intent.putExtra("CITYINFO", cityInfo);
            presenter.updateField("location_id", cityInfo.location_id);
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("正在提交修改信息...");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because the presenter uses context, and its callbacks use
        // cities and recyclerView. getLayout and initData must already have set all of these.
        initPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.dispose();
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
