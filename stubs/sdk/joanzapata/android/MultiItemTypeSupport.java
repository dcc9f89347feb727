// Replaces MultiItemTypeSupport of the joanzapata.android adapter-helper fork (base-adapter-helper as
// this app calls it): picks each row's layout and view type for a QuickAdapter.
package joanzapata.android;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T t);

    int getViewTypeCount();

    int getItemViewType(int position, T t);
}
