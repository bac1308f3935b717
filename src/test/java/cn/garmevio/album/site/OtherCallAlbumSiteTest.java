/*
 * Covers two requests that other apps send to PocoCamera: ACTION_PICK for an image, and
 * ACTION_IMAGE_CAPTURE with an output URI. Each test builds the activity from the request, accepts
 * the privacy dialog, and moves through the pages with clicks and key events, idling between
 * steps. It then checks that the activity is finishing with RESULT_OK and a result whose "path"
 * extra names the photo's file. Before each test the static save and temp folders, the pending
 * temp names and the appInitialized flag are cleared, and the album copies present are noted.
 * After each test the new copies are removed and the album singletons reset.
 */
package cn.garmevio.album.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.album.MediaRepository;
import cn.garmevio.album.AlbumManager;
import cn.garmevio.album.AlbumPage;
import cn.garmevio.albumlibs.MediaCenterTest.FakeMediaProvider;
import cn.garmevio.beautify.BeautifyPage;
import cn.garmevio.beautify.filterpage.BeautySitePage;
import cn.garmevio.camera2.CameraConfig;
import cn.garmevio.camera2.CameraPage;
import cn.garmevio.camera2.CameraPreviewPage;
import cn.garmevio.camera2.view.CameraControlBarView;
import cn.garmevio.camera2.view.ShutterPulseView;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.system.ThemeColors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.elnenor.camerasupportlibs.ShadowCameraDevice;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.StubServer;

/**
 * Supplying a photo to another app that asked for one: a PICK intent opens the album as
 * OtherCallAlbumSite; the tapped photo opens in the editor of CameraSaveSite's page, and its share
 * step ends the main activity with the photo's file as its result.
 */
