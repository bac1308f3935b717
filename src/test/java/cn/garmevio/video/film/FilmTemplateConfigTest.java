/*
 * Checks the film template config's per-text character limits, and that a template text without a
 * typeface still renders. Both tests call ResourceConfig.init before making any TextOverlayItem
 * from TextData parsed with Gson.
 */
package cn.garmevio.video.film;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.video.film.filmEdit.TextOverlayItem;

import com.elnenor.videotemplatelibs.template.bean.info.TextData;
import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilmTemplateConfigTest {

    @Test
    public void eachTemplateTextKeepsItsOwnCharacterLimitAndThePlainEndCreditsOne() {
        Context context = RuntimeEnvironment.getApplication();
        ResourceConfig.init(context);
        Gson gson = new Gson();
        // These are the fields both texts share. Only the first text adds maxChars, so the second
        // shows what an item without a limit reports.
        String box = "\"width\":300,\"height\":100,\"color\":\"#ffffff\",\"typeface\":{\"size\":20},"
                + "\"text\":{\"zh\":\"片名\",\"hk\":\"片名\",\"en\":\"Title\"},\"bg\":{},\"fg\":{}";
        TextData limited = gson.fromJson("{\"srcId\":\"t1\"," + box + ",\"maxChars\":12}", TextData.class);
        TextData unlimited = gson.fromJson("{\"srcId\":\"t2\"," + box + "}", TextData.class);

        FilmTemplateConfig config = new FilmTemplateConfig();
        config.setTextItems(Arrays.asList(new TextOverlayItem(context, limited), new TextOverlayItem(context, unlimited)));
        config.setThemeId(5);
        // There is one limit per text, in list order: 12 from the first text and 30 for the one
        // with no maxChars.
        assertEquals(Arrays.asList(12, 30), config.getMaxChars());

        // With theme id 0xffffff the same two items give a single limit of 30, which the test's
        // name calls the plain end credits' limit.
        config.setThemeId(0xffffff);
        assertEquals(Arrays.asList(30), config.getMaxChars());
    }

    @Test
    public void aTemplateTextWithoutATypefaceIsLaidOutAndDrawn() {
        Context context = RuntimeEnvironment.getApplication();
        ResourceConfig.init(context);
        TextData plain = new Gson().fromJson("{\"srcId\":\"t3\",\"width\":300,\"height\":100,\"color\":\"#ffffff\","
                + "\"text\":{\"zh\":\"片名\",\"hk\":\"片名\",\"en\":\"Title\"},\"bg\":{},\"fg\":{}}", TextData.class);

        TextOverlayItem item = new TextOverlayItem(context, plain);
        item.setText("Ann Lee");
        // The rendered bitmap keeps the box's width of 300, though the JSON gives no typeface at
        // all.
        assertEquals(300, item.render(context).getWidth());
    }
}
