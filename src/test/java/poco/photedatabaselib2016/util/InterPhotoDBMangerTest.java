/*
 * Checks InterPhotoDBManger on a database first emptied with deleteAllPhotos. A photo is inserted
 * and gets a positive id, and a history row is tied to it through that id. The photo is read back
 * by its server name and listed by its saved flag. An update that sets only id and saved moves the
 * photo to the saved list and keeps its other columns, and deleting by original URI removes the
 * photo and its history together.
 */
package poco.photedatabaselib2016.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import poco.photedatabaselib2016.info.InterHistory;
import poco.photedatabaselib2016.info.InterPhoto;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterPhotoDBMangerTest {

    @Test
    public void editedPhotoAndItsHistoryAreKeptAndGoTogether() {
        Context context = RuntimeEnvironment.getApplication();
        // Emptying first means the counts below see only the rows this test adds.
        InterPhotoDBManger.deleteAllPhotos(context);

        InterPhoto photo = new InterPhoto();
        photo.setCreateDate(1000L);
        photo.setUpdateDate(1000L);
        photo.setOriginalUri("/sdcard/a.jpg");
        photo.setFinalUri("/sdcard/a_final.jpg");
        photo.setPhotoEffect("{\"filter\":3}");
        photo.setSaved(false);
        photo.setServerName("photo-a");
        int photoId = InterPhotoDBManger.insertPhoto(context, photo);
        assertTrue(photoId > 0);

        InterHistory history = new InterHistory();
        // The history row refers to its photo by the id insertPhoto returned.
        history.setPhotoId(photoId);
        history.setCreateDate(1001L);
        history.setResUri("/sdcard/a_step1.jpg");
        history.setPhotoEffect("{\"filter\":3}");
        assertTrue(InterPhotoDBManger.insertHistory(context, history) > 0);

        InterPhoto read = InterPhotoDBManger.getPhoto(context, "photo-a");
        assertNotNull(read);
        assertEquals("/sdcard/a_final.jpg", read.getFinalUri());
        assertEquals(Boolean.FALSE, read.getSaved());
        // getPhotos filters on the saved flag: the unsaved photo is in the false list only.
        assertEquals(1, InterPhotoDBManger.getPhotos(context, false).size());
        assertEquals(0, InterPhotoDBManger.getPhotos(context, true).size());

        // Saving it moves it to the saved list; an update keeps the columns it does not name.
        InterPhoto update = new InterPhoto();
        update.setId(photoId);
        update.setSaved(true);
        InterPhotoDBManger.updatePhoto(context, update);
        List<InterPhoto> saved = InterPhotoDBManger.getPhotos(context, true);
        assertEquals(1, saved.size());
        assertEquals("/sdcard/a.jpg", saved.get(0).getOriginalUri());

        // The history rows hang on the photo: deleting the photo deletes them (foreign key cascade).
        InterPhotoDBManger.deletePhotos(context, new String[]{"/sdcard/a.jpg"});
        assertNull(InterPhotoDBManger.getPhoto(context, "photo-a"));
        assertEquals(0, InterPhotoDBManger.getAllHistory(context).size());
    }
}
