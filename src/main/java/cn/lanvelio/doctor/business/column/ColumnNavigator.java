/*
 * Decides where to send the user for a column, identified by familyId, using the login token and
 * the column info cached on BaseApplication. hasOwnedFamilies and getFamilyRole only read that
 * cache. openColumnPage combines subscription and role with login state to open either the
 * introduction page or the detail page. Nothing is cached here, so each call sees the current
 * application state.
 */
package cn.lanvelio.doctor.business.column;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.column.homepage.columnIntroduce.ColumnIntroductionActivity;
import cn.lanvelio.doctor.business.column.my.MyColumnDetailActivity;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.business.model.column.UserColumnRole;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

/**
 * 跳转至专栏页面统一入口
 */
public class ColumnNavigator {

    private Context context;
    /**
     * Zero means no specific column. The role lookups then return ROLE_NONE, and openColumnPage
     * always opens the introduction page.
     */
    private long familyId;

    /** 职务 */
    public static final int ROLE_NONE = 0;     // 无职务
    public static final int ROLE_ADMIN = 1;    // 负责人
    public static final int ROLE_ASSISTANT = 2;    // 助理
    public static final int ROLE_MEMBER = 3; //成员

    /**
     * 专栏统一跳转入口
     * @param familyId 如果familyId为0，跳转到会诊专栏介绍页面
     */
    public ColumnNavigator(Context context, long familyId) {
        this.context = context;
        this.familyId = familyId;
    }

    /**
     * familyId为0，跳转到会诊专栏介绍页面
     */
    public ColumnNavigator(Context context) {
        this.context = context;
        this.familyId = 0;
    }

    /**
     * 判断是否有负责的家庭
     */
    public boolean hasOwnedFamilies() {
        boolean hasOwned = false;
        CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
        // Logged in means the cached token is non-empty.
        boolean isLogin = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
        // True only when logged in and the owner list has at least one entry, whichever family
        // that entry belongs to.
        if(isLogin && columnInfo != null && columnInfo.getOwnerFamilys().size() > 0) {
            hasOwned = true;
        }
        return hasOwned;
    }


    /**
     * 获取专栏的职务
     */
    public int getFamilyRole() {
        int role = ROLE_NONE;    // 0.非会诊专栏的身份

        CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
        boolean isLogin = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
        // Without login, cached info, any owned family or a non-zero familyId, the result stays
        // ROLE_NONE.
        if(isLogin && columnInfo != null && columnInfo.getOwnerFamilys().size() > 0 && familyId != 0) {
            // Every entry is scanned. If several match familyId, the last one wins, and an
            // unrecognised roleType keeps the role from any earlier match.
            for (UserColumnRole role1 : columnInfo.getOwnerFamilys()) {
                if(role1.getFamilyId() == familyId) {
                    switch (role1.getRoleType()) {
                        case "admin":
                            role = ROLE_ADMIN;
                            break;
                        case "assistant":
                            role = ROLE_ASSISTANT;
                            break;
                        case "member":
                            role = ROLE_MEMBER;
                            break;
                    }
                }
            }
        }
        return role;
    }

    /**
     * 跳转至专栏首页  带本地状态判断
     */
    public void openColumnPage() {
        boolean isSub = false;
        boolean isOwned = false;
        int role = ROLE_NONE; // 0.非会诊专栏的身份
        CommonColumnInfo columnInfo = BaseApplication.getInstance().getColumnInfo();
        boolean isLogin = !StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache());
        // Subscription is checked without regard to login; login only counts in the final
        // decision.
        if(columnInfo != null && columnInfo.getSubscribeFamilys().size() > 0 && familyId != 0) {
            for (Long subcribeFamilyId : columnInfo.getSubscribeFamilys()) {
                if(subcribeFamilyId == familyId) {
                    isSub = true;
                }
            }
        }

        // Same role mapping as getFamilyRole, except that login is not required to find the role.
        if(columnInfo != null && columnInfo.getOwnerFamilys().size() > 0 && familyId != 0) {
            for (UserColumnRole role1 : columnInfo.getOwnerFamilys()) {
                if(role1.getFamilyId() == familyId) {
                    switch (role1.getRoleType()) {
                        case "admin":
                            role = ROLE_ADMIN;
                            break;
                        case "assistant":
                            role = ROLE_ASSISTANT;
                            break;
                        case "member":
                            role = ROLE_MEMBER;
                            break;
                    }
                }
            }
        }
        // Example: logged in, not subscribed but admin of the family, opens the detail page.
        // Logged out but subscribed opens the introduction page.
        if(!isLogin || (!isSub && (role == ROLE_NONE))) {   // 未登录 或 未订阅 和 未负责 都跳转到 专栏介绍页面
            // 如果 familyId为0 直接跳转到 会诊专栏介绍页面
            Bundle bundle = new Bundle();
            bundle.putLong("columnId", familyId);
            Intent intentIntroduce = new Intent(context, ColumnIntroductionActivity.class);
            Bundle bundle2 = new Bundle();
            // The introduction page gets columnId inside a Bundle nested under
            // huitiBaseFragmentKey, not as a top-level extra.
            bundle2.putParcelable("huitiBaseFragmentKey", bundle);
            intentIntroduce.putExtras(bundle2);
            // With CLEAR_TOP, if the target activity is already in the task, the activities above
            // it are closed.
            intentIntroduce.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intentIntroduce);
        }else {
            // 已登录 且 (已订阅 或 已负责)
            Intent intent = new Intent(context, MyColumnDetailActivity.class);
            intent.putExtra("id", familyId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

}
