/*
 * Computes the section titles and start positions of a partitioned list once, in the constructor,
 * and answers the SectionIndexer lookups from those arrays. A later change to the partitions needs
 * a new indexer.
 */
package com.nb.adaper;

import android.widget.SectionIndexer;

import java.util.List;

/**
 * Sections of a lettered CompositeAdapter list: one per partition, titled with the index letter of
 * its first row; positions count each partition's header row.
 */
public abstract class PartitionSectionIndexer<T> implements SectionIndexer {
    private final String[] sections;
    private final int[] starts;
    private final int count;

    protected PartitionSectionIndexer(CompositeAdapter.Partition<T>[] partitions) {
        int n = partitions == null ? 0 : partitions.length;
        sections = new String[n];
        starts = new int[n];
        int position = 0;
        for (int i = 0; i < n; i++) {
            List<T> list = partitions[i].getList();
            // A partition with a null or empty list gets an empty title.
            sections[i] = list == null || list.isEmpty() ? "" : String.valueOf(searchKey(list.get(0)));
            starts[i] = position;
            // Counts include the header row: two headed partitions of 3 and 2 items give starts 0
            // and 4 and a count of 7.
            position += partitions[i].getCount();
        }
        count = position;
    }

    /** The index letter of a row. */
    protected abstract char searchKey(T row);

    @Override
    public Object[] getSections() {
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section >= starts.length) {
            return -1;
        }
        return starts[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= count) {
            return -1;
        }
        int section = 0;
        // Scans forward to the last section starting at or before the position; with starts 0 and
        // 4, position 5 gives section 1.
        while (section + 1 < starts.length && starts[section + 1] <= position) {
            section++;
        }
        return section;
    }
}
