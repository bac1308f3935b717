package com.elnenor.videologlibs.previewedit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework2.AppRunTracker;

import com.elnenor.videologlibs.recyclerview.musicsuit.MusicSuitAdapter;
import com.elnenor.videotemplatelibs.gles.filter.common.entry.CoverFrame;
import com.elnenor.videotemplatelibs.rhythm.entity.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VLogPreviewEditActivityTest {

    // the tracker is one per process: an earlier test may have fixed it to another class
    private static void resetTracker() throws Exception {
        Field instance = AppRunTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void registerTheTracker() throws Exception {
        resetTracker();
        // as the application does when it starts
        MyFramework2App.getInstance().register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        resetTracker();
    }

    @Test
    public void thePickedPhotosOpenInThePreviewEditor() {
        ArrayList<Image> images = new ArrayList<>();
        CoverFrame frame = new CoverFrame();
        frame.setScaleType(2);
        images.add(new Image("/sdcard/DCIM/a.jpg", frame));
        // the keys the media page writes when it hands the selection on
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VLogPreviewEditActivity.class)
                .putExtra("music_images", images);
        VLogPreviewEditActivity activity = Robolectric.buildActivity(VLogPreviewEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // with no suit handed on, the suit bar is built afresh, the original sound first
        assertTrue(activity.previewView.getMusicSuitAdapterItemInfos().get(0) instanceof MusicSuitAdapter.OriginalItemInfo);
    }
}
