/*
 * Resolves picked images and documents to local files, creates camera output files, formats byte
 * counts and gives the receipt folder. getFile first tries a file Uri's path, then the MediaStore
 * DATA column, and finally copies the stream into the cache. Callers therefore always get a File,
 * and its exists() tells whether anything was found.
 */
package com.bralaren.prabhupaymerchant.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Public external folder the receipt PDFs are downloaded to; TransactionSinglePage creates it
     * before the download.
     */
    public static String downloadPdfDestination() {
        return "BralaRenFiles/receipts";
    }

    /**
     * Resolves a file or content Uri to a File. A content Uri with no readable file path is copied
     * into the cache directory. Never returns null: when nothing can be read the returned File does
     * not exist.
     */
    public static File getFile(Context context, Uri uri) {
        if (uri == null)
            return new File(context.getCacheDir(), "unresolved");

        String scheme = uri.getScheme();
        // A Uri with no scheme, such as one parsed from "/sdcard/a.jpg", is treated as a plain
        // path, the same as a file Uri.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme))
            return new File(uri.getPath());

        String path = queryDataColumn(context, uri);
        if (path != null) {
            File file = new File(path);
            // The DATA path can be absent or point to a file that no longer exists; only an
            // existing file is returned, and otherwise the content is copied.
            if (file.exists())
                return file;
        }
        return copyToCache(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0)
                    return cursor.getString(index);
            }
        } catch (Exception e) {
            // Any provider exception, such as an unsupported DATA column, is logged and treated as
            // no path.
            Log.d(TAG, "queryDataColumn: " + e.getMessage());
        }
        return null;
    }

    private static File copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        if (name == null)
            name = "file";
        // Characters other than letters, digits, dot, underscore and hyphen become underscores,
        // and a name without a dot gets ".jpg". For example, a last segment "123" becomes
        // upload_123.jpg, which overwrites any earlier copy with that name.
        name = name.replaceAll("[^a-zA-Z0-9._-]", "_");
        if (!name.contains("."))
            name = name + ".jpg";
        File file = new File(context.getCacheDir(), "upload_" + name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // The output file already exists by the time this check runs, so a missing stream
            // still leaves an empty file for the catch to delete.
            if (in == null)
                throw new IOException("No stream for " + uri);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
        } catch (Exception e) {
            Log.e(TAG, "copyToCache: " + uri, e);
            // This runs after both streams are closed; the returned File then does not exist.
            file.delete();
        }
        return file;
    }

    /**
     * Size in base 1024 with one decimal, e.g. 1992294 gives "1.9 MB".
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0)
            return "0 B";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = (int) (Math.log10(size) / Math.log10(1024));
        // Sizes of 1024 TB or more stay in TB, so 1024^5 bytes gives "1,024 TB"; separators follow
        // the default locale.
        if (group >= units.length)
            group = units.length - 1;
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * Creates an empty, uniquely named JPEG file in the app's external Pictures directory (the
     * FileProvider's "Pictures" path), for the camera to write into.
     */
    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random digits before ".jpg", so two calls in the same second
        // still differ; if getExternalFilesDir returns null, the file goes to the system temp
        // directory.
        return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }
}
