/*
 * Drives the music manager the way a user reaches it: from the cache menu's music button to the
 * list of downloaded songs. Each test first sets up the modules the pages use, then stores a song
 * file and its database row, then opens the menu on a test activity. The first test picks all,
 * deletes, and waits for the empty state. It then checks the file and the row are gone and that
 * back returns to the menu. The second plays a file that holds only zero bytes and checks its
 * row's icon stays at play.
 */
package cn.garmevio.MaterialMgr2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import cn.garmevio.albumCache.MaterialCacheMenuPage;
import cn.garmevio.albumCache.site.MenuSite;
import cn.garmevio.beautify.filterpage.AdjustPhotoTest;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework.StatsPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.MusicDao;
import cn.garmevio.resource.MusicRes;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.ResourceUtils;
import cn.garmevio.system.ThemeColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Managing downloaded music: the cache menu (the settings' MenuSite) opens the music manager
 * (MaterialEditSite's MusicManagePage), which lists the downloaded music; all chosen and deleted,
 * its file and its row are gone, the page shows its empty state, and back returns to the menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MusicManageTest
{
	/**
	 * writes 2048 zero bytes as dir/music_<id>.mp3 and saves a downloaded row pointing at that
	 * folder; the assert stops the test at once if the row was not saved
	 */
	private static MusicRes music(File dir, int id, String name) throws Exception
	{
		MusicRes res = new MusicRes();
		res.m_id = id;
		res.m_name = name;
		res.m_type = BaseRes.TYPE_DOWNLOADED;
		res.m_res = dir.getAbsolutePath();
		res.fileName = "music_" + id + ".mp3";
		// try-with-resources closes the stream before the row is saved, even when the write throws
		try(FileOutputStream out = new FileOutputStream(new File(dir, res.fileName)))
		{
			out.write(new byte[2048]);
		}
		assertTrue(MusicDao.getInstance().saveItem(res));
		return res;
	}

	@Test
	public void theChosenMusicIsDeleted() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// these set-ups run before any page opens, since the pages built below use them
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);

		File dir = new File(app.getFilesDir(), "music");
		dir.mkdirs();
		MusicRes song = music(dir, 7101, "Morning");
		File file = new File(dir, song.fileName);

		// the host activity of the photo adjust tests serves as the frame the sites open in
		AdjustPhotoTest.Host host = Robolectric.buildActivity(AdjustPhotoTest.Host.class).setup().get();
		SiteLauncher.open(host, MenuSite.class, null, 0);
		StartTestSupport.idle(Duration.ofMillis(300));
		MaterialCacheMenuPage menu = (MaterialCacheMenuPage)host.getSiteManager();
		// the menu's music button is private, so it is read by reflection and clicked like a tap
		Field musicButton = MaterialCacheMenuPage.class.getDeclaredField("musicButton");
		musicButton.setAccessible(true);
		((View)musicButton.get(menu)).performClick();
		StartTestSupport.idle(Duration.ofMillis(300));

		MusicManagePage page = (MusicManagePage)host.getSiteManager();
		// while one song is stored, the empty-state view stays hidden
		assertEquals(View.GONE, page.findViewById(R.id.music_manage_none).getVisibility());
		page.findViewById(R.id.music_manage_select).performClick();
		// choosing all shows the delete button
		assertEquals(View.VISIBLE, page.findViewById(R.id.music_manage_delete).getVisibility());
		page.findViewById(R.id.music_manage_delete).performClick();
		// up to 50 rounds: the real sleep gives any work off the main thread time, the idle runs
		// what it posts back to the main looper
		for(int i = 0; i < 50 && page.findViewById(R.id.music_manage_none).getVisibility() != View.VISIBLE; i++)
		{
			Thread.sleep(20);
			StartTestSupport.idle(Duration.ofMillis(20));
		}

		assertEquals(View.VISIBLE, page.findViewById(R.id.music_manage_none).getVisibility());
		assertFalse(file.exists());
		MusicDao dao = MusicDao.getInstance();
		// the song's id is no longer in the list the DAO reads from its database
		assertNull(ResourceUtils.getById(dao.getResList(dao.getDatabase()), 7101));

		page.findViewById(R.id.music_manage_back).performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		// back pops the manager and leaves the cache menu on top, not an empty frame
		assertNotNull(host.getSiteManager());
		assertTrue(host.getSiteManager() instanceof MaterialCacheMenuPage);
	}

	@Test
	public void playingASongThatCannotBeReadLeavesItsRowStopped() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		StatsPage.create().register(app);
		ThemeColors.init(app);
		ResourceConfig.init(app);
		MyFramework2App.getInstance().register(app);
		File dir = new File(app.getFilesDir(), "music");
		dir.mkdirs();
		music(dir, 7102, "Evening");

		AdjustPhotoTest.Host host = Robolectric.buildActivity(AdjustPhotoTest.Host.class).setup().get();
		SiteLauncher.open(host, MenuSite.class, null, 0);
		StartTestSupport.idle(Duration.ofMillis(300));
		Field musicButton = MaterialCacheMenuPage.class.getDeclaredField("musicButton");
		musicButton.setAccessible(true);
		((View)musicButton.get(host.getSiteManager())).performClick();
		StartTestSupport.idle(Duration.ofMillis(300));

		// the file holds no sound, so the player can't prepare it
		MusicManagePage page = (MusicManagePage)host.getSiteManager();
		// with a single song stored, the first play area and icon found belong to its row
		page.findViewById(R.id.music_manage_item_play_bg).performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		ImageView icon = page.findViewById(R.id.music_manage_item_play_icon);
		// the icon is still the play drawable, so the row was not marked as playing
		assertEquals(R.drawable.app_music_play, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
