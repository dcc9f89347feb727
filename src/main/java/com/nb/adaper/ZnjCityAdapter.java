/*
 * Groups city entries into sections by each entry's search key and feeds them to a pinned-header
 * list adapter, with one header per section showing that key. setAdapterData builds the sections
 * and passes them to updateCollection, and updateIndexer wraps them in a ZnjCitySectionIndexer
 * whose section labels then title the pinned header. Row views are inflated with a holder in their
 * tag and kept in mViewList until destroy clears it.
 */
package com.nb.adaper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.ZnjCity;
import com.nb.bean.ZnjCitySectionIndexer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 城市列表适配器
 */
public class ZnjCityAdapter extends PinnedHeaderAdapter<ZnjCity> implements Filterable {

    private LayoutInflater mInflater;
    private Context mContext;

    private ViewHolder viewHolder;

    /**
     * Holds the constructor's copy, or after setDataList the caller's list itself.
     */
    private List<ZnjCity> mDatas;

    /**
     * Every row view created by newView, kept until destroy.
     */
    private ArrayList<View> mViewList;

    public ZnjCityAdapter(Context context, List<ZnjCity> datas) {
        super(context);
        mViewList = new ArrayList<View>();
        // A null list becomes an empty one, and a copy is taken so the caller's later edits don't
        // change the adapter's data.
        ArrayList<ZnjCity> list = datas == null? new ArrayList<ZnjCity>() : new ArrayList<>(datas);
        setAdapterData(list);
        mInflater = LayoutInflater.from(context);
        mDatas = list;
        mContext = context;
    }

    /**
     * Sections keep the order in which each key first appears, not alphabetical order: keys B, S,
     * B give sections [B1, B2] and [S1], with letterSet mapping B to 0 and S to 1. Every section
     * holds at least one entry.
     */
    public void setAdapterData(List<ZnjCity> datas) {
        HashMap<Character, Integer> letterSet = new HashMap<Character, Integer>();
        List<List<ZnjCity>> partitions = new ArrayList<List<ZnjCity>>();
        for (ZnjCity data : datas) {
            char letter = data.getSearchKey();
            if (letterSet.containsKey(letter)) {
                int index = letterSet.get(letter);
                if (index <= partitions.size()-1) {
                    partitions.get(index).add(data);
                }
            } else {
                partitions.add(new ArrayList<ZnjCity>());
                int newIndex = partitions.size()-1;
                partitions.get(newIndex).add(data);
                letterSet.put(letter, newIndex);
            }
        }
        updateCollection(partitions);
    }

    /**
     * Unlike the constructor, this keeps the given list without copying it and rebuilds the
     * sections from it.
     */
    public void setDataList(List<ZnjCity> list) {
        mDatas = list;
        setAdapterData(list);
    }

    @Override
    protected View newHeaderView(Context context, int partition, List<ZnjCity> datas, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.de_item_friend_index, parent, false);
        // The index TextView is stored as the tag so bindHeaderView can reach it without another
        // lookup.
        view.setTag(view.findViewById(R.id.index));
        return view;
    }

    @Override
    protected void bindHeaderView(View view, int partition, List<ZnjCity> datas) {
        Object tag = view.getTag();
        if (tag != null) {
            TextView indexTextView = (TextView) tag;
            // Each section was created holding one entry, so get(0) always exists and gives the
            // section's key.
            indexTextView.setText(String.valueOf(datas.get(0).getSearchKey()));
        }
    }

    @Override
    protected SectionIndexer updateIndexer(final CompositeAdapter.Partition<ZnjCity>[] partitions) {
        return new ZnjCitySectionIndexer(partitions);
    }

    class PinnedHeaderCache {
        TextView titleView;
        ColorStateList textColor;
        Drawable background;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int section) {
        // The header's tag caches its title view, text color and background; the cache is built on
        // the first call and reused afterwards.
        PinnedHeaderCache cache = (PinnedHeaderCache) header.getTag();
        if (cache == null) {
            cache = new PinnedHeaderCache();
            cache.titleView = (TextView)header.findViewById(R.id.index);
            cache.textColor = cache.titleView.getTextColors();
            cache.background = header.getBackground();

            header.setTag(cache);
        }

        int pos = getSectionForPosition(position);
        if (pos != -1) {
            // Sections take their label from the indexer, and -1 leaves the text unchanged.
            if (pos == 0) {
                cache.titleView.setText((String) getSectionIndexer().getSections()[0]);
            } else if (pos > 0) {
                final String title = (String) getSectionIndexer().getSections()[pos];
                cache.titleView.setText(title);
            }
        }
    }

    @Override
    protected View newView(Context context, int partition, List<ZnjCity> datas, int position, ViewGroup parent) {
        // Inflated with no parent, so the root's layout parameters are not resolved against the
        // list.
        View view = mInflater.inflate(R.layout.city_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.cityname = (TextView) view.findViewById(R.id.city_name);

        view.setTag(holder);
        // The contains check keeps a view from being listed twice; the null check covers calls
        // after destroy.
        if (mViewList != null && !mViewList.contains(view)) {
            mViewList.add(view);
        }
        return view;
    }

    @Override
    protected void bindView(View view, int partition, List<ZnjCity> datas, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // position indexes into this section's list, not the whole adapter.
        ZnjCity name = datas.get(position);
        holder.cityname.setText(name.cityname);
    }

    @Override
    protected void bindView(View v, int partition, ZnjCity item) {

    }

    @Override
    protected View newView(Context context, int partition, ViewGroup parent) {
        return parent;
    }

    /**
     * After this, newView stops recording views because mViewList is null.
     */
    public void destroy() {
        if (mViewList != null) {
            mViewList.clear();
            mViewList = null;
        }
    }

    static class ViewHolder {
        private TextView cityname;
    }

    @Override
    public Filter getFilter() {
        return null;
    }


}
