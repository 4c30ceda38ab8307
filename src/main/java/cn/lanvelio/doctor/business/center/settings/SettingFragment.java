/*
 * Settings page showing cache size, app version, an upgrade marker and an optional business
 * contact. Its actions are changing the password, clearing the cache, logging out, opening the
 * agreement pages, checking for upgrades and toggling do-not-disturb. Server calls go through
 * PageResultCallback (5638 updates do-not-disturb, 5639 queries it) or UpgradeChecker. Results
 * arrive as BaseResultEvent posts on EventBus and are dispatched by page flag in
 * onEventMainThread. The do-not-disturb switch is disabled while a request is in flight and
 * re-enabled when its result arrives. The version row stays unclickable from a check until a 5647
 * event other than ret 4 arrives, or until the next resume.
 */
package cn.lanvelio.doctor.business.center.settings;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.social.ThirdPartyAuth;
import cn.lanvelio.doctor.assistant.upgrade.UpgradeChecker;
import cn.lanvelio.doctor.assistant.web.WebActivity;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.service.GlobalList;
import cn.lanvelio.doctor.business.study.main.DepartmentListCallback;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.FragmentNavigator;
import cn.lanvelio.doctor.framework.ui.dialog.BaseDialogFragment;
import cn.lanvelio.doctor.framework.ui.dialog.DialogHelper;
import cn.lanvelio.doctor.framework.ui.view.switchbtn.SwitchButton;
import cn.lanvelio.doctor.framework.util.FormValidator;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;
import cn.lanvelio.doctor.framework.util.storage.StorageUtils;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

