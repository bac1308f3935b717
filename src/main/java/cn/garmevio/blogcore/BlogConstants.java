package cn.garmevio.blogcore;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import cn.garmevio.tianutils.HttpClient;

/**
 * WeChat sign-in: sends the auth request to the WeChat client, then trades the returned code for
 * the tokens and reads the user's ids. errorCode tells why a step failed (20496: WeChat is not
 * installed, 20498: its version is too old, 16386: no API).
 */
public class BlogConstants extends BlogShareBase {
    /** The state of our own auth requests; responses with another state are not ours. */
    public static final String WX_AUTH_STATE = WeChatShare.wechatState;

    private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    private IWXAPI wxApi;
    private String authCode;
    private String openId;
    private String refreshToken;
    private String unionId;
    private long expiresIn;

    public BlogConstants(Context ctx) {
        super(ctx);
        wxApi = WXAPIFactory.createWXAPI(ctx, BlogConfig.WX_APP_ID);
        wxApi.registerApp(BlogConfig.WX_APP_ID);
    }

    /** True when the WeChat client can take an auth request; otherwise errorCode says why. */
    public boolean checkWeiXin() {
        if (wxApi == null) {
            errorCode = 16386;
            return false;
        }
        if (!wxApi.isWXAppInstalled()) {
            errorCode = 20496;
            return false;
        }
        if (wxApi.getWXAppSupportAPI() < 0x21020001) {
            errorCode = 20498;
            return false;
        }
        return true;
    }

    public boolean sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = WX_AUTH_STATE;
        return wxApi != null && wxApi.sendReq(req);
    }

    public void setAuthCode(String code) {
        authCode = code;
    }

    /** Trades the auth code for the access and refresh tokens. */
    public boolean requestAccessToken() {
        if (authCode == null || authCode.length() == 0) {
            return false;
        }
        JSONObject json = getJson(TOKEN_URL + "?appid=" + urlEncode(BlogConfig.WX_APP_ID)
                + "&secret=" + urlEncode(BlogConfig.WX_APP_SECRET)
                + "&code=" + urlEncode(authCode) + "&grant_type=authorization_code");
        if (json == null || !json.has("access_token")) {
            return false;
        }
        accessToken = json.optString("access_token");
        refreshToken = json.optString("refresh_token");
        openId = json.optString("openid");
        expiresIn = json.optLong("expires_in");
        if (json.has("unionid")) {
            unionId = json.optString("unionid");
        }
        return true;
    }

    /** Reads the signed-in user's ids with the access token. */
    public boolean requestUserInfo() {
        if (accessToken == null || openId == null) {
            return false;
        }
        JSONObject json = getJson(USER_INFO_URL + "?access_token=" + urlEncode(accessToken)
                + "&openid=" + urlEncode(openId));
        if (json == null || !json.has("openid")) {
            return false;
        }
        if (json.has("unionid")) {
            unionId = json.optString("unionid");
        }
        return true;
    }

    private JSONObject getJson(String url) {
        try {
            HttpClient.ImageBytes result = httpHelper.get(url);
            if (result != null && result.data != null) {
                JSONObject json = new JSONObject(new String(result.data, "UTF-8"));
                errorCode = json.optInt("errcode", 0);
                return errorCode == 0 ? json : null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getUnionId() {
        return unionId;
    }

    public void clear() {
        if (wxApi != null) {
            wxApi.detach();
            wxApi = null;
        }
        httpHelper.release();
    }
}
