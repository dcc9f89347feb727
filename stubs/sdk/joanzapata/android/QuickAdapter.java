// Replaces QuickAdapter of the joanzapata.android adapter-helper fork (base-adapter-helper as this app
// calls it): a ListView adapter over a List that inflates one layout (or one per MultiItemTypeSupport)
// and hands each row to convert(BaseAdapterHelper, item).
package joanzapata.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickAdapter<T> extends BaseAdapter {
    private final int layoutResId;
    private final MultiItemTypeSupport<T> multiItemTypeSupport;
    private List<T> data;

    public QuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    /** The adapter shows the given list itself (not a copy); null means an empty list. */
    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.multiItemTypeSupport = null;
        this.data = data != null ? data : new ArrayList<T>();
    }

    public QuickAdapter(Context context, List<T> data, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this.layoutResId = 0;
        this.multiItemTypeSupport = multiItemTypeSupport;
        this.data = data != null ? data : new ArrayList<T>();
    }

    /** Shows the given list (null: none) and refreshes the list view. */
    public void setDataList(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return multiItemTypeSupport != null ? multiItemTypeSupport.getViewTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return multiItemTypeSupport != null ? multiItemTypeSupport.getItemViewType(position, getItem(position)) : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutId = multiItemTypeSupport != null ? multiItemTypeSupport.getLayoutId(position, item) : layoutResId;
        BaseAdapterHelper helper = BaseAdapterHelper.get(convertView, parent, layoutId, position);
        convert(helper, item);
        return helper.getView();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
