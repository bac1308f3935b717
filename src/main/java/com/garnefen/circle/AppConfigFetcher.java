/*
 * Fetches the app configuration from the server and copies each returned setting into UserPrefs,
 * so other code reads the server's values from local preferences. The request is started from a
 * new thread and finishes in a Retrofit callback. A failed request, or a response missing its
 * body, data or result, leaves every stored value as it was. A usable response can also post a
 * goods-permission event on the default EventBus, clear one guide flag, and decide whether the
 * create-page tag's new icon is shown by comparing tag times.
 */
package com.garnefen.circle;

import android.content.Context;

import com.velrivex.common.bean.AppConfigInfo;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.event.EventMessage;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.framework.EventId;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppConfigFetcher {

    /**
     * The callback runs after the request completes, so it captures only the application context
     * and never the caller's context.
     */
    public static void fetchAppConfig(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request parameters are built from an empty JSON object; enqueue returns at
                // once, so the thread ends before the response arrives.
                ApiClient.getInstance().getApiService().getAppConfig(RequestBuilder2.buildRequestParams(applicationContext, new JSONObject())).enqueue(new Callback<BaseModel<AppConfigInfo>>() {
                    // Failures are ignored, so preferences keep the values from the last
                    // successful fetch.
                    @Override // retrofit2.Callback
                    public void onFailure(Call<BaseModel<AppConfigInfo>> call, Throwable throwable) {
                    }

                    @Override // retrofit2.Callback
                    public void onResponse(Call<BaseModel<AppConfigInfo>> call, Response<BaseModel<AppConfigInfo>> response) {
                        // Each level of the response is checked before any write, so a partial
                        // response never leaves some settings updated and others stale.
                        if (response.body() == null || response.body().getData() == null || response.body().getData().getResult() == null) {
                            return;
                        }
                        AppConfigInfo result = response.body().getData().getResult();
                        UserPrefs.setWechatShareButton(applicationContext, result.wechat_share_button);
                        UserPrefs.setDarenApplyButton(applicationContext, result.daren_apply_button);
                        UserPrefs.setLikeTextArr(applicationContext, result.like_text_arr);
                        UserPrefs.setShowIndex(applicationContext, result.recommend_or_follow);
                        UserPrefs.setTimestamp(applicationContext, result.activity_red_dot);
                        UserPrefs.setGoodsManage(applicationContext, result.goods_manage);
                        UserPrefs.setTaoToken(applicationContext, result.tao_token);
                        UserPrefs.setCreatePageTagText(applicationContext, result.create_page_tag_text);
                        // Show the "new" icon only when the server's tag time is newer than the stored one
                        if (UserPrefs.getCreatePageTagTime(applicationContext) != 0 && UserPrefs.getCreatePageTagTime(applicationContext) >= result.create_page_tag_time) {
                            UserPrefs.setCreatePageTagNewIconVisibility(applicationContext, false);
                        } else {
                            // For example, stored 100 and server 120 shows the icon and stores
                            // 120, so the next fetch with 120 hides it; a stored 0 always takes
                            // this branch.
                            UserPrefs.setCreatePageTagNewIconVisibility(applicationContext, true);
                            UserPrefs.setCreatePageTagTime(applicationContext, result.create_page_tag_time);
                        }
                        // goods_manage was already stored above; only the value 1 also notifies
                        // listeners, and other values post nothing.
                        if (result.goods_manage == 1) {
                            EventBus.getDefault().post(new EventMessage(EventId.HAS_GOODS_PERMISSION));
                        }
                        // Removing the key from the guide status string makes isGuideShown report
                        // true for it again.
                        if (result.follow_guide == 1) {
                            UserPrefs.removeGuideStatus(applicationContext, "opus_item_follow_guide");
                        }
                    }
                });
            }
        }).start();
    }
}
