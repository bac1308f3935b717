/*
 * Builds a SplitIcon and checks its first child, an ImageView whose drawable is a
 * StateListDrawable. Selecting the icon must change which drawable is current.
 */
package cn.garmevio.video.videoSplit;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplitIconTest {
    @Test
    public void selectingTheMarkerSwitchesToTheSelectedDrawable() {
        SplitIcon icon = new SplitIcon(RuntimeEnvironment.getApplication());
        // Assumes the image is the icon's first child.
        ImageView image = (ImageView) icon.getChildAt(0);
        assertTrue(image.getDrawable() instanceof StateListDrawable);
        Drawable unselected = image.getDrawable().getCurrent();
        icon.setSelected(true);
        // assertNotSame compares identity, so the same drawable object shown again would fail the
        // check.
        assertNotSame(unselected, image.getDrawable().getCurrent());
    }
}
