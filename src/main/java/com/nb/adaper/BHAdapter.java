/*
 * Adapter that shows each BHChoose item's name in a row. Checked items get white text on the
 * checked background drawable, and unchecked items get black text on the plain drawable. Rows
 * reuse inflated views, and a ViewHolder is kept in each view's tag.
 */
package com.nb.adaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.BHChoose;

import java.util.ArrayList;
import java.util.List;

public class BHAdapter extends BaseAdapter {
    private List<BHChoose> items;
    private LayoutInflater inflater;
    private Context context;

    public BHAdapter(Context context, List<BHChoose> items) {
        // The constructor copies the given list, and null becomes an empty list. setDataList
        // stores the caller's list itself.
        items = items == null ? new ArrayList<BHChoose>() : new ArrayList<BHChoose>(items);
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
    public void setDataList(List<BHChoose> items) {
        this.items = items;
    }

    /**
     * View.setBackground needs API 16, which is why the NewApi lint check is suppressed here.
     */
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A view is inflated only when none is recycled. A recycled view already carries its
        // holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.bh_choose_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.bh_choose_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BHChoose bh = (BHChoose) getItem(position);

        holder.nameView.setText(bh.getName());
        // Both branches set the color and the background, because a recycled view may still show
        // the other state.
        if (bh.isChecked()) {
            holder.nameView.setTextColor(convertView.getResources().getColor(R.color.white));
            holder.nameView.setBackground(convertView.getResources().getDrawable(R.drawable.textview_checked_style));
        } else {
            holder.nameView.setTextColor(convertView.getResources().getColor(R.color.black));
            holder.nameView.setBackground(convertView.getResources().getDrawable(R.drawable.textview_style));
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView nameView;
    }
}
