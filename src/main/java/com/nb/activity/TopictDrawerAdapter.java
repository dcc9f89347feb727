/*
 * Backs a list of topics, each row showing a topic name and its circular image loaded by
 * GlideUtil. Rows are recycled through a ViewHolder kept in the view tag, and item ids are the
 * topic ncrid.
 */
package com.nb.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.NewsCh;
import com.nb.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

public class TopictDrawerAdapter extends BaseAdapter {
    private List<NewsCh> mDatas;
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder viewHolder;


    /**
     * Copies the given list, so later changes by the caller don't show here; null gives an empty
     * list.
     */
    public TopictDrawerAdapter(Context context, List<NewsCh> glist) {
        if (glist == null)
            glist = new ArrayList<NewsCh>();
		else
			glist = new ArrayList<NewsCh>(glist);
        mInflater = LayoutInflater.from(context);
        mDatas = glist;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDatas.get(position).ncrid;
    }

    /**
     * Stores the given list itself, not a copy; rows refresh only after notifyDataSetChanged is
     * called.
     */
    public void setDataList(List<NewsCh> messageList) {
        this.mDatas = messageList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates only when no recycled view is given; otherwise it reuses the holder saved in
        // the tag and skips findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.topic_more_item, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.topic_image);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.topic_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final NewsCh newsCh = (NewsCh) getItem(position);

        viewHolder.textView.setText(newsCh.name);
        GlideUtil.setCircleImageByUrl(mContext,viewHolder.image,newsCh.image);
        return convertView;
    }

    static class ViewHolder {
        private TextView textView;
        private ImageView image;
    }

}
