/*
 * Builds a page as a title bar over subclass content. onCreateView inflates the shared layout,
 * fills the title from getHeaderTitle and hides both icons. It then lets initLeftBtn and
 * initRightBtn show and style them, wires their clicks to onLeftBtnClick and onRightBtnClick, and
 * puts the view from initView into the content frame. Subclasses override only the hooks they
 * need.
 */
package cn.zenrevik.offprint.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.offprint.R;

/**
 * A page with a title bar (left icon, title, right icon) over the content from initView.
 */
public abstract class BaseTitleFrg extends BaseFragment {
	protected ImageView mIvLeftIcon;
	protected ImageView mIvRightIcon;
	private LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored before any hook runs, so that initView can inflate through getInflater.
		mInflater = inflater;
		View root = inflater.inflate(R.layout.base_title_fragment, container, false);
		((TextView) root.findViewById(R.id.title_text)).setText(getHeaderTitle());
		mIvLeftIcon = (ImageView) root.findViewById(R.id.title_left_icon);
		mIvRightIcon = (ImageView) root.findViewById(R.id.title_right_icon);
		// Hidden first, so a page that does not override the init hooks shows no icons.
		mIvLeftIcon.setVisibility(View.GONE);
		mIvRightIcon.setVisibility(View.GONE);
		initLeftBtn();
		initRightBtn();
		mIvLeftIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftBtnClick();
			}
		});
		mIvRightIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRightBtnClick();
			}
		});
		FrameLayout content = (FrameLayout) root.findViewById(R.id.title_content);
		content.addView(initView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return root;
	}

	public abstract View initView();

	protected String getHeaderTitle() {
		return "";
	}

	protected void initLeftBtn() {
	}

	protected void initRightBtn() {
	}

	protected void onLeftBtnClick() {
	}

	protected void onRightBtnClick() {
	}

	protected LayoutInflater getInflater() {
		return mInflater;
	}
}
