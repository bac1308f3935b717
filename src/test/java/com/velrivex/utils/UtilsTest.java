/*
 * Checks two helpers in Utils: structSNSUri builds a community link from a page id and one query
 * parameter, and the pixel scaling methods follow the screen width.
 */
package com.velrivex.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garnefen.circle.Community;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @Test
    public void aPageIsRememberedByItsCommunityLink() {
        // The link's scheme is read from this static field, so it is set here for the expected
        // strings to hold.
        Community.PROTOCOL_HEADER = "sns";
        assertEquals("sns://1280105?thread_id=42", Utils.structSNSUri("1280105", "thread_id", "42"));
        // The space in the value must come out encoded as %20.
        assertEquals("sns://1280213?tag=a%20b", Utils.structSNSUri("1280213", "tag", "a b"));
    }

    @Test
    public void designSizesScaleWithTheScreenWidth() {
        int screenW = Utils.sScreenW;
        try {
            // At a width of 1440 the expected results are two and three times the design size 110;
            // sScreenW is static and shared, so finally puts the old width back.
            Utils.sScreenW = 1440;
            assertEquals(220, Utils.getRealPixel2(110));
            assertEquals(330, Utils.getRealPixel(110));
        } finally {
            Utils.sScreenW = screenW;
        }
    }
}
