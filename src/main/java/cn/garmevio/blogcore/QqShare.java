/*
 * Wraps the Tencent QQ SDK to log in and to share links, text, images and video to QQ and Qzone.
 * Each login or share method first checks that the QQ app is installed and that the context is an
 * Activity. On a failed check it records errorCode and returns false, or calls AuthCallback.onFail
 * for login. Otherwise it builds a fresh IUiListener, stores it in uiListener and hands it to the
 * SDK, and the host Activity has to pass its results to onActivityResult so the SDK can reach that
 * listener. Share outcomes arrive through ShareCallback; login finishes on a worker thread that
 * fetches the nickname over HTTP.
 */
package cn.garmevio.blogcore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class QqShare extends BlogShareBase
{
    /**
     * Created in the constructor and set to null by release. Only loginWithMessage checks it for
     * null, so the share methods rely on release not having been called.
     */
    private Tencent tencent;
    /**
     * Copied from BlogConfig.qqAppId at construction. It is also sent as oauth_consumer_key by
     * fetchUserInfo.
     */
    private String appId = BlogConfig.qqAppId;
    private AuthCallback authCallback;
    private ShareCallback shareCallback;
    /**
     * Holds the listener of the most recent login or share. onActivityResult passes it to the SDK,
     * so starting a new request replaces the one that pending results go to.
     */
    private IUiListener uiListener;

    /**
     * Set by the login flow, fetchOpenId or setOpenId. While it is non-null, fetchOpenId returns
     * it without a network call.
     */
    protected String openId;

    /**
     * When true, loginWithMessage shows a progress dialog, and onComplete, onError and onCancel
     * dismiss it.
     */
    public boolean showProgress = true;
    private ProgressDialog progressDialog;

    /**
     * Set after login from fetchUserInfo. Its text holds the nickname, or the field is null when
     * the lookup failed.
     */
    protected ShareText userInfo;

    /**
     * onSuccess receives the token, the expiry, the openId and, as userName, the nickname or
     * qzone. onFail is always called after errorCode has been set, so the handler can read it.
     */
    public interface AuthCallback
    {
        void onSuccess(String accessToken, String expiresIn, String openId, String userName);

        void onFail();
    }

    /**
     * Each share listener reports 1001 when ret reads 0, 1002 on cancel and 1003 otherwise.
     * onActivityResult also reports 1003 for a null intent.
     */
    public interface ShareCallback
    {
        void onResult(int platform);
    }

    public QqShare(Context ctx)
    {
        super(ctx);


        platformId = 16;
        // The file-sharing authority is the app's package name plus .qqfileprovider, so it follows
        // the package name of each build.
        tencent = Tencent.createInstance(appId, ctx, ctx.getPackageName()+".qqfileprovider");
    }

    /**
     * Drops the SDK instance and both callbacks, so SDK results arriving later reach no callback.
     * uiListener and context stay set.
     */
    public void release()
    {
        if(progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
        tencent = null;

        authCallback = null;
        shareCallback = null;

        System.gc();
    }

    /**
     * Filled during login. platform ends up as the fetched nickname or qzone, and it is what
     * onSuccess receives as userName.
     */
    protected String platform;
    protected String expiresIn;

    /**
     * Maps an error number from a Graph reply to a local code. The six listed values give 20488
     * and anything else gives 16386. For example, r = 100015 gives 20488 and r = 1 gives 16386.
     * fetchUserInfo and fetchOpenId both use it.
     */
    protected int mapErrorCode(int r)
    {
        int code;

        switch(r)
        {
            case -23:
            case 100007:
            case 100013:
            case 100014:
            case 100015:
            case 100016:
            {
                code = 20488;
                break;
            }
            default:
            {
                code = 16386;
                break;
            }
        }

        return code;
    }

    /**
     * Passes the results of the QQ login and share requests to the Tencent SDK;
     * any other request without returned data counts as a failed share
     *
     * @param requestCode The request code to be handled
     * @param resultCode  The return code from the returning activity
     * @param intent      The intent that had the returning data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // For these three codes the SDK gets uiListener, the listener of the last request started.
        // For any other code a non-null intent is ignored.
        if(requestCode == 10103 || requestCode == 10104 || requestCode == 11101)
        {
            Tencent.onActivityResultData(requestCode, resultCode, intent, uiListener);
        }
        else if(intent == null)
        {
            if(shareCallback != null) shareCallback.onResult(1003);
        }
    }

    public void login(final AuthCallback callback)
    {
        // Logs in with an empty message in the progress dialog.
        loginWithMessage("", callback);
    }

    public void setShareCallback(ShareCallback l)
    {
        shareCallback = l;
    }

    public void loginWithMessage(String msg, final AuthCallback callback)
    {
        // Stored before the checks so that every failure branch below, and the listener later on,
        // report to this callback.
        authCallback = callback;

        if(!ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq"))
        {
            errorCode = 20496;
            if(authCallback != null) authCallback.onFail();
        }
        else if(!(context instanceof Activity))
        {
            errorCode = 16386;
            if(authCallback != null) authCallback.onFail();
        }
        else if(tencent != null)
        {
            if(showProgress)
            {
                // A dialog left over from an earlier call is dismissed first, so only one is ever
                // shown.
                if(progressDialog != null)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                progressDialog = ProgressDialog.show(context, "", msg);
                progressDialog.setProgressStyle(0);
            }

            uiListener = null;
            IUiListener l = new IUiListener()
            {
                @Override
                public void onComplete(Object msg)
                {
                    // The Handler binds to the looper of the thread running onComplete, so the
                    // result below is posted back to that thread and not run on the worker.
                    final Handler handler = new Handler();

                    // A new thread is used because fetchUserInfo and fetchOpenId wait on HTTP
                    // requests.
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                // Prefers the session the SDK already holds when the token and
                                // openId are non-empty and the expiry is positive. Otherwise it
                                // reads access_token, expires_in and openid from the login reply.
                                if(tencent.getAccessToken() != null && tencent.getAccessToken().length() > 0 && tencent.getOpenId() != null && tencent.getOpenId().length() > 0 && tencent.getExpiresIn() > 0)
                                {
                                    accessToken = tencent.getAccessToken();
                                    expiresIn = tencent.getExpiresIn() + "";
                                    openId = tencent.getOpenId();
                                }
                                else
                                {
                                    JSONObject json = (JSONObject)msg;
                                    accessToken = json.getString("access_token");
                                    expiresIn = json.getString("expires_in");
                                    openId = json.getString("openid");
                                }

                                // openId was set just above, so fetchOpenId returns it from the
                                // cache and only the get_user_info request is made.
                                userInfo = fetchUserInfo();
                                // A failed lookup does not stop the login; platform becomes qzone
                                // in place of the nickname.
                                platform = userInfo != null ? userInfo.text : "qzone";
                                handler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Success needs all four strings non-empty and a callback
                                        // still set. Because release clears authCallback, a login
                                        // that finishes after release reports nothing.
                                        if(accessToken == null || accessToken.length() <= 0 ||
                                                expiresIn == null || expiresIn.length() <= 0 ||
                                                openId == null || openId.length() <= 0 ||
                                                platform == null || platform.length() <= 0 ||
                                                authCallback == null)
                                        {
                                            errorCode = 16386;
                                            if(authCallback != null) authCallback.onFail();
                                        }
                                        else
                                        {
                                            // Writes the session back into the SDK so it holds the
                                            // same token and openId as this object.
                                            tencent.setOpenId(openId);
                                            tencent.setAccessToken(accessToken, expiresIn + "");

                                            authCallback.onSuccess(accessToken, expiresIn, openId, platform);
                                        }
                                    }
                                });
                            }
                            catch(JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {
                                if(showProgress && progressDialog != null)
                                {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                            }
                        }
                    }.start();
                }

                @Override
                public void onError(UiError e)
                {
                    if(showProgress && progressDialog != null)
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    errorCode = 16386;
                    if(authCallback != null) authCallback.onFail();
                }

                @Override
                public void onWarning(int code)
                {

                }

                @Override
                public void onCancel()
                {
                    if(showProgress && progressDialog != null)
                    {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }

                    // A cancel records 20497, unlike the 16386 used for errors, so callers can
                    // tell the two apart through errorCode.
                    errorCode = 20497;
                    if(authCallback != null) authCallback.onFail();
                }
            };
            uiListener = l;
            // Requests these permission scopes. The listener above only gets the outcome if the
            // Activity passes the result to onActivityResult.
            tencent.login((Activity) context, "get_simple_userinfo,get_user_info,list_album,add_album,upload_pic,add_topic", l);
        }
        else
        {
            // Reached when tencent is null, as after release.
            errorCode = 16386;
            if(authCallback != null) authCallback.onFail();
        }
    }

    /**
     * Shares a link to Qzone with a title, a summary and url as the only image address. link is
     * required, and a null or empty title is replaced by a single space. Returning true only means
     * the request reached the SDK; the outcome comes later through ShareCallback.
     */
    public boolean shareToQzone(String summary, String url, String title, String link)
    {
        int code;

        if(!ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq")) code = 20496;
        else if(link == null || link.length() <= 0) code = 20501;
        else if(!(context instanceof Activity)) code = 16386;
        else
        {
            if(title == null || title.length() <= 0) title = " ";

            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", title);//标题
            params.putString("summary", summary);//摘要
            params.putString("targetUrl", link);
            ArrayList<String> imgList = new ArrayList<String>();
            imgList.add(url);
            params.putStringArrayList("imageUrl", imgList);

            uiListener = null;
            IUiListener l = new IUiListener()
            {
                @Override
                public void onComplete(Object msg)
                {
                    JSONObject json = (JSONObject)msg;
                    int ret = -1;
                    try
                    {
                        ret = json.getInt("");
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                    // When the read above throws, ret stays at -1 and the share is reported as
                    // failed with 1003.
                    if(ret == 0  && context != null)
                    {
                        if(shareCallback != null) shareCallback.onResult(1001);
                    }
                    else
                    {
                        if(shareCallback != null) shareCallback.onResult(1003);
                    }
                }

                @Override
                public void onError(UiError e)
                {
                    // The toast uses the application context, and it is skipped when context is
                    // null.
                    if(context != null)
                    {
                        String tip = "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
                        Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_LONG).show();
                    }
                    if(shareCallback != null) shareCallback.onResult(1003);
                }

                @Override
                public void onWarning(int code)
                {

                }

                @Override
                public void onCancel()
                {
                    if(shareCallback != null) shareCallback.onResult(1002);
                }
            };
            uiListener = l;
            tencent.shareToQzone((Activity) context, params, l);
            return true;
        }

        errorCode = code;
        return false;
    }

    /**
     * @param type 0 分享文字   1分享图片  2分享视频
     */
    public boolean publishToQzone(int type, String content)
    {
        int code;

        if(!ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq")) code = 20496;
        else if(content == null || content.length() <= 0) code = 20483;
        else if(!(context instanceof Activity)) code = 16386;
        else
        {
            final Bundle params = new Bundle();
            switch(type)
            {
                case 0:
                    params.putInt("req_type", 3);
                    params.putString("summary", content);
                    break;
                case 1:
                    if(!new File(content).exists())
                    {
                        // These early returns leave uiListener untouched and skip the final
                        // errorCode assignment.
                        errorCode = 20500;
                        return false;
                    }
                    // Images use the same req_type as text; the difference is that they carry
                    // imageUrl in place of summary.
                    params.putInt("req_type", 3);
                    ArrayList<String> imageList = new ArrayList<String>();
                    imageList.add(content);
                    params.putStringArrayList("imageUrl", imageList);
                    break;
                case 2:
                    if(!new File(content).exists())
                    {
                        errorCode = 20502;
                        return false;
                    }
                    // Video uses its own req_type, and the file path goes under videoPath.
                    params.putInt("req_type", 4);
                    params.putString("videoPath", content);
                    break;
            }

            uiListener = null;
            IUiListener l = new IUiListener()
            {
                @Override
                public void onComplete(Object msg)
                {
                    JSONObject json = (JSONObject) msg;
                    int ret = -1;
                    try
                    {
                        ret = json.getInt("");
                    }
                    catch(JSONException e)
                    {
                        e.printStackTrace();
                    }
                    if(ret == 0 && context != null)
                    {
                        if(shareCallback != null) shareCallback.onResult(1001);
                    }
                    else
                    {
                        if(shareCallback != null) shareCallback.onResult(1003);
                    }
                }

                @Override
                public void onError(UiError e)
                {
                    if(context != null)
                    {
                        String tip = "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
                        Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_LONG).show();
                    }
                    if(shareCallback != null) shareCallback.onResult(1003);
                }

                @Override
                public void onWarning(int code)
                {

                }

                @Override
                public void onCancel()
                {
                    if(shareCallback != null) shareCallback.onResult(1002);
                }
            };
            uiListener = l;
            tencent.publishToQzone((Activity)context, params, l);
            return true;
        }
        errorCode = code;
        return false;
    }

    /**
     * Calls the Graph get_user_info endpoint with the token, the app id and the openId; the login
     * flow calls it on a worker thread. If fetchOpenId returns null, urlEncode turns that into an
     * empty openid parameter. Returns a ShareText holding the nickname, or null with errorCode
     * set. That code comes from mapErrorCode when the reply carries a non-zero number, and is
     * 16386 for no reply, an empty reply, unparsable JSON or a missing field.
     */
    public ShareText fetchUserInfo()
    {
        String requestUrl = "https://graph.qq.com/user/get_user_info?access_token=" +
                urlEncode(getAccessToken()) + "&oauth_consumer_key=" + urlEncode(appId) + "&openid=" + urlEncode(fetchOpenId(getAccessToken()));

        String result = ShareUtils.bytesToString(httpHelper.request(requestUrl));
        if(result != null)
        {
            try
            {
                // An empty reply falls through to the 16386 at the end.
                if(!result.equals(""))
                {
                    JSONObject json = (JSONObject)new JSONTokener(result).nextValue();
                    if(json.getInt("") == 0)
                    {
                        ShareText user = new ShareText();

                        user.text = json.getString("nickname");
                        // 头像字段缺失时按出错处理
                        json.getString("figureurl_2");
                        json.getString("figureurl_qq_2");
                        return user;
                    }
                    else
                    {
                        // Returns here with the mapped code, skipping the 16386 assignment below.
                        errorCode = mapErrorCode(json.getInt(""));
                        return null;
                    }
                }
            }
            catch(Throwable ignore) {ignore.printStackTrace();}
        }

        errorCode = 16386;
        return null;
    }

    /**
     * Shares a link card to QQ. An imageUri beginning with http is sent as imageUrl, any other
     * non-empty value as imageLocalUrl, and a null or empty one leaves the card without an image.
     * Title, description and url are passed on without checks.
     */
    public boolean shareToQQ(String imageUri, String title, String description, final String url)
    {
        int code;

        if(!ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq"))
        {
            code = 20496;
        }
        else
        {
            if(!(context instanceof Activity))
            {
                code = 16386;
            }
            else
            {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", description);
                params.putString("targetUrl", url);

                if(imageUri != null && imageUri.length() > 0)
                {
                    if(imageUri.startsWith("http"))
                    {
                        params.putString("imageUrl", imageUri);
                    }
                    else
                    {
                        params.putString("imageLocalUrl", imageUri);
                    }
                }

                uiListener = null;
                IUiListener l = new IUiListener()
                {
                    @Override
                    public void onComplete(Object msg)
                    {
                        JSONObject json = (JSONObject) msg;
                        int ret = -1;
                        try
                        {
                            ret = json.getInt("");
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                        }
                        if(ret == 0 && context != null)
                        {
                            if(shareCallback != null) shareCallback.onResult(1001);
                        }
                        else
                        {
                            if(shareCallback != null) shareCallback.onResult(1003);
                        }
                    }

                    @Override
                    public void onError(UiError e)
                    {
                        if(context != null)
                        {
                            String tip = "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
                            Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_LONG).show();
                        }
                        if(shareCallback != null) shareCallback.onResult(1003);
                    }

                    @Override
                    public void onWarning(int code)
                    {

                    }

                    @Override
                    public void onCancel()
                    {
                        if(shareCallback != null) shareCallback.onResult(1002);
                    }
                };
                uiListener = l;
                // Returns true as soon as the SDK has the request; the result arrives later
                // through ShareCallback.
                tencent.shareToQQ((Activity) context, params, l);

                return true;
            }
        }

        errorCode = code;
        return false;
    }

    /**
     * Sends a local image file on its own, with no link or text. A null path or one with no file
     * behind it records 20500 before the Activity check runs.
     */
    public boolean shareImageToQQ(String imageUri)
    {
        int code;

        if(!ShareUtils.isPackageInstalled(context, "com.tencent.mobileqq"))
        {
            code = 20496;
        }
        else
        {
            if(imageUri == null || imageUri.length() < 0 || !new File(imageUri).exists())
            {
                code = 20500;
            }
            else
            {
                if(!(context instanceof  Activity))
                {
                    code = 16386;
                }
                else
                {
                    Bundle params = new Bundle();
                    params.putInt("req_type", 5);
                    params.putString("imageLocalUrl", imageUri);

                    uiListener = null;
                    IUiListener l = new IUiListener()
                    {
                        @Override
                        public void onComplete(Object msg)
                        {
                            JSONObject json = (JSONObject) msg;
                            int ret = -1;
                            try
                            {
                                ret = json.getInt("");
                            }
                            catch(JSONException e)
                            {
                                e.printStackTrace();
                            }
                            if (ret == 0 && context != null)
                            {
                                if(shareCallback != null) shareCallback.onResult(1001);
                            }
                            else
                            {
                                if(shareCallback != null) shareCallback.onResult(1003);
                            }
                        }

                        @Override
                        public void onError(UiError e)
                        {
                            if(context != null)
                            {
                                String tip = "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail;
                                Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_LONG).show();
                            }
                            if(shareCallback != null) shareCallback.onResult(1003);
                        }

                        @Override
                        public void onWarning(int code)
                        {

                        }

                        @Override
                        public void onCancel()
                        {
                            if (shareCallback != null) shareCallback.onResult(1002);
                        }
                    };
                    uiListener = l;
                    tencent.shareToQQ((Activity) context, params, l);

                    return true;
                }
            }
        }

        errorCode = code;
        return false;
    }

    /**
     * 获取openId，调用该方法返回openId不为null时不需要访问服务器获取，直接使用
     */
    protected String fetchOpenId(String accessToken)
    {
        if(openId != null)
        {
            return openId;
        }
        else
        {
            // Only reached when no openId is cached; the request uses the accessToken argument.
            String requestUrl = "https://graph.qq.com/oauth2.0/me?access_token=" + urlEncode(accessToken);

            String result = ShareUtils.bytesToString(httpHelper.request(requestUrl));
            if(result != null && result.length() > 0)
            {
                // The JSON is taken from between the first '(' and the last ')' of the reply, and
                // begin++ skips the '(' itself. For a reply of 20 characters with '(' at index 8
                // and ')' at index 18, the substring runs from index 9 up to index 17.
                int begin = result.indexOf('(');
                int end = result.lastIndexOf(')');
                // Replies of 13 characters or fewer are rejected, as are replies missing either
                // bracket, and they fall through to 16386.
                if(result.length() > 13 && begin >= 0 && end > 0)
                {
                    begin++;
                    String json = result.substring(begin, end);
                    try
                    {
                        JSONObject obj = (JSONObject)new JSONTokener(json).nextValue();
                        // When the parsed object has the field checked here, its number goes
                        // through mapErrorCode and null is returned.
                        if(obj.has(""))
                        {
                            errorCode = mapErrorCode(obj.getInt(""));
                            return null;
                        }
                        else
                        {
                            // Once cached, this openId is returned for any later token until
                            // setOpenId replaces it.
                            openId = obj.getString("openid");
                            return openId;
                        }
                    }
                    catch(Throwable e) {e.printStackTrace();}
                }
            }

            errorCode = 16386;
            return null;
        }
    }

    /**
     * Passing null makes the next fetchOpenId call ask the server again.
     */
    public void setOpenId(String id) {openId = id;}
}
