package cn.garmevio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.setting.site.SettingSite;
import cn.garmevio.setting.site.WatermarkSelectSite;

/**
 * The settings pages their sites make: the notification switch, and the watermark choice the
 * savers read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingPagesTest {
    @Test
    public void theNotificationSwitchIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        SettingUtils page = (SettingUtils) new SettingSite().createPage(app);
        assertTrue(page.getNotifySwitch().isChecked());
        page.getNotifySwitch().setChecked(false);
        assertFalse(SettingUtils.isNotifyOn(app));
        SettingUtils again = (SettingUtils) new SettingSite().createPage(app);
        assertFalse(again.getNotifySwitch().isChecked());
    }

    @Test
    public void choosingNoWatermarkTurnsItOff() {
        Application app = RuntimeEnvironment.getApplication();
        SelectWatermarkPage page = (SelectWatermarkPage) new WatermarkSelectSite().createPage(app);
        page.select(2);
        assertEquals(2, SelectWatermarkPage.getSelected(app));
        assertTrue(SettingManager.getInstance(app).isWatermarkEnabled());
        page.select(SelectWatermarkPage.NO_LOGO);
        assertFalse(SettingManager.getInstance(app).isWatermarkEnabled());
    }
}
