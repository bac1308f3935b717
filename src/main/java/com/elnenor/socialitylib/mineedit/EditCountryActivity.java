/*
 * Shows the device's current city and, on back, returns the matching entry from a three-level
 * region list to the caller. initPresenter loads the region list from EditCountryPresenter into
 * mCityList and then starts location. Location first asks for the location permission and then
 * reads the city through LocationReader. A match found in the list becomes mLocationInfo, while a
 * failure shows a retry state that restarts location when the layout is tapped. Back logs an event
 * and finishes, returning LOCATIONINFO with RESULT_OK only if a match was found.
 */
package com.elnenor.socialitylib.mineedit;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.mine.LocationInfo;
import com.elnenor.socialitylib.gaode.LocationReader;
import com.elnenor.socialitylib.mineedit.presenter.EditCountryPresenter;
import com.elnenor.socialitylib.permission.DangerousPermissions;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.Utils;

import java.util.ArrayList;

/**
 * 地区定位选择页面
 **/

public class EditCountryActivity extends BaseActivityV2 implements View.OnClickListener {

    private Context mContext;

    private RelativeLayout mLayout;
    private ImageView mIvBack;
    private TextView mTvTitle;

    private TextView mTvCity;
    private ImageView mIvState;

    /**
     * Created in initData and filled in initPresenter, so initData must run first; it is searched
     * on each location result.
     */
    private ArrayList<LocationInfo> mCityList;
    /**
     * Null until a located city matches an entry, and a later failed attempt does not clear it.
     */
    private LocationInfo mLocationInfo;
    private EditCountryPresenter mPresenter;

    /**
     * Set on any location or permission failure; it enables the retry in onClick and is cleared
     * when the retry starts.
     */
    private boolean mIsLocationFailed;  // 定位是否失败

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_country);
        StatusBarUtil.setSocialityStatusBar(this);
        mContext = this;

        initView();
        initData();
        initPresenter();
        initListener();
    }

    /**
     * initialization view
     */
    @Override
    public void initView() {
        mLayout = (RelativeLayout) findViewById(R.id.layout);
        mIvBack = (ImageView) findViewById(R.id.ivBack);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);

        mTvCity = (TextView) findViewById(R.id.tvCity);
        mIvState = (ImageView) findViewById(R.id.ivTickle);
    }

    /**
     * initialization data
     */
    private void initData() {
        // Spins the state icon until a location result arrives.
        mIvState.startAnimation(Utils.doRotateAnimation());  // 定位加载动画
        mCityList = new ArrayList<>();
        mTvTitle.setText(R.string.mine_set_location);
    }

    private void getCityName() {
        PermissionsUtils.requestPermission(DangerousPermissions.LOCATION, mContext, new PermissionsUtils.OnGrantListener() {
            @Override
            public void onGrantedSuccess() {
                new LocationReader().getLocation(mContext,
                        new LocationReader.OnLocationListenerVerCity() {
                            @Override
                            public void onComplete(double lat, double lon, String city, int code) {
                                // Stops the spin started in initData or onClick before the result
                                // is shown.
                                if (mIvState.getAnimation() != null) {
                                    mIvState.getAnimation().cancel();
                                }
                                if (code == 0) {  // 定位成功
                                    mIsLocationFailed = false;
                                    mTvCity.setText(city);
                                    mIvState.setImageResource(R.drawable.mine_edit_location_tickle);
                                    // 在三级地区列表中查找第一个匹配的地区
                                    for (LocationInfo info : mCityList) {
                                        // Matching is exact string equality on location_name. It
                                        // checks each top-level entry, then its children, then its
                                        // grandchildren, before moving to the next top-level
                                        // entry, and return stops at the first hit. If nothing
                                        // matches, the city is still shown but mLocationInfo keeps
                                        // its prior value.
                                        if (city.equals(info.location_name)) {
                                            mLocationInfo = info;
                                            return;
                                        }
                                        for (LocationInfo info2 : info.child) {
                                            if (city.equals(info2.location_name)) {
                                                mLocationInfo = info2;
                                                return;
                                            }
                                            for (LocationInfo info3 : info2.child) {
                                                if (city.equals(info3.location_name)) {
                                                    mLocationInfo = info3;
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                } else {  // 定位失败
                                    mIsLocationFailed = true;
                                    mTvCity.setText("定位失败");
                                    mTvCity.setTextColor(0xFFFF5353);
                                    mIvState.setImageResource(R.drawable.edit_location_refresh);
                                }
                            }
                        });
            }

            @Override
            public void onGrantedFailed() {
                // The same failed state as a nonzero location code: a permission refusal also
                // shows the failure text and the refresh icon and allows retry.
                mIsLocationFailed = true;
                mTvCity.setText("定位失败");
                mTvCity.setTextColor(0xFFFF5353);
                mIvState.setImageResource(R.drawable.edit_location_refresh);
            }
        });
    }

    /**
     * initialization presenter
     */
    @Override
    public void initPresenter() {
        mPresenter = new EditCountryPresenter(mContext);
        // The list is read here and copied into mCityList before getCityName starts, so location
        // results can be matched against it.
        ArrayList<LocationInfo> list = mPresenter.getCountryList();
        mCityList.clear();
        mCityList.addAll(list);
        getCityName();
    }

    /**
     * initialization listener
     */
    @Override
    public void initListener() {
        mIvBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));

        mIvBack.setOnClickListener(this);
        mLayout.setOnClickListener(this);
    }

    /**
     * onClick event
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivBack) {
            onBackPressed();
        } else if (view == mLayout) {
            // Taps on the layout do nothing unless the last attempt failed, so a running or
            // successful lookup is not restarted.
            if(mIsLocationFailed) {  // 定位失败点击重新定位
                mIsLocationFailed = false;
                mIvState.setImageResource(R.drawable.edit_location_loading);
                mIvState.startAnimation(Utils.doRotateAnimation());
                // Restores the text color that the failure state changed, then shows the loading
                // text.
                mTvCity.setTextColor(0xFF343434);
                mTvCity.setText("定位中...");
                getCityName();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext = null;
    }

    /**
     * 捕获返回键
     */
    @Override
    public void onBackPressed() {
        // Logs the exit event; when no city was matched, no result is set and the caller gets the
        // default result.
        SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_注册登陆_补全信息页_地区选择页_退出地区选择页);
        if (mLocationInfo != null) {
            // The activity's own launch intent is reused as the result, with the matched
            // LocationInfo added as an extra.
            setResult(RESULT_OK, getIntent().putExtra("LOCATIONINFO", mLocationInfo));
        }
        finish();
    }
}
