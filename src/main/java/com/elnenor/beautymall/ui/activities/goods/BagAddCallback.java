/*
 * Handles the reply of a phone-binding check on the goods details page. When the JSON reply has
 * code 200 and a phone longer than four characters, it stores the phone in BeautyUser.telNumber
 * and acts on the selected SKU. Action 1 builds a GoodsInShopBag, appends it to bags and posts
 * CartRefreshRunnable, which hands the list to goPay. Action 2 sets the SKU's buy count and calls
 * addToShoppingBag. Any other parsed reply posts CartBindPhoneRunnable, and a failed call posts
 * ToastLoadFailedRunnable.
 */
package com.elnenor.beautymall.ui.activities.goods;

import com.elnenor.beautymall.bean.IsBindPhoneBean;
import com.elnenor.beautymall.bean.beauty_mall.GoodsDetailPopBean;
import com.elnenor.beautymall.bean.shopbag.GoodsInShopBag;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.utils.BLog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

class BagAddCallback implements BeautyUser.IsBindPhone {
    final GoodsDetailsActivity activity;
    final int action;
    /**
     * Supplied by the caller; action 1 appends to it, so items already in it stay and the whole
     * list goes to goPay.
     */
    final ArrayList bags;

    BagAddCallback(GoodsDetailsActivity activity, int action, ArrayList bags) {
        this.activity = activity;
        this.action = action;
        this.bags = bags;
    }

    @Override
    public void onError(Call call, IOException e) {
        activity.runOnUiThread(new ToastLoadFailedRunnable(this));
    }

    @Override
    public void success(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        // A non-200 status or a missing body ends here with no UI feedback.
        if (response.code() == 200 && body != null) {
            String result = body.string();
            IsBindPhoneBean bean = new Gson().fromJson(result, IsBindPhoneBean.class);
            // A phone of four characters or fewer counts as unbound: length 4 fails, length 11
            // passes, and a failure goes to the bind branch.
            if (bean.getCode() == 200 && bean.getData().getPhone() != null && bean.getData().getPhone().length() > 4) {
                BeautyUser.telNumber = bean.getData().getPhone();
                switch (action) {
                    case 1:
                        // -1 means no SKU is selected, so nothing is added; action values other
                        // than 1 and 2 also do nothing.
                        if (activity.selectedIndex != -1) {
                            GoodsDetailPopBean skusBean = activity.popBeans.get(activity.selectedIndex);
                            GoodsInShopBag bag = new GoodsInShopBag();
                            bag.setGoodsId(skusBean.getGoodsId());
                            bag.setSkuId(skusBean.getSkuId());
                            bag.setSkuSpec(skusBean.getSpecifition());
                            bag.setGoodsName(skusBean.getName());
                            bag.setCostMoney(skusBean.getCostMoney());
                            bag.setCostCredit(skusBean.getCostCredit());
                            bag.setStockNumber(skusBean.getRemainCount());
                            bag.setQuantity(activity.quantity);
                            bag.setGoodsIconUrl(skusBean.getUrl());
                            bags.add(bag);
                            activity.runOnUiThread(new CartRefreshRunnable(this));
                            BLog.e(GoodsDetailsActivity.TAG, "BEAN+++++" + skusBean);
                        }
                        break;
                    case 2:
                        if (activity.selectedIndex != -1) {
                            activity.popBeans.get(activity.selectedIndex).setBuyCount(activity.quantity);
                            // Called directly, without posting to the UI thread as case 1 does.
                            activity.addToShoppingBag();
                        }
                        break;
                }
            } else {
                /**
                 * 走这里就跳转进行绑定手机号码
                 */
                activity.runOnUiThread(new CartBindPhoneRunnable(this));
            }
        }
    }
}
