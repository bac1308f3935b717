/*
 * Follows a chat with a matched member to that member's page and reports the member. A
 * SocialBackend knows two members; s1 signs in and opens a chat with t1, and a text from t1 gives
 * the chat a row with t1's head. Tapping that head opens TaActivity, which must show the name the
 * backend knows. The page's "more" menu and then the reason menu are answered with their first
 * buttons, and the backend must record a single report. tearDown signs out after the test.
 */
package com.elnenor.socialitylib.mine;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garmevio.exception.MyApplication;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.SocialHostSupport;
import com.elnenor.socialitylib.chat.IMChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import stubserver.SocialBackend;

/**
 * Another member's page: opened from the member's head in the chat, it shows the member the backend
 * knows, and its "more" menu reports them for a reason the backend lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaActivityTest {

    @After
    public void tearDown() {
        SocialHostSupport.signOut();
    }

    /** The first button of the bottom menu shown last, tapped. */
    private static void pickFirst() {
        // Uses whatever popup SocialHostSupport.popup returns at the time of the call, so each
        // call must come after the menu it answers has opened.
        ViewGroup buttons = SocialHostSupport.popup().findViewById(R.id.bottom_dialog_custom_btn_container);
        SocialHostSupport.tap(buttons.getChildAt(0));
    }

    @Test
    @Config(application = MyApplication.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theMemberOpenedFromTheChatsHeadIsShownAndReported() throws Exception {
        SocialBackend backend = SocialHostSupport.backends();
        backend.setMember("s1", "Sam");
        backend.setMember("t1", "Tom");
        SocialHostSupport.signIn("s1", "Sam");
        IMChatActivity chat = SocialHostSupport.chatWithMatch(backend, "s1", "t1");
        SocialHostSupport.textFrom("t1", "s1", "hi Sam");
        RecyclerView list = chat.findViewById(R.id.rv_matchMsg);
        // The latest row is the text from t1, and its left head must be shown before it can be
        // tapped, which needs a laid-out window.
        SocialHostSupport.waitFor(() -> {
            SocialHostSupport.layOut(chat.getWindow().getDecorView());
            return list.getChildCount() > 0 && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.civ_leftUserIcon).isShown();
        });
        SocialHostSupport.tap(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.civ_leftUserIcon));
        TaActivity ta = SocialHostSupport.next(chat, TaActivity.class);
        TextView name = ta.findViewById(R.id.tvName);
        // The name is filled in asynchronously, so the test waits for "Tom" before laying out and
        // drawing the page.
        SocialHostSupport.waitFor(() -> "Tom".equals(name.getText().toString()));
        SocialHostSupport.windowLaidOut(name);
        SocialHostSupport.draw(ta.getWindow().getDecorView(), "social-member-from-chat");

        SocialHostSupport.tap(ta.findViewById(R.id.ivTaMore));
        View menu = SocialHostSupport.popup();
        pickFirst(); // "report"
        // The reason menu is a new popup, so the test waits until the popup is no longer the first
        // menu before picking again.
        SocialHostSupport.waitFor(() -> SocialHostSupport.popup() != menu);
        pickFirst(); // the first reason
        SocialHostSupport.waitFor(() -> !backend.reports().isEmpty());
        // The backend records exactly one report, by s1 against t1, with the value 1 for the first
        // reason.
        assertEquals(Collections.singletonList("s1>t1:1"), backend.reports());
        // Finishes the chat that SocialHostSupport.chatWithMatch opened.
        chat.finish();
    }
}
