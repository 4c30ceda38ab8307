/*
 * Collects shared constants in one static holder. It keeps string keys, most prefixed global_, for
 * stored flags and settings, and page and event tags such as the live_ and answer_activity_
 * groups. It also holds fixed URLs, label arrays for clinic types and weekdays, and runs of small
 * integer codes. Several names share a value (code1 and code1Alt, medalKey and medalKeyAlt), so
 * comparing against either matches both. Final String and int fields are compile-time constants
 * that Java copies into the reading code, so changing one needs the callers recompiled. qqAppId,
 * tencentCloudAppId, appKey and defaultType are not final and can be reassigned while the app
 * runs.
 */
package cn.lanvelio.doctor.business.a;

public class AppConstants {
    /** 支付状态(专栏或课程) */
    public static final String paymentStatusForColumnOrCourse = "global_payment_status_for_column_or_course";
    /** 首页专栏NEW标识 */
    public static final String homeNewTagForColumn = "global_home_new_tag_for_column";
    /** 红包相关 */
    public static final String noNeedShowRedPacketTip = "global_no_need_show_red_packet_tip"; // 不需要再显示红包提示
    /**
     * Belongs to the red packet heading above, with noNeedShowRedPacketTip, and uses the same
     * global_ prefix.
     */
    public static final String redPacketPic = "global_red_packet_pic";
    /** 患者未读数 */
    public static final String patientNoReadCount = "global_patient_no_read_count";

    /** 用户配置信息 */
    public static final String userConfigInfo = "user_config_info";

    /** 音频播放模式 */
    public static final String audioPlayMode = "global_audio_play_mode";

    /** token过期处理时间 */
    public static final String tokenOutDateHandleTime = "token_out_date_handle_time";

    /**
     * Ends in a slash, so a relative path joined to it should not begin with one, or the URL gets
     * a double slash.
     */
    public static final String apiBaseUrl = "https://api.doctorapp.example/";

    /**
     * Not final, so it can be assigned at run time, and anything reading it sees the last value
     * written, with no synchronization.
     */
    public static String qqAppId = "YOUR_QQ_APP_ID";
    /**
     * Not final either, with the same reassignment rule as qqAppId.
     */
    public static String tencentCloudAppId = "YOUR_TENCENT_CLOUD_APP_ID";

    public static String appKey = "";
    /**
     * A mutable int that starts at 3; since it is not final, code that reads it may see a value
     * set elsewhere.
     */
    public static int defaultType = 3;
    /** 设备标识 */
    public static final String deviceIdUuid = "device_id_uuid";

    /**
     * Unlike most keys here, the literal is camelCase with no global_ prefix, and lookups must
     * match it exactly.
     */
    public static final String lastTime = "lastTime";

    /**
     * Holds three labels at indexes 0 to 2, and any other index throws
     * ArrayIndexOutOfBoundsException. The array reference is final but its slots are not, so a
     * write to one changes the label for every reader.
     */
    public static final String[] clinicTypeNames = new String[]{"普通门诊", "专家门诊", "特需门诊"};
    /**
     * Index 0 is Monday and index 6 is Sunday, so a Calendar.DAY_OF_WEEK value cannot index it
     * directly. The mapping is (day + 5) % 7: Monday is 2 and maps to 0, Sunday is 1 and maps to
     * 6, and Saturday is 7 and maps to 5.
     */
    public static final String[] weekdayNames = new String[]{"周一", "周二", "周三", "周四",
            "周五", "周六", "周日"};

    /**
     * Runs from 0 to 23 in steps of one, with code1Alt and code1 both holding 1.
     */
    public static final int code0 = 0;
    /**
     * Shares 1 with code1, so a switch may not use both as case labels, and an equality test
     * cannot tell them apart.
     */
    public static final int code1Alt = 1;
    public static final int code1 = 1;
    public static final int code2 = 2;
    public static final int code3 = 3;
    public static final int code4 = 4;
    public static final int code5 = 5;
    public static final int code6 = 6;
    public static final int code7 = 7;
    public static final int code8 = 8;
    public static final int code9 = 9;
    public static final int code10 = 10;
    public static final int code11 = 11;
    public static final int code12 = 12;
    public static final int code13 = 13;
    public static final int code14 = 14;
    public static final int code15 = 15;
    public static final int code16 = 16;
    public static final int code17 = 17;
    public static final int code18 = 18;
    public static final int code19 = 19;
    public static final int code20 = 20;
    public static final int code21 = 21;
    public static final int code22 = 22;
    public static final int code23 = 23;

    public static final String appAgreementUrl = "http://wx.doctorapp.example/page/app/app-agreement.html";
    public static final String platformAgreementUrl = "http://wx.doctorapp.example/page/app/platform-agreement.html";

    public static final String casesListUrl = "http://wx.doctorapp.example/page/cases/list.html";

