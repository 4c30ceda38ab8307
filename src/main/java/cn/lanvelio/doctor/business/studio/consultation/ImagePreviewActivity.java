/*
 * Previews a local image before it is sent in chat, together with a checkbox whose label includes
 * the file size. The path arrives in the "path" extra. The image is read once for its bounds,
 * downsampled by a power of two toward the screen size, scaled and rotated to its EXIF
 * orientation, and then shown. Confirming from the title bar returns the path and the checkbox
 * state with RESULT_OK. A missing file or an undecodable image closes the screen without setting a
 * result.
 */
package cn.lanvelio.doctor.business.studio.consultation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.imchat.tencent.qcloud.ui.TemplateTitle;

import java.io.File;
import java.io.IOException;

public class ImagePreviewActivity extends Activity {

    private String imagePath;
    private CheckBox oriCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        imagePath = getIntent().getStringExtra("path");

        oriCheckBox = findViewById(R.id.isOri);

        TemplateTitle mTitle = findViewById(R.id.imagePreviewTitle);
        mTitle.setMoreTextAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result carries the same path back, plus whether the checkbox is ticked.
                Intent intent = new Intent();
                intent.putExtra("path", imagePath);
                intent.putExtra("isOri", oriCheckBox.isChecked());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        loadImage();
    }

    private void loadImage() {
        // An empty path does nothing here: the screen stays open with no image.
        if (!imagePath.equals("")) {
            File file = new File(imagePath);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions into options; no pixels are allocated.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                // A decoded width that is not positive means no usable image, so the screen
                // closes.
                if (options.outWidth <= 0) {
                    finish();
                    return;
                }

                // When the file reports zero length, the label shows width times height divided by
                // 3. For example, 300x200 gives 20000, which is shown as 19K.
                long size = file.length();
                if (size == 0) {
                    size = options.outWidth * options.outHeight / 3;
                }

                int imgWidth = options.outWidth;
                int imgHeight = options.outHeight;
                int maxWidth;
                int maxHeight;
                // The longer side is fitted to the matching screen dimension, and the other side
                // keeps the aspect ratio. A 4000x3000 image on a 1080-wide screen gives maxWidth
                // 1080 and maxHeight 1080*3000/4000 = 810.
                if (imgWidth > imgHeight) {
                    maxWidth = getWindowManager().getDefaultDisplay().getWidth();
                    maxHeight = maxWidth * imgHeight / imgWidth;
                } else {
                    maxHeight = getWindowManager().getDefaultDisplay().getHeight();
                    maxWidth = maxHeight * imgWidth / imgHeight;
                }
                // Doubles scale while half the image, divided by scale, still exceeds both limits.
                // For 4000x3000 against 1080x810: at scale 1, 2000>1080 and 1500>810, so scale
                // becomes 2; at scale 2, 750 is not greater than 810, so it stops. The image then
                // decodes at about 2000x1500.
                int scale = 1;
                if (imgHeight > maxHeight || imgWidth > maxWidth) {
                    while ((imgHeight / 2) / scale > maxHeight
                            && (imgWidth / 2) / scale > maxWidth) {
                        scale *= 2;
                    }
                }
                oriCheckBox.setText(getString(R.string.chat_image_preview_ori) + "(" + formatFileSize(size) + ")");

                try {
                    options.inSampleSize = scale;
                    options.inJustDecodeBounds = false;

                    // The matrix stretches the subsampled bitmap to exactly maxWidth by maxHeight.
                    // In the example above, that is 1080/(4000/2) = 0.54 horizontally and
                    // 810/(3000/2) = 0.54 vertically.
                    float scaleWidth = (float) (maxWidth) / (imgWidth / scale);
                    float scaleHeight = (float) (maxHeight) / (imgHeight / scale);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);

                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    ExifInterface exifInterface = new ExifInterface(imagePath);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    // Only the 90, 180 and 270 EXIF orientations rotate. All other values draw
                    // unrotated.
                    switch (orientation) {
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
                    ((ImageView) findViewById(R.id.image)).setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                } catch (IOException e) {
                    // Only an IOException from reading EXIF reaches this point. The image stays
                    // empty, but the screen remains open.
                    Toast.makeText(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT).show();
                }

            } else {
                finish();
            }
        }
    }

    /**
     * Whole units, truncated by integer division: 1023 gives 1023B, 1536 gives 1K, and 5000000
     * gives 4M.
     */
    private String formatFileSize(long size) {
        StringBuilder sb = new StringBuilder();
        if (size < 1024) {
            sb.append(size).append("B");
        } else if (size < 1024 * 1024) {
            sb.append(size / 1024).append("K");
        } else {
            sb.append(size / 1024 / 1024).append("M");
        }

        return sb.toString();
    }
}
