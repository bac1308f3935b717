/*
 * Shows the withdrawal account number and real name handed in from AccountFragment, and offers a
 * manage action. On activity creation, the views are bound and a loading view shown; when online,
 * captureDecorView fills the detail section 400 ms later. Tapping manage opens a ManageDialog
 * whose confirm callback dismisses it and opens an AccountEditDialog over a blurred screenshot.
 * onDestroy cancels the pending fill and dismisses the dialog.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.statistics.EventTracker;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.EventIds;
import com.elnenor.datingwalletlib.wallet.dialog.AccountEditDialog;
import com.elnenor.datingwalletlib.wallet.dialog.ManageDialog;
import com.elnenor.datingwalletlib.wallet.javebeans.walletaccount.WalletAccountResultBean;

import generated.resources.ids.LayoutIds;
import generated.resources.ids.ResourceIds;

/**
 * 説明：
 *
 * 管理提现账号.
 *
 */

public class AccountManagerFragment extends HallBaseFragment implements View.OnClickListener,ManageDialog.ConfirmListener{

    /**
     * Created lazily on the first manage tap and reused after that; dismissed in onDestroy if it
     * exists.
     */
    private ManageDialog confirmDialog;

    /**
     * Assigned only when the network is available, which is why onDestroy checks it for null.
     */
    private Handler handler;

    private WalletToolbar toolbar;

    private TextView realNameText,accountNumberText,manageButton;

    private LinearLayout accountDetailLayout,rootLayout;

    /**
     * Set through setAccountData before the fragment is shown; when null, the detail section stays
     * hidden.
     */
    WalletAccountResultBean.DataBean accountData;

    private void showEditDialog() {
        AccountEditDialog alipayEditDialog = new AccountEditDialog(getActivity());
        // A blurred capture of the current screen becomes the dialog's background.
        alipayEditDialog.setBlurBackground(captureBlurredScreen());
        alipayEditDialog.setWalletActivity((WalletActivity) getActivity());
        alipayEditDialog.show();
    }

    private void showManageDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ManageDialog(getContext());
        }
        // The listener is set again on every show, so onConfirm and onCancel always route back to
        // this fragment.
        confirmDialog.setConfirmListener(this);
        confirmDialog.show();
    }

    protected void captureDecorView() {
        // Removes the loading view, then fills in whichever of account and name are non-empty; a
        // blank value leaves the layout's default text in its view.
        removeLoadingView(rootLayout);
        if (accountData != null) {
            accountDetailLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(accountData.getWithdrawAccount())){
                accountNumberText.setText(accountData.getWithdrawAccount());
            }
            if (!TextUtils.isEmpty(accountData.getWithdrawUserName())){
                realNameText.setText(accountData.getWithdrawUserName());
            }

        } else {
            accountDetailLayout.setVisibility(View.GONE);
        }
    }

    protected void startLoadingAnimation() {
        toolbar.setBackImageClick(this);
        manageButton.setOnClickListener(this);
    }

    protected void stopLoadingAnimation() {
        toolbar = (WalletToolbar) rootView.findViewById(ResourceIds.wallet_tool_bar);
        toolbar.setTitle("提现账号");
        manageButton = (TextView) rootView.findViewById(ResourceIds.tv_manage);
        ViewUtils.styleTextView(manageButton);
        accountNumberText = (TextView) rootView.findViewById(ResourceIds.tv_withdraw_edit_account);
        realNameText = (TextView) rootView.findViewById(ResourceIds.tv_withdraw_edit_realname);
        accountDetailLayout = (LinearLayout) rootView.findViewById(ResourceIds.ll_account_detail);
        rootLayout = (LinearLayout) rootView.findViewById(ResourceIds.ll_rootview);
        showLoadingView(rootLayout);
        accountDetailLayout.setVisibility(View.GONE);

        // Online, the detail fill runs 400 ms later. Offline, the net-off view's retry re-runs
        // this binding and then re-attaches listeners to the re-bound views.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    captureDecorView();
                }
            }, 400);

        } else {
            showNetOffView(rootLayout);
            setRetryListener(new RetryListener() {
                @Override
                public void onRetry() {
                    stopLoadingAnimation();
                    startLoadingAnimation();
                }
            });
        }
    }

    /**
     * Only stores the value; it must arrive before the delayed captureDecorView runs, because a
     * later call does not refresh the views.
     */
    public void setAccountData(WalletAccountResultBean.DataBean accountData) {
        this.accountData = accountData;
    }

    @Override
    public void onConfirm() {
        EventTracker.trackEvent(EventIds.ACCOUNT_MANAGE_CONFIRM);
        // The manage dialog is dismissed before the edit dialog opens, so they never overlap.
        confirmDialog.dismiss();
        showEditDialog();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound before startLoadingAnimation attaches listeners to them.
        stopLoadingAnimation();
        startLoadingAnimation();
    }

    @Override
    public void onCancel() {
        confirmDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.hall_toolbar_back){
            popBackStack2();
        }else if (v.getId() == ResourceIds.tv_manage){
            EventTracker.trackEvent(EventIds.ACCOUNT_MANAGE);
            showManageDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_withdraw_edit, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Removing pending posts stops a delayed captureDecorView from running after
            // destruction, and dismissing the dialog keeps its window from outliving the fragment.
            handler.removeCallbacksAndMessages(null);
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
        releaseViews();
    }
}
