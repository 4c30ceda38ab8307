/*
 * Shows one personal-center screen per launch. onCreate reads an int page flag from the inherited
 * fragmentArgs bundle under "page_flag". A switch over the PAGE_FLAG_* constants picks the
 * matching fragment and adds it through FragmentNavigator with a fixed string tag. Any flag
 * without a case closes the activity. The answer list is the only branch that reads the cached
 * login user.
 */
package cn.lanvelio.doctor.business.center;

import android.os.Bundle;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.answer.AnswerFragment;
import cn.lanvelio.doctor.business.center.question.AnswerAndQuestionMainFragment;
import cn.lanvelio.doctor.business.center.collect.CollectFragment;
import cn.lanvelio.doctor.business.center.feedback.OpinionsFeedbackFragment;
import cn.lanvelio.doctor.business.center.message.MessageFragment;
import cn.lanvelio.doctor.business.center.message.PersonalMessageFragment;
import cn.lanvelio.doctor.business.center.message.SystemMessageFragment;
import cn.lanvelio.doctor.business.center.redpacket.RedPacketFragment;
import cn.lanvelio.doctor.business.center.settings.SettingFragment;
import cn.lanvelio.doctor.business.center.verify.personalinfo.PersonalInfoFragment;
import cn.lanvelio.doctor.business.column.main.mycolumn.MyColumnFragment;
import cn.lanvelio.doctor.business.model.common.user.DoctorInfo;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;

/**
 * 个人中心
 */
public class CenterActivity extends BaseActivity {

    /**
     * 我的收藏
     */
    public static final int PAGE_FLAG_COLLECT = 0x14002;

    /**
     * 我的私信
     */
    public static final int PAGE_FLAG_PERSONAL_MESSAGE = 0x14004;

    /**
     * 我的系统通知
     */
    public static final int PAGE_FLAG_SYSTEM_MESSAGE = 0x14005;

    /**
     * 设置
     */
    public static final int PAGE_FLAG_SETTING = 0x14011;

    /**
     * 个人信息
     */
    public static final int PAGE_FLAG_PERSONAL_INFO = 0x14012;

    /**
     * 意见反馈
     */
    public static final int PAGE_FLAG_FEEDBACK = 0x14014;

    /**
     * 我的红包
     */
    public static final int PAGE_FLAG_RED_PACKET = 0x14015;

    /**
     * 我的问答
     */
    public static final int PAGE_FLAG_ANSWER = 0x14016;

    /**
     * 消息首页
     */
    public static final int PAGE_FLAG_MESSAGE_MAIN = 0x14017;

    /**
     * 问答首页
     */
    public static final int PAGE_FLAG_ANSWER_QUESTION_MAIN = 0x14019;

    /**
     * 我的专栏
     */
    public static final int PAGE_FLAG_MY_COLUMN = 0x14020;

    /**
     * Stays 0 when fragmentArgs is null. No constant equals 0, so such a launch reaches the
     * default branch and finishes.
     */
    private int pageFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fragmentArgs != null) {
            pageFlag = fragmentArgs.getInt("page_flag");
        }
        // Only the PAGE_FLAG_ANSWER branch uses this value. That branch needs a cached user,
        // because it reads the doctor's open id from it.
        User loginUser = BaseApplication.getInstance().getUserCache();
        switch (pageFlag) {
            // Each branch creates a new fragment and adds it with a tag. Most tags repeat the
            // class name. The tags "MessageFragmentMain", "AnswerAndQuestionMain" and
            // "MycolumnFragment" differ from their class names, so any lookup by tag must use
            // these exact strings.
            case PAGE_FLAG_COLLECT:// 我的收藏
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new CollectFragment(), "CollectFragment");
                break;
            case PAGE_FLAG_SETTING:// 设置
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new SettingFragment(), "SettingFragment");
                break;
            case PAGE_FLAG_PERSONAL_INFO:// 个人信息
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new PersonalInfoFragment(), "PersonalInfoFragment");
                break;
            case PAGE_FLAG_PERSONAL_MESSAGE:// 我的私信
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new PersonalMessageFragment(), "PersonalMessageFragment");
                break;
            case PAGE_FLAG_SYSTEM_MESSAGE:// 系统通知
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new SystemMessageFragment(), "SystemMessageFragment");
                break;
            case PAGE_FLAG_FEEDBACK:// 意见反馈
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new OpinionsFeedbackFragment(), "OpinionsFeedbackFragment");
                break;
            case PAGE_FLAG_RED_PACKET://我的红包
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new RedPacketFragment(), "RedPacketFragment");
                break;
            case PAGE_FLAG_ANSWER://我的问答列表
                // The DoctorInfo carries only the logged-in doctor's open id. It is built here so
                // that AnswerFragment.newInstance receives the current user rather than another
                // doctor.
                DoctorInfo info = new DoctorInfo();
                info.setDocOpenId(loginUser.getDocOpenId());
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), AnswerFragment.newInstance(info, true), "AnswerFragment");
                break;
            case PAGE_FLAG_MESSAGE_MAIN:// 消息首页
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new MessageFragment(), "MessageFragmentMain");
                break;
            case PAGE_FLAG_ANSWER_QUESTION_MAIN:// 问答首页
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), new AnswerAndQuestionMainFragment(), "AnswerAndQuestionMain");
                break;
            case PAGE_FLAG_MY_COLUMN:// 我的专栏
                // MyColumnFragment is given an arguments Bundle whose boolean "data" is set to
                // true before the fragment is added.
                MyColumnFragment fragment1 = new MyColumnFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("data", true);
                fragment1.setArguments(bundle);
                FragmentNavigator.addFragmentDefault(getSupportFragmentManager(), fragment1, "MycolumnFragment");
                break;
            // Catches flag 0, from a launch without arguments, and any other value that matches no
            // constant. Finishing here keeps an empty activity from staying on screen.
            default:
                finish();
                break;
        }
    }
}
