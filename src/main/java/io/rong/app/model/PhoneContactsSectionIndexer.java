package io.rong.app.model;

import com.nb.adaper.CompositeAdapter;
import com.nb.adaper.PartitionSectionIndexer;
import com.nb.bean.AddPhoneContacts;

/**
 * Sections of the lettered phone-contacts list, by the index letter of each partition's first row.
 */
public class PhoneContactsSectionIndexer extends PartitionSectionIndexer<AddPhoneContacts> {

    public PhoneContactsSectionIndexer(CompositeAdapter.Partition<AddPhoneContacts>[] partitions) {
        super(partitions);
    }

    @Override
    protected char searchKey(AddPhoneContacts row) {
        return row.getSearchKey();
    }
}
