/*
 * Shows BHChoose options in a drawer's list and reports what was picked. Row taps arrive through
 * CarFilterOptsItemClickListener, which reads the package-private fields and calls toggleChoice;
 * position 0 is the no-limit entry. Hiding runs onOtherClick and then onRightButtonClick, which in
 * car-filter mode or for list id 8 folds the list view's checked positions into one BHChoose for
 * the select listener.
 */
package com.nb.view;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.quavano.R;
import com.nb.adaper.SingleMultipleListDataAdapter;
import com.nb.bean.BHChoose;

import java.util.List;

public class CarFilterOptsDrawer extends AHMainDrawer {

	public static interface onItemSelectListener {
		void onItemSelect(BHChoose choice, int listViewId, int[] positions);
	}

	public static interface onFilterItemClickListener {
		void onFilterItemClick(BHChoose choice, int listViewId, int[] positions);
	}

	public void setListViewId(int listViewId) {
		this.listViewId = listViewId;
		// Switching lists empties the options and refreshes the adapter, so the caller must refill
		// choices afterwards.
		choices.clear();
		adapter.notifyDataSetChanged();
	}

	public int getListViewId() {
		return listViewId;
	}

	private ListView listView;
	private SingleMultipleListDataAdapter adapter;
	private boolean multiple;
	int listViewId;
	boolean carFilterFrom;

	public void setConfig(boolean singleOrmultiple) {
		this.multiple = singleOrmultiple;
	}

	public interface OnCDrawerOpenListener {
		void onDrawerOpen(int listViewId);
	}

	private OnCDrawerOpenListener drawerOpenListener;
	onFilterItemClickListener filterItemClickListener;

	onItemSelectListener itemSelectListener;
	List<BHChoose> choices;

	@Override
	public View getMainView() {
		return LayoutInflater.from(context).inflate(R.layout.ah_list_drawer,
				null);
	}

	@Override
	public View getSubView() {
		return null;
	}

	@Override
	public void hide() {
		super.hide();
		onOtherClick();
	}

	@Override
	public void initMainView() {

	}

	@Override
	public void initSubView() {
	}

	@Override
	public String getTitleName() {
		return "";
	}

	@Override
	public void onMainClick() {
		// Resets to the no-limit entry alone: with entries 1 and 3 checked, afterwards only 0 is.
		for (int i = 0; i < choices.size(); i++) {
			BHChoose choice = choices.get(i);
			if (i == 0) {
				choice.setChecked(true);
			} else {
				choice.setChecked(false);
			}
		}
		adapter.notifyDataSetChanged();
	};

	@Override
	protected void onOtherClick() {
		super.onOtherClick();
		onRightButtonClick();
	}

	@Override
	public void onRightButtonClick() {

		// In the other cases the click listener already reported each tap as it happened, so
		// closing the drawer reports nothing.
		if (itemSelectListener != null) {
			if (carFilterFrom) {
				submitSelection();
			} else if (this.listViewId == 8) {
				submitSelection();
			}
		}
	}

