package app.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.PaymentBackend;
import stubserver.StubServer;

/**
 * The VIP state as the program opens it: once the privacy terms of a first start are agreed, the
 * app's modules are set up (MyApplication.initAll) and the VIP manager asks the payment API what
 * the signed-in user paid for; the answer is kept with the account, which stays signed in.
 */
@RunWith(RobolectricTestRunner.class)
// the start tests' sandbox: the app's set-up (its static settings) stays out of the other tests' sandbox
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipStartTest
{
	// the manager keeps the application it was made with: one of an earlier test must not be used
	@Before
	public void forgetManager()
	{
		ReflectionHelpers.setStaticField(VipManager.class, "instance", null);
	}

	@After
	public void signOut()
	{
		forgetManager();
		SettingManager.getAccount(RuntimeEnvironment.getApplication()).clear();
		SettingManager.save(RuntimeEnvironment.getApplication());
		StubServer.stop();
	}

	@Test
	public void afterTheConsentTheSignedInUsersPaidTemplatesAreKeptWithTheAccount()
	{
		StubServer.start();
		PaymentBackend backend = (PaymentBackend)StubServer.handler("/payment/");
		backend.reset();
		backend.addUser("u7", "t7");
		backend.addPaidGoods("u7", "vip_year", null);
		backend.addPaidTemplate("u7", "31");
		Application app = RuntimeEnvironment.getApplication();
		UserAccount account = SettingManager.getAccount(app);
		account.setUserId("u7");
		account.setAccessToken("t7");
		SettingManager.save(app);

		StartTestSupport.startAndAgree();
		for(int i = 0; i < 100 && !"31".equals(account.getVipInfo()[2]); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(100));
		}

		// a paid goods without a finished order: the user is no member, the template is theirs
		assertEquals("0", account.getVipInfo()[0]);
		assertEquals("31", account.getVipInfo()[2]);
		assertTrue(VipManager.getInstance(app).hasTag(31));
		assertEquals("u7", account.getUserId(true));
	}
}
