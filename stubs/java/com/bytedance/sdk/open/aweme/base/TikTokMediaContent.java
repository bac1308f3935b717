// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): only what the app calls.
package com.bytedance.sdk.open.aweme.base;

public class TikTokMediaContent {
    public TikTokMediaObject mMediaObject;
}