	/**
	 * 提交所选的
	 */
	private void submitSelection() {
		if (multiple == false) {
			BHChoose choice = new BHChoose();
			// Picks come from the list view's checked positions, not from each BHChoose's own
			// checked flag.
			SparseBooleanArray carray = listView.getCheckedItemPositions();
			StringBuilder sb = new StringBuilder();
			StringBuilder brandsb = new StringBuilder();
			int sum = 0;
			for (int i = 0; i < choices.size(); i++) {
				if (carray.get(i)) {
					sum++;
				}
			}
			int[] result = new int[sum];
			int tag = 0;
			// The second pass fills the array sized by the first; a comma follows a name only
			// while tag is below sum, so checked positions 1 and 3 give result {1, 3} and a name
			// like "A,B".
			for (int i = 0; i < choices.size(); i++) {
				if (carray.get(i)) {
					result[tag] = i;
					tag++;
					BHChoose finalChoice = choices.get(i);
					sb.append(finalChoice.getName());
					brandsb.append(finalChoice.getid());
					if (tag != sum) {
						sb.append(",");
						brandsb.append(",");
					}
				}
			}
			choice.setName(sb.toString());
			// The id is copied only for a single pick; with nothing checked the listener still
			// gets an empty name and an empty array.
			if (sum == 1) {
				choice.setid(Integer.valueOf(choices.get(result[0]).getid()));
			}
			itemSelectListener.onItemSelect(choice, listViewId, result);
		} else {
			if (choices == null || choices.size() == 0) {
				return;
			}
			BHChoose choice = new BHChoose();
			SparseBooleanArray carray = listView.getCheckedItemPositions();
			StringBuilder sb = new StringBuilder();
			StringBuilder brandsb = new StringBuilder();
			int sz = choices.size();
			int sum = 0;
			for (int i = 0; i < sz; i++) {
				if (carray.get(i)) {
					sum++;
				}
			}
			int[] result = new int[sum];
			int tag = 0;
			for (int i = 0; i < sz; i++) {
				if (carray.get(i)) {
					result[tag] = i;
					tag++;
					BHChoose finalChoice = choices.get(i);
					sb.append(finalChoice.getName());
					brandsb.append(finalChoice.getid());
					if (tag != sum) {
						sb.append(",");
					}
				}
				if (i == 0 || i == (sz - 1)) {
					continue;
				}
				brandsb.append("@");
			}
			choice.setName(sb.toString());
			if (sum == 1) {
				choice.setid(Integer.valueOf(choices.get(result[0]).getid()));
			}
			itemSelectListener.onItemSelect(choice, listViewId, result);
		}
	}

	@Override
	protected void onFadeInEnd() {
		super.onFadeInEnd();
		// Once the fade-in ends, any open listener learns which list is showing.
		if (drawerOpenListener != null) {
			drawerOpenListener.onDrawerOpen(listViewId);
		}
	}

	public void setCarFilterFrom(boolean carFilterFrom) {
		this.carFilterFrom = carFilterFrom;
	}

	public void setOnListItemClickListener(
			onItemSelectListener itemSelectListener) {
		this.itemSelectListener = itemSelectListener;
	}

	public void setOnFilterItemClickListener(
			onFilterItemClickListener filterItemClickListener) {
		this.filterItemClickListener = filterItemClickListener;
	}

	/**
	 * Keeps the no-limit entry at position 0 checked exactly when no other entry is, given a
	 * starting state that already holds this.
	 */
	final void toggleChoice(BHChoose choice, int position) {
		// 判断是否为“不限”，勾上了再勾就不管它
		if (position == 0 && choice.isChecked()) {
			adapter.notifyDataSetChanged();
			return;
		} else {
			// 没有勾上就正常操作
			choice.setChecked(!choice.isChecked());

			// 判断是否选中“不限”，如果选中了，执行清除其他的操作。
			if (position != 0) {
				// The count runs before position 0 is cleared: with only 0 checked, tapping 2
				// checks it, counts 2 and unchecks 0; tapping 2 again counts 0 and rechecks 0.
				int counter = 0;
				for (int i = 0; i < choices.size(); i++)
					if (choices.get(i).isChecked())
						counter++;

				// 如果一个都没有勾上了，就勾'不现'勾上
				if (counter == 0) {
					BHChoose zeroChoice = choices.get(0);
					zeroChoice.setChecked(true);
				} else {
					choices.get(0).setChecked(false);
				}
			} else {
				if (choice.isChecked()) {
					for (int i = 0; i < choices.size(); i++) {
						BHChoose choice2 = choices.get(i);
						if (i != 0) {
							choice2.setChecked(false);
						}
					}

				}
			}
			adapter.notifyDataSetChanged();
		}

	}

}
