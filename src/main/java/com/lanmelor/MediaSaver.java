/*
 * Copies images and videos into the device's shared DCIM area so they appear in the gallery,
 * choosing the route by Android version. Below Android 10 it writes files under DCIM/<package
 * name> on external storage and asks MediaScannerConnection to index them. From Android 10 on it
 * inserts a MediaStore row built by buildImageValues or buildMediaValues, streams the content into
 * that row's URI, then writes one value of 0 back to the row. The entry points are saveBitmap,
 * saveImageFromPath and saveVideoFromPath. They mostly report failure as false after printing the
 * stack trace, and the class keeps no state besides its log tag.
 */
package com.lanmelor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class MediaSaver {
    /**
     * Log tag shared by the path-logging calls and the media-scan callbacks.
     */
    private static final String TAG = StringDecoder.decode("");

    // On Android 10+ targets the file is copied into the MediaStore entry and the original is removed
    private static void copyToUri(Context context, ContentResolver resolver, File videoFile, Uri newUri) throws IOException {
        // Both the device level and the app's target SDK must be Q or higher. Otherwise nothing is
        // copied, the source file stays, and the caller still goes on to update the entry.
        boolean isQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (isQ && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            OutputStream out = resolver.openOutputStream(newUri);
            // If the copy throws, the stream is left unclosed and the exception reaches
            // insertVideoToMediaStore, whose catch reports false.
            Files.copy(videoFile.toPath(), out);
            out.close();
            // The boolean result of delete is not checked.
            videoFile.delete();
        }
    }

    /**
     * Builds values for a new image row. saveBitmapToMediaStore inserts them, then replaces them
     * with a single value after writing the JPEG.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static ContentValues buildImageValues(Context context) {
        ContentValues values = new ContentValues();
        // The display name is the current time in milliseconds plus a fixed suffix. Two images
        // saved in the same millisecond therefore get the same name.
        values.put(StringDecoder.decode(""), System.currentTimeMillis() + StringDecoder.decode(""));
        values.put(StringDecoder.decode(""), StringDecoder.decode(""));
        // Relative folder under DCIM named after the package; for example, package a.b gives
        // DCIM/a.b.
        values.put(StringDecoder.decode(""), Environment.DIRECTORY_DCIM + File.separator + context.getPackageName());
        // Set to 1 here; saveBitmapToMediaStore later writes a 0 value through a separate update.
        values.put(StringDecoder.decode(""), 1);
        // Three separate clock reads, so these timestamps can differ by a millisecond from each
        // other and from the name.
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        values.put(StringDecoder.decode(""), System.currentTimeMillis());
        return values;
    }

    /**
     * Builds values for a video row. The relative path is added only on Android 10 and later.
     * Name, timestamps and size come from the file and takenAt, and file.length() gives 0 for a
     * file that does not exist.
     */
    public static ContentValues buildMediaValues(Context context, File file, long takenAt) {
        ContentValues values = new ContentValues();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String storagePath = Environment.DIRECTORY_DCIM + File.separator + context.getPackageName();
            values.put(StringDecoder.decode(""), storagePath);
        }
        values.put(StringDecoder.decode(""), file.getName());
        values.put(StringDecoder.decode(""), file.getName());
        values.put(StringDecoder.decode(""), StringDecoder.decode(""));
        values.put(StringDecoder.decode(""), takenAt);
        values.put(StringDecoder.decode(""), takenAt);
        values.put(StringDecoder.decode(""), takenAt);
        values.put(StringDecoder.decode(""), file.length());
        return values;
    }

    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // A null bitmap, which is what BitmapFactory returns for an unreadable file, ends here
        // with false.
        if (bitmap == null) {
            return false;
        }
        // API 29 (Q) is the boundary between direct file writes and MediaStore inserts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveBitmapToFile(context, bitmap);
        } else {
            return saveBitmapToMediaStore(context, bitmap);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static boolean saveBitmapToMediaStore(Context context, Bitmap bitmap) {
        // The collection depends on comparing the external storage state with a fixed string. A
        // match picks the external image collection; anything else picks the internal one.
        Uri collectionUri = Environment.getExternalStorageState().equals(StringDecoder.decode(""))
                ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        ContentValues values = buildImageValues(context);
        Uri imageUri = context.getContentResolver().insert(collectionUri, values);
        // insert returns null when the provider refuses the row. Nothing has been written yet, so
        // there is nothing to clean up.
        if (imageUri == null) {
            return false;
        }
        OutputStream outputStream = null;
        try {
            outputStream = context.getContentResolver().openOutputStream(imageUri);
            // Quality 100 is the highest JPEG setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            values.clear();
            // The reused ContentValues is cleared so the update changes only this one value.
            values.put(StringDecoder.decode(""), 0);
            context.getContentResolver().update(imageUri, values, null, null);
            return true;
        } catch (Exception e) {
            // On any failure the inserted row is deleted so no partial entry is left behind, then
            // false is returned.
            context.getContentResolver().delete(imageUri, null, null);
            e.printStackTrace();
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static boolean saveBitmapToFile(Context context, Bitmap bitmap) {
        OutputStream outputStream = null;
        boolean savedToFile = false;

        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String subDir = context.getPackageName();

        // Builds the target as DCIM/<package>/<millis> plus a fixed suffix; for example, a clock
        // of 12345 and package a.b give DCIM/a.b/12345 followed by the suffix.
        File imageFile = new File(dcimDir, subDir + File.separator + System.currentTimeMillis() + StringDecoder.decode(""));

        try {
            if (!imageFile.exists()) {
                // mkdirs creates the package folder under DCIM if it is missing. The results of
                // mkdirs and createNewFile are not checked.
                imageFile.getParentFile().mkdirs();
                imageFile.createNewFile();
            }
            outputStream = new BufferedOutputStream(new FileOutputStream(imageFile));
            // The method returns whatever compress reports; an IOException leaves the result
            // false.
            savedToFile = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            // The caller's bitmap is recycled after writing and cannot be drawn afterwards. It
            // stays unrecycled if opening the file throws.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // The scan request is made even when writing failed; the callback only logs the path and
        // the resulting URI.
        MediaScannerConnection.scanFile(
            context, new String[]{imageFile.getAbsolutePath()}, new String[]{StringDecoder.decode("")},
            (path, uri) -> Log.d(TAG, StringDecoder.decode("") + path + " " + uri));

        return savedToFile;
    }

    public static boolean saveImageFromPath(Context context,
        String filePath) {
        Log.d(TAG, StringDecoder.decode("") + filePath + StringDecoder.decode(""));

        try {
            // decodeFile returns null for a missing or undecodable file, which saveBitmap turns
            // into false.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            return saveBitmap(context, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveVideoFromPath(Context context, String filePath) {
        Log.d(TAG, StringDecoder.decode("") + filePath + StringDecoder.decode(""));

        // Same API 29 split as saveBitmap: older devices copy into DCIM, newer ones insert into
        // MediaStore.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return copyVideoToDcim(context, filePath);
        } else {
            return insertVideoToMediaStore(context, filePath);
        }
    }

    private static boolean insertVideoToMediaStore(Context context, String filePath) {
        try {
            ContentResolver resolver = context.getContentResolver();
            File videoFile = new File(filePath);
            Uri tableUri = Environment.getExternalStorageState().equals(StringDecoder.decode(""))
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Video.Media.INTERNAL_CONTENT_URI;
            // One clock reading feeds all three timestamp values of the row.
            ContentValues values = buildMediaValues(context, videoFile, System.currentTimeMillis());
            Uri uri = resolver.insert(tableUri, values);
            copyToUri(context, resolver, videoFile, uri);
            values.clear();
            // After the copy, one value of 0 is written back to the row, as on the image route.
            values.put(StringDecoder.decode(""), 0);
            context.getContentResolver().update(uri, values, null, null);

            // A broadcast carrying the new row's URI is sent after the update.
            context.sendBroadcast(new Intent(StringDecoder.decode(""), uri));

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copyVideoToDcim(Context context, String filePath) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        File videoFile = new File(filePath);

        FileInputStream in = null;
        OutputStream out = null;
        // The destination keeps the source file's name inside DCIM/<package name>. An existing
        // file with that name is overwritten.
        File newFile = new File(dir, context.getPackageName() + File.separator + videoFile.getName());
        try {
            newFile.getParentFile().mkdirs();
            in = new FileInputStream(videoFile);
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            // Copies in 1024-byte chunks until read returns -1 at the end of the input.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The scan is requested inside the try, so it runs only after the whole copy
            // succeeded.
            MediaScannerConnection.scanFile(
                context, new String[]{newFile.getAbsolutePath()}, new String[]{StringDecoder.decode("")},
                (path, uri) -> Log.d(TAG, StringDecoder.decode("") + path + " " + uri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The streams are closed here on both success and failure.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
