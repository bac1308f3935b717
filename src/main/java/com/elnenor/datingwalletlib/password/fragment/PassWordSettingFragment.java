/*
 * Collects a six-digit payment password twice on a custom keypad, then submits it with the host
 * activity's keys and the verification code from the arguments. onActivityCreated reads the data,
 * finds the views, fetches the keypad grid and its key list, then binds listeners, in that order
 * because the listeners need the grid. isConfirmStep decides whether a full entry is stored as
 * firstPassword or secondPassword. The next button moves from the entry step to the confirm step,
 * and in the confirm step it compares both entries and submits them. A mismatch opens a dialog
 * that can restart the entry.
 */
package com.elnenor.datingwalletlib.password.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.ViewUtils;
import com.elnenor.datingwalletlib.frame.utils.network.NetworkUtil;
import com.elnenor.datingwalletlib.frame.utils.print_log.Logger;
import com.elnenor.datingwalletlib.frame.utils.statistics.EventTracker;
import com.elnenor.datingwalletlib.frame.utils.prompt.SuccessDialog;
import com.elnenor.datingwalletlib.frame.utils.toast.ToastUtil2;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.fragment.HallBaseFragment;
import com.elnenor.datingwalletlib.password.ConfirmCodeActivity;
import com.elnenor.datingwalletlib.password.dialog.PassWordConfirmDialog;
import com.elnenor.datingwalletlib.password.customview.keyboard.PassWordKeyBoard;
import com.elnenor.datingwalletlib.password.customview.keyboard.PasswordEditText;
import com.elnenor.datingwalletlib.password.data.PassWordResultBean;
import com.elnenor.datingwalletlib.password.data.WalletPassWord;
import com.elnenor.datingwalletlib.wallet.manager.WalletBackManager;
import com.elnenor.datingwalletlib.wallet.config.EventIds;

import walletlib.resource.ids.LayoutIds;
import walletlib.resource.ids.ResourceIds;

import java.util.ArrayList;
import java.util.Map;

/**
 * 密码设置填写
 */
public class PassWordSettingFragment extends HallBaseFragment implements View.OnClickListener, WalletBackManager.WalletStateListener {

    private View rootView16;
    private WalletToolbar toolbar;
    private PasswordEditText passwordEditText;
    private Button btNext;
    private ProgressBar progressBar;
    private TextView tvDesPassword;

    private PassWordKeyBoard keyBoard;
    private GridView gridView;

    // 是否处于确认密码步骤
    private boolean isConfirmStep = false;

    private String firstPassword;
    private String secondPassword;

    private ArrayList<Map<String, String>> keyValueList;
    private String userKey;
    private String verifyKey;

    private String verifyCode;


