/*
 * Groups cities by their search key into partitions for a list with pinned section headers.
 * setAdapterData buckets each City under its getSearchKey character and hands the buckets to
 * updateCollection. Each section header shows the key of its partition's first city. The pinned
 * header shows the section title that the CitySectionIndexer, built from the partitions, gives for
 * the top position. Rows show the city name through a ViewHolder kept in the view tag.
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
import com.nb.bean.City;
import com.nb.bean.CitySectionIndexer;

import com.nb.adaper.CompositeAdapter;
import com.nb.adaper.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市列表适配器，按检索字母分组。
 */
public class CityAdapter extends PinnedHeaderAdapter implements Filterable {

    private ArrayList<View> headerViews;
    private LayoutInflater inflater;
    private List<City> cities;
    private Context context;

    public CityAdapter(Context mContext, List<City> cities) {
        super(mContext);

        headerViews = new ArrayList<View>();
        // The constructor groups a copy of the list, with null becoming an empty list. The copy is
        // then kept in cities.
        cities = cities == null ? new ArrayList<City>() : new ArrayList<City>(cities);
        setAdapterData(cities);
        this.inflater = LayoutInflater.from(mContext);
        this.cities = cities;
        this.context = mContext;
    }

    /**
     * Groups keep the order in which each key first appears. Example: keys B, A, B give indexer
     * {B:0, A:1} and groups [[B1, B2], [A1]]. Alphabetical sections therefore depend on the input
     * order.
     */
    public void setAdapterData(List<City> cities) {
        Map<Integer, Integer> indexer = new HashMap<Integer, Integer>();
        List<List<City>> friends = new ArrayList<List<City>>();

        for (City f : cities) {
            char key = f.getSearchKey();
            if (indexer.containsKey((int) key)) {
                int p = indexer.get((int) key);
                // Each index in indexer is taken right after its group is added, so this check
                // holds for every stored key.
                if (p <= friends.size() - 1) {
                    friends.get(p).add(f);
                }
            } else {
                friends.add(new ArrayList<City>());
                int n = friends.size() - 1;
                friends.get(n).add(f);
                indexer.put((int) key, n);
            }
        }

        updateCollection(friends);
    }

    /**
     * Stores the list and rebuilds the partitions at once.
     */
    public void setDataList(List<City> cities) {
        this.cities = cities;
        setAdapterData(cities);
    }


    protected View newHeaderView(Context context, int partition, List rows, ViewGroup parent) {
        View view = inflater.inflate(R.layout.de_item_friend_index, parent, false);
        // The index TextView is stored as the view's tag so bindHeaderView can reach it without a
        // lookup.
        view.setTag(view.findViewById(R.id.index));
        return view;
    }

    protected void bindHeaderView(View view, int partition, List rows) {
        Object tag = view.getTag();
        if (tag != null) {
            TextView header = (TextView) tag;
            // Every row in a partition shares one search key, so the first row's key serves as the
            // header text.
            header.setText(String.valueOf(((City) rows.get(0)).getSearchKey()));
        }
    }

    protected SectionIndexer updateIndexer(CompositeAdapter.Partition[] partitions) {
        return new CitySectionIndexer(partitions);
    }

    public void configurePinnedHeader(View view, int position, int alpha) {

        // The pinned header view caches its TextView, colors and background in its tag on the
        // first call.
        PinnedHeaderCache cache = (PinnedHeaderCache) view.getTag();
        if (cache == null) {
            cache = new PinnedHeaderCache();
            cache.headerText = (TextView) view.findViewById(R.id.index);
            cache.headerTextColors = cache.headerText.getTextColors();
            cache.headerBackground = view.getBackground();
            view.setTag(cache);
        }

        // A section of -1 leaves the header text unchanged.
        int section = getSectionForPosition(position);
        // With -1 the text is left as it was. Sections 0 and above both show the indexer's title
        // for that section.
        if (section != -1) {
            if (section == 0) {
                cache.headerText.setText((String) getSectionIndexer().getSections()[0]);
            } else if (section > 0) {
                String title = (String) getSectionIndexer().getSections()[section];
                cache.headerText.setText(title);
            }
        }

    }

    /**
     * Inflates a fresh row with its holder each time this overload is called.
     */
    protected View newView(Context context, int partition, List rows, int position, ViewGroup parent) {
        View view;
        view = inflater.inflate(R.layout.city_list_item, null);
        ViewHolder holder = new ViewHolder();
        holder.cityNameView = (TextView) view.findViewById(R.id.city_name);
        view.setTag(holder);

        if (headerViews != null) {
            if (!headerViews.contains(view))
                headerViews.add(view);
        }
        return view;
    }

    protected void bindView(View view, int partition, List rows, int position) {
        ViewHolder holder = (ViewHolder) view.getTag();
        City city = (City) rows.get(position);
        // Rows show only the city name. The position indexes into this partition's own rows.
        holder.cityNameView.setText(city.cityname);
    }

    protected View newView(Context context, int position, ViewGroup parent) {
        return parent;
    }

    protected void bindView(View view, int position, Object item) {
        bindCity(view, position, (City) item);
    }

    protected void bindCity(View view, int position, City city) {

    }

    @Override
    public Filter getFilter() {
        // Returning null means no filter is offered, even though the class implements Filterable.
        return null;
    }

    class PinnedHeaderCache {
        public TextView headerText;
        public ColorStateList headerTextColors;
        public Drawable headerBackground;
    }

    static class ViewHolder {
        private TextView cityNameView;
    }
}
