/*
 * Creates an empty file under Constants.CAMERA_DIR for a download, later renames it with an
 * extension taken from its decoded image type, and broadcasts a media-scan request for it.
 * createTempFile must run first, because saveToGallery reads the tempFile and fileName it sets.
 */
package cn.lanvelio.doctor.framework.load.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.lanvelio.doctor.constants.Constants;

import java.io.File;
import java.io.IOException;

public class DownloadStorage {
    public File directory = null;
    public File tempFile = null;
    public String fileName = null;
    public Context context;

    public DownloadStorage(Context context) {
        this.context = context;
    }


    /**
     * 创建临时文件
     */
    public boolean createTempFile(String fileName) throws IOException,
            NullPointerException {
        this.fileName = fileName;
        // Unmounted storage returns false and creates nothing, leaving tempFile unchanged.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            directory = new File(Constants.CAMERA_DIR);
            tempFile = new File(directory + "/" + fileName);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            if (!tempFile.exists()) {
                tempFile.createNewFile();
            }
            return tempFile.exists();
        } else {
            return false;
        }
    }

    /**
     * 将下载好的图片存入相册
     */
    public void saveToGallery() {
        String path = tempFile.getPath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, which fills outMimeType without loading pixels; it stays
        // null for a file that is not a decodable image, and then jpg is used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType;
        String ext;
        if (TextUtils.isEmpty(mimeType)) {
            ext = "jpg";
        } else {
            // Drops the six-character "image/" prefix: "image/png" gives "png".
            ext = mimeType.substring(6,mimeType.length());
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            directory = new File(Constants.CAMERA_DIR);
            File dstFile = new File(directory + "/"+ fileName+"." +ext);
            // tempFile still names the old path afterwards; only dstFile names the renamed file.
            tempFile.renameTo(dstFile);
            // Scans the renamed file so it appears in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + dstFile.getAbsolutePath())));
        }
    }
}
