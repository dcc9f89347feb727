/*
 * Shows the title of each cpimagelist item as one row. It reuses the bh_choose_item layout and its
 * name view, and a ViewHolder is kept in the view tag.
 */
package com.nb.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.BHChoose;
import com.nb.bean.cpimagelist;

import java.util.ArrayList;
import java.util.List;

public class IMAdapter extends BaseAdapter {
    private List<cpimagelist> items;
    private LayoutInflater inflater;
    private Context context;

    public IMAdapter(Context context, List<cpimagelist> items) {
        // The constructor copies the given list, and null becomes an empty list. setDataList
        // stores the caller's list itself.
        items = items == null ? new ArrayList<cpimagelist>() : new ArrayList<cpimagelist>(items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the list reference. The caller must call notifyDataSetChanged for the change to
     * show.
     */
    public void setDataList(List<cpimagelist> items) {
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A view is inflated only when none is recycled. Otherwise the holder comes from the view
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bh_choose_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.bh_choose_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        cpimagelist bh = (cpimagelist) getItem(position);

        // Only the title is bound. The item's other fields are not shown.
        holder.nameView.setText(bh.title);
        return convertView;
    }

    static class ViewHolder {
        private TextView nameView;
    }
}
