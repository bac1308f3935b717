/*
 * Builds the grid in code from the emoji names EmotionManager gives, read once when the view is
 * made. The adapter has one cell more than there are names, and that last position is the delete
 * key; the same index rule picks both its icon and its click action. Clicks go to the
 * GlobalOnItemClickManagerUtils instance for the activity.
 */
package com.elnenor.socialitylib.chat.emotiongifts.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.chat.emotiongifts.utils.EmotionManager;
import com.elnenor.socialitylib.chat.emotiongifts.utils.GlobalOnItemClickManagerUtils;

import java.util.List;

/**
 * The emoji page of the chat's panel: a grid of the emoji and, last, a delete key. A tap puts the
 * emoji into the chat's input box.
 */
public class EmotionFragment extends BaseFragment {

    /**
     * With eight emoji plus the delete key, the nine cells fill one row of 7 and a second of 2.
     */
    private static final int COLUMNS = 7;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final List<String> names = EmotionManager.getInstance().getEmotionNames();
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(COLUMNS);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // e.g. 8 names give 9 cells, with the delete key at position 8.
                return names.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < names.size() ? names.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused when it is already an ImageView.
                ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                // 36 dp in pixels, e.g. 108 px at density 3.
                int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
                icon.setLayoutParams(new GridView.LayoutParams(size, size));
                icon.setImageResource(position < names.size()
                        ? EmotionManager.getInstance().getImgByName(1, names.get(position))
                        : R.drawable.social_emotion_delete);
                return icon;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalOnItemClickManagerUtils manager = GlobalOnItemClickManagerUtils.getInstance(getActivity());
                // Same split as getView: indices below the name count are emoji, the last one
                // deletes.
                if (position < names.size()) {
                    manager.onEmotionClick(names.get(position));
                } else {
                    manager.onDeleteClick();
                }
            }
        });
        return grid;
    }
}
