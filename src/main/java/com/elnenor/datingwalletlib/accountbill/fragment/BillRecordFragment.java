/*
 * Shows a paged list of bills. onViewCreated sets up the toolbar, list and adapter, then asks for
 * page 1; a scroll listener asks for the next page once the last item is visible. loadPage builds
 * signed parameters and sends them through HttpClient, and the callback replaces or appends rows,
 * advances page and sets the adapter's footer state. The fields loading, noMore and page are
 * shared by the scroll listener and the callbacks. They allow only one pending request and stop
 * paging after a short page. Tapping a bill opens BillDetailActivity with its trace id and app
 * channel.
 */
package com.elnenor.datingwalletlib.accountbill.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.accountbill.activity.BillDetailActivity;
import com.elnenor.datingwalletlib.accountbill.activity.BillRecordActivity;
import com.elnenor.datingwalletlib.accountbill.adapter.BillRecordAdapter;
import com.elnenor.datingwalletlib.accountbill.data.WalletTraceBean;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import lib.wallet.res.R;
import okhttp3.Call;

/**
 * 收支记录: the user's bills (WALLET_BILL), a page of 20 at a time, more loaded at the list's end;
 * a tapped bill opens its detail.
 */
public class BillRecordFragment extends Fragment implements BillRecordAdapter.ItemClickListener, View.OnClickListener {

    private static final String TAG = "BillRecordFragment";
    /**
     * Sent with each request; a page with fewer rows than this is taken as the last one.
     */
    static final int PAGE_SIZE = 20;

    private BillRecordAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The last page loaded successfully; the next scroll request asks for page + 1.
     */
    private int page = 1;
    /**
     * loading blocks new requests while one is pending; noMore stops requests after a short page
     * and is never cleared.
     */
    private boolean loading, noMore;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_record, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WalletToolbar toolbar = view.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("收支记录");
        toolbar.setBackImageClick(this);
        recyclerView = view.findViewById(R.id.rv_bill_record);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no rows (null) and is filled by the first response.
        adapter = new BillRecordAdapter(getContext(), null);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // onScrolled fires many times during one scroll; the loading flag lets only the
                // first call at the end send a request, and the test fires whenever the adapter's
                // last item is visible.
                if (!loading && !noMore && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(page + 1);
                }
            }
        });
        loadPage(1);
    }

    private String userId() {
        // The user id is whatever BillRecordActivity.captureScreen() returns; in any other host
        // activity it is null and is sent as null.
        return getActivity() instanceof BillRecordActivity ? ((BillRecordActivity) getActivity()).captureScreen() : null;
    }

    private void loadPage(final int pageNo) {
        loading = true;
        // Footer state 1021 is set only for later pages; loading page 1 leaves the footer
        // untouched.
        if (pageNo > 1) {
            adapter.setFooterState(1021);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId());
        params.put("page", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The sign is computed from the map as filled so far, so it is added last and is not part
        // of its own input.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.WALLET_BILL, params, new ResponseCallback<WalletTraceBean>() {
                @Override
                public void onSuccess(WalletTraceBean response) {
                    loading = false;
                    // The view may be gone by the time the answer arrives; then nothing is
                    // touched, though loading has already been cleared.
                    if (getView() == null) {
                        return;
                    }
                    // A null answer, a code other than 200 or missing data sets footer 1024 and
                    // leaves page unchanged, so the next scroll asks for the same page again.
                    if (response == null || response.getCode() != 200 || response.getData() == null) {
                        adapter.setFooterState(1024);
                        return;
                    }
                    // page moves forward only on success.
                    page = pageNo;
                    if (pageNo == 1) {
                        adapter.replaceRows(response.getData());
                    } else {
                        adapter.appendRows(response.getData());
                    }
                    int got = response.getData().getRows() == null ? 0 : response.getData().getRows().size();
                    // Example: 20 rows leave noMore false and set footer 1023; 13 rows set noMore
                    // true and footer 1022, and no further pages are requested.
                    noMore = got < PAGE_SIZE;
                    adapter.setFooterState(noMore ? 1022 : 1023);
                }

                @Override
                public void onError(Call call, IOException e) {
                    // A network failure clears loading and leaves page and noMore as they were, so
                    // the next scroll retries the same page.
                    loading = false;
                    Logger.debug(TAG, "loadPage: " + e);
                    if (getView() != null) {
                        adapter.setFooterState(1024);
                    }
                }
            });
        } catch (IOException e) {
            // When request itself throws, loading must be cleared here, or no further page would
            // ever be requested.
            loading = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, String walletTraceId, String appChannel) {
        Bundle data = new Bundle();
        data.putString("walletTraceId", walletTraceId);
        data.putString("appChannel", appChannel);
        Intent intent = new Intent(getActivity(), BillDetailActivity.class);
        // Both values travel inside a nested Bundle under the extra key "data".
        intent.putExtra("data", data);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The back control is registered through setBackImageClick; only its id,
        // hall_toolbar_back, finishes the host activity.
        if (v.getId() == R.id.hall_toolbar_back && getActivity() != null) {
            getActivity().finish();
        }
    }
}
