/*
 * Follows a video from the media store to full-screen playback. A video row is inserted into a
 * FakeMediaProvider and read back through a MediaRepository that shows videos. The picker's state
 * is placed both in ValueHolder and in the map handed to ActivityLoader.startActivityFrom. The
 * started PhotoPickeBrowserActivity is built, laid out at 1080 by 1920, and its PhotoContainer is
 * clicked. The intent that click starts must target AutoPlayActivity and carry the file's path.
 */
package com.velrivex.common.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elnenor.communityplayer.bean.VideoPlayInfo;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.photopickerv2.imagebrowser.PhotoPickeBrowserActivity;
import com.velrivex.utils.ValueHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import app.album.MediaRepository;
import cn.garmevio.albumlibs.MediaCenterTest.FakeMediaProvider;
import cn.garmevio.albumlibs.model.Album;
import cn.garmevio.photoview.PhotoContainer;

/**
 * A video of the album, previewed from the community's photo picker (PhotosAdapter opens page
 * 1280021113 with the picker's state): a tap on its page plays it full screen in AutoPlayActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoPlayTest {

    @After
    public void forget() {
        // ValueHolder is a process-wide singleton holding the state this test sets, so it is
        // cleared after each test to keep that state out of later tests.
        ValueHolder.getInstance().clear();
    }

    @Test
    public void aTappedVideoOfThePickersPreviewPlaysFullScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts and resets the community server for this test, with no user signed in.
        CommunityStubSupport.start(app, null);
        FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
        // the store lists only files that exist
        File video = new File(app.getCacheDir(), "walk.mp4");
        // Four bytes, matching the _size value of 4 inserted below.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        ContentValues values = new ContentValues();
        values.put("_data", video.getPath());
        values.put("mime_type", "video/mp4");
        values.put("_size", 4);
        values.put("duration", 5000);
        values.put("media_type", 3);
        values.put("bucket_id", "2");
        values.put("bucket_display_name", "DCIM");
        values.put("date_added", 100);
        values.put("width", 720);
        values.put("height", 1280);
        store.insert(Uri.parse("content://media/external/file"), values);
        // Grants the storage read permission before the repository queries the store.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // the picker's repository shows videos too (PhotoPickerLayout)
        MediaRepository media = new MediaRepository(app);
        media.setShowVideos(true);
        // The first album returned is the one the preview opens.
        Album all = media.getAlbums().get(0);

        // as PhotosAdapter does with the picker's state (PhotoPickerLayout.putState)
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        // The keys carry the picker's state: the repository, the album, the filter, the checked
        // images, a start index of 0, the limit flag and a maximum of 9.
        HashMap<String, Object> data = new HashMap<>();
        data.put("media", media);
        data.put("album", all);
        data.put("filter", 100);
        data.put("check_imgs", new ArrayList<>());
        data.put("index", 0);
        data.put("limit", false);
        data.put("max", 9);
        ValueHolder.getInstance().set(data);
        // "1280021113" is the page key and 273 the request code, passed through as given.
        ActivityLoader.startActivityFrom((Object) picker, "1280021113", data, 273);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        assertEquals(PhotoPickeBrowserActivity.class.getName(), preview.getComponent().getClassName());
        PhotoPickeBrowserActivity browser = Robolectric.buildActivity(PhotoPickeBrowserActivity.class, preview).setup().get();
        View root = browser.getWindow().getDecorView();
        // A measure and layout pass gives the preview's views a size before the click.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        PhotoContainer page = CommunityStubSupport.find(root, PhotoContainer.class);
        assertNotNull(page);
        page.performClick();

        // The tap must start AutoPlayActivity with a VideoPlayInfo whose videoUrl is the file's
        // path.
        Intent play = shadowOf(browser).getNextStartedActivity();
        assertEquals(AutoPlayActivity.class.getName(), play.getComponent().getClassName());
        VideoPlayInfo info = (VideoPlayInfo) play.getSerializableExtra("VIDEOINFO");
        assertEquals(video.getPath(), info.videoUrl);
        // Building the player from that intent and setting it up must not throw.
        Robolectric.buildActivity(AutoPlayActivity.class, play).setup();
    }
}
