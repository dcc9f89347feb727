/*
 * Shows filter conditions with one Map per row. The map's first key is the label, and that key's
 * value is the name. A value equal to the select_bh string is drawn black, and any other value is
 * drawn gray.
 */
package com.nb.adaper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavano.R;

import java.util.List;
import java.util.Map;

public class FilterConditionAdapter extends BaseAdapter {

	private List<Map<String,String>> conditions;
	
	private Context context;

	public FilterConditionAdapter(Context context, List<Map<String,String>> conditions) {
		this.context = context;
		// The list is stored as given, so the caller's later changes show after
		// notifyDataSetChanged.
		this.conditions = conditions;
	}
	
	@Override
	public int getCount() {
		return this.conditions.size();
	}

	@Override
	public Map<String,String> getItem(int position) {
		return this.conditions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String,String> condition = this.getItem(position);
		
		ViewHolder holder;
		if (convertView == null) {
			// Views are inflated only when none is recycled. Later rows take their holder from the
			// tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.car_filter_used_cars_item, null);
			holder = new ViewHolder();
			holder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.car_filter_used_cars_content);
			holder.labelView = (TextView)convertView.findViewById(R.id.car_filter_used_cars_item_label);
			holder.nameView = (TextView)convertView.findViewById(R.id.car_filter_used_cars_item_name);
			holder.arrowView = (ImageView)convertView.findViewById(R.id.car_filter_used_cars_item_arrow);
			holder.divider = convertView.findViewById(R.id.car_filter_used_cars_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The key comes from the keySet iterator, so with several entries the chosen key depends
		// on the map's order. Example: {"Crop": "Rice"} gives label Crop and name Rice.
		holder.labelView.setText(condition.keySet().iterator().next());
		
		String value = condition.get(condition.keySet().iterator().next());
		holder.nameView.setText(value);
		
		// A value other than the select_bh text is grayed. The select_bh text itself stays black.
		if(!context.getResources().getString(R.string.select_bh).equals(value))
			holder.nameView.setTextColor(Color.GRAY);
		else
			holder.nameView.setTextColor(Color.BLACK);
		
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView labelView;
		private TextView nameView;
		private ImageView arrowView;
		private RelativeLayout contentLayout;
		private View divider;
	}
}
