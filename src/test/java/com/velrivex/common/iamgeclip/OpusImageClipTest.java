package com.velrivex.common.iamgeclip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;

import com.velrivex.common.bean.publish.EditImageData;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.publishpage.PublishActivity;
import com.velrivex.utils.PublishLauncher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res2.ViewIds;

/** Cropping photos before posting, as a topic or channel page opens it for photos (PublishLauncher type 1). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpusImageClipTest {

    @Test
    public void continuingSavesEachPhotosCropAndOpensThePublishPage() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLoader.registerActivities();
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(app.getCacheDir(), "crop-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublishLauncher.openPublishByType(from, new String[]{file.getAbsolutePath()}, null, 1, "Sunset", "1", null, null, 1010);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(OpusImageClipActivity.class.getName(), started.getComponent().getClassName());
        OpusImageClipActivity clip = Robolectric.buildActivity(OpusImageClipActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        clip.findViewById(ViewIds.btn_next_image_title_bar).performClick();
        Intent publish = null;
        for (int i = 0; i < 200 && publish == null; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            publish = shadowOf(clip).getNextStartedActivity();
        }
        assertNotNull(publish);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals("Sunset", publish.getStringExtra("topic"));
        EditImageData data = (EditImageData) publish.getSerializableExtra("image_after_clip");
        int photos = 0;
        for (EditImageInfo info : data.infos) {
            if (info.type == 2) continue; // the "add" tile
            photos++;
            assertFalse(TextUtils.isEmpty(info.clipImagePath));
            assertTrue(new File(info.clipImagePath).isFile());
            assertNotNull(info.rect);
        }
        assertEquals(1, photos);
    }
}
