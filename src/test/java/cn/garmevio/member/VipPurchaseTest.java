/*
 * Opens PayActivity with the application's real MyApplication class and a signed-in account saved
 * in settings. It registers a package under the WeChat name so the pay flow finds the app
 * installed. The test feeds the membership page's WebView a memberpay link, clicks pay on the
 * sheet that opens, and waits until the pay library holds a WeChat listener. It then makes that
 * listener fail and checks the toast, the membership, the sheet and the activity. signOut clears
 * the account and the listener after each test.
 */
package cn.garmevio.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elnenor.beautypaylibrary.callback.BeautyPayCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.member.activity_site.PayActivitySite;
import cn.garmevio.member.pay.PayLayout;
import cn.garmevio.setting.SettingManager;
import stubserver.PayBackend;
import stubserver.StubServer;

/**
 * Buying the VIP membership as the settings' VIP row opens it (PayActivitySite): the page's
 * membership link opens the pay sheet, pay makes the order and hands it to WeChat Pay, and with
 * billing unpaid the membership is not granted and the sheet stays up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.garmevio.exception.MyApplication.class)
public class VipPurchaseTest
{
	@After
	public void signOut()
	{
		Application app = RuntimeEnvironment.getApplication();
		SettingManager.getAccount(app).clear();
		SettingManager.save(app);
		// The listener lives on the instance from getInstance. A leftover one would end the next
		// test's wait for a listener at once.
		BeautyPayCallBack.getInstance().setWeChatPayListener(null);
	}

	@Test
	public void anUnpaidOrderGrantsNoMembership() throws Exception
	{
		StubServer.start();
		PayBackend backend = (PayBackend)StubServer.handler("/pay/");
		backend.reset();
		Application app = RuntimeEnvironment.getApplication();
		SettingManager sm = SettingManager.getInstance(app);
		sm.setUserId("100001");
		sm.setAccessToken("token");
		sm.setRefreshToken("secret");
		// Saved so PayActivity reads this account when it starts.
		SettingManager.save(app);
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.signatures = new Signature[]{new Signature("00")};
		shadowOf(app.getPackageManager()).installPackage(wechat);
		// Cleared before the click, so the wait below ends only when this purchase sets its own
		// listener.
		BeautyPayCallBack.getInstance().setWeChatPayListener(null);

		// as SettingPageViewModel.openVipService opens it
		Intent intent = new Intent();
		// Points the intent at PayActivitySite's activity class, as the settings page does.
		BaseActivitySite.setClass(intent, app, PayActivitySite.class);
		PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		idle();
		MemberPayPageVer228 page = (MemberPayPageVer228)activity.getSiteManager();

		// the membership page's buy link
		WebView web = find(page, WebView.class);
		// true means the page handles the memberpay link itself instead of loading it. The goods
		// id, title and price come from its query string.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"interphoto://memberpay?goods_id=vip_year&title=VIP&price=98"));
		idle();
		// The link brings up the pay sheet inside the page's view tree.
		PayLayout sheet = find(page, PayLayout.class);
		assertEquals(View.VISIBLE, sheet.getVisibility());

		ArrayList<View> found = new ArrayList<>();
		// The pay button is found by its label, and the first match is clicked.
		sheet.findViewsWithText(found, app.getString(R.string.material_buy_pay_next), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// Waits up to 10 s, idling 1 s of looper time per round, for the order to be made and
		// handed to WeChat.
		long end = System.currentTimeMillis() + 10000;
		while(BeautyPayCallBack.getInstance().mWeChatPayListener == null && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			idle();
		}
		// An order id on the handler shows the order was made before WeChat was called.
		assertNotNull(backend.lastOrderId());
		assertNotNull(BeautyPayCallBack.getInstance().mWeChatPayListener);

		// WeChat Pay's stand-in answers unpaid
		BeautyPayCallBack.getInstance().mWeChatPayListener.wechatPayFail();
		idle();
		assertEquals(app.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(MemberManager.getInstance(app).isVip());
		// On failure the sheet stays up and the activity does not finish, so the user can try
		// again.
		assertEquals(View.VISIBLE, sheet.getVisibility());
		assertFalse(activity.isFinishing());
	}

	private static void idle()
	{
		// Moves the main looper's clock 1 s and runs every task due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	/**
	 * Searches depth-first, checking the view itself before its children in order, and returns the
	 * first view of the type. Returns null if the tree has none.
	 */
	private static <T extends View> T find(View v, Class<T> type)
	{
		if(type.isInstance(v))
		{
			return type.cast(v);
		}
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				T t = find(((ViewGroup)v).getChildAt(i), type);
				if(t != null)
				{
					return t;
				}
			}
		}
		return null;
	}
}
