/*
 * Collects app-wide constant values: keys for push broadcasts, intent extras and
 * SharedPreferences, codes for image pick modes and image types, third-party app settings, and
 * storage directory paths.
 */
package cn.lanvelio.doctor.constants;

import android.os.Environment;

public class Constants {
    
    // push 广播接收器传递
    public static final String PUSH_NOTIFICATION = "push_notification";
    public static final String PUSH_DATA = "push_data";

    // 是否选中添加照片
    public static final String ADD_IMAGE_FLAG = "add_image_flag";

    public static final String DOCTOR_IMAGE_KEY = "drimg";
    public static final String USER_IMAGE_KEY = "userimg";
    public static final String PHOTO_IMAGE_KEY = "phimg";

    public static final int IMAGE_REQUEST_CODE = 2019;

    /*
    * intent 跳转时 key 值
    */
    public static final String EXTRA_TITLE = "title";
    /**
     * Intent extra keys; the sender and the receiver must use the same constant for a value to
     * arrive.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_HTML_TEXT = "htmlText";
    public static final String EXTRA_CATEGORY_ID = "categoryId";
    public static final String EXTRA_GCODE = "gcode";
    public static final String EXTRA_GAME_ID = "gameId";
    public static final String EXTRA_RECORD_ID = "recordId";
    public static final String EXTRA_RECORD_NO = "recordNo";

    /**
     * Values are distinct within each group: pick modes are 0 to 2 and image types are 0 to 3. The
     * two groups overlap in value, so a number alone does not tell a pick mode from an image type.
     */
    public static final int PICK_MODE_CAMERA = 0;
    public static final int PICK_MODE_ALBUM = 1;
    public static final int PICK_MODE_OTHER = 2;

    public static final int IMAGE_TYPE_DEFAULT = 0;
    public static final int IMAGE_TYPE_DOCTOR = 1;
    public static final int IMAGE_TYPE_USER = 2;
    public static final int IMAGE_TYPE_PHOTO = 3;

    /**
     * SharedPreferences类型存储的key值
     */
    public static final String SP_USER_INFO = "user_info";
    /**
     * These are the key names under which LoginCallback saves the logged-in user's id and token.
     */
    public static final String SP_USER_ID = "user_id";
    public static final String SP_TOKEN = "token";
    public static final String SP_UPGRADE_VERSION = "upgrade_version";
    public static final String SP_USER_COLUMN_INFO = "user_column_info";//用户管理的专栏信息
    public static final String SP_TENCENT_IM_SIGN = "tencent_im_sign";
    public static final String SP_TENCENT_IM_SIGN_ANONYMITY = "tencent_im_sign_anonymity";

    /**
     * 通用禁用，启用状态
     */
    public static final int STATUS_DISABLED = 0;
    /**
     * Shared 0 and 1 values for any on/off status field.
     */
    public static final int STATUS_ENABLED = 1;

    // 各第三方api 参数
    public static final String ALIPAY_APP_ID = "YOUR_ALIPAY_APP_ID";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    // 腾讯 IM
    public static final String TENCENT_IM_SECRET_KEY = "YOUR_TENCENT_IM_SECRET_KEY";
    public static final int TENCENT_IM_SDK_APP_ID = 0;
    public static final String TENCENT_IM_ACCOUNT_TYPE = "YOUR_TENCENT_IM_ACCOUNT_TYPE";

    public static final int DEFAULT_REQUEST_CODE = 792;
    /**
     * 首页存储的key值
     */
    public static final String SP_HOME_INDEX = "home_indx";
    public static final String SP_HOME_JUMP_TO_QUESTION_PUBLISH = "home_is_jump_question_publish";
    public static final String SP_HOME_JUMP_TO_QUESTION_URGENT = "home_is_jump_question_urgent";


    // 目录
    public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory() + "/doctor";
    /**
     * Built once at class load from the external storage root. For example, root
     * /storage/emulated/0 gives /storage/emulated/0/doctor/images/. Each sub-directory ends with a
     * slash so a file name can be appended directly.
     */
    public static final String IMAGE_DIR = APP_ROOT_DIR + "/images/";
    public static final String ERROR_LOG_DIR = APP_ROOT_DIR + "/errorLog/";
    public static final String UPDATE_DIR = APP_ROOT_DIR + "/update/";
    public static final String FILE_DIR = APP_ROOT_DIR + "/file/";
    /**
     * CAMERA_DIR sits beside the app root, not under it.
     */
    public static final String CAMERA_DIR = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
}
