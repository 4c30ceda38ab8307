/*
 * Groups form checks and app-state queries. The singleton's instance checks return this so they
 * can be chained, and report a failure by throwing an Exception whose message is a localized
 * string. Most static is...Valid methods instead show a short toast and return false. The
 * remaining static methods read the cached user, the application's global list or saved
 * preferences to answer yes-or-no questions about verification, messages, tasks and upgrades.
 */
package cn.lanvelio.doctor.framework.util;

import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.upgrade.AppUpdater;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.version.VersionInfo;
import cn.lanvelio.doctor.business.model.service.GlobalList;
import cn.lanvelio.doctor.framework.ui.widget.ToastHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import java.util.regex.Pattern;

/**
 * Form Valid Util Class
 */
public class FormValidator {

    private static FormValidator sFV;

    /**
     * Synchronized so callers on different threads share the one lazily created instance.
     */
    public static synchronized FormValidator getInstance() {
        if (sFV == null) {
            sFV = new FormValidator();
        }
        return sFV;
    }

    /**
     * 校验数据不能为空
     *
     * @param obj 校验对象
     * @param msg 错误提示
     * @return 实例本身，支持链式调用
     */
    public FormValidator requireNotEmpty(Object obj, String msg)
            throws Exception {
        if (null == obj)
            throw new Exception(msg);
        // Only objects whose class simple name is String are checked for emptiness, so any other
        // non-null object, including an empty collection, passes. A string of spaces is not empty
        // and also passes.
        if ("String".equals(obj.getClass().getSimpleName())) {
            if (String.valueOf(obj).isEmpty()) {
                throw new Exception(msg);
            }
        }

        return this;
    }

