// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): only what the app calls.
package com.bytedance.sdk.open.aweme.base;

/** What a share carries: the videos or the images. */
public abstract class TikTokMediaObject {
}
