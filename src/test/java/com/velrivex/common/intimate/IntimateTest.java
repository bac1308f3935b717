/*
 * Goes from the main activity to the discover tab's recommendation list and finds the first card
 * of works among its holders. It taps the card's second work and follows the resulting intent into
 * IntimateActivity. The test checks that the intent carries the card's three links with index 1
 * and that the activity's pager opens on that page. It also checks that the fragment for the
 * tapped link lists a stream whose first item is the work named by that link's art_id. Every step
 * waits with idleUntil because fragments and lists fill asynchronously from the backend.
 */
package com.velrivex.common.intimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.base.FragmentStackUtils;
import com.velrivex.common.discover.DiscoverFragment;
import com.velrivex.common.homepage.recommend.RecommendFragment;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.common.meetpage.holder.OpusRecommendArticleHolder;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.res2.ViewIds;
import stubserver.CommunityBackend;

/**
 * A card of works in the recommendations (OpusRecommendArticleHolder): a tap on one of its works
 * opens IntimateActivity on the card's works, whose page lists the tapped work's stream.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntimateTest {

    @After
    public void forgetClient() {
        CommunityStubSupport.forgetApiClient();
    }

    /**
     * RecyclerView and ViewPager create and bind their child views only during a layout pass.
     * Without one, findViewHolderForAdapterPosition returns null and the pager has no children to
     * search.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Scrolls to each position in turn and lays out again so that position's holder is attached,
     * then returns the first OpusRecommendArticleHolder. It returns null when none exists yet,
     * which idleUntil treats as not yet done.
     */
    private static OpusRecommendArticleHolder card(RecyclerView works) {
        for (int i = 0; i < works.getAdapter().getItemCount(); i++) {
            works.scrollToPosition(i);
            layout(works);
            RecyclerView.ViewHolder holder = works.findViewHolderForAdapterPosition(i);
            if (holder instanceof OpusRecommendArticleHolder) {
                return (OpusRecommendArticleHolder) holder;
            }
        }
        return null;
    }

    @Test
    public void aWorkOfTheRecommendedCardOpensTheCardsWorks() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        CommunityMainActivity main = Robolectric.buildActivity(CommunityMainActivity.class,
                new Intent(app, CommunityMainActivity.class)).setup().get();
        // The result of this wait is not asserted, so the test goes on even if the main page's
        // getdatanew request never arrives.
        CommunityStubSupport.idleUntil(() -> backend.requests().contains("creationpage/getdatanew"));
        MainFragment mainFragment = FragmentStackUtils.findFragment(main.getSupportFragmentManager(), MainFragment.class);
        DiscoverFragment discover = FragmentStackUtils.findFragment(mainFragment.getChildFragmentManager(), DiscoverFragment.class);
        // the discover tab, as its bottom bar button switches to it
        mainFragment.switchToTab(1, null);
        assertTrue(CommunityStubSupport.idleUntil(() -> FragmentStackUtils.findFragment(discover.getChildFragmentManager(), RecommendFragment.class) != null));
        RecommendFragment recommend = FragmentStackUtils.findFragment(discover.getChildFragmentManager(), RecommendFragment.class);
        RecyclerView works = (RecyclerView) recommend.getView().findViewById(ViewIds.load_more_recycler_view);
        assertTrue(CommunityStubSupport.idleUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() >= 10));

        // the card comes with the recommendations' first page (feed/recommend/list)
        OpusRecommendArticleHolder[] found = new OpusRecommendArticleHolder[1];
        assertTrue(CommunityStubSupport.idleUntil(() -> (found[0] = card(works)) != null));
        OpusRecommendArticleHolder card = found[0];
        assertNotNull(card);
        layout(card.itemView);
        ViewPager pager = (ViewPager) card.itemView.findViewById(ViewIds.recommend_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        View second = null;
        // Pages are picked by tag rather than child index, because a ViewPager's child order need
        // not follow page order. If no child carries tag 1, second stays null and performClick
        // throws NullPointerException.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(1).equals(pager.getChildAt(i).getTag())) {
                second = pager.getChildAt(i);
            }
        }
        second.performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(IntimateActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<String> links = started.getStringArrayListExtra("links");
        assertEquals(3, links.size());
        assertEquals(1, started.getIntExtra("index", -1));
        IntimateActivity intimate = Robolectric.buildActivity(IntimateActivity.class, started).setup().get();
        ViewPager pages = (ViewPager) intimate.findViewById(ViewIds.view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // the tapped work's page lists its stream, the tapped work first
        String tapped = links.get(1).substring(links.get(1).indexOf("art_id=") + 7);
        assertTrue(CommunityStubSupport.idleUntil(() -> stream(intimate, links.get(1)) != null
                && stream(intimate, links.get(1)).getItems().size() > 1));
        ArticleDetailInfo first = (ArticleDetailInfo) stream(intimate, links.get(1)).getItems().get(0).opusData;
        assertEquals(tapped, first.art_id);
        assertTrue(backend.requests().contains("article/detailrecommend"));
    }

    /**
     * Returns the list adapter of the IntimateFragment whose "link" argument equals the given link
     * and whose view exists. While that fragment has not been created, it returns null, which
     * keeps the wait going.
     */
    private static OpusListAdapter stream(IntimateActivity activity, String link) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IntimateFragment && fragment.getView() != null
                    && link.equals(fragment.getArguments().getString("link"))) {
                RecyclerView list = (RecyclerView) fragment.getView().findViewById(ViewIds.load_more_recycler_view);
                return (OpusListAdapter) list.getAdapter();
            }
        }
        return null;
    }
}
