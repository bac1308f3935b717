/*
 * Drives a private chat screen under Robolectric to check that tapping the first cell of the emoji
 * grid inserts that cell's text at the input's cursor. Member 1024 is signed in through shared
 * preferences, the activity routes are registered, and a blank activity calls ChatActivity.open.
 * The chat is then built from the intent that call started. The expected text is read out of the
 * cell itself, so the check holds whatever emoji the grid puts first.
 */
package com.velrivex.common.news.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velrivex.common.loader.ActivityLoader;
import com.velrivex.common.news.chat.module.EmotIconPage;
import com.velrivex.common.smiley.data.SmileyItem;
import com.velrivex.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The emoji panel of a private chat: choosing an emoji puts its text into the input. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatEmojiTest {

    /**
     * Depth-first search that returns the first view, root included, that is an instance of type,
     * or null when none is. Children are visited in index order, so of two matches the one in the
     * earlier subtree wins.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aChosenEmojiIsTypedIntoTheInput() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The chat reads the signed-in member from these preferences; the same id "1024" is passed
        // to ChatActivity.open below.
        SharedPrefsUtils.setUserData(app, "user_id", "1024");
        ActivityLoader.registerActivities();
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ChatActivity.open(from, "8192", "1024", "Ode", "Mara");
        // getNextStartedActivity returns the intent that ChatActivity.open passed to startActivity
        // on the blank activity, so the chat gets the extras it would get in the app.
        ActivityController<ChatActivity> controller =
                Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // Runs the main looper a second ahead so work the chat posts during setup, delayed
        // callbacks included, has run before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ChatActivity activity = controller.get();
        ChatView chatView = (ChatView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        chatView.inputEdit.setText("hi ");
        chatView.inputEdit.setSelection(3); // the cursor after the typed text
        chatView.emojiButton.performClick();
        // Runs what the click posted, so the panel is attached and visible before the search.
        shadowOf(Looper.getMainLooper()).idle();
        EmotIconPage panel = find(activity.getWindow().getDecorView(), EmotIconPage.class);
        assertNotNull(panel);
        assertEquals(View.VISIBLE, panel.getVisibility());

        GridView grid = find(panel, GridView.class);
        assertNotNull(grid);
        // Cell 0 is built straight from the adapter, which needs no measure or layout pass of the
        // grid.
        View cell = grid.getAdapter().getView(0, null, grid);
        // getDeclaredField looks only at the cell's own class; it throws NoSuchFieldException if
        // emoji is declared on a superclass.
        java.lang.reflect.Field emojiField = cell.getClass().getDeclaredField("emoji");
        emojiField.setAccessible(true);
        String emojiText = ((SmileyItem) emojiField.get(cell)).text;
        grid.performItemClick(cell, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        String typed = chatView.inputEdit.getText().toString();
        // The message is the typed text, so a failure shows what the input held; the prefix check
        // tells a lost "hi " apart from a wrong emoji.
        assertTrue(typed, typed.startsWith("hi "));
        // With "hi " typed and the cursor at 3, inserting at the cursor gives "hi " followed by
        // the emoji text.
        assertEquals("hi " + emojiText, typed);
    }
}