@RunWith(RobolectricTestRunner.class)
// the sandbox of StartScreenTest: the app's set-up (its static settings) stays out of the other tests' sandbox
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherCallAlbumSiteTest
{
	@Before
	public void noteAlbumCopies()
	{
		// This reuses AlbumPickTest's note of the copy folder. The set is static, so
		// AlbumPickTest.dropAlbumCopies in the @After step sees the same names.
		new AlbumPickTest().noteAlbumCopies();
		// an earlier test of this sandbox left its own folders as the app's save and temp folders
		ReflectionHelpers.setStaticField(ThemeColors.class, "sSavePath", null);
		// Clearing the temp folder and its pending names, and setting appInitialized to false,
		// makes the activity run its set-up against this test's state.
		ReflectionHelpers.setStaticField(TempFileManager.class, "dir", null);
		ReflectionHelpers.<java.util.List<?>>getStaticField(TempFileManager.class, "pendingNames").clear();
		ReflectionHelpers.setStaticField(BaseFwActivity.class, "appInitialized", false);
	}

	@After
	public void dropAlbumSingletons() throws Exception
	{
		AlbumPickTest.dropAlbumCopies();
		for(Class<?> holder : new Class<?>[]{AlbumManager.class, MediaRepository.class})
		{
			Field instance = holder.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	@Test
	public void theChosenPhotoGoesBackToTheCallingApp() throws Exception
	{
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		File camera = new File(app.getCacheDir(), "Camera");
		assertTrue(camera.mkdirs());
		AlbumPickTest.putPhoto(store, camera, "asked.jpg", Color.GREEN);

		// another app asks for a photo: the album opens as OtherCallAlbumSite
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setClass(app, PocoCamera.class);
		pick.setType("image/*");
		PocoCamera main = Robolectric.buildActivity(PocoCamera.class, pick).setup().get();
		StartTestSupport.idle(Duration.ofMillis(50));
		// The privacy dialog must be accepted before the album can show.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_ok_btn).performClick();
		StartTestSupport.idle(Duration.ofMillis(500));
		// The assertion message is the current page, so a failure names the page that showed
		// instead.
		assertTrue(String.valueOf(main.getSiteManager()), main.getSiteManager() instanceof AlbumPage);

		RecyclerView list = AlbumPickTest.find((View)main.getSiteManager(), RecyclerView.class);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		AlbumPickTest.clickFirstClickable((ViewGroup)list.getChildAt(0));
		StartTestSupport.idle(Duration.ofMillis(500));
		assertTrue(main.getSiteManager() instanceof BeautySitePage);
		// the photo opens in the editor; back, unedited, leaves it for the share step
		assertNotNull(AlbumPickTest.find((View)main.getSiteManager(), BeautifyPage.class));
		// Up to 50 rounds: each sleeps 20 ms, sends a back key down and up, and accepts a confirm
		// dialog if one shows. The loop stops as soon as no BeautifyPage is left on the page.
		for(int i = 0; i < 50 && AlbumPickTest.find((View)main.getSiteManager(), BeautifyPage.class) != null; i++)
		{
			Thread.sleep(20);
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			StartTestSupport.idle(Duration.ofMillis(100));
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			if(confirm != null && confirm.isShowing())
			{
				confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				StartTestSupport.idle(Duration.ofMillis(100));
			}
		}
		assertNull(AlbumPickTest.find((View)main.getSiteManager(), BeautifyPage.class));

		// clickText finds the share button by its label, taken from the app's string resource.
		clickText((View)main.getSiteManager(), main.getString(R.string.photo_beautify_share));
		StartTestSupport.idle(Duration.ofMillis(200));

		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		Intent result = shadowOf(main).getResultIntent();
		File supplied = new File(result.getStringExtra("path"));
		assertTrue(supplied.exists());
		// a content link the calling app may read (a file link may not leave the app)
		assertEquals("content", result.getData().getScheme());
		// The read-grant flag lets the caller open the content URI. The stream read through it
		// must have as many bytes as the file named in "path".
		assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try(java.io.InputStream in = main.getContentResolver().openInputStream(result.getData()))
		{
			assertEquals(supplied.length(), in.readAllBytes().length);
		}
		// the album's copy, in its temp folder
		supplied.delete();
		// The folder is deleted only if it is empty once the supplied file is gone.
		supplied.getAbsoluteFile().getParentFile().delete();
	}

	/**
	 * Another app asks for a photo (IMAGE_CAPTURE, its file given as EXTRA_OUTPUT): the main
	 * activity opens the camera (CameraActivitySite2); the confirmed shot ends it with RESULT_OK,
	 * the photo written where the caller asked.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	@Config(shadows = ShadowCameraDevice.class)
	public void aShotAskedForByAnotherAppIsWrittenWhereItAsks() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// The camera shadow then reports one back-facing camera at id 0.
		ShadowCamera.addCameraInfo(0, info);
		// the calling app's file
		Uri output = Uri.parse("content://com.example.caller.files/shot.jpg");
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// Writes to this URI through the content resolver land in written, so the test can check
		// the bytes that would reach the caller.
		shadowOf(app.getContentResolver()).registerOutputStream(output, written);

		Intent ask = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ask.setClass(app, PocoCamera.class);
		ask.putExtra(MediaStore.EXTRA_OUTPUT, output);
		PocoCamera main = Robolectric.buildActivity(PocoCamera.class, ask).setup().get();
		StartTestSupport.idle(Duration.ofMillis(50));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_private_ok_btn).performClick();
		StartTestSupport.idle(Duration.ofMillis(300));
		assertTrue(String.valueOf(main.getSiteManager()), main.getSiteManager() instanceof CameraPage);
		// With the timer off, the shutter click below takes the shot without a countdown.
		CameraConfig.setTimer(CameraConfig.TIMER_OFF);

		// The shutter is looked up inside the control bar, so the search reaches the
		// ShutterPulseView of that bar.
		AlbumPickTest.find(AlbumPickTest.find((View)main.getSiteManager(), CameraControlBarView.class), ShutterPulseView.class).performClick();
		// Polls up to 300 rounds, each a 20 ms idle plus a 10 ms sleep, until the preview page
		// replaces the camera page.
		for(int i = 0; i < 300 && !(main.getSiteManager() instanceof CameraPreviewPage); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(20));
			Thread.sleep(10);
		}
		// the preview's bar: retake, then confirm
		((ViewGroup)((ViewGroup)main.getSiteManager()).getChildAt(1)).getChildAt(1).performClick();
		// After the confirm click, polls up to 300 rounds for the activity to start finishing.
		for(int i = 0; i < 300 && !main.isFinishing(); i++)
		{
			StartTestSupport.idle(Duration.ofMillis(20));
			Thread.sleep(10);
		}

		assertTrue(main.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		File shot = new File(shadowOf(main).getResultIntent().getStringExtra("path"));
		// The bytes written to the caller's URI match the saved shot's length and decode as a
		// bitmap.
		assertEquals(shot.length(), written.size());
		assertNotNull(BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size()));
	}

	/**
	 * Depth-first search for the first TextView whose text equals text, which it clicks.
	 * contentEquals compares against the CharSequence the view holds, so styled text also matches.
	 */
	private static boolean clickText(View view, String text)
	{
		if(view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView)view).getText()))
		{
			return view.performClick();
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				if(clickText(((ViewGroup)view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}
}
