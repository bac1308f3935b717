package cn.garmevio.beautify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.garmevio.beautify.site.BeautifyPageSite;
import cn.garmevio.camera.RotationImg2;

/**
 * The older beautify page's share row: the WeChat button hands the photo to the share tools,
 * which send it through the WeChat SDK (no WeChat app here, so it ends in the "not installed"
 * error and a failed share).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautifyPageShareTest {
    @Test
    public void weixinButtonSendsThePhotoThroughShareToolsToWeChat() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File pic = new File(activity.getCacheDir(), "beautify_share.jpg");
        FileOutputStream out = new FileOutputStream(pic);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        BeautifyPage page = new BeautifyPage(activity, new BeautifyPageSite());
        try {
            page.m_orgInfo = new RotationImg2[]{new RotationImg2(pic.getPath(), 0, 0)};
            page.m_weixinBtn.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // the photo was found (no "file missing" error) and went on to WeChat's install check
            assertTrue(ShadowToast.showedToast(activity.getString(cn.garmevio.bloglibs.R.string.share_weixin_error_client_no_install)));
            assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        } finally {
            page.onClose();
        }
    }
}
