/*
 * Shows the list of help entries and opens one when it is tapped. Three lifecycle steps run in a
 * fixed order. stopLoadingAnimation looks up the views, shows the loading view and builds the
 * RecyclerView with an empty adapter. captureDecorView checks the network and either loads the
 * list after 300 ms or shows the net-off view with a retry. startLoadingAnimation wires the back
 * button, the row click listener and WalletBackManager. A successful load hands the entries to the
 * adapter. A row tap replaces this fragment in container_help with a HelpTextDetialFragment that
 * carries the entry's title and code.
 */
package com.elnenor.datingwalletlib.explain.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.datingwalletlib.explain.adapter.WalletHelpTextAdapter;
import com.elnenor.datingwalletlib.explain.customview.LineItemDividerDecoration;
import com.elnenor.datingwalletlib.explain.data.HelpTextData;
import com.elnenor.datingwalletlib.explain.data.HelpTextResultBean;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;

import generated.wallet.resources.LayoutIds;
import generated.wallet.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class HelpTextFragment extends HallBaseFragment implements View.OnClickListener, WalletHelpTextAdapter.OnItemClickListener, WalletBackManager.WalletStateListener {

    private WalletToolbar toolbar;
    private RecyclerView recyclerView;
    private RelativeLayout contentLayout;
    private View rootView;
    private WalletHelpTextAdapter adapter;
    private List<HelpTextResultBean.DataBean> helpTexts;

    private void setupRecyclerView() {
        // Each call starts from a new empty list and adapter, so a retry drops any rows shown
        // before.
        helpTexts = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Checks the count so that repeated setup on retry does not stack a second divider on the
        // same RecyclerView.
        if (recyclerView.getItemDecorationCount() == 0) {
            // A vertical list gets 1 px horizontal lines in color 0xffebebeb below every row.
            recyclerView.addItemDecoration(new LineItemDividerDecoration(getContext(), LinearLayoutManager.VERTICAL, 1, 0xffebebeb));
        }
        adapter = new WalletHelpTextAdapter(helpTexts, getContext());
        recyclerView.setAdapter(adapter);
    }

    private void loadHelpTexts() {
        HelpTextData.getHelpTextData(new HelpTextData.OnHelpTextData() {
            @Override
            public void OnHelpText(HelpTextResultBean helpTextBean) {
                removeLoadingView(contentLayout);
                if (helpTextBean == null || helpTextBean.getData() == null || helpTextBean.getCode() != 200) {
                    showLoadFailView(contentLayout);
                } else {
                    // The adapter keeps a reference to this same list, so helpTexts and the
                    // adapter's data stay one object.
                    helpTexts = helpTextBean.getData();
                    if (adapter != null) {
                        adapter.setData(helpTexts);
                    }
                }
            }
        });
    }

    private void openDetail(String title, String code) {
        Bundle bundle = new Bundle();
        // Keys are only put for non-empty values; onItemClick already requires both, so both keys
        // are set on this path.
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        if (!TextUtils.isEmpty(code)) {
            bundle.putString("code", code);
        }
        Fragment fragment = new HelpTextDetialFragment();
        fragment.setArguments(bundle);
        replaceFragment(ResourceIds.container_help, fragment, 6661, "HelpTextDetialFragment");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        stopLoadingAnimation();
        captureDecorView();
        startLoadingAnimation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_help_text, container, false);
        // The status bar color is set again each time the view is created, with the same value the
        // activity uses.
        StatusBarUtils.setStatusBarColor(getActivity(), -1);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.hall_toolbar_back) {
            finishWithAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseViews();
    }

    protected void captureDecorView() {

        if (NetworkUtil.isNetworkAvailable(getContext())) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHelpTexts();
                }
            }, 300);
        } else {
            showNetOffView(contentLayout);
            setRetryListener(new RetryListener() {
                @Override
                public void onRetry() {
                    stopLoadingAnimation();
                    captureDecorView();
                    startLoadingAnimation();
                }
            });
        }
    }

    protected void startLoadingAnimation() {
        toolbar.setBackImageClick(this);
        // Must follow setupRecyclerView, because the adapter is created there and a retry replaces
        // it with a new one that needs the listener again.
        adapter.setOnItemClickListener(this);
        WalletBackManager.getInstance().addListener((WalletBackManager.WalletStateListener) this);
    }

    protected void stopLoadingAnimation() {
        toolbar = (WalletToolbar) rootView.findViewById(ResourceIds.wallet_tool_bar);
        toolbar.setTitle("帮助说明");
        contentLayout = (RelativeLayout) rootView.findViewById(ResourceIds.wallet_help_text_root);
        recyclerView = (RecyclerView) rootView.findViewById(ResourceIds.recyclerView_helptext);
        showLoadingView(contentLayout);
        setupRecyclerView();
    }

    @Override
    public void onItemClick(String title, String code) {
        // Rows missing either a title or a code do nothing when tapped.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(code)) {
            openDetail(title, code);
        }

    }

    @Override
    public void onExit(boolean isExit) {
        Logger.info("isExit", "HelpTextFragment    :    " + isExit);
        // Only an exit signal of true closes the screen; false is just logged.
        if (isExit) {
            finishWithAnimation();
        }
    }
}
