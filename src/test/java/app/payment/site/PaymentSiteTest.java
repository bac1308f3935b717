package app.payment.site;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.payment.MaterialStorePage;

import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.interphoto2.StartTestSupport.Host;
import cn.garmevio.setting.site.SettingMainSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The material store as the settings open it: PaymentSite's page comes up in the activity and
 * lists the theme groups, and
 * back from it, its only page, leaves the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentSiteTest
{
	@Test
	public void theStoreOpensAndBackLeavesIt() throws InterruptedException
	{
		Host host = StartTestSupport.startHost();
		// the settings' entry to the store (SettingPageViewModel)
		new SettingMainSite().openCommunityTopic(host);
		MaterialStorePage page = (MaterialStorePage)host.getSiteManager();
		RecyclerView list = null;
		for(int i = 0; i < page.getChildCount(); i++)
		{
			if(page.getChildAt(i) instanceof RecyclerView)
			{
				list = (RecyclerView)page.getChildAt(i);
			}
		}
		// The theme groups load off the main thread; their list gets its adapter when they return.
		for(int i = 0; i < 100 && list.getAdapter() == null; i++)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		assertNotNull(list.getAdapter());
		page.onBack();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.isFinishing());
	}
}
