/*
 * Writes one PhotoInfo with AlbumDbUtils.insertPhoto and uses the returned id to attach two
 * HistoryInfo rows, then reads the photo and its history back by that id. It then updates the
 * photo and deletes its history, checking that the photo row survives the delete. Every later call
 * is keyed on the id insertPhoto returns, so the history inserts must come after it.
 */
package cn.garmevio.album.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.garmevio.album.model.PhotoInfo;
import poco.photedatabaselib2016.info.HistoryInfo;

/**
 * The app album's store of edited photos: a photo and its edit history go into the InterPhoto and
 * InterHistory tables and come back as they were written, the history newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumDbUtilsTest {
    @Test
    public void editedPhotoAndItsHistoryRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();

        PhotoInfo photo = new PhotoInfo();
        photo.setPath("/cache/edited_2.jpg");
        photo.setOriginPath("/org/source.jpg");
        photo.setClassName("FilterPage");
        photo.setCreateTime(1000L);
        photo.setUpdateTime(3000L);
        int id = AlbumDbUtils.insertPhoto(context, photo);
        // A positive id means the row was written; the history rows and every later lookup use
        // this same id.
        assertTrue(id > 0);

        HistoryInfo first = new HistoryInfo();
        first.setPhotoId(id);
        first.setPath("/org/source.jpg");
        first.setCreateTime(1000L);
        HistoryInfo second = new HistoryInfo();
        second.setPhotoId(id);
        second.setPath("/cache/edited_1.jpg");
        second.setClassName("ClipPage");
        second.setCreateTime(2000L);
        // The rows go in as first (createTime 1000) and then second (2000); the read-back below
        // expects them in reverse.
        assertTrue(AlbumDbUtils.insertHistory(context, first) > 0);
        assertTrue(AlbumDbUtils.insertHistory(context, second) > 0);

        PhotoInfo stored = AlbumDbUtils.getPhotoById(context, id);
        assertNotNull(stored);
        assertEquals("/cache/edited_2.jpg", stored.getPath());
        assertEquals("/org/source.jpg", stored.getOriginPath());
        assertEquals("FilterPage", stored.getClassName());
        // updateTime is the only time compared here; it must read back as 3000, not as the
        // createTime of 1000.
        assertEquals(3000L, stored.getUpdateTime());

        List<HistoryInfo> history = AlbumDbUtils.getHistoryByPhotoId(context, id);
        assertEquals(2, history.size());
        // Index 0 is second (createTime 2000, class ClipPage) and index 1 is first (1000): newest
        // first.
        assertEquals("/cache/edited_1.jpg", history.get(0).getPath());
        assertEquals("ClipPage", history.get(0).getClassName());
        assertEquals("/org/source.jpg", history.get(1).getPath());

        // A later edit replaces the shown image; dropping the history leaves the photo itself.
        stored.setPath("/cache/edited_3.jpg");
        stored.setUpdateTime(4000L);
        // updatePhoto receives the object read back by getPhotoById, so it carries the id that
        // insertPhoto returned.
        AlbumDbUtils.updatePhoto(context, stored);
        AlbumDbUtils.deleteHistoryByPhotoId(context, id);
        assertEquals("/cache/edited_3.jpg", AlbumDbUtils.getPhotoById(context, id).getPath());
        assertTrue(AlbumDbUtils.getHistoryByPhotoId(context, id).isEmpty());
    }
}
