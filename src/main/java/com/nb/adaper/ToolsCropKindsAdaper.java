/*
 * Lists crop categories as single text labels, giving the category whose isCheck flag is set a
 * white background and the others a different color.
 */
package com.nb.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.CropKinds;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:农作物分类
 */
public class ToolsCropKindsAdaper extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CropKinds> list;

	/**
	 * A null list becomes an empty one so getCount is 0; a non-null list is copied, so caller
	 * edits after construction are not seen.
	 */
	public ToolsCropKindsAdaper(Context context, List<CropKinds> list) {
		if (list == null) {
			list = new ArrayList<CropKinds>();
		} else {
			list = new ArrayList<CropKinds>(list);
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
		return position;
	}

	/**
	 * Stores the caller's list directly, without the constructor's null guard or copy.
	 */
	public void setDataList(List<CropKinds> list) {
		this.list = list;
	}

	/**
	 * 当滑动该条目的时候，会调用该方法
	 * 
	 * @param position
	 *            代表的是滑动到了哪个条目
	 * @param view
	 *            代表是滑动的条目对象（可能为null）
	 * */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row is inflated on every call and the passed view is ignored, so the holder built
		// here never saves a lookup.
		View convertView = inflater.inflate(R.layout.news_channal_left, null);
		ViewHolder holder = new ViewHolder();
		holder.label = (TextView) convertView.findViewById(R.id.leftname);
		CropKinds labels = (CropKinds) getItem(position);
		String labelsValues = labels.cropkindsname;
		holder.label.setText(labelsValues);
		// The background is set in both branches, so it always matches isCheck; a flag changed
		// elsewhere shows once the row is drawn again.
		if (labels.isCheck) {
			holder.label.setBackgroundColor(convertView.getResources().getColor(
					R.color.white));
		} else {
			holder.label.setBackgroundColor(convertView.getResources().getColor(
					R.color.qhui_btouming));
		}
		convertView.setTag(holder);
		return convertView;
	}

	private static class ViewHolder {
		private TextView label;
	}

}