    /**
     * The Base and Second runs reuse the values 0 to 4 already held by code0 to code4, so these
     * names only spell the same numbers differently.
     */
    public static final int code0Base = 0;
    public static final int code1Base = 1;
    public static final int code2Base = 2;
    public static final int code3Base = 3;
    public static final int code1Second = 1;
    public static final int code2Second = 2;
    public static final int code3Second = 3;
    public static final int code4Second = 4;
    public static final int code1000 = 1000;
    public static final int code126 = 126;
    /**
     * The three um_ keys share the um_yg_ prefix and differ only in the last part.
     */
    public static final String umUid = "um_yg_uid";
    public static final String umDoid = "um_yg_doid";
    public static final String umMobile = "um_yg_mobile";

    /**
     * The literal starts with a capital H, and String keys compare case-sensitively, so the same
     * word in another case will not match.
     */
    public static final String hosDeptCategoryId = "HosDeptCategoryId";


    /** 医院 字段 */
    public static final String hospitalKey = "hospital";

    /** 科室 字段 */
    public static final String snickDeptKey = "snickdept";

    /** 认证 字段 */
    public static final String certifiedKey = "certified";

    /** 省 标识 */
    public static final String provinceKey = "province";

    /** 市 标识 */
    public static final String cityKey = "city";

    /** postId 字段 */
    public static final String postIdKey = "postId";

    /**
     * level 字段
     */
    public static final String levelKey = "level";

    /**
     * 资料认证 字段
     */
    public static final String infoCertifiedKey = "infoCertified";

    /** 广告跳转 标识 */
    public static final String adJumpKey = "ad_jump";
    /**
     * This run has no names for 5 to 9: it holds 0 to 4, jumps from code4Third (4) to code10Alt
     * (10), and continues to 16.
     */
    public static final int code0Alt = 0;
    public static final int code1Fifth = 1;
    public static final int code2Third = 2;
    public static final int code3Third = 3;
    public static final int code4Third = 4;
    public static final int code10Alt = 10;
    public static final int code11Alt = 11;
    public static final int code12Alt = 12;
    public static final int code13Alt = 13;
    public static final int code14Alt = 14;
    public static final int code15Alt = 15;
    public static final int code16Alt = 16;

    /**
     * The Fourth run starts at 1, skips 2, and goes on from 3 to 15.
     */
    public static final int code1Fourth = 1;
    public static final int code3Fourth = 3;
    public static final int code4Fourth = 4;
    public static final int code5Fourth = 5;
    public static final int code6Fourth = 6;
    public static final int code7Fourth = 7;
    public static final int code8Fourth = 8;
    public static final int code9Fourth = 9;
    public static final int code10Fourth = 10;
    public static final int code11Fourth = 11;
    public static final int code12Fourth = 12;
    public static final int code13Fourth = 13;
    public static final int code14Fourth = 14;
    public static final int code15Fourth = 15;
    /**
     * Ten consecutive values, 1101 through 1110.
     */
    public static final int code1101 = 1101;
    public static final int code1102 = 1102;
    public static final int code1103 = 1103;
    public static final int code1104 = 1104;
    public static final int code1105 = 1105;
    public static final int code1106 = 1106;
    public static final int code1107 = 1107;
    public static final int code1108 = 1108;
    public static final int code1109 = 1109;
    public static final int code1110 = 1110;
    /**
     * Covers 1 to 3, the same values as code1Second to code3Second.
     */
    public static final int code1Sixth = 1;
    public static final int code2Sixth = 2;
    public static final int code3Sixth = 3;

    /**
     * Short generic keys: adKey, dataKey, typeKey and listKey hold plain words with no prefix.
     */
    public static final String adKey = "ad";
    public static final String dataKey = "data";
    public static final String typeKey = "type";
    public static final String listKey = "list";

    /**
     * 首次进入工作室
     */
    public static final String isFirstIntoStudio = "isFirstIntoStudio";

    /** 患者二维码 */
    public static final String patientQrCodeKey = "patientQRCode";

    /** 医生二维码 */
    public static final String doctorQrCodeKey = "doctorQRCode";

    public static final String visibilityKey = "visibility";

    public static final String textsKey = "texts";

    /**
     * The literal is indexs as written, and a key must match it letter for letter.
     */
    public static final String indexsKey = "indexs";

    /** id */
    public static final String idKey = "id";

    /** url */
    public static final String urlKey = "url";

    /** 直播分组id */
    public static final String liveGroupId = "live_groupid";

    /** 直播类型 */
    public static final String liveType = "live_type";

    /** 勋章 */
    public static final String medalKey = "medal";

    /** 是否隐藏发布 */
    public static final String isHideRelease = "isHideRelease";

