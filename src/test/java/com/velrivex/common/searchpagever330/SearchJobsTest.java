/*
 * Exercises the community search page signed in as user 102. Helpers open SearchInputActivity
 * through ActivityLoader, type a keyword and fire the keyboard's search action. Each result tab's
 * RecyclerView is then read from the result fragment's child fragment manager after a forced
 * 1080x1920 layout. The tests count works, topics and users for seeded keywords and check that the
 * last of several quick searches is the one shown. They also check that a tapped topic opens
 * ExerciseActivity with its id, that typing offers suggestions, and that, on the real home screen,
 * a work found from the discover tab opens ImgStreamActivity. openFoundTopic is public and static
 * and takes an already started home screen.
 */
package com.velrivex.common.searchpagever330;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garnefen.circle.UserPrefs;
import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.exercise.main.ExerciseActivity;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.searchpagever330.SearchInput.SearchInputActivity;
import com.velrivex.common.searchpagever330.SearchResult.OpusResult.OpusResultFragment;
import com.velrivex.common.searchpagever330.SearchResult.TopicResult.TopicResultFragment;
import com.velrivex.common.searchpagever330.SearchResult.userResult.UserResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.res2.ViewIds;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.StartTestSupport;
import com.velrivex.common.minepage.mine.MineZoneFragmentTest;
import stubserver.CommunityBackend;

