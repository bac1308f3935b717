package cn.garmevio.graffiti;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The graffiti brush's smoothing, fed as GraffitiViewV2 feeds it: reset and the touch point when a
 * stroke starts, each move's point after that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrokeSmootherTest {
    @Test
    public void aSecondStrokeStartsWhereItsFingerGoesDown() {
        StrokeSmoother smoother = new StrokeSmoother();
        smoother.reset();
        smoother.addSmoothPoint(10, 10);
        smoother.addSmoothPoint(60, 10);

        smoother.reset();
        smoother.addSmoothPoint(200, 200);
        for (PointF p : smoother.addSmoothPoint(220, 200)) {
            // No point joins the second stroke to the first one's end.
            assertTrue(p.x + "," + p.y, p.x > 190 && p.y > 190);
        }
    }
}
