/*
 * Picks the app's file and cache folders, preferring the external app-specific ones when storage
 * is mounted and falling back to the internal ones. It walks folders recursively to total or
 * delete the cache. formatSize turns those byte counts into text.
 */
package cn.lanvelio.doctor.framework.util.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * The app's folders (external storage when mounted, else the internal files), the cache size and
 * its clearing.
 */
public class StorageUtils {

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageAvailable() {
        return isSdCardMounted();
    }

    /** The app's root folder, made when missing. */
    public static File getAppRootDir(Context context) {
        File dir = null;
        if (isSdCardMounted()) {
            // getExternalFilesDir can still return null while storage is mounted, so the internal
            // fallback below covers that case too.
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The File is returned whether or not mkdirs succeeded, and existing folders are left
        // untouched.
        dir.mkdirs();
        return dir;
    }

    /** The app's cache folder, made when missing. */
    public static File getCacheRoot(Context context) {
        File dir = null;
        if (isSdCardMounted()) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }

    /** A named folder under the app's root, made when missing. */
    public static File getStorageDir(Context context, String name) {
        File dir = new File(getAppRootDir(context), name);
        dir.mkdirs();
        return dir;
    }

    /** Bytes held by the app's cache folders. */
    public static long getCacheSize(Context context) {
        // Unlike getCacheRoot, this counts both the internal and the external cache, whichever one
        // is mounted.
        long size = sizeOf(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += sizeOf(context.getExternalCacheDir());
        }
        return size;
    }

    public static void clearCache(Context context) {
        // Passing false empties each cache folder but keeps the folder itself.
        delete(context.getCacheDir(), false);
        if (context.getExternalCacheDir() != null) {
            delete(context.getExternalCacheDir(), false);
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A file adds its length, and a folder adds its children recursively; a folder whose
        // listing fails counts as 0.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes the file, or the content of the folder; the folder itself only when deleteSelf.
     */
    public static void delete(File file, boolean deleteSelf) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are always removed whole, whatever deleteSelf says; a failed delete
                    // is not reported.
                    delete(child, true);
                }
            }
            if (deleteSelf) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /** Makes the parent folders of the file. */
    public static void prepareFile(File file) {
        File parent = file.getParentFile();
        // Only the parent folders are made; the file itself is not created.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /** 1536 gives "1.50K", 0 gives "0B". */
    public static String formatSize(long size) {
        // Each step is a factor of 1024, with two decimals: 1048576 gives "1.00M" and 1023 stays
        // "1023B". DecimalFormat follows the default locale, so the decimal mark may be a comma.
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "M";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "G";
    }
}