/**
 * 设置中心页面
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String pageKey = "SettingFragment";
    /** 是否免打扰Switch */
    private SwitchButton disturbSwitch;
    /** 检查版本更新 */
    private View versionUpdateView;
    /** 缓存数据 */
    private long cacheSize;

    public SettingFragment() {
        super(R.layout.center_fragment_setting);
    }

    @Override
    public void initView() {
        disturbSwitch = viewHelper.getView(R.id.switch_button);
        versionUpdateView = viewHelper.getView(R.id.version_update);
    }

    @Override
    public void initData() {
        // 缓存
        showCacheSize();
        // 显示版本号
        showVersion();
        // 版本更新标记
        showUnreadFlag();
        // 是否显示业务联系方式
        GlobalList globaList = BaseApplication.getInstance().getGlobalList();
        // The contact row appears, showing the contact text, only when the global contact text is
        // non-empty; otherwise it is removed from the layout.
        if (!StringUtils.isEmpty(globaList.contact)) {
            viewHelper.setVisibility(R.id.business_contact, View.VISIBLE);
            viewHelper.setText(R.id.business_contact, globaList.contact);
        } else {
            viewHelper.setVisibility(R.id.business_contact, View.GONE);
        }
    }

    /**
     * 显示版本号
     */
    private void showVersion() {
        // The version name is shown with a "V" prefix, so a name of 2.1.0 appears as V2.1.0.
        String version = ScreenUtils.getVersionName(getContext());
        viewHelper.setText(R.id.version_number, "V" + version);
    }

    /**
     * 显示未读标记
     */
    private void showUnreadFlag() {
        // The marker follows FormValidator.needsUpgrade each time this runs; it also runs on every
        // later resume.
        if (FormValidator.needsUpgrade()) {
            viewHelper.setVisibility(R.id.unread_flag, View.VISIBLE);
        } else {
            viewHelper.setVisibility(R.id.unread_flag, View.GONE);
        }
    }

    /**
     * 显示缓存
     */
    private void showCacheSize() {
        // The size is kept in cacheSize so confirmClearCache can skip the dialog when it is zero.
        cacheSize = StorageUtils.getCacheSize(getContext());
        viewHelper.setText(R.id.tv_cache_size, StorageUtils.formatSize(cacheSize));
    }

    public void initListener() {
        disturbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A request is sent only while the switch is enabled. The code that sets the
                // switch in onEventMainThread runs while requestDisturbSetting or
                // queryDisturbSetting has it disabled, so those setChecked calls do not send a
                // request back.
                if (disturbSwitch.isEnabled()) {
                    // 是否免打扰
                    requestDisturbSetting(isChecked);
                }
            }
        });
        viewHelper.setOnClickListener(R.id.change_password, this);
        viewHelper.setOnClickListener(R.id.switch_button, this);
        viewHelper.setOnClickListener(R.id.clear_cache, this);
        viewHelper.setOnClickListener(R.id.submit, this);
        viewHelper.setOnClickListener(R.id.user_agreement_layout, this);
        viewHelper.setOnClickListener(R.id.privacy_agreement_layout, this);
        viewHelper.setOnClickListener(R.id.version_update, this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_password: // 密码修改
                // Opens ChangePasswordFragment on the activity's fragment manager under the tag
                // "ChangePasswordFragment".
                FragmentNavigator.addFragmentDefault(getActivity().getSupportFragmentManager(),
                        new ChangePasswordFragment(), "ChangePasswordFragment", true);
                break;
            case R.id.clear_cache: // 清除缓存
                confirmClearCache();
                break;
            case R.id.submit: // 退出登录
                confirmLogout();
                break;
            case R.id.user_agreement_layout: // 用户协议
                // Both agreement rows open WebActivity with the page address in the "h5_url"
                // extra.
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("h5_url", "http://wx.host.example/page/app/app-agreement.html");
                startActivity(intent);
                break;
            case R.id.privacy_agreement_layout: // 隐私协议
                Intent privacyAgreementIntent = new Intent(getActivity(), cn.lanvelio.doctor.assistant.web.WebActivity.class);
                privacyAgreementIntent.putExtra("h5_url", "http://wx.host.example/page/app/privacy-agreement.html");
                startActivity(privacyAgreementIntent);
                break;
            case R.id.version_update:
                checkUpgrade();
                break;
        }
    }

    /**
     * 检查版本更新
     */
    private void checkUpgrade() {
        // 防止多次点击
        versionUpdateView.setClickable(false);
        // Clickability is restored in onEventMainThread when a 5647 event other than ret 4
        // arrives, or in onUpdateResume.
        new UpgradeChecker().checkUpgrade(false);
    }

    /**
     * 清除缓存确认
     */
    private void confirmClearCache() {
        // A zero size means nothing to clear, so a toast replaces the confirmation dialog.
        if (cacheSize == 0) { // 无缓存
            showToastShort(R.string.no_cache_tip);
            return;
        }
        new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                .setTitleVisible(true)
                .setTitle(getContext().getString(R.string.sweet_tip))
                .setConfirmText(getContext().getString(R.string.clear_cache_msg))
                .setLeftText(getContext().getString(R.string.cancel))
                .setRightText(getContext().getString(R.string.ok))
                .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                    @Override
                    public void onRightClick(BaseDialogFragment dialog) {
                        // After clearing, the label is set to the fixed text "0.0M" instead of
                        // being measured again.
                        StorageUtils.clearCache(getContext());
                        viewHelper.setText(R.id.tv_cache_size, "0.0M");
                        dialog.dismiss();
                    }
                })
                .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .build()
                .showDialog();
    }

    /**
     * 是否免打扰设置
     * @param isChecked
     */
    private void requestDisturbSetting(boolean isChecked) {
        // The switch stays disabled until a 5638 result re-enables it, which blocks repeated
        // toggles during the request. "1" asks for on and "0" for off.
        disturbSwitch.setEnabled(false);

        if (isChecked) {
            new PageResultCallback(5638).updateDisturb("1");
        } else {
            new PageResultCallback(5638).updateDisturb("0");
        }
    }

    private void confirmLogout() {
        new DialogHelper.DialogBuilder(getActivity(), DialogHelper.DialogType.TWO_BUTON)
                .setConfirmText(getString(R.string.logout_query))
                .setLeftText(getString(R.string.cancel))
                .setOnLeftClickListener(new DialogHelper.OnLeftClickListener() {
                    @Override
                    public void onLeftClick(BaseDialogFragment dialog) {
                        dialog.dismiss();
                    }
                })
                .setRightText(getString(R.string.ok))
                .setOnRightClickListener(new DialogHelper.OnRightClickListener() {
                    @Override
                    public void onRightClick(BaseDialogFragment dialog) {
                        // Confirming logs out of the app and clears the session. It then removes
                        // the stored user column info, deletes both social sign-in authorizations
                        // and finishes the activity.
                        BaseApplication.getInstance().logout();
                        BaseApplication.getInstance().clearSession();
                        // 清除用户相关信息
                        PrefsHelper.getInstance().remove("user_column_info");

                        // QQ清除授权
                        ThirdPartyAuth.deleteAuth(getActivity(), SHARE_MEDIA.QQ);
                        // 微信清除授权
                        ThirdPartyAuth.deleteAuth(getActivity(), SHARE_MEDIA.WEIXIN);
                        getActivity().finish();

                        // Before MainActivity starts, departments are reloaded and the logged-in
                        // flag is cleared. MainActivity then opens at index 0 through the
                        // "home_indx" extra.
                        new DepartmentListCallback().loadDepartments(true);
                        BaseApplication.getInstance().setLoggedIn(false);
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("home_indx", 0);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .build()
                .showDialog();
    }

    public void onEventMainThread(BaseResultEvent event) {
        // Events with other page flags match no case and are ignored.
        switch (event.getPageFlag()) {
            case 5639:// 获取提醒设置
            case 5638:// 更新是否免打扰
                switch (event.getRet()) {
                    case 0://成功
                        // Only the query (5639) applies server state: "1" checks the switch, and
                        // anything else, including the "0" fallback from PageResultCallback,
                        // unchecks it.
                        if (event.getPageFlag() == 5639) {
                            if ("1".equals(event.getMsg())) { // 开启
                                disturbSwitch.setChecked(true);
                            } else { // 关闭
                                disturbSwitch.setChecked(false);
                            }
                        }
                        disturbSwitch.setEnabled(true);
                        break;
                    case 4://开始
                        break;
                    case -1://失败
                    case 2:
                    case 3:
                        // A failed update flips the switch back to undo the user's toggle, and the
                        // toast adds the server message after a fixed prefix. A failed query shows
                        // nothing. Both then fall through into default, which re-enables the
                        // switch.
                        if (event.getPageFlag() == 5638) {
                            showToastShort(getContext().getString(R.string.change_disturb_failed) +
                                    event.getMsg());
                            disturbSwitch.setChecked(!disturbSwitch.isChecked());
                        }
                    default:
                        disturbSwitch.setEnabled(true);
                        break;
                }
                break;
            case 5647:
                switch (event.getRet()) {
                    case 4:
                        break;
                    case 0:
                        // Ret 0 shows the upgrade marker and opens VersionUpdateFragment. Ret 5
                        // hides the marker and toasts that the version is already current.
                        viewHelper.setVisibility(R.id.unread_flag, View.VISIBLE);
                        FragmentNavigator.addFragmentDefault(getFragmentManager(), new VersionUpdateFragment(),
                                "VersionUpdateFragment");
                        versionUpdateView.setClickable(true);
                        break;
                    case 5:
                        viewHelper.setVisibility(R.id.unread_flag, View.GONE);
                        showToastShort(R.string.same_with_latest_version);
                        versionUpdateView.setClickable(true);
                        break;
                    case -1:
                    case 2:
                    case 3:
                        // After the toast, control falls through to default, which makes the
                        // version row clickable again.
                        showToastShort(event.getMsg());
                    default:
                        versionUpdateView.setClickable(true);
                        break;
                }
                break;
        }
    }

    /**
     * 查询消息推送配置
     * 1开启  0关闭
     */
    private void queryDisturbSetting() {
        // The switch stays disabled until a 5639 result re-enables it.
        disturbSwitch.setEnabled(false);
        new PageResultCallback(5639).queryDisturb();
    }

    public void onStart() {
        super.onStart();
        // 注册订阅者
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onUpdateResume() {
        super.onUpdateResume();
        // 查询是否免打扰
        queryDisturbSetting();
        versionUpdateView.setClickable(true);
        showUnreadFlag();
        disturbSwitch.setEnabled(true);
    }

    @Override
    protected void onInitResume() {
        super.onInitResume();
        // The first resume only starts the query; the switch stays disabled until that result
        // arrives.
        queryDisturbSetting();
    }

    public void onStop() {
        // Unsubscribing before super.onStop means results that arrive while stopped are not
        // applied to the switch or the version row.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    @Override
    protected String getPageKey() {
        return pageKey;
    }
}
