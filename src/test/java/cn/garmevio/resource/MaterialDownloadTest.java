/*
 * Sends a filter resource through ResourceConfig.loadWithListener against a local stub server and
 * checks that its files land under the filter folder with the served bytes. It also checks that
 * DownloadTaskQueue.completeIfCached fills a second resource of the same id from disk without
 * another fetch. Each test starts the stub server before it runs and stops it afterwards, and
 * polls with waitFor while the download runs in the background.
 */
package cn.garmevio.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.system.AppConfig;
import cn.garmevio.system.ThemeColors;
import cn.garmevio.tianutils.FileUtils2;
import stubserver.MaterialBackend;
import stubserver.StubServer;

/**
 * The material downloads of the photo and video parts: a filter of the material API is fetched
 * through the app's download queue into the filter folder and read back from there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MaterialDownloadTest
{
	/**
	 * Base URL returned by StubServer.start; it is prefixed to each material path so every
	 * download hits the stub server.
	 */
	private String root;

	@Before
	public void setUp()
	{
		root = StubServer.start();
	}

	@After
	public void tearDown()
	{
		StubServer.stop();
	}

	/**
	 * Polls done for at most 15 seconds and runs the main looper's queued tasks each round, so
	 * work posted to the main thread can run under Robolectric; on timeout or interrupt it returns
	 * without failing, and the assertions that follow report the failure.
	 */
	private static void waitFor(java.util.function.BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 15000;
		while(!done.getAsBoolean() && System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				// The 20 ms pause lets the background download threads make progress between
				// checks.
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				return;
			}
		}
	}

	@Test
	public void aFilterIsDownloadedIntoTheFilterFolderAndReadBack()
	{
		Context context = RuntimeEnvironment.getApplication();
		// ThemeColors and ResourceConfig are set up before any load, because
		// ResourceConfig.getInstance is used below.
		ThemeColors.init(context);
		ResourceConfig.init(context);
		FilterRes res = new FilterRes();
		res.m_id = 101;
		res.url_thumb = root + "/material/files/filter_101_thumb.png";
		res.url_tablePic = root + "/material/files/filter_101_table.png";

		// The listener is null, so completion is seen only through res.isDownloaded.
		ResourceConfig.getInstance().loadWithListener(res, null);
		waitFor(() -> res.isDownloaded());

		assertEquals(BaseRes.TYPE_DOWNLOADED, res.m_type);
		String table = (String)res.m_tablePic;
		assertNotNull(table);
		// After the download, m_tablePic holds a local path under filterDir instead of the URL,
		// and both the table picture and the thumbnail match the bytes the backend serves.
		assertTrue(table.startsWith(AppConfig.getInstance().filterDir));
		assertArrayEquals(MaterialBackend.fileBytes("filter_101_table.png"), FileUtils2.readFile(table));
		assertArrayEquals(MaterialBackend.fileBytes("filter_101_thumb.png"), FileUtils2.readFile((String)res.m_thumb));
	}

	@Test
	public void aFileAlreadyOnDiskIsNotFetchedAgain()
	{
		Context context = RuntimeEnvironment.getApplication();
		ThemeColors.init(context);
		ResourceConfig.init(context);
		// The backend counts the requests for each file, which lets the test prove that the second
		// load reads from disk.
		MaterialBackend backend = (MaterialBackend)StubServer.handler("/material/");
		FilterRes first = new FilterRes();
		first.m_id = 102;
		first.url_thumb = root + "/material/files/filter_102_thumb.png";
		first.url_tablePic = root + "/material/files/filter_102_table.png";
		ResourceConfig.getInstance().loadWithListener(first, null);
		waitFor(() -> first.isDownloaded());
		assertEquals(1, backend.fetchCount("filter_102_table.png"));

		FilterRes again = new FilterRes();
		again.m_id = 102;
		again.url_thumb = first.url_thumb;
		again.url_tablePic = first.url_tablePic;
		// A bare task wraps a new resource with the same id and URLs; completeIfCached returns
		// true and gives it the stored path without a request, so the fetch count stays at 1.
		DownloadTaskQueue.DownloadTask task = new DownloadTaskQueue.DownloadTask();
		task.item = again;
		assertTrue(DownloadTaskQueue.completeIfCached(task));
		assertEquals(first.m_tablePic, again.m_tablePic);
		assertEquals(1, backend.fetchCount("filter_102_table.png"));
		assertFalse(new File((String)again.m_tablePic).length() == 0);
	}
}
