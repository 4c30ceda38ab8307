/*
 * Rotates a bitmap by any angle and draws text as a QR code with ZXing. It fills a pixel array
 * from the encoded bit matrix and can show the result in an ImageView. Both display methods only
 * pass through to createQrCode.
 */
package cn.lanvelio.doctor.framework.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap rotation and QR code images.
 */
public class BitmapUtils {

    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        // Whole turns such as 0, 360 or -720 return the same bitmap object; any other angle makes
        // a new one.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The filter flag smooths the rotated pixels; at 90 degrees a 200x100 bitmap comes back
        // 100x200.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A size by size QR code of the text, black on white; null when it can't be encoded. */
    public static Bitmap createQrCode(String content, int size) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of one module keeps the quiet zone thin, so the code fills most of the
            // image.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major order: pixel (x, y) sits at y * size + x, so with size 3 the point
                    // (2, 1) lands at index 5.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Shows the QR code of the content in the image view, size pixels wide. */
    public static void showQrCode(Context context, ImageView imageView, String content, int size) {
        Bitmap bitmap = createQrCode(content, size);
        // When encoding fails or the input is empty, the view keeps its old image.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** Shows the QR code of the url in the image view, size pixels wide. */
    public static void displayWithSize(Context context, ImageView imageView, String url, int size) {
        showQrCode(context, imageView, url, size);
    }
}