/**
 * Search from the community's search box: works, topics and users found for a keyword; a found
 * activity topic opens the activity page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchJobsTest {

    /**
     * Set by signIn for each test and reset by signOut.
     */
    private CommunityBackend backend;

    @Before
    public void signIn() {
        // Every assertion on counts below depends on the data this backend serves for user 102.
        backend = CommunityStubSupport.start(RuntimeEnvironment.getApplication(), "102");
    }

    @After
    public void signOut() {
        // Runs after each test, so no signed-in user or backend data is left for the next signIn.
        UserPrefs.clearUserData(RuntimeEnvironment.getApplication());
        backend.reset();
    }

    /**
     * The route key resolves through ActivityLoader, and the assertion fails early if it no longer
     * maps to SearchInputActivity. The activity is then built from the captured intent, since
     * Robolectric only records the start.
     */
    private static SearchInputActivity openSearch() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // as the discover page's search box does
        ActivityLoader.startActivity(from, "1280027", null, -1);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(SearchInputActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SearchInputActivity.class, started).setup().get();
    }

    /** The result tabs, which the result fragment's pager keeps in that fragment's own manager. */
    private static java.util.List<Fragment> resultTabs(SearchInputActivity search) {
        // The tabs live in the child manager of the fragment at search_result_frag, not in the
        // activity's manager. If that fragment is not attached, findFragmentById returns null and
        // this throws NullPointerException.
        return search.getSupportFragmentManager().findFragmentById(ViewIds.search_result_frag).getChildFragmentManager().getFragments();
    }

    /**
     * Takes the first tab of the given class and forces a 1080x1920 layout so the RecyclerView
     * binds rows that findViewHolderForAdapterPosition can return. Every tab type uses the
     * popular_user_recycler_view id. It throws an AssertionError naming the class when no such tab
     * exists.
     */
    private static RecyclerView resultList(SearchInputActivity search, Class<?> tab) {
        for (Fragment f : resultTabs(search)) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(ViewIds.popular_user_recycler_view);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /**
     * Each call opens a new activity, so results never carry over from an earlier search. The 1.5
     * s idle lets the answers arrive before counts are read.
     */
    private static SearchInputActivity search(String keyword) {
        SearchInputActivity search = openSearch();
        EditText input = search.findViewById(ViewIds.search_input_edittext);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StartTestSupport.idle(Duration.ofMillis(1500));
        return search;
    }

    /** On the discover tab: its search box, the keyword searched, the "标签" tab, its one topic tapped; the page it opens. */
    public static Intent openFoundTopic(PocoCamera home, String keyword) {
        // Only the intent is recorded, so the search page is built from it on the next line.
        MineZoneFragmentTest.tap(home.findViewById(ViewIds.search_text_view));
        SearchInputActivity search = Robolectric.buildActivity(SearchInputActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText input = search.findViewById(ViewIds.search_input_edittext);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View[] tab = new View[1];
        // Polls until a view showing "标签" is on screen. The array slot lets the lambda hand back
        // the view it found. Since the text itself may not take clicks, the next line climbs to
        // its first clickable ancestor before tapping.
        assertTrue(CommunityStubSupport.idleUntil(() -> StartTestSupport.onScreen(tab[0] = MineZoneFragmentTest.findText(search.getWindow().getDecorView(), "标签"))));
        while (!tab[0].isClickable()) tab[0] = (View) tab[0].getParent();
        MineZoneFragmentTest.tap(tab[0]);
        RecyclerView[] topics = new RecyclerView[1];
        // Each round fetches the topic tab's list again, because the fragment's view may appear
        // only once the pager reaches it. It succeeds when exactly one topic is listed and its row
        // is visible.
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            for (Fragment f : resultTabs(search)) {
                if (f instanceof TopicResultFragment) topics[0] = f.getView().findViewById(ViewIds.popular_user_recycler_view);
            }
            // the pager slides to the tab frame by frame
            StartTestSupport.frame(search);
            return topics[0] != null && topics[0].getAdapter().getItemCount() == 1 && StartTestSupport.onScreen(topics[0].getChildAt(0));
        }));
        // Returns whatever the search page started after the tap, or null if nothing was started.
        MineZoneFragmentTest.tap(topics[0].getChildAt(0));
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void aKeywordFindsWorksTopicsAndUsers() {
        SearchInputActivity search = search("Mei");
        // the seeded user Mei; no work or topic carries that name
        RecyclerView users = resultList(search, UserResultFragment.class);
        assertEquals(1, users.getAdapter().getItemCount());
        assertEquals(0, resultList(search, TopicResultFragment.class).getAdapter().getItemCount());

        // A new page for the second keyword.
        search = search("Work 1");
        // Work 1, Work 10, Work 11, Work 12
        assertEquals(4, resultList(search, OpusResultFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void aKeywordSearchedWhileTheLastIsStillLoadingShowsItsOwnResults() {
        SearchInputActivity search = search("Work 1");
        EditText input = search.findViewById(ViewIds.search_input_edittext);
        // Mei and Street are searched back to back with no idle between them, so Mei's answers can
        // still be pending when Street's request goes out.
        input.setText("Mei");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // searched again before Mei's answers came
        input.setText("Street");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Only after this idle are both answers in. The counts below must match Street alone.
        StartTestSupport.idle(Duration.ofMillis(1500));
        // the topic Street; no user is called Street (Mei would be one)
        assertEquals(1, resultList(search, TopicResultFragment.class).getAdapter().getItemCount());
        assertEquals(0, resultList(search, UserResultFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void aFoundActivityTopicOpensTheActivityPage() {
        SearchInputActivity search = search("Street");
        RecyclerView topics = resultList(search, TopicResultFragment.class);
        // Clicking the bound holder at position 0 must start ExerciseActivity, with topic_id
        // passed as the string "12".
        assertEquals(1, topics.getAdapter().getItemCount());
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("topic_id"));
    }

    @Test
    public void typingSuggestsKeywordsAndAPickedOneIsSearched() {
        SearchInputActivity search = openSearch();
        ((EditText) search.findViewById(ViewIds.search_input_edittext)).setText("Sun");
        StartTestSupport.idle(Duration.ofMillis(1500));
        RecyclerView suggestions = search.findViewById(ViewIds.serach_keyword_list);
        // The layout is forced so that the holder at position 0 exists.
        suggestions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        suggestions.layout(0, 0, 1080, 1920);
        // the topic Sunset, the only name with "sun"
        RecyclerView.ViewHolder first = suggestions.findViewHolderForAdapterPosition(0);
        assertEquals("Sunset", ((TextView) first.itemView.findViewById(ViewIds.search_keyword)).getText().toString());

        // Picking a suggestion must hide the suggestion list (GONE) and search for it, giving the
        // one Sunset topic.
        first.itemView.performClick();
        StartTestSupport.idle(Duration.ofMillis(1500));
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(1, resultList(search, TopicResultFragment.class).getAdapter().getItemCount());
    }

    /**
     * Runs with the app's own Application class and native graphics, so the real home screen is
     * built and drawn with real pixels for the onScreen checks and drawScreen.
     */
    @Test
    @Config(application = cn.garmevio.exception.MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDiscoverTabsSearchShowsTheWorksFoundUnderItsBarAndOneOpensItsWork() throws Exception {
        // The home screen is started for user 102 on the discover tab.
        PocoCamera home = CommunityStubSupport.startOnTab("102", cn.garmevio.interphoto2.R.string.nav_tab_discover);
        MineZoneFragmentTest.tap(home.findViewById(ViewIds.search_text_view));
        SearchInputActivity search = Robolectric.buildActivity(SearchInputActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText input = search.findViewById(ViewIds.search_input_edittext);
        // The input must be visible before typing into it.
        assertTrue(StartTestSupport.onScreen(input));
        input.setText("Work 1");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Work 1, 10, 11 and 12, on the screen under the bar and the result tabs
        RecyclerView[] works = new RecyclerView[1];
        // Waits until the works tab has exactly four rows and its first row is on screen.
        assertTrue(CommunityStubSupport.idleUntil(() -> {
            for (Fragment f : resultTabs(search)) {
                if (f instanceof OpusResultFragment) works[0] = f.getView().findViewById(ViewIds.popular_user_recycler_view);
            }
            return works[0] != null && works[0].getAdapter().getItemCount() == 4 && StartTestSupport.onScreen(works[0].getChildAt(0));
        }));
        StartTestSupport.drawScreen(search, "search-results");
        // Tapping the first work must start ImgStreamActivity.
        MineZoneFragmentTest.tap(works[0].getChildAt(0));
        assertEquals(ImgStreamActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }
}
