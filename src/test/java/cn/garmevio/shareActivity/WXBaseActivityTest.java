/*
 * Feeds WXBaseActivity a WeChat SendAuth answer through its launch intent and listens on
 * WXCallbackManager for the error code the activity forwards. An answer is forwarded only when its
 * state matches BlogConstants.WX_AUTH_STATE.
 */
package cn.garmevio.shareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import cn.garmevio.blogcore.BlogConstants;
import cn.garmevio.share.WXCallbackManager;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat sign-in: the answer WeChat hands to the entry activity reaches the waiting login page
 * only when it carries the state of our own auth request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXBaseActivityTest {
    /**
     * Error codes the listener has received, in arrival order.
     */
    private final List<Integer> results = new ArrayList<>();
    private final WXCallbackManager.Listener listener = new WXCallbackManager.Listener() {
        @Override
        public void onResult(int errCode) {
            results.add(errCode);
        }
    };

    /**
     * WXCallbackManager holds its listeners through static calls, so they are cleared after each
     * test.
     */
    @After
    public void tearDown() {
        WXCallbackManager.clear();
    }

    /**
     * Builds the intent WeChat would send: a SendAuth.Resp with the given state and error code,
     * written into the extras by toBundle.
     */
    private Intent answer(String state, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.errCode = errCode;
        resp.code = "auth-code";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXBaseActivity.class).putExtras(extras);
    }

    @Test
    public void anAnswerToOurAuthRequestReachesTheLoginPage() {
        WXCallbackManager.addListener(listener);
        // Only create runs, so onCreate alone must read the answer and forward it.
        Robolectric.buildActivity(WXBaseActivity.class, answer(BlogConstants.WX_AUTH_STATE, SendAuth.Resp.ErrCode.ERR_OK)).create();
        assertEquals(1, results.size());
        assertEquals(SendAuth.Resp.ErrCode.ERR_OK, (int) results.get(0));
    }

    @Test
    public void anAnswerWithAnotherStateIsNotForwarded() {
        WXCallbackManager.addListener(listener);
        Robolectric.buildActivity(WXBaseActivity.class, answer("someone-else", SendAuth.Resp.ErrCode.ERR_OK)).create();
        // A foreign state leaves the listener uncalled.
        assertTrue(results.isEmpty());
    }
}
