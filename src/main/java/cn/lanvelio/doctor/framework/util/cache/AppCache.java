/*
 * Stores and reads strings as UTF-8 files named by key inside a given folder path. When that path
 * can't be created, it falls back to a folder of the same name under the app's private files. The
 * read, write and remove aliases all end in read, write and remove. Each of those resolves the
 * file through fileOf and closes its stream in a finally block.
 */
package cn.lanvelio.doctor.framework.util.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Text kept in a file: the key is the file's name inside the given folder. Used for drafts of
 * screens that are restored on the next visit.
 */
public class AppCache {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;

    public AppCache(Context context) {
        this.context = context;
    }

    /**
     * The folder itself when it can be made, else one of that name under the app's files.
     */
    private File fileOf(String dir, String key) {
        File folder = new File(dir);
        // mkdirs runs only when the folder is missing. If it fails, only the last name of the path
        // is kept, so "/a/b/drafts" becomes "drafts" under getFilesDir().
        if (!folder.exists() && !folder.mkdirs()) {
            folder = new File(context.getFilesDir(), folder.getName());
            folder.mkdirs();
        }
        return new File(folder, key);
    }

    /** The saved text, or null when there is none. */
    public String read(String dir, String key) {
        File file = fileOf(dir, key);
        // A key never saved, or one that names a folder, reads as null.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at end of file; the loop stops on any result of zero or less.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    public String readString(String dir, String key) {
        return read(dir, key);
    }

    public String readFile(String dir, String key) {
        return read(dir, key);
    }

    public String getString(String dir, String key) {
        return read(dir, key);
    }

    /** Saves the text, replacing what was there; a null text removes it. */
    public boolean write(String value, String dir, String key) {
        // Writing null deletes the file, so a later read gives null, not an empty string.
        if (value == null) {
            return remove(dir, key);
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so a shorter text leaves no tail of the old
            // one.
            out = new FileOutputStream(fileOf(dir, key));
            out.write(value.getBytes(UTF8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public boolean writeFile(String value, String dir, String key) {
        return write(value, dir, key);
    }

    public boolean putString(String value, String dir, String key) {
        return write(value, dir, key);
    }

    public boolean saveString(String value, String dir, String key) {
        return write(value, dir, key);
    }

    public boolean remove(String dir, String key) {
        File file = fileOf(dir, key);
        // Removing a key that was never saved counts as success.
        return !file.exists() || file.delete();
    }

    public boolean clearCache(String dir, String key) {
        return remove(dir, key);
    }

    /**
     * Errors on close are dropped so they can't replace the result already decided.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
