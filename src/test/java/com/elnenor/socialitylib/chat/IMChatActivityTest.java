package com.elnenor.socialitylib.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.elnenor.socialitylib.engagementlist.MatchListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * Chatting with a match: a tap on a new match in the match list opens the chat with that member
 * (the chat page itself is not built here: under Robolectric its start runs out of memory).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMChatActivityTest {

    @Test
    public void aTapOnANewMatchOpensTheChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchListActivity.class);
        MatchListActivity list = Robolectric.buildActivity(MatchListActivity.class, intent).setup().get();
        EngagementListModel model = new EngagementListModel();
        model.models = new ArrayList<>();
        EngagementListModel.UserInfo user = new EngagementListModel.UserInfo();
        user.user_id = "31";
        user.nick_name = "Mia";
        user.leave_time = 600;
        model.models.add(user);
        list.showWaitChatList(model);

        RecyclerView newMatches = list.getWindow().getDecorView().findViewById(R.id.rv_waitEngagement);
        newMatches.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        newMatches.layout(0, 0, 320, 200);
        shadowOf(Looper.getMainLooper()).idle();
        newMatches.getChildAt(0).performClick();

        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(IMChatActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("31", started.intent.getStringExtra("user_id"));
        assertEquals("Mia", started.intent.getStringExtra("nikeName"));
    }
}
