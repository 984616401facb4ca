package com.branedor.lib.rpc;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment with view lookup inside its own view.
 */
public abstract class RpcFragment extends Fragment {

	/** @return the view with the id inside this fragment's view, or null before it exists */
	public View findViewById(int id) {
		View view = getView();
		return view == null ? null : view.findViewById(id);
	}
}
