/*
 * Helpers for showing, fetching, decoding, saving and clearing images. The display methods lead
 * into two Glide calls that skip loading for an empty URL and can rewrite the URL with imageView2
 * resize parameters. Those calls set placeholder and error resources only when the ids are
 * positive. The local decoders first read bounds with inJustDecodeBounds, then decode pixels,
 * optionally downsampled and turned upright from the EXIF orientation. They report through
 * ImageInfo with err 2 for bad arguments and 3 for a missing file. Saved bitmaps and cache
 * clearing both use Constants.IMAGE_DIR.
 */
package cn.lanvelio.doctor.framework.media.image;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.util.ParallelAsyncTask;
import cn.lanvelio.doctor.framework.util.bitmap.BitmapUtils;
import cn.lanvelio.doctor.framework.util.storage.StorageUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    public static void display(Context context, ImageView imageView, String imgUrl) {
        // Passing -1 sizes turns off the resize suffix and, through displaySized, the placeholder
        // and error images.
        displaySized(context, imageView, imgUrl, -1, -1);
    }

    public static void displayCropped(Context context, ImageView imageView, String imgUrl) {
        // Loads the URL exactly as given, with neither the empty check nor the resize suffix that
        // displayWithOptions applies.
        Glide.with(context).load(imgUrl)
                .apply(new RequestOptions().centerCrop())
                .into(imageView);
    }


    public static void displaySized(Context context, ImageView imageView, String imgUrl, int thumbWidth, int thumbHeight) {
        displayWithPlaceholder(context, imageView, imgUrl, thumbWidth, thumbHeight, -1, -1);
    }

    public static void displaySizedFlagged(Context context, ImageView imageView, String imgUrl, int thumbWidth, int thumbHeight, boolean flaged) {
        // Forwards with no placeholder or error image; the flag goes through to displayWithOptions
        // unchanged.
        displayWithOptions(context, imageView, imgUrl, thumbWidth, thumbHeight, -1, -1, flaged);
    }

    public static void displayWithPlaceholder(Context context, ImageView imageView, String imgUrl, int thumbWidth, int thumbHeight,
                                              int placeholderId, int errorId) {
        // Always passes true as the flag.
        displayWithOptions(context, imageView, imgUrl, thumbWidth, thumbHeight, placeholderId, errorId, true);
    }

    public static void displayWithOptions(Context context, ImageView imageView, String imgUrl, int thumbWidth, int thumbHeight,
                                          int placeholderId, int errorId, boolean selected) {
        //如果图片为空直接显示默认图片
        if (StringUtils.isEmpty(imgUrl)) {
            // With no positive placeholder the view is left as it was and keeps whatever image it
            // already had.
            if (placeholderId > 0) {
                imageView.setImageResource(placeholderId);
            }
            return;
        }

        // Both sizes must be positive; if either one is zero or negative, the URL loads unchanged.
        if (thumbWidth > 0 && thumbHeight > 0) {
            imgUrl = appendResizeParams(imgUrl, thumbWidth, thumbHeight);
        }

        RequestOptions options = new RequestOptions();
        // 初始化参数
        if (placeholderId > 0) {
            options.placeholder(placeholderId);
        }
        if (errorId > 0) {
            options.error(errorId);
        }

        Glide.with(context).load(imgUrl).apply(options).into(imageView);
    }

    /**
     * 显示图片到view上，isBackground为true时默认图片设为背景
     */
    public static void displayToView(Context context, final ImageView view, String imgUrl,
                                     final boolean isBackground, int thumbWidth, int thumbHeight, int placeholderId, int errorId) {
        //如果图片为空直接显示默认图片
        if (StringUtils.isEmpty(imgUrl)) {
            if (placeholderId > 0) {
                // isBackground only decides where the placeholder goes when the URL is empty;
                // Glide's into(view) below still targets the image, not the background.
                if (isBackground) {
                    view.setBackgroundResource(placeholderId);
                } else {
                    view.setImageResource(placeholderId);
                }

            }
            return;
        }

        if (thumbWidth > 0 && thumbHeight > 0) {
            imgUrl = appendResizeParams(imgUrl, thumbWidth, thumbHeight);
        }

        RequestOptions options = new RequestOptions();
        // 初始化参数
        if (placeholderId > 0) {
            options.placeholder(placeholderId);
        }
        if (errorId > 0) {
            options.error(errorId);
        }

        Glide.with(context).load(imgUrl).apply(options).into(view);
    }

    public static boolean downloadUrlToFile(String url, String targetPath) {
        // Returns false without touching the network when either argument is empty.
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(targetPath)) {
            return false;
        }
        byte[] data = downloadBytes(url);
        // An empty or failed download leaves any existing file at targetPath untouched.
        if (data != null && data.length > 0) {
            return writeBytesToFile(data, targetPath);
        }
        return false;
    }

    private static boolean writeBytesToFile(byte[] data, String targetPath) {
        try {
            // FileOutputStream replaces an existing file; the parent directory must already exist,
            // or the open fails and false is returned.
            File file = new File(targetPath);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            fos.close();

            return true;
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return false;
    }

    public static byte[] downloadBytes(String imageUrl) {
        try {
            // Runs on the caller's thread; any failure, including a malformed URL or an HTTP error
            // raised by getInputStream, is logged and turned into null.
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Only the connect phase is limited to 10 seconds; reading the body has no timeout set
            // here.
            conn.setConnectTimeout(10000);

            InputStream inStream = conn.getInputStream();
            return readAllBytes(inStream);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        return null;
    }

    private static byte[] readAllBytes(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Copies in 1024-byte chunks until read returns -1, then closes the stream it was given.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        inStream.close();
        byte[] data = outStream.toByteArray();
        return data;
    }

    private static String appendResizeParams(String imgUrl, int thumbWidth, int thumbHeight) {

        StringBuilder urlBuffer = new StringBuilder();
        // Any existing query is dropped before the resize suffix is added, e.g. a.jpg?x=1 with 200
        // and 150 becomes a.jpg?imageView2/w/200/h/150.
        if (imgUrl.contains("?")) {
            String[] splits = imgUrl.split("\\?");
            imgUrl = splits[0];
        }

        urlBuffer.append(imgUrl)
                .append('?')
                .append("imageView2/w/")
                .append(thumbWidth)
                .append("/h/")
                .append(thumbHeight);
        return urlBuffer.toString();
    }

    public static int parseCacheWidth(String imgCacheName) {
        // Expects the query form ?w=<int>&h=..., e.g. ...?w=300&h=200&s=ab returns 300; both
        // markers must be present with an integer between them.
        int width = Integer.parseInt(imgCacheName.substring(imgCacheName.indexOf("?w=") + 3, imgCacheName.indexOf("&h=")));
        return width;
    }

    public static int parseCacheHeight(String imgCacheName) {
        // Reads the value between &h= and &s=, so ...&h=200&s=ab returns 200; &s= must come after
        // &h=.
        int height = Integer.parseInt(imgCacheName.substring(imgCacheName.indexOf("&h=") + 3, imgCacheName.indexOf("&s=")));
        return height;
    }

    public static String buildCacheName(String imgUrl) {
        int signIndex = imgUrl.indexOf("?");
        int startIndex = imgUrl.lastIndexOf("/") + 1;
        // The base name is the text after the last slash up to the first ?, so the URL must
        // contain ? after its last slash.
        String cacheName = imgUrl.substring(startIndex, signIndex);
        int indexW = imgUrl.indexOf("?w=");
        int indexH = imgUrl.indexOf("&h=");
        int indexS = imgUrl.indexOf("&s=");
        // Joins name, width, height and everything after &s= with underscores, e.g.
        // p/pic.jpg?w=300&h=200&s=ab gives pic.jpg_300_200_ab.
        cacheName = cacheName + '_' + imgUrl.substring(indexW + 3, indexH) + '_' + imgUrl.substring(indexH + 3, indexS) + '_'
                + imgUrl.substring(indexS + 3);
        return cacheName;
    }

    /**
     * 缩放读取图片
     */
    public static ImageInfo decodeScaled(String imgPath, int destWidth, int destHeight,
                                         int srcWidth, int srcHeight) {

        ImageInfo result = new ImageInfo();
        // destWidth and destHeight drive the sample size, while srcWidth and srcHeight are only
        // the threshold below which the file is decoded whole.
        if (StringUtils.isEmpty(imgPath) || destWidth <= 0 || destHeight <= 0 ||
                srcWidth <= 0 || srcHeight <= 0) {
            // 参数错误
            result.err = 2;
        } else {
            File imgFile = new File(imgPath);
            if (!imgFile.exists()) {
                // 文件不存在
                result.err = 3;
            } else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // The first pass fills only outWidth and outHeight and allocates no pixels.
                opt.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(imgPath, opt);

                int realWidth = opt.outWidth;
                int realHeight = opt.outHeight;
                Logger.error("srcWidth=" + realWidth + ",srcHeight=" + realHeight);

                //如果原始尺寸小于指定尺寸，则直接返回原始尺寸图像
                if (realWidth < srcWidth && realHeight < srcHeight) {
                    result.err = 0;
                    // --inJustDecodeBounds设为false表示把图片读进内存中
                    opt.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opt);
                    result.bitmap = bitmap;
                    result.width = realWidth;
                    result.height = realHeight;
                } else {
                    // --inJustDecodeBounds设为false表示把图片读进内存中
                    opt.inJustDecodeBounds = false;
                    // 计算缩放比
                    opt.inSampleSize = computeSampleSize(realWidth, realHeight, destWidth, destHeight);
                    Logger.error("sampleSize=" + opt.inSampleSize);
                    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // err is set to 0 before decoding, so a file that BitmapFactory cannot read
                    // still reports 0.
                    result.err = 0;
                    // With decodeDefault's 800x600 target, a 4000x3000 photo gives a ratio of 5 on
                    // both sides. After this decode, outWidth and outHeight describe the decoded
                    // bitmap, not the file.
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opt);
                    result.bitmap = bitmap;

                    result.width = opt.outWidth;
                    result.height = opt.outHeight;
                    Logger.error("destWidth=" + result.width + ",destHeight=" + result.height);
                    int rotate = readExifRotation(imgPath);
                    if (rotate != 0) {
                        bitmap = BitmapUtils.rotate(bitmap, (float) rotate);
                        result.bitmap = bitmap;
                        // A quarter turn swaps the sides, so the reported size matches the rotated
                        // bitmap.
                        if (rotate == 90 || rotate == 270) {
                            result.width = opt.outHeight;
                            result.height = opt.outWidth;
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 计算不超过宽高较大值的最大2次幂.
     *
     * @param width  指定宽度.
     * @param height 指定高度.
     * @return 不超过宽高较大值的最大2次幂.
     */
    private static int calcPowerOfTwo(float width, float height) {
        float maxSide = Math.max(width, height);
        float result = 1;
        // Doubles while the next power still fits, e.g. 800x600 gives 512, and sides under 2 give
        // 1.
        while (result * 2 <= maxSide) {
            result *= 2;
        }
        return (int) result;
    }

    /**
     * 计算采样率：宽高分别按比例取整后取较小值.
     *
     * @param srcWidth   原始图片宽度.
     * @param srcHeight  原始图片高度.
     * @param realWidth  显示宽度.
     * @param realHeight 显示高度.
     * @return 采样率.
     */
    private static int computeSampleSize(int srcWidth, int srcHeight, int realWidth,
                                         int realHeight) {
        int inSampleSize = 1;
        // A zero target keeps 1, as does a source no larger than the target on both sides.
        if (realWidth != 0 && realHeight != 0
                && (srcHeight > realHeight || srcWidth > realWidth)) {
            long widthRatio = Math.round((float) srcWidth / (float) realWidth);
            long heightRatio = Math.round((float) srcHeight / (float) realHeight);
            // E.g. 3000x1000 into 800x600 gives ratios 4 and 2, so 2. A ratio under 0.5 rounds to
            // 0, so the result can be 0.
            inSampleSize = (int) (heightRatio < widthRatio ? heightRatio : widthRatio);//较小值

        }
        return inSampleSize;
    }

    /**
     * 读取原始尺寸的本地图像，不缩小也不放大
     */
    public static ImageInfo decodeLocal(String imgPath) {
        ImageInfo result = new ImageInfo();
        if (StringUtils.isEmpty(imgPath)) {
            // 参数错误
            result.err = 2;
        } else {
            File imgFile = new File(imgPath);
            if (!imgFile.exists()) {
                // 文件不存在
                result.err = 3;
            } else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(imgPath, opt);
                result.width = opt.outWidth;
                result.height = opt.outHeight;

                // --inJustDecodeBounds设为false表示把图片读进内存中
                opt.inJustDecodeBounds = false;
                // No inSampleSize is set, so this pass loads every pixel at the file's full
                // resolution.
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath, opt);
                int rotate = readExifRotation(imgPath);
                if (rotate != 0) {
                    bitmap = BitmapUtils.rotate(bitmap, (float) rotate);
                    if (rotate == 90 || rotate == 270) {
                        // As in decodeScaled, a 90 or 270 turn swaps the reported width and height
                        // to match the rotated bitmap.
                        result.width = opt.outHeight;
                        result.height = opt.outWidth;
                    }
                }
                result.bitmap = bitmap;

                result.err = 0;
            }
        }
        return result;
    }

    /**
     * Read the bounds of the given bitmap.
     *
     * @param imgPath The file path of the bitmap to read.
     * @return The ImageInfo carrying the original width and height.
     */
    public static ImageInfo readImageBounds(String imgPath) {
        ImageInfo result = new ImageInfo();
        if (StringUtils.isEmpty(imgPath)) {
            // 参数错误
            result.err = 2;
        } else {
            File imgFile = new File(imgPath);
            if (!imgFile.exists()) {
                // 文件不存在
                result.err = 3;
            } else {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = true;

                // Only bounds are read and no bitmap is produced; err is not written on success,
                // so it keeps ImageInfo's initial value.
                BitmapFactory.decodeFile(imgPath, opt);
                result.width = opt.outWidth;
                result.height = opt.outHeight;
            }
        }
        return result;
    }

    public static boolean isGif(String imgPath) {
        try {
            FileInputStream fis = new FileInputStream(imgPath);
            byte[] b = new byte[10];
            try {
                // One read fills at most 10 bytes; a shorter file leaves the rest zero, and only
                // the first three are compared.
                fis.read(b);
            } finally {
                fis.close();
            }
            // Matches any file starting with the ASCII letters GIF; a missing or unreadable file
            // gives false.
            if (b[0] == (byte) 'G' && b[1] == (byte) 'I' && b[2] == (byte) 'F') {
                return true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取默认尺寸的图片.
     */
    public static ImageInfo decodeDefault(String imgPath) {
        // Samples toward 800x600 and decodes whole only images smaller than 400x300 on both sides.
        return decodeScaled(imgPath, ImageSizes.MAX_WIDTH, ImageSizes.MAX_HEIGHT,
                ImageSizes.PREVIEW_WIDTH, ImageSizes.PREVIEW_HEIGHT);
    }

    /**
     * 读取Exif里图片的方向角度值
     */
    public static int readExifRotation(String imgPath) {
        int rotate = 0;
        ExifInterface exif = null;
        try {
            // A file ExifInterface cannot open leaves exif null, and the method then returns 0.
            exif = new ExifInterface(imgPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            int imgOrientationFlag = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // Only the three plain rotations map to an angle; undefined, normal and mirrored
            // orientations all give 0.
            switch (imgOrientationFlag) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        }
        return rotate;
    }

    public static String saveBitmap(Bitmap bitmap) {
        File file = new File(Constants.IMAGE_DIR);
        // IMAGE_DIR and its parent are created if missing; mkdirs results are not checked, so a
        // failure surfaces as a null return from the open below.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        if (!file.exists()) {
            file.mkdirs();
        }
        //拼接文件名
        String outFilePath = Constants.IMAGE_DIR + "doctor"
                + System.currentTimeMillis() + ".jpg";

        FileOutputStream fos = null;
        try {
            // The name is appended directly to IMAGE_DIR, so that constant must end with a
            // separator; two saves in the same millisecond write to the same file.
            fos = new FileOutputStream(outFilePath);
            //把位图输出到指定的文件中
            bitmap.compress(Bitmap.CompressFormat.JPEG, ImageSizes.JPEG_QUALITY, fos);
            // The bitmap was just compressed as JPEG at ImageSizes.JPEG_QUALITY, 95.
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // Any IOException makes the method return null instead of a path.
            outFilePath = null;
            e.printStackTrace();
        }
        return outFilePath;
    }

    /**
     * 压缩并保存图片
     */
    public static String compressAndSave(String imgPath, int srcWidth, int srcHeight,
                                         int destWidth, int destHeight) {
        // The first size pair becomes decodeScaled's sampling target and the second its
        // full-decode threshold, the reverse of the parameter names there.
        ImageInfo imageInfo = ImageUtils.decodeScaled(imgPath, srcWidth, srcHeight,
                destWidth, destHeight);
        // A decode error or a null bitmap yields null without writing a file.
        if (imageInfo.bitmap != null) {
            return saveBitmap(imageInfo.bitmap);
        }
        return null;
    }

    /**
     * 异步清除图片缓存目录
     */
    public static void clearCacheDir() {
        // Without the write permission nothing is deleted and no error is reported.
        if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(BaseApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new ParallelAsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Deletes when external storage is mounted, or when it is not removable.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                            || !Environment.isExternalStorageRemovable()) {
                        StorageUtils.delete(new File(Constants.IMAGE_DIR), false);
                    }
                    return null;
                }
            }.executeTask();
        }
    }

}
