package com.nb.bean;

import com.nb.adaper.CompositeAdapter;
import com.nb.adaper.PartitionSectionIndexer;

/**
 * Sections of the lettered City list, by the index letter of each partition's first row.
 */
public class CitySectionIndexer extends PartitionSectionIndexer<City> {

    public CitySectionIndexer(CompositeAdapter.Partition<City>[] partitions) {
        super(partitions);
    }

    @Override
    protected char searchKey(City row) {
        return row.getSearchKey();
    }
}
