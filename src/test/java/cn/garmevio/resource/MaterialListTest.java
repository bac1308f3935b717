/*
 * Lists a light effect, a music template and a piece of music from a stub material API through
 * their managers, then downloads one item of each and checks the parsed fields and the stored
 * bytes. setUp starts the stub server and prepares StatsPage, ThemeColors and ResourceConfig. Each
 * test adds JSON to the backend, calls updateData and idles the main looper. It then loads the
 * item with no listener and polls until the item is stored or marked as downloaded.
 */
package cn.garmevio.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnenor.resource.inter.InterRes;
import com.elnenor.resource.inter.InterResManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.framework.StatsPage;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils2;
import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * The material lists of the photo and video parts: a manager asks the material API for its
 * kind's list, an item of it is downloaded, kept in the resource database and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialListTest
{
	/**
	 * Base URL of the stub server; the managers turn the relative paths of the JSON into URLs
	 * under it.
	 */
	private String root;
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
		StubServer.stop();
	}

	/**
	 * Runs the main looper's queued tasks and pauses 20 ms per round for at most 15 seconds; it
	 * never fails by itself, so a timeout shows up in the assertions that follow.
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
	 * One list entry with thumb and res given relative to the server under /material/files/, with
	 * the thumbnail named after the file plus _thumb.png.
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
	public void aLightEffectOfTheListIsDownloadedStoredAndReadBack()
	{
		// List number 3 is the one LightEffectDao reads in this test.
		backend.add(3, item(301, "Glow", "light_301.png"));
		LightEffectDao dao = LightEffectDao.getInstance();
		dao.updateData(app, null, false);
		shadowOf(Looper.getMainLooper()).idle();

		LightEffectRes listed = ResourceUtils.getById(dao.getList(app), 301);
		assertNotNull(listed);
		assertEquals("Glow", listed.m_name);
		// The relative res path from the JSON comes back as an absolute URL on the stub server:
		// root followed by the path.
		assertEquals(root + "/material/files/light_301.png", listed.url_res);

		ResourceConfig.getInstance().loadWithListener(listed, null);
		// The download counts as done once the DAO's database holds id 301; the listed object
		// itself is not checked.
		waitFor(() -> ResourceUtils.getById(dao.getResList(dao.getDatabase()), 301) != null);

		LightEffectRes stored = ResourceUtils.getById(dao.getResList(dao.getDatabase()), 301);
		assertNotNull(stored);
		assertEquals(BaseRes.TYPE_DOWNLOADED, stored.m_type);
		assertArrayEquals(MaterialBackend.fileBytes("light_301.png"), FileUtils2.readFile((String)stored.m_res));
	}

	@Test
	public void aMusicTemplateIsListedAndUnpackedIntoItsOwnFolder()
	{
		JsonObject o = item(501, "Beat", "template_501.zip");
		o.addProperty("title", "Beat");
		// max_pic_num and duration are read into the template's maxPicNum and duration, as
		// asserted below.
		o.addProperty("max_pic_num", 6);
		o.addProperty("duration", 15);
		backend.add(11, o);
		InterResManager manager = InterResManager.getInstance();
		manager.updateData(app, null, false);
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<InterRes> templates = manager.getInterRes(app);
		InterRes beat = ResourceUtils.getById(templates, 501);
		assertNotNull(beat);
		assertEquals(6, beat.maxPicNum);
		assertEquals(15, beat.duration);

		ResourceConfig.getInstance().loadWithListener(beat, null);
		// Here completion is taken from the template's own isDownloaded flag rather than from the
		// database.
		waitFor(() -> beat.isDownloaded());
		// localPath holds the downloaded zip with its bytes unchanged, and getResFolder gives a
		// folder named after the id under music_template.
		assertArrayEquals(MaterialBackend.fileBytes("template_501.zip"), FileUtils2.readFile(beat.localPath));
		assertTrue(manager.getResFolder(beat).endsWith("/music_template/501"));
	}

	@Test
	public void aPieceOfMusicOfTheListIsDownloadedAndReadBackAsLocalMusic()
	{
		JsonObject o = item(701, "Tune", "music_701.mp3");
		o.addProperty("duration", 30);
		backend.add(7, o);
		MusicDao dao = MusicDao.getInstance();
		dao.updateData(app, null, false);
		shadowOf(Looper.getMainLooper()).idle();

		MusicRes listed = ResourceUtils.getById(dao.getList(app), 701);
		assertNotNull(listed);
		assertEquals(30, listed.duration);

		ResourceConfig.getInstance().loadWithListener(listed, null);
		// Downloaded music is found through getLocalMusicList rather than the database list the
		// other kinds use.
		waitFor(() -> ResourceUtils.getById(dao.getLocalMusicList(app), 701) != null);

		MusicRes stored = ResourceUtils.getById(dao.getLocalMusicList(app), 701);
		assertNotNull(stored);
		// For music, m_res is a folder and fileName is the file inside it, so the two are joined
		// to read the bytes.
		assertArrayEquals(MaterialBackend.fileBytes("music_701.mp3"), FileUtils2.readFile(stored.m_res + "/" + stored.fileName));
	}
}
