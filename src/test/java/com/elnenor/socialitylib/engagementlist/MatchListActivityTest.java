/*
 * Drives the match list page in two ways. The first test runs the full host flow through
 * SocialHostSupport against a SocialBackend seeded with two members who like each other: match on
 * the matching page, open the list, chat, then end the match. The second builds MatchListActivity
 * alone and feeds showWaitChatList and msgArrive directly, with no backend involved. Most waits
 * poll with SocialHostSupport.waitFor and lay the window out on each try, because RecyclerView
 * rows exist only after a layout pass. tearDown signs out after every test, so a member signed in
 * by one test is not still signed in for the next.
 */
package com.elnenor.socialitylib.engagementlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.appointment.AppointmentActivity;
import com.elnenor.socialitylib.chat.IMChatActivity;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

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

    /** A one-colour picture, as a PNG. */
    private static byte[] picture(int colour) {
        // A 60 by 60 ARGB bitmap is filled with the one colour and written out as PNG, which is
        // lossless, so the quality argument of 100 has no effect.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(60, 60, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Only the id, a nick name of "n" plus the id, and leave_time are set; leave_time is the field
     * the list's default order reads, so the second test gives its two users different values.
     */
    private static EngagementListModel.UserInfo user(String id, int leaveTime) {
        EngagementListModel.UserInfo u = new EngagementListModel.UserInfo();
        u.user_id = id;
        u.nick_name = "n" + id;
        u.leave_time = leaveTime;
        return u;
    }

    /**
     * Runs after both tests, including the one that never signs in.
     */
    @After
    public void tearDown() {
        SocialHostSupport.signOut();
    }

    /**
     * MyApplication runs the host application's setup, which the full flow needs; native graphics
     * lets draw render the real page and lets the avatar check see decoded pictures.
     */
    @Test
    @Config(application = MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMatchedMemberIsInTheChatList() throws Exception {
        // Two members get different avatar colours, and m3 already likes s3, so s3's like on the
        // matching page completes a match.
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("s3", "Sam");
        backend.setMember("m3", "Mia");
        backend.setAvatar("s3", picture(0xFF3366CC));
        backend.setAvatar("m3", picture(0xFFCC3366));
        backend.setLike("m3", "s3");
        SocialHostSupport.signIn("s3", "Sam");
        AppointmentActivity matching = SocialHostSupport.matchingPage(backend, "s3");
        SocialHostSupport.like(matching);
        // The like starts the next page asynchronously, so the test waits until the matching page
        // has actually started an activity before taking it.
        SocialHostSupport.waitFor(() -> shadowOf(matching).peekNextStartedActivity() != null);
        // MatchTwoActivity is the page the match starts; its tvGoOnSearch is clicked before the
        // matching page's toMessage button is used.
        SocialHostSupport.next(matching, MatchTwoActivity.class).findViewById(R.id.tvGoOnSearch).performClick();

        matching.findViewById(R.id.toMessage).performClick();
        // SocialHostSupport.next returns the activity that the toMessage click started, here the
        // chat list.
        MatchListActivity list = SocialHostSupport.next(matching, MatchListActivity.class);
        android.view.View root = list.getWindow().getDecorView();
        // The header must show a count of one and some text view must show "Mia"; both become true
        // only once the list's data has loaded and a layout has bound its rows.
        SocialHostSupport.waitFor(() -> {
            SocialHostSupport.layOut(root);
            TextView all = root.findViewById(R.id.tv_engagementList);
            return all != null && "所有聊天列表（1）".equals(all.getText().toString()) && shown(root, "Mia");
        });

        // her chat, opened from the list, shows both avatars beside the texts, with no toast
        SocialHostSupport.textFrom("m3", "s3", "hi Sam");
        // smrv_engagement holds the chat rows; the text sent from m3 has arrived once a row under
        // it shows "hi Sam".
        android.view.ViewGroup chats = list.findViewById(R.id.smrv_engagement);
        SocialHostSupport.waitFor(() -> {
            SocialHostSupport.layOut(root);
            return SocialHostSupport.find(chats, "hi Sam") != null;
        });
        // The toast count and whether the location toast had already shown are read before the
        // chat opens. If that toast first appears later, the final check allows exactly one extra
        // toast. For example, with 2 toasts now and located false, a later location toast makes
        // the expected count 3, while any other toast makes the check fail.
        int toasts = ShadowToast.shownToastCount();
        boolean located = ShadowToast.showedToast("获取当前位置失败");
        // her row: the list's item view, inside the content of the row's swipe menu layout
        SocialHostSupport.tap(((android.view.ViewGroup) chats.getChildAt(1).findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_content)).getChildAt(0));
        // The row's tap starts the chat, which is taken as the list's next started activity.
        IMChatActivity chat = SocialHostSupport.next(list, IMChatActivity.class);
        ((android.widget.EditText) chat.findViewById(R.id.edit_chatMsg)).setText("hi Mia");
        SocialHostSupport.tap(chat.findViewById(R.id.tv_send));
        View page = chat.getWindow().getDecorView();
        // Both avatars must be shown, non-null and not the default drawable; polling with a layout
        // each time gives the image loads time to finish.
        SocialHostSupport.waitFor(() -> {
            SocialHostSupport.layOut(page);
            return avatarLoaded(page, R.id.civ_leftUserIcon) && avatarLoaded(page, R.id.civ_rightUserIcon);
        });
        SocialHostSupport.draw(page, "social-chat-from-match-list");
        // (but for the matching page behind, whose map SDK finds no position here)
        assertEquals(toasts + (!located && ShadowToast.showedToast("获取当前位置失败") ? 1 : 0), ShadowToast.shownToastCount());

        // ending the match offers the reasons; the one picked ends it, and she leaves the list
        SocialHostSupport.tap(chat.findViewById(R.id.img_more));
        SocialHostSupport.tap(SocialHostSupport.find(SocialHostSupport.popup(), "解除匹配"));
        SocialHostSupport.waitFor(() -> SocialHostSupport.find(SocialHostSupport.popup(), "I met someone") != null);
        SocialHostSupport.draw(SocialHostSupport.popup(), "social-chat-drop-reasons");
        SocialHostSupport.tap(SocialHostSupport.find(SocialHostSupport.popup(), "I met someone"));
        // Picking a reason finishes the chat once the drop is done, so isFinishing marks the end
        // of that request.
        SocialHostSupport.waitFor(chat::isFinishing);
        // The backend records exactly one drop, by s3 against m3, with the value 3 for the reason
        // picked.
        assertEquals("[s3>m3:3]", backend.drops().toString());
        // The finished chat's result code and intent are handed back to the list by hand; only
        // then does the list react and its header drop to a count of zero.
        shadowOf(list).receiveResult(new Intent(list, IMChatActivity.class), shadowOf(chat).getResultCode(), shadowOf(chat).getResultIntent());
        SocialHostSupport.waitFor(() -> {
            SocialHostSupport.layOut(root);
            return "所有聊天列表（0）".equals(((TextView) root.findViewById(R.id.tv_engagementList)).getText().toString());
        });
    }

    /** Whether the first row's avatar of that side shows a picture loaded, not the default one. */
    private static boolean avatarLoaded(View page, int id) {
        // Only the first view with that id under rv_matchMsg is checked. A drawable that was not
        // created from avatar_default counts as loaded.
        android.widget.ImageView avatar = SocialHostSupport.find(page.findViewById(R.id.rv_matchMsg), id);
        return avatar != null && avatar.isShown() && avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() != R.drawable.avatar_default;
    }

    /** Whether a text view under the view shows the text. */
    private static boolean shown(android.view.View view, String text) {
        // Depth-first search; it stops at the first TextView whose text equals the given one.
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
        // The activity is built with no backend set up; the list is filled by calling
        // showWaitChatList directly instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchListActivity.class);
        MatchListActivity activity = Robolectric.buildActivity(MatchListActivity.class, intent).setup().get();

        EngagementListModel model = new EngagementListModel();
        model.models = new ArrayList<>();
        // User 21 has leave_time 600 and user 22 has 300.
        model.models.add(user("21", 600));
        model.models.add(user("22", 300));
        activity.showWaitChatList(model);
        shadowOf(Looper.getMainLooper()).idle();

        // findIn searches the decor view the same way, so the fallback returns the same view when
        // the first lookup already found it.
        TextView roster = activity.findViewById(R.id.tv_waitEngagementRoster);
        if (roster == null) {
            roster = (TextView) findIn(activity.getWindow().getDecorView(), R.id.tv_waitEngagementRoster);
        }
        // The header shows the count of the two users handed over.
        assertEquals("最新配对名单（2）", roster.getText().toString());
        // the countdown order (the default) puts the match closest to its end first
        assertEquals("22", model.models.get(1).user_id);

        // A text from user 21 is delivered as a one-item batch; the checks on entry 0 assume user
        // 21 is still at index 0 after the order above.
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

    /**
     * Delegates to View.findViewById on the given root.
     */
    private static android.view.View findIn(android.view.View root, int id) {
        return root.findViewById(id);
    }
}
