/*
 * Exercises the publish page's place picker and choosers started directly, against a
 * CommunityBackend and two Robolectric shadows of AMap classes. DeviceLocation answers
 * startLocation with a fixed fix in Hangzhou, and PlacesNearby answers a place search with the
 * names the test puts in its static list. Each test runs signed in as member 101 with the backend
 * started. The publish manager singleton, EventBus's default instance, CircleSdk.environment and
 * the place names are reset before and after each test, because statics persist between tests in
 * one JVM. The first test picks a place, posts, and opens a topic page; the others start the theme
 * chooser, the add-topic page and its search and read what they return or show.
 */
package com.velrivex.common.publishpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.garnefen.circle.CircleSdk;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.friendpage.AddTopicActivity;
import com.velrivex.common.friendpage.SearchTopicPage;
import com.velrivex.common.gaode.SearchNearActivity;
import com.velrivex.common.imagetag.ChooseThemeActivity;
import com.velrivex.common.imagetag.CropAndTagPagesTest;
import com.velrivex.common.imagetag.widget.ActionBarView;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.searchpagever330.SearchJobsTest;
import com.velrivex.common.topicpage.TopicActivity;
import com.velrivex.common.topicpage.TopicHotFragment;
import com.velrivex.utils.PublishLauncher;
import com.velrivex.utils.SharedPrefsUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.res2.ColorRes;
import app.res2.StringRes2;
import app.res2.ViewIds;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import stubserver.CommunityBackend;

