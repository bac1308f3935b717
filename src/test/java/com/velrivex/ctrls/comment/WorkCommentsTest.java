/*
 * Runs the comment flow of a work stream against the test backend.
 * ImgStreamActivity.startWithDetail is called from a plain activity, and the intent it records
 * builds the stream page. Once the adapter holds more than one item, a click on the first row's
 * comment button shows CmtInputFragment. The typed text, once sent, must reach the backend, which
 * then holds its two earlier comments plus the new one, and the input fragment must close. A click
 * on the refreshed row's comment area then shows OpusCommentFragment, whose list must show three
 * comments once header and footer rows are left out.
 */
package com.velrivex.ctrls.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivex.common.CommunityStubSupport;
import com.velrivex.common.bean.ArticleDetailInfo;
import com.velrivex.common.imgstream.ImgStreamActivity;
import com.velrivex.common.topicpage.adapter.OpusListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.res2.ViewIds;
import stubserver.CommunityBackend;

/**
 * A work's comments from its stream: the comment button opens OpusCommentFragment with the
 * server's comments; the add-comment button opens CmtInputFragment, whose send posts the comment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorkCommentsTest {

    @After
    public void forgetClient() {
        CommunityStubSupport.forgetApiClient();
    }

    /**
     * Returns the first fragment of the given type held by the activity's support fragment
     * manager, or null; tests poll it inside idleUntil until the fragment shows up.
     */
    private static <T extends Fragment> T fragment(ImgStreamActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void aSentCommentReachesTheServerAndTheCommentListShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        CommunityBackend backend = CommunityStubSupport.start(app, "105");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleDetailInfo info = new ArticleDetailInfo();
        info.art_id = "501";
        ImgStreamActivity.startWithDetail(from, info, null, null, null);
        Intent started = shadowOf(from).getNextStartedActivity();
        ImgStreamActivity activity = Robolectric.buildActivity(ImgStreamActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(ViewIds.load_more_recycler_view);
        OpusListAdapter adapter = (OpusListAdapter) list.getAdapter();
        // Holders are looked up only after the adapter holds more than one item, so position 0 is
        // a bound row.
        assertTrue(CommunityStubSupport.idleUntil(() -> adapter.getItems().size() > 1));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);

        holder.itemView.findViewById(ViewIds.article_item_btn).performClick();
        // The wait's result is not asserted; the assertNotNull below fails the test if the
        // fragment never appears.
        CommunityStubSupport.idleUntil(() -> fragment(activity, CmtInputFragment.class) != null);
        CmtInputFragment input = fragment(activity, CmtInputFragment.class);
        assertNotNull(input);
        ((EditText) input.getView().findViewById(ViewIds.bottom_input_view_edittext)).setText("Nice light");
        input.getView().findViewById(ViewIds.bottom_input_view_send_btn).performClick();
        // (the input closes once the app has the server's answer, as the user sees before the next tap)
        assertTrue(CommunityStubSupport.idleUntil(() -> backend.comments("501").size() == 3
                && fragment(activity, CmtInputFragment.class) == null));
        // The new comment is listed after the two the backend already held for work 501.
        assertEquals(Arrays.asList("Lovely colours", "Where is this?", "Nice light"), backend.comments("501"));

        // (the sent comment rebinds the list: tap the row that shows now)
        holder = list.findViewHolderForAdapterPosition(0);
        holder.itemView.findViewById(ViewIds.cmtLayout).performClick();
        CommunityStubSupport.idleUntil(() -> fragment(activity, OpusCommentFragment.class) != null);
        OpusCommentFragment comments = fragment(activity, OpusCommentFragment.class);
        assertNotNull(comments);
        ListView listView = (ListView) comments.getView().findViewById(ViewIds.article_cmt_listview);
        assertTrue(CommunityStubSupport.idleUntil(() -> listView.getAdapter() != null
                && listView.getAdapter().getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() == 3));
        assertTrue(backend.requests().contains("article/commentlist"));
    }
}
