package cn.garmevio.watermarksync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.resource.ResStore;
import cn.garmevio.watermarksync.manager.WatermarkManager;
import cn.garmevio.watermarksync.model.EditableWatermark;
import cn.garmevio.watermarksync.model.Watermark;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The user's watermarks before a sync: one made here is uploaded, one the server has and the user
 * changed is modified, one deleted here is deleted; a watermark the server confirms keeps its
 * local logo, and deleting it takes it out of memory and the logo file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatermarkManagerTest
{
	@After
	public void tearDown()
	{
		new File(ResStore.logoFilePath).delete();
		ResStore.logos = null;
		ResStore.nextLocalId = 1;
	}

	private static Watermark watermark(int objectId, String name)
	{
		Watermark watermark = new EditableWatermark();
		watermark.setUserId("42");
		watermark.setObjectId(objectId);
		watermark.setName(name);
		return watermark;
	}

	@Test
	public void classifiesTheUsersWatermarksForTheSyncAndDeletesOne()
	{
		new File(ResStore.logoFilePath).delete();
		ResStore.getInstance().reload();
		WatermarkManager manager = WatermarkManager.getInstance();

		manager.addWatermark(watermark(-1, "new"));
		Watermark changed = watermark(7, "changed");
		changed.setShouldModify(true);
		manager.addWatermark(changed);
		Watermark gone = watermark(8, "gone");
		gone.setShouldDelete(true);
		manager.addWatermark(gone);
		Watermark other = watermark(-1, "someone else's");
		other.setUserId("43");
		manager.addWatermark(other);

		// the logo file holds them too, under their own local ids
		ResStore.logos = null;
		List<MyLogoRes> logos = ResStore.getInstance().getLogos();
		assertEquals(4, logos.size());
		assertEquals("someone else's", logos.get(0).m_name);

		HashMap<Integer, List<Watermark>> map = manager.classifyWatermarks("42");
		assertEquals(1, map.get(0).size());
		assertEquals("new", map.get(0).get(0).getName());
		assertEquals(Watermark.OperateType.UPLOAD, map.get(0).get(0).getOperateType());
		assertEquals(1, map.get(1).size());
		assertEquals("gone", map.get(1).get(0).getName());
		assertEquals(1, map.get(2).size());
		assertEquals("changed", map.get(2).get(0).getName());
		assertTrue(manager.hasUnsyncedWatermarks("42"));

		// the server's copy of the changed one: the local logo takes it and is in step again
		Watermark server = watermark(7, "changed on the server");
		manager.applyServerWatermark(server);
		assertTrue(manager.containsWatermark(server));
		ResStore.logos = null;
		assertEquals(0, manager.classifyWatermarks("42").get(2).size());
		assertEquals("changed on the server", manager.getWatermarks("42").get(1).getName());

		manager.deleteWatermark(map.get(1).get(0));
		assertFalse(manager.containsWatermark(gone));
		ResStore.logos = null;
		assertEquals(3, ResStore.getInstance().getLogos().size());
		assertEquals(0, manager.classifyWatermarks("42").get(1).size());
	}
}
