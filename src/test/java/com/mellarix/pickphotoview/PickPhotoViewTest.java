/*
 * Exercises PickPhotoActivity against a FakeMediaProvider registered under the "media" authority.
 * Photos are written as small files and inserted as rows carrying a path and an added time. The
 * picker is then opened from the intent PickPhotoView.Builder produces, and its grouping,
 * selection and returned result are checked. The selection is read through getSelectedPaths, both
 * after direct additions and after clicks that must survive a recreate.
 */
package com.mellarix.pickphotoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.albumlibs.MediaCenterTest.FakeMediaProvider;

import com.mellarix.pickphotoview.activity.PickPhotoActivity;
import com.mellarix.pickphotoview.util.ImageDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker the mall's note and refund pages open: its album list reads the device's
 * photos by folder, and finishing hands the chosen photos back to the opener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickPhotoViewTest
{
	/**
	 * Creates a real four-byte file at dir/name and inserts a row for it into the store's images
	 * table. It returns the absolute path so assertions can compare against it. The added value
	 * orders photos, with a larger value meaning newer.
	 */
	private static String putPhoto(FakeMediaProvider store, File dir, String name, long added) throws Exception
	{
		File file = new File(dir, name);
		try(FileOutputStream out = new FileOutputStream(file))
		{
			out.write(new byte[]{1, 2, 3, 4});
		}
		ContentValues values = new ContentValues();
		values.put("_data", file.getAbsolutePath());
		values.put("mime_type", "image/jpeg");
		values.put("media_type", 1);
		values.put("date_added", added);
		store.insert(Uri.parse("content://media/external/images/media"), values);
		return file.getAbsolutePath();
	}

	/** Opens the picker for up to 2 photos from an opener and returns the start it asked for. */
	private static ShadowActivity.IntentForResult startPicker()
	{
		// A plain activity serves as the opener, so the start it requests can be read back from
		// its shadow.
		Activity opener = Robolectric.setupActivity(Activity.class);
		// The camera is off and at most 2 photos may be chosen.
		new PickPhotoView.Builder(opener).setPickPhotoSize(2).setShowCamera(false).setSpanCount(4).start();
		return shadowOf(opener).getNextStartedActivityForResult();
	}

	@Test
	public void picksPhotosByFolderAndHandsThemBack() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		File saved = new File(app.getCacheDir(), "Saved");
		File camera = new File(app.getCacheDir(), "Camera");
		// Both folders must be created; their names, Saved and Camera, are the group keys checked
		// below.
		assertTrue(saved.mkdirs() && camera.mkdirs());
		// Added times of 300, 100 and 200 make s1 the newest overall and c2 the newest in Camera.
		putPhoto(store, saved, "s1.jpg", 300);
		String c1 = putPhoto(store, camera, "c1.jpg", 100);
		String c2 = putPhoto(store, camera, "c2.jpg", 200);

		ShadowActivity.IntentForResult started = startPicker();
		assertEquals(PickPhotoView.PICK_PHOTO_DATA, started.requestCode);

		// The picker gets exactly the intent the builder produced, so setPickPhotoSize(2) shows up
		// as getMaxSelect().
		PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, started.intent).setup().get();
		assertEquals(2, picker.getMaxSelect());

		// All photos first, newest first, then one entry per folder.
		ImageDataManager data = ImageDataManager.getInstance(picker);
		List<String> dirs = data.getDirImage().dirName;
		assertEquals(ImageDataManager.ALL_PHOTOS, dirs.get(0));
		// The all-photos group holds all 3 photos, Camera holds c2 before c1 because 200 is newer
		// than 100, and Saved holds only s1.
		assertEquals(3, data.getGroupImage().mGroupMap.get(ImageDataManager.ALL_PHOTOS).size());
		assertEquals(2, data.getGroupImage().mGroupMap.get("Camera").size());
		assertEquals(c2, data.getGroupImage().mGroupMap.get("Camera").get(0));
		assertEquals(1, data.getGroupImage().mGroupMap.get("Saved").size());

		// Adding straight to the selected list skips the UI; the result keeps the order of
		// addition, c1 first.
		picker.getSelectedPaths().add(c1);
		picker.getSelectedPaths().add(c2);
		picker.finish();
		// finish() with a non-empty selection sets RESULT_OK and puts the list under
		// INTENT_IMG_LIST_SELECT.
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertNotNull(result);
		@SuppressWarnings("unchecked")
		ArrayList<String> chosen = (ArrayList<String>) result.getSerializableExtra(PickPhotoView.INTENT_IMG_LIST_SELECT);
		assertEquals(2, chosen.size());
		assertEquals(c1, chosen.get(0));
	}

	@Test
	public void photosChosenBeforeARotationAreHandedBack() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		FakeMediaProvider store = Robolectric.setupContentProvider(FakeMediaProvider.class, "media");
		File camera = new File(app.getCacheDir(), "Camera");
		assertTrue(camera.mkdirs());
		String c1 = putPhoto(store, camera, "c1.jpg", 100);
		putPhoto(store, camera, "c2.jpg", 200);

		ShadowActivity.IntentForResult started = startPicker();
		ActivityController<PickPhotoActivity> controller = Robolectric.buildActivity(PickPhotoActivity.class, started.intent).setup();
		// The album list's first row (all photos) opens the grid, newest first: the second
		// cell is c1; its corner mark picks it.
		shadowOf(Looper.getMainLooper()).idle();
		((RecyclerView) controller.get().findViewById(R.id.photo_list)).getChildAt(0).performClick();
		// Idling lets the click's switch from the album list to the grid run before the grid is
		// looked up again under the same id.
		shadowOf(Looper.getMainLooper()).idle();
		RecyclerView grid = controller.get().findViewById(R.id.photo_list);
		grid.getChildAt(1).findViewById(R.id.frame_select_layout).performClick();
		// The corner mark toggles selection, leaving exactly one path chosen.
		assertEquals(1, controller.get().getSelectedPaths().size());

		// The screen turns: the picker is made again from its saved state.
		controller.recreate();
		// Idling after recreate lets the restored state be applied before the button is read.
		shadowOf(Looper.getMainLooper()).idle();
		PickPhotoActivity picker = controller.get();
		View confirm = picker.findViewById(R.id.btn_upload_pickphoto);
		// An enabled confirm button shows that the selection came back with the new instance.
		assertTrue(confirm.isEnabled());
		// Here the result comes from confirming rather than from a direct finish().
		confirm.performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		@SuppressWarnings("unchecked")
		ArrayList<String> chosen = (ArrayList<String>) shadowOf(picker).getResultIntent().getSerializableExtra(PickPhotoView.INTENT_IMG_LIST_SELECT);
		assertEquals(1, chosen.size());
		assertEquals(c1, chosen.get(0));
	}

	@Test
	public void leavingWithNothingChosenCancels()
	{
		// With an empty intent and no selection, finish() reports RESULT_CANCELED instead of
		// RESULT_OK.
		PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, new Intent()).setup().get();
		picker.finish();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
