/*
 * Shows refund progress for one package item as a timeline. The item id comes from the intent's
 * "data" bundle, and starting the pull-to-refresh layout leads to onRefresh, which sends the
 * signed request. On a successful, non-empty reply each record becomes a remark-and-time bean. The
 * first fills a header view, the last fills a footer view, and only the records between them stay
 * in the list shared with the adapter. Header and footer are attached at most once across
 * refreshes. A failure shows the error panel unless earlier data is on screen, in which case an
 * offline toast appears instead.
 */
package com.elnenor.beautymall.ui.activities.order;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.beautymall.adapters.RefundScheduleAdapter;
import com.elnenor.beautymall.bean.RefundSchedule;
import com.elnenor.beautymall.bean.RefundScheduleBean;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.TimeUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.refresh.JanefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 退款进度
 */

public class RefundScheduleActivity extends BeautyMallBaseActivity implements JanefreshLayout.OnRefreshListener
        , View.OnClickListener
{

    private TextView titleView;
    private ImageView backButton;
    private ListView listView;
    private RefundScheduleAdapter adapter;
    private View headerView;
    private View footerView;
    private RelativeLayout toolbarLayout;
    private JanefreshLayout refreshLayout;
    /**
     * Last non-empty record list from the server; onError uses it to tell whether earlier results
     * are still showing. Only a successful non-empty reply replaces it.
     */
    private List<RefundSchedule.DataBean> dataList;
    /**
     * The same instance is handed to the adapter, so after notifyDataSetChanged the rows show
     * exactly what it holds: the records between header and footer.
     */
    private ArrayList<RefundScheduleBean> scheduleList;
    private RelativeLayout loadingErrLayout;
    private TextView loadingErrText;
    private String mPackageItemId;
    /**
     * Both flags stay true until their view has been attached, then turn false so later refreshes
     * reuse the attached view instead of adding it again.
     */
    private boolean headerAdded = true;
    private boolean footerAdded = true;
    private int requestCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    private void initAdapter()
    {
        // An existing list is cleared rather than replaced, keeping one instance shared by the
        // adapter and every later response.
        if (scheduleList == null)
        {
            scheduleList = new ArrayList<>();
        }
        else
        {
            scheduleList.clear();
        }
        adapter = new RefundScheduleAdapter(this, scheduleList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData()
    {
        // 初始化适配器
        initAdapter();
        Bundle bundle = getIntent().getBundleExtra("data");
        mPackageItemId = bundle.getString("PACKAGE_ITEM_ID");
        BLog.e("adada","mPackageItemId==>>>" + mPackageItemId);
        // The request is not sent here; it is sent from onRefresh when the refresh layout starts.
        refreshLayout.startRefresh();
    }

    private void requestRefundSchedule()
    {
        ++requestCount;
        // One timestamp goes into both the signature map and the JSON body, so the signed values
        // match the values sent.
        String timestamp = String.valueOf(System.currentTimeMillis());

        // 接口加密
        HashMap<String, String> signMap = new HashMap<String, String>();
        signMap.put("packageItemId", mPackageItemId);
        signMap.put("timestamp", timestamp);
        String sign = UrlEncryption.getUrl(signMap);


        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("packageItemId", mPackageItemId);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        BLog.e("hehe", "1mAlRefundScheduleData.size()：" + scheduleList.size());
        RetrofitManager.getInstance(RetrofitManager.Status.ORDERCENTER).getRefundSchedule(String.valueOf(jsonObject), new RetrofitManager.ResultCallback<RefundSchedule>()
        {

            @Override
            public void onError(Call<RefundSchedule> call, Throwable t)
            {
                BLog.e("hehe", "2mAlRefundScheduleData.size()：" + scheduleList.size());
                // If an earlier refresh produced data, that view stays and only an offline toast
                // appears; with nothing loaded yet the error panel is shown.
                if (dataList != null && dataList.size() > 0) {
                    loadingErrLayout.setVisibility(View.INVISIBLE);
                    ToastUtil.showOffLineToast((Application) getApplicationContext(), getResources().getString(StringRes2.bm_loading_err_no_internet_));
                } else {
                    loadingErrLayout.setVisibility(View.VISIBLE);
                }
                refreshLayout.finishRefresh(0);
            }

            @Override
            public void onSuccess(Call<RefundSchedule> call, Response<RefundSchedule> response)
            {
                loadingErrLayout.setVisibility(View.INVISIBLE);
                // The list is emptied before the check, so a reply that fails it leaves no middle
                // rows; header and footer views already attached are not removed.
                scheduleList.clear();
                if (response.isSuccessful() && response.body().isSuccess() && response.body().getData().size() > 0)
                {
                    BLog.e("hehe", "success,response.size:" + response.body().getData().size());
                    dataList = response.body().getData();
                    for (int i = 0; i < dataList.size(); i++)
                    {
                        String refreshTime = TimeUtils.getTime(dataList.get(i).getGmtCreated());
                        RefundScheduleBean scheduleBean = new RefundScheduleBean(dataList.get(i).getRemark(), refreshTime);
                        scheduleList.add(scheduleBean);
                    }

                    TextView headerAdress = (TextView) headerView.findViewById(IdRes2.tv_adress_logistics_details);
                    TextView headerTime = (TextView) headerView.findViewById(IdRes2.tv_time_logistics_details);
                    ImageView timeLine = (ImageView) headerView.findViewById(IdRes2.iv_time_line);
                    headerAdress.setText(scheduleList.get(0).remark);
                    headerTime.setText(scheduleList.get(0).time);

                    // 添加头文件
                    if (headerAdded)
                    {
                        listView.addHeaderView(headerView);
                        headerAdded = false;
                    }
                    // With a single record there is nothing below the header, so its timeline line
                    // is hidden.
                    if (scheduleList.size() == 1)
                        timeLine.setVisibility(View.INVISIBLE);
                    else
                        timeLine.setVisibility(View.VISIBLE);
                    // With this removal and the footer removal below, the rows keep only the
                    // middle records. With 4 records, record 0 fills the header, record 3 the
                    // footer, and the rows show records 1 and 2. With 2 records, the rows are
                    // empty.
                    scheduleList.remove(0);

                    // Reached only when at least two records came back; with exactly one, the
                    // footer is neither filled nor attached.
                    if (scheduleList.size() > 0)
                    {
                        TextView footerAdress = (TextView) footerView.findViewById(IdRes2.tv_adress_logistics_details);
                        TextView footerTime = (TextView) footerView.findViewById(IdRes2.tv_time_logistics_details);
                        footerAdress.setText(scheduleList.get(scheduleList.size() - 1).remark);
                        footerTime.setText(scheduleList.get(scheduleList.size() - 1).time);

                        // 添加尾文件
                        if (footerAdded)
                        {
                            listView.addFooterView(footerView);
                            footerAdded = false;
                        }
                        scheduleList.remove(scheduleList.size() - 1);
                    }
                }
                else
                {
                    BLog.e("hehe", "success,fail");
                    // Covers a non-successful HTTP status, a body reporting failure, and an empty
                    // data list; dataList keeps its earlier value.
                    loadingErrLayout.setVisibility(View.VISIBLE);
                    loadingErrText.setText(getResources().getString(StringRes2.bm_loading_err));
                }
                // Both branches notify the adapter and end the refresh, so the pull indicator
                // stops whatever the reply was.
                adapter.notifyDataSetChanged();
                refreshLayout.finishRefresh(0);
            }
        });

    }

    @Override
    protected void initListener()
    {
        refreshLayout.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initView()
    {
        setContentView(LayoutRes2.activity_refund_schedule_bm);
        titleView = (TextView)findViewById(IdRes2.txt_mall_toolbar_title);
        titleView.setText("查看退款");
        toolbarLayout = (RelativeLayout) findViewById(IdRes2.mall_toolbar_layout);
        ViewGroup.LayoutParams layoutParams = toolbarLayout.getLayoutParams();
        // 动态修改标题栏的高度
        int newHeight = (int) getResources().getDimension(DimenRes2.x89);
        layoutParams.height = newHeight;
        backButton = (ImageView) findViewById(IdRes2.img_mall_toolbar_back);
        listView = (ListView) findViewById(IdRes2.lv_refund_schedule);
        // Header and footer are inflated once, without a parent, and attached to the list only
        // after a successful reply.
        headerView = View.inflate(this, LayoutRes2.item_refund_schedule_now_site_bm, null);
        footerView = View.inflate(this, LayoutRes2.item_refund_schedule_originating_site_bm, null);
        refreshLayout = (JanefreshLayout) findViewById(IdRes2.refresh_layout_refund);
        loadingErrLayout = (RelativeLayout) findViewById(IdRes2.rl_loading_err);
        loadingErrText = (TextView) findViewById(IdRes2.tv_loading_err);
    }

    @Override
    public void onClick(View v)
    {
        if (IdRes2.img_mall_toolbar_back == v.getId())
        {
            exitFinish();
        }
    }

    @Override
    public void onRefresh(JanefreshLayout refreshLayout)
    {
        // Requests are made only from here; the records come in one page, so there is no load more.
        requestRefundSchedule();
    }

    @Override
    public void onLoadMore(JanefreshLayout refreshLayout)
    {
    }

}
