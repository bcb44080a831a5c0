/*
 * Second of four fragments sharing one layout and one view id; in the shown code they differ only
 * in the tag string. The view is inflated unattached, since the fragment manager adds it to
 * container.
 */
package com.ixronia.qianbaishi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixronia.qianbaishi.R;

/**
 * Inflates the shared son_fragment1_layout and tags bar_relative with "首页2" once the host activity
 * exists.
 */
public class SonFragment2 extends Fragment {
	private RelativeLayout tv,mbar_relative;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.son_fragment1_layout,container,false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView has already returned the inflated view;
		// the cast throws ClassCastException if bar_relative is not a RelativeLayout.
		tv = (RelativeLayout) getView().findViewById(R.id.bar_relative);
		tv.setTag("首页2");
	}
}
