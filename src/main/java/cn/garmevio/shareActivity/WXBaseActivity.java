/*
 * Receives the WeChat SDK callback intent and reads it as a SendAuth response. When its state
 * matches the app's auth state, it hands the code to two login pages through static fields, then
 * lets the SDK dispatch the intent to this handler. Responses delivered to onResp raise an event,
 * report errCode to WXCallbackManager and close the activity. onNewIntent reuses the api created
 * during onCreate.
 */
package cn.garmevio.shareActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.garmevio.blogcore.BlogConfig;
import cn.garmevio.blogcore.BlogConstants;
import cn.garmevio.framework.EventCenter;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXBaseActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    protected void handleAuth(Bundle savedInstanceState) {
        api = WXAPIFactory.createWXAPI(this, BlogConfig.WX_APP_ID);
        // The response is rebuilt straight from the intent extras, so state and code can be read
        // before handleIntent runs.
        SendAuth.Resp resp = new SendAuth.Resp(getIntent().getExtras());
        String state = resp.state;
        // When the extras carry no state, state is null and both guarded blocks are skipped.
        if (state != null && state.equals(BlogConstants.WX_AUTH_STATE)) {
            // the sign-in code goes to the login pages before any answer tells them to trade it
            app.login.LoginWelcomeView.pendingWeixinCode = resp.code;
            cn.garmevio.login2.LoginWelcomePage.weiXinToker = resp.code;
        }
        api.handleIntent(getIntent(), this);
        // Only forward responses that belong to our own auth request
        if (state != null && state.equals(BlogConstants.WX_AUTH_STATE)) {
            EventCenter.sendEvent(10243, new Object[]{});
            cn.garmevio.share.WXCallbackManager.onResult(resp.errCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleAuth(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback; api here is the instance
        // that handleAuth built during onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        EventCenter.sendEvent(10242, new Object[]{});
        cn.garmevio.share.WXCallbackManager.onResult(baseResp.errCode);
        // The activity closes after every response, whatever its errCode.
        finish();
    }

}
