/*
 * Runs DepthPageTransformer on a bare 400 by 800 view at position 0.5 and checks the resulting
 * scale, alpha and horizontal translation.
 */
package cn.garmevio.transitions.viewpager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DepthPageTransformerTest {
    @Test
    public void incomingPageShrinksAndFadesHalfWay() {
        View page = new View(RuntimeEnvironment.getApplication());
        // The view is laid out first because the expected translation depends on its width: -200
        // is -(400 × 0.5), the width times the position, negated.
        page.layout(0, 0, 400, 800);
        new DepthPageTransformer().transformPage(page, 0.5f);
        assertEquals(0.875f, page.getScaleX(), 1e-4f);
        assertEquals(0.5f, page.getAlpha(), 1e-4f);
        assertEquals(-200f, page.getTranslationX(), 1e-3f);
    }
}
