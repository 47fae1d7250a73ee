/*
 * A ViewPager that shows a list of image URLs and moves forward one page every four seconds,
 * wrapping from the last page to the first. setImageResources installs an adapter that builds one
 * ImageView per page and forwards clicks with that page's position. startAutoScroll and
 * stopAutoScroll post and remove a Runnable that re-posts itself on the view's message queue. The
 * adapter must be set before auto-scroll starts, because the task reads its count.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import cn.zenrevik.offprint.R;
import cn.zenrevik.tingshudxb.ui.utils.ImageLoaderUtils;

/**
 * 自动轮播的图片
 */
public class KwAutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 4000;

    public interface ImageCycleViewListener {
        void onImageClick(int position, View imageView);
    }

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // The modulo wraps to the first page: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            // The task re-posts itself, so scrolling goes on until stopAutoScroll removes it.
            postDelayed(this, INTERVAL);
        }
    };

    public KwAutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResources(final List<String> urls, final ImageCycleViewListener listener) {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is its ImageView, so identity matches a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Every page gets a fresh ImageView; destroyItem removes it again, so the
                // container holds only the pages the pager keeps alive.
                ImageLoaderUtils.displayImage(urls.get(position), iv, R.drawable.focus_img_default);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per page, so the listener receives the index of the
                        // tapped image.
                        listener.onImageClick(position, v);
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void startAutoScroll() {
        // Removing first stops repeated starts from stacking tasks, which would scroll faster than
        // once per interval.
        stopAutoScroll();
        postDelayed(mScrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(mScrollTask);
    }
}
