/*
 * Checks that the picker's image browser, which gets its lists through the shared
 * DataTransferHelper singleton, keeps the same checked list when the activity is recreated. It
 * also checks that the helper holds no data once the browser is backed out of and destroyed.
 */
package com.elnenor.socialitylib.photopicker.imagebrowser;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.socialitylib.util.DataTransferHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

/** The picker's big-picture browser, opened as PhotosAdapter opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoPickeBrowserActivityTest {

    @Test
    public void turnedWhileOpenItShowsTheSamePictures() {
        ArrayList<Media> imgs = new ArrayList<>();
        imgs.add(new Media(1, "image/jpeg", "/sdcard/DCIM/a.jpg", 100, 0, null, 0));
        ArrayList<Media> checked = new ArrayList<>(imgs);
        HashMap<String, Object> map = new HashMap<>();
        map.put(PhotoPickeBrowserActivity.KEY_IMGS, imgs);
        map.put(PhotoPickeBrowserActivity.KEY_CHECK_IMGS, checked);
        map.put(PhotoPickeBrowserActivity.KEY_INDEX, 0);
        map.put(PhotoPickeBrowserActivity.KEY_DESTORY_AFTER_READ, false);
        // The map goes into the singleton before the activity is built, since the intent built
        // below carries none of these keys.
        DataTransferHelper.getInstance().setData(map);
        ActivityController<PhotoPickeBrowserActivity> controller =
                Robolectric.buildActivity(PhotoPickeBrowserActivity.class).setup();

        controller.recreate();
        // assertSame checks identity: after recreate the browser must hold the very list instance
        // put in the map, not an equal one.
        assertSame(checked, controller.get().imageBroser.checkImages);
        controller.get().onBackPressed();
        controller.destroy();
        // Passes only if something along the back press and destroy has cleared the helper's data.
        assertNull(DataTransferHelper.getInstance().getData());
    }
}
