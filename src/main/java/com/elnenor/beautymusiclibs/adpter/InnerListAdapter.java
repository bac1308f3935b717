/*
 * Concrete subclass of AbsInnerListAdapter that adds no members: its constructor passes all six
 * arguments to the parent unchanged. OuterPagerAdapter subclasses it anonymously and casts the
 * adapters it creates to it.
 */
package com.elnenor.beautymusiclibs.adpter;

import android.content.Context;
import android.os.Handler;

import com.elnenor.beautymusiclibs.bean.MusicAdapter;
import com.elnenor.beautymusiclibs.bean.MusicRestoreState;

import java.util.ArrayList;

public class InnerListAdapter extends AbsInnerListAdapter {

  public InnerListAdapter(
      Context context,
      String basePath,
      ArrayList<MusicAdapter> musicAdapters,
      MusicRestoreState restoreState,
      boolean saveOld,
      Handler handler) {
    super(context, basePath, musicAdapters, restoreState, saveOld, handler);
  }

}
