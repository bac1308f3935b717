package com.elnenor.socialitylib.engagementlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.appointment.AppointmentActivity;
import com.elnenor.socialitylib.routepage.MatchTwoActivity;
import com.elnenor.socialitylib.bean.engagemntmodel.EngagementListModel;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.SocialBackend;

/**
 * The matches and the chat list (ActivityTables' engagement list page): the newest matches the
 * presenter hands over are listed, and a message that arrives counts as unread on its match; from
 * the matching page started as the host starts it, the chat list lists the member matched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatchListActivityTest {

    private static EngagementListModel.UserInfo user(String id, int leaveTime) {
        EngagementListModel.UserInfo u = new EngagementListModel.UserInfo();
        u.user_id = id;
        u.nick_name = "n" + id;
        u.leave_time = leaveTime;
        return u;
    }

    @After
    public void tearDown() {
        SocialHostSupport.signOut();
    }

    @Test
    @Config(application = MyApplication.class)
    public void theMatchedMemberIsInTheChatList() throws Exception {
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("s3", "Sam");
        backend.setMember("m3", "Mia");
        backend.setLike("m3", "s3");
        SocialHostSupport.signIn("s3", "Sam");
        AppointmentActivity matching = SocialHostSupport.matchingPage(backend, "s3");
        SocialHostSupport.like(matching);
        SocialHostSupport.waitFor(() -> shadowOf(matching).peekNextStartedActivity() != null);
        SocialHostSupport.next(matching, MatchTwoActivity.class).findViewById(R.id.tvGoOnSearch).performClick();

        matching.findViewById(R.id.toMessage).performClick();
        MatchListActivity list = SocialHostSupport.next(matching, MatchListActivity.class);
        android.view.View root = list.getWindow().getDecorView();
        SocialHostSupport.waitFor(() -> {
            SocialHostSupport.layOut(root);
            TextView all = root.findViewById(R.id.tv_engagementList);
            return all != null && "所有聊天列表（1）".equals(all.getText().toString()) && shown(root, "Mia");
        });
    }

    /** Whether a text view under the view shows the text. */
    private static boolean shown(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shown(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theNewestMatchesAreListedAndAMessageCountsAsUnread() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchListActivity.class);
        MatchListActivity activity = Robolectric.buildActivity(MatchListActivity.class, intent).setup().get();

        EngagementListModel model = new EngagementListModel();
        model.models = new ArrayList<>();
        model.models.add(user("21", 600));
        model.models.add(user("22", 300));
        activity.showWaitChatList(model);
        shadowOf(Looper.getMainLooper()).idle();

        TextView roster = activity.findViewById(R.id.tv_waitEngagementRoster);
        if (roster == null) {
            roster = (TextView) findIn(activity.getWindow().getDecorView(), R.id.tv_waitEngagementRoster);
        }
        assertEquals("最新配对名单（2）", roster.getText().toString());
        // the countdown order (the default) puts the match closest to its end first
        assertEquals("22", model.models.get(1).user_id);

        MQTTChatMsgVerS msg = new MQTTChatMsgVerS();
        msg.userId = "21";
        msg.type = "text";
        msg.txt_content = "hi";
        ArrayList<MQTTChatMsgVerS> msgs = new ArrayList<>();
        msgs.add(msg);
        activity.msgArrive(msgs);
        assertEquals(1, model.models.get(0).unreadCount);
        assertTrue(model.models.get(0).lastMqttMsgs.contains(msg));
    }

    private static android.view.View findIn(android.view.View root, int id) {
        return root.findViewById(id);
    }
}
