/*
 * Shows the user's points detail records as a paged list that loads more items on scroll.
 * onCreateView always runs initView, then initData, then initListener; initData shows a wait
 * dialog and requests page 1. After that, each scroll to the bottom requests the next page for as
 * long as the footer allows it. Both requests get their signed body from createRequestParams,
 * which reads the shared page counter. hasLoaded records whether a first page has succeeded:
 * failures before that show the full error layout, and failures after it only show a toast.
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

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.adapters.IntegrationAdapter;
import com.elnenor.beautymall.bean.integrationBean.DetailIntegrationBean;
import com.elnenor.beautymall.constant.BeautyUser;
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

/**
 * @desc 总的积分xml界面
 */

public class TotalIntegrationFragment extends BeautyMallBaseFragment implements OnLoadMoreListener {

    /*******
     * 控件
     *********/
    private View rootView7;
    private IRecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    private RelativeLayout errorLayout;
    private IntegrationFooterView footerView;
    private WaitAnimMallDialog loadingDialog;

    /*************
     * 数据源
     ***************/
    private IntegrationAdapter adapter;
    private DetailIntegrationBean integrationBean;
    /**
     * Set to true only when a page-1 response has HTTP status 200 and body code 200. It is reset
     * to false each time initData runs.
     */
    private boolean hasLoaded;
    /**
     * A 1-based page index. loadFirstPage sets it to 1. loadNextPage increments it before building
     * the request and decrements it on any failure, so after a failed page 2 it is back at 1 and
     * the next scroll asks for page 2 again.
     */
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused when the fragment's view is recreated, but the
        // three init calls below still run every time. The list is therefore rebuilt and reloaded
        // from page 1.
        if (rootView7 == null)
            rootView7 = inflater.inflate(LayoutRes2.fragment_total_integration_bm, container, false);
        // The order matters: initView binds the views and creates loadingDialog, and
        // initData dereferences them and starts the request.
        initView();
        initData();
        initListener();
        return rootView7;
    }

    /**
     * 初始化控件
     */
    protected void initView() {
        this.recyclerView = (IRecyclerView) rootView7.findViewById(IdRes2.rv_total_integration);
        emptyLayout = (RelativeLayout) rootView7.findViewById(IdRes2.rl_empty_expireintegration);
        errorLayout = (RelativeLayout) rootView7.findViewById(IdRes2.rl_loading_err_integration);
        emptyText = (TextView) rootView7.findViewById(IdRes2.tv_empty_integration);
        loadingDialog = new WaitAnimMallDialog((Activity) context);
    }

    /**
     * 初始化列表并加载第一页数据
     */
    protected void initData() {
        hasLoaded = false;
        emptyText.setText(StringRes2.bm_no_integration);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The footer comes from the IRecyclerView itself. Its status decides through canLoadMore
        // whether onLoadMore may fetch another page.
        footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
        // The adapter starts without data and is filled by setData when page 1 succeeds.
        adapter = new IntegrationAdapter(context, null);
        recyclerView.setIAdapter(adapter);
        loadingDialog.show();
        loadFirstPage();
    }

    /**
     * 设置加载更多监听
     */
    protected void initListener() {
        recyclerView.setOnLoadMoreListener(this);
    }

    /**
     * 第一次加载的时候请求服务器
     */
    private void loadFirstPage() {
        // The page must be 1 before createRequestParams() reads it to build the request body.
        page = 1;
        footerView.setStatus(IntegrationFooterView.Status.GONE);
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getIntegrationDetail(createRequestParams(), new RetrofitManager.ResultCallback<DetailIntegrationBean>() {
            @Override
            public void onSuccess(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                // A response can arrive after the fragment has left its activity. In that case
                // nothing is touched, not even the dialog, which onPause has already cancelled.
                if (isAdded() && !isDetached()) {
                    loadingDialog.dismiss();
                    integrationBean = response.body();
                    int code = response.code();
                    // A request counts as a success only when both the HTTP status and the code
                    // inside the body are 200.
                    if (code == 200 && integrationBean.getCode() == 200) {
                        hasLoaded = true;
                        // Paging is switched on only after page 1 succeeds. The first-load onError
                        // switches it off again.
                        recyclerView.setLoadMoreEnabled(true);
                        List<DetailIntegrationBean.DataBean> data = integrationBean.getData();
                        if (data == null || data.size() <= 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            footerView.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            // 7 equals the page length sent in createRequestParams. A first page
                            // with fewer items means there is nothing more to load, so the footer
                            // stays hidden.
                            if (data.size() < 7) {
                                footerView.setVisibility(View.GONE);
                            }
                            adapter.setData(data);
                            errorLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        BLog.d("七里香", "response = " + response.body().toString());
                    } else {
                        // If an earlier page 1 succeeded, the list already shown is kept and a
                        // toast appears, moved up by the x24 dimension. Otherwise the error layout
                        // is shown with the loading-failed text.
                        if (hasLoaded) {
                            errorLayout.setVisibility(View.GONE);
                            ToastUtil.singleToastMove((Application) context.getApplicationContext(), getString(StringRes2.bm_loading_failed), 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                            ((TextView) (errorLayout.findViewById(IdRes2.tv_error))).setText(StringRes2.bm_loading_failed);
                        }
                    }
                }
            }

            @Override
            public void onError(Call<DetailIntegrationBean> call, Throwable t) {
                if (isAdded() && !isDetached()) {
                    loadingDialog.dismiss();
                    // A network failure follows the same split as a server failure. The only
                    // difference is that before any success it also disables load-more, so
                    // scrolling cannot page from an empty list.
                    if (hasLoaded) {
                        ToastUtil.singleToastMove((Application) context.getApplicationContext(), getString(StringRes2.bm_loading_err_no_internet_), 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        recyclerView.setLoadMoreEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * 下拉加载更多调用此出
     */
    @Override
    public void onLoadMore() {
        // Both checks must pass. The footer must allow loading, and the adapter must already hold
        // items, so an empty or failed first page never leads to page 2.
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadNextPage();
        }
    }

    /**
     * 下拉加载更多请求服务器数据
     */
    private void loadNextPage() {
        // The increment happens before createRequestParams reads the counter, so the request asks
        // for the new page.
        page++;
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getIntegrationDetail(createRequestParams(), new RetrofitManager.ResultCallback<DetailIntegrationBean>() {
            @Override
            public void onSuccess(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                if (isAdded() && !isDetached()) {
                    DetailIntegrationBean bean = response.body();
                    int code = response.code();
                    if (code == 200 && bean.getCode() == 200) {
                        List<DetailIntegrationBean.DataBean> list = bean.getData();
                        // An empty page after a successful one marks the end of the data. The
                        // footer switches to THE_END and does not return to GONE.
                        if (list == null || list.size() <= 0) {
                            footerView.setStatus(IntegrationFooterView.Status.THE_END);
                        } else {
                            footerView.setStatus(IntegrationFooterView.Status.GONE);
                            adapter.addData(list);
                        }
                    } else {
                        // Undoing the increment keeps the page counter on the last page that
                        // loaded. The footer's ERROR status lets the user try the same page again.
                        page--;
                        footerView.setStatus(IntegrationFooterView.Status.ERROR);
                        ToastUtil.showOffLineToast(hostActivity.getApplication(), getString(StringRes2.bm_loading_err));
                    }
                }
            }

            @Override
            public void onError(Call<DetailIntegrationBean> call, Throwable t) {
                if (isAdded() && !isDetached()) {
                    BLog.d("七里香", "t = " + t.toString());
                    page--;
                    if (hasLoaded) {
                        ToastUtil.showOffLineToast(hostActivity.getApplication(), getString(StringRes2.bm_loading_err_no_internet_));
                        footerView.setStatus(IntegrationFooterView.Status.ERROR);
                    } else {
                        footerView.setStatus(IntegrationFooterView.Status.ERROR);
                    }
                }
            }
        });
    }

    /**
     * 构建带签名的积分明细请求参数
     */
    private JSONObject createRequestParams() {
        int length = 7;
        String timestamps = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> recordMap = new HashMap<>();
        recordMap.put("userId", BeautyUser.userId);
        recordMap.put("page", String.valueOf(page));
        recordMap.put("length", String.valueOf(length));
        recordMap.put("timestamps", timestamps);
        // The sign comes from UrlEncryption.getUrl over the same four key/value pairs that go into
        // the JSON body. The same timestamps string is used in both places.
        String sign = UrlEncryption.getUrl(recordMap);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", BeautyUser.userId);
            // In the signed map, page and length are strings, but here they are put as JSON
            // numbers.
            jsonObject.put("page", page);
            jsonObject.put("length", length);
            jsonObject.put("timestamps", timestamps);
            jsonObject.put("sign", sign);
        } catch (JSONException e) {
            // On a JSONException only the stack trace is printed, and whatever was put before the
            // error is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling on pause stops the dialog from outliving the visible fragment. If the
        // callbacks later call dismiss on the closed dialog, nothing happens.
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }
}
