/*
 * Hosts one course screen chosen by an integer page flag from the launch arguments, together with
 * an open id string that is handed to every fragment it builds. onCreate reads both values, then a
 * switch passes the matching fragment to FragmentUtil.showFragment, tagged with that fragment's
 * simple class name. Three flags build a four-tab detail fragment with four child fragments, the
 * two comment flags show the fourth-tab fragment alone, and the detail flag shows a single detail
 * page. FLAG_FIRST or FLAG_SECOND is passed as the second argument of the fourth-tab and detail
 * fragments.
 */
package cn.lanvelio.doctor.business.course;

import android.os.Bundle;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.ui.base.BaseActivity;
import cn.lanvelio.doctor.ui.base.FragmentUtil;

public class CourseActivity extends BaseActivity {

    /**
     * Callers must use PAGE_FLAG_KEY for the int flag and OPEN_ID_KEY for the id string in the
     * arguments bundle.
     */
    public static final String PAGE_FLAG_KEY = "page_flag";
    /**
     * No case in onCreate matches this value, so a caller passing it gets no fragment from this
     * activity.
     */
    public static final int NO_PAGE = -1;

    public static final int PAGE_DEFAULT = 0x11001;

    public static final int PAGE_DEMAND = 0x1102;
    public static final int PAGE_HERALD = 0x1103;
    public static final int PAGE_COMMENT_REPLY = 0x1104;
    public static final int PAGE_TOPIC_DISCUSS = 0x1105;

    public static final int PAGE_QUESTION = 0x1106;
    public static final int PAGE_NOTE = 0x1107;
    public static final int PAGE_EXAM = 0x1108;

    public static final int PAGE_SUMMARY = 0x1109;
    public static final int PAGE_ATTACHMENT = 0x110a;
    public static final int PAGE_RECORD = 0x110b;
    public static final int PAGE_SCORE = 0x110c;
    public static final int PAGE_RANK = 0x110d;
    public static final int PAGE_SHARE = 0x110e;
    public static final int PAGE_COMMENT = 0x1110;
    public static final int PAGE_COMMENT_ALT = 0x1111;
    public static final int PAGE_LIST = 0x1112;
    public static final int PAGE_DETAIL = 0x1113;

    public static final int PAGE_VIDEO = 0x1114;
    public static final int PAGE_AUDIO = 0x1115;

    /**
     * Passed as the second constructor argument of CourseTabFourFragment and
     * CourseDetailPageFragment; onCreate picks one of the two per page flag.
     */
    public static final int FLAG_FIRST = 0x000;
    public static final int FLAG_SECOND = 0x001;

    public static final String OPEN_ID_KEY = "OPEN_ID";

    /**
     * Stays PAGE_DEFAULT only when there is no args bundle; a present bundle overwrites it, and
     * Bundle.getInt gives 0 when the key is absent.
     */
    private int pageFlag = PAGE_DEFAULT;
    /**
     * Starts empty, but once a bundle is read it becomes null if OPEN_ID_KEY is missing, and that
     * null then goes to every fragment built below.
     */
    public String openId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // args is a base-activity field; when it is null both defaults above are kept.
        if (args != null) {
            pageFlag = args.getInt(PAGE_FLAG_KEY);
            openId = args.getString(OPEN_ID_KEY);
        }
        // Any flag without a case, including the 0 from a missing key, passes through the switch
        // and no fragment is shown.
        switch (pageFlag) {
            // Builds the same herald detail fragment as PAGE_HERALD, except that the second
            // integer argument is 1 rather than 4; tab four gets the question title and
            // FLAG_FIRST.
            case PAGE_DEFAULT: {
                FragmentUtil.showFragment(getSupportFragmentManager(),
                        new CourseHeraldDetailFragment(R.layout.course_fragment_detail_herald,
                                4, 1, openId,
                                R.string.course_detail_tab1_title,
                                R.string.course_detail_tab2_title,
                                R.string.course_detail_tab3_title,
                                R.string.course_detail_tab4_title_question,
                                new CourseTabOneFragment(openId),
                                new CourseHeraldTabTwoFragment(openId),
                                new CourseTabThreeFragment(openId),
                                new CourseTabFourFragment(openId, FLAG_FIRST)
                        ),
                        CourseHeraldDetailFragment.class.getSimpleName());
                break;
            }
            // Demand variant: its own layout and second tab, the comment title for tab four, and
            // FLAG_SECOND for the fourth-tab fragment.
            case PAGE_DEMAND: {
                FragmentUtil.showFragment(getSupportFragmentManager(),
                        new CourseDemandDetailFragment(R.layout.course_fragment_detail_demand,
                                4, 1, openId,
                                R.string.course_detail_tab1_title,
                                R.string.course_detail_tab2_title,
                                R.string.course_detail_tab3_title,
                                R.string.course_detail_tab4_title_comment,
                                new CourseTabOneFragment(openId),
                                new CourseDemandTabTwoFragment(openId),
                                new CourseTabThreeFragment(openId),
                                new CourseTabFourFragment(openId, FLAG_SECOND)
                        ),
                        CourseDemandDetailFragment.class.getSimpleName());
                break;
            }
            case PAGE_HERALD: {
                FragmentUtil.showFragment(getSupportFragmentManager(),
                        new CourseHeraldDetailFragment(R.layout.course_fragment_detail_herald,
                                4, 4, openId,
                                R.string.course_detail_tab1_title,
                                R.string.course_detail_tab2_title,
                                R.string.course_detail_tab3_title,
                                R.string.course_detail_tab4_title_question,
                                new CourseTabOneFragment(openId),
                                new CourseHeraldTabTwoFragment(openId),
                                new CourseTabThreeFragment(openId),
                                new CourseTabFourFragment(openId, FLAG_FIRST)
                        ),
                        CourseHeraldDetailFragment.class.getSimpleName());
                break;
            }
            // Both comment flags share this branch, and the ternary picks the sub-flag; for
            // example, 0x1110 yields FLAG_FIRST (0) and 0x1111 yields FLAG_SECOND (1).
            case PAGE_COMMENT:
            case PAGE_COMMENT_ALT: {
                FragmentUtil.showFragment(getSupportFragmentManager(),
                        new CourseTabFourFragment(openId, pageFlag == PAGE_COMMENT ? FLAG_FIRST : FLAG_SECOND),
                        CourseTabFourFragment.class.getSimpleName());
                break;
            }
            // Shows only the detail page fragment, and this case passes FLAG_SECOND.
            case PAGE_DETAIL: {
                FragmentUtil.showFragment(getSupportFragmentManager(),
                        new CourseDetailPageFragment(openId, FLAG_SECOND),
                        CourseDetailPageFragment.class.getSimpleName());
                break;
            }

        }
    }

}
