/*
 * Shows the points rules page, which fetches rule text from the server and lists it paragraph by
 * paragraph. onCreateView inflates the layout, then initView binds the toolbar, list and error
 * views and creates the loading dialog. initData sets the title and calls loadRules. loadRules
 * shows the dialog, builds a signed JSON body from the channel and a timestamp, and sends it
 * through RetrofitManager. On success the text is split on blank lines and handed to RuleAdapter;
 * on failure the error layout is shown. Page start and end statistics are posted on resume and
 * pause.
 */
package com.elnenor.beautymall.ui.fragments.accountFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.R;
import com.elnenor.beautymall.adapters.RuleAdapter;
import com.elnenor.beautymall.bean.beauty_mall.StoreTermBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.dialog.WaitAnimMallDialog;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 积分规则页
 */

public class IntegrationRuleFragment extends BeautyMallBaseFragment {

    private View rootView5;
    /**
     * Set from getActivity() in onCreateView; initView casts it to Activity for the dialog, and
     * the adapter and layout manager use it.
     */
    private Context context3;
    private RecyclerView recyclerView;
    private RuleAdapter adapter;
    private ImageView backButton;
    private TextView titleView;
    private WaitAnimMallDialog loadingDialog;
    private StoreTermBean termBean;
    private RelativeLayout errorLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView5 = inflater.inflate(R.layout.fragment_rule_intregration_bm, container, false);
        context3 = getActivity();
        // Order matters: initView fills the view fields and creates the dialog, and both
        // following calls use them. Running either call before it would hit null fields.
        initView();
        initData();
        initListener();
        return rootView5;
    }

    @Override
    public void onPause() {
        super.onPause();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "积分规则", this.getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "积分规则", this.getContext(), BaseEvent.PagerProperty.FRAGMENT);
    }

    protected void initData() {
        titleView.setText("积分规则");
        loadRules();
    }

    private void loadRules() {
        loadingDialog.show();
        // One timestamp string goes into both the signed map and the JSON body, so the sign
        // matches the values that are sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", BeautyUser.appSourceCode);
        //当前时间戳
        params.put("timestamps", timestamp);
        //生成签名
        String sign = UrlEncryption.getUrl(params);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", BeautyUser.appSourceCode);
            jsonObject.put("timestamps", timestamp);
            jsonObject.put("sign", sign);
            BLog.e("jsonObject===>>>" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RetrofitManager.getInstance(RetrofitManager.Status.INTEGRATION).getStoreTermList(String.valueOf(jsonObject), new RetrofitManager.ResultCallback<StoreTermBean>() {

            @Override
            public void onError(Call<StoreTermBean> call, Throwable t) {
                // Shows the error layout with whatever text it already holds; only the
                // business-failure branch sets the failed-loading text.
                errorLayout.setVisibility(View.VISIBLE);
                loadingDialog.cancel();

            }

            @Override
            public void onSuccess(Call<StoreTermBean> call, Response<StoreTermBean> response) {
                termBean = response.body();
                loadingDialog.cancel();

                // All three checks must pass: HTTP 200, a parsed body, and a business code of 200
                // inside it. An HTTP 200 with another code takes the error branch.
                if (response.code() == 200 && termBean != null && response.body().getCode() == 200) {

                    // The regex splits on two newline characters in a row, so "a\n\nb" gives two
                    // paragraphs, "a" and "b". A text with no blank line gives one item.
                    String[] split = termBean.getData().split("\\n\\n");//分割
                    adapter = new RuleAdapter(context3, split);
                    // The layout manager and adapter are set again on each successful load, which
                    // replaces any earlier list.
                    recyclerView.setLayoutManager(new LinearLayoutManager(context3));//设置上下滚动
                    recyclerView.setAdapter(adapter);
                } else {
                    TextView textView = errorLayout.findViewById(R.id.tv_loading_err);
                    textView.setText(R.string.bm_loading_failed);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backFragment();//返回上级页面
            }
        });

    }


    protected void initView() {
        backButton = rootView5.findViewById(R.id.img_mall_toolbar_back);
        titleView = rootView5.findViewById(R.id.txt_mall_toolbar_title);
        recyclerView = rootView5.findViewById(R.id.recycler_rule);
        errorLayout = rootView5.findViewById(R.id.rl_loading_err);
        // The dialog needs an Activity, so context3 must already be set from getActivity() before
        // this runs.
        loadingDialog = new WaitAnimMallDialog((Activity) context3);
    }
}
