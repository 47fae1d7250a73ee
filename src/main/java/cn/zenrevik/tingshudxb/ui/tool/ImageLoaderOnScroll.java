/*
 * A scroll listener for the shared Universal Image Loader that pauses loading only during a fling,
 * not during touch scrolling, and resumes when scrolling stops.
 */
package cn.zenrevik.tingshudxb.ui.tool;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 列表快速滑动时暂停加载图片
 */
public class ImageLoaderOnScroll extends PauseOnScrollListener {

    public ImageLoaderOnScroll() {
        super(ImageLoader.getInstance(), false, true);
    }
}
