/*
 * Fetches the store terms text from the server and shows it as a list of paragraphs. initView
 * binds the back button, the error layout and the RecyclerView. initData starts the request, which
 * shows a waiting dialog, signs the channel and timestamp, and posts them as a JSON string. On
 * success the text is split at blank lines and passed to the inner adapter, and on failure the
 * error layout appears. A custom item decoration adds extra space above the first paragraph and
 * below the last.
 */
package com.elnenor.beautymall.ui.activities.account;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.adapters.BaseRecyclerAdapter2;
import com.elnenor.beautymall.adapters.ItemViewHolder;
import com.elnenor.beautymall.bean.beauty_mall.StoreTermBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.BeautyMallBaseActivity;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.UrlEncryption;
import com.elnenor.beautymall.views.AlphaImageView;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class StoreTermsActivity extends BeautyMallBaseActivity
        implements View.OnClickListener {

    private AlphaImageView backButton;
    private RelativeLayout errorLayout;
    private RecyclerView termsList;
    private TermsAdapter termsAdapter;
    private String[] terms;

    private void loadTerms() {
        mWaitAnimMallDialog.show();
        // One timestamp feeds both the signed map and the JSON body, so the sign is computed over
        // the same values that are sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("channel", BeautyUser.appSourceCode);
        hashMap.put("timestamp", timestamp);
        // The sign covers only channel and timestamp; it is added to the JSON body but not to the
        // signed map.
        String sign = UrlEncryption.getUrl(hashMap);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", BeautyUser.appSourceCode);
            jsonObject.put("timestamp", timestamp);
            jsonObject.put("sign", sign);
            BLog.e("jsonObject====>>>" + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.TOPIC).
                getStoreTerm(jsonObject + "", new RetrofitManager.ResultCallback<StoreTermBean>() {
                    @Override
                    public void onSuccess(Call<StoreTermBean> call, Response<StoreTermBean> response) {
                        removeDialog();
                        // Success needs HTTP 200, a body code of 200 and non-null data. Anything
                        // else shows the error layout with the loading-failed text.
                        // mWaitAnimMallDialog was shown before the request, and both callbacks
                        // call removeDialog.
                        if (response.code() == 200 && response.body().getCode() == 200
                                && response.body().getData() != null) {
                            String string = response.body().getData();
                            // Paragraphs are separated by one blank line. For example, "A\n\nB\nC"
                            // gives two items, "A" and "B\nC".
                            terms = string.split("\n\n");
                            termsAdapter.setTexts(terms);
                        } else {
                            TextView textView = errorLayout.findViewById(IdRes2.tv_loading_err);
                            textView.setText(StringRes2.bm_loading_failed);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Call<StoreTermBean> call, Throwable t) {
                        // On a call error the layout is made visible without setting its text
                        // here.
                        errorLayout.setVisibility(View.VISIBLE);
                        removeDialog();
                    }
                });
    }

    private void initList(){
        termsList = findViewById(IdRes2.rv_stormTerms_ac);
        termsList.setLayoutManager(new LinearLayoutManager(this));
        // Spacing between items comes from the x44 dimension. The decoration reads x50 itself for
        // the outer margins.
        termsList.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(DimenRes2.x44)));
        termsAdapter = new TermsAdapter();
        termsList.setAdapter(termsAdapter);
    }

    @Override
    protected void initData() {
        loadTerms();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        setContentView(LayoutRes2.activity_store_terms);
        backButton = findViewById(IdRes2.im_store_terms_back_ac);
        backButton.setOnClickListener(this);
        errorLayout = findViewById(IdRes2.rl_loading_err);
        initList();
    }

    @Override
    public void onClick(View v) {
        // Matched by id, and only the back button is registered here.
        if (v.getId() == IdRes2.im_store_terms_back_ac){
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the START event in onResume under the same page name.
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END, "福利社服务协议", this, BaseEvent.PagerProperty.FRAGMENT);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START, "福利社服务协议", this, BaseEvent.PagerProperty.FRAGMENT);
    }

    private class TermsAdapter extends BaseRecyclerAdapter2<ItemViewHolder>{

        /**
         * Null until the first successful load, and getItemCount returns 0 until then.
         */
        private String[] texts;

        public void setTexts(String[] texts) {
            // A null array is ignored, keeping any list already shown.
            if (texts == null){
                return;
            }
            this.texts = texts;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return texts == null ? 0 : texts.length;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return ItemViewHolder.create(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes2.item_stormsterms_, parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView textView = (TextView) holder.getView(IdRes2.textView_storeTerm_item);
            // Positions index straight into texts, bounded by getItemCount.
            textView.setText(texts[position]);
        }
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Example with three paragraphs: position 0 gets a top margin of x50 and bottom
            // spacing of x44, position 1 gets bottom spacing, and position 2 gets a bottom margin
            // of x50. With a single paragraph the first branch wins. It then gets the top margin
            // and bottom spacing but not the bottom margin.
            int pos = parent.getChildAdapterPosition(view);
            int margin = (int) getResources().getDimension(DimenRes2.x50);
            //  步骤：添加顶部和底部两端的多余空间margin
            if (pos == 0) {
                // 第一个
                // 设置left、top、right、bottom
                outRect.set(0, margin, 0, spacing);
            } else if (pos == termsAdapter.getItemCount()-1) {
                // 最后一个
                // 设置left、top、right、bottom
                outRect.set(0, 0, 0, margin);
            } else {
                outRect.set(0, 0, 0, spacing);
            }
        }
    }
}
