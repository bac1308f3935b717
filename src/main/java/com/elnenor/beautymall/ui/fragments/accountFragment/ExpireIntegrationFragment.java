/*
 * Shows a paged list of the current user's credit records of the expire change type, fetched from
 * RetrofitManager's integration service. onCreateView binds the views, then initData builds the
 * list and adapter, shows a wait dialog and requests page 1. When the IRecyclerView reaches its
 * end it calls onLoadMore, which requests the next page. The page counter, the loaded flag and the
 * footer status are shared by the first-page and next-page callbacks. A failed next-page request
 * steps page back, so the next scroll asks for the same page again.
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

public class ExpireIntegrationFragment extends BeautyMallBaseFragment implements OnLoadMoreListener {

    /**
     * 1-based page sent in each request. loadFirstPage resets it to 1, and loadNextPage raises it
     * before sending and lowers it again when the request fails.
     */
    private int page = 1;

    // 布局View引用
    private View rootView3;
    private RelativeLayout emptyLayout;
    private IRecyclerView recyclerView;
    private IntegrationFooterView footerView;
    private RelativeLayout errorLayout;
    private IntegrationAdapter adapter;
    private TextView emptyText;

    /**
     * Body of the most recent first-page reply, read only inside that reply's callback.
     */
    private DetailIntegrationBean response;
    private List<DetailIntegrationBean.DataBean> dataList;

    /**
     * Created in initView and shown by initData. onPause reads it, so it relies on onCreateView
     * having run first.
     */
    private WaitAnimMallDialog waitDialog2;

    // 是否已成功加载过数据
    private boolean loaded;

    /**
     * The root view is inflated once and reused, but the calls below run on every view creation.
     * Each one rebinds the views, builds a new adapter and reloads page 1.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView3 == null) {
            rootView3 = inflater.inflate(LayoutRes2.fragment_expire_integration_bm, container, false);
        }
        // Order matters: this binds the views and creates the wait dialog, which initData
        // uses right after. initListener then registers the load-more listener.
        initView();
        initData();
        initListener();
        return rootView3;
    }

    /**
     * Cancels a wait dialog that is still showing, so it does not stay up once the fragment is no
     * longer in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (waitDialog2.isShowing()) {
            waitDialog2.cancel();
        }
    }


    /**
     * loaded is cleared here, so a failure of this fresh first-page request shows the full error
     * layout rather than a toast.
     */
    protected void initData() {

        loaded = false;
        emptyText.setText(StringRes2.bm_no_expire_integration);

        // 初始化RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The footer comes from the IRecyclerView itself. Its status (GONE, LOADING, THE_END,
        // ERROR) gates later load-more calls through canLoadMore.
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        // The adapter starts with no data. The first-page reply fills it with setData, and later
        // pages append with addData.
        adapter = new IntegrationAdapter(context, null);
        recyclerView.setIAdapter(adapter);

        // 显示等待框
        waitDialog2.show();

        loadFirstPage();
    }

    /**
     * Builds the request body from the current page, a fixed page size of 7 and the expire credit
     * type. The same fields, as strings, go into a map passed to UrlEncryption.getUrl, and its
     * result is sent as "sign". The map and the JSON must therefore carry the same values; for
     * example, page 3 appears as "3" in the map and 3 in the JSON.
     */
    private JSONObject createRequestParams() {
        String msg;
        // The timestamp is taken once, so the map used for the sign and the JSON body carry the
        // same value.
        String timestamps = String.valueOf(System.currentTimeMillis());// 取现在时间的 毫秒

        HashMap<String, String> defrayMap = new HashMap<>();
        defrayMap.put("userId", BeautyUser.userId);
        defrayMap.put("page", String.valueOf(page));
        defrayMap.put("length", String.valueOf(7));// 每页返回数据数量
        defrayMap.put("timestamps", String.valueOf(timestamps));//时间戳
        defrayMap.put("changeCreditType", KeyConstant.CREDITTYPE_EXPIRE);

        // 加密
        msg = UrlEncryption.getUrl(defrayMap);

        BLog.d(TAG, "defrayMap" + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", BeautyUser.userId);
            jsonObject.put("page", page);
            jsonObject.put("length", 7);// 每页返回数据数量
            jsonObject.put("timestamps", timestamps);//时间戳
            jsonObject.put("sign", msg);
            jsonObject.put("changeCreditType", KeyConstant.CREDITTYPE_EXPIRE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * page is reset before createRequestParams reads it, so this always asks for page 1. The
     * footer is hidden until a reply arrives.
     */
    private void loadFirstPage() {
        page = 1;
        footerView.setStatus(IntegrationFooterView.Status.GONE);
        // 调用接口获取积分明细
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION)
                .getIntegrationDetail(createRequestParams(), new RetrofitManager.ResultCallback<DetailIntegrationBean>() {
                    @Override
                    public void onSuccess(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                        // ①判断该Fragment是否与Activity建立连接
                        if (!isAdded()
                                ||isDetached()){
                            return;
                        }
                        waitDialog2.dismiss();
                        ExpireIntegrationFragment.this.response = response.body();
                        // Success needs both an HTTP 200 and a code of 200 inside the body.
                        if ((response.code() == 200) && (ExpireIntegrationFragment.this.response.getCode() == 200)) {
                            dataList = ExpireIntegrationFragment.this.response.getData();
                            loaded = true;
                            if (dataList != null && dataList.size() > 0) {
                                // A first page with fewer than 7 rows is also the last page, so
                                // the footer is hidden. For example, 5 rows hide it, while 7 rows
                                // keep it so a scroll can request page 2.
                                if (dataList.size() < 7) {
                                    footerView.setVisibility(View.GONE);
                                }
                                adapter.setData(dataList);
                                errorLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.GONE);
                                // Load-more is turned on only once rows are on screen.
                                recyclerView.setLoadMoreEnabled(true);
                                BLog.d(TAG, "response = " + response.body().toString());
                            } else {
                                // A successful reply with a null or empty list shows the empty
                                // layout, with the text set in initData.
                                errorLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // loaded decides the kind of failure feedback. With earlier data on
                            // screen, a toast is shown, raised by the x24 dimension. Otherwise the
                            // full error layout is shown.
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
                        waitDialog2.dismiss();
                        // Same choice as for a bad reply, but with the no-connection message.
                        if (loaded) {
                            ToastUtil.singleToastMove((Application) context.getApplicationContext(),
                                    getString(StringRes2.bm_loading_err_no_internet_),
                                    0,
                                    -getResources().getDimensionPixelOffset(DimenRes2.x24));
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                            // With nothing loaded, load-more is switched off so an empty failed
                            // list cannot start paging.
                            recyclerView.setLoadMoreEnabled(false);
                        }
                    }
                });
    }

    protected void initListener() {
        recyclerView.setOnLoadMoreListener(this);
    }

    /**
     * Runs only when the footer allows loading and the list already has rows. The footer is set to
     * LOADING before the request starts.
     */
    @Override
    public void onLoadMore() {
        if (footerView.canLoadMore() && (adapter.getItemCount() > 0)) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadNextPage();
        }
    }

    /**
     * page is raised before createRequestParams reads it. For example, with page 1 shown, this
     * asks for page 2; if that fails, page returns to 1, so the next scroll asks for page 2 again.
     */
    private void loadNextPage() {
        page++;
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION)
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
                            // A successful but empty page marks the end of the list, and the
                            // footer shows THE_END.
                            if (addList != null && addList.size() > 0) {
                                footerView.setStatus(IntegrationFooterView.Status.GONE);
                                adapter.addData(addList);
                            } else {
                                footerView.setStatus(IntegrationFooterView.Status.THE_END);
                            }
                        } else {
                            // A bad reply undoes the increment, and the footer shows ERROR.
                            page--;
                            footerView.setStatus(IntegrationFooterView.Status.ERROR);
                            ToastUtil.showOffLineToast((Application) context.getApplicationContext(),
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
                        // Both branches set the footer to ERROR; loaded only decides whether a
                        // no-connection toast is also shown.
                        if (loaded) {
                            ToastUtil.showOffLineToast((Application) context.getApplicationContext(),
                                    getString(StringRes2.bm_loading_err_no_internet_));
                            footerView.setStatus(IntegrationFooterView.Status.ERROR);
                        } else {
                            footerView.setStatus(IntegrationFooterView.Status.ERROR);
                        }
                    }
                });
    }

    /**
     * The wait dialog is built with context cast to Activity, so the fragment must be hosted by an
     * Activity.
     */
    protected void initView() {
        emptyLayout = (RelativeLayout) rootView3.findViewById(IdRes2.rl_empty_expireintegration);
        recyclerView = (IRecyclerView) rootView3.findViewById(IdRes2.rv_expire_integration);
        errorLayout = (RelativeLayout) rootView3.findViewById(IdRes2.rl_loading_err_integration);
        emptyText = (TextView) rootView3.findViewById(IdRes2.tv_empty_integration);
        waitDialog2 = new WaitAnimMallDialog((Activity) context);
    }
}
