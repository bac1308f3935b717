// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): only what the app calls.
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public abstract int getType();
}
