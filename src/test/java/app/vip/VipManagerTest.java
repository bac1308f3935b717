package app.vip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.garmevio.setting.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * VIP state: a signed-out start keeps nothing; the server's answer is kept and stored with the
 * account; logging out clears it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VipManagerTest {
    // the manager keeps the application it was made with: one of an earlier test must not be used
    @Before
    @After
    public void forgetManager() {
        ReflectionHelpers.setStaticField(VipManager.class, "instance", null);
    }

    @Test
    public void theServersAnswerIsStoredWithTheAccountAndClearedOnReset() {
        Application app = RuntimeEnvironment.getApplication();
        VipManager vip = VipManager.getInstance(app);
        assertNull(SettingManager.getAccount(app).getVipInfo()[0]);

        vip.applyServerState(true, "tip", false, java.util.Arrays.asList("3", "7"));
        assertTrue(vip.isMember());
        assertFalse(vip.isVip());
        assertTrue(vip.hasTag(7));
        assertFalse(vip.hasTag(-1));
        assertArrayEquals(new String[]{"1", "tip", "3,7"}, SettingManager.getAccount(app).getVipInfo());

        vip.reset();
        assertArrayEquals(new String[]{null, null, null}, SettingManager.getAccount(app).getVipInfo());
    }
}
