/*
 * Runs the launcher start end to end and records what it leaves on screen. The stub server's login
 * switch is set before the start and turned off after it. The app is then started with its consent
 * accepted, and three seconds of main-looper time pass so the splash can hand over. The window's
 * decor view is drawn to a PNG and its view tree printed, so the page can be inspected without a
 * device. The asserts only check that the picture has bytes and that the page shown is not the
 * boot page.
 */
package cn.garmevio.interphoto2;

import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.resource.SwitchResManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * The README's run command: MyApplication, then PocoCamera with the stand-in server, through the
 * privacy consent and the splash to the page that follows (the home page; with -Dstart.welcome=true,
 * the welcome page of a first run). It writes that screen to target/start-screen.png and prints its views.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest
{
	@Test
	public void theAppStartsThroughTheSplashToItsNextPage() throws Exception
	{
		// The server is started before the switch is set and before the app starts, so the app's
		// first requests can reach it.
		System.out.println("stand-in server: " + StubServer.start());
		// -Dstart.welcome=true: the server's "logincontrol" switch is on, so this first run shows the welcome page
		boolean welcome = Boolean.getBoolean("start.welcome");
		// Set before the app starts so the start reads it, then turned off again once the three
		// seconds have passed.
		loginSwitch(welcome);
		PocoCamera activity = StartTestSupport.startAndAgree();
		// Three seconds of looper time, run in 100 ms slices with short real sleeps, let the
		// splash run its course before the page is read.
		StartTestSupport.idle(Duration.ofSeconds(3));
		loginSwitch(false);

		// The page on top of the site stack; null is printed as none and then fails the final
		// assert.
		KeyHandlingPage page = activity.getSiteManager();
		System.out.println("page shown: " + (page == null ? "none" : page.getClass().getName()));

		View root = activity.getWindow().getDecorView();
		int width = root.getWidth();
		int height = root.getHeight();
		// The decor view may never have been laid out here, so its size is 0. It is then measured
		// and laid out at the system display size, because createBitmap rejects a zero width or
		// height.
		if(width == 0 || height == 0)
		{
			width = Resources.getSystem().getDisplayMetrics().widthPixels;
			height = Resources.getSystem().getDisplayMetrics().heightPixels;
			root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, width, height);
		}
		// ARGB_8888 keeps full colour and alpha; the quality 100 has no effect on PNG, which is
		// lossless.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		try(FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getAbsolutePath() + " (" + width + "x" + height + ")");
		// Printed from the same laid-out tree that was just drawn, so the bounds listed match the
		// PNG.
		printViews(root, "");

		// A non-empty file shows only that drawing and compress ran. The second assert fails a
		// start that is still on the boot page or shows no page at all.
		assertTrue(png.length() > 0);
		assertTrue(page != null && !(page instanceof cn.garmevio.bootimg.BootPageView));
	}

	/** the stand-in server's switch, and the app's switch list read again from it */
	private static void loginSwitch(boolean on)
	{
		((MaterialBackend)StubServer.handler("/material/")).setSwitch("logincontrol", on);
		// After the handler's switch flips, SwitchResManager updates its switch data, so the app
		// reads the new value instead of what it loaded earlier.
		SwitchResManager.getInstance().updateData(RuntimeEnvironment.getApplication(), null, true);
	}

	private static void printViews(View view, String indent)
	{
		// One line per view, depth first, each child indented two spaces more than its parent. A
		// line holds the class, the id by resource entry name, the bounds as left,top
		// widthxheight, a gone or invisible mark, and the text of a non-empty TextView.
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getName());
		if(view.getId() != View.NO_ID)
		{
			try
			{
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			}
			catch(Resources.NotFoundException e)
			{
				// An id with no resource entry, such as one set in code, is printed as its bare
				// number.
				line.append(" #").append(view.getId());
			}
		}
		line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
				.append(view.getWidth()).append('x').append(view.getHeight()).append(']');
		if(view.getVisibility() != View.VISIBLE)
		{
			line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
		}
		if(view instanceof TextView && ((TextView)view).getText().length() > 0)
		{
			line.append(" \"").append(((TextView)view).getText()).append('"');
		}
		System.out.println(line);
		if(view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup)view;
			// A plain View has no children, so the recursion stops there; depth of recursion
			// equals the tree's depth.
			for(int i = 0; i < group.getChildCount(); i++)
			{
				printViews(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
