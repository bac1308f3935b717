/*
 * Opens the materials' manage page through ManagePageSite1 on the theme page tests' host activity.
 * Before each test the framework is registered with the application. The first test opens it over
 * the recording opener page and checks that the bottom bar shows its two buttons. It then checks
 * that the top bar's first child, the back button, returns to the opener. The second test gives
 * the pull-to-refresh header an arrow after it was built and drags the list down. It checks that
 * the header reaches the pull state with an arrow drawable set.
 */
package cn.garmevio.MaterialMgr2.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garmevio.MaterialMgr2.ManagePage;
import cn.garmevio.MaterialMgr2.MgrPageType;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.R;
import cn.garmevio.pullToRefresh.HeaderView;
import cn.garmevio.pullToRefresh.PullToRefreshListView;
import cn.garmevio.pullToRefresh.State;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The downloaded materials' manage page as ManagePageSite1 opens it: in manage mode it shows its
 * select and delete bar, and its back button leaves it for the page it was opened from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManagePageSiteTest
{
	@Test
	public void theManagePageOffersItsBarAndLeavesByItsBackButton()
	{
		MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
		ThemePageSiteTest.Host host = Robolectric.buildActivity(ThemePageSiteTest.Host.class).setup().get();
		// the opener is opened first, so back from the manage page has a page to return to
		SiteLauncher.open(host, ThemePageSiteTest.OpenerSite.class, new HashMap<String, Object>(), 0);
		// idling the main looper runs the posted work of opening the site
		shadowOf(Looper.getMainLooper()).idle();
		HashMap<String, Object> params = new HashMap<>();
		params.put("page", MgrPageType.PAGE_MANAGE);
		// the manage page is told to open in manage mode
		SiteLauncher.open(host, ManagePageSite1.class, params, 1);
		shadowOf(Looper.getMainLooper()).idle();

		ManagePage page = (ManagePage)host.getSiteManager();
		// list, top bar, prompt, then the bottom bar of select all and delete
		ViewGroup bottomBar = (ViewGroup)page.getChildAt(3);
		assertEquals(View.VISIBLE, bottomBar.getVisibility());
		assertEquals(2, bottomBar.getChildCount());

		ViewGroup topBar = (ViewGroup)page.getChildAt(1);
		// the top bar's first child is its back button
		topBar.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// back landed on the opener page
		assertTrue(host.getSiteManager() instanceof ThemePageSiteTest.OpenerPage);
	}

	@Test
	public void aPullShowsTheArrowTheHeaderWasGivenAfterItWasMade()
	{
		MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
		ThemePageSiteTest.Host host = Robolectric.buildActivity(ThemePageSiteTest.Host.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("page", MgrPageType.PAGE_MANAGE);
		SiteLauncher.open(host, ManagePageSite1.class, params, 0);
		shadowOf(Looper.getMainLooper()).idle();

		PullToRefreshListView list = (PullToRefreshListView)((ManagePage)host.getSiteManager()).getChildAt(0);
		// the header is the list's first child
		HeaderView header = (HeaderView)list.getChildAt(0);
		// set only now, after the header was made, so the drawing shown must come from this field
		header.arrowResId = R.drawable.refresh_arrow_down;
		long t = SystemClock.uptimeMillis();
		// a down at y 150, then moves to 240 and 340: a downward pull of 190 pixels in all
		for(int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 150}, {MotionEvent.ACTION_MOVE, 240}, {MotionEvent.ACTION_MOVE, 340}})
		{
			// every event reuses the time t as both down and event time, at x 50
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
		// the arrow is the second child of the header's first child
		ImageView arrow = (ImageView)((ViewGroup)header.getChildAt(0)).getChildAt(1);
		assertEquals(State.PULL_TO_REFRESH, header.getState());
		assertNotNull(arrow.getDrawable());
	}
}
