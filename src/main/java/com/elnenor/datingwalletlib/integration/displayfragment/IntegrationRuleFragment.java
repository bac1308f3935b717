/*
 * Shows the points rule text for the current app. On creation it inflates the layout, reads the
 * app name from the host activity and places a PageStatusView over the rule area. When the network
 * is available it fetches the rule through IntegrationRuleTask after a 400 ms delay. A non-empty
 * answer removes the status view and fills the text view, an empty one shows the load-failure
 * state, and no network shows the offline state. The fragment registers with the
 * WalletHallCallBack singleton for exit touches and with the toolbar back image; both pop the
 * fragment, and the exit-touch registration is cleared only while this instance still holds it.
 */
package com.elnenor.datingwalletlib.integration.displayfragment;

import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.integration.IntegrationActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationActivity;
import com.elnenor.datingwalletlib.integration.WalletIntegrationBaseFragment;
import com.elnenor.datingwalletlib.integration.customview.PageStatusView;
import com.elnenor.datingwalletlib.integration.data.IntegrationRuleTask;
import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;

/**
 * @Description: 积分规则
 */
public class IntegrationRuleFragment extends WalletIntegrationBaseFragment implements View.OnClickListener, WalletHallCallBack.OnPageExitTouchListener {
    private View mLayout;
    private TextView mTvRule;
    private PageStatusView pageStatusView;
    private WalletToolbar walletToolbar;
    private String appName;
    private FrameLayout flRule;
    private static final String TAG = "IntegrationRuleFragment";

    @Override
    protected void onBaseCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast means this fragment only works when hosted by IntegrationActivity or the
        // wallet's WalletIntegrationActivity; any other host throws ClassCastException here.
        mLayout = inflater.inflate(R.layout.fragment_integration_rule, container, false);
        setRootView(mLayout);
        // The app name comes from captureScreen() on a WalletIntegrationActivity host and from
        // getAppName() otherwise. It is set before initView() because the rule request started
        // from there sends it.
        appName = getActivity() instanceof WalletIntegrationActivity ? ((WalletIntegrationActivity) getActivity()).captureScreen() : ((IntegrationActivity) getActivity()).getAppName();
        initView();
        initListener();
    }

    /**
     * The status view is added to fl_rule before initData() runs, so the offline or failure state
     * can be shown on it right away.
     */
    private void initView() {
        pageStatusView = new PageStatusView(getContext());
        walletToolbar = (WalletToolbar) mLayout.findViewById(R.id.wallet_tool_bar);
        walletToolbar.setTitle("积分规则");
        mTvRule = (TextView) mLayout.findViewById(R.id.tv_Rule_integration);
        flRule = (FrameLayout) mLayout.findViewById(R.id.fl_rule);
        flRule.addView(pageStatusView);
        initData();
    }

    private void initData() {
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            // The Handler is created in onCreateView on the main thread, so after 400 ms the
            // request also starts on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getIntegrationRuleData();
                }
            }, 400);
        } else {
            // In the offline state no retry is scheduled here; the rule stays unloaded until the
            // fragment is created again.
            pageStatusView.setNetOffView(0);
        }
    }

    private void initListener() {
        WalletHallCallBack.getInstance().setOnPageExitTouchListener(this);
        walletToolbar.setBackImageClick(this);
    }

    private void getIntegrationRuleData() {
        IntegrationRuleTask.getRule(appName, new IntegrationRuleTask.IntegrationRule() {
            @Override
            public void rule(String rule) {
                // TextUtils.isEmpty treats both null and "" as failure, so either one leaves the
                // status view in place with the failure state.
                if (!TextUtils.isEmpty(rule)) {
                    // Removing the status view from fl_rule uncovers mTvRule, which then shows the
                    // fetched text.
                    flRule.removeView(pageStatusView);
                    mTvRule.setText(rule);
                } else {
                    pageStatusView.setLoadFailView();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The page under this one may have registered itself again already.
        if (WalletHallCallBack.onPageExitTouchListener == this) {
            WalletHallCallBack.getInstance().setOnPageExitTouchListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The only view given this listener is the toolbar back image, and only a click whose id
        // is hall_toolbar_back closes the page.
        if (v.getId() == R.id.hall_toolbar_back) {
            popBackFragment();
        }
    }

    @Override
    public void onPageExitTouch(boolean isExit) {
        // An exit touch with isExit false is ignored and the page stays.
        if (isExit) {
            popBackFragment();
        }
    }
}
