/*
 * Chooses which fragment fills this activity from the integer page flag it reads out of the
 * inherited fragmentArgs bundle. onCreate adds exactly one fragment through FragmentNavigator, or
 * finishes the activity when the flag matches no case. onKeyDown looks at the back key first: when
 * the question detail page is on top of the back stack, that page is told to return its result
 * before normal back handling runs.
 */
package cn.lanvelio.doctor.business.column.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import cn.lanvelio.doctor.business.column.main.expert.ColumnManageFragment;
import cn.lanvelio.doctor.business.question.detail.QuestionDetailFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

public class ColumnActivity extends BaseActivity {
    private int pageFlag;// 从哪个页面进入栏目页
    private int defaultTabFlag;// 我的栏目列表页面默认选中的标签
    private String questionOpenid = ""; // 问答id
    public static final String NEW_PUBLISH_QUESTION_KEY = "isNewPublishQuestion";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentArgs belongs to BaseActivity. When it is null, pageFlag stays 0, the switch
        // below falls to default and the activity finishes.
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
            defaultTabFlag = fragmentArgs.getInt("default_tab_flag");
            // Bundle.getString returns null when the key is absent, so this can replace the ""
            // default with null.
            questionOpenid = fragmentArgs.getString("question_openid");
        }

        switch (pageFlag) {
            case 9220:// 专家的单个栏目
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new ColumnManageFragment(), "ColumnFragmentManage");
                break;
            case 9233: // 栏目群
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new ColumnMainFragment(), "ColumnFragmentMain");
                break;
            case 9239:// 专家的多个栏目
                // Same target fragment as 9220, but built through newInstance so the manage page
                // opens on defaultTabFlag instead of its default tab.
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), ColumnManageFragment.newInstance(defaultTabFlag), "ColumnFragmentManage");
                break;
            case 9223:// 问答
                boolean isNewPublishQuestion = fragmentArgs.getBoolean(NEW_PUBLISH_QUESTION_KEY, false);
                // When the new-publish flag is set, the boolean overload receives the question id.
                // Otherwise the id goes to the two-string overload with an empty second argument.
                QuestionDetailFragment questionDetailFragment = isNewPublishQuestion ? QuestionDetailFragment.newInstance(isNewPublishQuestion, questionOpenid)
                        : QuestionDetailFragment.newInstance(questionOpenid, "");
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), questionDetailFragment, "QuestionFragmentDetail");
                break;
            // Unknown flags, including the 0 left by a missing key, close the activity so it never
            // shows an empty container.
            default:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment is only notified when its tag is the name of the top back stack entry. A
        // question page lower in the stack is ignored.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0
                && "QuestionFragmentDetail".equals(getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName())) {
            if (getSupportFragmentManager().findFragmentByTag("QuestionFragmentDetail") != null) {
                Fragment answerQuestionFragment = getSupportFragmentManager().findFragmentByTag("QuestionFragmentDetail");
                if (answerQuestionFragment != null && answerQuestionFragment instanceof QuestionDetailFragment) {
                    ((QuestionDetailFragment) answerQuestionFragment).returnResultToCaller();
                }
            }
        }

        // The event is always handed on, so the back key still pops or finishes after the fragment
        // has been notified.
        return super.onKeyDown(keyCode, event);
    }

}
