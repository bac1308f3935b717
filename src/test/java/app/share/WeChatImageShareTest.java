/*
 * Shares a picture through the share panel to WeChat. It registers a package record under WeChat's
 * package name, writes a small JPEG to the cache and opens the share page with its path under
 * "img". It then clicks the panel's WeChat button, which it reaches by reflection. The
 * InstalledWeChat shadow captures the outgoing request. Answering with a success response for the
 * same transaction must end in the share-success toast.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;

import app.login.WelcomeWeChatLoginTest.InstalledWeChat;

import cn.garmevio.beautify.site.BeautifySite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.interphoto2.StartTestSupport.Host;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

/**
 * Sharing a finished picture to WeChat: the share panel's WeChat icon hands the picture to WeChat,
 * and WeChat's answer at the entry activity comes back to the panel, which tells the user it was
 * shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = InstalledWeChat.class)
public class WeChatImageShareTest
{
	/**
	 * sent is static and outlives a test, so clearing it keeps the size-1 check from counting
	 * requests left by other tests.
	 */
	@After
	public void tearDown()
	{
		InstalledWeChat.sent.clear();
	}

	@Test
	public void thePanelsWeChatShareReportsWeChatsAnswer() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		weChat.applicationInfo = new ApplicationInfo();
		weChat.applicationInfo.packageName = "com.tencent.mm";
		// Both package name fields are set before the record goes to Robolectric's package
		// manager, so the app finds WeChat installed.
		shadowOf(app.getPackageManager()).installPackage(weChat);
		File picture = new File(app.getCacheDir(), "shared.jpg");
		// Try-with-resources closes the file before the share page reads it.
		try(FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Host host = StartTestSupport.startHost();
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", picture.getAbsolutePath());
		new BeautifySite().openShare(host, params);
		StartTestSupport.idle(Duration.ofMillis(300));
		// The fields "panel" and "weixinButton" are read by name, so renaming them breaks this
		// test only when it runs, not when it compiles.
		SharePanel panel = ReflectionHelpers.getField(host.getSiteManager(), "panel");
		// performClick returns true only when a click listener is attached, so this also checks
		// that the button is wired.
		assertTrue(ReflectionHelpers.<View>getField(panel, "weixinButton").performClick());
		StartTestSupport.idle(Duration.ofMillis(300));

		assertEquals(1, InstalledWeChat.sent.size());
		SendMessageToWX.Req req = (SendMessageToWX.Req)InstalledWeChat.sent.get(0);
		assertTrue(req.message.mediaObject instanceof WXImageObject);
		// Besides the image object, the request must carry a non-empty thumbnail.
		assertTrue(req.message.thumbData.length > 0);

		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		// The answer copies the request's transaction so it matches the request that was sent.
		resp.transaction = req.transaction;
		resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_OK;
		InstalledWeChat.answer(resp);
		// The toast is read only after the main looper has run the panel's handling of the answer.
		StartTestSupport.idle(Duration.ofMillis(300));
		assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}
}
