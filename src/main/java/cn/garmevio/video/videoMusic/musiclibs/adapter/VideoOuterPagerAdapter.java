/*
 * Pager adapter that supplies the video variant of each inner list. createInnerAdapter returns a
 * VideoInnerListAdapter whose selected-duration lookup is forwarded to the pager's
 * musicDurationProvider. Constructor arguments pass unchanged to OuterPagerAdapter.
 */
package cn.garmevio.video.videoMusic.musiclibs.adapter;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.elnenor.beautymusiclibs.adpter.OuterPagerAdapter;
import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicRestoreState;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VideoOuterPagerAdapter extends OuterPagerAdapter {

    public VideoOuterPagerAdapter(ArrayList<String> classifyTitles, LinkedHashMap<String, ArrayList<MusicAdapter>> musicLists, MusicRestoreState musicRestoreState, Handler handler) {
        super(classifyTitles, musicLists, musicRestoreState, handler);
    }

    @Override
    public RecyclerView.Adapter createInnerAdapter(Context mContext, String tag, ArrayList<MusicAdapter> mList, MusicRestoreState mCurrentState, boolean isShowPreference, Handler handler) {
        // The anonymous subclass reads musicDurationProvider through VideoOuterPagerAdapter.this
        // on each call. Each inner adapter therefore uses whatever provider the pager holds at
        // that moment, not a value captured when the adapter was made.
        return new VideoInnerListAdapter(mContext, tag, mList, mCurrentState, isShowPreference, handler) {
            @Override
            public long getSelectDurationOf(MusicAdapter Adapter) {
                return VideoOuterPagerAdapter.this.musicDurationProvider.getDuration(Adapter);
            }
        };
    }
}
