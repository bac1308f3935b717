package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login.activity.LoginActivity;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.SettingPagesTest;
import cn.garmevio.setting.activity.SettingActivity;
import cn.garmevio.shareActivity.WXBaseActivity;

import com.elnenor.beautyaccount.LoginConstant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AccountBackend;
import stubserver.MaterialBackend;
import stubserver.PaymentBackend;
import stubserver.StubServer;

/**
 * The welcome page's WeChat button as LoginActivity's sign-in request shows it: it asks for the
 * terms first, then for WeChat, which isn't installed here, so nobody is signed in. With WeChat
 * there (the test's own double of the SDK: installed, takes the request), the page opened from the
 * start's settings, WeChat's answer to the entry activity hands its code to the page, which trades it
 * at the account backend and signs in (with the server's VIP switch on, a first sign-in asks the
 * payment API to import the user's order).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.garmevio.exception.MyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WelcomeWeChatLoginTest
{
	@Test
	public void theWeChatButtonWantsTheTermsThenWeChat()
	{
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app.getPackageName() + ".community.action.login");
		intent.setClass(app, LoginActivity.class);
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		idle();
		LoginWelcomeView page = (LoginWelcomeView)activity.getSiteManager();

		tap(page.wechatLoginBtn);
		idle();
		assertEquals(app.getString(R.string.login2_not_agree_terms), ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.termTick).performClick();
		tap(page.wechatLoginBtn);
		idle();
		assertEquals(app.getString(R.string.loginstyle_wechattips), ShadowToast.getTextOfLatestToast());
		assertTrue(!LoginHelper.isLogin(activity, null));
		assertTrue(activity.getSiteManager() == page);
	}

	@Test
	@Config(shadows = WelcomeWeChatLoginTest.InstalledWeChat.class)
	public void weChatsAnswerIsTradedForTokensAndSignsIn() throws Exception
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		backend.reset();
		PaymentBackend payment = (PaymentBackend)StubServer.handler("/payment/");
		payment.reset();
		// the server's VIP switch on: a first sign-in brings the user's order in (Unique/ImportOrder)
		MaterialBackend material = (MaterialBackend)StubServer.handler("/material/");
		material.setSwitch("vipcontrol", true);
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
		// from the start: the settings' sign-in row opens the welcome page
		SettingActivity activity = SettingPagesTest.openFromStart();
		tap(ReflectionHelpers.getField(activity.getSiteManager(), "loginText"));
		idle();
		LoginWelcomeView page = (LoginWelcomeView)activity.getSiteManager();
		try
		{
			page.findViewById(R.id.termTick).performClick();
			tap(page.wechatLoginBtn);
			idle();
			assertEquals(1, InstalledWeChat.sent.size());
			SendAuth.Req req = (SendAuth.Req)InstalledWeChat.sent.get(0);

			// WeChat answers our own request at the entry activity with a code
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.state = req.state;
			resp.errCode = SendAuth.Resp.ErrCode.ERR_OK;
			resp.code = "c0de";
			InstalledWeChat.answer(resp);
			waitFor(() -> LoginHelper.isLogin(activity, null));
			// the new user's import is answered (nothing paid here, so nothing imported) and the sign-in goes on
			assertTrue(payment.requests().contains("Unique/ImportOrder"));
			assertEquals("weixin", SettingManager.getSettings(activity).getLoginType());
			assertEquals("wx_c0de", SettingManager.getSettings(activity).getAuthUid());
			waitFor(() -> activity.getSiteManager() != page);

			// the new account is asked for its phone: a free number gets the bind code
			BindMobileView bind = (BindMobileView)activity.getSiteManager();
			((android.widget.EditText)bind.findViewById(R.id.editText)).setText("13800001111");
			tap(bind.findViewById(R.id.next));
			waitFor(() -> backend.lastCode("86", "13800001111") != null);
		}
		finally
		{
			material.setSwitch("vipcontrol", false);
			InstalledWeChat.sent.clear();
			SettingManager.getAccount(app).clear();
			SettingManager.save(app);
		}
		assertFalse(LoginHelper.isLogin(activity, null));
	}

	/**
	 * The test's WeChat: installed, it takes every request sent to it, and its answers reach the
	 * entry activity's handler.
	 */
	@Implements(WXAPIFactory.class)
	public static class InstalledWeChat
	{
		public static final List<BaseReq> sent = new ArrayList<>();

		@Implementation
		protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature)
		{
			return (IWXAPI)Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, m, args) -> {
				if(m.getName().equals("sendReq"))
				{
					sent.add((BaseReq)args[0]);
				}
				else if(m.getName().equals("handleIntent"))
				{
					Bundle b = ((Intent)args[0]).getExtras();
					((IWXAPIEventHandler)args[1]).onResp(b.getInt("_wxapi_command_type") == 1 ? new SendAuth.Resp(b) : new SendMessageToWX.Resp(b));
				}
				return m.getReturnType() == boolean.class ? Boolean.TRUE
						: m.getReturnType() == int.class ? Integer.MAX_VALUE : null;
			});
		}

		/** WeChat's answer as it comes to the entry activity. */
		public static void answer(BaseResp resp)
		{
			Bundle extras = new Bundle();
			resp.toBundle(extras);
			Application app = RuntimeEnvironment.getApplication();
			Robolectric.buildActivity(WXBaseActivity.class, new Intent(app, WXBaseActivity.class).putExtras(extras)).create();
		}
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void tap(View v)
	{
		// the touch listener clicks only inside the shown button
		assertTrue(v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
