/*
 * Drives the profile form. Both tests build the same stack: LoginSite as the first page,
 * LoginOrBackSite popped over it, then BaseNavSite.open puts FillUserInfoPage on top. The first
 * test presses back and expects a dialog. The second signs a user in against the account backend
 * and opens the form with that LoginInfo2. It feeds the form an album result, crops and uploads
 * the photo, then submits the form and expects the conflict page. waitFor polls for up to 10 real
 * seconds between the steps that finish off the main thread.
 */
package app.site2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.login.AvatarEditView;
import app.login.BindConflictView;
import app.login.FillUserInfoPage;
import app.util.UserSession;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.login.LoginInfo2;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.setting.SettingManager;
import com.alibaba.fastjson.JSONObject;
import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import stubserver.AccountBackend;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.interphoto2.StartTestSupport.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The profile form after a first sign-in, as the phone sign-in's site opens ProfileSite: it comes
 * up with its form, and back asks before skipping.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileSiteTest
{
	@Test
	public void theProfileFormOpensAndBackAsksBeforeSkipping()
	{
		// The account hosts point at the stand-in server, as in a test run of the app.
		StubServer.start();
		Host host = StartTestSupport.startHost();
		// The login flow: its first page, the phone sign-in over it, then the form on that level.
		SiteLauncher.open(host, LoginSite.class, null, 0);
		SiteLauncher.popupSite(host, LoginOrBackSite.class, null, 8);
		// A new BaseNavSite that is not on the stack; its open acts on the host passed in.
		new BaseNavSite().open(host, null);
		shadowOf(Looper.getMainLooper()).idle();
		FillUserInfoPage page = (FillUserInfoPage)host.getSiteManager();
		assertNotNull(page.findViewById(R.id.fill_info_nickname_input));
		page.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		// Back on the form does not leave it; it shows a dialog that must still be up after
		// idling.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPickedPhotoIsCroppedAndUploadedThenTheFormClosesTheSignIn() throws Exception
	{
		StubServer.start();
		// Set before LoginConstant.LOGIN_URL is read for the request below.
		LoginConstant.setFullUrl("1.0", false);
		AccountBackend backend = (AccountBackend)StubServer.handler("/account/");
		// The backend is reset before the user is added.
		backend.reset();
		Application app = RuntimeEnvironment.getApplication();
		backend.addUser("86", "13800000032", "secret12", "");
		final LoginInfo2 info = new LoginInfo2();
		// The answer arrives through the listener. A failure is ignored here, so a failed login
		// shows up only as the waitFor below timing out.
		HttpRequest.getInstance().postRequest(LoginConstant.LOGIN_URL, RequestParam.loginParam("86", "13800000032", "secret12"), new CallbackListener()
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
		// userId is filled in by info.parse in the success callback, so this waits for the login
		// answer.
		waitFor(() -> info.userId != null);
		// The sign-in is saved and the app registered before the host starts, so the form opens
		// for a signed-in user.
		LoginToast.saveLoginInfo(app, info);
		MyFramework2App.getInstance().register(app);
		Host host = StartTestSupport.startHost();
		SiteLauncher.open(host, LoginSite.class, null, 0);
		SiteLauncher.popupSite(host, LoginOrBackSite.class, null, 8);
		HashMap<String, Object> params = new HashMap<>();
		// The form gets the session through the "loginInfo" param.
		params.put("loginInfo", info);
		new BaseNavSite().open(host, params);
		shadowOf(Looper.getMainLooper()).idle();
		FillUserInfoPage page = (FillUserInfoPage)host.getSiteManager();

		// the album hands back the picked photo; the crop page's Done uploads it as the avatar
		File photo = new File(app.getCacheDir(), "head.png");
		Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try(FileOutputStream os = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// The album's result goes straight into the page, with the picked file as a one-element
		// String array under "path".
		page.onActivityResult_2(33, Activity.RESULT_OK, new Intent().putExtra("path", new String[]{photo.getPath()}));
		shadowOf(Looper.getMainLooper()).idle();
		AvatarEditView crop = (AvatarEditView)host.getSiteManager();
		// the crop is saved under the cache folder the first test of this JVM named (UserSession's constant)
		new File(UserSession.cachedHeadImagePath).getParentFile().mkdirs();
		ReflectionHelpers.<View>getField(crop, "doneBtn").performClick();
		// The upload is done once the crop page has closed and the same form instance is back on
		// top.
		waitFor(() -> host.getSiteManager() == page);
		// The saved avatar must be a URL served by the account backend's picture path.
		assertTrue(SettingManager.getInstance(app).getAvatar().startsWith("http://127.0.0.1/account/pic/"));

		// finishing the form closes the sign-in's level
		((EditText)page.findViewById(R.id.fill_info_nickname_input)).setText("Ann");
		page.findViewById(R.id.fill_info_girl).performClick();
		// A nickname and the girl option are set before OK is pressed.
		page.findViewById(R.id.fill_info_ok_btn).performClick();
		waitFor(() -> host.getSiteManager() instanceof BindConflictView);
	}

	/**
	 * Each round sleeps 20 ms of real time, then runs 50 ms of main-looper time, until the
	 * condition holds or 10 s of wall time pass. The final assert turns a timeout into a test
	 * failure.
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
}
