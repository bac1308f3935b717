/*
 * Robolectric tests of the footer's states. A new footer starts hidden. ERROR status shows the
 * error view, and a click on it hands the footer itself to the retry listener. VISIBLE_END
 * un-hides the footer but leaves the end view INVISIBLE.
 */
package com.elnenor.beautymall.views.irecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.elnenor.beautymall.IdRes2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WindowFooterViewTest {
    @Test
    public void tappingTheErrorViewAsksForARetry() {
        WindowFooterView footer = new WindowFooterView(RuntimeEnvironment.getApplication());
        assertTrue(footer.isHidden());
        // One-element array, so the anonymous listener can record its argument even though
        // captured locals must stay effectively final.
        final WindowFooterView[] retried = new WindowFooterView[1];
        footer.setOnRetryListener(new WindowFooterView.OnRetryListener() {
            @Override
            public void onRetry(WindowFooterView view) {
                retried[0] = view;
            }
        });
        footer.setStatus(WindowFooterView.Status.ERROR);
        View errorView = footer.findViewById(IdRes2.errorView);
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // performClick runs the click listener on this thread, so retried[0] is already set when
        // the next assertion reads it.
        errorView.performClick();
        assertSame(footer, retried[0]);
    }

    @Test
    public void visibleEndKeepsTheEndViewsSpace() {
        WindowFooterView footer = new WindowFooterView(RuntimeEnvironment.getApplication());
        footer.setStatus(WindowFooterView.Status.VISIBLE_END);
        assertFalse(footer.isHidden());
        // INVISIBLE rather than GONE: the end view is not drawn but still takes its place in the
        // layout.
        assertEquals(View.INVISIBLE, footer.findViewById(IdRes2.theEndView).getVisibility());
    }
}
