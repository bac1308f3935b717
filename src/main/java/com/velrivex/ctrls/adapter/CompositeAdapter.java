/*
 * Chains several ListAdapters end to end so a ListView shows them as one list, with single Views
 * wrapped as view-backed adapters. A composite position is resolved by walking the enabled
 * adapters in order and subtracting each child's count until the position falls inside one child,
 * which then answers for that local position. View types get separate ranges by adding the type
 * counts of earlier entries, and section indexes are joined the same way. AdapterList caches the
 * enabled adapters until the next addition, and a ChangeObserver on each child passes its change
 * and invalidation events on to the composite's own observers.
 */
package com.velrivex.ctrls.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多个ListAdapter合并起来,可以通过它在ListView加入View,支持section分组
 */
public class CompositeAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Holds every added adapter in insertion order; that order fixes where each child's rows
     * start.
     */
    protected AdapterList adapterList = new AdapterList();


    protected List<ListAdapter> getAdapters() {
        return adapterList.getEnabledAdapters();
    }


    public void addView(View view) {
        addView(view, false);
    }

    /**
     * Wraps one view in a one-element list; with alwaysEnabled the row is clickable, otherwise
     * ViewListAdapter reports it disabled.
     */
    public void addView(View view, boolean alwaysEnabled) {
        ArrayList<View> list = new ArrayList<View>(1);
        list.add(view);
        addViews(list, alwaysEnabled);
    }

    /**
     * The entry is added first, which clears the enabled-adapter cache so the next count includes
     * this child; the observer makes a change in the child refresh the composite.
     */
    public void addAdapter(ListAdapter adapter) {
        adapterList.addAdapter(adapter);
        adapter.registerDataSetObserver(new ChangeObserver());
    }

    public void addViews(List<View> views, boolean alwaysEnabled) {
        addAdapter(alwaysEnabled ?
                new AllEnabledViewAdapter(views) : new ViewListAdapter(views));
    }


    /**
     * Returns false because children may hold disabled rows, so ListView asks isEnabled for each
     * position.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }


    @Override
    public int getCount() {
        int totalCount = 0;

        for (ListAdapter adapter : getAdapters()) {
            totalCount += adapter.getCount();
        }

        return totalCount;
    }


    /**
     * Example: children with 3 and 2 rows; position 4 skips the first child (4-3=1) and returns
     * item 1 of the second child. A position past the end gives null.
     */
    @Override
    public Object getItem(int position) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) return adapter.getItem(position);

            position -= size;
        }

        return null;
    }


    @Override
    public long getItemId(int position) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) return adapter.getItemId(position);

            position -= size;
        }

        return -1;
    }


    /**
     * The offset grows by every entry's type count, enabled or not, matching getViewTypeCount,
     * which sums all entries, so types from different children never collide. Example: a child
     * with 2 types, then a ViewListAdapter of 3 views; composite position 4 maps to local 1 there
     * and type 2+1=3.
     */
    @Override
    public int getItemViewType(int position) {
        int typeOffset = 0;

        for (AdapterEntry entry : adapterList.getEntries()) {
            if (entry.enabled) {
                int size = entry.adapter.getCount();

                if (position < size) return typeOffset + entry.adapter.getItemViewType(position);

                position -= size;
            }

            typeOffset += entry.adapter.getViewTypeCount();
        }

        return -1;
    }

    /**
     * Sections are split across the indexers in order: with indexers holding 2 and 3 sections,
     * section 3 becomes local section 1 of the second, and its local position is shifted by all
     * rows before that child. Children that are not indexers add rows but no sections. An index
     * past every section gives 0.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        int offset = 0;
        for (ListAdapter adapter : getAdapters()) {
            if (adapter instanceof SectionIndexer) {
                SectionIndexer indexer = (SectionIndexer) adapter;
                Object[] arr = indexer.getSections();
                int size = arr != null ? arr.length : 0;

                if (sectionIndex < size) {
                    return offset + indexer.getPositionForSection(sectionIndex);
                }
                if (arr != null) {
                    sectionIndex -= size;
                }
            }
            offset += adapter.getCount();
        }
        return 0;
    }

    /**
     * Walks rows like getItem, but adds up the section counts of the skipped indexers so the
     * child's local section maps into the joined array from getSections; a row in a non-indexer
     * child, or past the end, gives 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        int offset = 0;
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();
            if (position < size) {
                return (adapter instanceof SectionIndexer
                        ? offset + ((SectionIndexer) adapter).getSectionForPosition(position) : 0);
            } else {
                if (adapter instanceof SectionIndexer) {
                    Object[] arr = ((SectionIndexer) adapter).getSections();
                    if (arr != null) {
                        offset += arr.length;
                    }
                }
                position -= size;
            }
        }
        return 0;
    }


    @Override
    public Object[] getSections() {
        ArrayList<Object> list = new ArrayList<Object>();
        for (ListAdapter adapter : getAdapters()) {
            if (adapter instanceof SectionIndexer) {
                Object[] sections = ((SectionIndexer) adapter).getSections();
                if (sections != null) {
                    Collections.addAll(list, sections);
                }
            }
        }
        // An empty result is returned as an empty String array rather than an Object array.
        return list.size() == 0 ? new String[0] : list.toArray(new Object[0]);
    }

    /**
     * convertView is passed straight to the child; because getItemViewType keeps types apart,
     * ListView only offers a recycled view of the matching type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) return adapter.getView(position, convertView, parent);
            position -= size;
        }

        return null;
    }


    @Override
    public int getViewTypeCount() {
        int totalTypeCount = 0;

        for (AdapterEntry entry : adapterList.getEntries()) {
            totalTypeCount += entry.adapter.getViewTypeCount();
        }

        // ListView needs at least one view type, hence the floor of 1 when no adapter has been
        // added.
        return Math.max(totalTypeCount, 1);
    }


    @Override
    public boolean isEnabled(int position) {
        for (ListAdapter adapter : getAdapters()) {
            int size = adapter.getCount();

            if (position < size) return adapter.isEnabled(position);

            position -= size;
        }

        return false;
    }

    /**
     * Used for views added with alwaysEnabled: every row reports enabled, unlike the base class.
     */
    private static class AllEnabledViewAdapter extends ViewListAdapter {
        public AllEnabledViewAdapter(List<View> views) {
            super(views);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }
    }

    private static class AdapterList {
        protected ArrayList<AdapterEntry> entries = new ArrayList<AdapterEntry>();
        /**
         * Null means the enabled list must be rebuilt; addAdapter resets it.
         */
        protected ArrayList<ListAdapter> cachedAdapters = null;

        List<ListAdapter> getEnabledAdapters() {
            if (cachedAdapters == null) {
                cachedAdapters = new ArrayList<ListAdapter>();

                for (AdapterEntry entry : entries) {
                    if (entry.enabled) {
                        cachedAdapters.add(entry.adapter);
                    }
                }
            }

            return cachedAdapters;
        }

        void addAdapter(ListAdapter adapter) {
            // Entries are added enabled, and the shown code never clears the flag, so the enabled
            // list matches all entries.
            entries.add(new AdapterEntry(adapter, true));
            cachedAdapters = null;
        }

        List<AdapterEntry> getEntries() {
            return entries;
        }
    }

    private static class AdapterEntry {
        boolean enabled = true;
        ListAdapter adapter;

        AdapterEntry(ListAdapter adapter, boolean enabled) {
            this.adapter = adapter;
            this.enabled = enabled;
        }
    }

    /**
     * One instance per child adapter; its events are raised again as the composite's own, so
     * observers of the composite see every child change.
     */
    private class ChangeObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    }
}
