/*
 * Buys a theme through PayLayout on a plain activity, with the StubServer's pay handler reset and
 * a user id, access token and refresh token in settings. setUp also registers a package under the
 * WeChat name and clears the pay library's listener. startBuyingTheme opens the sheet for theme
 * 42, clicks pay and waits until the library holds a WeChat listener. Each test then fires one
 * listener outcome and checks the toast and that theme 42 is not marked bought.
 */
package cn.garmevio.member.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;

import com.elnenor.beautypaylibrary.callback.BeautyPayCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import cn.garmevio.MaterialMgr2.MaterialItem;
import cn.garmevio.interphoto2.R;
import cn.garmevio.member.MemberManager;
import cn.garmevio.resource.GoodsInfo;
import cn.garmevio.resource.ThemeRes;
import cn.garmevio.setting.SettingManager;
import stubserver.PayBackend;
import stubserver.StubServer;

/**
 * Buying a theme from the pay sheet: the order is made and handed to WeChat Pay; a payment that
 * is cancelled or fails leaves the theme locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayLayoutTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        StubServer.start();
        ((PayBackend) StubServer.handler("/pay/")).reset();
        app = RuntimeEnvironment.getApplication();
        SettingManager sm = SettingManager.getInstance(app);
        sm.setUserId("100001");
        sm.setAccessToken("token");
        sm.setRefreshToken("secret");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Not WeChat's own signature: the SDK checks it and finds the app isn't the real one.
        wechat.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // Cleared so the wait in startBuyingTheme ends only when this purchase sets a listener.
        BeautyPayCallBack.getInstance().setWeChatPayListener(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Moves the main looper's clock 1 s and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Opens the sheet for a theme and presses pay; returns once WeChat Pay waits for its answer. */
    private PayLayout startBuyingTheme() throws InterruptedException {
        PayLayout layout = new PayLayout(activity);
        // Set as the content view so the layout is attached to a window.
        activity.setContentView(layout);
        ThemeRes theme = new ThemeRes();
        // isMaterialBought below is checked with this id as a string, "42", while the goods id
        // "theme_42" names what is bought.
        theme.m_id = 42;
        theme.m_name = "Film";
        theme.m_goodsInfo = new GoodsInfo();
        theme.m_goodsInfo.id = "theme_42";
        theme.m_goodsInfo.price = "6";
        MaterialItem item = new MaterialItem();
        item.theme = theme;
        layout.showForTheme(item);
        idle();

        ArrayList<View> found = new ArrayList<>();
        // The pay button is found by its label, and the first match is clicked.
        layout.findViewsWithText(found, app.getString(R.string.material_buy_pay_next), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Waits up to 10 s, idling 1 s of looper time per round, until the order is handed to
        // WeChat.
        long end = System.currentTimeMillis() + 10000;
        while (BeautyPayCallBack.getInstance().mWeChatPayListener == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(BeautyPayCallBack.getInstance().mWeChatPayListener);
        return layout;
    }

    @Test
    public void aCancelledPaymentLeavesTheThemeLocked() throws Exception {
        PayLayout layout = startBuyingTheme();
        BeautyPayCallBack.getInstance().mWeChatPayListener.wechatPayCancle();
        idle();
        assertEquals(app.getString(R.string.pay_cancel), ShadowToast.getTextOfLatestToast());
        // Cancelling records no purchase for the theme.
        assertFalse(MemberManager.getInstance(app).isMaterialBought("42"));
        layout.onDestroy();
    }

    @Test
    public void aFailedPaymentLeavesTheThemeLocked() throws Exception {
        PayLayout layout = startBuyingTheme();
        BeautyPayCallBack.getInstance().mWeChatPayListener.wechatPayFail();
        idle();
        assertEquals(app.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(MemberManager.getInstance(app).isMaterialBought("42"));
        layout.onDestroy();
    }

    @Test
    public void aPaymentWhoseCheckIsNeverSentFailsAndLeavesTheThemeLocked() throws Exception {
        PayLayout layout = startBuyingTheme();
        // WeChat says paid; the pay library's check of it can't reach its server (none is here).
        BeautyPayCallBack.getInstance().mWeChatPayListener.wechatPaySuccess();
        // Waits longer than the other loops, because the failure toast comes only after the
        // library's check gives up.
        long end = System.currentTimeMillis() + 20000;
        // Loops until the latest toast is the failure text, since other toasts may show first.
        while (!app.getString(R.string.pay_fail).equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(app.getString(R.string.pay_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(MemberManager.getInstance(app).isMaterialBought("42"));
        layout.onDestroy();
    }
}
