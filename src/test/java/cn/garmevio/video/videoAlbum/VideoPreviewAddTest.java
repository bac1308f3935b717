/*
 * Opens the album activity, writes a real PNG and opens it in the album page's preview from a
 * cover image, then taps the preview's Add label and checks that the photo becomes the page's only
 * chosen item and that the preview is no longer the page's top child.
 */
package cn.garmevio.video.videoAlbum;

import static cn.garmevio.video.clip2.ClipToolPagesTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import cn.garmevio.interphoto2.R;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.VideoAlbumActivity;
import cn.garmevio.video.clip.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The album's preview: a photo opened in the preview and added there joins the chosen clips, the
 * preview closes and "next" can be used.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoPreviewAddTest
{
	/**
	 * Depth-first search, children in order, for a TextView whose text equals the given string;
	 * the first match wins, and null means none.
	 */
	private static View labelled(View v, String text)
	{
		if(v instanceof TextView && text.equals(((TextView)v).getText().toString())) return v;
		if(v instanceof ViewGroup)
		{
			for(int i = 0; i < ((ViewGroup)v).getChildCount(); i++)
			{
				View found = labelled(((ViewGroup)v).getChildAt(i), text);
				if(found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void aPhotoAddedInThePreviewIsChosen() throws Exception
	{
		Application app = StartTestSupport.setUpApp();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		VideoAlbumActivity activity = Robolectric.buildActivity(VideoAlbumActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		VideoAlbumPage page = (VideoAlbumPage)activity.getSiteManager();

		// A real 400x300 PNG in the cache, so the file the preview opens exists and holds a valid
		// image.
		File photo = new File(app.getCacheDir(), "photo.png");
		try(FileOutputStream out = new FileOutputStream(photo))
		{
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MediaItem item = new MediaItem(photo.getPath());
		assertTrue(page.selectedVideos.isEmpty());

		// as a tap on the grid's cell opens it, from the cell's cover
		android.widget.ImageView cover = new android.widget.ImageView(activity);
		cover.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		page.openPreview(item, cover, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The preview is added as the page's last child.
		View last = page.getChildAt(page.getChildCount() - 1);
		assertTrue(last instanceof VideoPreviewPage);

		// Found by the app's Add string, so the lookup follows the resource rather than a literal.
		View add = labelled(last, app.getString(R.string.Add));
		// The tap goes to the label's parent rather than to the label itself.
		tap((View)add.getParent());
		assertEquals(1, page.selectedVideos.size());
		assertEquals(photo.getPath(), page.selectedVideos.get(0).getPath());
		// Once added, the item is chosen and the preview is gone from the top.
		assertFalse(page.getChildAt(page.getChildCount() - 1) instanceof VideoPreviewPage);
	}
}
