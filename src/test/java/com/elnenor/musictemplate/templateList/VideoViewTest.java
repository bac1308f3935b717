/*
 * Checks that VideoView.setController puts the controller in the view's container, centred by
 * FrameLayout gravity, and that a new view with a controller is idle.
 */
package com.elnenor.musictemplate.templateList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elnenor.communityplayer.controller.CommunityPlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The template list previews each template in a VideoView, a community player whose controller
 * sits centred over the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoViewTest {

    @Test
    public void controllerIsCentredOverTheVideo() {
        Context context = RuntimeEnvironment.getApplication();
        VideoView videoView = new VideoView(context);
        CommunityPlayerController controller = new CommunityPlayerController(context);

        videoView.setController(controller);

        // The controller's parent is the container returned by getContainer, not the VideoView
        // itself.
        assertSame(videoView.getContainer(), controller.getParent());
        // Its layout params must be FrameLayout params, or the cast fails, and they must carry
        // CENTER gravity.
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) controller.getLayoutParams()).gravity);
        // Attaching a controller starts nothing, so the view stays idle.
        assertTrue(videoView.isIdle());
    }
}
