package cn.garmevio.interphoto2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.login.InterestCategoryPage;
import app.login.InterestCategoryView;
import app.login.LoginWelcomeView;
import app.login.MobileLoginPage;
import app.network.AppConfig;
import app.res2.ViewIds;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.setting.SettingFragment;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;
import cn.garmevio.setting.activity.SettingActivity;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import stubserver.AccountBackend;
import stubserver.StubServer;

/**
 * Starts the app as a user does: PocoCamera from the launcher, the privacy consent accepted,
 * the main looper run for a while. For the job tests that open a page under a plain Application:
 * that application set up as MyApplication does, and a bare activity of the site framework.
 */
public class StartTestSupport
{
	/**
	 * The test's application set up as MyApplication does on start: the app API's channel
	 * (AppConfig), the run tracker and the material config know it, and the privacy terms were
	 * agreed on an earlier start.
	 */
	public static Application setUpApp()
	{
		Application app = RuntimeEnvironment.getApplication();
		AppConfig.init(app);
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
		// a start is a new process: none of an earlier run's publish queue
		CommunityStubSupport.forgetPublishQueue();
		CommunityStubSupport.bindPublishService(RuntimeEnvironment.getApplication());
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

	/**
	 * Signs the started app in as a user does: the Creation tab's more button opens settings, whose
	 * sign-in row opens the welcome page; its phone sign-in with the number and password of an
	 * account made at the account stand-in; the onboarding skipped; settings left. The account's
	 * user id is returned.
	 */
	public static String signIn(PocoCamera home, String phone, String password)
	{
		String userId = ((AccountBackend)StubServer.handler("/account/")).addUser("86", phone, password, "Ann");
		home.findViewById(ViewIds.creation_top_more_btn).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		idle(Duration.ofMillis(300));
		touch(ReflectionHelpers.getField(settings.getSiteManager(), "loginText"));
		LoginWelcomeView welcome = (LoginWelcomeView)settings.getSiteManager();
		welcome.findViewById(R.id.termTick).performClick();
		touch(ReflectionHelpers.getField(welcome, "mobileLoginBtn"));
		MobileLoginPage page = (MobileLoginPage)settings.getSiteManager();
		((EditText)step(page).findViewById(R.id.editText)).setText(phone);
		touch(step(page).findViewById(R.id.next));
		for(int i = 0; i < 50 && step(page).findViewById(R.id.pwdState) == null; i++)
		{
			idle(Duration.ofMillis(100));
		}
		((EditText)step(page).findViewById(R.id.editText)).setText(password);
		touch(step(page).findViewById(R.id.next));
		// the onboarding: the interests, then the users to follow, each skipped (none for a user whose interests are stored)
		for(Class<?> onboarding : new Class<?>[]{InterestCategoryPage.class, InterestCategoryView.class})
		{
			for(int i = 0; i < 50 && !onboarding.isInstance(settings.getSiteManager()) && !(settings.getSiteManager() instanceof SettingFragment); i++)
			{
				idle(Duration.ofMillis(100));
			}
			if(onboarding.isInstance(settings.getSiteManager()))
			{
				settings.getSiteManager().findViewById(R.id.interest_category_skip).performClick();
			}
		}
		idle(Duration.ofMillis(300));
		settings.onBackPressed();
		idle(Duration.ofMillis(300));
		return userId;
	}

	/** the step of the phone sign-in that shows */
	private static View step(MobileLoginPage page)
	{
		ViewGroup steps = ReflectionHelpers.getField(page, "pageContainer");
		for(int i = steps.getChildCount() - 1; i >= 0; i--)
		{
			if(steps.getChildAt(i).getVisibility() == View.VISIBLE)
			{
				return steps.getChildAt(i);
			}
		}
		throw new AssertionError("no step showing");
	}

	/** a finger's tap (the sign-in pages' buttons answer touches) */
	private static void touch(View view)
	{
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle(Duration.ofMillis(500));
	}

	/** draws the view (laid out at 720x1280 if it never was) to target/NAME.png, to look at */
	public static File drawScreen(View root, String name) throws IOException
	{
		if(root.getWidth() == 0)
		{
			root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 720, 1280);
		}
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File png = new File("target/" + name + ".png");
		png.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(png))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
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
		drawScreen(activity.getWindow().getDecorView(), name);
	}
}
