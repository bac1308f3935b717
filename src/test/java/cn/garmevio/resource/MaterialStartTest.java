package cn.garmevio.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.tianutils.FileUtils2;
import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * The material lists as the program opens them: once the privacy terms of a first start are
 * agreed, the launcher (BaseFwActivity.initAfterPrivacyAgreed) has each material manager ask the
 * material API for its kind's list (the video heads through the template list); an item of a list
 * is then downloaded as the pages do it and read back from the resource database.
 */
@RunWith(RobolectricTestRunner.class)
// the start tests' sandbox: the app's set-up (its static settings) stays out of the other tests' sandbox
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialStartTest
{
	@After
	public void tearDown()
	{
		LightEffectDao dao = LightEffectDao.getInstance();
		LightEffectRes stored = ResourceUtils.getById(dao.getResList(dao.getDatabase()), 331);
		if(stored != null)
		{
			dao.deleteItem(RuntimeEnvironment.getApplication(), stored);
		}
		dao.clearData();
		MusicDao.getInstance().clearData();
		VideoHeadManager.getInstance().clearData();
		FilterResManager.getInstance().clearData();
		StubServer.stop();
	}

	private static void waitFor(java.util.function.BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 15000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			StartTestSupport.idle(java.time.Duration.ofMillis(100));
		}
	}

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
	public void afterTheConsentTheListsComeFromTheMaterialApiAndAListedItemIsDownloaded()
	{
		String root = StubServer.start();
		MaterialBackend backend = (MaterialBackend)StubServer.handler("/material/");
		backend.addFilter(121, "Dusk");
		backend.add(3, item(331, "Halo", "light_331.png"));
		JsonObject tune = item(731, "Tide", "music_731.mp3");
		tune.addProperty("duration", 20);
		backend.add(7, tune);
		JsonObject head = item(931, "Opening", "head_931.mp4");
		head.addProperty("cover", "/material/files/head_931_cover.png");
		head.addProperty("download_url", "/material/files/head_931.mp4");
		head.addProperty("search_key", "");
		head.addProperty("tj_id", "");
		head.addProperty("order", "1");
		head.addProperty("time", "3");
		backend.add(9, head);

		StartTestSupport.startAndAgree();
		Application app = RuntimeEnvironment.getApplication();
		LightEffectDao lights = LightEffectDao.getInstance();
		// the managers ask in turn, the video heads after the music
		waitFor(() -> ResourceUtils.getById(VideoHeadManager.getInstance().getList(app), 931) != null);

		assertNotNull(ResourceUtils.getById(FilterResManager.getInstance().getList(app), 121));
		assertEquals(20, ResourceUtils.getById(MusicDao.getInstance().getList(app), 731).duration);
		assertEquals(3, ResourceUtils.getById(VideoHeadManager.getInstance().getList(app), 931).duration);
		LightEffectRes halo = ResourceUtils.getById(lights.getList(app), 331);
		assertEquals("Halo", halo.m_name);
		assertEquals(root + "/material/files/light_331.png", halo.url_res);

		ResourceConfig.getInstance().loadWithListener(halo, null);
		waitFor(() -> ResourceUtils.getById(lights.getResList(lights.getDatabase()), 331) != null);

		LightEffectRes stored = ResourceUtils.getById(lights.getResList(lights.getDatabase()), 331);
		assertNotNull(stored);
		assertEquals(BaseRes.TYPE_DOWNLOADED, stored.m_type);
		assertArrayEquals(MaterialBackend.fileBytes("light_331.png"), FileUtils2.readFile((String)stored.m_res));
	}
}
