package cn.lanvelio.doctor.business.common;

/**
 * Praise types 0-6 are sent as "type" to doctor.praise.add. CommonPresenter also uses them, plus
 * COLLECT_ADD, as pageFlag. COLLECT_ADD is 11, outside 0-6, so its switch case cannot clash with a
 * praise type.
 */
public class CommonConstantData {

    /** 点赞类型 表示 问答 */
    public static final int PRAISE_TYPE_ANSWER = 5;

    /** 点赞类型 直播 */
    public static final int PRAISE_TYPE_COURSE_LIVE = 6;

    /** 点赞类型 表示 问题 */
    public static final int PRAISE_TYPE_QUESTION = 4;

    /** 点赞类型 表示 案例 */
    public static final int PRAISE_TYPE_CASE = 2;

    /** 点赞类型 表示 病例讨论评论 */
    public static final int PRAISE_TYPE_TOPIC_DISCUSS = 1;

    /** 点赞类型 表示 病例讨论 */
    public static final int PRAISE_TYPE_TOPIC = 0;

    // 点赞类型 课程
    public static final int PRAISE_TYPE_COURSE = 3;

    /** vote type 医生 */
    public static final int VOTE_TYPE_DOCTOR = 1;

    /** vote type 案例 */
    public static final int VOTE_TYPE_CASE = 2;

    /** 收藏 */
    public static final int COLLECT_ADD = 11;
}
