/*
 * Checks that HistoryTagStore reads rows written straight into historicalTagTable through a
 * separate TagDatabaseHelper, lists them in insertion order with their title and tag type, and
 * that clearHistory returns the number removed and leaves the list empty. The test only passes if
 * both helpers open the same database.
 */
package com.velrivex.common.imagetag.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.velrivex.common.bean.HistoryTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryTagStoreTest {

    /**
     * Fills only the title and tagtype columns. The result of db.insert is ignored, so a failed
     * insert shows up only as a wrong size in the later asserts.
     */
    private static void addTag(SQLiteDatabase db, String title, String type) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("tagtype", type);
        db.insert("historicalTagTable", null, values);
    }

    @Test
    public void tagHistoryListsTagsOldestFirstAndClearingEmptiesIt() {
        Application app = RuntimeEnvironment.getApplication();
        HistoryTagStore store = new HistoryTagStore(app);
        assertTrue(store.getHistory().isEmpty());

        SQLiteDatabase db = new TagDatabaseHelper(app).getWritableDatabase();
        addTag(db, "sunset", "1");
        addTag(db, "Lisbon", "2");
        addTag(db, "film", "1");

        List<HistoryTag> history = store.getHistory();
        assertEquals(3, history.size());
        assertEquals("sunset", history.get(0).mTitle);
        assertEquals("Lisbon", history.get(1).mTitle);
        assertEquals("2", history.get(1).mTagType);
        assertEquals("film", history.get(2).mTitle);

        assertEquals(3, store.clearHistory());
        assertTrue(store.getHistory().isEmpty());
        store.close();
    }
}
