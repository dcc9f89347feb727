package com.nb.adaper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter made of partitions. Each partition shows an optional header row followed by its
 * items; header rows are not clickable.
 */
public abstract class CompositeAdapter<T> extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * One section of the list: an optional header row followed by the items of its list.
     */
    public static class Partition<T> {
        private final boolean hasHeader;
        private final List<T> list;

        public Partition(boolean hasHeader, List<T> list) {
            this.hasHeader = hasHeader;
            this.list = list;
        }

        public boolean getHasHeader() {
            return hasHeader;
        }

        public List<T> getList() {
            return list;
        }

        /**
         * Rows this partition takes in the list: its items plus the header row.
         */
        public int getCount() {
            return (list == null ? 0 : list.size()) + (hasHeader ? 1 : 0);
        }
    }

    protected Context mContext;
    private Partition<T>[] mPartitions;

    @SuppressWarnings("unchecked")
    public CompositeAdapter(Context context) {
        mContext = context;
        mPartitions = new Partition[0];
    }

    protected void setPartitions(Partition<T>[] partitions) {
        mPartitions = partitions;
        notifyDataSetChanged();
    }

    protected Partition<T>[] getPartitions() {
        return mPartitions;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Partition<T> p : mPartitions) {
            count += p.getCount();
        }
        return count;
    }

    /**
     * Index of the partition holding this row, or -1 outside the list.
     */
    protected int getPartitionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        int start = 0;
        for (int i = 0; i < mPartitions.length; i++) {
            int end = start + mPartitions[i].getCount();
            if (position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * List position of the first row (the header, if any) of a partition.
     */
    protected int getPartitionStart(int partition) {
        int start = 0;
        for (int i = 0; i < partition && i < mPartitions.length; i++) {
            start += mPartitions[i].getCount();
        }
        return start;
    }

    protected boolean isHeaderPosition(int position) {
        int partition = getPartitionForPosition(position);
        return partition != -1 && mPartitions[partition].getHasHeader()
                && position == getPartitionStart(partition);
    }

    /**
     * Index of the row's item inside its partition's list.
     */
    private int getOffsetInPartition(int partition, int position) {
        int offset = position - getPartitionStart(partition);
        return mPartitions[partition].getHasHeader() ? offset - 1 : offset;
    }

    /**
     * The row's item, or null for a header row or a position outside the list.
     */
    @Override
    public T getItem(int position) {
        int partition = getPartitionForPosition(position);
        if (partition == -1 || isHeaderPosition(position)) {
            return null;
        }
        return mPartitions[partition].getList().get(getOffsetInPartition(partition, position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeaderPosition(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeaderPosition(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int partition = getPartitionForPosition(position);
        List<T> list = mPartitions[partition].getList();
        View view = convertView;
        if (isHeaderPosition(position)) {
            if (view == null) {
                view = newHeaderView(mContext, partition, list, parent);
            }
            bindHeaderView(view, partition, list);
        } else {
            int offset = getOffsetInPartition(partition, position);
            if (view == null) {
                view = newView(mContext, partition, list, offset, parent);
            }
            bindView(view, partition, list, offset);
        }
        return view;
    }

    protected abstract View newHeaderView(Context context, int partition, List<T> list, ViewGroup parent);

    protected abstract void bindHeaderView(View view, int partition, List<T> list);

    protected View newView(Context context, int partition, List<T> list, int position, ViewGroup parent) {
        return newView(context, partition, parent);
    }

    protected void bindView(View view, int partition, List<T> list, int position) {
        bindView(view, partition, list.get(position));
    }

    /**
     * Single-item forms that subclasses implement; rows are made and bound through the list forms
     * above.
     */
    protected abstract View newView(Context context, int partition, ViewGroup parent);

    protected abstract void bindView(View view, int partition, T item);
}
