/*
 * Holds the upgrade flow's APK rules. prepareApkFile makes a fresh empty file and keeps it in the
 * static apkFile for the download to fill. installApk hands a file to the system installer with a
 * URI suited to the running Android version. isNewerVersion decides whether a server version beats
 * the installed versionName. If prepareApkFile throws, apkFile keeps its previous value.
 */
package cn.lanvelio.doctor.assistant.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * The upgrade's file and version rules: where the downloaded APK goes, whether a server version is
 * newer than the running one, and handing the APK to the installer.
 */
public class AppUpdater {

    /** The APK being downloaded or installed; set by prepareApkFile. */
    public static File apkFile;

    /**
     * Creates an empty APK file named after dir inside the folder dir of the app's external files
     * (its internal files when no external storage is mounted).
     */
    public static void prepareApkFile(String dir) throws IOException {
        Context context = BaseApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, dir);
        // exists is checked first because mkdirs returns false for a folder that is already there.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        // For example, dir "update" gives update/update.apk under the chosen root.
        File file = new File(folder, dir + ".apk");
        // A file left from an earlier download is deleted, so the download always starts from an
        // empty file.
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot replace " + file);
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        // Assigned only after every step has succeeded.
        apkFile = file;
    }

    /** Opens the system installer on the APK. */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context, such as a service, start the installer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(context.getApplicationContext(), "cn.lanvelio.doctor.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            data = Uri.fromFile(file);
        }
        // The APK MIME type routes the intent to the package installer.
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * True when the server's version (dotted numbers, such as "3.10.1") is above the running app's
     * versionName, compared number by number; a missing part counts as 0.
     */
    public static boolean isNewerVersion(String version) {
        if (StringUtils.isEmpty(version)) {
            return false;
        }
        String current = BaseApplication.getInstance().getVersionName();
        // Splits on literal dots so parts compare as numbers: "3.10" against "3.9" compares 10
        // with 9, not the text.
        String[] server = version.trim().split("\\.");
        String[] local = current == null ? new String[0] : current.trim().split("\\.");
        // Walks to the longer length. Server "3.10.1" against local "3.10" compares 3=3, 10=10,
        // then 1>0, so it is newer; equal versions, or "3.10" against "3.10.0", return false.
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            int s = i < server.length ? parsePart(server[i]) : 0;
            int l = i < local.length ? parsePart(local[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }

    /**
     * Only the leading digits count: "2-beta" gives 2, while "rc1" or "" give 0. A digit run too
     * long for an int makes parseInt throw NumberFormatException out of isNewerVersion.
     */
    private static int parsePart(String part) {
        StringBuilder digits = new StringBuilder();
        for (char c : part.toCharArray()) {
            if (!Character.isDigit(c)) {
                break;
            }
            digits.append(c);
        }
        return digits.length() == 0 ? 0 : Integer.parseInt(digits.toString());
    }
}
