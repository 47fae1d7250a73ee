package cn.zenrevik.offprint.fragment;

import android.app.Fragment;

/**
 * Base of the app's pages. mSource and mCategory name where the user came from, for the play and
 * download statistics; both stay non-null.
 */
public class BaseFragment extends Fragment {
	public String mSource = "";
	public String mCategory = "";
}
