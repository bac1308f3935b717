/*
 * Runs the login pages' requests against the local account server. setUp starts the server, points
 * LoginConstant's urls at it and resets the backend. post sends a RequestParam body through
 * HttpRequest and waits until an Answer comes back. Flows that need an SMS code send it first and
 * then read it from the backend with lastCode, where a user would read it from their phone.
 */
package com.elnenor.beautyaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.setting.SettingManager;
import stubserver.AccountBackend;
import stubserver.StubServer;

/**
 * The account requests of the login pages (HttpRequest with RequestParam bodies) against the
 * account backend stand-in: register by SMS code, sign in by password, reset a forgotten
 * password, and what a refused call answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountRequestTest {
    private AccountBackend backend;
    private Application app;

    /** One answer of HttpRequest, as its CallbackListener got it. */
    static final class Answer implements CallbackListener {
        JSONObject data;
        Integer code;
        String tag;

        @Override
        public void success(JSONObject object, String tag) {
            data = object;
            this.tag = tag;
        }

        @Override
        public void failure(int code, String msg, String tag) {
            this.code = code;
            this.tag = tag;
        }

        /**
         * Counts as done only once data or a code is set. A success that delivers a null object
         * would leave this false, and post would then time out.
         */
        boolean done() {
            return data != null || code != null;
        }
    }

    @Before
    public void setUp() {
        StubServer.start();
        // the URLs follow the server running now (an earlier test may have set them from another)
        LoginConstant.setFullUrl("1.0", false);
        backend = (AccountBackend) StubServer.handler("/account/");
        // Resetting makes each test start from the backend's empty state, regardless of what
        // earlier tests registered.
        backend.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Polls every 20 ms for up to 10 s. Each round idles the main looper so that callbacks posted
     * there can run. If no answer arrives, it fails with the url in the message.
     */
    private Answer post(String url, String body) throws InterruptedException {
        Answer answer = new Answer();
        HttpRequest.getInstance().postRequest(url, body, answer, url);
        long end = System.currentTimeMillis() + 10000;
        while (!answer.done() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no answer from " + url, answer.done());
        return answer;
    }

    @Test
    public void registeringWithTheSmsCodeSignsTheNewUserIn() throws Exception {
        // Confirms that setFullUrl took the address of the server running now, which is given by
        // the stub.server property.
        assertTrue(LoginConstant.REGISTER_URL.startsWith(System.getProperty("stub.server")));
        Answer sent = post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", "13800000001", LoginConstant.FLAG_REGISTER));
        assertNotNull(sent.data);
        // The backend keeps the code it issued for this number, so the test can register without a
        // phone.
        String code = backend.lastCode("86", "13800000001");

        Answer registered = post(LoginConstant.REGISTER_URL, RequestParam.registerParam("86", "13800000001", "secret12", code));
        LoginInfo2 info = new LoginInfo2();
        // parse returning true means the reply is a usable login. isFirstLogin marks an account
        // that was just registered.
        assertTrue(info.parse(registered.data.toJSONString()));
        assertTrue(info.isFirstLogin);
        // Saving the login is what makes isLogin and getUserId(true) report this user.
        LoginToast.saveLoginInfo(app, info);

        assertTrue(LoginHelper.isLogin(app, null));
        assertEquals(info.userId, SettingManager.getInstance(app).getUserId(true));
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithItsCode() throws Exception {
        post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", "13800000002", LoginConstant.FLAG_REGISTER));
        // "x" is not a code the backend issued, so registration is refused with its own error
        // code.
        Answer refused = post(LoginConstant.REGISTER_URL, RequestParam.registerParam("86", "13800000002", "secret12", "x"));
        assertEquals(AccountBackend.CODE_WRONG_SMS_CODE, (int) refused.code);
        assertEquals(LoginConstant.REGISTER_URL, refused.tag);
    }

    @Test
    public void signingInByPasswordChecksThePassword() throws Exception {
        // addUser returns the new account's id, which is compared with the id the successful login
        // reports.
        String userId = backend.addUser("86", "13800000003", "secret12", "Ann");
        Answer wrong = post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000003", "nope1234"));
        assertEquals(AccountBackend.CODE_WRONG_PASSWORD, (int) wrong.code);

        Answer ok = post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000003", "secret12"));
        LoginInfo2 info = new LoginInfo2();
        assertTrue(info.parse(ok.data.toJSONString()));
        assertEquals(userId, info.userId);
        assertFalse(info.isFirstLogin);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        backend.addUser("86", "13800000004", "oldpass12", "Bob");
        // FLAG_FIND asks for a reset code, where the register test used FLAG_REGISTER.
        post(LoginConstant.SEND_SMS_VERIFYCODE, RequestParam.sendSmsParam("86", "13800000004", LoginConstant.FLAG_FIND));
        String code = backend.lastCode("86", "13800000004");
        assertNotNull(post(LoginConstant.FORGET_PWD_URL, RequestParam.resetPwdParam("86", "13800000004", code, "newpass12")).data);

        assertNotNull(post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000004", "newpass12")).data);
        // After the reset, the old password gets the same refusal as any wrong one.
        assertEquals(AccountBackend.CODE_WRONG_PASSWORD,
                (int) post(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000004", "oldpass12")).code);
    }

    @Test
    public void passwordsOutsideTheRuleAreRejectedBeforeAnyRequest() {
        // isRightPassword gives 0 for an accepted password and a negative value otherwise; these
        // three cases are checked without any request being sent.
        assertEquals(0, RequestParam.isRightPassword("secret12"));
        assertTrue(RequestParam.isRightPassword("short") < 0);
        assertTrue(RequestParam.isRightPassword("has space1") < 0);
    }
}
