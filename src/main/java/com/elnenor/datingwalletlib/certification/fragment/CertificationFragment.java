/*
 * Collects a real name and an ID card number, checks them, and then moves on to the next screen.
 * onActivityCreated runs three steps in order: it looks up the views, records the previous
 * fragment's tag, and attaches the listeners. Two TextWatchers do two jobs. They keep each field's
 * label visible only while that field is empty. They also enable submit only when the name is
 * non-empty and the ID has exactly 18 characters. Submitting checks the network, validates both
 * fields with InputValidator, and replaces the container with either the account-editing fragment
 * or the success fragment, chosen by the recorded tag.
 */
package com.elnenor.datingwalletlib.certification.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.util.InputValidator;
import com.elnenor.datingwalletlib.frame.utils.PreferenceStore;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtils;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.wallet.fragments.AccountEditCreateFragment;
import com.elnenor.datingwalletlib.wallet.fragments.ConfirmationFragmentV2;

import res.wallet.gen.LayoutIds;
import res.wallet.gen.ResourceIds;

@Deprecated
public class CertificationFragment extends HallBaseFragment implements View.OnClickListener {
    /**
     * Inflated layout root. Every findViewById in initViews goes through it, so onCreateView must
     * have set it before onActivityCreated runs.
     */
    private View rootView8;
    private ImageView backButton;
    private EditText realNameEdit;
    private EditText idCardEdit;
    private Button submitButton;
    private ProgressBar submitProgress;

    // 真实姓名与身份证号前面的文本
    private TextView realNameLabel, idCardLabel;
    // 隐私政策
    private TextView privacyText;

