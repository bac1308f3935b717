/*
 * Loads the user's flower bud earnings once when the page is created and fills two text views.
 * onCreate reads userId and appName from the "data" bundle and sets up the toolbar and views.
 * loadEarnings then sends these values, with a timestamp and a sign, to DW_BUDS_EARNINGS_HOME
 * through HttpClient. The callback writes the bud count and the formatted money only when the
 * answer is complete.
 */
package com.elnenor.datingwalletlib.buds.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.customview.WalletToolbar;
import com.elnenor.datingwalletlib.frame.utils.MoneyFormatter;
import com.elnenor.datingwalletlib.frame.utils.network.HttpClient;
import com.elnenor.datingwalletlib.frame.utils.network.RequestSigner;
import com.elnenor.datingwalletlib.frame.utils.network.ResponseCallback;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtils;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;

import java.io.IOException;
import java.util.HashMap;

import lib.wallet.res.R;
import okhttp3.Call;

/**
 * 花蕾收益: the flower buds the user received and what they are worth (DW_BUDS_EARNINGS_HOME).
 * Opened with a "data" bundle of userId, appName and appVersion.
 */
public class FlowerBudsEarningsActivity extends BaseWalletAppCompatActivity implements View.OnClickListener {

    /**
     * The answer as read by the callback: a code, plus a DataBean holding budsAmount and money.
     */
    public static class EarningsBean {
        private int code;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private int budsAmount;
            private double money;

            public int getBudsAmount() {
                return budsAmount;
            }

            public double getMoney() {
                return money;
            }
        }
    }

    /**
     * Both stay null when the intent has no "data" bundle, and are then sent as null.
     */
    private String userId, appName;
    private TextView budsText, moneyText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_buds_earnings);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            userId = data.getString("userId");
            appName = data.getString("appName");
        }
        WalletToolbar toolbar = findViewById(R.id.wallet_tool_bar);
        toolbar.setTitle("花蕾收益");
        toolbar.setBackImageClick(this);
        budsText = findViewById(R.id.tv_buds_earnings);
        moneyText = findViewById(R.id.tv_buds_earnings_money);
        loadEarnings();
    }

    private void loadEarnings() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // The app name is sent under the key appChannel.
        params.put("appChannel", appName);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        // Computed from the map as filled so far, so the sign goes in last.
        params.put("sign", RequestSigner.sign(params));
        try {
            HttpClient.getInstance().request(WalletHttpConstant.DW_BUDS_EARNINGS_HOME, params, new ResponseCallback<EarningsBean>() {
                @Override
                public void onSuccess(EarningsBean response) {
                    // isFinishing skips updates once the activity is closing; a null answer, a
                    // code other than 200 or missing data leaves both texts as laid out.
                    if (!isFinishing() && response != null && response.getCode() == 200 && response.getData() != null) {
                        // budsAmount is shown as a plain integer, for example 35 as "35"; money is
                        // shown through MoneyFormatter.
                        budsText.setText(String.valueOf(response.getData().getBudsAmount()));
                        moneyText.setText(MoneyFormatter.format(response.getData().getMoney()));
                    }
                }

                @Override
                public void onError(Call call, IOException e) {
                }
            });
        } catch (IOException e) {
            // When request throws, nothing is shown and no retry follows.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hall_toolbar_back) {
            finish();
        }
    }
}
