package com.nb.adaper;

import android.content.Context;
import android.view.View;
import android.widget.SectionIndexer;

import java.util.List;

/**
 * Adapter for com.nb.view.PinnedHeaderListView: one partition with a header row per section,
 * and the state the list needs to pin, push or hide its floating header.
 */
public abstract class PinnedHeaderAdapter<T> extends CompositeAdapter<T> {

    /** Header hidden. */
    public static final int PINNED_HEADER_GONE = 0;
    /** Header pinned at the top. */
    public static final int PINNED_HEADER_VISIBLE = 1;
    /** Header pushed up by the next section's header row. */
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    private SectionIndexer mIndexer;

    public PinnedHeaderAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the sections, one per list, each shown under a header row, and rebuilds the indexer.
     */
    @SuppressWarnings("unchecked")
    public void updateCollection(List<List<T>> lists) {
        Partition<T>[] partitions = new Partition[lists == null ? 0 : lists.size()];
        for (int i = 0; i < partitions.length; i++) {
            partitions[i] = new Partition<T>(true, lists.get(i));
        }
        mIndexer = updateIndexer(partitions);
        setPartitions(partitions);
    }

    public SectionIndexer getSectionIndexer() {
        return mIndexer;
    }

    /**
     * List position of the section's header row.
     */
    public int getPositionForSection(int section) {
        return getPartitionStart(section);
    }

    /**
     * Section holding the row, or -1 outside the list.
     */
    public int getSectionForPosition(int position) {
        return getPartitionForPosition(position);
    }

    /**
     * 0 hides the pinned header, 1 pins it, 2 lets the next section's header row push it up.
     */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || getCount() == 0 || getSectionForPosition(position) == -1) {
            return PINNED_HEADER_GONE;
        }
        if (position + 1 < getCount() && isHeaderPosition(position + 1)) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    public abstract void configurePinnedHeader(View header, int position, int alpha);

    protected abstract SectionIndexer updateIndexer(Partition<T>[] partitions);
}
