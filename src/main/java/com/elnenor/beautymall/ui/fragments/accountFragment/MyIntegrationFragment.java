/*
 * Shows the user's points page: a header row built from the points data, followed by a list of
 * recommended entries. onCreateView inflates the layout only once and, while the inherited resumed
 * flag is false, runs initView, initData and initListener. Loading is a chain: onRefresh calls
 * loadMyIntegration, and only on its success does loadRecommend run and pass both results to the
 * adapter. The hasLoaded flag decides how a failure looks: a full error layout before the first
 * complete load, a toast after it. Item and toolbar clicks open other screens, open links, or swap
 * in IntegrationRuleFragment, and each return to the page reloads it from onResume.
 */
package com.elnenor.beautymall.ui.fragments.accountFragment;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.beautymall.R;
import com.elnenor.beautymall.adapters.IntegrationAdapter2;
import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.bean.integrationBean.IntegrationRecommendBean;
import com.elnenor.beautymall.bean.integrationBean.MyIntegrationBean;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.commutils.WebUtils;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.event.IntegrationEvent;
import com.elnenor.beautymall.event.MallEventCodes;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.ui.activities.account.CouponCenterActivity;
import com.elnenor.beautymall.ui.activities.account.IntegrationDetailActivity;
import com.elnenor.beautymall.ui.activities.goods.BMInnerWebActivity;
import com.elnenor.beautymall.ui.activities.goods.ProjectDetailsActivity;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.communityplayer.util.SPUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.IntegrationFooterView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;
import com.elnenor.beautymall.views.irecyclerview.OnRefreshListener;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的积分页
 */
