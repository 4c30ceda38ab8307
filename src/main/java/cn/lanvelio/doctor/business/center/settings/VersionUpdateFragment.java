/*
 * Shows the pending upgrade, stored as JSON under "upgrade_version" in preferences. The download
 * button starts UpgradeService with the app file address once write-external-storage permission is
 * granted. The permission request and its result are linked by request code 2. A grant leads into
 * the same downloadUpgrade path as an already-granted permission.
 */
package cn.lanvelio.doctor.business.center.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.assistant.upgrade.UpgradeService;
import cn.lanvelio.doctor.business.model.version.VersionInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseFragment;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

/**
 * 版本更新页
 */
public class VersionUpdateFragment extends BaseFragment {
    private static final String pageKey = "VersionUpdateFragment";

    private VersionInfo upgradeInfo;

    public VersionUpdateFragment() {
        super(R.layout.center_fragment_setting_version_update);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        String versionStr = PrefsHelper.getInstance().getString("upgrade_version");
        // An empty stored string leaves upgradeInfo null, so downloadUpgrade later returns without
        // doing anything.
        if (StringUtils.isEmpty(versionStr)) return;

        upgradeInfo = JSON.parseObject(versionStr, VersionInfo.class);
        if (upgradeInfo != null) {
            viewHelper.setText(R.id.version_number, upgradeInfo.getVersion());
            // An empty description falls back to the generic new-version text.
            viewHelper.setText(R.id.detail, StringUtils.isEmpty(upgradeInfo.describe) ? getString(R.string.find_new_version) : upgradeInfo.describe);
        }
    }

    @Override
    public void initListener() {
        viewHelper.setOnClickListener(R.id.iconfont_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission is checked on every click rather than once.
                if (ContextCompat.checkSelfPermission(BaseApplication.getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                } else {
                    downloadUpgrade();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty grantResults array counts as denied, the same as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限允许
                    downloadUpgrade();
                } else {
                    // 权限被用户拒绝
                    showToastShort(R.string.permission_denied);
                }
                break;
        }
    }

    /**
     * 下载并更新app
     */
    private void downloadUpgrade() {
        // Both the parsed info and a non-empty file address are required, or the click does
        // nothing.
        if (upgradeInfo == null || StringUtils.isEmpty(upgradeInfo.getAppFile())) {
            return;
        }
        /*
         * 更新服务运行中则只提示，否则启动下载服务
         */
        if (BaseApplication.getInstance().isUpgrading()) {
            // While an upgrade is already running, only a toast is shown and no second service
            // start is issued.
            showToastShort(BaseApplication.getContext().getString(R.string.toast_app_updating_toast));
        } else {
            // Otherwise the download address goes to UpgradeService in the "download_url" extra.
            showToastShort(BaseApplication.getContext().getString(R.string.toast_app_updating));
            Intent intent = new Intent(activity, UpgradeService.class);
            intent.putExtra("download_url", upgradeInfo.getAppFile());
            activity.startService(intent);
        }
    }

    @Override
    protected String getPageKey() {
        return pageKey;
    }

}
