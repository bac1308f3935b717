/*
 * Drives the app's album under Robolectric: a fake media provider holds the gallery photos,
 * HomeLaunchSite.openAlbum yields an intent for AlbumActivity, and the test builds the activity
 * from that intent. Views are found by walking the tree with find and tapped with
 * clickFirstClickable. The three tests cover a tapped photo reaching the beautify page, the
 * history list going from empty to one photo, and the storage prompt closing once the system
 * grants access. Before each test the names already in the copy folder are noted, so cleanup
 * removes only new copies; the album singletons are then reset by reflection.
 */
package cn.garmevio.album.site;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.album.AlbumActivity;
import cn.garmevio.album.AlbumManager;
import cn.garmevio.album.AlbumPage;
import cn.garmevio.album.PhotoSelection;
import cn.garmevio.album.view.EmptyView;
import cn.garmevio.album.view.LocalAlbumView;
import cn.garmevio.album.view.PhotoView;
import cn.garmevio.PhotoPicker.model.PhotoItem;
import cn.garmevio.albumlibs.MediaCenterTest.FakeMediaProvider;
import app.album.MediaRepository;
import cn.garmevio.beautify.filterpage.BeautySitePage;
import cn.garmevio.framework.MyFramework2App;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.beautify.TextOnPhotoTest;
import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.system.PermissionDialog;

import com.garnefen.circle.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

