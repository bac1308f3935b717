/*
 * Checks DurationFormatter's two millisecond formats.
 */
package cn.garmevio.video.videoAlbum;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DurationFormatterTest {

    @Test
    public void lengthsShowAsMinutesAndSecondsAndHoursFromAnHour() {
        // 65000 ms is 1 min 5 s, with unpadded minutes; 3661000 ms is 1 h 1 min 1 s, so hours
        // appear.
        assertEquals("1:05", DurationFormatter.format(65000));
        assertEquals("1:01:01", DurationFormatter.format(3661000));
        // In the padded form, 65.6 s shows as 01:06 rather than 01:05, and a negative length shows
        // as 00:00.
        assertEquals("01:06", DurationFormatter.formatDuration(65600));
        assertEquals("00:00", DurationFormatter.formatDuration(-5));
    }
}
