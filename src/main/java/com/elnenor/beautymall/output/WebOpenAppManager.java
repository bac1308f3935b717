/*
 * Opens the goods detail screen from a URL-encoded link passed in from a web page. A single shared
 * instance, obtained through getInstance, keeps only a weak reference to the latest activity it
 * was given. jumpDetailPage uses that activity to decode the link, read its goodsId query
 * parameter and start GoodsDetailsActivity with the slide-from-right animation.
 */
package com.elnenor.beautymall.output;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnenor.beautymall.AnimRes;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.utils.BLog;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;

public class WebOpenAppManager {
    /**
     * Set once by getInstance; it is public, so other code can also read or replace it directly.
     */
    public static WebOpenAppManager instance;
    /**
     * Weak, so get() can return null once the activity is collected; jumpDetailPage returns early
     * in that case.
     */
    private WeakReference<Activity> mWeakActivity;
    private static final String TAG = WebOpenAppManager.class.getSimpleName();

    public WebOpenAppManager(Activity mActivity) {
        mWeakActivity = new WeakReference<>(mActivity);
    }

    /**
     * Only the first call creates the instance. Later calls return it and hold their activity
     * argument in place of the earlier one.
     */
    public static WebOpenAppManager getInstance(Activity mActivity) {
        if (instance == null) {
            synchronized (WebOpenAppManager.class) {
                if (instance == null)
                    instance = new WebOpenAppManager(mActivity);
            }
        }
        // A null argument leaves the previously held activity in place.
        if (mActivity != null) {
            instance.mWeakActivity = new WeakReference<>(mActivity);
        }
        return instance;
    }


    private void goToActivity(Intent intent, Activity context) {
        context.startActivity(intent);
        overridePendingTransitionEnter(context);
    }

    /**
     * The bundle travels under the key "data" only when it has entries;
     * BeautyMallBaseActivity.preStartActivity reads that same key.
     */
    private void goToActivity(Class clazz, Bundle bundle, Activity context) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null && bundle.size() != 0) {
            intent.putExtra("data", bundle);
        }
        goToActivity(intent, context);
    }

    /**
     * 判断当前应用程序的环境(后台、在Task栈 底)是否存在首页
     *
     * @param clazz
     * @param context
     * @return
     */
    private boolean isExistMainActivity(Class<?> clazz, Activity context) {
        // Returns true only if the class resolves to an installed activity and one of up to 10
        // running tasks has it as its base activity with a numRunning other than 1.
        Intent intent = new Intent(context, clazz);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);         //获取最多10个正在运行的任务
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                BLog.e("jj", "taskInfo: " + taskInfo.baseActivity + "\t" + taskInfo.topActivity + "\t" + taskInfo.numRunning);
                if (taskInfo.baseActivity.equals(cmpName)) {              // 说明它已经启动了
                    if (taskInfo.numRunning != 1) {
                        return true;      // 运行中的activity数不为1
                    }
                }
            }
            return false;
        }
        return false;
    }


    private void overridePendingTransitionEnter(Activity context) {
        context.overridePendingTransition(AnimRes.bm_slide_from_right, AnimRes.bm_slide_to_left);
    }

    /**
     * 跳转至商品详情页
     *
     * @param id ：商品id
     */
    public void jumpDetailPage(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Activity context = mWeakActivity.get();
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        isExistMainActivity(context.getClass(), context);
        try {
            String goodsid = URLDecoder.decode(id, "UTF-8");
            BLog.d("网页开启的id", goodsid);
            Uri uri = Uri.parse(goodsid);
            String goodsId = uri.getQueryParameter("goodsId");
            BLog.e("网页开启的id", "goodsId====>>>" + goodsId);

            // A missing or empty goodsId starts nothing; a non-numeric one makes Long.valueOf
            // throw, which the catch below logs without navigating.
            if (goodsId != null) {
                if (goodsId.length() != 0) {
                    bundle.putLong("goodsId", Long.valueOf(goodsId));
                    goToActivity(GoodsDetailsActivity.class, bundle, context);
                }
            }
        } catch (Exception e) {
            BLog.i(TAG, "jumpDetailPage: web 端打开APP商品详情页 解析数据失败");
        }

    }
}
