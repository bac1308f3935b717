package cn.garmevio.PhotoPicker.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import app.album.MediaRepository;

import cn.garmevio.album.AlbumManager;
import cn.garmevio.album.AlbumPage;
import cn.garmevio.camera.RotationImg2;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The beautify page's logo picker: the album popped up as site 6 over the page, whose chosen
 * photo comes back to the page as a RotationImg2 turned as its EXIF data says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerPageSiteTest
{
	public static class HostSite extends BaseActivitySite
	{
		@Override
		public Class<? extends Activity> getActivityClass()
		{
			return Host.class;
		}
	}

	public static class Host extends BaseFrameworkActivity<HostSite>
	{
		@Override
		protected String getAppPackage(Context context)
		{
			return context.getPackageName();
		}
	}

	/** the page the picker pops up over: keeps what comes back to it */
	public static class OpenerSite extends BaseSite
	{
		public OpenerSite()
		{
			super(1000);
		}

		@Override
		public KeyHandlingPage createPage(Context context)
		{
			return new OpenerPage(context, this);
		}
	}

	public static class OpenerPage extends KeyHandlingPage
	{
		int resultSite;
		HashMap<String, Object> result;

		public OpenerPage(Context context, BaseSite site)
		{
			super(context, site);
		}

		@Override
		public void SetData(HashMap<String, Object> params)
		{
		}

		@Override
		public void onBack()
		{
		}

		@Override
		public void onPageResult(int siteId, HashMap<String, Object> params)
		{
			resultSite = siteId;
			result = params;
		}
	}

	/**
	 * The album page's data holders are app-wide singletons bound to this test's application:
	 * dropped, so a later test builds them on its own.
	 */
	@After
	public void dropAlbumSingletons() throws Exception
	{
		for(Class<?> holder : new Class<?>[]{AlbumManager.class, MediaRepository.class})
		{
			Field instance = holder.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@Test
	public void theChosenPhotoGoesBackTurnedAsItsExifSays() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		File photo = new File(app.getCacheDir(), "logo.jpg");
		Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.RED);
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		MyFramework2App.getInstance().register(app);
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		SiteLauncher.open(host, OpenerSite.class, new HashMap<String, Object>(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		SiteLauncher.popup(host, PhotoPickerPageSite.class, new HashMap<String, Object>(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(host.getSiteManager() instanceof AlbumPage);

		// as the album does when a photo of the device's albums is tapped
		ArrayList<BaseSite> stack = host.getSiteStack().getCurrentStack();
		((PhotoPickerPageSite)stack.get(stack.size() - 1)).openWithImage(host, 0, photo.getAbsolutePath(), 0, false);
		shadowOf(Looper.getMainLooper()).idle();

		OpenerPage opener = (OpenerPage)host.getSiteManager();
		assertEquals(6, opener.resultSite);
		RotationImg2[] imgs = (RotationImg2[])opener.result.get("imgs");
		assertEquals(1, imgs.length);
		assertEquals(90, imgs[0].m_degree);
		assertEquals(0, imgs[0].m_flip);
		File copy = new File((String)imgs[0].m_img);
		assertTrue(copy.exists());
		// the album's copy lands in the temp folder, "null/" under the working folder while no
		// activity of the app has set that folder
		copy.delete();
		File folder = copy.getAbsoluteFile().getParentFile();
		if("null".equals(folder.getName()))
		{
			folder.delete();
		}
	}
}
