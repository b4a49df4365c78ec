/*
 * Resolves a picked Uri to a path the app can read. getPath chooses by scheme. A file Uri gives
 * its own path. A document Uri goes through getDocumentPath, which maps the external storage,
 * downloads and media providers to a path or a MediaStore query. Other content Uris are asked for
 * their DATA column directly. A path is returned only if that file can be read; otherwise a
 * non-file Uri is streamed by copyToCache into cache/picked, named after the content's display
 * name.
 */
package com.fendano.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri (document, content or file) into a file path. When the provider gives no
 * readable path, the content is copied into the cache directory and that copy's path is returned.
 */
public class UpperVersionCode {

    /**
     * Returns null when the Uri is null or its content cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        // Tested first, so a file Uri never reaches the document or content branches.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (DocumentsContract.isDocumentUri(context, uri)) {
            path = getDocumentPath(context, uri);
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getDataColumn(context, uri, null, null);
        }
        // The DATA column can name a file the app cannot open, so every candidate path is checked
        // with canRead.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // A file Uri has no provider to stream from, so an unreadable file path gives null rather
        // than a copy.
        return "file".equalsIgnoreCase(uri.getScheme()) ? null : copyToCache(context, uri);
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String docId = DocumentsContract.getDocumentId(uri);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // Ids here have the form volume:relative path, and the limit of 2 keeps any later
            // colons in the path. Only the primary volume is mapped; for example,
            // "primary:DCIM/a.jpg" gives the external storage directory plus /DCIM/a.jpg. Other
            // volumes fall through to the DATA query on the Uri itself.
            String[] split = docId.split(":", 2);
            if ("primary".equalsIgnoreCase(split[0]) && split.length == 2) {
                return Environment.getExternalStorageDirectory() + File.separator + split[1];
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A raw: id carries the file path itself after the prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring("raw:".length());
            }
            try {
                // Any other id must be a number, the row in the public downloads table. A
                // non-numeric id gives null here, and getPath then copies the content instead.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // Ids have the form type:row id. For example, "image:42" queries the images table for
            // _ID 42, and an unknown type gives null.
            String[] split = docId.split(":", 2);
            Uri contentUri;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                return null;
            }
            return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split.length == 2 ? split[1] : ""});
        }
        // For other providers, and for a non-primary storage volume, the Uri itself is asked for
        // its DATA column.
        return getDataColumn(context, uri, null, null);
    }

    /**
     * Returns the DATA value of the first row. Null when the query gives no cursor, no row or no
     * such column.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // A provider that rejects the query throws. That becomes null so getPath can fall back
            // to copying.
            return null;
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // The column index is checked before it is read, and any failure leaves name null.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        } catch (RuntimeException e) {
            name = null;
        }
        if (TextUtils.isEmpty(name)) {
            // Without a display name, the current time in milliseconds names the file, so two
            // nameless picks in the same millisecond share one file.
            name = "picked_" + System.currentTimeMillis();
        }
        File dir = new File(context.getCacheDir(), "picked");
        // getName drops any directory part of the display name, so the copy lands directly in
        // cache/picked. An earlier copy with the same name is overwritten.
        File copy = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The stream is opened before the folder is made, so a Uri that cannot be opened
            // creates nothing on disk.
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // Removes any partly written copy so no truncated file stays in the cache.
            copy.delete();
            return null;
        }
    }
}
