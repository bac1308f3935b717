/*
 * Checks SettingManager's saved store as LoginHelper and SettingInfo read it. A sign-in writes an
 * account whose expiry is in epoch seconds, and the tests read back the sign-in state, the user
 * ids, the switches and the watermark index.
 */
package cn.garmevio.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garmevio.login.util.LoginHelper;

/**
 * The store behind the settings pages and the account: sign-out, token expiry, the switches and
 * the watermark choice as the savers read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingManagerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Saves a signed-in account; expireTime is in epoch seconds, so callers pass currentTimeMillis
     * / 1000 plus or minus an offset.
     */
    private void signIn(long expireTime) {
        UserAccount account = SettingManager.getAccount(app);
        account.setUserId("100001");
        account.setAccessToken("token");
        account.setExpireTime(String.valueOf(expireTime));
        account.setNickname("Ann");
        SettingManager.save(app);
    }

    @Test
    public void signingOutForgetsTheAccountButKeepsTheSwitches() {
        // Expires an hour from now, so the token is still valid.
        signIn(System.currentTimeMillis() / 1000 + 3600);
        SettingManager.getInfo(app).setVideoHd(true);
        assertTrue(LoginHelper.isLogin(app, null));

        LoginHelper.clearLoginInfo(app, true, false);

        assertFalse(LoginHelper.isLogin(app, null));
        assertNull(SettingManager.getUserAccount(app).getNickname());
        // The HD switch set while signed in outlives the sign-out.
        assertTrue(SettingManager.getInfo(app).isVideoHd());
    }

    @Test
    public void anExpiredTokenCountsAsSignedOutButKeepsTheIds() {
        // Expired ten seconds ago: isLogin must return false and call onLoginRequired on the
        // callback.
        signIn(System.currentTimeMillis() / 1000 - 10);
        final boolean[] asked = new boolean[1];
        assertFalse(LoginHelper.isLogin(app, new LoginHelper.LoginCallback() {
            @Override
            public void onLoginRequired() {
                asked[0] = true;
            }
        }));
        assertTrue(asked[0]);
        // getUserId(true) hides the id of an expired sign-in, while getUserId(false) still returns
        // the stored one.
        assertNull(SettingManager.getAccount(app).getUserId(true));
        assertEquals("100001", SettingManager.getAccount(app).getUserId(false));
    }

    @Test
    public void theSettingsSurviveAReload() {
        SettingManager.getInfo(app).setPhotoSound(false);
        SettingManager.getInfo(app).setAddData(true);
        // A new store reads what the last one wrote.
        SettingInfo info = new SettingInfo(app);
        assertFalse(info.isPhotoSound());
        assertTrue(info.isAddData());
    }

    @Test
    public void theWatermarkIsTheFirstLogoUntilNoneIsChosen() {
        SettingManager sm = SettingManager.getInstance(app);
        assertTrue(sm.isWatermarkEnabled());
        // getLogoIndex(0) gives 0 before any choice and 3 after setWatermark("3"); "-1" turns the
        // watermark off altogether.
        assertEquals(0, sm.getLogoIndex(0));
        sm.setWatermark("3");
        assertEquals(3, sm.getLogoIndex(0));
        sm.setWatermark("-1");
        assertFalse(sm.isWatermarkEnabled());
    }
}
