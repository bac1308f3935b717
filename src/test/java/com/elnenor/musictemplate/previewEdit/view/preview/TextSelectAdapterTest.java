/*
 * Checks how TextSelectAdapter lays out its rows and reacts to taps. Position 0 is an add row with
 * view type -1, and each later row stands for one EffectInfo, so the count is one more than the
 * number of effects. Clicks go to the TextSelectListener. A first tap on an effect row selects it
 * and reports its position and path, a tap on the row already selected asks to edit, and the add
 * row asks to add.
 */
package com.elnenor.musictemplate.previewEdit.view.preview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.effect.EffectInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextSelectAdapterTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Makes a fresh holder for the position's view type and binds it, as RecyclerView would. Each
     * call builds a new holder, so which row is selected has to be kept by the adapter, not by a
     * view.
     */
    private RecyclerView.ViewHolder bind(TextSelectAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * Key and path are the same string, so the path reported on selection is the one given here.
     */
    private static EffectInfo effect(String path) {
        EffectInfo info = new EffectInfo();
        info.key = path;
        info.path = path;
        return info;
    }

    @Test
    public void firstRowAddsAndTheOthersPickOrEditAnEffect() {
        TextSelectAdapter adapter = new TextSelectAdapter(RuntimeEnvironment.getApplication());
        ArrayList<EffectInfo> effects = new ArrayList<>();
        effects.add(effect("title_a"));
        effects.add(effect("title_b"));
        adapter.setItems(effects);
        adapter.setListener(new TextSelectAdapter.TextSelectListener() {
            @Override
            public void onTextSelected(int position, String path) {
                events.add("select " + position + " " + path);
            }

            @Override
            public void onAddClick() {
                events.add("add");
            }

            @Override
            public void onEditClick() {
                events.add("edit");
            }
        });

        assertEquals(3, adapter.getItemCount());
        assertEquals(-1, adapter.getItemViewType(0));

        // Position 2 is the second effect, one past the add row, so the event names title_b.
        bind(adapter, 2).itemView.performClick();
        // The same row tapped again is now the selected one, so it gives edit rather than a second
        // select.
        bind(adapter, 2).itemView.performClick();
        bind(adapter, 0).itemView.performClick();

        assertEquals("select 2 title_b", events.get(0));
        assertEquals("edit", events.get(1));
        assertEquals("add", events.get(2));
    }
}
