/*
 * Bridges this library to the wallet library. init maps the host app's name to a wallet type and a
 * short app name, then keeps that name and the app version in static fields. Each open method
 * starts a wallet screen with a "data" Bundle that holds appName, userId and appVersion.
 * getFlowerCount sends the same name and version to HomeShowData and reports the balance through a
 * listener. Until init runs, the defaults below are sent.
 */
package com.elnenor.socialitylib.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnenor.datingwalletlib.buds.activity.FlowerBudsEarningsActivity;
import com.elnenor.datingwalletlib.buds.activity.FlowerBudsRechargingActivity;
import com.elnenor.datingwalletlib.frame.WalletConfig;
import com.elnenor.datingwalletlib.frame.WalletType;
import com.elnenor.datingwalletlib.wallet.WalletActivity;
import com.elnenor.datingwalletlib.wallet.contants.WalletHttpConstant;
import com.elnenor.datingwalletlib.wallet.data.wallethomedata.HomeShowData;
import com.elnenor.datingwalletlib.wallet.javebeans.wallethome.resultBean.WalletHomeResultBean;
import com.elnenor.hzbeautycommonlib.StaticsManagers.MaineActivityLifeCicle;

public class PayHelper {

    private static String appName = "camhomme";
    private static String appVersion = "1.0.0";
    public static void init(Context context, String appName, String appVersion, boolean isPublish) {
        // The switch works on the parameter, which shadows the field. Each of the four known names
        // is swapped for a short name and sets the matching WalletType, while any other name is
        // stored unchanged and WalletConfig is not touched.
        switch (appName) {
            case "jianpin_app_android":
                appName = "jane";
                WalletConfig.setWalletType(WalletType.JANE, appName);
                break;
            case "camhomme_android":
                appName = "camhomme";
                WalletConfig.setWalletType(WalletType.CAMHOMME, appName);
                break;
            case "twenty_one_android":
                appName = "twenty_one";
                WalletConfig.setWalletType(WalletType.TWENTY_ONE, appName);
                break;
            case "beauty_camera_android":
                appName = "beauty_camera";
                WalletConfig.setWalletType(WalletType.BEAUTY, appName);
                break;
        }
        // The class prefix is needed here because the parameter of the same name hides the static
        // field.
        PayHelper.appName = appName;
        PayHelper.appVersion = appVersion;

        WalletHttpConstant.setModel(isPublish);

        // 统计初始化
        MaineActivityLifeCicle.getInstance((Application) context).onMainActivityCreated();
    }

    public static void openWalletMain(Context context, String userId) {

        Intent intent = new Intent(context, WalletActivity.class);
        Bundle data = new Bundle();
        data.putString("appName", appName);
        data.putString("userId", userId);
        data.putString("appVersion", appVersion);
        intent.putExtra("data", data);
        context.startActivity(intent);

    }

    public static void openFlowerRechargePage(Context context, String userId) {

        Intent intent = new Intent(context, FlowerBudsRechargingActivity.class);
        Bundle data = new Bundle();
        data.putString("appName", appName);
        data.putString("userId", userId);
        data.putString("appVersion", appVersion);
        intent.putExtra("data", data);
        context.startActivity(intent);

    }

    public static void openFlowerProfit(Context context, String userId) {

        Intent intent = new Intent(context, FlowerBudsEarningsActivity.class);
        Bundle data = new Bundle();
        data.putString("appName", appName);
        data.putString("userId", userId);
        data.putString("appVersion", appVersion);
        intent.putExtra("data", data);
        context.startActivity(intent);

    }

    public static void getFlowerCount(String userId, final OnGetDataListener listener) {
        HomeShowData.showData(userId, appName, appVersion, new HomeShowData.OnShowHomeData() {
            @Override
            public void onShowData(WalletHomeResultBean bean) {
                // The listener runs only when the result and both nested objects are non-null;
                // otherwise it is never called, so callers get no signal of failure.
                if (bean != null && bean.getData() != null && bean.getData().getWVirtualMoneyNumVO() != null) {
                    int count = bean.getData().getWVirtualMoneyNumVO().getAmount();
                    if (listener != null)
                        listener.getFlowerCount(count);
                }
            }
        });
    }

    public interface OnGetDataListener {
        void getFlowerCount(int count);
    }

}
