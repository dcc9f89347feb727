package com.nb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Page of a ViewPager that loads its data only once it is shown: lazyLoad runs the first time the
 * page is both visible to the user and has its view. The fragment keeps its data when the pager
 * rebuilds its view, so it loads only once.
 */
public abstract class BasePageFragment extends Fragment {

    private boolean mViewCreated;
    private boolean mLoaded;

    /**
     * Loads the page's data.
     */
    protected abstract void lazyLoad();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
    }

    private void tryLazyLoad() {
        if (mViewCreated && !mLoaded && getUserVisibleHint()) {
            mLoaded = true;
            lazyLoad();
        }
    }
}
