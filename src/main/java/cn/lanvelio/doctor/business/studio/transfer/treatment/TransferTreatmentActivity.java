/*
 * Shows one referral, loaded by the id in the launching intent, and lets the receiving doctor
 * receive it or write a reason for it. onCreate reads the id and calls onRetryClick, which asks
 * TransferTreatmentRequest for the detail. onDetailLoaded fills in the status, doctor, patient and
 * images, and decides which actions are shown. Receiving commits from this screen; the other
 * action opens BsbackspacingActivity for a result, and a result of 100 from it closes this screen
 * with 100, just as a successful commit here does.
 */
package cn.lanvelio.doctor.business.studio.transfer.treatment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.studio.ReferralDetail;
import cn.lanvelio.doctor.business.study.main.patient.detail.PatientDetailActivity;
import cn.lanvelio.doctor.business.workroom.MyWorkroomActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.util.PopupHelper;

public class TransferTreatmentActivity extends BaseActivity implements View.OnClickListener, TransferTreatmentView {

    /**
     * Taken from the "id" extra, 0 when missing; it is also passed on to BsbackspacingActivity.
     */
    long referralId;
    ReferralDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_treatment);
        Intent intent = getIntent();
        if (intent != null) {
            referralId = intent.getLongExtra("id", 0);
            onRetryClick();
        }
    }

    @Override
    protected void onRetryClick() {
        super.onRetryClick();
        // The first load from onCreate and any retry send the same detail request.
        TransferTreatmentRequest.loadDetail(referralId, this);
    }

    @Override
    public void onDetailLoaded(final ReferralDetail detail) {
        this.detail = detail;
        TextView status = findViewById(R.id.status);
        // Status 0 keeps the action buttons; 1 and 2 hide them, and 2 also shows the refusal
        // reason. Any other value leaves the status view and buttons as the layout sets them.
        switch (detail.status) {
            case 0:
                status.setText(R.string.studio_pending);
                status.setTextColor(ContextCompat.getColor(this, R.color.color_ca5200));
                break;
            case 1:
                status.setText(R.string.studio_already_received);
                status.setTextColor(ContextCompat.getColor(this, R.color.color_7db001));
                findViewById(R.id.button_layout).setVisibility(View.GONE);
                break;
            case 2:
                status.setText(R.string.studio_returned);
                status.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                TextView refuseReason = findViewById(R.id.refusal_reason);
                refuseReason.setText(detail.refuseReason);
                refuseReason.setVisibility(View.VISIBLE);
                findViewById(R.id.button_layout).setVisibility(View.GONE);
                break;
        }

        // The referring doctor sees the referral without doctor info and actions
        User me = BaseApplication.getInstance().getUserCache();
        // When no user is cached, the else branch runs, so the actions stay available. The
        // comparison expects fromDoctor.docOpenId to be present.
        if (me != null && detail.fromDoctor.docOpenId.equals(me.getDocOpenId())) {
            findViewById(R.id.doctor_info).setVisibility(View.GONE);
            findViewById(R.id.doctor_layout).setVisibility(View.GONE);
            findViewById(R.id.button_layout).setVisibility(View.GONE);
        } else {
            // Listeners are attached only for a doctor other than the referring one, so their
            // click cases only run after detail is set.
            findViewById(R.id.doctor_layout).setOnClickListener(this);
            findViewById(R.id.bsbackspacing).setOnClickListener(this);
            findViewById(R.id.receive).setOnClickListener(this);

            // For a pending referral, the receiving doctor sees no status row, only the buttons.
            if (detail.status == 0) {
                findViewById(R.id.status_layout).setVisibility(View.GONE);
            }
        }
        // The patient row is clickable for every viewer.
        findViewById(R.id.patient_layout).setOnClickListener(this);
        int headSize = getResources().getDimensionPixelSize(R.dimen.spaceX58);
        ImageUtils.displayWithPlaceholder(this, (ImageView) findViewById(R.id.doctor_avatar), detail.fromDoctor.head, headSize, headSize, R.drawable.common_head_icon, R.drawable.common_head_icon);
        ((TextView) findViewById(R.id.doctor_name)).setText(detail.fromDoctor.docName);
        ((TextView) findViewById(R.id.doctor_post)).setText(detail.fromDoctor.postName);
        ((TextView) findViewById(R.id.hospital)).setText(detail.fromDoctor.hosName);

        ImageUtils.displayWithPlaceholder(this, (ImageView) findViewById(R.id.patient_avatar), detail.patient.head, headSize, headSize, R.drawable.common_head_icon, R.drawable.common_head_icon);
        ((TextView) findViewById(R.id.patient_name)).setText(detail.patient.name);
        ((TextView) findViewById(R.id.patient_age)).setText(detail.patient.age + "岁");
        ((TextView) findViewById(R.id.symptoms)).setText(detail.sickness.toString().replaceAll("\\[", "").replaceAll("]", ""));
        // An empty or null sex leaves the view untouched. Any non-empty value other than the one
        // literal checked is shown as women.
        TextView patient_sex = findViewById(R.id.patient_sex);
        if (!TextUtils.isEmpty(detail.patient.sex)) {
            if (detail.patient.sex.equals("男")) {
                patient_sex.setTextColor(ContextCompat.getColor(this, R.color.share_color_wechat));
                patient_sex.setText(R.string.man);
            } else {
                patient_sex.setTextColor(ContextCompat.getColor(this, R.color.share_color_collection));
                patient_sex.setText(R.string.women);
            }
        }

        ((TextView) findViewById(R.id.tentative_diagnosis)).setText(detail.diagnosis);
        ((TextView) findViewById(R.id.transfer_treatment_reason)).setText(detail.reason);

        // Image views, the image row and its label are shown only when there is at least one
        // image.
        if (detail.imgs.size() > 0) {
            ViewGroup imagesLayout = findViewById(R.id.images);
            int bigImgSize = getResources().getDimensionPixelSize(R.dimen.spaceX103);
            for (int i = 0; i < detail.imgs.size(); i++) {
                ImageView imageView = new ImageView(this);
                ImageUtils.displayWithPlaceholder(this, imageView, detail.imgs.get(i), bigImgSize, bigImgSize, R.drawable.global_default_image_1_1, R.drawable.global_default_image_1_1);
                // The listener needs a final copy of the index, so each thumbnail opens the
                // browser at its own position.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageBrowserActivity.startFromView(TransferTreatmentActivity.this, detail.imgs, finalI, v);
                    }
                });
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imagesLayout.addView(imageView, bigImgSize, bigImgSize);
            }
            imagesLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.images_key).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCommitSuccess() {
        // Result code 100 reports a finished commit to the caller.
        setResult(100);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bsbackspacing:
                Intent bsbackspacing = new Intent(this, BsbackspacingActivity.class);
                bsbackspacing.putExtra("id", referralId);
                // The request code 0 is not checked on return; onActivityResult reacts to the
                // result code alone.
                startActivityForResult(bsbackspacing, 0);
                break;
            // Sends type 0 with a null reason, so the service adds no reason field.
            case R.id.confirm:
                TransferTreatmentRequest.commit(referralId, 0, null, this);
                break;
            case R.id.doctor_layout:
                Bundle bundle = new Bundle();
                // A fixed page flag, the referring doctor's studio id and that doctor's open id
                // are passed to the workroom screen.
                bundle.putInt("page_flag", 6401);
                bundle.putLong("studioId", detail.fromDocStudioId);
                bundle.putString("studioDocOpenId", detail.fromDoctor.docOpenId);
                openActivityWithArgs(MyWorkroomActivity.class, bundle);
                break;
            case R.id.patient_layout:
                Intent intent = new Intent(this, PatientDetailActivity.class);
                intent.putExtra("data", detail.patient.patientOpenId);
                startActivity(intent);
                break;
            case R.id.receive:
                // Receive sends nothing by itself; it opens a popup and passes this activity to
                // it.
                PopupHelper.showReceiveValidationPopup(this, this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child result of 100, from any request code, is passed on as 100 and this screen
        // closes; other codes leave it open.
        if (resultCode == 100) {
            setResult(resultCode);
            finish();
        }
    }
}
