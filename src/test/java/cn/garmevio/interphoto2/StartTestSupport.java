package cn.garmevio.interphoto2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app as a user does: PocoCamera from the launcher, the privacy consent accepted,
 * the main looper run for a while.
 */
public class StartTestSupport
{
	public static PocoCamera startAndAgree()
	{
		ActivityController<PocoCamera> controller = Robolectric.buildActivity(PocoCamera.class).setup();
		idle(Duration.ofMillis(50));
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog != null && dialog.isShowing())
		{
			View ok = dialog.findViewById(R.id.dialog_private_ok_btn);
			if(ok != null)
			{
				ok.performClick();
			}
		}
		idle(Duration.ofMillis(50));
		return controller.get();
	}

	public static void idle(Duration duration)
	{
		// in slices, with a little real time for the app's own threads (the channel check, the ad fetch)
		for(long left = duration.toMillis(); left > 0; left -= 100)
		{
			try
			{
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, left)));
		}
	}
}
