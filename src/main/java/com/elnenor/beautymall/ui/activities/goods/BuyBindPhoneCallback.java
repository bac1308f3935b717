/*
 * Checks the phone-binding reply before buying. A 200 reply whose phone is longer than four
 * characters stores the phone in BeautyUser.telNumber and posts BuyContinueRunnable to open the
 * spec popup for action; any other parsed reply posts BuyBindPhoneRunnable.
 */
package com.elnenor.beautymall.ui.activities.goods;

import com.elnenor.beautymall.bean.IsBindPhoneBean;
import com.elnenor.beautymall.constant.BeautyUser;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

class BuyBindPhoneCallback implements BeautyUser.IsBindPhone {

    final GoodsDetailsActivity activity;
    final int action;

    BuyBindPhoneCallback(GoodsDetailsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onError(Call call, IOException e) {
    }

    @Override
    public void success(Call call, Response response) throws IOException {
        // Only HTTP 200 is parsed; other statuses and call errors leave the screen unchanged.
        if (response.code() == 200) {
            String result = response.body().string();
            IsBindPhoneBean bean = new Gson().fromJson(result, IsBindPhoneBean.class);
            if (bean.getCode() == 200 && bean.getData().getPhone() != null && bean.getData().getPhone().length() > 4) {
                BeautyUser.telNumber = bean.getData().getPhone();
                activity.runOnUiThread(new BuyContinueRunnable(this));
            } else {
                activity.runOnUiThread(new BuyBindPhoneRunnable(this));
            }
        }
    }
}
