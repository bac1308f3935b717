/*
 * Drives the community screens under Robolectric against a local backend started by
 * CommunityStubSupport, and checks both the request paths that backend records and what the views
 * show. The helper followingFeed starts the backend as a given user, opens the community center,
 * follows the activity it launches, switches to the first tab and waits until two works are
 * listed. Two tests build on that helper. The third test posts through the API as user 101, signs
 * in as 103 from the app's home screen, then follows the post's place row, map row, report item
 * and comment button, saving screenshots under target along the way.
 */
package com.velrivex.common.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.home.HomeLaunchPage;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.setting.UserAccount;

import com.velrivex.common.CommunityImpl.CommunityCenterActivity;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.gaode.GaoDeMap;
import com.velrivex.common.homepage.friend.FriendArticleListFragment;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.mainpage.HomePageNavigationBar;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.network.ApiClient;
import com.velrivex.common.network.RequestBuilder2;
import com.velrivex.common.topicpage.TopicActivity;
import com.velrivex.common.topicpage.TopicHotFragment;
import com.velrivex.common.webpage.WebViewActivity;
import com.velrivex.ctrls.HeaderAndFooterWrapper;
import com.velrivex.ctrls.LoadMoreRecyclerView;
import com.velrivex.ctrls.comment.OpusCommentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.res2.StringRes2;
import app.res2.ViewIds;
import stubserver.CommunityBackend;

