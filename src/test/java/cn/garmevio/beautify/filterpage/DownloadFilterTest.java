/*
 * A stub HTTP server stands in for the material backend. The test stores a filter whose file URLs
 * point at that server and a downloaded theme that lists the filter, then opens the filter page on
 * a grey photo. It taps the shop icon, a theme cell and the detail page's use button, then polls
 * until the filter page is the current site again. Private fields read by reflection show that the
 * theme's group is open and the filter is selected. The backend's fetch count shows that the table
 * picture was downloaded once. tearDown stops the server after each test.
 */
package cn.garmevio.beautify.filterpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.MaterialMgr2.MaterialDetailPage;
import cn.garmevio.MaterialMgr2.ThemeListPage;
import cn.garmevio.MaterialMgr2.view.ThemeItemView;
import cn.garmevio.beautify.site.MaterialSite;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.system.ThemeColors;
import stubserver.MaterialBackend;
import stubserver.StubServer;

import org.junit.After;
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

/**
 * A downloadable filter from the photo filter page (MaterialSite's BeautyFilterPage): its shop
 * icon opens the material list, the detail page's "use" downloads the theme's filters from the
 * material backend, and back on the filter page the downloaded filter is selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadFilterTest
{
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
			return context.getPackageName();
		}
	}

	/**
	 * Runs after each test, including a failed one, so the next test starts with no server
	 * running.
	 */
	@After
	public void tearDown()
	{
		StubServer.stop();
	}

	/**
	 * Same pre-order depth-first search as in the other tests, limited to View subtypes.
	 */
	private static <T extends View> T find(View view, Class<T> cls)
	{
		if(cls.isInstance(view)) return cls.cast(view);
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				T found = find(((ViewGroup)view).getChildAt(i), cls);
				if(found != null) return found;
			}
		}
		return null;
	}

	private static TextView findText(View view, String text)
	{
		if(view instanceof TextView && text.contentEquals(((TextView)view).getText())) return (TextView)view;
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				TextView found = findText(((ViewGroup)view).getChildAt(i), text);
				if(found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void aThemesFilterIsDownloadedFromTheShopAndSelected() throws Exception
	{
		// start returns the server's base address. The filter's URLs are built from it so the
		// download reaches the stub.
		String root = StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);

		FilterRes filter = new FilterRes();
		filter.m_id = 131;
		filter.m_name = "Film 31";
		filter.m_resType = ResType.FILTER_INTERPLUS.GetValue();
		filter.url_thumb = root + "/material/files/filter_131_thumb.png";
		filter.url_tablePic = root + "/material/files/filter_131_table.png";
		assertTrue(FilterResManager.getInstance().saveItem(filter));
		ThemeRes theme = new ThemeRes();
		theme.m_id = 500;
		theme.m_name = "Film";
		theme.m_type = BaseRes.TYPE_DOWNLOADED;
		// Filter 131 is the theme's only filter, which links the theme to the stored filter.
		theme.m_interPlusIDArr = new int[]{131};
		assertTrue(ThemeResManager.getInstance().saveItem(theme));

		File photo = new File(app.getCacheDir(), "photo.jpg");
		Bitmap bmp = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.GRAY);
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		Host host = Robolectric.buildActivity(Host.class).setup().get();
		HashMap<String, Object> params = new HashMap<>();
		params.put("imgs", new Payload[]{new Payload(photo.getAbsolutePath(), 0, 0)});
		SiteLauncher.open(host, MaterialSite.class, params, 0);
		StartTestSupport.idle(Duration.ofMillis(300));
		BeautyFilterPage page = (BeautyFilterPage)host.getSiteManager();

		// filterBar and shopIcon are private. If either field is renamed, getDeclaredField throws
		// NoSuchFieldException and the test fails there.
		java.lang.reflect.Field bar = BeautyFilterPage.class.getDeclaredField("filterBar");
		bar.setAccessible(true);
		Object filterBar = bar.get(page);
		java.lang.reflect.Field shop = filterBar.getClass().getDeclaredField("shopIcon");
		shop.setAccessible(true);
		View shopIcon = (View)shop.get(filterBar);
		// A down event at 0 ms and an up event at 50 ms at the same point (1, 1) make a tap.
		// Dispatching the events, unlike calling performClick, runs the icon's own touch handling.
		shopIcon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shopIcon.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
		StartTestSupport.idle(Duration.ofMillis(500));
		// On failure, the message names whichever site is current.
		assertTrue(String.valueOf(host.getSiteManager()), host.getSiteManager() instanceof ThemeListPage);
		ThemeListPage list = (ThemeListPage)host.getSiteManager();
		// Takes the first theme cell in depth-first order.
		ThemeItemView cell = find(list, ThemeItemView.class);
		assertNotNull(cell);
		cell.performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		// The detail page opens inside the list page's view tree, so it is found from there.
		MaterialDetailPage detail = find(list, MaterialDetailPage.class);
		findText(detail, app.getString(R.string.photo_material_detail_use)).performClick();

		// The handler registered for "/material/" is the backend that counts fetches by file name.
		MaterialBackend backend = (MaterialBackend)StubServer.handler("/material/");
		// Polls up to 300 rounds of 50 ms looper time plus a 20 ms sleep until the filter page is
		// current again. If it never returns, the cast below fails.
		for(int i = 0; i < 300 && !(host.getSiteManager() instanceof BeautyFilterPage); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		StartTestSupport.idle(Duration.ofMillis(500));
		page = (BeautyFilterPage)host.getSiteManager();
		// The table picture was fetched exactly once.
		assertEquals(1, backend.fetchCount("filter_131_table.png"));
		java.lang.reflect.Field fa = BeautyFilterPage.class.getDeclaredField("filterAdapter");
		fa.setAccessible(true);
		cn.garmevio.recycleview.BaseExAdapter adapter = (cn.garmevio.recycleview.BaseExAdapter)fa.get(page);
		java.lang.reflect.Field op = cn.garmevio.recycleview.BaseExAdapter.class.getDeclaredField("openPosition");
		op.setAccessible(true);
		// the theme's group (its first uri the theme, then its filters) is open at the filter
		assertEquals(500, ((cn.garmevio.recycleview.BaseExAdapter.ItemInfo)adapter.getItem(1)).m_uris[0]);
		// openPosition 1 is the theme's group at adapter item 1.
		assertEquals(1, op.get(adapter));
		// The downloaded filter 131 is the one selected.
		assertEquals(131, page.selectedFilterId);
	}
}
