/*
 * Holds string constants: two flag keys in snake case, and tags whose values repeat fragment names
 * in CamelCase.
 */
package cn.lanvelio.doctor.business.a;

public class FragmentTags {

    /** pageFlag */
    public static final String pageFlag = "page_flag";

    /** 默认tab标识 */
    public static final String defaultTabFlag = "default_tab_flag";

    /**登录成功以后fragment*/
    public static final String loginSuccessFragment = "LoginSuccessFragment";

    /** 信息认证 */
    public static final String infoAuthFragment = "InfoAuthFragment";

    /** 完善资料 */
    public static final String completeInfoFragment = "CompleteInfoFragment";

    /**
     * The value equals the constant's name with its first letter capitalized, like the other
     * fragment tags.
     */
    public static final String categoryFragment = "CategoryFragment";

    public static final String tagFragment = "TagFragment";

    /** 图文详情 */
    public static final String courseImgTxtDetailsFragment = "CourseImgTxtDetailsFragment";

    /** 视频详情 */
    public static final String courseVideoDetailsFragment = "CourseVideoDetailsFragment";

    /** 专题课程 */
    public static final String subjectFragment = "SubjectFragment";

    /**
     * Like categoryFragment and tagFragment, this has no Javadoc, and its value is the literal
     * AlbumFragment.
     */
    public static final String albumFragment = "AlbumFragment";

    /** 课程简介 */
    public static final String courseAbstractFragment = "CourseAbstractFragment";
}
