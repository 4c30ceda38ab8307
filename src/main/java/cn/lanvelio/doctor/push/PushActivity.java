/*
 * Landing activity for push notifications. It reads a page flag and an openid from the launch
 * extras and shows the matching detail fragment: a case detail for PAGE_CASE_LIB, or a topic
 * detail for the two topic flags. For the topic pages the openid is parsed as a long topic id, and
 * the comment page also passes a localized title. Any other flag shows nothing.
 */
package cn.lanvelio.doctor.push;

import android.os.Bundle;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.business.caselib.CaseDetailFragment;
import cn.lanvelio.doctor.business.center.topic.TopicDetailFragment;
import cn.lanvelio.doctor.ui.base.BaseActivity;
import cn.lanvelio.doctor.ui.base.FragmentUtil;

/**
 * 消息推送跳转入口页
 */
public class PushActivity extends BaseActivity {

    public static final String EXTRA_PAGE_FLAG = "page_flag";
    public static final String EXTRA_OPENID = "openid";
    /**
     * 病例库
     */
    public static final int PAGE_CASE_LIB = 0x1001;
    /**
     * 圈子帖子详情
     */
    public static final int PAGE_TOPIC_DETAIL = 0x1002;
    /**
     * 圈子评论详情
     */
    public static final int PAGE_COMMENT_DETAIL = 0x1003;

    private int pageFlag;
    private String openid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, pageFlag stays 0 and openid stays null, so no case matches and the
        // screen stays empty.
        if (extras != null) {
            pageFlag = extras.getInt(EXTRA_PAGE_FLAG);
            openid = extras.getString(EXTRA_OPENID);
        }
        switch (pageFlag) {
            case PAGE_CASE_LIB:
                // The openid is passed on as a string without parsing, and the first argument is
                // always false.
                FragmentUtil.showFragment(getSupportFragmentManager(),
                        CaseDetailFragment.newInstance(false, openid), CaseDetailFragment.class.getSimpleName());
                break;
            // Here openid must hold a decimal number; a missing or other one shows nothing.
            case PAGE_TOPIC_DETAIL:
                // Long.parseLong throws NumberFormatException for null as well as for non-numeric
                // text, so this one catch covers both cases.
                try {
                    FragmentUtil.showFragment(getSupportFragmentManager(),
                            TopicDetailFragment.newInstance(Long.parseLong(openid)), TopicDetailFragment.class.getSimpleName());
                } catch (NumberFormatException e) {
                    // openid missing or not numeric; nothing is shown
                }
                break;
            case PAGE_COMMENT_DETAIL:
                try {
                    // Opens the same topic fragment as above, but the two-argument newInstance
                    // adds the comment_detail title. For example, an openid of "42" opens topic 42
                    // under that title.
                    FragmentUtil.showFragment(getSupportFragmentManager(),
                            TopicDetailFragment.newInstance(Long.parseLong(openid), getResources().getString(R.string.comment_detail)), TopicDetailFragment.class.getSimpleName());
                } catch (NumberFormatException e) {
                    // openid missing or not numeric; nothing is shown
                }
                break;
            default:
                break;
        }
    }
}