public class MyIntegrationFragment extends BeautyMallBaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Log tag used for the debug output in the network callbacks and jumpUrl.
     */
    public static final String TAG5 = MyIntegrationFragment.class.getSimpleName();

    private View rootView6;
    private IRecyclerView recyclerView;
    private TextView titleView;
    private ImageView backButton;
    private ImageView nextButton;
    private IntegrationAdapter2 adapter;
    private MyIntegrationBean integrationBean;
    private RelativeLayout errorLayout;
    private MyIntegrationBean.DataBean integrationData;
    /**
     * Stays false until the first onResume, so only later resumes, such as returning from a screen
     * opened here, trigger a reload.
     */
    public boolean resumed2;
    private IntegrationRecommendBean recommendBean;
    /**
     * Becomes true only after both requests succeed. From then on, failures keep the shown list
     * and raise a toast instead of covering the page.
     */
    private boolean hasLoaded;
    private IntegrationFooterView footerView;
    /**
     * Copied from the latest successful points response and null before one arrives;
     * openIntegrationDetail passes all three to the detail screen.
     */
    private String freeCredit, remindVersion, remindText;

    private void loadMyIntegration() {
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getMyIntegration(createIntegrationParams(), new RetrofitManager.ResultCallback<MyIntegrationBean>() {
            @Override
            public void onError(Call<MyIntegrationBean> call, Throwable t) {
                // Responses can arrive after the fragment has left its activity, and getString or
                // the context would fail then, so late callbacks are dropped.
                if (!isAdded() || isDetached()) {
                    return;
                }
                BLog.d(TAG5, "t = " + t.toString());
                if (hasLoaded) {
                    recyclerView.setRefreshing(false);
                    ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(R.string.bm_loading_err_no_internet_));
                } else {
                    recyclerView.setRefreshing(false);
                    errorLayout.setVisibility(View.VISIBLE);
                    // Before any complete load there is nothing to page through, so load-more is
                    // switched off along with showing the error layout.
                    recyclerView.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onSuccess(Call<MyIntegrationBean> call, Response<MyIntegrationBean> response) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                // The refresh indicator stops here for both outcomes, even though a successful
                // result still waits for the recommendation request.
                recyclerView.setRefreshing(false);
                integrationBean = response.body();

                if (response.code() == 200 && integrationBean != null && integrationBean.getCode() == 200) {
                    integrationData = integrationBean.getData();
                    // Cached for openIntegrationDetail, which passes these values to the detail
                    // screen.
                    freeCredit = integrationData.getFreeCredit();
                    remindVersion = integrationData.getRemindVersion();
                    remindText = integrationData.getRemindText();
                    errorLayout.setVisibility(View.GONE);
                    // Recommendations are requested only after the points data succeeds, so the
                    // list and header are always filled together.
                    loadRecommend(integrationData);
                } else if (hasLoaded) {
                    // Earlier content stays in place; the failure is reported by toast only.
                    errorLayout.setVisibility(View.GONE);
                    ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(R.string.bm_loading_failed));
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    TextView textView = errorLayout.findViewById(R.id.tv_loading_err);
                    textView.setText(R.string.bm_loading_failed);
                }
            }
        });

    }

    @NonNull
    private JSONObject createIntegrationParams() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        // "-100" marks that nothing is cached. In that case remindVersion is left out of both the
        // signed map and the body; a cached "3" would be added to both.
        String remindversion = (String) SPUtils.get(getActivity(), KeyConstant.CACHE_REMINDVERSION, "-100");
        HashMap<String, String> params = new HashMap<>();
        //用户ID
        params.put("userId", BeautyUser.userId);
        params.put("channel", BeautyUser.appSourceCode);
        //当前时间戳
        params.put("timestamps", timestamp);
        if (!remindversion.equals("-100")) {
            params.put("remindVersion", remindversion);
        }
        //生成签名
        String sign = UrlEncryption.getUrl(params);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", BeautyUser.userId);
            jsonObject.put("timestamps", timestamp);
            jsonObject.put("channel", BeautyUser.appSourceCode);
            jsonObject.put("sign", sign);
            if (!remindversion.equals("-100")) {
                jsonObject.put("remindVersion", remindversion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * The position counts the header row, so the first recommendation is reported as "1".
     */
    private void trackAdClick(int i) {
        Map map = new HashMap<>();
        map.put("ads_page", "广告页面");
        map.put("ads_position", i + "");
        SensorStatisticsUtils.postSensorEventStatics("mall_ads_click", map);
    }

    private void openIntegrationDetail() {
        // Stored only when a successful load supplied a value; otherwise the stored value stays as
        // it was.
        if (remindVersion != null) {
            SPUtils.put(getContext(), KeyConstant.INTEGRATIONREMINDVERSION, remindVersion);
        }
        Intent intent = new Intent(context, IntegrationDetailActivity.class);
        intent.putExtra(KeyConstant.MY_INTEGRATION, freeCredit);
        intent.putExtra(KeyConstant.REMIND_VERSION, remindVersion);
        intent.putExtra(KeyConstant.REMIND_TEXT, remindText);
        startActivity(intent);
        hostActivity.overridePendingTransition(R.anim.bm_slide_from_right, R.anim.bm_slide_to_left);
        SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P01_L1_F00");
    }

    /**
     * The parameter shadows the field of the same name and is forwarded unchanged to the adapter
     * with the recommendations.
     */
    private void loadRecommend(MyIntegrationBean.DataBean integrationData) {
        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).getIntegrationRecommend(createRecommendParams(), new RetrofitManager.ResultCallback<IntegrationRecommendBean>() {
            @Override
            public void onError(Call<IntegrationRecommendBean> call, Throwable t) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                BLog.d(TAG5, "t = " + t.toString());
                if (hasLoaded) {
                    recyclerView.setRefreshing(false);
                    // Same failure handling as the points request, since a failed second step
                    // means the page is still incomplete.
                    ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(R.string.bm_loading_err_no_internet_));
                } else {
                    recyclerView.setRefreshing(false);
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onSuccess(Call<IntegrationRecommendBean> call, Response<IntegrationRecommendBean> response) {
                if (!isAdded() || isDetached()) {
                    return;
                }
                recommendBean = response.body();
                if (response.code() == 200 && recommendBean != null && recommendBean.getCode() == 200) {
                    // The first point at which the whole page has data; later failures will only
                    // toast.
                    hasLoaded = true;
                    errorLayout.setVisibility(View.GONE);

                    List<IntegrationRecommendBean.DataBean> recommendBeanData = recommendBean.getData();
                    // Two or fewer entries hide the footer; three or more show it. For example, a
                    // list of 2 hides it and a list of 3 shows it.
                    if (recommendBeanData.size() <= 2) {
                        BLog.d(TAG5, "条目小于二");
                        footerView.setVisibility(View.GONE);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                    }
                    adapter.setData(integrationData, recommendBeanData);

                } else if (hasLoaded) {
                    errorLayout.setVisibility(View.GONE);
                    ToastUtil.showOffLineToast(hostActivity.getApplication(), getString(R.string.bm_loading_failed));
                } else {
                    errorLayout.setVisibility(View.VISIBLE);
                    TextView textView = errorLayout.findViewById(R.id.tv_loading_err);
                    textView.setText(R.string.bm_loading_failed);
                }
            }
        });
    }


    private void jumpUrl(String url) {
        BLog.d(TAG5, "jumpUrl: " + url);
        // Opens the URL in an external browser only if WebUtils reports one is installed;
        // otherwise a short toast is shown.
        if (WebUtils.hasBrowser(context)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else {
            Toast.makeText(context, "手机还没有安装浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the timestamp is signed here, under the key "timestamp", not "timestamps" as in the
     * points request; the map and the body must keep the same key.
     */
    public JSONObject createRecommendParams() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp);
        //生成签名
        String sign = UrlEncryption.getUrl(params);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    protected void initData() {
        titleView.setText(R.string.bm_my_integration);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setImageResource(R.drawable.bm_nav_ic_rule);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter starts without data and is filled later by setData once both requests
        // succeed.
        adapter = new IntegrationAdapter2(context, this, null);
        recyclerView.setIAdapter(adapter);

        // Posted to the view's queue so the refresh state is set after the list is attached. The
        // first onResume skips loading because resumed2 is still false, so the first load depends
        // on this refresh reaching onRefresh.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.setRefreshing(true);
            }
        });
    }

    /**
     * Must run after initData, because the adapter it attaches a listener to is created
     * there.
     */
    protected void initListener() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Position 0 is the header row built from the points data, so position p maps to
                // recommendList index p - 1; for example position 3 reads index 2.
                if (position == 0) {
                    return;
                }
                IntegrationRecommendBean.DataBean dataBean = adapter.recommendList.get(position - 1);
                String type = dataBean.getType();
                // Dispatch goes by the string type. A type outside "1" to "5" does nothing, but
                // the click is still tracked below.
                switch (type) {
                    case "1":
                        //领积分任务
                        if (MallCallBack.getInstance().getOpenMissionHallListener() != null) {
                            MallCallBack.getInstance().getOpenMissionHallListener().open(getContext(), BeautyUser.userId);
                            // The host activity is finished only when a mission-hall listener is
                            // registered; otherwise the tap does nothing but tracking.
                            hostActivity.finish();
                        }
                        break;
                    case "2":
                        //跳转外链
                        jumpUrl(dataBean.getUrl());
                        break;
                    case "3":
                        //专题详情
                        Bundle bundle = new Bundle();
                        bundle.putLong("topicId", dataBean.getTopicId());
                        // The topic id travels in the bundle under "topicId" for the detail
                        // screen.
                        goToActivity3(ProjectDetailsActivity.class, bundle);
                        break;
                    case "4":
                        //领优惠券
                        goToActivity3(CouponCenterActivity.class, null);
                        break;
                    case "5":
                        //打开链接
                        Intent intent = new Intent(getActivity(), BMInnerWebActivity.class);
                        Bundle bundle1 = new Bundle();
                        // The URL is passed under KEY_BM_2TAOBAO for the in-app web screen, unlike
                        // type "2", which leaves the app.
                        bundle1.putString(KeyConstant.KEY_BM_2TAOBAO, dataBean.getUrl());
                        intent.putExtras(bundle1);
                        startActivity(intent);
                        break;
                }
                trackAdClick(position);
            }
        });
    }

    protected void initView() {
        recyclerView = rootView6.findViewById(R.id.rv_my_integraton);
        titleView = rootView6.findViewById(R.id.txt_mall_toolbar_title);
        backButton = rootView6.findViewById(R.id.img_mall_toolbar_back);
        nextButton = rootView6.findViewById(R.id.mall_toolbar_next);
        errorLayout = rootView6.findViewById(R.id.rl_loading_err);
        // The footer comes from the list's load-more slot and stays hidden until loadRecommend
        // decides from the item count.
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        loadMyIntegration();
        // Set right after the request starts, without waiting for its result.
        footerView.setStatus(IntegrationFooterView.Status.THE_END);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by view id. Both detail ids post the same event and open the detail
        // screen; the other ids lead to the mall home, exit, or the rules page.
        if (v.getId() == R.id.ll_integrationdetail_myintegration) {//积分明细
            EventBus.getDefault().post(new IntegrationEvent(MallEventCodes.INTEGRATION_DETAIL_KEY, MallEventCodes.INTEGRATION_DETAIL_VALUE));
            openIntegrationDetail();
            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P01_L1_F00");
        } else if (v.getId() == R.id.ll_beautymall_myintegration) {
            EventBus.getDefault().post(new IntegrationEvent(MallEventCodes.MALL_HOME_KEY, MallEventCodes.MALL_HOME_VALUE));
            goToActivity3(NewBeautyMallHomeActivity.class, new Bundle());

            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P01_L1_F01");
        } else if (v.getId() == R.id.tv_myitegration_myintegration) {//全部明细
            EventBus.getDefault().post(new IntegrationEvent(MallEventCodes.INTEGRATION_DETAIL_KEY, MallEventCodes.INTEGRATION_DETAIL_VALUE));
            openIntegrationDetail();
            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P01_L1_F00");
        } else if (v.getId() == R.id.img_mall_toolbar_back) {//返回
            ((BeautyMallBaseActivity) context).exitFinish();
        } else if (v.getId() == R.id.mall_toolbar_next) {//积分规则
            EventBus.getDefault().post(new IntegrationEvent(MallEventCodes.INTEGRATION_RULE_KEY, MallEventCodes.INTEGRATION_RULE_VALUE));
            // Each tap puts a new IntegrationRuleFragment into the container_integra container.
            replaceFragment(R.id.container_integra, new IntegrationRuleFragment(), "integrationRuleFragment");
            SensorStatisticsUtils.postSensorClickStatics("P110_B01_M81_P01_L1_F02");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in rootView6 and returned again when the view is recreated, so
        // earlier bindings stay valid.
        if (rootView6 == null) {
            rootView6 = inflater.inflate(R.layout.fragment_my_integration_bm, container, false);
        }
        // resumed is inherited; while it is false, the views, data and listeners are set up, in
        // the order initListener needs.
        if (!resumed) {
            initView();
            initData();
            initListener();
        }
        return rootView6;
    }

    @Override
    public void onPause() {
        super.onPause();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "我的积分", this.getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumed2) {
            // Runs on every resume after the first, for example when returning from the detail or
            // coupon screens, to refresh the points and list.
            loadMyIntegration();
            BLog.d(TAG5, "返回是否请求重新请求接口");
        }
        resumed2 = true;
        SensorStatisticsUtils.postSensorViewScreenStatics("P110_B01_M81_P01_L1");
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "我的积分", this.getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }
}
