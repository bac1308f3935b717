package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.interphoto2.R;
import cn.garmevio.login.activity.LoginActivity;
import cn.garmevio.login.util.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The welcome page's WeChat button as LoginActivity's sign-in request shows it: it asks for the
 * terms first, then for WeChat, which isn't installed here, so nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.garmevio.exception.MyApplication.class)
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

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void tap(View v)
	{
		if(v.getWidth() == 0 || v.getHeight() == 0)
		{
			// the placeholder button has no size of its own; the touch listener clicks only inside it
			v.layout(v.getLeft(), v.getTop(), v.getLeft() + 100, v.getTop() + 100);
		}
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
