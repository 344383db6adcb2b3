/*
 * Creates the log fragment for a page position on first request and caches it in a static map, so
 * later calls for that position return the same instance; position 0 gives the OpenVPN log, 1 the
 * IKE log, and any other position throws.
 */
package com.free.allconnect.logger;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

public class LogFragmentFactory {
	private static SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public static Fragment getFragment(int position) {
		Fragment ret = fragments.get(position);
		if (ret == null) {
			Bundle args = new Bundle();
			switch (position) {
			case 0:
				ret = new OpenVpnLogFragment();
				break;
			case 1:
				ret = new IkeLogFragment();
				break;
			default: {
				throw new IllegalArgumentException("argument position = "
						+ position + " is invalid");
			}
			}
			ret.setArguments(args);
			fragments.put(position, ret);
		}
		return ret;
	}
}
