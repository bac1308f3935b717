/*
 * Drives the material store from its list to a download, against a stub server that serves the
 * material files and counts every fetch. The themes and filters are saved into the resource
 * managers beforehand, so the store has something to show. storeOpened waits until the store's
 * list has an adapter and then lays it out at a fixed size; the tests need that laid-out list to
 * find their views. One test follows a theme's cover to its detail page and taps use. It then
 * waits for the filter's table picture to be fetched and for the filter to become downloaded. The
 * other counts the themes in the store's section before and after a theme is saved and the refresh
 * event is sent.
 */
package cn.garmevio.MaterialMgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.payment.MaterialStorePage;
import app.payment.site.PaymentSite;

import cn.garmevio.beautify.TextOnPhotoTest;
import cn.garmevio.framework.EventBus2;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterRes;
import cn.garmevio.resource.FilterResManager;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.resource.ThemeResManager;
import cn.garmevio.system.ThemeColors;

import material.store.ui.MaterialSectionView;
import material.store.ui.MaterialThemeItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * Downloading from the material store (PaymentSite's MaterialStorePage): a free theme's cover in
 * the store opens its detail page, whose "use" downloads the theme's filters from the material
 * backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreDownloadTest
{
	@After
	public void tearDown()
	{
		// the stub server is stopped after every test, even a failed one, so a later start begins
		// fresh
		StubServer.stop();
	}

	/** The material store opened, its list filled and laid out. */
	private static StartTestSupport.Host storeOpened() throws Exception
	{
		// the activity is fully set up before a site can be opened into it
		StartTestSupport.Host host = Robolectric.buildActivity(StartTestSupport.Host.class).setup().get();
		SiteLauncher.open(host, PaymentSite.class, null, 1);
		MaterialStorePage store = (MaterialStorePage)host.getSiteManager();
		RecyclerView list = TextOnPhotoTest.find(store, RecyclerView.class);
		// up to 100 rounds of 50 ms idle and 50 ms real sleep, until the list has an adapter to
		// lay out
		for(int i = 0; i < 100 && list.getAdapter() == null; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// a RecyclerView creates and binds its item views only when measured and laid out
		layout(store);
		return host;
	}

	private static void layout(View view)
	{
		// fixed 720 by 1280 screen, measured exactly so the views' sizes do not depend on the
		// device
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1280);
	}

	@Test
	public void aFreeThemeOfTheStoreIsDownloaded() throws Exception
	{
		// start returns the server's root, which the filter's picture addresses are built on
		String root = StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);

		FilterRes filter = new FilterRes();
		filter.m_id = 9131;
		filter.m_name = "Film 91";
		filter.m_resType = ResType.FILTER_INTERPLUS.GetValue();
		// both pictures point at the stub server, whose material handler counts what is fetched
		filter.url_thumb = root + "/material/files/filter_9131_thumb.png";
		filter.url_tablePic = root + "/material/files/filter_9131_table.png";
		assertTrue(FilterResManager.getInstance().saveItem(filter));
		ThemeRes theme = new ThemeRes();
		theme.m_id = 9500;
		theme.m_name = "Film";
		theme.m_type = BaseRes.TYPE_DOWNLOADED;
		// the theme lists its one filter by id, which ties the theme to the filter saved above
		theme.m_interPlusIDArr = new int[]{9131};
		assertTrue(ThemeResManager.getInstance().saveItem(theme));

		StartTestSupport.Host host = storeOpened();
		MaterialStorePage store = (MaterialStorePage)host.getSiteManager();
		// an extra idle and layout so the section's own list also creates its items
		StartTestSupport.idle(Duration.ofMillis(100));
		layout(store);
		MaterialThemeItemView cover = TextOnPhotoTest.find(store, MaterialThemeItemView.class);
		assertNotNull(cover);
		// the cover (its first child) is what reacts to a tap
		((ViewGroup)cover).getChildAt(0).performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		// the message prints the page on top, so a failure shows where the tap led
		assertTrue(String.valueOf(host.getSiteManager()), host.getSiteManager() instanceof MaterialDetailPage);
		MaterialDetailPage detail = (MaterialDetailPage)host.getSiteManager();
		assertNotNull(TextOnPhotoTest.findText(detail, "Film"));
		// the detail page's use button, found by its shown text
		TextOnPhotoTest.findText(detail, app.getString(R.string.photo_material_detail_use)).performClick();

		MaterialBackend backend = (MaterialBackend)StubServer.handler("/material/");
		// up to 300 rounds of waiting for the table picture to be fetched
		for(int i = 0; i < 300 && backend.fetchCount("filter_9131_table.png") == 0; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// exactly one fetch of the table picture: the one tap downloads it once
		assertEquals(1, backend.fetchCount("filter_9131_table.png"));
		FilterResManager filters = FilterResManager.getInstance();
		// getById is read each round, since the manager's list is what the download updates
		for(int i = 0; i < 300 && ResourceUtils.getById(filters.getResList(filters.getDatabase()), 9131).m_type != BaseRes.TYPE_DOWNLOADED; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertEquals(BaseRes.TYPE_DOWNLOADED, ResourceUtils.getById(filters.getResList(filters.getDatabase()), 9131).m_type);
	}

	/** a theme kept meanwhile (the theme list page's "refresh" event, 23) shows in the store's section it belongs to */
	@Test
	public void theStoreShowsAThemeKeptAfterItOpened() throws Exception
	{
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);
		// two filters, 9133 and 9134, one for each theme below
		for(int id = 9133; id <= 9134; id++)
		{
			FilterRes filter = new FilterRes();
			filter.m_id = id;
			filter.m_name = "Film " + id;
			filter.m_resType = ResType.FILTER_INTERPLUS.GetValue();
			assertTrue(FilterResManager.getInstance().saveItem(filter));
		}
		ThemeRes first = theme(9502, 9133), kept = theme(9503, 9134);
		// only the first theme exists when the store opens; the second is saved after
		assertTrue(ThemeResManager.getInstance().saveItem(first));

		StartTestSupport.Host host = storeOpened();
		MaterialStorePage store = (MaterialStorePage)host.getSiteManager();
		RecyclerView themes = TextOnPhotoTest.find(TextOnPhotoTest.find(store, MaterialSectionView.class), RecyclerView.class);
		// the section's count as the store first shows it
		int before = themes.getAdapter().getItemCount();

		assertTrue(ThemeResManager.getInstance().saveItem(kept));
		// a fixed wait follows, as nothing in the view signals that the refresh is done
		EventBus2.dispatch(23, new Object[0]);
		for(int i = 0; i < 40; i++)
		{
			StartTestSupport.idle(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		layout(store);
		// the list is looked up again rather than reusing the earlier one, so the count comes from
		// what the section shows now
		themes = TextOnPhotoTest.find(TextOnPhotoTest.find(store, MaterialSectionView.class), RecyclerView.class);
		int shown = themes.getAdapter().getItemCount();
		// the store's themes are kept for the process: later tests' theme lists don't get these
		ThemeResManager.getInstance().deleteItem(app, first);
		ThemeResManager.getInstance().deleteItem(app, kept);
		// the section shows one theme more than when the store opened
		assertEquals(before + 1, shown);
	}

	/**
	 * a downloaded theme named "Film <id>" holding the one filter id given
	 */
	private static ThemeRes theme(int id, int filter)
	{
		ThemeRes theme = new ThemeRes();
		theme.m_id = id;
		theme.m_name = "Film " + id;
		theme.m_type = BaseRes.TYPE_DOWNLOADED;
		theme.m_interPlusIDArr = new int[]{filter};
		return theme;
	}
}
