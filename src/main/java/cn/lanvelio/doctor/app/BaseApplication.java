/*
 * Holds the state every screen reaches through the static instance set in onCreate. The login
 * session fields are restored from the preferences at start-up, and the global config is kept in
 * memory. Column roles are parsed lazily from saved JSON. Lifecycle callbacks keep the foreground
 * BaseActivity and a live activity count, and boolean flags are shared across screens. Login code
 * fills the session through the setters. logout clears token, user id and user in memory and in
 * the preferences and posts a LoginEvent, while clearSession resets the column roles and flags.
 * Until onCreate has run, getInstance and getContext return null.
 */
package cn.lanvelio.doctor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lanvelio.doctor.assistant.login.event.LoginEvent;
import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.assistant.start.ad.AdManager;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.business.center.UserInfoCallback;
import cn.lanvelio.doctor.business.imchat.core.presenter.LoginHelper;
import cn.lanvelio.doctor.business.model.center.DoctorProfile;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.business.model.service.GlobalList;
import cn.lanvelio.doctor.constants.Constants;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.AsyncResultCallback;
import cn.lanvelio.doctor.framework.util.CrashHandler;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import com.alibaba.fastjson.JSON;

import java.util.UUID;

import de.greenrobot.event.EventBus;

/**
 * The process-wide state: the login session (token, user id, user, column roles), backed by the
 * preferences, the global config, the current activity and the live activity count, and the
 * session flags the screens share.
 */
public class BaseApplication extends Application {

    /**
     * Name of the preferences file PrefsHelper is initialised with in onCreate; every key read or
     * written here goes through it.
     */
    public static final String PREFS_NAME = "doctor";

    /**
     * Assigned first thing in onCreate so that code without a Context can reach the application.
     */
    private static BaseApplication instance;

    private String tokenCache;
    private String userIdCache;
    private User user;
    private GlobalList globalList;
    /**
     * The preferences string columnInfo was last parsed from. getColumnInfo compares against it so
     * it parses only when the saved JSON changes; null means columnInfo, if set, came from the
     * user instead.
     */
    private String columnInfoJson;
    private CommonColumnInfo columnInfo;

    /**
     * Registered through setCurrentActivity, and cleared when that same activity is destroyed so a
     * finished activity is not kept.
     */
    private BaseActivity currentActivity;
    /**
     * Incremented on create and decremented on destroy, so it counts activities alive in the
     * process, not visible ones.
     */
    private int activityCount;

