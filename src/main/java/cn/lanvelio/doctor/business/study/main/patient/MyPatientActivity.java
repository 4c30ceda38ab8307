/*
 * Hosts one of three patient screens, chosen by a page flag. 4111 shows the patient list, 12566
 * the contact screen, and 12567 a chat built from the patient's id, name, head and sex; any other
 * flag closes the activity at once. The flag is read from the intent extra, then overridden by the
 * inherited fragmentArgs bundle when that bundle exists.
 */
package cn.lanvelio.doctor.business.study.main.patient;

import android.os.Bundle;

import cn.lanvelio.doctor.business.study.main.patient.chat.ChatFragment;
import cn.lanvelio.doctor.business.study.main.patient.contact.ContactPatientFragment;
import cn.lanvelio.doctor.business.study.main.patient.list.PatientListFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 描述: 我的病人Activity
 */
public class MyPatientActivity extends BaseActivity {
    /**
     * Keys for the chat patient's details, read from fragmentArgs and passed on to
     * ChatFragment.newInstance.
     */
    public static final String EXTRA_PATIENT_ID = "patient_id";
    public static final String EXTRA_PATIENT_NAME = "patient_name";
    public static final String EXTRA_PATIENT_HEAD = "patient_head";
    public static final String EXTRA_PATIENT_SEX = "patient_sex";

    // 页面标志
    private int pageFlag;
    private String questionOpenId;
    private String patientId;
    private String patientName;
    private String patientHead;
    private String patientSex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // -1 when the extra is absent, which leads to finish() below unless fragmentArgs
            // supplies a flag.
            pageFlag = getIntent().getIntExtra("page_flag", -1);
        }
        if (fragmentArgs != null) {
            // When fragmentArgs exists it wins over the intent extra. A missing page_flag key
            // there reads as 0, which also closes the activity.
            pageFlag = fragmentArgs.getInt("page_flag");
            questionOpenId = fragmentArgs.getString("question_openid");
            patientId = fragmentArgs.getString(EXTRA_PATIENT_ID);
            patientName = fragmentArgs.getString(EXTRA_PATIENT_NAME);
            patientHead = fragmentArgs.getString(EXTRA_PATIENT_HEAD);
            patientSex = fragmentArgs.getString(EXTRA_PATIENT_SEX);
        }
        //通过pageFlag判断从哪个入口进来的
        switch (pageFlag) {
            case 4111:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new PatientListFragment(), "MyPatientFragment");
                break;
            case 12566:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new ContactPatientFragment(), "ContactPatientFragment");
                break;
            case 12567:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), ChatFragment.newInstance(patientId,patientName,patientHead,patientSex), "DialogFragment");
                break;
            default:
                finish();
                break;
        }
    }
}
