/*
 * Abstract page for one day's flash sale: subclasses give the day and receive the loaded session
 * data. The view is a RecyclerView built in code, and its adapter reads the goods list. When the
 * view is created, the fragment registers with EventBus and loads. Each load signs the day and a
 * timestamp, posts them to the flash-sale service, and on a valid reply replaces the goods,
 * refreshes the adapter and calls onSaleLoaded. Every reply or failure reports the error state and
 * dismisses the waiting dialog through MallCallBack listeners, when those listeners are set.
 */
package com.elnenor.beautymall.ui.fragments.flashSaleFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymall.adapters.RowHolder;
import com.elnenor.beautymall.bean.beauty_mall.FlashSaleBean;
import com.elnenor.beautymall.bean.flashSaleEventBusBean;
import com.elnenor.beautymall.callBack.MallCallBack;
import com.elnenor.beautymall.http.RetrofitManager;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.UrlEncryption;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 限时抢购的一页（今天或明天）：向抢购服务要这一天的场次，列出抢购商品，点商品进商品详情；
 * 结果经子类交给抢购页（标签文字、本页是否结束），加载结束时通知抢购页收起等待框，出错时隐藏标签行。
 * 抢购页切到本页时（EventBus 的 flashSaleEventBusBean）重新加载。
 */
public abstract class FlashSalePageFragment extends BeautyMallBaseFragment {

    /**
     * Backs GoodsListAdapter and is replaced only on a valid reply, so a failed load keeps the
     * goods from the previous load on screen.
     */
    private final List<FlashSaleBean.GoodsBean> goods = new ArrayList<>();
    private final DecimalFormat priceFormat = new DecimalFormat("######0.00");
    private GoodsListAdapter adapter;

    /** 0 今天，1 明天 */
    protected abstract int day();

    /** 拿到这一天的场次后交给抢购页 */
    protected abstract void onSaleLoaded(FlashSaleBean.DataBean data);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new GoodsListAdapter();
        list.setAdapter(adapter);
        rootView = list;
        return list;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs again when the view is recreated; the check avoids a second register,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        load();
    }

    @Override
    public void onDestroyView() {
        // Paired with the register in onViewCreated, so a page without a view does not reload on
        // page switches.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /** 抢购页切换页面时发出：true 是今天，false 是明天 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageSwitched(flashSaleEventBusBean event) {
        // isRefresh() true matches day 0 and false matches day 1; e.g. false with day() 1 gives
        // false == false, so the tomorrow page reloads and the today page does not.
        if (event.isRefresh() == (day() == 0)) {
            load();
        }
    }

    protected void load() {
        // The same timestamp string goes into the signed map and the request body, so the sign is
        // computed over the values that are sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> map = new HashMap<>();
        map.put("day", String.valueOf(day()));
        map.put("timestamp", timestamp);
        JSONObject object = new JSONObject();
        try {
            object.put("day", day());
            object.put("timestamp", timestamp);
            object.put("sign", UrlEncryption.getUrl(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitManager.getInstance(RetrofitManager.Status.FLASHSALE).getFlashSale(object.toString(), new RetrofitManager.ResultCallback<FlashSaleBean>() {
            @Override
            public void onSuccess(Call<FlashSaleBean> call, Response<FlashSaleBean> response) {
                // The reply can arrive after the fragment is detached; returning early avoids
                // touching the adapter or the hosting activity.
                if (!isAdded()) {
                    return;
                }
                FlashSaleBean body = response.body();
                // A valid reply needs HTTP 200, a body, a body code of 200 and non-null data;
                // anything else counts as an error and leaves the goods unchanged.
                boolean ok = response.code() == 200 && body != null && body.getCode() == 200 && body.getData() != null;
                MallCallBack callBack = MallCallBack.getInstance();
                if (callBack.getUpdateErrorInfoListener() != null) {
                    callBack.getUpdateErrorInfoListener().updateErrorInfo(!ok);
                }
                if (ok) {
                    goods.clear();
                    // A null goods list inside valid data leaves the page empty instead of
                    // failing.
                    if (body.getData().getGoodsList() != null) {
                        goods.addAll(body.getData().getGoodsList());
                    }
                    adapter.notifyDataSetChanged();
                    onSaleLoaded(body.getData());
                }
                // Reached for both valid and invalid replies, so the waiting dialog is dismissed
                // whenever a reply arrives.
                dismissFlashWait();
            }

            @Override
            public void onError(Call<FlashSaleBean> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                if (MallCallBack.getInstance().getUpdateErrorInfoListener() != null) {
                    // A network failure always reports an error.
                    MallCallBack.getInstance().getUpdateErrorInfoListener().updateErrorInfo(true);
                }
                dismissFlashWait();
            }
        });
    }

    private void dismissFlashWait() {
        if (MallCallBack.getInstance().getRefreshFinishListener() != null) {
            MallCallBack.getInstance().getRefreshFinishListener().waittingDialogDismiss(true);
        }
    }

    private class GoodsListAdapter extends RecyclerView.Adapter<RowHolder> {

        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return RowHolder.create(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            final FlashSaleBean.GoodsBean bean = goods.get(position);
            holder.setImage(bean.getPic());
            holder.title.setText(bean.getGoodsName());
            // A stock of 0 or less shows the sold-out text instead of a count.
            RowHolder.setText(holder.desc, bean.getStock() > 0 ? "剩余" + bean.getStock() + "件" : "已抢光");
            String price = "¥" + priceFormat.format(bean.getPrice());
            RowHolder.setText(holder.extra, bean.getCredit() > 0 ? price + "+" + bean.getCredit() + "积分" : price);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("goodsId", bean.getGoodsId());
                    // The product id is passed under the key "goodsId"; goToActivity3 is inherited
                    // from BeautyMallBaseFragment.
                    goToActivity3(GoodsDetailsActivity.class, bundle);
                }
            });
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }
    }
}
