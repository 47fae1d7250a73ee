/*
 * Base of all pages, holding the two statistics strings that callers copy from page to page.
 */
package cn.zenrevik.offprint.fragment;

import android.app.Fragment;

/**
 * mSource and mCategory: where the user came from, for the statistics; never null.
 */
public class BaseFragment extends Fragment {
	public String mSource = "";
	public String mCategory = "";
}
