/*
 * Covers two ways a film's media slot keeps or refuses media. The first is the adapter's press on
 * a slot that already holds media, checked through a listener that counts the callbacks it gets.
 * The second is the album site opened for a result on an image slot, where the page it shows is
 * asked whether a video may go in.
 */
package cn.garmevio.video.film.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.video.clip.MediaItem;
import cn.garmevio.video.film.site.AlbumSite;
import cn.garmevio.video.film.filmEdit.EditImageItem;

import com.elnenor.videotemplatelibs.template.bean.info.EditImage;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilmSelectedAdapterTest {

    @Test
    public void pressingAFilledSlotIsATapAndKeepsItsMedia() {
        Context context = RuntimeEnvironment.getApplication();
        EditImageItem slot = new EditImageItem(context, new EditImage());
        slot.setMedia(new MediaItem("/sdcard/DCIM/a.jpg"));
        FilmSelectedAdapter adapter = new FilmSelectedAdapter(new FilmSelectedConfig());
        adapter.setData2(Arrays.asList(new FilmSelectedAdapter.ItemInfo(slot)));

        // One-element arrays let the anonymous listener change the counts that the test reads
        // after the press.
        final int[] taps = new int[1];
        final int[] deletes = new int[1];
        adapter.setOnItemClickListener(new FilmSelectedAdapter.ItemActionListener<FilmSelectedAdapter.ItemInfo>() {
            @Override
            public void onItemPressed(FilmSelectedAdapter.ItemInfo info, int position) {
                deletes[0]++;
                info.setVideoEntry(null);
            }

            @Override
            public void onItemTap(FilmSelectedAdapter.ItemInfo info, int position) {
                taps[0]++;
            }

            @Override
            public void onItemLongClick(FilmSelectedAdapter.ItemInfo info, int position) {
            }

            @Override
            public void onItemSelected(FilmSelectedAdapter.ItemInfo info, int position) {
            }
        });

        View slotView = new View(context);
        // The bare view carries only the tag 0, the index of the adapter's one item.
        slotView.setTag(0);
        adapter.onItemPressed(slotView);

        assertEquals(1, taps[0]);
        assertEquals(0, deletes[0]);
        assertNotNull(slot.getMedia());
    }

    @Test
    public void anImageOnlySlotRefusesAVideo() {
        StartTestSupport.Host activity = StartTestSupport.startHost();
        EditImage image = new EditImage();
        image.type = 1;
        EditImageItem slot = new EditImageItem(activity, image);
        HashMap<String, Object> params = new HashMap<>();
        // The slot goes to the album site under the key filmMediaList, with request code 0.
        params.put("filmMediaList", Arrays.asList(slot));
        SiteLauncher.openForResult(activity, AlbumSite.class, params, 0);
        shadowOf(Looper.getMainLooper()).idle();

        FilmSelectedPage page = (FilmSelectedPage) activity.getSiteManager();
        // isVideoSupported answers false for a 5 s mp4 on this slot, and the slot is left without
        // media.
        assertFalse(page.isVideoSupported(new MediaItem("/sdcard/DCIM/a.mp4", 5000)));
        assertNull(slot.getMedia());
    }
}
