/*
 * Runs a goods' notes under Robolectric with a paused main looper, against the MallBackend that
 * StubServer serves. Each test empties the backend and fills it with one goods and with notes for
 * two goods ids. Robolectric records started activities instead of launching them, so each page is
 * built by hand from the intent the one before it started: detail, then notes list, then photo
 * page. The helpers poll the looper until a view appears, search view trees by text prefix, and
 * force a layout so list rows exist.
 */
package com.elnenor.beautymall.ui.activities.beautyNote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.beautymall.BeautyMallConfig;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.goods.GoodsDetailsActivity;
import com.elnenor.beautymall.utils.ClickUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

import cn.garmevio.interphoto2.R;
import stubserver.MallBackend;
import stubserver.StubServer;

/**
 * A goods' notes, opened from its detail page: the notes the goods host holds for the goods are
 * listed with their writers and texts, and a note's photo opens the photo page at that photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GoodsNoteTest {
    /**
     * Handler for paths under /mall/. setUp takes it only after the server has started, and resets
     * it before the test adds its goods and notes.
     */
    private MallBackend backend;

    @Before
    public void setUp() throws Exception {
        // ClickUtils keeps both times in static fields, which outlive a single test. Reflection
        // sets each back to 0, so every test begins its clicks from the same value.
        java.lang.reflect.Field lastClick = ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        java.lang.reflect.Field lastSkip = ClickUtils.class.getDeclaredField("lastSkipTime");
        lastSkip.setAccessible(true);
        lastSkip.setLong(null, 0L);
        StubServer.start();
        backend = (MallBackend) StubServer.handler("/mall/");
        backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        new BeautyMallConfig.Builder().setApplication(app).appSource("interphoto").build();
        // userId is a static field, so this id holds for every page the test builds until the next
        // setUp sets it again.
        BeautyUser.userId = "2001";
    }

    /**
     * Polls until the condition holds or 10,000 ms of wall-clock time have passed. A page that
     * never shows the awaited view then fails here, rather than later with a null view.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            // Sleeping 20 ms of real time lets other threads run. idleFor then moves the paused
            // looper's clock forward 20 ms and runs the tasks that fall due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // The condition is checked once more after the loop, so one that turned true in the last
        // round still passes.
        assertTrue(condition.getAsBoolean());
    }

    /** The first view under root whose text starts with this text. */
    private static TextView withText(View root, String text) {
        // The search is depth-first, a parent before its children and children in index order. Of
        // two matching views, the earlier one in that order is returned.
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View laidOut(View view) {
        // A RecyclerView adds its row views only during layout. A fixed 1080 by 4000 pixel pass
        // therefore makes the rows exist even though no real screen draws them.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /**
     * With no pics, the note still carries a pics array, just an empty one.
     */
    private static JsonObject note(String nickName, String content, String... pics) {
        JsonObject note = new JsonObject();
        note.addProperty("nickName", nickName);
        note.addProperty("content", content);
        JsonArray list = new JsonArray();
        for (String pic : pics) {
            list.add(pic);
        }
        note.add("pics", list);
        return note;
    }

    @Test
    public void theDetailOpensTheGoodsNotesAndAPhotoOpensThePhotoPage() throws Exception {
        JsonObject goods = new JsonObject();
        goods.addProperty("id", 301);
        goods.addProperty("name", "保湿面霜");
        goods.addProperty("status", 2);
        goods.addProperty("costType", 1);
        goods.addProperty("showMoney", 99.0);
        goods.add("goodsSkus", new JsonArray());
        backend.addGoods(goods);
        // There are two notes for goods 301, the second with two photos. One more note is filed
        // under 302, and the list for 301 must leave it out.
        backend.addGoodsNote("301", note("小美", "很滋润"));
        backend.addGoodsNote("301", note("阿芳", "不油腻", "note-a.jpg", "note-b.jpg"));
        backend.addGoodsNote("302", note("别人", "另一件商品"));

        Bundle data = new Bundle();
        data.putLong("goodsId", 301);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("data", data);
        GoodsDetailsActivity detail = Robolectric.buildActivity(GoodsDetailsActivity.class, open).setup().get();
        final View detailRoot = detail.getWindow().getDecorView();
        // The notes entry's text starts with a fixed prefix followed by the note count, so it is
        // matched by prefix. laidOut runs on every poll because rows added after a later answer
        // need a new layout to appear.
        waitFor(() -> withText(laidOut(detailRoot), "笔记（") != null);
        withText(detailRoot, "笔记（").performClick();
        Intent notesIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsNoteActivity.class.getName(), notesIntent.getComponent().getClassName());

        GoodsNoteActivity notes = Robolectric.buildActivity(GoodsNoteActivity.class, notesIntent).setup().get();
        final View list = notes.findViewById(IdRes2.recycle_goods_beauty_note);
        waitFor(() -> withText(laidOut(list), "阿芳") != null);
        assertNotNull(withText(list, "很滋润"));
        // Getting null for goods 302's note shows the list keeps only the notes filed under the
        // goods it was opened for.
        assertEquals(null, withText(list, "另一件商品"));

        View row = withText(list, "阿芳");
        // Climbs from the writer's name to the first ancestor holding a photo strip, which is that
        // note's row. The photos checked therefore belong to this note and not the photo-less one.
        while (row.findViewById(R.id.mall_note_photos) == null) {
            row = (View) row.getParent();
        }
        LinearLayout photos = row.findViewById(R.id.mall_note_photos);
        assertEquals(2, photos.getChildCount());
        // Clicking the second photo must carry index 1 both as the start position and as
        // note-b.jpg's place in the image list.
        photos.getChildAt(1).performClick();
        Intent photoIntent = shadowOf(notes).getNextStartedActivity();
        assertEquals(BeautyNotePhotoActivity.class.getName(), photoIntent.getComponent().getClassName());
        // getIntExtra falls back to 0 here, so a missing extra fails this check instead of passing
        // as the first photo.
        assertEquals(1, photoIntent.getIntExtra("picPosition", 0));
        assertEquals("note-b.jpg", photoIntent.getStringArrayListExtra("imgs").get(1));
        BeautyNotePhotoActivity photoPage = Robolectric.buildActivity(BeautyNotePhotoActivity.class, photoIntent).setup().get();
        // The photo page built from that intent must open its pager on page 1, the photo that was
        // clicked.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) photoPage.findViewById(IdRes2.vp_photos_banner)).getCurrentItem());
    }
}
