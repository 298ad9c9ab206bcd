/*
 * Resolves the app's working directories under one root named GEILI and creates them. The root is
 * on external storage when it is mounted, and otherwise under the internal files directory in a
 * folder named after the package. init must run before the getters, because it sets the static
 * paths; until then the getters pass null to FileUtils. init also points LogUtil at the log
 * directory. Image file names start with the stored mobile number, or with IMG_ when none is
 * stored.
 */
package com.ixtetor.belroza.publics.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixtetor.belroza.main.user.UserSessionPrefs;

import java.io.File;

public class StoragePaths
{
    private static String rootDir;
    private static String logDir;
    private static String imageDir;
    private static String voiceDir;
    private static String cacheDir;
    private static String downloadDir;

    /**
     * Evaluated once, when the class is first loaded, so it keeps the mobile number stored at that
     * moment; generateImageFileName reads the number again on every call.
     */
    public static final String IMAGE_FILE_PREFIX = TextUtils.isEmpty(UserSessionPrefs.getInstance().getMobile()) ?
            "IMG_" : UserSessionPrefs.getInstance().getMobile() + "_";

    public static void init(Context context)
    {
        // The root comes first because every sub-directory path is built from rootDir; the boolean
        // results are not checked, so a failed mkdir does not stop init.
        createRootDir(context);
        createLogDir();
        createImageDir();
        createVoiceDir();
        createCacheDir();
        createDownloadDir();

        // Replaces LogUtil's default relative "logs" path with the resolved log directory.
        LogUtil.logPath = logDir;
    }

    private static boolean createRootDir(Context context)
    {
        if (isExternalStorageMounted())
        {
            // External gives <external storage>/GEILI; internal gives <filesDir>/<package
            // name>/GEILI.
            rootDir = Environment.getExternalStorageDirectory() + File.separator + "GEILI";
        }
        else
        {
            rootDir = context.getFilesDir().getPath() + File.separator
                    + context.getPackageName() + File.separator
                    + "GEILI";
        }

        return FileUtils.ensureDirectory(new File(rootDir));
    }

    private static boolean createLogDir()
    {
        if (isExternalStorageMounted())
        {
            // Both branches give the same path: the choice of storage is made once in
            // createRootDir, and every sub-directory follows rootDir.
            logDir = (rootDir + File.separator + "logs");
        }
        else
        {
            logDir = (rootDir + File.separator + "logs");
        }

        return FileUtils.ensureDirectory(new File(logDir));
    }

    private static boolean createImageDir()
    {
        if (isExternalStorageMounted())
        {
            imageDir = (rootDir + File.separator + "images");
        }
        else
        {
            imageDir = (rootDir + File.separator + "images");
        }

        return FileUtils.ensureDirectory(new File(imageDir));
    }

    private static boolean createVoiceDir()
    {
        if (isExternalStorageMounted())
        {
            voiceDir = (rootDir + File.separator + "voices");
        }
        else
        {
            voiceDir = (rootDir + File.separator + "voices");
        }

        return FileUtils.ensureDirectory(new File(voiceDir));
    }

    private static boolean createCacheDir()
    {
        if (isExternalStorageMounted())
        {
            cacheDir = (rootDir + File.separator + "cache");
        }
        else
        {
            cacheDir = (rootDir + File.separator + "cache");
        }

        return FileUtils.ensureDirectory(new File(cacheDir));
    }

    private static boolean createDownloadDir()
    {
        if (isExternalStorageMounted())
        {
            downloadDir = (rootDir + File.separator + "downloads");
        }
        else
        {
            downloadDir = (rootDir + File.separator + "downloads");
        }

        return FileUtils.ensureDirectory(new File(downloadDir));
    }

    public static boolean isExternalStorageMounted()
    {
        // Only the exact MEDIA_MOUNTED state counts, so storage that is mounted read-only returns
        // false and init falls back to internal storage.
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED))
        {
            return true;
        }

        return false;
    }

    public static String generateImageFileName()
    {
        // With no stored mobile at time 1000 this gives IMG_1000.jpg; two calls in the same
        // millisecond give the same name.
        return (TextUtils.isEmpty(UserSessionPrefs.getInstance().getMobile()) ?
                "IMG_" : UserSessionPrefs.getInstance().getMobile() + "_") + System.currentTimeMillis() + ".jpg";
    }

    public static String getImageDir()
    {
        return FileUtils.ensureDirectoryPath(imageDir);
    }

    public static String getDownloadDir()
    {
        return FileUtils.ensureDirectoryPath(downloadDir);
    }
}
