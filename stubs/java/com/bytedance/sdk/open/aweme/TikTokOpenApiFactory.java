// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): only what the app calls.
package com.bytedance.sdk.open.aweme;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;

public class TikTokOpenApiFactory {
    /** @param target 1: TikTok, other: Douyin */
    public static TiktokOpenApi create(Activity activity, int target) {
        return new TiktokOpenApi(activity, target);
    }
}