/**
 * Picking a photo from the gallery: the home's "open album" starts AlbumActivity, whose AlbumSite
 * shows the media store's photos; tapping one opens it in the beautify page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumPickTest
{
	/** The album's copies of the tapped photos: "null/" under the working folder while no activity has set the temp folder. */
	static final File COPIES = new File("null");
	/**
	 * This holds the names found in COPIES before the current test. It is static so the static
	 * dropAlbumCopies can read it, including when another test class calls it.
	 */
	static final HashSet<String> copiesBefore = new HashSet<>();

	@Before
	public void noteAlbumCopies()
	{
		copiesBefore.clear();
		// File.list returns null when the folder does not exist, and the set then stays empty.
		String[] names = COPIES.list();
		if(names != null) copiesBefore.addAll(Arrays.asList(names));
	}

	@After
	public void dropAlbumSingletons() throws Exception
	{
		dropAlbumCopies();
		for(Class<?> holder : new Class<?>[]{AlbumManager.class, MediaRepository.class})
		{
			// Each holder keeps its single instance in a static field named instance. Clearing it
			// by reflection means the next test's application does not reuse it.
			Field instance = holder.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	public static void dropAlbumCopies()
	{
		String[] names = COPIES.list();
		if(names == null) return;
		for(String name : names)
		{
			// Only names not seen before the test are deleted, so files present beforehand stay.
			if(!copiesBefore.contains(name)) new File(COPIES, name).delete();
		}
		// File.delete removes a folder only when it is empty, so the folder stays if older copies
		// remain in it.
		COPIES.delete();
	}

	/**
	 * Writes a decodable 40x30 JPEG in a solid color, and the row's width and height match it. All
	 * rows share bucket_id "1", and date_added is the current time in seconds.
	 */
	public static File putPhoto(FakeMediaProvider store, File dir, String name, int color) throws Exception
	{
		File file = new File(dir, name);
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("mime_type", "image/jpeg");
		values.put("_size", file.length());
		values.put("duration", 0);
		values.put("media_type", 1);
		values.put("bucket_id", "1");
		values.put("bucket_display_name", dir.getName());
		values.put("date_added", System.currentTimeMillis() / 1000);
		values.put("width", 40);
		values.put("height", 30);
		store.insert(Uri.parse("content://media/external/file"), values);
		return file;
	}

	/**
	 * Depth-first, pre-order search: it checks the view itself, then each child in order, and
	 * returns the first match or null.
	 */
	public static <T extends View> T find(View view, Class<T> type)
	{
		if(type.isInstance(view)) return type.cast(view);
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				T found = find(((ViewGroup)view).getChildAt(i), type);
				if(found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void aTappedPhotoOfTheGalleryOpensInTheBeautifyPage() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		File camera = new File(app.getCacheDir(), "Camera");
		assertTrue(camera.mkdirs());
		putPhoto(store, camera, "p1.jpg", Color.BLUE);
		MyFramework2App.getInstance().register(app);
		// the privacy terms were agreed on an earlier start
		UserPrefs.addGuideStatus(app, "private_dialog_2.3.20");

		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new HomeLaunchSite().openAlbum(home);
		// Robolectric records the started intent instead of launching it, so the test builds
		// AlbumActivity from that intent next.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());

		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
		StartTestSupport.idle(Duration.ofMillis(500));
		assertTrue(album.getSiteManager() instanceof AlbumPage);

		RecyclerView list = find((View)album.getSiteManager(), RecyclerView.class);
		assertNotNull(list);
		// A RecyclerView creates its child cells only after measure and layout. The exact 720x1280
		// specs give it room, so getChildAt(0) is the first cell.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		assertEquals(1, list.getAdapter().getItemCount());
		ViewGroup cell = (ViewGroup)list.getChildAt(0);
		// Clicking the cell's first view that has a click listener stands in for tapping the
		// photo.
		clickFirstClickable(cell);
		StartTestSupport.idle(Duration.ofMillis(500));

		assertTrue(album.getSiteManager() instanceof BeautySitePage);
		// the page shows the album's copy of the tapped photo
		ImageView shown = find((View)album.getSiteManager(), ImageView.class);
		// The shown drawable is 40x30, the size putPhoto wrote, so the page displays the photo at
		// its own size.
		Bitmap bitmap = ((BitmapDrawable)shown.getDrawable()).getBitmap();
		assertEquals(40, bitmap.getWidth());
		assertEquals(30, bitmap.getHeight());
	}

	@Test
	public void aPhotoPastedIntoTheEmptyHistoryShowsThere() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		File camera = new File(app.getCacheDir(), "Camera");
		assertTrue(camera.mkdirs());
		File photo = putPhoto(store, camera, "p1.jpg", Color.BLUE);
		MyFramework2App.getInstance().register(app);
		UserPrefs.addGuideStatus(app, "private_dialog_2.3.20");
		// no photo edited yet: the history is empty
		ReflectionHelpers.setStaticField(PhotoSelection.class, "selectedPhotos", null);

		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new HomeLaunchSite().openAlbum(home);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		StartTestSupport.idle(Duration.ofMillis(500));
		AlbumPage page = (AlbumPage)album.getSiteManager();
		((View)ReflectionHelpers.getField(page, "historyLayout")).performClick();
		StartTestSupport.idle(Duration.ofMillis(500));
		// The history view is searched for only after historyLayout's click has run and the looper
		// has idled.
		LocalAlbumView history = find(page, LocalAlbumView.class);
		RecyclerView list = find(history, RecyclerView.class);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		// With no history, the list's only child is the EmptyView placeholder.
		assertTrue(list.getChildAt(0) instanceof EmptyView);

		// an effect pasted onto the gallery photo: its result goes to the top of the history
		history.addItems(Collections.singletonList(new PhotoItem(1, photo.getAbsolutePath())));
		// After addItems, the list must be measured and laid out again before its new child
		// exists.
		StartTestSupport.idle(Duration.ofMillis(500));
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);

		// The single child is now a PhotoView, so the placeholder was replaced rather than kept
		// beside the new item.
		assertEquals(1, list.getChildCount());
		assertTrue(list.getChildAt(0) instanceof PhotoView);
		// The static selection is cleared again so it does not carry over into later tests.
		ReflectionHelpers.setStaticField(PhotoSelection.class, "selectedPhotos", null);
	}

	/** a first start of the album asks for the storage: the app's prompt, then the system's, where the user allows; the album shows, the prompt is gone */
	@Test
	public void theAppsPromptClosesOnceTheStorageIsAllowed() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// This test grants no storage permission, so the album starts with the app's own prompt.
		Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		MyFramework2App.getInstance().register(app);
		UserPrefs.addGuideStatus(app, "private_dialog_2.3.20");

		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new HomeLaunchSite().openAlbum(home);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		StartTestSupport.idle(Duration.ofMillis(500));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt instanceof PermissionDialog && prompt.isShowing());
		View allow = TextOnPhotoTest.findText(prompt.getWindow().getDecorView(), app.getString(R.string.permission_allow));
		long now = SystemClock.uptimeMillis();
		// A down event and an up event 50 ms later at (2,2) form a tap through the button's touch
		// handling rather than a performClick.
		allow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
		allow.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
		StartTestSupport.idle(Duration.ofMillis(300));

		// Robolectric records the permission request as a started activity; its intent lists the
		// requested names in this extra.
		Intent asked = shadowOf(album).getNextStartedActivity();
		String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
		// Granting in the shadow first makes later permission checks pass. The answer then carries
		// the same names with PERMISSION_GRANTED for each.
		shadowOf(app).grantPermissions(names);
		int[] granted = new int[names.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		Intent answer = new Intent();
		answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names);
		answer.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
		// receiveResult delivers the answer to the activity as the result of the request intent.
		shadowOf(album).receiveResult(asked, Activity.RESULT_OK, answer);
		StartTestSupport.idle(Duration.ofMillis(500));

		assertTrue(album.getSiteManager() instanceof AlbumPage);
		assertFalse(prompt.isShowing());
	}

	/**
	 * Depth-first: a view with a click listener is clicked before its children are looked at, so a
	 * clickable parent wins. The method returns whether performClick reported the click as
	 * handled.
	 */
	public static boolean clickFirstClickable(View view)
	{
		if(view.hasOnClickListeners())
		{
			return view.performClick();
		}
		if(view instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
			{
				if(clickFirstClickable(((ViewGroup)view).getChildAt(i))) return true;
			}
		}
		return false;
	}
}
