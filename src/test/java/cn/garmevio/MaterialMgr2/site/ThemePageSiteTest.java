/*
 * Builds a small site stack for the theme page tests: a host activity, and an opener page that
 * records whatever params come back to it. openThemePage puts the opener at the bottom and the
 * theme page above it, opened on the opener's level or as a popup. The first test backs out of the
 * theme page and reads the refresh flag the opener received. The second opens the intro popup from
 * the theme page and taps its use button. It then checks the opener is on top again and received
 * the theme's type, its id and the refresh flag.
 */
package cn.garmevio.MaterialMgr2.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.MaterialMgr2.MaterialDetailPage;
import cn.garmevio.MaterialMgr2.ThemeItem;
import cn.garmevio.MaterialMgr2.ThemeListPage;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ThemeRes;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older material theme page (ThemePageSite4 on ThemeListPage) and its intro popup
 * (ThemeIntroPageSite5 on MaterialDetailPage), opened over a page that hears what they hand back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemePageSiteTest
{
	/**
	 * the site whose activity is the test's Host
	 */
	public static class HostSite extends BaseActivitySite
	{
		@Override
		public Class<? extends Activity> getActivityClass()
		{
			return Host.class;
		}
	}

	public static class Host extends BaseFrameworkActivity<HostSite>
	{
		@Override
		protected String getAppPackage(Context context)
		{
			// the app package is the test application's own
			return context.getPackageName();
		}
	}

	/** the page the theme page was opened from: keeps what comes back to it */
	public static class OpenerSite extends BaseSite
	{
		public OpenerSite()
		{
			// the number 1000 is passed to BaseSite as given
			super(1000);
		}

		@Override
		public KeyHandlingPage createPage(Context context)
		{
			return new OpenerPage(context, this);
		}
	}

	public static class OpenerPage extends KeyHandlingPage
	{
		/**
		 * the params of the last back or page result; null until one arrives
		 */
		HashMap<String, Object> result;

		public OpenerPage(Context context, BaseSite site)
		{
			super(context, site);
		}

		/**
		 * the opener needs no data to show, so this is left empty
		 */
		@Override
		public void SetData(HashMap<String, Object> params)
		{
		}

		@Override
		public void onBack()
		{
		}

		/**
		 * both kinds of result land in the same field, so a test reads what came back whichever
		 * way it came
		 */
		@Override
		public void onBackResult(int siteId, HashMap<String, Object> params)
		{
			result = params;
		}

		@Override
		public void onPageResult(int siteId, HashMap<String, Object> params)
		{
			result = params;
		}
	}

	/**
	 * The theme page over the opener: on its level (popup false) or as a level of its own.
	 */
	private Host openThemePage(boolean popup)
	{
		// the framework is registered before the activity is built and any site opens
		MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SiteLauncher.open(host, OpenerSite.class, new HashMap<String, Object>(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", ResType.FILTER);
		params.put("showType", ResType.FILTER);
		// popup puts the theme page on a level of its own; open keeps it on the opener's level
		if(popup)
		{
			SiteLauncher.popup(host, ThemePageSite4.class, params, 1);
		}
		else
		{
			SiteLauncher.open(host, ThemePageSite4.class, params, 1);
		}
		// runs the posted opening, so the theme page is on top when this returns
		shadowOf(Looper.getMainLooper()).idle();
		return host;
	}

	@Test
	public void leavingTheThemePageGoesBackWithItsRefreshFlag()
	{
		Host host = openThemePage(false);
		ThemeListPage page = (ThemeListPage)host.getSiteManager();
		// going back hands the opener need_refresh false, as nothing was changed
		page.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		OpenerPage opener = (OpenerPage)host.getSiteManager();
		assertEquals(Boolean.FALSE, opener.result.get("need_refresh"));
	}

	@Test
	public void usingAThemeFromItsIntroClosesTheIntroAndTheThemePage()
	{
		Host host = openThemePage(true);
		// the theme page's site is the last one on the current stack
		ArrayList<BaseSite> stack = host.getSiteStack().getCurrentStack();
		ThemePageSite4 site = (ThemePageSite4)stack.get(stack.size() - 1);
		ThemeItem item = new ThemeItem();
		item.res = new ThemeRes();
		item.res.m_id = 42;
		item.type = ResType.FILTER;
		// a filter theme with id 42; status 201 is set as given
		item.status = 201;
		HashMap<String, Object> params = new HashMap<>();
		params.put("data", item);
		params.put("need_refresh", true);
		// need_refresh true is handed to the intro with the item
		site.OpenIntroPage(params, host);
		shadowOf(Looper.getMainLooper()).idle();
		MaterialDetailPage intro = (MaterialDetailPage)host.getSiteManager();
		findText(intro, intro.getResources().getString(R.string.photo_material_detail_use)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		OpenerPage opener = (OpenerPage)host.getSiteManager();
		// the same FILTER instance comes back, along with id 42 and need_refresh true
		assertSame(ResType.FILTER, opener.result.get("type"));
		assertEquals(42, opener.result.get("id"));
		assertEquals(Boolean.TRUE, opener.result.get("need_refresh"));
	}

	private static TextView findText(View view, String text)
	{
		// contentEquals compares the characters of any CharSequence, so styled text matches too
		if(view instanceof TextView && text.contentEquals(((TextView)view).getText()))
		{
			return (TextView)view;
		}
		// depth first, each view before its children; the first match wins and null means no view
		// shows the text
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				TextView found = findText(((ViewGroup)view).getChildAt(i), text);
				if(found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