    /**
     * Same rules as requireNotEmpty, but it answers with a boolean instead of throwing.
     */
    public boolean isNotEmpty(Object obj) {
        if (null == obj) {
            return false;
        } else {
            if ("String".equals(obj.getClass().getSimpleName())) {
                if (String.valueOf(obj).isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * 校验对象是否为空
     *
     * @return 实例本身，支持链式调用
     */
    public FormValidator checkNotEmpty(Object obj) throws Exception {
        // Null and an empty string fail with two different localized messages.
        if (null == obj)
            throw new Exception(StringUtils.getString(R.string.check_object_null));
        if ("String".equals(obj.getClass().getSimpleName())) {
            if (String.valueOf(obj).isEmpty()) {
                throw new Exception(StringUtils.getString(R.string.check_object_format_error));
            }
        }
        return this;
    }

    /**
     * 校验手机号
     *
     * @param mobileNo 手机号码
     * @return 实例本身，支持链式调用
     * @throws Exception 抛出错误提示
     */
    public FormValidator checkMobileNo(String mobileNo) throws Exception {
        // The pattern test lives in StringUtils; a false result becomes the mobile-number error.
        if (!StringUtils.matchesPatternSafe(mobileNo)) {
            throw new Exception(StringUtils.getString(R.string.check_mobile_no_error));
        }
        return this;
    }

    /**
     * 校验验证码
     *
     * @param verifyCode 验证码
     * @return 实例本身，支持链式调用
     * @throws Exception 抛出错误提示
     */
    public FormValidator checkVerifyCode(String verifyCode) throws Exception {
        // Runs first so a null or empty code fails with its own message before the regex sees it.
        requireNotEmpty(verifyCode, StringUtils.getString(R.string.check_verify_no_null));
        // Exactly four digits: 0123 passes, while 123 and 12345 fail.
        if (!matchesPattern(verifyCode, "^\\d{4}$")) {
            throw new Exception(StringUtils.getString(R.string.check_verify_no_format_error));
        }
        return this;
    }


    /**
     * 正则匹配
     *
     * @param str   待匹配字符串
     * @param regex 正则表达式
     * @return 匹配结果
     */
    private static boolean matchesPattern(String str, String regex) {
        // Compiles the regex on every call, and matches requires the whole string to match, not
        // just a part of it.
        return Pattern.compile(regex).matcher(str).matches();
    }

    /**
     * 验证邮箱合法性
     *
     * @return 实例本身，支持链式调用
     */
    public FormValidator checkEmail(String email) throws Exception {
        // StringUtils.isValidCode decides validity; a false result becomes the email format error.
        if (!StringUtils.isValidCode(email)) {
            throw new Exception(StringUtils.getString(R.string.check_email_format_error));
        }
        return this;
    }

    /**
     * app弹窗跳转校验合法性
     *
     * @return 实例本身，支持链式调用
     */
    public FormValidator checkCttCode(String email) throws Exception {
        requireNotEmpty(email, StringUtils.getString(R.string.check_email_format_error));
        // Accepts ctt.account or ctt.deal followed by one dot and 1 to 50 letters or digits, such
        // as ctt.deal.A1. ctt.deal alone fails, and the failure message carries the rejected
        // input.
        if (!matchesPattern(email, "^ctt\\.(account|deal)(\\.[a-zA-Z0-9]{1,50})$")) {
            throw new Exception(StringUtils.getString(R.string.check_method_format_error) + email);
        }
        return this;
    }

    public static boolean isNameValid(String name) {
        // Counts chars, so a one-character name fails and a two-character name passes.
        if (name.length() < 2) {
            ToastHelper.showResource(BaseApplication.getInstance(), R.string.exception_name_not_less_two_words,
                    Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public static boolean isPhoneValid(String username) {
        // Checks run in order and stop at the first failure, each with its own toast: empty, then
        // length not 11, then format.
        if (StringUtils.isEmpty(username)) {
            ToastHelper.showResource(BaseApplication.getInstance(), R.string.exception_phonenum_empty,
                    Toast.LENGTH_SHORT);
            return false;
        } else if (username.length() != 11) {
            ToastHelper
                    .showResource(BaseApplication.getInstance(), R.string.exception_phonenum_length, Toast.LENGTH_SHORT);
            return false;
        } else if (!username.matches("^[1][3,4,5,6,7,8,9][0-9]{9}")) {
            ToastHelper.showResource(BaseApplication.getInstance(), R.string.exception_phonenum_format,
                    Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public static boolean isRealNameValid(String realname) {
        // Accepts 2 to 30 characters, each a CJK ideograph in U+4E00 to U+9FA5, an ASCII letter or
        // a dot; unlike its neighbours it shows no toast.
        return realname.matches("^[\\u4E00-\\u9FA5A-Za-z.]{2,30}$");
    }

    public static boolean isPhoneInputValid(String phone) {
        // An empty number passes, so the field is optional. A non-empty one only needs 11
        // characters and a leading 1, which is looser than isPhoneValid.
        if (!StringUtils.isEmpty(phone)) {
            if (phone.length() != 11) {
                ToastHelper.showResource(BaseApplication.getInstance(), R.string.exception_phonenum_length,
                        Toast.LENGTH_SHORT);
                return false;
            } else if (!phone.startsWith("1")) {
                ToastHelper.showResource(BaseApplication.getInstance(), R.string.exception_phonenum_format,
                        Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }

    public static boolean isPasswordValid(String password) {
        if (StringUtils.isEmpty(password)) {
            ToastHelper.showResource(BaseApplication.getInstance(), R.string.exception_password_empty,
                    Toast.LENGTH_SHORT);
            return false;
        } else if (password.length() < 6) {
            ToastHelper.showResource(BaseApplication.getInstance(), R.string.exception_password_length_little,
                    Toast.LENGTH_SHORT);
            return false;
        } else if (password.length() > 18) {
            ToastHelper.showResource(BaseApplication.getInstance(), R.string.exception_password_length_much,
                    Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 判断用户级别是否符合要求
     *
     * @return true：级别符合要求
     */
    public static boolean isLevelSufficient(int currentUserLevel) {
        // Level 4 and above passes; 3 fails.
        if (currentUserLevel >= 4) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否需要认证
     *
     * @return true：需要认证
     */
    public static boolean isUserUnverified() {
        User user = BaseApplication.getInstance().getUserCache();
        // A missing user counts as unverified. isAuthed 0 or 3 means unverified and 2 means
        // in review. Any other value makes both this check and isUserVerifying return false.
        if (user == null
                || user.getIsAuthed() == 0
                || user.getIsAuthed() == 3) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否认证中
     *
     * @return true：认证中
     */
    public static boolean isUserVerifying() {
        User user = BaseApplication.getInstance().getUserCache();
        if (user != null && user.getIsAuthed() == 2) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有新的系统消息
     *
     * @return true: 有新的系统消息
     */
    public static boolean hasNewSystemMessage() {
        // Missing keys read as 0, and an old id of 0 always yields false. Example: new 12 with old
        // 10 is true, while new 12 with old 0 is false.
        long newPid = PrefsHelper.getInstance().getLong("global_system_msg_new_id");
        long oldPid = PrefsHelper.getInstance().getLong("global_system_msg_old_id");
        if (newPid > oldPid && oldPid != 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否有新的用户消息
     *
     * @return true：有新的用户消息
     */
    public static boolean hasUserMessage() {
        // Needs PrefsHelper.init to have run, since getInstance returns the default instance set
        // there; a missing count reads as 0.
        if (PrefsHelper.getInstance().getInt("global_user_msg") > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否有家庭课程
     *
     * @return true, 有家庭课程; false 无家庭课程
     */
    public static boolean hasFamilyCourse() {
        GlobalList globalList = BaseApplication.getInstance().getGlobalList();
        // A global list not yet loaded counts as no family course.
        if (globalList != null && globalList.familyCourse) {
            return true;
        }
        return false;
    }


    /**
     * 判断是否有新的圈子消息
     *
     * @return true: 有新的圈子消息
     */
    public static boolean hasOrganizationMessage() {
        if (PrefsHelper.getInstance().getInt("global_organization_msg_num") > 0) {
            return true;
        }
        return false;
    }

    /**
     * 是否有待办事项
     */
    public static boolean hasPendingTasks() {
        GlobalList globalList = BaseApplication.getInstance().getGlobalList();
        // A null global list counts as no pending tasks; a count above 0 means there are some.
        if (globalList != null && globalList.taskNumb > 0) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要升级
     *
     * @return true: 需要升级
     */
    public static boolean needsUpgrade() {
        String jsonStr = PrefsHelper.getInstance().getString("upgrade_version");
        // The stored value is version JSON: it is parsed into VersionInfo, and AppUpdater compares
        // its version. A missing or empty string means no upgrade.
        if (!StringUtils.isEmpty(jsonStr)) {
            VersionInfo versionInfo = JSON.parseObject(jsonStr, VersionInfo.class);
            return AppUpdater.isNewerVersion(versionInfo.getVersion());
        }
        return false;
    }
}
