/*
 * File helpers: turning a content or file URI into a filesystem path, making sure directories
 * exist, asking the media scanner to index a file, and building locations for new images and the
 * update APK from StoragePaths. All methods are static and keep no state.
 */
package com.ixtetor.belroza.publics.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * 对文件进行处理的工具
 *
 */

public class FileUtils {

	private static final String TAG = "com.ixtetor.belroza.publics.g.f";

	/**
	 * A URI with no scheme or the file scheme gives its path directly; a content URI is queried
	 * for the MediaStore DATA column. Any other scheme, an empty result, a missing column or an
	 * exception gives null.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null)
			return null;
		String res = null;
		String scheme = uri.getScheme();
		if (scheme == null)
			res = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			res = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			// Clearing the calling identity makes the query run with this process's own identity
			// when called on a binder thread; finally restores it even if the query throws.
			long token = Binder.clearCallingIdentity();
			try {
				Cursor cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null,
						null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor
								.getColumnIndex(MediaStore.MediaColumns.DATA);
						if (columnIndex > -1) {
							res = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Binder.restoreCallingIdentity(token);
			}
		}
		return res;
	}

	/**
	 * 确保指定路径存在
	 */
	public static String ensureDirectoryPath(String path) {
		// Empty or null gives an empty string; otherwise the path comes back whether or not mkdirs
		// succeeded.
		if (TextUtils.isEmpty(path))
			return "";
		File dir = new File(path);
		if (!dir.exists())
			dir.mkdirs();
		return path;
	}

	/**
	 * 
	 * 确保目录存在，不管创建还是原来就存在
	 */
	public static boolean ensureDirectory(File dir) {
		// An existing directory gives true; a missing path goes to mkdirs, and an existing plain
		// file also reaches mkdirs, which then returns false.
		if (dir.exists() && !dir.isFile()) {
			return dir.exists() && dir.isDirectory() ? true : false;
		}
		return dir.mkdirs();
	}

	/**
	 * 使得刚新建的文件可以被系统在资源管理器中显示出来
	 */
	public static void scanMediaFile(Context context, String path) {
		Intent scanMedia = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri ;
		File file = new File(path);
		Uri contentUri = Uri.fromFile(file);
		// From Nougat on, uri is a FileProvider URI (AppHelper's authority). The media scanner
		// reads file URIs only, and this action may carry one on every version, so the scan is
		// sent with the file URI.
		if(AndroidVersion.isNougatOrAbove()) {
			uri = FileProvider.getUriForFile(
					context, "com.ixtetor.belroza.fileProvider", file);
		}else {
			uri = contentUri;
		}
		scanMedia.setData(contentUri);
		context.sendBroadcast(scanMedia);
	}

    /**
     * Returns null if StoragePaths throws; the file itself is not created.
     */
    public static File newImageFile() {
        try {
            return new File(new File(StoragePaths.getImageDir()), StoragePaths.generateImageFileName());
        } catch (Exception e) {
            LogUtil.logInfo("filetag",  e.toString());
            return null;
        }
    }

    /**
     * The fixed name means each update download uses the same path in the download directory.
     */
    public static String getApkPath() {
        return new File(StoragePaths.getDownloadDir(), "AppUpdate.apk").getPath();
    }
}
