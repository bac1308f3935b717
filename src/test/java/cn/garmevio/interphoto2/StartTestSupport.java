package cn.garmevio.interphoto2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;

import com.garnefen.circle.UserPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as a user does: PocoCamera from the launcher, the privacy consent accepted,
 * the main looper run for a while. For the job tests that open a page under a plain Application:
 * that application set up as MyApplication does, and a bare activity of the site framework.
 */
public class StartTestSupport
{
	/**
	 * The test's application set up as MyApplication does on start: the run tracker and the
	 * material config know it, and the privacy terms were agreed on an earlier start.
	 */
	public static Application setUpApp()
	{
		Application app = RuntimeEnvironment.getApplication();
		MyFramework2App.getInstance().register(app);
		ResourceConfig.init(app);
		UserPrefs.addGuideStatus(app, "private_dialog_2.3.20");
		return app;
	}

	public static class HostSite extends BaseActivitySite
	{
		@Override
		public Class<? extends Activity> getActivityClass()
		{
			return Host.class;
		}
	}

	/** a bare activity of the site framework, for the sites a test opens */
	public static class Host extends BaseFrameworkActivity<HostSite>
	{
		@Override
		protected String getAppPackage(Context context)
		{
			return context.getPackageName();
		}
	}

	/** the application set up as MyApplication does, and a started Host */
	public static Host startHost()
	{
		setUpApp();
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	public static PocoCamera startAndAgree()
	{
		// Robolectric's native graphics fill their JNI class table on the first call that needs one; made on one of Glide's
		// decode threads (the home feed's pictures), its class lookups fail (StackOverflowError) and abort the JVM: made here
		try(FileInputStream in = new FileInputStream(File.createTempFile("empty", ".png")))
		{
			BitmapFactory.decodeFileDescriptor(in.getFD());
		}
		catch(IOException e)
		{
			throw new IllegalStateException(e);
		}
		ActivityController<PocoCamera> controller = Robolectric.buildActivity(PocoCamera.class).setup();
		idle(Duration.ofMillis(50));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing())
		{
			View ok = dialog.findViewById(R.id.dialog_private_ok_btn);
			if(ok != null)
			{
				ok.performClick();
			}
		}
		idle(Duration.ofMillis(50));
		return controller.get();
	}

	public static void idle(Duration duration)
	{
		// in slices, with a little real time for the app's own threads (the channel check, the ad fetch)
		for(long left = duration.toMillis(); left > 0; left -= 100)
		{
			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
		}
	}

	/** the app signed in (its account, which the community's start takes on) as the given community user */
	public static void signIn(String userId)
	{
		UserAccount account = SettingManager.getAccount(RuntimeEnvironment.getApplication());
		account.setUserId(userId);
		account.setAccessToken("t" + userId);
		SettingManager.save(RuntimeEnvironment.getApplication());
	}

	/** whether a user sees the view: shown, with a size, and on the screen */
	public static boolean onScreen(View view)
	{
		return view != null && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && view.getGlobalVisibleRect(new Rect());
	}

	/** draws one frame of the activity's screen, as the display does (a pager's slide goes on frame by frame) */
	public static void frame(Activity activity)
	{
		View screen = activity.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** draws the activity's screen into target/<name>.png */
	public static void drawScreen(Activity activity, String name) throws IOException
	{
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try(FileOutputStream out = new FileOutputStream("target/" + name + ".png"))
		{
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
