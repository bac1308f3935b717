/*
 * Shows how many flower buds the user holds and the recharge instruction text, each fetched by its
 * own request started from onCreate. The user id, app name and app version from the launching
 * intent go into both requests. The bud count comes through HomeShowData, and the instruction
 * comes through a signed HttpClient call parsed into InstructionBean. Each answer writes only its
 * own TextView, so the two can arrive in either order. Both callbacks drop the result once the
 * activity is finishing.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.HomeShowData;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;

import java.io.IOException;
import java.util.HashMap;

import lib.wallet.res.R;
import okhttp3.Call;

/**
 * 花蕾充值: the user's flower buds (WALLET_HOME_SHOW) and the recharge instructions with their
 * ratio (DW_BUDS_BUDS_RECHARING_INSTRUCTION). Opened with a "data" bundle of userId, appName and
 * appVersion.
 */
public class FlowerBudsRechargingActivity extends BaseWalletAppCompatActivity implements View.OnClickListener {

    /** The recharge instructions: a text and the buds one yuan buys. */
    public static class InstructionBean {
        /**
         * Response status; the instruction is shown only when it equals 200.
         */
        private int code;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String instruction;
            private int ratio;

            public String getInstruction() {
                return instruction;
            }

            public int getRatio() {
                return ratio;
            }
        }
    }

    /**
     * Read once from the "data" bundle; if the bundle is absent they stay null and are passed on
     * as null request values.
     */
    private String userId, appName, appVersion;
    /**
     * Looked up in onCreate before either request starts, since both callbacks write to them.
     */
    private TextView countText, instructionText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_buds_recharging);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            userId = data.getString("userId");
            appName = data.getString("appName");
            appVersion = data.getString("appVersion");
        }
        WalletToolbar toolbar = findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("花蕾充值");
        toolbar.setBackImageClick(this);
        countText = findViewById(R.id.tv_buds_count);
        instructionText = findViewById(R.id.tv_buds_instruction);
        // The two loads are independent; neither waits for the other.
        loadCount();
        loadInstruction();
    }

    private void loadCount() {
        HomeShowData.showData(userId, appName, appVersion, new HomeShowData.OnShowHomeData() {
            @Override
            public void onShowData(WalletHomeResultBean bean) {
                // Any step of the chain may be null; any null, or a finishing activity, leaves the
                // count text as laid out.
                if (!isFinishing() && bean != null && bean.getData() != null && bean.getData().getWVirtualMoneyNumVO() != null) {
                    countText.setText(String.valueOf(bean.getData().getWVirtualMoneyNumVO().getAmount()));
                }
            }
        });
    }

    private void loadInstruction() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("appChannel", appName);
        // Milliseconds since the epoch, as a decimal string.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // The sign entry is added last, after the three values it is computed from are in the map.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.DW_BUDS_BUDS_RECHARING_INSTRUCTION, params, new ResponseCallback<InstructionBean>() {
                @Override
                public void onSuccess(InstructionBean response) {
                    // A response that is null, not code 200, or without data leaves the
                    // instruction text unchanged.
                    if (!isFinishing() && response != null && response.getCode() == 200 && response.getData() != null) {
                        instructionText.setText(response.getData().getInstruction());
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                }
            });
        } catch (IOException e) {
            // Thrown by request() itself rather than passed through onError; it is only printed,
            // and the instruction text stays as laid out.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored.
        if (v.getId() == R.id.hall_toolbar_back) {
            finish();
        }
    }
}