    /** 答题-活动规则 */
    public static final String answerActivityRule = "answer_activity_rule";
    /** 答题-疯狂 */
    public static final String answerActivityCrazy = "answer_activity_crazy";
    /** 答题-分红 */
    public static final String answerActivityDivide = "answer_activity_divide";
    /** 答题-置顶 */
    public static final String answerActivityTop = "answer_activity_top";
    /** 答题-关于 */
    public static final String answerActivityAbout = "answer_activity_about";
    /** 活动入口 */
    public static final String activityEnter = "activity_enter";
    /** 每日一题 */
    public static final String dailyQuestion = "daily_question";
    /**
     * Declared as long, so an int compared with it is widened first; -1000 differs from
     * sentinelLongB and sentinelLongC.
     */
    public static final long sentinelLongA = -1000L;
    /** 开始直播 */
    public static final String liveStart = "live_start";


    /** 继续 */
    public static final String liveContinue = "live_continue";
    /** 暂停 */
    public static final String livePause = "live_pause";
    /** 关闭 */
    public static final String liveClose = "live_close";
    /**
     * These three keys share the live_ prefix of the live group above but have no Javadoc.
     */
    public static final String liveNetworkClose = "live_network_close";
    public static final String liveNetworkPop = "live_network_pop";
    public static final String liveResult = "live_result";
    /**
     * -500 is one more than sentinelLongC (-501).
     */
    public static final long sentinelLongB = -500L;

    /** 首页轮播图 */
    public static final String homeBanner = "home_banner";
    /** 首页小轮播图 */
    public static final String homeSmallBanner = "home_small_banner";
    /** 科室排序 */
    public static final String homeDepartmentSort = "home_department_sort";
    /** 首页icon */
    public static final String homeIcon = "home_icon";

    /** 公开课 */
    public static final String homePublicClass = "home_public_class";

    /** 问题推荐 */
    public static final String questionRecommend = "question_recommend";
    /** 去回答 */
    public static final String questionAnswer = "question_answer";
    /** 去回答(推荐) */
    public static final String questionAnswerRecommend = "question_answer_recommend";

    /** 转盘活动 */
    public static final String activityTurntableActivity = "activity_turntable_activity";
    /** 转盘抽奖 */
    public static final String activityTurntableLottery = "activity_turntable_lottery";
    /**
     * Differs from sentinelLongB by only one, so a comparison must use the exact value.
     */
    public static final long sentinelLongC = -501L;
    /** 积分商城 */
    public static final String scoreMall = "score_mall";
    /** 卡包 */
    public static final String cardPackage = "card_package";
    /** 红包 */
    public static final String redBag = "yige_redBag";
    /** 勋章 */
    public static final String medalKeyAlt = "medal";
    /**
     * 是否已确认协议
     */
    public static final String departmentKeyAlt = "is_sure_agreement";
    /** 科室 字段 */
    public static final String departmentKey = "department";

    //系统消息新id
    public static final String systemMsgNewId = "global_system_msg_new_id";
    //系统消息旧id
    public static final String systemMsgOldId = "global_system_msg_old_id";
    /** 用户消息 */
    public static final String userMsg = "global_user_msg";
    /**
     * 组织消息数
     */
    public static final String organizationMsgNum = "global_organization_msg_num";
    /** 皮肤类型 */
    public static final String skinType = "global_skin_type";
    /** 已排序的科室数据 */
    public static final String sortedDepartmentsData = "global_sorted_departments_data";
    /** 科室是否已排序 */
    public static final String departmentsIsSorted = "global_departments_is_sorted";
    /** 是否排序科室 */
    public static final String isSortDepartments = "global_is_sort_departments";
    /** IM聊天间隔时间 */
    public static final String imchatIntervalTime = "global_imchat_interval_time";
    /** 认证示例 */
    public static final String authSample = "authSample";
    /** 是否需要刷新病例 */
    public static final String needRefreshCase = "global_is_need_refresh_case";
    /** 是否需要刷新收藏 */
    public static final String needRefreshCollect = "global_is_need_refresh_collect";
    /** 是否需要刷新收藏并置顶 */
    public static final String needRefreshCollectScrollToTop = "global_is_need_refresh_collect_scroll_to_top";
    /** 是否需要刷新医生列表 */
    public static final String needRefreshDoctor = "global_is_need_refresh_doctor";
    /**
     * Follows the global_is_need_refresh_ prefix of the flags above, and these four keys differ
     * only in the last part.
     */
    public static final String needRefreshCtscMain = "global_is_need_refresh_ctsc_main";
    public static final String needRefreshCtscSearch = "global_is_need_refresh_ctsc_search";
    public static final String needRefreshTspMain = "global_is_need_refresh_tsp_main";
    public static final String needRefreshTspSearch = "global_is_need_refresh_tsp_search";

    //是否需要刷新专栏
    public static final String needRefreshColumn = "global_is_need_refresh_column";

    //是否需要刷新学习
    public static final String needRefreshStudy = "global_is_need_refresh_study";


    /**
     * Carries a pre_ prefix before global_, so it will not match the same key without that prefix.
     */
    public static final String preIsColumnTab2 = "pre_global_is_column_tab2";

    /**
     * Has no global_ prefix, like isFirstIntoStudio, and the stored key is exactly
     * is_app_first_launch.
     */
    public static final String isAppFirstLaunch = "is_app_first_launch";

}
