/*
 * Reads page_flag and openid from the launching intent and adds one fragment through
 * FragmentNavigator for the matching flag. It finishes at once when the flag is unknown or when a
 * discussion id cannot be parsed. The auth pages take the authentication state from
 * BaseApplication's session user, and the message page gets the whole extras bundle as its
 * arguments.
 */
package cn.lanvelio.doctor.assistant.push;

import android.os.Bundle;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.message.MessageFragment;
import cn.lanvelio.doctor.business.center.store.task.certificate.CertificateStatusResultFragment;
import cn.lanvelio.doctor.business.common.commentList.first.FirstGradeCommentDetail;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.question.detail.QuestionDetailFragment;
import cn.lanvelio.doctor.business.studio.StudioFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 消息推送跳转入口页: hosts the page a push (or a studio message) opens, chosen by the flat extra
 * page_flag; "openid" carries the id of the item shown.
 */
public class PushActivity extends BaseActivity {

    /**
     * Read with getInt, so a flag put as another type reads as 0 and closes the activity.
     */
    public static final String EXTRA_PAGE_FLAG = "page_flag";
    public static final String EXTRA_OPENID = "openid";
    /** 讨论详情 (titleNameType 1) */
    public static final int PAGE_DISCUSS_DETAIL = 0x1002;
    /** 问答详情 */
    public static final int PAGE_QUESTION_DETAIL = 0x1003;
    /** 讨论详情 (titleNameType 3) */
    public static final int PAGE_TOPIC_DETAIL = 0x1004;
    /** 认证结果: failed */
    public static final int PAGE_AUTH_FAILED = 0x1005;
    /** 认证结果: already submitted */
    public static final int PAGE_AUTH_RESULT = 0x1006;
    /** 工作室首页 */
    public static final int PAGE_STUDIO = 0x1007;
    /** 消息首页 */
    public static final int PAGE_MESSAGE_MAIN = 0x14017;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // With no extras both values fall back: 0 matches no PAGE_ constant, so a bare launch just
        // finishes.
        int pageFlag = extras == null ? 0 : extras.getInt(EXTRA_PAGE_FLAG);
        String openid = extras == null ? null : extras.getString(EXTRA_OPENID);
        switch (pageFlag) {
            case PAGE_DISCUSS_DETAIL:
                // Long.parseLong throws NumberFormatException for null as well, which is why this
                // one catch also covers an absent openid.
                try {
                    FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                            new FirstGradeCommentDetail(Long.parseLong(openid), true, 1), "FirstGradeCommentDetail");
                } catch (NumberFormatException e) {
                    // openid missing or not numeric; nothing to show
                    finish();
                }
                break;
            // Same fragment as the discussion detail; only the last argument differs, 3 instead of
            // 1.
            case PAGE_TOPIC_DETAIL:
                try {
                    FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                            new FirstGradeCommentDetail(Long.parseLong(openid), true, 3), "FirstGradeCommentDetail");
                } catch (NumberFormatException e) {
                    // openid missing or not numeric; nothing to show
                    finish();
                }
                break;
            case PAGE_QUESTION_DETAIL:
                // Unlike the discussion pages, the openid goes in unparsed and may be null; the
                // other two arguments are fixed at null and -1.
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        QuestionDetailFragment.newInstance(openid, null, -1), "QuestionFragmentDetail");
                break;
            // Both auth flags open the same result page; which of the two arrived is not passed
            // on.
            case PAGE_AUTH_FAILED:
            case PAGE_AUTH_RESULT:
                // With no session user the status passed is 0.
                User user = BaseApplication.getInstance().getUserCache();
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(),
                        CertificateStatusResultFragment.newInstance(user == null ? 0 : user.getIsAuthed(), null, true),
                        "CertificateStatusFragmentResult");
                break;
            case PAGE_STUDIO:
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new StudioFragment(), "StudioFragment");
                break;
            case PAGE_MESSAGE_MAIN:
                MessageFragment messageFragment = new MessageFragment();
                // The whole extras bundle, page_flag and openid included, becomes the fragment's
                // arguments.
                messageFragment.setArguments(extras);
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), messageFragment, "MessageFragmentMain");
                break;
            default:
                // Nothing to show for an unknown flag.
                finish();
                break;
        }
    }
}
