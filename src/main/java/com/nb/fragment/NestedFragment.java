package com.nb.fragment;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

/**
 * Base of the app's fragments, including those that hold child fragments of their own.
 */
public class NestedFragment extends Fragment {

    /**
     * The inflater of the hosting activity, for inflating views after onCreateView.
     */
    public LayoutInflater getLayoutInflater() {
        return getLayoutInflater(null);
    }
}
