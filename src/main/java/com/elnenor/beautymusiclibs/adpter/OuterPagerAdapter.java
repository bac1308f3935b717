/*
 * Supplies ViewPager pages, one vertical RecyclerView per title, each listing the MusicAdapter
 * entries mapped to that title. instantiateItem reuses views pooled by destroyItem before building
 * new ones. Only newly built pages receive the listeners held in this adapter's fields, so a
 * setter called after a page exists does not reach it; the exception is the duration lookup, which
 * reads musicDurationProvider live. setPrimaryItem records the visible page, and
 * refreshCurrentPage later reads it to send that page's title tag to its inner adapter. Because
 * getItemPosition answers POSITION_NONE, a data-set change drops every page into the pool and
 * rebuilds it.
 */
package com.elnenor.beautymusiclibs.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicRestoreState;
import com.elnenor.beautymusiclibs.callback.MusicInfoCallback;
import com.elnenor.beautymusiclibs.callback.MusicListener;
import com.elnenor.beautymusiclibs.callback.MusicTransferListener;
import com.elnenor.beautymusiclibs.callback.PlayerLifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class OuterPagerAdapter extends PagerAdapter {

  private final Handler handler;
  /**
   * Pool of pages handed over by destroyItem and taken back first-in first-out by instantiateItem;
   * a pooled view keeps its old adapter and that adapter's listeners.
   */
  private LinkedList<View> recycledViews = new LinkedList<>();
  /**
   * Read by the anonymous getSelectDurationOf override on each call, so a provider set later still
   * reaches adapters created earlier.
   */
  public MusicListener musicDurationProvider;
  private PlayerLifecycle eventListener;
  private MusicTransferListener pageCallback;
  private MusicInfoCallback downloadCallback;
  /**
   * The last object passed to setPrimaryItem; stays null until ViewPager picks a primary page.
   */
  private View currentView;
  private ArrayList<String> titles;
  private LinkedHashMap<String, ArrayList<MusicAdapter>> musicListMap;
  private MusicRestoreState restoreState;

  public OuterPagerAdapter(
      ArrayList<String> titles,
      LinkedHashMap<String, ArrayList<MusicAdapter>> musicListMap,
      MusicRestoreState restoreState, Handler handler) {
    this.restoreState = restoreState;
    this.titles = titles;
    this.musicListMap = musicListMap;
    this.handler=handler;
  }

  public View getCurrentView() {
    return currentView;
  }

  @SuppressLint("WrongConstant")
  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    // An out-of-range position is caught and leaves title null. For example, position 3 with two
    // titles gives a null title, and the map lookup then yields null unless the map has a null
    // key.
    String title = null;
    if (titles != null && !titles.isEmpty()) {
      try {
        title = titles.get(position);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    ArrayList<MusicAdapter> musicAdapters = null;
    if (musicListMap != null && !musicListMap.isEmpty()) {
      try {
        musicAdapters = musicListMap.get(title);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    RecyclerView recyclerView;
    // The pool is empty, so a fresh page and adapter are built and wired to the current listener
    // fields.
    if (recycledViews.size() == 0) {
      Context context = container.getContext();
      recyclerView = new RecyclerView(context);
      recyclerView.setItemAnimator(null);
      // The tag carries the title; refreshCurrentPage reads it back.
      recyclerView.setTag(title);
      recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
      if (recyclerView.getItemAnimator() != null) {
        recyclerView.getItemAnimator().setChangeDuration(0);
      }
      // The cast holds for the default createInnerAdapter, which returns an InnerListAdapter
      // subclass; an override returning another adapter type would throw here.
      InnerListAdapter innerAdapter = (InnerListAdapter) createInnerAdapter(
          context, title, musicAdapters, restoreState, true, handler);
      innerAdapter.setDurationProvider(musicDurationProvider);
      innerAdapter.setStateListener(downloadCallback);
      innerAdapter.setMusicListener(pageCallback);
      innerAdapter.setActionListener(eventListener);
      recyclerView.setAdapter(innerAdapter);
    } else {
      // For a reused page, only its data, restore state and title are refreshed; the listeners it
      // got at creation stay.
      recyclerView = (RecyclerView) recycledViews.removeFirst();
      recyclerView.setTag(title);
      // instanceof is already false for null, so an adapter of any other type is left unchanged.
      if (recyclerView.getAdapter() != null && recyclerView.getAdapter() instanceof InnerListAdapter) {
        InnerListAdapter adapter = (InnerListAdapter) recyclerView.getAdapter();
        adapter.updateData(title, musicAdapters, restoreState, true, handler);
        adapter.setExecutionTag(title);
      }
    }
    container.addView(recyclerView);
    return recyclerView;
  }

  /**
   * Factory for each page's adapter, overridable. The default returns an InnerListAdapter whose
   * getSelectDurationOf delegates to the outer musicDurationProvider field at call time.
   */
  public RecyclerView.Adapter createInnerAdapter(Context context, String title,
                                             ArrayList<MusicAdapter> musicAdapters, MusicRestoreState restoreState,
                                             boolean needThrottle,
                                             Handler handler) {
    return new InnerListAdapter(context, title, musicAdapters, restoreState, needThrottle,handler) {
      @Override
      public long getSelectDurationOf(MusicAdapter musicAdapter) {
        return OuterPagerAdapter.this.musicDurationProvider.getDuration(musicAdapter);
      }
    };
  }

  /**
   * Used only by pages instantiated afterwards, both new and reused, because instantiateItem
   * passes the field at that moment.
   */
  public void setRestoreState(MusicRestoreState restoreState) {
    this.restoreState = restoreState;
  }

  public void setEventListener(PlayerLifecycle eventListener) {
    this.eventListener = eventListener;
  }

  public void setMusicDurationProvider(MusicListener musicDurationProvider) {
    this.musicDurationProvider = musicDurationProvider;
  }

  public void setPageCallback(MusicTransferListener pageCallback) {
    this.pageCallback = pageCallback;
  }

  public void setDownloadCallback(MusicInfoCallback downloadCallback) {
    this.downloadCallback = downloadCallback;
  }

  /**
   * Re-sends the visible page's title tag to its adapter through setExecutionTag. It only logs
   * when no page is primary yet or when the page has no adapter.
   */
  public void refreshCurrentPage() {
    View view = getCurrentView();
    if (view == null) {
      Log.i("下载波纹数据", "vvvvdddd: ");
      return;
    }
    RecyclerView currentView = (RecyclerView) view;
    String tag = (String) currentView.getTag();
    AbsInnerListAdapter currentAdapter = (InnerListAdapter) currentView.getAdapter();
    if (currentAdapter != null) {
      currentAdapter.setExecutionTag(tag);
    } else {
      Log.i("下载波纹数据", "sssxxx: ");
    }
  }

  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    // The page goes into the pool before it is detached, so the next instantiateItem can reuse it.
    View listView = (View) object;
    recycledViews.add(listView);
    container.removeView(listView);
  }

  @Override
  public int getCount() {
    return titles != null ? titles.size() : 0;
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // Tells ViewPager that no page keeps its position, so notifyDataSetChanged destroys and
    // re-instantiates all of them.
    return POSITION_NONE;
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    // Each page object is the RecyclerView itself, as instantiateItem returns it.
    return view == object;
  }

  @Override
  public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    super.setPrimaryItem(container, position, object);
    currentView = (View) object;
  }

}
