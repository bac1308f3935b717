/*
 * Base for the platform share classes. It keeps the Context, an access token, an HttpClient
 * created for each instance, a platform id and the last error code that subclasses record on
 * failure.
 */
package cn.garmevio.blogcore;

import android.content.Context;

import java.net.URLEncoder;

import cn.garmevio.tianutils.HttpClient;

public abstract class BlogShareBase {
    protected Context context;

    /**
     * 访问token
     */
    protected String accessToken;

    protected HttpClient httpHelper;
    /**
     * Subclasses assign this, as QqShare does in its constructor.
     */
    public int platformId;
    /**
     * Starts at zero, and nothing here resets it, so after a failure it keeps the last code
     * recorded.
     */
    public int errorCode = 0;

    public BlogShareBase(Context ctx) {
        context = ctx;
        httpHelper = new HttpClient();
    }

    /**
     * 编码url页面参数
     */
    public static String urlEncode(String src) {
        String text;
        try {
            text = URLEncoder.encode(src, "UTF-8");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
            text = "";
        }

        return text;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
