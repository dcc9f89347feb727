/*
 * Shows crop information entries, each row with the crop's name and its image loaded through
 * GlideUtil. It keeps the row's views in a ViewHolder on the row's tag so reused rows skip
 * lookups.
 */
package com.nb.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.Crops;
import com.nb.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:农作物资讯自适配器
 */
public class ToolsCropAdaper extends BaseAdapter {

	private Context context;
	private List<Crops> list;
	private LayoutInflater inflater;

	/**
	 * A null list becomes an empty one so getCount is 0; otherwise a copy is kept, unaffected by
	 * later caller edits.
	 */
	public ToolsCropAdaper(Context context, List<Crops> list) {
		if (list == null) {
			list = new ArrayList<Crops>();
		} else {
			list = new ArrayList<Crops>(list);
		}
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position and changes when earlier items move.
		return position;
	}

	/**
	 * Keeps the caller's list itself, with no null guard and no copy, unlike the constructor.
	 */
	public void setDataList(List<Crops> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.crop_item, null);
			holder = new ViewHolder();
			holder.cropImage = (ImageView) convertView
					.findViewById(R.id.crop_item_image);
			holder.cropName = (TextView) convertView
					.findViewById(R.id.crop_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Crops crop = (Crops) getItem(position);
		holder.cropName.setText(crop.cropname);
		// The image is loaded on every bind, so a recycled row gets the current crop's picture.
		GlideUtil.loadImage(context, holder.cropImage, crop.cropimage);

		return convertView;
	}

	static class ViewHolder {
		private ImageView cropImage;
		private TextView cropName;
	}

}
