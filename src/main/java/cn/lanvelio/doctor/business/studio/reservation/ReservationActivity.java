/*
 * Shows one appointment, loaded by the id in the launching intent, and lets the doctor cancel or
 * complete it. onCreate reads the id and calls onRetryClick, which asks ReservationRequest for the
 * detail. The reply arrives in onDetailLoaded, which fills one of two layout blocks depending on
 * whether the appointment came from a referral. Cancel and complete first ask for confirmation in
 * a popup and then send processReservation; its success reaches onCommitSuccess, which closes the
 * screen with result 100. The loaded detail is kept in a field so the doctor and patient click
 * handlers can read it later.
 */
package cn.lanvelio.doctor.business.studio.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.assistant.ImageBrowserActivity;
import cn.lanvelio.doctor.business.model.studio.ReservationDetail;
import cn.lanvelio.doctor.business.study.main.patient.detail.PatientDetailActivity;
import cn.lanvelio.doctor.business.workroom.MyWorkroomActivity;
import cn.lanvelio.doctor.framework.media.image.ImageUtils;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.widget.ViewTitle;
import cn.lanvelio.doctor.framework.util.PopupHelper;

public class ReservationActivity extends BaseActivity implements View.OnClickListener, ReservationView {

    /**
     * Read from the "id" extra; it stays 0 when the extra is missing, and 0 is then what every
     * request carries.
     */
    long appointmentId;
    /**
     * Set by onDetailLoaded. The doctor and patient click handlers read it, which works because
     * their listeners are only attached inside onDetailLoaded.
     */
    ReservationDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        Intent intent = getIntent();
        // With no intent, no request is made from onCreate.
        if (intent != null) {
            appointmentId = intent.getLongExtra("id", 0);
            onRetryClick();
        }
    }

    @Override
    protected void onRetryClick() {
        // onCreate also calls this, so the first load and any retry send the same detail request
        // for the same id.
        super.onRetryClick();
        ReservationRequest.loadDetail(appointmentId, this);
    }

    @Override
    public void onDetailLoaded(final ReservationDetail detail) {
        this.detail = detail;
        View reservationView;
        TextView status;
        TextView time;
        // referraled chooses which of the two layout blocks is filled and shown; the other block
        // is never touched, and the title only changes for referrals.
        if (detail.referraled) {
            ((ViewTitle)findViewById(R.id.tool_bar)).setCenterText(R.string.studio_reservation_transfer_treatment);
            reservationView = findViewById(R.id.transfer_treatment);
        } else {
            reservationView = findViewById(R.id.non_transfer_treatment);
        }
        status = reservationView.findViewById(R.id.status);
        time = reservationView.findViewById(R.id.time);
        // The label string and the time are joined as they are, with no separator added here.
        time.setText(getString(R.string.studio_reservation_time) + detail.time);
        // Case 1 is the only status that wires the cancel and complete buttons; cases 0, 2 and 3
        // hide the button row. Any other value matches no case, so the status text and buttons
        // keep their layout defaults and the buttons get no listener.
        switch (detail.status) {
            case 0:
                status.setText(R.string.studio_unpaid);
                reservationView.findViewById(R.id.button_layout).setVisibility(View.GONE);
                break;
            case 1:
                status.setText(R.string.studio_charges_paid);
                reservationView.findViewById(R.id.cancel).setOnClickListener(this);
                reservationView.findViewById(R.id.complete).setOnClickListener(this);
                break;
            case 2:
                status.setText(R.string.studio_reservation_cancel);
                status.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                time.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                reservationView.findViewById(R.id.button_layout).setVisibility(View.GONE);
                break;
            case 3:
                status.setText(R.string.studio_reservation_complete);
                status.setTextColor(ContextCompat.getColor(this, R.color.color_7db001));
                time.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                reservationView.findViewById(R.id.button_layout).setVisibility(View.GONE);
                break;
        }

        // One pixel size, read from a dimension resource, is used as both width and height for
        // every avatar here.
        int headSize = getResources().getDimensionPixelSize(R.dimen.spaceX58);
        ImageUtils.displayWithPlaceholder(this, (ImageView) reservationView.findViewById(R.id.patient_avatar), detail.patient.head, headSize, headSize, R.drawable.common_head_icon, R.drawable.common_head_icon);
        ((TextView) reservationView.findViewById(R.id.patient_name)).setText(detail.patient.name);
        ((TextView) reservationView.findViewById(R.id.patient_age)).setText(detail.patient.age + "岁");
        TextView patient_sex = reservationView.findViewById(R.id.patient_sex);
        // An empty or null sex leaves the view as the layout has it. Any non-empty value other
        // than the one literal checked is shown as women.
        if (!TextUtils.isEmpty(detail.patient.sex)) {
            if (detail.patient.sex.equals("男")) {
                patient_sex.setTextColor(ContextCompat.getColor(this, R.color.share_color_wechat));
                patient_sex.setText(R.string.man);
            } else {
                patient_sex.setTextColor(ContextCompat.getColor(this, R.color.share_color_collection));
                patient_sex.setText(R.string.women);
            }
        }
        // Referral images and case-item pictures share this square thumbnail size.
        int bigImgSize = getResources().getDimensionPixelSize(R.dimen.spaceX103);
        if (detail.referraled) {
            ImageUtils.displayWithPlaceholder(this, (ImageView) reservationView.findViewById(R.id.doctor_avatar), detail.fromDoctor.head, headSize, headSize, R.drawable.common_head_icon, R.drawable.common_head_icon);
            ((TextView) reservationView.findViewById(R.id.doctor_name)).setText(detail.fromDoctor.docName);
            ((TextView) reservationView.findViewById(R.id.doctor_post)).setText(detail.fromDoctor.postName);
            ((TextView) reservationView.findViewById(R.id.hospital)).setText(detail.fromDoctor.hosName);

            ((TextView) reservationView.findViewById(R.id.tentative_diagnosis)).setText(detail.diagnosis);
            ((TextView) reservationView.findViewById(R.id.transfer_treatment_reason)).setText(detail.reason);
            ((TextView) reservationView.findViewById(R.id.symptoms)).setText(detail.sicknesses.toString().replaceAll("\\[", "").replaceAll("]", ""));

            // Image views are added only when there is at least one image, and only then are the
            // image row and its label made visible.
            if (detail.imgs.size() > 0) {
                ViewGroup imagesLayout = reservationView.findViewById(R.id.images);
                for (int i = 0; i < detail.imgs.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    ImageUtils.displayWithPlaceholder(this, imageView, detail.imgs.get(i), bigImgSize, bigImgSize, R.drawable.global_default_image_1_1, R.drawable.global_default_image_1_1);
                    // The anonymous listener needs a final copy of the loop index, so each
                    // thumbnail opens the browser at its own position; for example, the third
                    // thumbnail opens at index 2.
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageBrowserActivity.startFromView(ReservationActivity.this, detail.imgs, finalI, v);
                        }
                    });
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Added with width and height both set to bigImgSize, so each thumbnail is a
                    // fixed square whatever the bitmap's size; CENTER_CROP fills that square.
                    imagesLayout.addView(imageView, bigImgSize, bigImgSize);
                }
                imagesLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.images_key).setVisibility(View.VISIBLE);
            }

            // These two rows only get listeners for referrals, so their click cases only run from
            // this branch, after detail is set.
            reservationView.findViewById(R.id.doctor_layout).setOnClickListener(this);
            reservationView.findViewById(R.id.patient_layout).setOnClickListener(this);
        } else {
            // Every '[' and ']' is removed from the string form, so a form like [cough, fever]
            // becomes cough, fever. Brackets inside an item are removed too. The referral branch
            // strips its symptoms the same way.
            String illness = detail.sicknesses.toString().replaceAll("\\[", "").replaceAll("]", "");
            ((TextView) reservationView.findViewById(R.id.illness)).setText(illness);
            ((TextView) reservationView.findViewById(R.id.diagnosis)).setText(detail.diagnosisResult);
            // Each case item gets its own inflated row, appended to this container in list order.
            ViewGroup content = reservationView.findViewById(R.id.content);
            View divider;
            for (final ReservationDetail.CaseItem caseItem : detail.caseItemList) {
                // Inflated with no parent; the container supplies layout params when the row is
                // added below.
                View contentView = View.inflate(this, R.layout.item_reservation_non_transfer_treatment, null);
                ((TextView) contentView.findViewById(R.id.title)).setText(caseItem.itemTitle);
                ((TextView) contentView.findViewById(R.id.date)).setText(caseItem.entryDate);
                ((TextView) contentView.findViewById(R.id.description)).setText(caseItem.content);

                ViewGroup imagesLayout = contentView.findViewById(R.id.images);
                // With no pictures this loop adds nothing to the item's image row.
                for (int i = 0; i < caseItem.pics.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    ImageUtils.displayWithPlaceholder(this, imageView, caseItem.pics.get(i), bigImgSize, bigImgSize, R.drawable.global_default_image_1_1, R.drawable.global_default_image_1_1);
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each listener captures its own caseItem, so a tapped picture opens
                            // the browser over that item's pictures only.
                            ImageBrowserActivity.startFromView(ReservationActivity.this, caseItem.pics, finalI, v);
                        }
                    });
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imagesLayout.addView(imageView, bigImgSize, bigImgSize);
                }
                content.addView(contentView);
            }
            // Hide the divider below the last case item
            if (content.getChildCount() > 0) {
                // The last child is the most recently added row. INVISIBLE hides the divider but
                // keeps its space, and a row whose layout has no divider is skipped by the null
                // check.
                divider = content.getChildAt(content.getChildCount() - 1).findViewById(R.id.divider);
                if (divider != null) {
                    divider.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The chosen block is shown only after it has been filled.
        reservationView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCommitSuccess() {
        // Reports result code 100 to the caller and closes; nothing is reloaded here.
        setResult(100);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Nothing is sent until the popup's confirm listener runs. Here type 0 is used for
                // cancel; the complete case below sends 1.
                PopupHelper.showValidationPopup(this, getString(R.string.studio_reservation_cancel_validation), R.string.cancel, R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReservationRequest.processReservation(appointmentId, 0, ReservationActivity.this);
                    }
                });
                break;
            case R.id.complete:
                PopupHelper.showValidationPopup(this, getString(R.string.studio_reservation_complete_validation), R.string.cancel, R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReservationRequest.processReservation(appointmentId, 1, ReservationActivity.this);
                    }
                });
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
                // Only the patient's open id is passed, under the "data" key.
                intent.putExtra("data", detail.patient.patientOpenId);
                startActivity(intent);
                break;
        }
    }
}
