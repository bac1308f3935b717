/*
 * Builds a top-up form in code, with a phone field, one radio button per amount and a submit
 * button. On submit it checks the input, signs the request and posts it to the integration
 * service. Subclasses supply the type, the amount list and the labels. Radio ids are index + 1, so
 * the checked id maps back into the amount array. The submit button is disabled while a request is
 * in flight and is re-enabled by either callback; the outcome is shown as a toast.
 */
package com.elnenor.beautymall.ui.fragments.topupFragment;

import android.app.Application;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elnenor.beautymall.bean.HttpBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.ResponseCodes;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.utils.PhoneUtil;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.UrlEncryption;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 充值中心的一页：输入手机号、选一档面额，向商城的充值服务提交（用积分兑换），服务端的结果以提示显示
 */
public abstract class TopUpPageFragment extends Fragment {

    private EditText phoneInput;
    private RadioGroup amountGroup;
    private TextView submitButton;

    /** 充值的种类：phone 话费，traffic 流量 */
    protected abstract String type();

    /** 可选的面额（话费是元，流量是 MB） */
    protected abstract int[] amounts();

    /** 面额的显示 */
    protected abstract String label(int amount);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16dp converted to pixels, for example 48 at density 3.0; the button uses half of this
        // vertically.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        phoneInput = new EditText(inflater.getContext());
        phoneInput.setHint("请输入手机号");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(phoneInput);
        amountGroup = new RadioGroup(inflater.getContext());
        // submit calls amounts() again, so the subclass must return the same values in the same
        // order each time.
        int[] amounts = amounts();
        for (int i = 0; i < amounts.length; i++) {
            RadioButton option = new RadioButton(inflater.getContext());
            // Ids start at 1 because RadioGroup reports -1 when nothing is checked; submit turns
            // an id back into an index with checked - 1.
            option.setId(i + 1);
            option.setText(label(amounts[i]));
            amountGroup.addView(option);
        }
        root.addView(amountGroup);
        submitButton = new TextView(inflater.getContext());
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setPadding(pad, pad / 2, pad, pad / 2);
        submitButton.setText("立即充值");
        submitButton.setBackgroundColor(0xffe56866);
        submitButton.setTextColor(0xffffffff);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(submitButton);
        return root;
    }

    private void toast(String text) {
        // Shown through the application context, with both offsets 0.
        ToastUtil.singleToastMove((Application) requireContext().getApplicationContext(), text, 0, 0);
    }

    private void submit() {
        // Trimmed so that spaces around the number do not fail the phone check.
        String phone = phoneInput.getText().toString().trim();
        if (!PhoneUtil.isPhoneNum(phone, getContext())) {
            toast("请输入正确的手机号码");
            return;
        }
        int checked = amountGroup.getCheckedRadioButtonId();
        // -1, meaning no amount chosen, stops here before any request is built.
        if (checked <= 0) {
            toast("请选择充值面额");
            return;
        }
        // For example, the third button has id 3 and maps to amounts()[2].
        int amount = amounts()[checked - 1];
        // The same timestamp string goes into the signed map and into the body, so the signature
        // matches the fields sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", BeautyUser.userId);
        map.put("phone", phone);
        map.put("type", type());
        map.put("amount", String.valueOf(amount));
        map.put("timestamp", timestamp);
        // The body repeats the map's fields, but with amount as a number rather than a string, and
        // adds the sign computed over the map.
        JSONObject object = new JSONObject();
        try {
            object.put("userId", BeautyUser.userId);
            object.put("phone", phone);
            object.put("type", type());
            object.put("amount", amount);
            object.put("timestamp", timestamp);
            object.put("sign", UrlEncryption.getUrl(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Blocks a second submit until one of the callbacks re-enables the button.
        submitButton.setEnabled(false);
        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).topUp(object.toString(), new RetrofitManager.ResultCallback<HttpBean>() {
            @Override
            public void onSuccess(Call<HttpBean> call, Response<HttpBean> response) {
                // The fragment may have been detached while waiting, and requireContext in toast
                // would then throw, so the callback stops here.
                if (!isAdded()) {
                    return;
                }
                submitButton.setEnabled(true);
                HttpBean body = response.body();
                // Success needs both HTTP 200 and a body code of 200.
                if (response.code() == 200 && body != null && body.getCode() == 200) {
                    toast("充值成功");
                } else {
                    // Otherwise the body code's message from ResponseCodes is shown, or a generic
                    // failure text when there is no body.
                    toast(body == null ? "充值失败" : ResponseCodes.getMessage(body.getCode()));
                }
            }

            @Override
            public void onError(Call<HttpBean> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                submitButton.setEnabled(true);
                toast("网络不给力，请稍后再试");
            }
        });
    }
}
