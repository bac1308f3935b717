// Stand-in for the TikTok/Douyin open SDK (com.bytedance.sdk.open.aweme): only what the app calls.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject extends TikTokMediaObject {
    public ArrayList<String> mVideoPaths;
}