    private boolean agreed;
    private boolean mainActive;
    private boolean loginDone;
    private boolean upgrading;
    private boolean showStudyPlusTip = true;
    private boolean loggedIn;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Must come before restoreSession, getClientId and the other reads below, which all go
        // through PrefsHelper.getInstance.
        PrefsHelper.init(this, PREFS_NAME, Context.MODE_PRIVATE);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
                // Cleared only if the destroyed activity is still the registered one; a newer
                // current activity set before the old one is destroyed stays.
                if (activity == currentActivity) {
                    currentActivity = null;
                }
            }
        });
        CrashHandler.getInstance().init(this);
        // Restored before push init and the ad load, so anything they read from this object
        // already has the saved login.
        restoreSession();
        PushHelper.initPush(this);
        AdManager.getInstance().loadAd();
    }

    /**
     * Reads the token, user id, user and global config saved by the last login.
     */
    private void restoreSession() {
        PrefsHelper prefs = PrefsHelper.getInstance();
        tokenCache = prefs.getString(Constants.SP_TOKEN);
        userIdCache = prefs.getString(Constants.SP_USER_ID);
        String userJson = prefs.getString(Constants.SP_USER_INFO);
        // The user is parsed only when a token exists too, so a leftover user JSON without a token
        // starts the app logged out; a parse failure also leaves user null.
        if (!TextUtils.isEmpty(tokenCache) && !TextUtils.isEmpty(userJson)) {
            try {
                user = JSON.parseObject(userJson, User.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String configJson = prefs.getString(AppConstants.userConfigInfo);
        // A corrupt config string is logged and leaves globalList null rather than stopping
        // start-up.
        if (!TextUtils.isEmpty(configJson)) {
            try {
                globalList = JSON.parseObject(configJson, GlobalList.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getTokenCache() {
        return tokenCache;
    }

    public void setTokenCache(String token) {
        tokenCache = token;
    }

    public String getToken() {
        return tokenCache;
    }

    public String getUserIdCache() {
        return userIdCache;
    }

    public void setUserIdCache(String userId) {
        userIdCache = userId;
    }

    public User getUserCache() {
        return user;
    }

    /**
     * Replaces the session user; the column roles it carries become the current ones.
     */
    public void setUserAndRefresh(User user) {
        this.user = user;
        // A user without family-common roles leaves the current roles untouched. Nulling
        // columnInfoJson makes the next getColumnInfo reparse any saved JSON, which then replaces
        // these roles.
        if (user != null && user.getFamilyCommon() != null) {
            columnInfo = user.getFamilyCommon();
            columnInfoJson = null;
        }
    }

    public void setUserAndRefresh(DoctorProfile profile) {
        updateUserInfo(profile);
    }

    /**
     * Merges a fetched profile into the session user and saves the user.
     */
    public void updateUserInfo(DoctorProfile profile) {
        if (profile == null) {
            return;
        }
        // With no session user a blank User is created, so the profile is still merged and saved.
        if (user == null) {
            user = new User();
        }
        user.userInfo2User(profile);
        // The whole merged user is saved under the same key restoreSession reads at the next
        // start.
        PrefsHelper.getInstance().saveString(Constants.SP_USER_INFO, JSON.toJSONString(user), true);
    }

    /**
     * Fetches the profile of the logged-in user again.
     */
    public void refreshUserInfo() {
        new UserInfoCallback(0).fetchUserInfo();
    }

    public String getDocOpenId() {
        // Returns an empty string instead of null when nobody is logged in.
        return user == null ? "" : user.getDocOpenId();
    }

    /**
     * The column roles of the user: saved under "user_column_info" by the column load and the
     * login, else those the user carries.
     */
    public CommonColumnInfo getColumnInfo() {
        String json = PrefsHelper.getInstance().getString(Constants.SP_USER_COLUMN_INFO);
        if (!TextUtils.isEmpty(json)) {
            // Parses only when the saved string differs from the one last parsed, so repeated
            // calls with unchanged JSON return the cached object. A parse failure keeps the
            // previous columnInfo and columnInfoJson, so the parse is retried on the next call.
            if (!json.equals(columnInfoJson)) {
                try {
                    columnInfo = JSON.parseObject(json, CommonColumnInfo.class);
                    columnInfoJson = json;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return columnInfo;
        }
        // The saved JSON has been removed since it was parsed, so the parsed roles are dropped and
        // the user's roles are used instead.
        if (columnInfoJson != null) {
            columnInfoJson = null;
            columnInfo = null;
        }
        // Roles set by setUserAndRefresh are kept here because columnInfoJson is null for them;
        // the user is read only when nothing is cached.
        if (columnInfo == null && user != null) {
            columnInfo = user.getFamilyCommon();
        }
        return columnInfo;
    }

    public GlobalList getGlobalList() {
        return globalList;
    }

    public void setGlobalList(GlobalList globalList) {
        this.globalList = globalList;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(BaseActivity activity) {
        currentActivity = activity;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty name makes isNewerVersion treat every local part as 0, since "" splits to
            // one empty part that parses to 0.
            return "";
        }
    }

    /**
     * A random id made on first use and kept under "device_id_uuid".
     */
    public String getClientId() {
        String id = PrefsHelper.getInstance().getString(AppConstants.deviceIdUuid);
        // Generated once and saved, so later calls and restarts return the same id until the
        // preferences are cleared.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PrefsHelper.getInstance().saveString(AppConstants.deviceIdUuid, id, false);
        }
        return id;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Minimum gap, in the message timestamps' seconds, after which a chat message shows its time.
     */
    public long getImchatIntervalTime() {
        String value = PrefsHelper.getInstance().getString(AppConstants.imchatIntervalTime);
        try {
            // An empty, missing or non-numeric value gives 0, and spaces are trimmed: " 300 "
            // gives 300.
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Logs the session user in to the chat service.
     */
    public void initImChat(AsyncResultCallback callback) {
        LoginHelper.login(callback);
    }

    /**
     * Ends the login: push aliases of the user and the chat login go first, then the token, user
     * id and user, in memory and in the preferences. Posts LoginEvent TYPE_LOGOUT.
     */
    public void logout() {
        // Runs while the user and token are still set, before they are nulled below.
        PushHelper.clearUserAliasAndTags();
        LoginHelper.logout(null);
        tokenCache = null;
        userIdCache = null;
        user = null;
        // The three removals go in one commit. Column roles and the session flags stay;
        // clearSession drops those.
        PrefsHelper.getInstance().remove(Constants.SP_TOKEN).remove(Constants.SP_USER_ID)
                .remove(Constants.SP_USER_INFO).commit();
        // Posted last, so subscribers see the session already cleared.
        EventBus.getDefault().post(new LoginEvent(LoginEvent.TYPE_LOGOUT));
    }

    /**
     * Drops what this session cached besides the login: column roles and the per-session flags.
     */
    public void clearSession() {
        columnInfo = null;
        columnInfoJson = null;
        // Resets agreed through refreshNeedFlags, then the login and home flags.
        refreshNeedFlags();
        loginDone = false;
        mainActive = false;
    }

    /**
     * After a login the home feed loads again for the new user.
     */
    public void refreshNeedFlags() {
        // Only the agreed flag is reset; clearSession calls this too.
        agreed = false;
    }

    public boolean isAgreed() {
        return agreed;
    }

    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    public boolean isMainActive() {
        return mainActive;
    }

    public void setMainActive(boolean mainActive) {
        this.mainActive = mainActive;
    }

    public boolean isLoginDone() {
        return loginDone;
    }

    public void setLoginDone(boolean loginDone) {
        this.loginDone = loginDone;
    }

    /**
     * True while UpgradeService downloads a new version (set through setPushHandled).
     */
    public boolean isUpgrading() {
        return upgrading;
    }

    /**
     * Despite the name, writes the upgrading flag that isUpgrading returns.
     */
    public void setPushHandled(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public void setShowStudyPlusTip(boolean show) {
        showStudyPlusTip = show;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }
}
