/*
 * Shows a paged list of the current user's credit records of the income change type, requested
 * from RetrofitManager's integration service in pages of 7. onCreateView binds the views, initData
 * sets up the list and adapter, shows the wait dialog and fetches page 1, and initListener makes
 * the IRecyclerView call onLoadMore at the end of the list. The callbacks of both requests share
 * the page counter, the loaded flag and the footer. A failed next-page request lowers page again,
 * so a retry asks for the same page.
 */
package com.elnenor.beautymall.ui.fragments.accountFragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.IntegrationAdapter;
import com.elnenor.beautymall.bean.integrationBean.DetailIntegrationBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.beautymall.views.irecyclerview.IRecyclerView;
import com.elnenor.beautymall.views.irecyclerview.IntegrationFooterView;
import com.elnenor.beautymall.views.irecyclerview.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class IncomeIntegrationFragment extends BeautyMallBaseFragment implements OnLoadMoreListener {
    /**
     * 1-based page number sent as "page". loadFirstPage sets it to 1; loadNextPage raises it
     * before a request and lowers it when the request fails.
     */
    private int page = 1;

    // 布局View引用
    private View rootView4;
    private RelativeLayout emptyLayout;
    private IRecyclerView recyclerView;
    private IntegrationFooterView footerView;
    private RelativeLayout errorLayout;
    private TextView emptyText;
    private IntegrationAdapter adapter;

    /**
     * Last first-page reply body, used only within that callback.
     */
    private DetailIntegrationBean response;
    private List<DetailIntegrationBean.DataBean> dataList;
    /**
     * Built in initView. onPause uses it, so it depends on onCreateView having run.
     */
    private WaitAnimMallDialog waitDialog3;

    // 是否已成功加载过数据
    private boolean loaded;

    /**
     * rootView4 is inflated only the first time, yet the setup calls run on every view creation,
     * so a new view creation also rebinds views, replaces the adapter and reloads page 1.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView4 == null) {
            rootView4 = inflater.inflate(LayoutRes2.fragment_income_integration_bm, container, false);
        }
        // This runs first because initData needs the bound views and the wait dialog.
        initView();
        initData();
        initListener();
        return rootView4;
    }

    @Override
    public void onPause() {
        super.onPause();
        // 取消等待框
        if (waitDialog3.isShowing()) {
            waitDialog3.cancel();
        }
    }

    /**
     * Clearing loaded means a failed first request here shows the full error layout instead of a
     * toast.
     */
    protected void initData() {

        loaded = false;
        // 初始化RecyclerView
        emptyText.setText(StringRes2.bm_no_income_integration);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // 获取加载更多中的Footer布局
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        // The adapter starts empty; the first-page reply calls setData and later pages call
        // addData.
        adapter = new IntegrationAdapter(context, null);
        recyclerView.setIAdapter(adapter);

        // 显示等待框
        waitDialog3.show();

        loadFirstPage();
    }

    /**
     * Sends the user id, current page, page size 7, a timestamp and the income credit type. The
     * same fields as strings are passed to UrlEncryption.getUrl, and its result goes out as
     * "sign". For example, page 2 appears as "2" in the map and 2 in the JSON, and the two must
     * stay in step.
     */
    private JSONObject createRequestParams() {
        String msg;
        // One timestamp serves both the sign map and the JSON body.
        String timestamps = String.valueOf(System.currentTimeMillis());// 取现在时间的 毫秒

        HashMap<String, String> defrayMap = new HashMap<>();
        defrayMap.put("userId", BeautyUser.userId);
        defrayMap.put("page", String.valueOf(page));
        defrayMap.put("length", String.valueOf(7));// 每页返回数据数量
        defrayMap.put("timestamps", timestamps);//时间戳
        defrayMap.put("changeCreditType", KeyConstant.CREDITTYPE_INCOME);

        // 加密
        msg = UrlEncryption.getUrl(defrayMap);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", BeautyUser.userId);
            jsonObject.put("page", page);
            jsonObject.put("length", 7);// 每页返回数据数量
            jsonObject.put("timestamps", timestamps);//时间戳
            jsonObject.put("sign", msg);
            jsonObject.put("changeCreditType", KeyConstant.CREDITTYPE_INCOME);
        } catch (JSONException e) {
            // A put failure is only printed; the object is returned as built so far.
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * page is set before the parameters are built, so this request is always for page 1, with the
     * footer hidden while it runs.
     */
    private void loadFirstPage() {
        page = 1;
        footerView.setStatus(IntegrationFooterView.Status.GONE);
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION)
                .getIntegrationDetail(createRequestParams(), new RetrofitManager.ResultCallback<DetailIntegrationBean>() {
                    @Override
                    public void onSuccess(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {

                        // ①判断该Fragment是否与Activity建立连接
                        if (!isAdded()
                                ||isDetached()){
                            return;
                        }

                        waitDialog3.dismiss();
                        IncomeIntegrationFragment.this.response = response.body();
                        // Both the HTTP status and the body's own code must be 200.
                        if ((response.code() == 200) && (IncomeIntegrationFragment.this.response.getCode() == 200)) {
                            loaded = true;
                            dataList = IncomeIntegrationFragment.this.response.getData();
                            if (dataList != null && dataList.size() > 0) {
                                // Fewer than 7 rows means nothing more to fetch, so the footer is
                                // hidden. For example, 4 rows hide it; a full page of 7 keeps it
                                // for a page-2 request.
                                if (dataList.size() < 7) {
                                    footerView.setVisibility(View.GONE);
                                }
                                adapter.setData(dataList);
                                errorLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                // Load-more is enabled only after rows have been set.
                                recyclerView.setLoadMoreEnabled(true);
                            } else {
                                // An empty or null list shows the empty layout with the income
                                // text set in initData.
                                emptyLayout.setVisibility(View.VISIBLE);
                                footerView.setVisibility(View.GONE);
                                errorLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // With data already loaded, a toast offset upward by x24 is shown;
                            // otherwise the error layout is shown with the failure text.
                            if (loaded) {
                                errorLayout.setVisibility(View.GONE);
                                ToastUtil.singleToastMove((Application) context.getApplicationContext(),
                                        getString(StringRes2.bm_loading_failed),
                                        0,
                                        -getResources().getDimensionPixelOffset(DimenRes2.x24));
                            } else {
                                // 显示加载失败
                                errorLayout.setVisibility(View.VISIBLE);
                                ((TextView) errorLayout.findViewById(IdRes2.tv_error))
                                        .setText(StringRes2.bm_loading_failed);
                            }
                        }
                    }

                    @Override
                    public void onError(Call<DetailIntegrationBean> call, Throwable t) {
                        // ①判断该Fragment是否与Activity建立连接
                        if (!isAdded()
                                ||isDetached()){
                            return;
                        }
                        BLog.d(TAG, "t = " + t.toString());
                        waitDialog3.dismiss();
                        if (loaded) {
                            ToastUtil.singleToastMove((Application) context.getApplicationContext(),
                                    getString(StringRes2.bm_loading_err_no_internet_),
                                    0,
                                    -getResources().getDimensionPixelOffset(DimenRes2.x24));
                        } else {
                            // Nothing is on screen, so load-more is disabled to keep an empty,
                            // failed list from paging.
                            errorLayout.setVisibility(View.VISIBLE);
                            recyclerView.setLoadMoreEnabled(false);
                        }
                    }
                });
    }

    protected void initListener() {
        recyclerView.setOnLoadMoreListener(this);
    }

    /**
     * context is cast to Activity for the wait dialog, so the fragment needs an Activity host.
     */
    protected void initView() {
        emptyLayout = (RelativeLayout) rootView4.findViewById(IdRes2.rl_empty_expireintegration);
        recyclerView = (IRecyclerView) rootView4.findViewById(IdRes2.rv_income_integration);
        errorLayout = (RelativeLayout) rootView4.findViewById(IdRes2.rl_loading_err_integration);
        emptyText = (TextView) rootView4.findViewById(IdRes2.tv_empty_integration);

        waitDialog3 = new WaitAnimMallDialog((Activity) context);
    }

    @Override
    public void onLoadMore() {
        // Only acts when the footer permits loading and the adapter has rows. The footer shows
        // LOADING before the next page is requested.
        if (footerView.canLoadMore() && (adapter.getItemCount() > 0)) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadNextPage();
        }
    }

    private void loadNextPage() {

        // Raised before createRequestParams reads it. For example, after page 1 this sends 2; on
        // failure it drops back to 1, so the next scroll sends 2 again.
        page++;
        RetrofitManager
                .getInstance(RetrofitManager.Status.INTEGRATION)
                .getIntegrationDetail(createRequestParams(), new RetrofitManager.ResultCallback<DetailIntegrationBean>() {
                    @Override
                    public void onSuccess(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {

                        // ①判断该Fragment是否与Activity建立连接
                        if (!isAdded()
                                ||isDetached()){
                            return;
                        }
                        DetailIntegrationBean bean = response.body();
                        if ((response.code() == 200) && (bean.getCode() == 200)) {
                            List<DetailIntegrationBean.DataBean> addList = bean.getData();
                            // An empty successful page means the end of the list, so the footer
                            // shows THE_END.
                            if (addList != null && addList.size() > 0) {
                                footerView.setStatus(IntegrationFooterView.Status.GONE);
                                adapter.addData(addList);
                            } else {
                                footerView.setStatus(IntegrationFooterView.Status.THE_END);
                            }
                        } else {
                            // A bad reply undoes the increment and shows ERROR in the footer.
                            page--;
                            footerView.setStatus(IntegrationFooterView.Status.ERROR);
                            // getActivity is read after the guard, while the fragment is still
                            // added.
                            ToastUtil.showOffLineToast(getActivity().getApplication(),
                                    getString(StringRes2.bm_loading_err));
                        }
                    }

                    @Override
                    public void onError(Call<DetailIntegrationBean> call, Throwable t) {
                        // ①判断该Fragment是否与Activity建立连接
                        if (!isAdded()
                                ||isDetached()){
                            return;
                        }
                        BLog.d(TAG, "t = " + t.toString());
                        page--;
                        // The footer gets ERROR either way; loaded only controls whether a
                        // no-connection toast is also shown.
                        if (loaded) {
                            ToastUtil.showOffLineToast(getActivity().getApplication(),
                                    getString(StringRes2.bm_loading_err_no_internet_));
                            footerView.setStatus(IntegrationFooterView.Status.ERROR);
                        } else {
                            footerView.setStatus(IntegrationFooterView.Status.ERROR);
                        }
                    }
                });
    }
}
