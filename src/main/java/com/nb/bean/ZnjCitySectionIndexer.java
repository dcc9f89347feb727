package com.nb.bean;

import com.nb.adaper.CompositeAdapter;
import com.nb.adaper.PartitionSectionIndexer;

/**
 * Sections of the lettered ZnjCity list, by the index letter of each partition's first row.
 */
public class ZnjCitySectionIndexer extends PartitionSectionIndexer<ZnjCity> {

    public ZnjCitySectionIndexer(CompositeAdapter.Partition<ZnjCity>[] partitions) {
        super(partitions);
    }

    @Override
    protected char searchKey(ZnjCity row) {
        return row.getSearchKey();
    }
}
