/*
 * Sets up Universal Image Loader on first use and displays images with preset option sets. Every
 * option set starts from a common base (exact scaling, memory and disk caching, EXIF orientation,
 * RGB_565) and adds placeholder images and, for some, rounded or circular display. displayImage
 * maps an empty path to a bundled drawable, a bare path to a file URI and keeps http and https
 * URLs, then passes the URI to the shared loader.
 */
package com.ixtetor.belroza.publics.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.api.SslAwareDownloader;
import com.ixtetor.belroza.publics.base.App;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderUtils {

    private static void initImageLoader() {
        // On this builder the last setter of each value wins: memoryCacheSizePercentage replaces
        // the 2 MB figure, the WeakMemoryCache set below supplies the cache itself, and
        // Md5FileNameGenerator replaces HashCodeFileNameGenerator, so disk cache names are MD5
        // based.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                App.getInstance())
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .writeDebugLogs()
                .memoryCacheSizePercentage(13);

        builder.denyCacheImageMultipleSizesInMemory();
        builder.memoryCache(new WeakMemoryCache());
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.imageDownloader(new SslAwareDownloader(App.getInstance()));
        // At most two images load at once, and LIFO order starts the most recently requested image
        // first.
        builder.threadPoolSize(2);
        ImageLoaderConfiguration config = builder.build();
        ImageLoader.getInstance().init(config);
    }

    private static DisplayImageOptions.Builder baseOptionsBuilder() {
        // EXACTLY scales the decoded image down to the target view size, and RGB_565 uses 2 bytes
        // per pixel instead of 4.
        return new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    private static ImageLoader getImageLoader() {
        // Checked on every display, so the configuration is built only once and callers need no
        // setup call.
        if (!ImageLoader.getInstance().isInited()) {
            initImageLoader();
        }
        return ImageLoader.getInstance();
    }

    /**
     * Corners rounded with a radius of 20 pixels.
     */
    private static final DisplayImageOptions roundedOptions = baseOptionsBuilder()
            .showImageOnFail(R.mipmap.icon_pc_fail)
            .showImageOnLoading(R.mipmap.icon_pc_default)
            .showImageForEmptyUri(R.mipmap.icon_pc_default)
            .displayer(new RoundedBitmapDisplayer(20))
            .build();

    /**
     * Crops the bitmap to a circle.
     */
    private static final DisplayImageOptions processedOptions = baseOptionsBuilder()
            .showImageOnFail(R.mipmap.icon_pc_fail)
            .showImageOnLoading(R.mipmap.icon_pc_default)
            .showImageForEmptyUri(R.mipmap.icon_pc_default)
            .displayer(new CircleBitmapDisplayer())
            .build();
    private static final DisplayImageOptions defaultOptions = baseOptionsBuilder()
            .showImageOnFail(R.mipmap.icon_pc_fail)
            .showImageOnLoading(R.mipmap.icon_pc_default)
            .showImageForEmptyUri(R.mipmap.icon_pc_default)
            .build();
    /**
     * Small placeholders for loading, failure and empty URI; public so other classes can pass them
     * to the loader directly.
     */
    public static final DisplayImageOptions smallIconOptions = baseOptionsBuilder()
            .showImageOnFail(R.mipmap.icon_pc_default_s)
            .showImageOnLoading(R.mipmap.icon_pc_default_s)
            .showImageForEmptyUri(R.mipmap.icon_pc_default_s)
            .build();

    public static final DisplayImageOptions smallWhiteIconOptions = baseOptionsBuilder()
            .showImageOnFail(R.mipmap.icon_pc_default_s_white)
            .showImageOnLoading(R.mipmap.icon_pc_default_s_white)
            .showImageForEmptyUri(R.mipmap.icon_pc_default_s_white)
            .build();
    /**
     * Base settings only, with no placeholders.
     */
    private static final DisplayImageOptions plainOptions = baseOptionsBuilder()
            .build();

    public static void displayImage(ImageView imgView, String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            getImageLoader().displayImage("drawable://" + R.drawable.ic_image_default, imgView, defaultOptions);
            return;
        }
        String imageUri;
        if (!imgPath.startsWith("http://") && !imgPath.startsWith("https://")) {
            imageUri = "file://" + imgPath;
        } else {
            imageUri = imgPath;
        }
        getImageLoader().displayImage(imageUri, imgView, defaultOptions);
    }
}
