/*
 * Plays the profile-completion flow end to end on a Host activity. It signs in a user with an
 * empty nickname through the app's login request and saves the login. It then opens FillInfoSite
 * with that LoginInfo2 and drives three steps in order: the album result, the crop page's Done,
 * and the form submit. After each step it reads the host's current site manager to see which page
 * is up. The avatar URL stored in settings shows the upload reached the account handler.
 */
package cn.garmevio.login2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.login2.site.FillInfoSite;
import cn.garmevio.setting.SettingManager;
import stubserver.AccountBackend;
import stubserver.StubServer;

/**
 * Completing the profile after sign-up (FillInfoSite): the picked photo goes to the crop page,
 * whose Done uploads it as the avatar; then the nickname and sex are sent and the onboarding opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FillInfoPageTest
{
	/**
	 * Gives the framework Host as the activity class to build.
	 */
	public static class HostSite extends BaseActivitySite
	{
		@Override
		public Class<? extends Activity> getActivityClass()
		{
			return Host.class;
		}
	}

	/**
	 * A bare framework activity that reports the test application's own package name.
	 */
	public static class Host extends BaseFrameworkActivity<HostSite>
	{
		@Override
		protected String getAppPackage(Context context)
		{
			return context.getPackageName();
		}
	}

	/**
	 * Polls for at most 10 s, sleeping 20 ms and advancing the main looper 50 ms each round, then
	 * asserts the condition.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 10000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void theCroppedAvatarAndTheNicknameCompleteTheProfile() throws Exception
	{
		StubServer.start();
		LoginConstant.setFullUrl("1.0", false);
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		// Clears users left in the account handler by earlier tests.
		backend.reset();
		Application app = RuntimeEnvironment.getApplication();
		// The empty nickname leaves this user with a profile still to fill.
		backend.addUser("86", "13800000031", "secret12", "");
		final LoginInfo2 info = new LoginInfo2();
		HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000031", "secret12"), new CallbackListener()
		{
			@Override
			public void success(JSONObject object, String tag)
			{
				info.parse(object.toJSONString());
			}

			@Override
			public void failure(int code, String msg, String tag)
			{
			}
		}, LoginConstant.LOGIN_URL);
		// userId is set only in success, so this waits for the login answer.
		waitFor(() -> info.userId != null);
		LoginToast.saveLoginInfo(app, info);

		MyFramework2App.getInstance().register(app);
		final Host host = Robolectric.buildActivity(Host.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		// The page receives the signed-in LoginInfo2 under the key loginInfo.
		params.put("loginInfo", info);
		SiteLauncher.open(host, FillInfoSite.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();
		FillInfoPage page = (FillInfoPage)host.getSiteManager();

		// The album hands back the picked photo.
		File photo = new File(app.getCacheDir(), "head.png");
		// A 400×400 solid red PNG in the cache directory gives the crop page a real image file to
		// load.
		Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try(FileOutputStream os = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// The picked path arrives as a String array under "path", as the album returns it. The
		// page answers by opening the crop page.
		page.onActivityResult_2(33, Activity.RESULT_OK, new Intent().putExtra("path", new String[]{photo.getPath()}));
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the crop page is the host's current site.
		ClipHeadPage clip = (ClipHeadPage)host.getSiteManager();
		// The bottom bar: Cancel, then Done.
		((ViewGroup)clip.getChildAt(0)).getChildAt(1).performClick();
		// Done uploads the image and returns to the fill page, so the wait ends only after the
		// upload answers.
		waitFor(() -> host.getSiteManager() == page);
		// The stored avatar is a URL under the account handler's pic path, which shows the
		// upload's answer was saved.
		assertTrue(SettingManager.getInstance(app).getAvatar().startsWith("http://127.0.0.1/account/pic/"));

		((EditText)page.findViewById(R.id.fill_info_nickname_input)).setText("Ann");
		// Picks the sex before submitting.
		page.findViewById(R.id.fill_info_girl).performClick();
		page.findViewById(R.id.fill_info_ok_btn).performClick();
		// The profile is sent and read back, then the onboarding opens.
		waitFor(() -> host.getSiteManager() instanceof InterestUserPage);
	}
}