    //监听输入
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 获取点击位置对应的按键值
            if (position < 11 && position != 9) {
                String key = String.valueOf(keyValueList.get(position).get("keyName"));
                passwordEditText.append(key);

                //输入完成，按钮激活
                passwordEditText.setOnPasswordFullListener(new PasswordEditText.OnPasswordFullListener() {
                    @Override
                    public void onPasswordChanged(String password) {
                        // Once exactly 6 digits are entered, the entry goes into the slot for the
                        // current step. For example, a sixth digit in the confirm step sets
                        // secondPassword and enables the button, and any other length disables it.
                        if (password.length() == 6) {
                            if (!isConfirmStep) {
                                firstPassword = password;
                            } else {
                                secondPassword = password;
                            }
                            Logger.debug("passWord", "onPasswordFull: " + password.length());
                            ViewUtils.applyActiveStyle(btNext);
                            btNext.setEnabled(true);
                        } else {
                            ViewUtils.applyDefaultStyle(btNext);
                            btNext.setEnabled(false);
                        }
                    }
                });

            } else if (position == 11) {
                passwordEditText.delete();
            }

        }
    };




    // 两次密码不一致时弹窗提示

    private void showConfirmDialog() {
        final PassWordConfirmDialog dialog = new PassWordConfirmDialog(getContext());
        dialog.setDialogType(101);

        // The blurred background is captured before the dialog shows, so it pictures the screen
        // without the dialog.
        dialog.setBlurBackground(captureBlurredScreen());

        dialog.show();

        dialog.setActionListener(new PassWordConfirmDialog.ActionListener() {
            @Override
            public void onNextClick() {
                // Restarts from the entry step, restoring the "下一步" label and emptying the field.
                // firstPassword keeps its old value until a new six-digit entry replaces it.
                switchToInputMode();
                setLoading(false, "下一步");
                passwordEditText.clear();
                dialog.dismiss();
            }

            @Override
            public void onFinishClick() {
                // Only restores the "完成" label, leaving the confirm step and both stored entries
                // as they were.
                setLoading(false, "完成");
                dialog.dismiss();
            }
        });
    }


    private void readVerifyCode(Bundle args) {
        // Without arguments or without the key, verifyCode stays null.
        if (args != null) {
            verifyCode = args.getString("verifyCode");
        }

    }

    //接口请求
    private void submitPassword(String userKey, String verifyKey, String secondPassword, String verifyCode) {

        // The library call takes the password before the code and then the verify key, so keep
        // that argument order. The spinner is cleared first, whatever the result.
        WalletPassWord.setOrAlterPassWord(userKey, secondPassword, verifyCode, verifyKey, new WalletPassWord.OnSetWalletPassWord() {
            @Override
            public void OnSetPassWord(PassWordResultBean firstVerificationResultBean) {
                setLoading(false, "完成");
                // A null result reports the failure.
                if (firstVerificationResultBean == null) {
                    ToastUtil2.showToast(getContext(), "设置密码失败");
                    return;
                }

                int code = firstVerificationResultBean.getCode();
                // 200 shows the success dialog and closes the screen. The three code values report
                // an invalid verification code, and anything else reports failure.
                switch (code) {
                    case 200:
                        SuccessDialog successDialog = SuccessDialog.create(getContext());
                        successDialog.show();
                        finishWithAnimation();
                        break;
                    case 50124:
                    case 50125:
                    case 50127:
                        ToastUtil2.showToast(getContext(), "验证码无效，请重新验证");
                        // 验证码无效
                        break;
                    default:
                        ToastUtil2.showToast(getContext(), "设置密码失败");
                        // 其他错误
                        break;

                }
            }
        });


    }


    /**
     * 初始化键盘数据
     */

    protected void captureDecorView() {

        // Uses tvDesPassword, btNext and keyBoard, so it must run after stopLoadingAnimation has
        // found them.
        switchToInputMode();
        gridView = keyBoard.getGridView();
        keyValueList = keyBoard.getValueList();
    }


    /**
     * 添加监听
     */
    protected void startLoadingAnimation() {
        // Needs gridView from captureDecorView, otherwise attaching the item listener fails.
        toolbar.setBackImageClick(this);
        gridView.setOnItemClickListener(itemClickListener);
        btNext.setOnClickListener(this);
        WalletBackManager.getInstance().addStateListener(this);
    }

    /**
     * 控件初始化
     */
    protected void stopLoadingAnimation() {
        toolbar = (WalletToolbar) rootView16.findViewById(ResourceIds.wallet_tool_bar);
        toolbar.setTitle("设置支付密码");
        passwordEditText = (PasswordEditText) rootView16.findViewById(ResourceIds.et_password);

        keyBoard = rootView16.findViewById(ResourceIds.passWordKeyBoard);
        keyBoard.setFlag(0);
        btNext = (Button) rootView16.findViewById(ResourceIds.bt_password_next);
        ViewUtils.applyDefaultStyle(btNext);

        tvDesPassword = (TextView) rootView16.findViewById(ResourceIds.tv_des_password);

        progressBar = (ProgressBar) rootView16.findViewById(ResourceIds.pb_password_set);

    }

    /**
     * The flag that routes the next full entry to secondPassword is switched together with the
     * labels.
     */
    public void switchToConfirmMode() {
        // 切换到确认步骤
        tvDesPassword.setText("确认6位数字支付密码");
        btNext.setText("完成");
        isConfirmStep = true;
    }


    public void switchToInputMode() {
        // 切换到输入步骤
        tvDesPassword.setText("请填写6位数字支付密码");
        btNext.setText("下一步");
        isConfirmStep = false;
    }

    public void setLoading(boolean flag, String string) {
        if (flag) {
            progressBar.setVisibility(View.VISIBLE);
            btNext.setText("");
        } else {
            progressBar.setVisibility(View.GONE);
            btNext.setText(string);
        }
    }


    // 实现WalletStateListener接口的方法
    @Override
    public void onExit(boolean b) {
        // Pops back whatever value the flag has.
        popBackStack2();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //数据获取
        readVerifyCode(getArguments());

        userKey = ((ConfirmCodeActivity) getActivity()).readIntentData();
        verifyKey = ((ConfirmCodeActivity) getActivity()).captureScreen();

        //初始化
        stopLoadingAnimation();

        //初始化内容
        captureDecorView();

        //添加监听
        startLoadingAnimation();

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.hall_toolbar_back) {
            popBackStack2();

        } else if (id == ResourceIds.bt_password_next) {
            // The first tap only advances to confirmation and clears the field, keeping
            // firstPassword.
            if (!isConfirmStep) {
                EventTracker.trackEvent(EventIds.CLICK_PASSWORD_NEXT);
                switchToConfirmMode();
                passwordEditText.clear();
            } else {
                EventTracker.trackEvent(EventIds.CLICK_PASSWORD_DONE);
                // 提交密码逻辑
                if (!TextUtils.isEmpty(firstPassword) && !TextUtils.isEmpty(secondPassword)) {
                    setLoading(true, "");
                    if (TextUtils.equals(firstPassword, secondPassword)) {
                        // 密码一致，提交
                        if (NetworkUtil.isNetworkAvailable(getContext())){
                            submitPassword(userKey, verifyKey, secondPassword, verifyCode);
                        }else {
                            setLoading(false, "完成");
                            ToastUtil2.showToast(getContext(),"当前网络不可用，请稍后再试");
                        }

                    } else {
                        // 密码不一致，进行处理
                        showConfirmDialog();
                    }
                }
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView16 = inflater.inflate(LayoutIds.fragment_password_setting, container, false);
        return rootView16;
    }


}
