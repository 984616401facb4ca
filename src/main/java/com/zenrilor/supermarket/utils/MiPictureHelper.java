/*
 * Maps a picture Uri to a file path by its kind. External-storage documents are rebuilt from the
 * document id, while media documents and other content Uris are read from the MediaStore DATA
 * column. File Uris give their own path. Other Uris, and lookups that find no row, give null.
 */
package com.zenrilor.supermarket.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picture the gallery or the document picker returned.
 */
public class MiPictureHelper {

    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids read "volume:path", so "primary:DCIM/a.jpg" splits into "primary" and
            // "DCIM/a.jpg".
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                if (!"primary".equalsIgnoreCase(split[0])) {
                    // A non-primary volume id becomes a directory name under /storage.
                    return "/storage/" + split[0] + "/" + split[1];
                }
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Here the part after the colon is the image's row id, which is matched against
                // _ID.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            // The finally block closes the cursor even when a row's value is being returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
