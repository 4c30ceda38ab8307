/*
 * Shows the doctor's patient-invite card: profile fields from the cached user, plus a QR code,
 * share data and a recently-added count loaded through AddPatientCallback. The card can be saved
 * to the gallery as an image, either from its save button once the storage permission is granted
 * or when the share popup reports it is prepared. saveScreenshot hides the recently-added row and
 * the save button while capturing, so the saved image leaves them out.
 */
package cn.lanvelio.doctor.business.studio.add.patient;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ShareUtils;
import cn.lanvelio.doctor.assistant.web.WebPageConfig;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.studio.StudioInviteBean;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.bitmap.BitmapUtils;

public class AddPatientActivity extends BaseActivity implements DataCallback<StudioInviteBean>, ViewTitle.OnRightTitleClickListener {

    /**
     * Filled in onDataLoaded and handed to the share popup by onRightClick; until data arrives it
     * stays as newly constructed.
     */
    WebPageConfig shareInfo = new WebPageConfig();
    private TextView expireTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
        ((ViewTitle) findViewById(R.id.vtToolBar)).setOnRightTitleClickListener(this);
        onRetryClick();
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        AddPatientCallback.loadPatientInfo(this);
        findViewById(R.id.save_screenshot).setOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = 23)
            public void onClick(View v) {
                // Without the storage permission the request is made with code 2 and the save
                // waits for onRequestPermissionsResult; with it the screenshot is saved at once.
                if (ContextCompat.checkSelfPermission(AddPatientActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                    }
                } else {
                    saveScreenshot();
                }
            }
        });
        expireTimeView = findViewById(R.id.qrcode_expire_time);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveScreenshot();
            } else {
                showShortToastRes(R.string.permission_denied);
            }
        }
    }

    @Override
    public void onDataLoaded(StudioInviteBean data) {
        // Profile fields come from the application's user cache, not from the response; with no
        // cached user they keep their layout defaults.
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null) {
            ((TextView) findViewById(R.id.tvName)).setText(user.getName());
            ((TextView) findViewById(R.id.tvPost)).setText(user.getPost());
            ((TextView) findViewById(R.id.tvHospital)).setText(user.getHospital());
            ImageUtils.display(this, (ImageView) findViewById(R.id.rivHead), user.getHead());
            // Only isAuthed equal to 1 shows the verified badge; otherwise its visibility is left
            // unchanged.
            if (user.getIsAuthed() == 1)
                findViewById(R.id.ivVerifyFlag).setVisibility(View.VISIBLE);
        }

        BitmapUtils.showQrCode(this, (ImageView) findViewById(R.id.ivQRCode), data.patient.rcode, getResources().getDimensionPixelSize(R.dimen.spaceX260));
        ((TextView) findViewById(R.id.tvRecentlyAdded)).setText("近期添加的患者（" + data.addPatientNum + "）");
        // These share fields feed the popup that onRightClick opens.
        shareInfo.title = data.patient.shareTitle;
        shareInfo.url = data.patient.shareContent;
        shareInfo.shareTitle = data.patient.shareImg;
        shareInfo.shareContent = data.patient.shareUrl;
        expireTimeView.setText("二维码有效期至" + data.patient.expireAt);
    }

    /**
     * Only the recently-added row is handled; it opens the full list screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRecentlyAdded:
                startActivity(new Intent(this, RecentlyAddedActivity.class));
                break;
        }
    }

    @Override
    public void onRightClick() {
        // The popup is anchored to the content view, and permissionCallback2 saves the screenshot
        // when sharing is prepared.
        PopupHelper.showSharePopupFromWebData(getWindow().getDecorView().findViewById(android.R.id.content), this, shareInfo, permissionCallback2);
        ShareUtils.setRefInfo("RecruitPatient", "recruit_patient");
    }

    PopupHelper.ShareListenerAdapter permissionCallback2 = new PopupHelper().new ShareListenerAdapter() {
        @Override
        public void onSharePrepared() {
            saveScreenshot();
        }
    };

    public void saveScreenshot() {
        View recentlyAdded = findViewById(R.id.rlRecentlyAdded);
        recentlyAdded.setVisibility(View.INVISIBLE);
        View buttonSaveScreenshot = findViewById(R.id.save_screenshot);
        buttonSaveScreenshot.setVisibility(View.INVISIBLE);
        // Hiding comes before the drawing cache is taken so that the two views are absent from the
        // bitmap.
        View view = this.findViewById(R.id.body);
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        String value = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "请患者扫码", "");
        ContentValues contentValues = new ContentValues();
        // The date-taken column is set to now through a separate update on the inserted image's
        // URI.
        contentValues.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        // The saved toast shows only when the insert returned a URI and the update did not return
        // -1.
        if (value != null && getContentResolver().update(Uri.parse(value), contentValues, null, null) != -1) {
            Toast.makeText(AddPatientActivity.this, getString(R.string.invite_qr_code_saved), Toast.LENGTH_SHORT).show();
        }
        // Both views are restored whether or not the save succeeded.
        recentlyAdded.setVisibility(View.VISIBLE);
        buttonSaveScreenshot.setVisibility(View.VISIBLE);
    }
}