/**
 * The publish page's place (SearchNearActivity, opened by its place row; the post, with no topic, listed under none) and the choosers nothing of the program
 * opens (the theme page, page 128000251, whose request code the publish page reads but never sends; the add-topic
 * page of an older publish page): each chooser is started as its own code reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {PublishChoicesTest.DeviceLocation.class, PublishChoicesTest.PlacesNearby.class})
public class PublishChoicesTest {

    /** The device's location service: one fix, at once. */
    @Implements(AMapLocationClient.class)
    public static class DeviceLocation {
        /**
         * Set by setLocationListener; startLocation calls it at once, so the listener must be set
         * before location starts.
         */
        private AMapLocationListener listener;

        /**
         * An empty constructor, so no real client is built.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void startLocation() {
            // A fix with error code 0 and city "Hangzhou"; that city is the prefix of the place
            // text checked below.
            AMapLocation fix = new AMapLocation("network");
            fix.setLatitude(30.25);
            fix.setLongitude(120.16);
            fix.setCity("Hangzhou");
            fix.setErrorCode(0);
            listener.onLocationChanged(fix);
        }

        @Implementation
        protected void stopLocation() {
        }

        @Implementation
        protected void onDestroy() {
        }
    }

    /** AMap's place search: the places the test names, around the asked point. */
    @Implements(PoiSearch.class)
    public static class PlacesNearby {
        /**
         * Static and shared by every shadow instance: a test fills it before the search runs, and
         * the reset clears it.
         */
        static final ArrayList<String> names = new ArrayList<>();
        private PoiSearch.Query query;
        private PoiSearch.SearchBound bound;
        private PoiSearch.OnPoiSearchListener listener;

        @Implementation
        protected void __constructor__(Context context, PoiSearch.Query query) {
            this.query = query;
        }

        @Implementation
        protected void setBound(PoiSearch.SearchBound bound) {
            this.bound = bound;
        }

        @Implementation
        protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener listener) {
            this.listener = listener;
        }

        /**
         * Builds one item per name, the i-th placed i × 0.001 degrees north of the bound's centre,
         * with id i, the name as title and "<name> Road <i+1>" as snippet. For example, "Broken
         * Bridge" at index 1 gets id "1" and "Broken Bridge Road 2". setBound and the listener
         * must be set first.
         */
        @Implementation
        protected void searchPOIAsyn() {
            ArrayList<PoiItem> items = new ArrayList<>();
            LatLonPoint centre = bound.getCenter();
            for (int i = 0; i < names.size(); i++) {
                PoiItem item = new PoiItem(String.valueOf(i), new LatLonPoint(centre.getLatitude() + i * 0.001,
                        centre.getLongitude()), names.get(i), names.get(i) + " Road " + (i + 1));
                item.setCityName(query.getCity());
                items.add(item);
            }
            // Answers synchronously, as a single page, with result code 1000.
            listener.onPoiSearched(PoiResult.createPagedResult(query, bound, null, null, query.getPageSize(), 1, items), 1000);
        }
    }

    private CommunityBackend server;

    // Runs both before and after each test, so a test neither inherits nor leaves these statics.
    @Before
    @After
    public void dropThePublishManager() throws Exception {
        PlacesNearby.names.clear();
        // the environment the app's start (MyApplication: CircleSdk.init) sets stays in the JVM: back to its default
        CircleSdk.environment = 1;
        // Nulls PostOpusManagerV2's static instance so a manager from an earlier test is not
        // reused.
        Field instance = PostOpusManagerV2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Clearing defaultInstance drops subscribers that activities of earlier tests registered
        // on EventBus.getDefault.
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        // The returned backend is queried by the tests for the requests it received and the works
        // it stored.
        server = CommunityStubSupport.start(app, "101");
        // signed in as the publish page checks it
        SharedPrefsUtils.setUserData(app, "user_id", "101");
        SharedPrefsUtils.setUserData(app, "token", "t101");
        SharedPrefsUtils.setUserData(app, "phoneNumber", "13800000000");
    }

    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPlaceChosenNearbyIsPostedWithThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        PlacesNearby.names.add("West Lake");
        PlacesNearby.names.add("Broken Bridge");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the publish page with one photo and request code 111; the page is built from the
        // intent the blank activity started.
        PublishLauncher.openPublishWithImages(from, new String[]{PublishTest.photo(app)}, null, 1, null, null, null, null, 111);
        PublishActivity page = Robolectric.buildActivity(PublishActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        page.findViewById(ViewIds.publish_page_location_layout).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SearchNearActivity.class.getName(), started.getComponent().getClassName());

        SearchNearActivity places = Robolectric.buildActivity(SearchNearActivity.class, started).setup().get();
        ListView list = CommunityStubSupport.find(places.getWindow().getDecorView(), ListView.class);
        // "don't show the place", then the places around the device's fix
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the second place, "Broken Bridge"; the clicked view is given as null.
        list.performItemClick(null, 2, 2);
        assertTrue(places.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(places).getResultCode());
        // Robolectric does not deliver results by itself; receiveResult hands the place page's
        // result to the publish page.
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(places).getResultIntent());
        // The text joins the fix's city and the chosen place with "·".
        assertEquals("Hangzhou·Broken Bridge", ((TextView) page.findViewById(ViewIds.publish_page_location_text)).getText().toString());

        ((EditText) page.findViewById(ViewIds.input)).setText("by the lake");
        // a while later (the page drops a tap within 2 s of the last one)
        Thread.sleep(2100);
        // After the real 2.1 s sleep, 3 s of looper time runs anything the page posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page.findViewById(ViewIds.send).performClick();
        // The send reaches the backend asynchronously, so this polls for up to 30 s of real time
        // until member 101 has a work whose first field is the typed text.
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline && !(!server.worksOf("101").isEmpty()
                && "by the lake".equals(server.worksOf("101").get(0)[0]))) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("by the lake", server.worksOf("101").get(0)[0]);
        String[] work = server.worksOf("101").get(0);
        // work[3] holds the place as "#[2]<place>#"; the assert message shows the whole field on
        // failure.
        assertTrue(work[3], work[3].contains("#[2]Hangzhou·Broken Bridge#"));

        // with no topic it is listed under none: Sunset's page, found by the discover tab's search from the app's start, lists its own four works
        PocoCamera home = CommunityStubSupport.startOnTab("101", cn.garmevio.interphoto2.R.string.nav_tab_discover);
        TopicActivity sunset = Robolectric.buildActivity(TopicActivity.class, SearchJobsTest.openFoundTopic(home, "Sunset")).setup().get();
        RecyclerView[] works = new RecyclerView[1];
        // The fragment and its view may not exist yet, so each round looks them up again until the
        // work list exists and has items.
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            TopicHotFragment hot = FragmentStackUtils.findFragment(sunset.getSupportFragmentManager(), TopicHotFragment.class);
            works[0] = hot == null || hot.getView() == null ? null : hot.getView().findViewById(ViewIds.opusRecyclerView);
            return works[0] != null && works[0].getAdapter().getItemCount() > 0;
        }));
        // Four works means the new post, having no topic, was not added to Sunset's list.
        assertEquals(4, works[0].getAdapter().getItemCount());
        StartTestSupport.drawScreen(sunset, "topic-page-no-topic-post");
    }

    @Test
    public void theThemePageListsTheThemesAndReturnsTheOneTapped() {
        // Registered first so startActivityFrom can look up page "128000251".
        ActivityLoader.registerActivities();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty parameter map and request code 503.
        ActivityLoader.startActivityFrom(from, "128000251", new HashMap<String, Object>(), 503);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(ChooseThemeActivity.class.getName(), started.getComponent().getClassName());
        ChooseThemeActivity themes = Robolectric.buildActivity(ChooseThemeActivity.class, started).setup().get();
        RecyclerView list = CommunityStubSupport.find(themes.getWindow().getDecorView(), RecyclerView.class);
        // Waits for the three themes; the request check shows they came from
        // article/getarticlethemelist.
        assertTrue(CommunityStubSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3));
        assertTrue(server.requests().contains("article/getarticlethemelist"));

        // Row 1 is the theme returned as "Food" once confirmed.
        CropAndTagPagesTest.tapRow(list, 1);
        ActionBarView bar = CommunityStubSupport.find(themes.getWindow().getDecorView(), ActionBarView.class);
        bar.getConfirmBtn().performClick();
        assertTrue(themes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(themes).getResultCode());
        assertEquals("Food", shadowOf(themes).getResultIntent().getStringExtra("chosenTheme"));
    }

    // Finds the first TextView whose text equals name and climbs from it to the nearest view,
    // itself included, that has a click listener, the view a tap on that tag reaches. It returns
    // null when no text matches.
    private static View tagNamed(View root, String name) {
        // contentEquals compares characters, so styled text matches as well.
        if (root instanceof TextView && name.contentEquals(((TextView) root).getText())) {
            View v = root;
            while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
            return v;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = tagNamed(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theAddTopicPageAddsARecommendedTopicToTheOnesGiven() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, AddTopicActivity.class);
        ArrayList<String> checked = new ArrayList<>();
        checked.add("Street");
        // "Street" is passed as already checked; the result keeps it first and appends the tapped
        // topic.
        intent.putStringArrayListExtra("checkedTopics", checked);
        AddTopicActivity topics = Robolectric.buildActivity(AddTopicActivity.class, intent).setup().get();
        View content = topics.findViewById(ViewIds.topics);
        assertTrue(CommunityStubSupport.idleUntil(() -> tagNamed(content, "Sunset") != null));
        assertTrue(server.requests().contains("topic/gettitlelist"));

        tagNamed(content, "Sunset").performClick();
        // the page's "done"
        tagNamed(topics.getWindow().getDecorView(), topics.getString(StringRes2.complete)).performClick();
        assertTrue(topics.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(topics).getResultCode());
        ArrayList<String> result = shadowOf(topics).getResultIntent().getStringArrayListExtra("result");
        // Two entries in order: the given topic, then the one tapped.
        assertEquals(2, result.size());
        assertEquals("Street", result.get(0));
        assertEquals("Sunset", result.get(1));
    }

    @Test
    public void aTopicPickedInTheSearchShowsChosenAmongTheRecommendedOnes() {
        Application app = RuntimeEnvironment.getApplication();
        AddTopicActivity topics = Robolectric.buildActivity(AddTopicActivity.class, new Intent(app, AddTopicActivity.class)).setup().get();
        View content = topics.findViewById(ViewIds.topics);
        // Waits until the recommended tags have loaded.
        assertTrue(CommunityStubSupport.idleUntil(() -> tagNamed(content, "Sunset") != null));
        // the search opens by itself once the page is laid out; it takes typing when its slide-in ends
        View decor = topics.getWindow().getDecorView();
        assertTrue(CommunityStubSupport.idleUntil(() -> decor.findViewById(ViewIds.inputlist) != null
                && ((ListView) decor.findViewById(ViewIds.inputlist)).getAdapter() != null));
        SearchTopicPage search = CommunityStubSupport.find(decor, SearchTopicPage.class);

        ((EditText) search.findViewById(ViewIds.input_edittext)).setText("Sun");
        assertTrue(CommunityStubSupport.idleUntil(() -> tagNamed(search, "Sunset") != null));
        tagNamed(search, "Sunset").performClick();
        // A second of looper time lets the pick reach the recommended tags on the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the recommended tag of the topic picked shows in the chosen colour
        TextView sunset = tagNamed(content, "Sunset").findViewById(ViewIds.tag_name);
        // The tag's text colour must equal the select colour resource.
        assertEquals(app.getResources().getColor(ColorRes.addtopic_tag_txt_color_select), sunset.getCurrentTextColor());
    }
}
