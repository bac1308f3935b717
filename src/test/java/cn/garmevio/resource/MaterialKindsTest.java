/*
 * Lists text, video-text and theme materials from a stub material API through their managers,
 * downloads one item of each, and checks both the fields parsed from the JSON and the bytes stored
 * on disk. setUp starts the stub server and prepares StatsPage, ThemeColors and ResourceConfig
 * before any manager is used. Each test registers JSON items on the MaterialBackend, calls
 * updateData and idles the main looper so that the list is ready. It then loads the item and polls
 * with waitFor until the item appears among the manager's stored items. tearDown deletes the
 * stored items by id and clears each manager before it stops the server.
 */
package cn.garmevio.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.Text.Painter;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils2;
import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * The material kinds the other list tests leave out: the fonts a text material needs, the video
 * texts and the themes of the material store, each listed by its manager from the material API,
 * downloaded and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialKindsTest
{
	private String root;
	/**
	 * The stub's handler for /material/; it registers list items by list number and serves the
	 * expected file bytes.
	 */
	private MaterialBackend backend;
	private Application app;

	@Before
	public void setUp()
	{
		root = StubServer.start();
		backend = (MaterialBackend)StubServer.handler("/material/");
		app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
	}

	@After
	public void tearDown()
	{
		// the managers and the resource database outlive the test: other tests read their lists
		forget(TextResDao.getInstance(), 401);
		forget(VideoTextDao.getInstance(), 601);
		forget(ThemeResManager.getInstance(), 801);
		StubServer.stop();
	}

	/**
	 * Looks for the item with this id among the ones the manager has stored and deletes it when it
	 * is found; clearData runs either way, so a test that failed before its download still leaves
	 * the manager cleared.
	 */
	private <T extends BaseRes> void forget(AbsResManager<T> manager, int id)
	{
		T stored = ResourceUtils.getById(manager.getResList(manager.getDatabase()), id);
		if(stored != null)
		{
			manager.deleteItem(app, stored);
		}
		manager.clearData();
	}

	/**
	 * Same polling as in the other material tests: main-looper idles and 20 ms pauses for at most
	 * 15 seconds, with no failure of its own on timeout.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 15000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				return;
			}
		}
	}

	/**
	 * Builds one list entry whose thumb and res are paths relative to the server; for example, the
	 * file text_401.zip gives res /material/files/text_401.zip and thumb
	 * /material/files/text_401.zip_thumb.png.
	 */
	private static JsonObject item(int id, String name, String file)
	{
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", name);
		o.addProperty("thumb", "/material/files/" + file + "_thumb.png");
		o.addProperty("res", "/material/files/" + file);
		return o;
	}

	@Test
	public void theFontsOfAListedTextAreDownloadedIntoTheFontFolder()
	{
		JsonObject text = item(401, "Sign", "text_401.zip");
		text.addProperty("kind", 1);
		text.addProperty("editable", 1);
		JsonArray fonts = new JsonArray();
		// The fonts use absolute URLs under root, unlike the item's relative paths; m_resArr keeps
		// their array order, so index 1 below is font 42.
		for(int id : new int[]{41, 42})
		{
			JsonObject f = new JsonObject();
			f.addProperty("id", id);
			f.addProperty("res", root + "/material/files/font_" + id + ".ttf");
			f.addProperty("size", 1024);
			fonts.add(f);
		}
		text.add("fonts", fonts);
		backend.add(4, text);
		TextResDao dao = TextResDao.getInstance();
		// One main-looper idle after updateData is enough for getList to return the new entry, as
		// the next lines assert.
		dao.updateData(app, null, false);
		shadowOf(Looper.getMainLooper()).idle();

		TextRes listed = ResourceUtils.getById(dao.getList(app), 401);
		assertNotNull(listed);
		assertEquals(2, listed.m_resArr.size());
		// No font file exists before loadAll, so the later true result comes from this download.
		assertFalse(Painter.isFontExists(app, listed.m_resArr));

		ResourceConfig.getInstance().loadAll(listed.m_resArr.toArray(new ResItem[0]), false, null);
		waitFor(() -> Painter.isFontExists(app, listed.m_resArr));

		assertTrue(Painter.isFontExists(app, listed.m_resArr));
		FontRes font = listed.m_resArr.get(1);
		// After loadAll, m_res is a local path under fontDir whose bytes match font_42.ttf.
		assertTrue(((String)font.m_res).startsWith(ResourceConfig.getInstance().fontDir));
		assertArrayEquals(MaterialBackend.fileBytes("font_42.ttf"), FileUtils2.readFile((String)font.m_res));
	}

	@Test
	public void aVideoTextIsDownloadedAndReadBackByItsKind()
	{
		JsonObject o = item(601, "Caption", "video_text_601.json");
		// The JSON kind 2 is read into m_resTypeID, as asserted below.
		o.addProperty("kind", 2);
		backend.add(5, o);
		VideoTextDao dao = VideoTextDao.getInstance();
		dao.updateData(app, null, false);
		shadowOf(Looper.getMainLooper()).idle();

		VideoTextRes listed = ResourceUtils.getById(dao.getList(app), 601);
		assertNotNull(listed);
		assertEquals(2, listed.m_resTypeID);

		ResourceConfig.getInstance().loadWithListener(listed, null);
		// getResByType filters the stored items by that type id, so the item appears under 2 and
		// not under 1.
		waitFor(() -> ResourceUtils.getById(dao.getResByType(dao.getDatabase(), 2), 601) != null);

		VideoTextRes stored = ResourceUtils.getById(dao.getResByType(dao.getDatabase(), 2), 601);
		assertNotNull(stored);
		assertEquals(BaseRes.TYPE_DOWNLOADED, stored.m_type);
		assertNull(ResourceUtils.getById(dao.getResByType(dao.getDatabase(), 1), 601));
		assertArrayEquals(MaterialBackend.fileBytes("video_text_601.json"), FileUtils2.readFile(stored.m_res));
	}

	@Test
	public void aThemeKeepsItsMaterialsAndPriceAndIsStoredWithItsIcon()
	{
		JsonObject o = item(801, "Summer", "theme_801");
		o.addProperty("icon", "/material/files/theme_801_icon.png");
		// The color string is read as hexadecimal ARGB, so ff3366cc becomes the int 0xff3366cc.
		o.addProperty("title_color", "ff3366cc");
		JsonArray filters = new JsonArray();
		filters.add(101);
		filters.add(102);
		o.add("filters", filters);
		JsonObject goods = new JsonObject();
		goods.addProperty("goods_id", "g801");
		goods.addProperty("price", "6");
		// goods_id and price are kept as strings on m_goodsInfo, and both the listed copy and the
		// stored copy keep the filter ids 101 and 102.
		o.add("goods", goods);
		backend.add(2, o);
		ThemeResManager manager = ThemeResManager.getInstance();
		manager.updateData(app, null, false);
		shadowOf(Looper.getMainLooper()).idle();

		ThemeRes listed = ResourceUtils.getById(manager.getList(app), 801);
		assertNotNull(listed);
		assertArrayEquals(new int[]{101, 102}, listed.m_filterIDArr);
		assertEquals(0xff3366cc, listed.m_titleColor);
		assertEquals("g801", listed.m_goodsInfo.goodsId);

		ResourceConfig.getInstance().loadWithListener(listed, null);
		waitFor(() -> ResourceUtils.getById(manager.getResList(manager.getDatabase()), 801) != null);

		ThemeRes stored = ResourceUtils.getById(manager.getResList(manager.getDatabase()), 801);
		assertNotNull(stored);
		assertArrayEquals(new int[]{101, 102}, stored.m_filterIDArr);
		assertEquals("6", stored.m_goodsInfo.price);
		// The icon is downloaded as well, and m_icon then points to its local file.
		assertArrayEquals(MaterialBackend.fileBytes("theme_801_icon.png"), FileUtils2.readFile((String)stored.m_icon));
	}
}
