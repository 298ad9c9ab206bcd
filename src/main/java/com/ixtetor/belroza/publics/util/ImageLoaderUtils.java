package com.ixtetor.belroza.publics.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixtetor.belroza.R;
import com.ixtetor.belroza.publics.api.SslAwareDownloader;
import com.ixtetor.belroza.publics.base.App;

/**
 * Wraps a global image loader, configured once on first use, together with shared display option
 * sets.
 */
public class ImageLoaderUtils {

    private static void initImageLoader() {
        com.b.a.b.e_2.a_2 builder = new com.b.a.b.e_2.a_2(
                App.getInstance())
                .b(3)
                .a(com.b.a.b.a.g.LIFO)
                .c(2 * 1024 * 1024)
                .e(50 * 1024 * 1024)
                .f(100)
                .a(new com.b.a.a.a.b.b_2())
                .b()
                .d(13);

        builder.a();
        builder.a(new com.b.a.a.b.a.c_2());
        builder.a(new com.b.a.a.a.b.c_2());
        builder.a(new SslAwareDownloader(App.getInstance()));
        builder.a(2);
        com.b.a.b.e_2 config = builder.c();
        com.b.a.b.d_2.a().a(config);
    }

    private static com.b.a.b.c_2.a_2 baseOptionsBuilder() {
        return new com.b.a.b.c_2.a_2()
                .a(com.b.a.b.a.d_2.EXACTLY)
                .b(true)
                .d(true)
                .c(true)
                .a(false)
                .a(Bitmap.Config.RGB_565);
    }

    /**
     * The loader is configured lazily on the first display request and reused after that.
     */
    private static com.b.a.b.d_2 getImageLoader() {
        if (!com.b.a.b.d_2.a().b()) {
            initImageLoader();
        }
        return com.b.a.b.d_2.a();
    }

    /**
     * Option sets are built once at class load. All derive from baseOptionsBuilder and differ only
     * in placeholder images and the extra object passed in.
     */
    private static final com.b.a.b.c_2 roundedOptions = baseOptionsBuilder()
            .c(R.mipmap.icon_pc_fail)
            .a(R.mipmap.icon_pc_default)
            .b(R.mipmap.icon_pc_default)
            .a(new com.b.a.b.c.c_2(20))
            .a();

    private static final com.b.a.b.c_2 processedOptions = baseOptionsBuilder()
            .c(R.mipmap.icon_pc_fail)
            .a(R.mipmap.icon_pc_default)
            .b(R.mipmap.icon_pc_default)
            .a(new com.b.a.b.c.b_2())
            .a();
    private static final com.b.a.b.c_2 defaultOptions = baseOptionsBuilder()
            .c(R.mipmap.icon_pc_fail)
            .a(R.mipmap.icon_pc_default)
            .b(R.mipmap.icon_pc_default)
            .a();
    /**
     * Public so other callers can pass these small-icon placeholders directly.
     */
    public static final com.b.a.b.c_2 smallIconOptions = baseOptionsBuilder()
            .c(R.mipmap.icon_pc_default_s)
            .a(R.mipmap.icon_pc_default_s)
            .b(R.mipmap.icon_pc_default_s)
            .a();

    public static final com.b.a.b.c_2 smallWhiteIconOptions = baseOptionsBuilder()
            .c(R.mipmap.icon_pc_default_s_white)
            .a(R.mipmap.icon_pc_default_s_white)
            .b(R.mipmap.icon_pc_default_s_white)
            .a();
    private static final com.b.a.b.c_2 plainOptions = baseOptionsBuilder()
            .a();

    public static void displayImage(ImageView imgView, String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            // A null or empty path shows a fixed drawable URI with the default options instead of
            // loading anything.
            getImageLoader().a("drawable://2131492956", imgView, defaultOptions);
            return;
        }
        String imageUri;
        if (!imgPath.startsWith("http://") && !imgPath.startsWith("https://")) {
            imageUri = "file://" + imgPath;
        } else {
            imageUri = imgPath;
        }
        getImageLoader().a(imageUri, imgView, defaultOptions);
    }
}
