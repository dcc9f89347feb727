package io.rong.app.model;

import android.widget.SectionIndexer;

import com.nb.adaper.CompositeAdapter;
import com.nb.bean.AddPhoneContacts;

import java.util.List;

/**
 * Sections of the lettered phone-contacts list: one per partition, titled with the index letter
 * of its first contact; positions count each partition's header row.
 */
public class PhoneContactsSectionIndexer implements SectionIndexer {
    private final String[] sections;
    private final int[] starts;
    private final int count;

    public PhoneContactsSectionIndexer(CompositeAdapter.Partition<AddPhoneContacts>[] partitions) {
        int n = partitions == null ? 0 : partitions.length;
        sections = new String[n];
        starts = new int[n];
        int position = 0;
        for (int i = 0; i < n; i++) {
            List<AddPhoneContacts> list = partitions[i].getList();
            sections[i] = list == null || list.isEmpty() ? "" : String.valueOf(list.get(0).getSearchKey());
            starts[i] = position;
            position += partitions[i].getCount();
        }
        count = position;
    }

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
        while (section + 1 < starts.length && starts[section + 1] <= position) {
            section++;
        }
        return section;
    }
}
