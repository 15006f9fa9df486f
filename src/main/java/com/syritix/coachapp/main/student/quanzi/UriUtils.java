/*
 * Turns a picture Uri into a file path. A Uri with no scheme or the file scheme already holds the
 * path. Any other Uri is queried through the content resolver for its DATA column.
 */
package com.syritix.coachapp.main.student.quanzi;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File paths of picture Uris (file:// from the camera, content:// from the album).
 */
public class UriUtils {

    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        // The result stays null when the query returns no cursor, no rows or no DATA column. The
        // cursor is closed once read, whatever was found.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (index > -1) {
                    path = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return path;
    }
}
