/*
 * Hosts one question screen, chosen by an integer page flag read from the inherited argument
 * bundle. onCreate first copies every argument into a field. A switch then adds one fragment,
 * built from only the fields that screen needs, under a fixed tag. Any flag not listed finishes
 * the activity at once, including 0, which is what the flag stays at when no arguments are
 * present. The public constants are shared keys and request codes for other classes in the
 * package.
 */
package cn.lanvelio.doctor.business.question;

import android.os.Bundle;

import cn.lanvelio.doctor.business.model.question.FocusDoctorInfo;
import cn.lanvelio.doctor.business.question.detail.QuestionDetailFragment;
import cn.lanvelio.doctor.business.question.publish.CourseQuestionPublishFragment;
import cn.lanvelio.doctor.business.question.publish.QuestionPublishFastFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class QuestionActivity extends BaseActivity {

    /**
     * Public so other classes can use this key; this class never reads it.
     */
    public static final String CACHE_FILE_DEFAULT = "cache_file_default";

    /**
     * Request codes shared by the question screens; the values are distinct so result handlers can
     * tell the requests apart.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 0x1301;
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 0x1302;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x1303;
    public static final int REQUEST_CODE_PREVIEW_IMAGE = 0x1304;
    public static final int REQUEST_CODE_CHOOSE_DOCTOR = 0x1305;
    public static final int REQUEST_CODE_EDIT_QUESTION = 0x1306;

    public static final String KEY_SELF_HEAD_DELETE = "question_self_head_delete";
    public static final String KEY_SELF_TOPIC_NUMBER_OFFSET = "question_self_topic_number_offset";
    public static final String KEY_SELF_TOPIC_IS_RECOMMEND = "question_self_topic_is_recommend";

    /**
     * Stays 0 when fragmentArgs is null, which falls to the default branch and finishes.
     */
    private int pageFlag;
    private long questionOpenId = 0l;
    private FocusDoctorInfo focusDoctorInfo;
    private String courseOpenId;
    private boolean showAskForWho;
    private String fromWhere;
    private long recommendId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing keys take the Bundle defaults: 0 for numbers and null for strings and
        // parcelables. The exceptions are showAskForWho, which defaults to true, and recommendId,
        // which defaults to -1.
        if(fragmentArgs != null){
            pageFlag = fragmentArgs.getInt("page_flag");
            questionOpenId = fragmentArgs.getLong("question_openid");
            focusDoctorInfo = fragmentArgs.getParcelable("doc_openId");
            courseOpenId = fragmentArgs.getString("courseOpenId");
            showAskForWho = fragmentArgs.getBoolean("isShow_ask_for_who", true);
            fromWhere = fragmentArgs.getString("is_from_where");
            recommendId = fragmentArgs.getLong("recomend_id", -1);
        }
        // Flags 5130, 5133, 5131 and 82178 all add a CourseQuestionPublishFragment under the same
        // tag, each through a different factory method.
        switch (pageFlag) {
            case 5130:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                    new CourseQuestionPublishFragment(), "QuestionFromCourseFragment");
                break;

            case 5129:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        QuestionDetailFragment.newInstance(questionOpenId + "", fromWhere, recommendId), "QuestionFragmentDetail");
                break;
            case 5136: // 快速发问
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        QuestionPublishFastFragment.newInstance(courseOpenId, showAskForWho, focusDoctorInfo), "QuestionFragmentPublishFast");
                break;
            case 5133:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        CourseQuestionPublishFragment.newInstanceWithParent(questionOpenId), "QuestionFromCourseFragment");
                break;
            case 5131:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        CourseQuestionPublishFragment.newInstanceWithDoctor(focusDoctorInfo), "QuestionFromCourseFragment");
                break;
            case 82178:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        CourseQuestionPublishFragment.newInstanceForCourse(courseOpenId, showAskForWho, focusDoctorInfo), "QuestionFromCourseFragment");
                break;
            default:
                finish();
                break;
        }

    }
}
