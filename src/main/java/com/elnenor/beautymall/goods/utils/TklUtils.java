package com.elnenor.beautymall.goods.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnenor.beautymall.goods.ui.BeautyMallWindowGoodBaseActivity;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;

public class TklUtils {
    /**
     * Opens the goods detail page. A null or empty id sends the bundle without "goodsId". A
     * non-numeric id makes Long.parseLong throw NumberFormatException.
     */
    public static void goToDetail(BeautyMallWindowGoodBaseActivity context, String productId) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(productId)) {
            long goodsId = Long.parseLong(productId);
            bundle.putLong("goodsId", goodsId);
        }
        intent.putExtra("data", bundle);
        context.startActivity(intent);
        context.playEnterTransition();
    }

    /**
     * Opens a link with ACTION_VIEW. It uses the tbTkl link when the app with the checked package
     * is installed and the link is set, and the web url otherwise. It returns early when no usable
     * link is set.
     */
    public static void goToTb(Context context, String url, String tbTkl) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(tbTkl)) return;
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        boolean appInstalled = isAppInstalled(context, "com.taobao.taobao");
        Uri uri;
        if (appInstalled && !TextUtils.isEmpty(tbTkl)) {
            uri=Uri.parse(tbTkl);
        } else if (!TextUtils.isEmpty(url)) {
            uri=Uri.parse(url);
        } else {
            return;
        }
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Reports installed unless getPackageInfo throws NameNotFoundException for the package name.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;//没有安装
        }
        return installed;
    }
}
