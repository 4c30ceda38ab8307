/*
 * Hosts one study page chosen by an integer page flag. onCreate reads the flag and the page
 * arguments from the launching Intent, lets fragmentArgs (when set) override the flag, question id
 * and activity id, then adds the matching fragment through FragmentNavigator. An unknown or
 * missing flag closes the activity at once. The pageFlag field is kept so that onKeyDown can send
 * the back key to the video page's controller while that page is shown in a non-portrait
 * orientation.
 */
package cn.lanvelio.doctor.business.study;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import cn.lanvelio.doctor.business.common.commentList.first.FirstGradeCommentDetail;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.study.category.CategoryFragment;
import cn.lanvelio.doctor.business.study.course.CourseImgTxtDetailsFragment;
import cn.lanvelio.doctor.business.study.course.CourseVideoDetailFragment;
import cn.lanvelio.doctor.business.study.disease.DiseaseMainFragment;
import cn.lanvelio.doctor.business.study.subject.SubjectFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 学习相关页面的Activity
 */
public class StudyActivity extends BaseActivity {

    public static final String PAGE_TITLE_KEY = "page_title";

    public static final String PAGE_TAG_ID_KEY = "page_tag_id";

    public static final String PAGE_DEPARTMENT_TAGS_KEY = "page_department_tags";

    public static final String TOPIC_ID_KEY = "topicId";

    public static final String NEED_LINK_TO_SOURCE_KEY = "isNeedLinkToSource";

    public static final String TITLE_NAME_TYPE_KEY = "titleNameType";

    public static final int TITLE_NAME_TYPE_NONE = 0;
    public static final int TITLE_NAME_TYPE_SHORT = 1;
    public static final int TITLE_NAME_TYPE_FULL = 2;

    /**
     * Selects the hosted fragment. It is -1 when the Intent has no flag, which reaches the default
     * branch and finishes the activity.
     */
    private int pageFlag;
    private String pageTitle;
    private long pageTagId;
    private String questionOpenId;
    private String refActivityId;
    private boolean filterVerify;
    private long topicId;
    private boolean needLinkToSource;
    private int titleNameType;
    private Department departmentTags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            pageFlag = getIntent().getIntExtra("page_flag", -1);
            pageTitle = getIntent().getStringExtra(PAGE_TITLE_KEY);
            pageTagId = getIntent().getLongExtra(PAGE_TAG_ID_KEY, 0);
            questionOpenId = getIntent().getStringExtra("question_openid");
            refActivityId = getIntent().getStringExtra("refActivityId");
            filterVerify = getIntent().getBooleanExtra("isFilterVerify", false);
            topicId = getIntent().getLongExtra(TOPIC_ID_KEY, 0);
            needLinkToSource = getIntent().getBooleanExtra(NEED_LINK_TO_SOURCE_KEY, false);
            // The default is TITLE_NAME_TYPE_FULL | TITLE_NAME_TYPE_SHORT, that is 2 | 1 = 3, so
            // both flag bits are set unless the caller passes a value.
            titleNameType = getIntent().getIntExtra(TITLE_NAME_TYPE_KEY, TITLE_NAME_TYPE_FULL | TITLE_NAME_TYPE_SHORT);
            // getParcelableExtra gives null when the extra is absent, and that null is passed on
            // to DiseaseMainFragment unchanged.
            departmentTags = getIntent().getParcelableExtra(PAGE_DEPARTMENT_TAGS_KEY);
        }

        // These values are applied after the Intent values, so they win for these three fields;
        // the other fields keep what the Intent gave.
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
            questionOpenId = fragmentArgs.getString("question_openid");
            refActivityId = fragmentArgs.getString("refActivityId");
        }

        // Each flag adds one fragment under a fixed tag. handleVideoBackKey finds the video page by the tag
        // at 4100, so that tag must not change.
        switch (pageFlag) {
            case 4101:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CategoryFragment.newInstanceByTitle(pageTitle, pageTagId), "CategoryFragment");
                break;
            case 4099: //图文
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CourseImgTxtDetailsFragment.newInstance(questionOpenId, refActivityId, filterVerify), "CourseImgTxtDetailsFragment");
                break;
            case 4100://微课堂
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), CourseVideoDetailFragment.newInstance(questionOpenId, refActivityId, filterVerify), "CourseVideoDetailsFragment");
                break;
            case 4103://专题详情
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), SubjectFragment.newInstance(questionOpenId), "SubjectFragment");
                break;
            case 4112://疾病页面
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), DiseaseMainFragment.newInstance(pageTagId, pageTitle, departmentTags), "DiseaseFragmentMain");
                break;
            case 4104:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new FirstGradeCommentDetail(topicId, needLinkToSource, titleNameType), "FirstGradeCommentDetail");
                break;
            default:
                // Unknown flags, including the -1 default, have no fragment to show, so the
                // activity closes.
                finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed only on the video page (4100) and only when handleVideoBackKey handled
        // it. Otherwise the default back handling runs.
        return keyCode == KeyEvent.KEYCODE_BACK && pageFlag == 4100 && handleVideoBackKey() ? true : super.onKeyDown(keyCode, event);
    }

    /**
     * 非竖屏观看视频时，返回键交给视频控制器处理
     *
     * @return 是否已处理返回键
     */
    private boolean handleVideoBackKey() {
        // The video page takes the back key only in a non-portrait orientation; in portrait this
        // returns false and normal back handling runs.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            FragmentManager fm = getSupportFragmentManager();
            int backStackEntryCount = fm.getBackStackEntryCount();
            // The topmost back stack entry must carry the video page name, so the key is only
            // taken while the video page is the latest entry. An empty stack falls through to
            // false.
            if (backStackEntryCount > 0) {
                FragmentManager.BackStackEntry backStackEntryAt = fm.getBackStackEntryAt(backStackEntryCount - 1);
                if ("CourseVideoDetailsFragment".equals(backStackEntryAt.getName())) {
                    // The fragment is looked up by the same tag used when it was added in
                    // onCreate, and the cast is guarded by the type check.
                    Fragment fragment = fm.findFragmentByTag("CourseVideoDetailsFragment");
                    if (fragment != null && fragment instanceof CourseVideoDetailFragment) {
                        ((CourseVideoDetailFragment) fragment).videoController.toggleOrientation(0);
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
