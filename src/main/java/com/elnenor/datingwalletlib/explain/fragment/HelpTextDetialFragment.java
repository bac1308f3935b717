/*
 * Shows one help entry in a WebView. The title and code come from the fragment arguments; the
 * title fills the toolbar, and the code is sent through HelpTextDetailData. The returned HTML is
 * loaded into the WebView, or the load-fail view is shown instead. onActivityCreated runs three
 * steps in order: stopLoadingAnimation looks up the views and shows the loading view,
 * captureDecorView checks the network, and startLoadingAnimation wires the back button and
 * registers with WalletBackManager. The first step must come first because it assigns the view
 * fields the others use.
 */
package com.elnenor.datingwalletlib.explain.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.explain.data.HelpTextDetailData;
import com.elnenor.datingwalletlib.explain.data.HelpTextDetailResultBean;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;

import generated.wallet.resources.LayoutIds;
import generated.wallet.resources.ResourceIds;

public class HelpTextDetialFragment extends HallBaseFragment implements View.OnClickListener, WalletBackManager.WalletStateListener {
    private View rootView;
    private WalletToolbar toolbar;
    private RelativeLayout contentLayout;
    private WebView webView;
    private String title;
    private String code;

    private void loadDetail() {
        // With either argument empty, no request is made and the loading view shown earlier stays
        // in place.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(code)) {
            return;
        }
        toolbar.setTitle(title);
        HelpTextDetailData.getHelpTextDetailData(code, new HelpTextDetailData.OnHelpTextDetailData() {
            @Override
            public void onHelpTextDetail(HelpTextDetailResultBean bean) {
                // The loading view is removed before either outcome is shown.
                removeLoadingView(contentLayout);
                if (bean == null || bean.getData() == null || bean.getCode() != 200 || bean.getData().getEntity() == null) {
                    showLoadFailView(contentLayout);
                } else {
                    // A null base URL loads the entity string as UTF-8 HTML, so relative links in
                    // it have no base to resolve against.
                    webView.loadDataWithBaseURL(null, bean.getData().getEntity(), "text/html", "utf-8", null);
                }
            }
        });
    }


    private void readArguments(Bundle arguments) {
        // HelpTextFragment.openDetail puts a key only when its value is non-empty, so either field
        // may be null here.
        title = arguments.getString("title");
        code = arguments.getString("code");
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments(getArguments());
        stopLoadingAnimation();
        captureDecorView();
        startLoadingAnimation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_help_text_detial, container, false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.hall_toolbar_back) {
            popBackStack2();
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
            // The load starts 300 ms later on the handler's thread, after the loading view is in
            // place.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDetail();
                }
            }, 300);
        } else {
            showNetOffView(contentLayout);
            // Retry repeats the same three steps as onActivityCreated, so the views are looked up
            // again and the loading view is shown before the next network check.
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
        WalletBackManager.getInstance().addListener((WalletBackManager.WalletStateListener) this);
    }

    protected void stopLoadingAnimation() {
        toolbar = (WalletToolbar) rootView.findViewById(ResourceIds.wallet_tool_bar);
        contentLayout = (RelativeLayout) rootView.findViewById(ResourceIds.wallet_help_text_detail_root);
        webView = (WebView) rootView.findViewById(ResourceIds.help_text_detail_webView);
        showLoadingView(contentLayout);
    }

    @Override
    public void onExit(boolean isExit) {
        Logger.info("isExit", "HelpTextDetialFragment    :    " + isExit);
        if (isExit) {
            popBackStack2();
        }
    }
}
