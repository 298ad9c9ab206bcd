/*
 * Wraps the platform MimeTypeMap lookup in a small result object.
 */
package com.ixtetor.belroza.publics.util;

import android.webkit.MimeTypeMap;

/**
 * Content type of a file to upload, taken from its extension; unknown types are sent as
 * application/octet-stream.
 */
public class MimeUtils {

    public static class MimeInfo {
        public String mimeType;
    }

    public static MimeInfo getMimeInfo(String path) {
        MimeInfo info = new MimeInfo();
        // Only the text after the last dot counts, lowercased, so "a/B.JPG" looks up "jpg". A path
        // with no dot goes straight to the fallback.
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase());
        info.mimeType = type == null ? "application/octet-stream" : type;
        return info;
    }
}