/**
 * The following feed: the community's main page (opened by CommunityCenterActivity) holds it as
 * MainFragment's first tab and, once shown, lists the works of the people the user follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowingFeedTest {

    /**
     * Runs after every test, pass or fail, so the API client that CommunityStubSupport keeps is
     * dropped and is not reused by a later test.
     */
    @After
    public void forgetClient() {
        CommunityStubSupport.forgetApiClient();
    }

    /**
     * Assigned by followingFeed or by the place-row test when they start the backend. The comment
     * test reads it afterwards to check the recorded request paths.
     */
    private CommunityBackend backend;

    @Test
    public void theFollowingTabListsTheWorksOfTheFollowedPeople() {
        // user 103 follows 101, whose works are 506 and 512
        followingFeed("103");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWorksCommentButtonShowsTheServersComments() throws Exception {
        // user 101 follows 102, whose works are 501 (with two comments) and 507
        LoadMoreRecyclerView list = followingFeed("101");
        // The wrapper puts header rows before the works, so the first work's adapter position is
        // getHeaderCount(), not 0.
        HeaderAndFooterWrapper wrapper = (HeaderAndFooterWrapper) list.getAdapter();
        // Measures and lays out the list at exactly 1080 by 1920 so its first rows are bound to
        // view holders and get a width, which the isShown and width check below needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(wrapper.getHeaderCount()).itemView;
        View comments = item.findViewById(ViewIds.cmtLayout);
        assertTrue(comments.isShown() && comments.getWidth() > 0);
        // A plain click on the comment area. The fragment is then awaited through the activity's
        // fragment manager, which is why the list's context is cast to the activity.
        comments.performClick();
        CommunityMainActivity main = (CommunityMainActivity) list.getContext();
        assertTrue(CommunityStubSupport.idleUntil(() -> FragmentStackUtils.findFragment(main.getSupportFragmentManager(), OpusCommentFragment.class) != null));
        OpusCommentFragment fragment = FragmentStackUtils.findFragment(main.getSupportFragmentManager(), OpusCommentFragment.class);
        // Header and footer views are counted in the adapter, so both are subtracted to get the
        // comment rows alone: a count of 4 with one header and one footer gives the 2 expected.
        ListView rows = (ListView) fragment.getView().findViewById(ViewIds.article_cmt_listview);
        // work 501's two comments, counted in the list's head
        assertTrue(CommunityStubSupport.idleUntil(() -> rows.getAdapter() != null
                && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2));
        assertEquals("2 comments", ((TextView) fragment.getView().findViewById(ViewIds.cmt_count_text_view)).getText().toString());
        // Draws the whole window into an ARGB bitmap and writes it as a PNG under target for a
        // person to look at. Nothing asserts on the image.
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/work-comments.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Confirms that the listed comments came from a request the backend actually received.
        assertTrue(backend.requests().contains("article/commentlist"));
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostsPlaceRowShowsInTheFeedAndOpensThePlaceAndItsMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Lin (101) posts with a place, under the names the publish queue sends it (PostOpusManagerV2.buildPublishJson)
        backend = CommunityStubSupport.start(app, "101");
        // Builds the post's fields and sends them with a synchronous execute(), so the work exists
        // on the backend before user 103 opens the feed.
        org.json.JSONObject post = new org.json.JSONObject();
        post.put("content", "Boats at dusk");
        post.put("loca_summary", "Old Harbour");
        post.put("loca_description", "Pier 3, Old Harbour");
        post.put("latitude", "22.28");
        post.put("longitude", "114.16");
        post.put("loca_status", 1);
        ApiClient.getInstance().getApiService().createArticle(RequestBuilder2.buildRequestBodyMap(app, post)).execute();

        // Mei (103), who follows Lin, starts the app signed in and taps the follow tab
        PocoCamera home = StartTestSupport.startAndAgree();
        // Writes user 103's id and token into the saved account, so the feed is asked for as the
        // follower.
        UserAccount account = SettingManager.getAccount(app);
        account.setUserId("103");
        account.setAccessToken("t103");
        SettingManager.save(app);
        // Waits until the home activity shows the launch page, which holds the navigation bar
        // searched for next.
        assertTrue(CommunityStubSupport.idleUntil(() -> home.getSiteManager() instanceof HomeLaunchPage));
        View tab = CommunityStubSupport.find(home.getWindow().getDecorView(), HomePageNavigationBar.class);
        // Finds the follow tab by its label text, as a user would, rather than by view id.
        tap(textIn(tab, app.getString(cn.garmevio.interphoto2.R.string.nav_tab_follow)));
        MainFragment main = FragmentStackUtils.findFragment(home.getSupportFragmentManager(), MainFragment.class);
        FriendArticleListFragment friend = FragmentStackUtils.findFragment(main.getChildFragmentManager(), FriendArticleListFragment.class);
        LoadMoreRecyclerView list = (LoadMoreRecyclerView) friend.getView().findViewById(ViewIds.fragment_list_recycler_view);
        // the newest of Lin's works first: the post, with its place row
        View[] place = new View[1];
        // Each pass looks up the first row after the headers again, because there is no holder
        // until the feed has loaded. place[0] carries the found view out of the lambda.
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(((HeaderAndFooterWrapper) list.getAdapter()).getHeaderCount());
            place[0] = first == null ? null : first.itemView.findViewById(ViewIds.locationLayout);
            return place[0] != null && place[0].isShown() && place[0].getWidth() > 0;
        }));
        assertEquals("Old Harbour", ((TextView) place[0].findViewById(ViewIds.tvLocation)).getText().toString());
        // its time as a time (Lin's creator remark first)
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(((HeaderAndFooterWrapper) list.getAdapter()).getHeaderCount());
        assertEquals("featured creator · 刚刚", ((TextView) row.itemView.findViewById(ViewIds.tvTime)).getText().toString());
        // on the screen, not below it
        assertTrue(place[0].getGlobalVisibleRect(new Rect()));
        View screen = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/feed-place-row.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // the place row opens the place's page, whose map row opens the map on the place
        tap(place[0]);
        // The tap only records the intent it starts. The test then builds the place page from that
        // intent itself and asserts the map row's intent the same way.
        Intent placePage = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), placePage.getComponent().getClassName());
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, placePage).setup().get();
        // the place's page loads (the stand-in answers a place's page by its name), its loading view gone
        View status = topic.findViewById(ViewIds.status_view);
        // The status view turning GONE is taken as the sign that the place page has finished
        // loading.
        assertTrue(CommunityStubSupport.idleUntil(() -> status.getVisibility() == View.GONE));
        // and shows the post in its list, under its head and tab strip
        RecyclerView[] works = new RecyclerView[1];
        View[] item = new View[1];
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            // The fragment, its view and its first holder can each be missing on an early pass, so
            // each step is null-checked and the loop retries.
            TopicHotFragment hot = FragmentStackUtils.findFragment(topic.getSupportFragmentManager(), TopicHotFragment.class);
            works[0] = hot == null || hot.getView() == null ? null : hot.getView().findViewById(ViewIds.opusRecyclerView);
            RecyclerView.ViewHolder first = works[0] == null ? null : works[0].findViewHolderForAdapterPosition(0);
            item[0] = first == null ? null : first.itemView;
            return item[0] != null && item[0].isShown() && item[0].getWidth() > 0 && item[0].getHeight() > 0;
        }));
        // Exactly one work is listed for the place, the post made at the start.
        assertEquals(1, works[0].getAdapter().getItemCount());
        assertTrue(item[0].getGlobalVisibleRect(new Rect()));
        View page = topic.getWindow().getDecorView();
        Bitmap pageShot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(pageShot));
        try (FileOutputStream out = new FileOutputStream("target/place-page.png")) {
            pageShot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Both location permissions are granted before the map row is tapped.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(topic.findViewById(ViewIds.topic_head_map));
        Intent map = shadowOf(topic).getNextStartedActivity();
        assertEquals(GaoDeMap.class.getName(), map.getComponent().getClassName());
        // The map intent carries the place name and coordinates. 22.28 is parsed from the latitude
        // string posted above and compared within 1e-9.
        assertEquals("Old Harbour", map.getStringExtra("getBuildingName"));
        assertEquals(22.28, map.getDoubleExtra("getLatitude", 0), 1e-9);

        // the post's more button: its Report item opens the report page, a form the stand-in serves for the post
        tap(row.itemView.findViewById(ViewIds.shareLayout));
        // The label found by text may not be the clickable view, so the loop climbs parents until
        // it reaches one with a click listener.
        View report = textIn(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(StringRes2.complain_title_text));
        while (!report.hasOnClickListeners()) report = (View) report.getParent();
        tap(report);
        Intent reportPage = shadowOf(home).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, reportPage).setup().get();
        StartTestSupport.idle(Duration.ofMillis(300));
        String url = shadowOf(CommunityStubSupport.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        // Fetches the page the WebView last loaded with a real HTTP request, since only the URL,
        // not the page content, is read from the WebView.
        HttpURLConnection form = (HttpURLConnection) new URL(url).openConnection();
        String html = new String(form.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(form.getContentType(), form.getContentType().startsWith("text/html"));
        assertTrue(html, html.contains("<form") && html.contains("the work \u201cBoats at dusk\u201d by Lin"));
        StartTestSupport.drawScreen(web, "report-page");

        // the post's comment button opens its comments, their head counting them (none yet), on the screen
        tap(row.itemView.findViewById(ViewIds.cmtLayout));
        // The comment fragment is looked up on the home activity, because the row belongs to the
        // feed shown there.
        OpusCommentFragment comments = FragmentStackUtils.findFragment(home.getSupportFragmentManager(), OpusCommentFragment.class);
        assertTrue(CommunityStubSupport.idleUntil(() -> comments.getView() != null
                && StartTestSupport.onScreen(comments.getView().findViewById(ViewIds.cmt_count_text_view))));
        assertEquals("0 comments", ((TextView) comments.getView().findViewById(ViewIds.cmt_count_text_view)).getText().toString());
        StartTestSupport.drawScreen(home, "feed-comments-from-start");
    }

    /** a user's tap: on a view that shows, with a size */
    private static void tap(View view) {
        // Fails fast if the view is hidden or has no size, since a user could not tap it then.
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        // Gives posted work and any started page 300 ms of looper time before the caller looks at
        // the result.
        StartTestSupport.idle(Duration.ofMillis(300));
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string, or
     * null if there is none. contentEquals compares the characters of any CharSequence, including
     * styled text.
     */
    private static View textIn(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textIn(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the feed's list once two works are listed, with the backend field pointing at the
     * backend started for userId.
     */
    private LoadMoreRecyclerView followingFeed(String userId) {
        Application app = RuntimeEnvironment.getApplication();
        backend = CommunityStubSupport.start(app, userId);
        CommunityCenterActivity center = Robolectric.buildActivity(CommunityCenterActivity.class).setup().get();
        // The community center starts the main activity as soon as it is set up. The test builds
        // that activity from the recorded intent.
        Intent started = shadowOf(center).getNextStartedActivity();
        assertEquals(CommunityMainActivity.class.getName(), started.getComponent().getClassName());
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class, started).setup().get();
        // The result is not asserted: the helper waits for the main page's data request, then goes
        // on either way.
        CommunityStubSupport.idleUntil(() -> backend.requests().contains("creationpage/getdatanew"));
        MainFragment mainFragment = FragmentStackUtils.findFragment(main.getSupportFragmentManager(), MainFragment.class);
        FriendArticleListFragment friend = FragmentStackUtils.findFragment(mainFragment.getChildFragmentManager(), FriendArticleListFragment.class);
        assertNotNull(friend);
        // hidden until its tab is shown: nothing of it is asked for yet
        assertTrue(friend.isHidden());
        assertTrue(!backend.requests().contains("article/friendsarticlerecommend"));

        // the follow tab, as its bottom bar button switches to it
        mainFragment.switchToTab(0, null);
        LoadMoreRecyclerView list = (LoadMoreRecyclerView) friend.getView().findViewById(ViewIds.fragment_list_recycler_view);
        HeaderAndFooterWrapper wrapper = (HeaderAndFooterWrapper) list.getAdapter();
        // The item count minus the headers gives the works listed, here the followed person's two.
        assertTrue(CommunityStubSupport.idleUntil(() -> wrapper.getItemCount() - wrapper.getHeaderCount() == 2));
        assertTrue(backend.requests().contains("article/friendsarticlerecommend"));
        assertTrue(backend.requests().contains("homepage/getfollowedlist"));
        return list;
    }
}
