/*
 * Shows a saved chat image full screen and closes on a tap on the root layout. The "filename"
 * extra is turned into a path by ImageFileUtils. The file is decoded with power-of-two subsampling
 * toward half the screen size and rotated to its EXIF orientation. If decoding fails, a toast
 * appears and the image view stays as the layout defines it.
 */
package cn.lanvelio.doctor.business.studio.consultation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.framework.util.file.ImageFileUtils;

import java.io.IOException;

public class ImageViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar. This is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);
        RelativeLayout rl = findViewById(R.id.root);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String filename = getIntent().getStringExtra("filename");
        ImageView imageView = findViewById(R.id.image);
        Bitmap bitmap = decodeScaledBitmap(ImageFileUtils.getFilePath(filename));
        // A null bitmap leaves the ImageView unchanged.
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
    }


    /**
     * Returns null when the file cannot be decoded or its EXIF cannot be read; otherwise it
     * returns a rotated copy of the subsampled image. No scaling matrix is applied, so
     * inSampleSize alone sets the size.
     */
    private Bitmap decodeScaledBitmap(String imagePath) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        int maxWidth;
        int maxHeight;
        // The target is half the screen on the image's longer side. A 4000x3000 image on a
        // 1080-wide screen gets maxWidth 540 and maxHeight 405, so scale ends at 4 and the bitmap
        // decodes at 1000x750.
        if (imgWidth > imgHeight) {
            maxWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
            maxHeight = maxWidth * imgHeight / imgWidth;
        } else {
            maxHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
            maxWidth = maxHeight * imgWidth / imgHeight;
        }
        int scale = 1;
        if (imgHeight > maxHeight || imgWidth > maxWidth) {
            while ((imgHeight / 2) / scale > maxHeight
                    && (imgWidth / 2) / scale > maxWidth) {
                scale *= 2;
            }
        }
        try {
            options.inSampleSize = scale;
            options.inJustDecodeBounds = false;
            Matrix matrix = new Matrix();
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            // decodeFile returns null instead of throwing for a missing or unreadable file, so
            // that case is handled here.
            if (bitmap == null) {
                Toast.makeText(this, "未找到文件，请稍后重试", Toast.LENGTH_SHORT).show();
            } else {
                ExifInterface exif = new ExifInterface(imagePath);
                int exifOri = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (exifOri) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        matrix.postRotate(90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        matrix.postRotate(180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        matrix.postRotate(270);
                        break;
                    default:
                        break;
                }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (IOException e) {
            // A failure to read EXIF also discards the decoded bitmap, so the caller shows
            // nothing.
            bitmap = null;
        }
        return bitmap;
    }

}
