/*
 * Supplies the music label list used by the music panel; its adapter factory builds a
 * VideoInnerListAdapter whose selectable duration per item is answered by the given listener.
 */
package cn.garmevio.video.videoMusic.musiclibs;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.video.videoMusic.musiclibs.adapter.VideoInnerListAdapter;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicRestoreState;
import com.elnenor.beautymusiclibs.callback.MusicListener;
import com.elnenor.beautymusiclibs.widget.MusicLabelListView;

import java.util.ArrayList;

public class VideoMusicLabelListView extends MusicLabelListView {
    public VideoMusicLabelListView(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.Adapter createAdapter(String typeName, ArrayList<MusicAdapter> arrayList, MusicListener listener, Handler handler) {
        // A fresh restore state for each created adapter, so the selection held by this inner list
        // is separate from any other list's state.
        MusicRestoreState musicState = new MusicRestoreState();
        return new VideoInnerListAdapter(getContext(), typeName, arrayList, musicState, false, handler) {
            @Override
            public long getSelectDurationOf(MusicAdapter adapter) {
                // The selectable duration comes from the listener's rule rather than from the
                // item's own stored duration.
                return listener.getDuration(adapter);
            }
        };
    }
}
