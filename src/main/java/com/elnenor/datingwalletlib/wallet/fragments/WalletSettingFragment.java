/*
 * Settings page: most rows open a fragment in the wallet container, while the password row starts
 * ConfirmCodeActivity after an asynchronous phone-binding check. Back replaces this page with a
 * new WalletHomepageFragment rather than popping the back stack. Two stored flags steer the rows:
 * DateWalletName picks the certification page, and DateWalletPassWord is passed on to the code
 * page.
 */
package com.elnenor.datingwalletlib.wallet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.certification.fragment.CertificationFragment;
import com.elnenor.datingwalletlib.certification.fragment.CertificationSuccessFragment;
import com.elnenor.datingwalletlib.certification.fragment.PrivacyPolicyFragment;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.frame.utils.ClickUtils2;
import com.elnenor.datingwalletlib.frame.utils.PreferenceStore;
import com.elnenor.datingwalletlib.password.ConfirmCodeActivity;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.api.user.PhoneBindingChecker;

import lib.wallet.res.R;

/**
 * 钱包设置: the withdrawal account, the real-name certification, the transaction password and the
 * wallet agreement.
 */
public class WalletSettingFragment extends HallBaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallet_setting, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WalletToolbar toolbar = rootView.findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("钱包设置");
        toolbar.setBackImageClick(this);
        rootView.findViewById(R.id.rl_setting_account).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting_certification).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting_password).setOnClickListener(this);
        rootView.findViewById(R.id.rl_setting_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hall_toolbar_back) {
            // A new home page is created, so its onResume reloads the figures.
            replaceWithSlide(new WalletHomepageFragment());
            return;
        }
        // Repeated taps are dropped for every row, but never for back.
        if (!ClickUtils2.isValidClick()) {
            return;
        }
        if (id == R.id.rl_setting_account) {
            replaceFragment(R.id.fl_fragment_container, new AccountFragment(), 6661, "AccountFragment");
        } else if (id == R.id.rl_setting_certification) {
            // Once certified ("DateWalletName"), the success page shows instead of the form.
            HallBaseFragment next = PreferenceStore.getBoolean(getContext(), "DateWalletName", false)
                    ? new CertificationSuccessFragment() : new CertificationFragment();
            // Tells the certification page that it was opened from settings.
            next.setPreviousFragment(WalletSettingFragment.class.getSimpleName());
            replaceFragment(R.id.fl_fragment_container, next, 6661, next.getClass().getSimpleName());
        } else if (id == R.id.rl_setting_password) {
            final Bundle bundle = new Bundle();
            // The bundle is final because the callback adds the phone to it later.
            bundle.putString("userId", ((WalletActivity) getActivity()).readIntentData());
            bundle.putString("appName", ((WalletActivity) getActivity()).captureScreen());
            // The flag is read from preferences at tap time and defaults to false when it was
            // never stored.
            bundle.putBoolean("DateWalletPassWord", PreferenceStore.getBoolean(getContext(), "DateWalletPassWord", false));
            // The code page tells the phone the SMS code goes to: the bound phone is asked first.
            PhoneBindingChecker.checkBindPhone(bundle.getString("userId"), new PhoneBindingChecker.BindPhoneCallback() {
                @Override
                public void onResult(boolean isBindPhone, String phoneNum) {
                    // Skips the launch when the fragment was detached before the check answered.
                    if (getActivity() == null) {
                        return;
                    }
                    // phoneNum is added whatever isBindPhone says, so the code page gets whatever
                    // value the checker passed.
                    bundle.putString("phone", phoneNum);
                    launchActivityWithData(ConfirmCodeActivity.class, bundle);
                }
            });
        } else if (id == R.id.rl_setting_agreement) {
            replaceFragment(R.id.fl_fragment_container, new PrivacyPolicyFragment(), 6661, "PrivacyPolicyFragment");
        }
    }
}
