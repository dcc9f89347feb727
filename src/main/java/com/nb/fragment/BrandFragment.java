/*
 * Inflates the brand layout as a nested fragment; once the activity is created, it posts a
 * runnable with an empty body onto the decor view with a 50 ms delay.
 */
package com.nb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavano.R;

public class BrandFragment extends NestedFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.brand_fragment, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 50);
	}

}
