/*
 * Shows a paged list of defray-type integration records for the current user, 7 records per page.
 * onCreateView inflates the layout once, then runs initView, initData and initListener on every
 * call. initData builds a fresh adapter and calls loadFirstPage; the IRecyclerView's load-more
 * callback reaches onLoadMore, which calls loadNextPage. Both loaders send createRequestParams,
 * which reads the shared pageNo. They update the footer, the empty and error layouts, and
 * hasLoaded.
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

import com.elnenor.beautymall.adapters.IntegrationAdapter;
import com.elnenor.beautymall.bean.integrationBean.DetailIntegrationBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.constant.KeyConstant;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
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

public class DefrayIntegrationFragment extends BeautyMallBaseFragment implements OnLoadMoreListener {

    private IRecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private RelativeLayout errorLayout;
    private TextView emptyText;
    private IntegrationAdapter adapter;
    private IntegrationFooterView footerView;
    private View rootView2;
    /**
     * Body of the most recent first-page response.
     */
    private DetailIntegrationBean bean;
    private WaitAnimMallDialog loadingDialog;

    /**
     * Records of the first page only; later pages are appended to the adapter, not to this list.
     */
    private List<DetailIntegrationBean.DataBean> dataList;
    /**
     * Set true by the first response whose HTTP and body codes are both 200, even when it holds no
     * records. It decides whether a later failure shows a toast or the full-screen error layout.
     */
    private boolean hasLoaded;
    /**
     * Page number that createRequestParams sends. It starts at 1 and loadFirstPage resets it to 1.
     */
    private int pageNo = 1;

    private void loadFirstPage() {
        pageNo = 1;
        footerView.setStatus(IntegrationFooterView.Status.GONE);
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getIntegrationDetail(createRequestParams(), new RetrofitManager.ResultCallback<DetailIntegrationBean>() {
            @Override
            public void onSuccess(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                // Callbacks that arrive after the fragment is gone skip all view work, including
                // dismissing the dialog.
                if (isAdded() && !isDetached()) {
                    loadingDialog.dismiss();
                    bean = response.body();
                    if (response.code() == 200 && bean.getCode() == 200) {
                        dataList = bean.getData();
                        hasLoaded = true;
                        if (dataList != null &&dataList.size() > 0) {
                            // Fewer than 7 records means one page holds them all, so 5 records
                            // hide the footer; exactly 7 may mean more pages follow, so the footer
                            // stays.
                            if (dataList.size() < 7) {
                                footerView.setVisibility(View.GONE);
                            }
                            adapter.setData(dataList);
                            // Load-more is turned on only once records arrive; a first-page
                            // network error turns it off.
                            recyclerView.setLoadMoreEnabled(true);
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                            footerView.setVisibility(View.GONE);
                        }
                    } else {
                        //加载失败
                        if (hasLoaded) {
                            // With data already shown, the list is kept and a toast raised by x24
                            // appears instead of the error layout.
                            errorLayout.setVisibility(View.GONE);
                            ToastUtil.singleToastMove((Application) context.getApplicationContext(), getString(StringRes2.bm_loading_failed), 0, -getResources().getDimensionPixelOffset(DimenRes2.x24));
                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                            TextView tv_error = (TextView) errorLayout.findViewById(IdRes2.tv_error);
                            tv_error.setText(StringRes2.bm_loading_failed);
                        }
                    }
                }
            }

            @Override
            public void onError(Call<DetailIntegrationBean> call, Throwable t) {
                BLog.d("菊花台","t = "+t.toString());
                //网络异常
                if (isAdded() && !isDetached()) {
                    loadingDialog.dismiss();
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
     * The sign is computed over five string values. The JSON repeats them, with page and length as
     * numbers, and adds sign; the time key here is "timestamps". For the second page, the map
     * holds page "2" and length "7", while the JSON holds 2 and 7.
     */
    private JSONObject createRequestParams() {
        long p = System.currentTimeMillis();
        String timestamp = String.valueOf(p);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", BeautyUser.userId);
        map.put("page", String.valueOf(pageNo));
        map.put("length", String.valueOf(7));
        map.put("timestamps", timestamp);
        map.put("changeCreditType", KeyConstant.CREDITTYPE_DEFRAY);
        String sign = UrlEncryption.getUrl(map);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", BeautyUser.userId);
            jsonObject.put("page", pageNo);
            jsonObject.put("length", 7);
            jsonObject.put("timestamps", timestamp);
            jsonObject.put("sign", sign);
            jsonObject.put("changeCreditType", KeyConstant.CREDITTYPE_DEFRAY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void loadNextPage() {
        // pageNo is incremented before the request and restored when it fails. Each call therefore
        // asks for the page after the last one loaded.
        pageNo ++;
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getIntegrationDetail(createRequestParams(), new RetrofitManager.ResultCallback<DetailIntegrationBean>() {
            @Override
            public void onSuccess(Call<DetailIntegrationBean> call, Response<DetailIntegrationBean> response) {
                if (isAdded() && !isDetached()) {
                    DetailIntegrationBean detailIntegrationBean = response.body();
                    if (response.code() == 200 && detailIntegrationBean.getCode() == 200) {
                        List<DetailIntegrationBean.DataBean> data = detailIntegrationBean.getData();
                        if (data != null && data.size() > 0) {
                            // A non-empty page hides the footer so loading can trigger again; an
                            // empty page marks the end of the list.
                            footerView.setStatus(IntegrationFooterView.Status.GONE);
                            adapter.addData(data);
                        } else {
                            footerView.setStatus(IntegrationFooterView.Status.THE_END);
                        }
                    } else {
                        // Undoes the increment so the retry asks for the same page. After page 1
                        // has loaded, a failed request for page 2 returns pageNo to 1, and the
                        // next attempt sends 2 again.
                        pageNo--;
                        footerView.setStatus(IntegrationFooterView.Status.ERROR);
                        ToastUtil.showOffLineToast((Application) context.getApplicationContext(),getString(StringRes2.bm_loading_err));
                    }
                }
            }

            @Override
            public void onError(Call<DetailIntegrationBean> call, Throwable t) {
                //网络异常
                if (isAdded() && !isDetached()) {
                    pageNo--;
                    BLog.d("菊花台","t = "+t.toString());
                    // Both branches mark the footer as failed; a toast is added only after a
                    // successful first load.
                    if (hasLoaded) {
                        ToastUtil.showOffLineToast((Application) context.getApplicationContext(), getString(StringRes2.bm_loading_err_no_internet_));
                        footerView.setStatus(IntegrationFooterView.Status.ERROR);
                    } else {
                        footerView.setStatus(IntegrationFooterView.Status.ERROR);
                    }

                }
            }
        });

    }

    /**
     * Resets the state and starts the first load. This relies on initView having found the
     * views and created the dialog.
     */
    protected void initData() {
        {
            hasLoaded = false;
            emptyText.setText(StringRes2.bm_no_defray_integration);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The footer comes from the IRecyclerView, and loadFirstPage sets its status, so this
            // lookup has to come before that call.
            footerView = (IntegrationFooterView) recyclerView.getLoadMoreFooterView();
            // A new adapter with no data replaces any previous one; records reappear only when
            // loadFirstPage succeeds.
            adapter = new IntegrationAdapter(context, null);
            recyclerView.setIAdapter(adapter);
            loadingDialog.show();
            loadFirstPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A dialog still showing at pause is cancelled here instead of waiting for the load
        // callback to dismiss it.
        if (loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    protected void initListener() {
        // Needs the recyclerView found by initView, so this runs last.
        recyclerView.setOnLoadMoreListener(this);
    }

    protected void initView() {
        recyclerView = (IRecyclerView) rootView2.findViewById(IdRes2.rv_defray_integration);
        emptyLayout = (RelativeLayout) rootView2.findViewById(IdRes2.rl_empty_expireintegration);
        errorLayout = (RelativeLayout) rootView2.findViewById(IdRes2.rl_loading_err_integration);
        emptyText = (TextView) rootView2.findViewById(IdRes2.tv_empty_integration);
        // The dialog takes an Activity, and context is cast to one here, so the fragment has to be
        // attached to an Activity.
        loadingDialog = new WaitAnimMallDialog((Activity) context);
    }

    @Override
    public void onLoadMore() {
        //底部可加载且已有数据时，加载下一页
        if (footerView.canLoadMore() && adapter.getItemCount() > 0) {
            // The footer shows loading before the request. While the fragment is added, each
            // loadNextPage callback replaces that status with GONE, THE_END or ERROR.
            footerView.setStatus(IntegrationFooterView.Status.LOADING);
            loadNextPage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept, but the setup below runs on every call: it resets
        // hasLoaded, shows the dialog and reloads from page 1.
        if (rootView2 == null) {
            rootView2 = inflater.inflate(LayoutRes2.fragment_defray_integration_bm, container, false);
        }

        initView();

        initData();

        initListener();

        return rootView2;
    }
}
