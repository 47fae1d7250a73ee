/*
 * Sets up the shared Universal Image Loader instance and loads URLs into ImageViews with it. init
 * must run once before any display call, since every method uses ImageLoader.getInstance().
 */
package cn.zenrevik.tingshudxb.ui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载
 */
public class ImageLoaderUtils {

    public static void init(Context ctx) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().build();
        ImageLoader.getInstance().init(config);
    }

    /** defaultRes is shown while loading, for an empty URL and on failure. */
    public static void displayImage(String url, ImageView view, int defaultRes) {
        // Options are built anew on each call, with caching both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public static void displayImage(String url, ImageView view, DisplayImageOptions options, int defaultRes) {
        ImageLoader.getInstance().displayImage(url, view, options);
    }
}
