/*
 * Handles the payment-password step of the order page. The page calls init with its fragment, root
 * view and wait dialog; checkPayPwd then shows a bottom popup whose custom keyboard fills a
 * password field. When the field is full, verifyPassword sends a signed request to the account
 * service, and the popup and result are handled from the reply. The "forget" link registers a
 * MallCallBack hook that reopens this popup once a new password is set. reset dismisses the popup
 * and drops the page references, and clear drops the singleton itself.
 */
package com.elnenor.beautymall.manager.pay;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.StyleRes;
import com.elnenor.beautymall.bean.passwordSettingBean.VerifyPasswordBean;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.shopbag.ConfirmCodeActivity;
import com.elnenor.beautymall.utils.GoPayUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.beautymall.views.passwordView.PasswordEditText;
import com.elnenor.beautymall.views.passwordView.PasswordKeyboard;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 下单页的支付密码：弹出密码输入框，输满 6 位就向账户中心校验，通过后交给等待的 CheckSuccessLinstener；
 * “忘记密码”去验证码页重设密码，设好后再弹出密码框。
 * 下单页每次创建视图时 init，离开时 reset 并 clear。
 */
public class PaymentManager {

    private static PaymentManager instance;

    private Fragment fragment;
    private View rootView;
    private WaitAnimMallDialog waitDialog;
    private PopupWindow passwordPopup;

    /**
     * Shares one instance across pages until clear resets it; init must run before checkPayPwd, or
     * that call does nothing.
     */
    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /** 丢掉单例，下次 getInstance 重新创建 */
    public static synchronized void clear() {
        instance = null;
    }

    public void init(Fragment fragment, View rootView, WaitAnimMallDialog waitDialog) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.waitDialog = waitDialog;
    }

    /** 关掉密码框并放开页面 */
    public void reset() {
        if (passwordPopup != null && passwordPopup.isShowing()) {
            passwordPopup.dismiss();
        }
        passwordPopup = null;
        fragment = null;
        rootView = null;
        waitDialog = null;
    }

    /** 弹出密码框；密码校验通过时调用 linstener.success，请求失败时调用 faile */
    public void checkPayPwd(final GoPayUtils.CheckSuccessLinstener linstener) {
        // Returns silently, without calling either listener method, when init has not run or reset
        // has already dropped the page.
        if (fragment == null || fragment.getActivity() == null || rootView == null) {
            return;
        }
        View contentView = View.inflate(fragment.getActivity(), LayoutRes2.popup_password_bm, null);
        // Full width, with its height taken from the DimenRes2.y826 dimension.
        passwordPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                fragment.getResources().getDimensionPixelOffset(DimenRes2.y826));
        passwordPopup.setFocusable(true);
        passwordPopup.setTouchable(true);
        passwordPopup.setAnimationStyle(StyleRes.bottom_pop);
        passwordPopup.setOutsideTouchable(true);
        // Together with setOutsideTouchable, a background drawable lets a touch outside the popup
        // close it.
        passwordPopup.setBackgroundDrawable(new ColorDrawable());
        // Anchored to the bottom of rootView's window, so rootView has to be attached to a window
        // when this is called.
        passwordPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

        final PasswordEditText passwordEditText = (PasswordEditText) contentView.findViewById(IdRes2.pet_password_popuppay);
        PasswordKeyboard passwordKeyboard = (PasswordKeyboard) contentView.findViewById(IdRes2.pkb_password_popuppay);
        ImageView back = (ImageView) contentView.findViewById(IdRes2.iv_back_poppay);
        // as the unpaid order's password popup: the code page sets a new password, then the password is asked again
        contentView.findViewById(IdRes2.tv_forget_popuppay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hook calls checkPayPwd with the same linstener, so a success after resetting
                // the password still reaches the order flow that asked for it.
                MallCallBack.getInstance().setOnPwdSetSuccess(new MallCallBack.OnPwdSetSuccess() {
                    @Override
                    public void setPwdSuccess() {
                        checkPayPwd(linstener);
                    }
                });
                // The popup is closed before the code page opens; the hook above brings up a fresh
                // popup later.
                passwordPopup.dismiss();
                fragment.startActivity(new Intent(fragment.getActivity(), ConfirmCodeActivity.class).putExtra("changepasswordstype", "设置支付密码"));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordPopup != null) {
                    passwordPopup.dismiss();
                }
            }
        });
        passwordEditText.setOnPasswordFullListener(new PasswordEditText.OnPasswordFullListener() {
            @Override
            public void onPasswordFull(String password) {
                // The field is cleared before verifying, so after a wrong password the user types
                // again from empty; password already holds the full entry.
                passwordEditText.getText().clear();
                verifyPassword(password, linstener);
            }
        });
        // Keyboard digits go into the field and the delete key removes the last one; filling the
        // field triggers the listener above.
        passwordKeyboard.setOnCustomerKeyboardClickListener(new PasswordKeyboard.OnKeyboardClickListener() {
            @Override
            public void onKeyPress(String number) {
                passwordEditText.appendText(number);
            }

            @Override
            public void onDelete() {
                passwordEditText.deleteLast();
            }
        });
    }

    private void verifyPassword(String password, final GoPayUtils.CheckSuccessLinstener linstener) {
        // One timestamp value goes into both the sign input and the body, so they match.
        long timestamp = System.currentTimeMillis();
        HashMap<String, String> allParams = new HashMap<>();
        allParams.put("userId", BeautyUser.userId);
        allParams.put("password", password);
        allParams.put("timestamp", String.valueOf(timestamp));
        JSONObject body = new JSONObject();
        try {
            body.put("userId", BeautyUser.userId);
            body.put("password", password);
            body.put("timestamp", String.valueOf(timestamp));
            // The sign covers userId, password and timestamp; if a put throws, the exception is
            // only printed and the request still goes out.
            body.put("sign", UrlEncryption.getUrl(allParams));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.PASSWORDSET).validatePassword(body, new RetrofitManager.ResultCallback<VerifyPasswordBean>() {
            @Override
            public void onSuccess(Call<VerifyPasswordBean> call, Response<VerifyPasswordBean> response) {
                VerifyPasswordBean bean = response.body();
                // A reply that arrives after reset, after the fragment is detached, or with no
                // body is ignored: no toast and neither listener method is called.
                if (fragment == null || !fragment.isAdded() || bean == null) {
                    return;
                }
                // On success the popup closes and the wait dialog is shown; this class never
                // dismisses that dialog afterwards.
                if (bean.getCode() == 200) {
                    if (passwordPopup != null) {
                        passwordPopup.dismiss();
                    }
                    if (waitDialog != null) {
                        waitDialog.show();
                    }
                    linstener.success();
                } else if (bean.getCode() == 50122) {
                    //账号被锁
                    ToastUtil.singleToastLongMove((Application) fragment.getActivity().getApplicationContext(),
                            fragment.getString(StringRes2.bm_confirmcode_lock_nocorrect), 0,
                            -fragment.getResources().getDimensionPixelOffset(DimenRes2.y274));
                } else {
                    // Any other code shows the wrong-password toast and leaves the popup open for
                    // another try, as does the 50122 lock case.
                    ToastUtil.singleToastMove((Application) fragment.getActivity().getApplicationContext(),
                            "支付密码错误", 0, -fragment.getResources().getDimensionPixelOffset(DimenRes2.y284));
                }
            }

            @Override
            public void onError(Call<VerifyPasswordBean> call, Throwable t) {
                // A network failure reports faile only while the fragment is still added; the
                // popup stays open.
                if (fragment == null || !fragment.isAdded()) {
                    return;
                }
                linstener.faile();
            }
        });
    }
}