    /**
     * Set once in startLoadingAnimation and compared with ConfirmationFragmentV2's simple class
     * name to choose where a successful submit goes. If it is null, TextUtils.equals returns false
     * and the default success route is taken.
     */
    private String previousFragmentTag;//前一个fragment的name


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView8 = inflater.inflate(LayoutIds.fragment_certification, container, false);
        return rootView8;
    }

    /**
     * 在这个生命周期中，去初始化一些控件或者数据
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before stopLoadingAnimation. That method dereferences the view fields
        // initViews assigns and would throw NullPointerException if they were still null.
        initViews();
        startLoadingAnimation();
        stopLoadingAnimation();

    }


    protected void stopLoadingAnimation() {

        // The back button, the submit button and the privacy text all route to onClick. Each edit
        // text gets its own watcher, so typing in either field re-checks the submit button.
        backButton.setOnClickListener(this);
        realNameEdit.addTextChangedListener(new RealNameWatcher());
        idCardEdit.addTextChangedListener(new IdCardWatcher());
        submitButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
    }

    protected void startLoadingAnimation() {
        //去获得前一个fragment的name
        previousFragmentTag = getPreviousFragment();
        Logger.debug("preFragmentTag", "initData: " + getPreviousFragment());
    }

    protected void initViews() {
        backButton = rootView8.findViewById(ResourceIds.iv_back);
        realNameEdit = rootView8.findViewById(ResourceIds.et_realName);
        // Both fields and the submit button start in the inactive style. Only
        // updateSubmitButtonState switches the button to active.
        ViewUtils.setInactiveStyle(realNameEdit);

        idCardEdit = rootView8.findViewById(ResourceIds.et_idCard);
        ViewUtils.setInactiveStyle(idCardEdit);

        submitButton = rootView8.findViewById(ResourceIds.bt_submit_certification);
        ViewUtils.setInactiveStyle(submitButton);

        submitProgress = rootView8.findViewById(ResourceIds.pb_submit_certification);

        privacyText = rootView8.findViewById(ResourceIds.tv_privacy_certification);
        // The privacy link takes its color from the shared WalletConfig.walletColor rather than
        // from the layout.
        privacyText.setTextColor(WalletConfig.walletColor);

        realNameLabel = rootView8.findViewById(ResourceIds.tv_realName);
        idCardLabel = rootView8.findViewById(ResourceIds.tv_idCard);
    }

    /**
     * 真实姓名文本监听器
     */
    public class RealNameWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Runs on every edit. The label is hidden as soon as one character is present and shown
         * again when the field is cleared.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 对label进行处理
            String input = s.toString();
            //根据监听结果就改变控件样式

            updateLabelVisibility(input, realNameLabel);
        }

        /**
         * Re-evaluates the button after each change using both fields' current text, not just this
         * field's.
         */
        @Override
        public void afterTextChanged(Editable s) {
            //根据监听结果就改变控件样式
            updateSubmitButtonState();
        }
    }

    /**
     * 身份证号文本监听器
     */
    public class IdCardWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String input = s.toString();
            updateLabelVisibility(input, idCardLabel);

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButtonState();
        }
    }

    /**
     * 更新按钮的样式
     */
    public void updateSubmitButtonState() {
        String realName = realNameEdit.getText().toString();
        String idCard = idCardEdit.getText().toString();
        // This checks length only; the content is checked later in validateAndSubmit. For example,
        // a 17-character ID keeps the button disabled. Any 18 characters enable it as long as the
        // name is non-empty.
        if (realName.length() > 0 && idCard.length() == 18) { //判断里面是否有文字输入
            // 文本框有值，激活按钮
            ViewUtils.setActiveStyle(submitButton);
            submitButton.setEnabled(true);
        } else {
            ViewUtils.setInactiveStyle(submitButton);
            submitButton.setEnabled(false);
        }
    }

    /**
     * 根据input是否为空来设置描述性文字的可见性
     *
     * @param input 输入的文本
     * @param label 对应的描述性文字
     */
    public void updateLabelVisibility(String input, TextView label) {
        // TextUtils.isEmpty treats null and "" alike, so either one shows the label.
        if (TextUtils.isEmpty(input)) {
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
    }

    /**
     * 提交按钮和进度条的显示状态
     *
     * @param loading true表示加载中, false表示未加载
     */
    public void setSubmitLoading(boolean loading) {
        if (loading) {
            // True empties the button text while the progress bar is visible. False restores the
            // "提交" text and hides the bar.
            submitButton.setText("");
            submitProgress.setVisibility(View.VISIBLE);
        } else {
            submitButton.setText("提交");
            submitProgress.setVisibility(View.GONE);

        }
    }


    /**
     * 验证字段并提交信息
     */
    private void validateAndSubmit() {
        // Every exit path, including goToNextPage, calls setSubmitLoading(false). So the loading
        // state set in onClick is cleared before this method returns.
        String realName = realNameEdit.getText().toString();
        String idCard = idCardEdit.getText().toString();
        // 判断姓名是否合格
        if (!(InputValidator.isChineseName(realName) || InputValidator.isEnglishName(realName))) {
            // 设置按钮和进度条的显示
            setSubmitLoading(false);
            // The name passes if either the Chinese-name rule or the English-name rule accepts it.
            // A name failure and an ID failure show the same toast, so the user is not told which
            // field was rejected.
            ToastUtils.showCenterToast(getContext(), "您输入的认证信息有误\n请仔细检查输入是否正确");
            return;
        }

        // 对身份证号进行验证
        if (!InputValidator.isIdCardNumber(idCard)) {
            // 设置按钮和进度条的显示
            setSubmitLoading(false);
            ToastUtils.showCenterToast(getContext(), "您输入的认证信息有误\n请仔细检查输入是否正确");
            return;
        }
        // Reached only when both the name rule and the ID card rule accept the input.
        goToNextPage(realName, idCard);
    }

    /**
     * 跳转到下一个页面
     *
     * @param realName 真实姓名
     * @param idCard   身份证号
     */
    private void goToNextPage(String realName, String idCard) {
        setSubmitLoading(false);
        // Coming from the order confirmation screen leads to account editing. Any other origin,
        // including an unknown or null tag, leads to the success screen.
        if (TextUtils.equals(previousFragmentTag, ConfirmationFragmentV2.class.getSimpleName())) {
            // 如果是确认订单页面进来的
            AccountEditCreateFragment accountFragment = new AccountEditCreateFragment();
            // This branch, the success branch and the privacy link all pass the same container id
            // and the same value 6661 to replaceFragment.
            replaceFragment(ResourceIds.fl_fragment_container, accountFragment, 6661, "AccountEditCreateFragment");
        } else {
            // Stores true under the key "DateWalletName" before showing the success screen. Only
            // this branch writes that key.
            PreferenceStore.putBoolean(getContext(), "DateWalletName", true);
            CertificationSuccessFragment successFragment = new CertificationSuccessFragment();
            replaceFragment(ResourceIds.fl_fragment_container, successFragment, 6661, "CertificationSuccessFragment");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches by view id. Each id here matches one of the three views that
        // stopLoadingAnimation registered.
        if (id == ResourceIds.iv_back) {// 返回
            Logger.debug("preFragmentTag", "onClick: " + previousFragmentTag);
            if (TextUtils.equals(previousFragmentTag, ConfirmationFragmentV2.class.getSimpleName())) {
                // 如果是确认订单页面进来的
                popBackStack2();
            } else {
                popBackStack2();
            }

        } else if (id == ResourceIds.bt_submit_certification) {
            // 判断是否有网络
            if (NetworkUtil.isNetworkAvailable(getContext())) {
                // 设置提交按钮和进度条的显示状态
                setSubmitLoading(true);
                // 验证字段并提交信息
                validateAndSubmit();
                // Hides the soft keyboard after validation, whether or not validation passed.
                captureDecorView();
            } else {
                // Without a network, validation is skipped entirely and a retry message is shown
                // instead.
                setSubmitLoading(false);
                ToastUtils.showCenterToast(getContext(), "当前网络不可用，请稍后再试");
            }
        } else if (id == ResourceIds.tv_privacy_certification) {
            //点击隐私政策
            PrivacyPolicyFragment privacyFragment = new PrivacyPolicyFragment();
            // Opens the privacy policy in the same container. That fragment's back button pops
            // back to this one.
            replaceFragment(ResourceIds.fl_fragment_container, privacyFragment, 6661, "PrivacyPolicyFragment");

        }
    }

    public void captureDecorView() {
        //隐藏虚拟键盘
        try {
            // getContext() or getView() can be null if the fragment is detached. The catch prints
            // any exception instead of letting it propagate.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
