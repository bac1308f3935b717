/*
 * Drives one work end to end against the community backend. Each test opens work 501 through
 * ImgStreamActivity.startWithDetail and builds the started activity from the captured intent. It
 * then waits until the stream adapter holds more than one item, which means the recommended works
 * have followed the work itself. From there a test opens the first work's source images in
 * ImageBrowserActivity, long-presses the shown picture, taps the like button twice, or uses the
 * share menu. Each checks both the views and what the backend recorded. forgetClient runs after
 * every test, whatever its outcome.
 */
package com.velrivex.common.imgstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.bean.OpusListInfo;
import com.velrivex.common.browser.ImageBrowserActivity;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;
import com.velrivex.common.webpage.WebViewActivity;
import com.velrivex.ctrls.photoview.PhotoItemView;
import com.velrivex.utils.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import app.res2.StringRes2;
import app.res2.ViewIds;
import stubserver.CommunityBackend;

/**
 * A work opened from a list (ImgStreamActivity.startWithDetail, as the feeds' holders do): its
 * stream shows the work, then the works recommended after it; its like button tells the server;
 * its images open in the image browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkStreamTest {

    @After
    public void forgetClient() {
        CommunityStubSupport.forgetApiClient();
    }

    /**
     * Robolectric records started activities instead of running them. So the intent is taken from
     * the plain launching activity's shadow, checked to target ImgStreamActivity, and built and
     * set up by hand. The detail info carries only art_id and type 1, and the other three
     * arguments are null.
     */
    private static ImgStreamActivity openWork(String artId) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailInfo info = new ArticleDetailInfo();
        info.art_id = artId;
        info.type = 1;
        ImgStreamActivity.startWithDetail(from, info, null, null, null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ImgStreamActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ImgStreamActivity.class, started).setup().get();
    }

    /**
     * Opens the images in the browser as a tap on a work's picture does, and lays its window out
     * at screen size; returns the window's root view.
     */
    private static View openInBrowser(Activity from, List<String> imageUrls) {
        // Uses start index 0 and false for the last flag, then captures and builds the browser the
        // same way as openWork.
        CommonUtils.showImageListBrowser(from, imageUrls, 0, false);
        Intent browse = shadowOf(from).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), browse.getComponent().getClassName());
        ImageBrowserActivity browser = Robolectric.buildActivity(ImageBrowserActivity.class, browse).setup().get();
        View root = browser.getWindow().getDecorView();
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        // The EXACTLY specs at the display's pixel size give the decor view a non-zero width and
        // height. The tests create bitmaps from that size, and Bitmap.createBitmap rejects a zero
        // width or height.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return root;
    }

    /**
     * Casts the item's opusData. An item at that index carrying another data type throws
     * ClassCastException.
     */
    private static ArticleDetailInfo work(List<OpusListInfo> items, int index) {
        return (ArticleDetailInfo) items.get(index).opusData;
    }

    /**
     * NATIVE graphics mode makes Robolectric draw with real Android graphics, so the saved screen
     * and the loaded picture hold actual pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theStreamShowsTheWorkThenTheRecommendedOnesAndItsImagesOpenInTheBrowser() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        ImgStreamActivity activity = openWork("501");
        RecyclerView list = (RecyclerView) activity.findViewById(ViewIds.load_more_recycler_view);
        OpusListAdapter adapter = (OpusListAdapter) list.getAdapter();
        // The opened work is the stream's first item. A second item is the sign that the
        // recommendation reply, checked next by its detailrecommend request, has been added.
        assertTrue(CommunityStubSupport.idleUntil(() -> adapter.getItems().size() > 1));
        assertTrue(backend.requests().contains("article/detailrecommend"));
        ArticleDetailInfo first = work(adapter.getItems(), 0);
        assertEquals("501", first.art_id);
        assertEquals("Work 1", first.title);
        assertEquals("502", work(adapter.getItems(), 1).art_id);

        // a tap on the work's picture (OpusArticleHolder) opens its source images in the browser
        View root = openInBrowser(activity, first.source_img_url);
        ViewPager pager = CommunityStubSupport.find(root, ViewPager.class);
        assertEquals(1, pager.getAdapter().getCount());
        // the picture the stand-in serves at the work's URL shows (drawn to target/image-browser.png)
        int width = root.getWidth();
        int height = root.getHeight();
        // Polls until the first ImageView found inside the pager holds a BitmapDrawable, meaning
        // the picture loaded. The result is asserted only after the screen has been written, so
        // target/image-browser.png exists even when the wait times out.
        boolean shown = CommunityStubSupport.idleUntil(() -> {
            ImageView picture = CommunityStubSupport.find(pager, ImageView.class);
            return picture != null && picture.getDrawable() instanceof BitmapDrawable;
        });
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The relative path resolves against the working directory. FileOutputStream throws
        // FileNotFoundException if no target directory exists there. The quality argument of 100
        // has no effect on PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/image-browser.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(shown);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressOnThePictureInTheBrowserOffersToSaveIt() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityStubSupport.start(app, "105");
        ImgStreamActivity activity = openWork("501");
        RecyclerView list = (RecyclerView) activity.findViewById(ViewIds.load_more_recycler_view);
        OpusListAdapter adapter = (OpusListAdapter) list.getAdapter();
        assertTrue(CommunityStubSupport.idleUntil(() -> adapter.getItems().size() > 1));
        View root = openInBrowser(activity, work(adapter.getItems(), 0).source_img_url);
        int width = root.getWidth();
        int height = root.getHeight();
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        // The window is redrawn on every poll, so drawing keeps happening while the page loads.
        // The wait ends once the first PhotoItemView found reports isLoaded.
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            root.draw(canvas);
            PhotoItemView page = CommunityStubSupport.find(root, PhotoItemView.class);
            return page != null && page.isLoaded();
        }));

        // the user holds a finger on the picture: the save menu comes up
        long down = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at the window's centre, with no ACTION_UP. Advancing the main
        // looper by one second then outlasts the platform's default long-press timeout, so the
        // gesture counts as a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width / 2f, height / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getLatestPopupWindow gives the last popup the app showed. Requiring it to be showing and
        // to contain the save entry's text ties it to the long press.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        assertNotNull(viewWithText(menu.getContentView(), "保存到手机"));
    }

    @Test
    public void theLikeButtonOfTheShownWorkLikesItOnTheServerAndASecondTapTakesItBack() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        // The backend starts with one like on 501. The first tap must raise it to 2 through an
        // article/like request, and the second must bring it back to 1 through article/dislike, so
        // both directions are checked.
        assertEquals(1, backend.likeCount("501"));
        ImgStreamActivity activity = openWork("501");
        RecyclerView list = (RecyclerView) activity.findViewById(ViewIds.load_more_recycler_view);
        OpusListAdapter adapter = (OpusListAdapter) list.getAdapter();
        assertTrue(CommunityStubSupport.idleUntil(() -> adapter.getItems().size() > 1));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        holder.itemView.findViewById(ViewIds.zanLayout).performClick();
        assertTrue(CommunityStubSupport.idleUntil(() -> backend.likeCount("501") == 2));
        assertTrue(backend.requests().contains("article/like"));

        // a second tap takes the like back (Article/Dislike, a multipart post)
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.zanLayout).performClick();
        assertTrue(CommunityStubSupport.idleUntil(() -> backend.likeCount("501") == 1));
        assertTrue(backend.requests().contains("article/dislike"));
    }

    /**
     * Fails through assertTrue if the latest popup is not showing. Its content is laid out at a
     * fixed 1080 by 1920, independent of the display metrics openInBrowser uses.
     */
    private static View shownPopup(Application app) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        return content;
    }

    /**
     * Menu labels are often plain text views whose parent row holds the listener, so this climbs
     * parents until one has a click listener. If none does, the climb reaches either a null
     * parent, throwing NullPointerException, or the window root's non-View parent, throwing
     * ClassCastException.
     */
    private static View clickable(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string, or null. contentEquals compares the characters of any CharSequence, so styled
     * text still matches.
     */
    private static View viewWithText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theShareMenuRecordsAShareAndItsReportEntryOpensTheComplaintPage() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        ImgStreamActivity activity = openWork("501");
        RecyclerView list = (RecyclerView) activity.findViewById(ViewIds.load_more_recycler_view);
        OpusListAdapter adapter = (OpusListAdapter) list.getAdapter();
        assertTrue(CommunityStubSupport.idleUntil(() -> adapter.getItems().size() > 1));
        View shareButton = list.findViewHolderForAdapterPosition(0).itemView.findViewById(ViewIds.shareLayout);
        shareButton.performClick();
        View content = shownPopup(app);
        // Taps the row of one share target. The wait then requires the backend's share count for
        // 501 to reach exactly 1.
        clickable(viewWithText(content, "QQ好友")).performClick();
        assertTrue(CommunityStubSupport.idleUntil(() -> backend.shareCount("501") == 1));

        shareButton.performClick();
        content = shownPopup(app);
        // The report entry is found by its string resource text, so the test follows whatever
        // label the menu shows.
        View report = viewWithText(content, activity.getString(StringRes2.complain_title_text));
        assertNotNull(report);
        clickable(report).performClick();
        Intent complaint = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), complaint.getComponent().getClassName());
        // The request extra is URL-encoded. Everything after the first "req=" is taken to the
        // string's end and decoded with the MIME Base64 decoder, which skips line breaks. The
        // decoded JSON must name content id 501 and article_complain.
        String url = java.net.URLDecoder.decode(complaint.getStringExtra("request"));
        assertTrue(url, url.contains("r=WebView/Complain"));
        String req = new String(java.util.Base64.getMimeDecoder().decode(url.substring(url.indexOf("req=") + 4)));
        assertTrue(req, req.contains("\"cmp_content_id\":\"501\"") && req.contains("article_complain"));
    }
}
