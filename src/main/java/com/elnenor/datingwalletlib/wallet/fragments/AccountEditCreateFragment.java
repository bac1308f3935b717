/*
 * Form for creating or editing the Alipay withdrawal account: it checks the two inputs, posts a
 * signed WALLET_CREATE_ACCOUNT request and navigates on success. WalletState.accountEditing is set
 * true when the view is created and false only after a save that the server answers with code 200,
 * so leaving the page any other way leaves it true. On success the page is replaced by
 * RemainingFragment when previousFragment names that page, and by AccountFragment otherwise. The
 * save button is disabled while a request is in flight and re-enabled on every outcome.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtil2;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.config.WalletState;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.javebeans.WalletResultBean;

import java.io.IOException;
import java.util.HashMap;

import lib.wallet.res.R;
import okhttp3.Call;

/**
 * 新建/编辑提现账号: the Alipay account and its real name, saved with WALLET_CREATE_ACCOUNT; a saved
 * account goes back to the balance page when that page asked, else to the account page.
 */
public class AccountEditCreateFragment extends HallBaseFragment implements View.OnClickListener {

    private EditText accountInput, nameInput;
    private Button saveButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_edit_create, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WalletState.accountEditing = true;
        WalletToolbar toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("提现账号");
        toolbar.setBackImageClick(this);
        accountInput = rootView.findViewById(R.id.et_account_alipay);
        nameInput = rootView.findViewById(R.id.et_account_realname);
        saveButton = rootView.findViewById(R.id.bt_account_save);
        saveButton.setOnClickListener(this);
    }

    private void save() {
        String account = accountInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        // Both fields are trimmed first, so input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(name)) {
            ToastUtil2.show(getContext(), "请填写支付宝账号和真实姓名");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtil2.show(getContext(), "当前网络不可用，请稍后再试");
            return;
        }
        // Disabled before sending so a second tap can't post twice; each path below re-enables it.
        saveButton.setEnabled(false);
        HashMap<String, String> params = new HashMap<>();
        // The activity's readIntentData() and captureScreen() values are sent as userId and
        // appChannel; the cast requires the host to be a WalletActivity.
        params.put("userId", ((WalletActivity) getActivity()).readIntentData());
        params.put("appChannel", ((WalletActivity) getActivity()).captureScreen());
        params.put("withdrawType", "ALIPAY");
        params.put("withdrawAccount", account);
        params.put("withdrawUserName", name);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The sign is computed over the map once every other parameter, timestamp included, is in,
        // and it is added last so it is not part of its own input.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.WALLET_CREATE_ACCOUNT, params, new ResponseCallback<WalletResultBean>() {
                @Override
                public void onSuccess(WalletResultBean response) {
                    // The answer may arrive after the fragment has been detached; then the views
                    // and the navigation are skipped.
                    if (getActivity() == null) {
                        return;
                    }
                    saveButton.setEnabled(true);
                    if (response != null && response.getCode() == 200) {
                        WalletState.accountEditing = false;
                        ToastUtil2.show(getContext(), "提现账号已保存");
                        // previousFragment holds the simple class name set by the opener, for
                        // example BindAccountDialog's source tag.
                        replaceWithSlide(TextUtils.equals(previousFragment, RemainingFragment.class.getSimpleName())
                                ? new RemainingFragment() : new AccountFragment());
                    } else {
                        // Shows the server's message when present, and a generic failure text
                        // otherwise.
                        ToastUtil2.show(getContext(), response != null && response.getMsg() != null ? response.getMsg() : "保存失败");
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                    if (getActivity() == null) {
                        return;
                    }
                    saveButton.setEnabled(true);
                    ToastUtil2.show(getContext(), "网络异常，保存失败");
                }
            });
        } catch (IOException e) {
            // request can throw before any callback runs, so the button is re-enabled here too.
            e.printStackTrace();
            saveButton.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hall_toolbar_back) {
            onWalletActivityBackPressed();
        } else if (v.getId() == R.id.bt_account_save) {
            save();
        }
    }
}
