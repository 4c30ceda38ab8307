/*
 * Asks the server for the latest app version and reacts by check mode. checkUpgrade records
 * whether the check is manual and sends the request with this object as callback. onSuccess caches
 * the parsed version info; for a newer version it shows an upgrade dialog on a manual check or
 * posts an event with ret 0 on an automatic one. Automatic checks that find no newer version, fail
 * to parse or fail on the network instead post an event with the same page flag and another ret.
 * Tapping the dialog leads through the storage-permission check to starting UpgradeService with
 * the download URL.
 */
package cn.lanvelio.doctor.assistant.upgrade;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.a.AppConstants;
import cn.lanvelio.doctor.business.home.MainActivity;
import cn.lanvelio.doctor.business.model.version.VersionInfo;
import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PopupHelper;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

public class UpgradeChecker implements ServiceCallback {

	/**
	 * Read by the async callbacks, so a second checkUpgrade before the first reply arrives changes
	 * how that reply is handled.
	 */
	private boolean manualCheck;

	/** 检查升级 */
	public void checkUpgrade(boolean manualCheck) {
        this.manualCheck = manualCheck;
		AppVersionService.create().requestVersionInfo(AppConstants.defaultType, this);
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(JSONObject response) {
		if (response != null) {
			try {
				/** 保存到缓存 */
				VersionInfo entity = JSON.parseObject(response.getString("data"), VersionInfo.class);
				// Only a reply with a non-empty version string is cached and compared; anything
				// else falls through to the no-update path.
				if (entity != null && !StringUtils.isEmpty(entity.getVersion())) {
					PrefsHelper.getInstance().saveString("upgrade_version",
							JSON.toJSONString(entity), true);

					/** 比较新旧版本 */
					if (AppUpdater.isNewerVersion(entity.getVersion())) {
						if (manualCheck) {
							showUpdateDialog(entity);
						} else {
                            BaseResultEvent result = new BaseResultEvent();
                            result.setRet(0);
                            result.setPageFlag(5647);
							de.greenrobot.event.EventBus.getDefault().post(result);
						}
						// Returning here keeps the no-update event below from being posted as
						// well.
						return;
					}
				}
			} catch (Exception e) {
				// Parse errors are swallowed and handled like a reply with no update.
				e.printStackTrace();
			}
		}

		// A manual check with no newer version ends silently; only automatic checks report it,
		// with ret 5.
		if (!manualCheck) {//非手动检查更新
            BaseResultEvent result = new BaseResultEvent();
            result.setRet(5);
            result.setPageFlag(5647);
			de.greenrobot.event.EventBus.getDefault().post(result);
		}
	}

	/** 显示升级提示信息 */
	private void showUpdateDialog(final VersionInfo versionInfo) {
		final BaseActivity activity = BaseApplication.getInstance().getCurrentActivity();
		// The dialog appears only over a live MainActivity; on any other screen, a manual check
		// that found an update shows nothing.
		if (activity != null && !activity.isFinishing() && activity instanceof MainActivity) {
            String content = activity.getString(R.string.find_new_version);

            // A required upgrade prefers the upgrade section's description, an optional one the
            // top-level description; either way the default string stays when the text is empty.
            if (versionInfo.upgrade.required == 1){
                if (!StringUtils.isEmpty(versionInfo.upgrade.describe)){
                    content = versionInfo.upgrade.describe;
                }
            } else {
                if (!StringUtils.isEmpty(versionInfo.describe)){
                    content = versionInfo.describe;
                }
            }
			PopupHelper.showUpgradeDialog(activity,
                    content,
                    versionInfo.upgrade.required,
                    new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						checkStoragePermission(activity, versionInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/** 检查存储权限 */
	private void checkStoragePermission(final BaseActivity activity, final VersionInfo versionInfo) {
		// Without write permission, the download starts from the permission callback; request code
		// 2 links the request below to the checks in both callback methods.
		if (ContextCompat.checkSelfPermission(BaseApplication.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			if (activity != null) {
				activity.setPermissionCallback(new BaseActivity.PermissionCallback() {
					@Override
					public void onPermissionGranted(int requestCode, String[] permissions, int[] results) {
						if(requestCode == 2){
							/** 启动 Service 进行下载 */
							startDownloadService(activity, versionInfo);
						}
					}
					@Override
					public void onPermissionDenied(int requestCode, String[] permissions, int[] results) {
						if(requestCode == 2){
							Toast.makeText(BaseApplication.getContext(), "权限被拒绝，无法完成安装包的下载", Toast.LENGTH_SHORT).show();
						}
					}
				});
				ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		} else {
			/** 启动 Service 进行下载 */
			startDownloadService(activity, versionInfo);
		}
	}

	/** 启动下载服务 */
	private void startDownloadService(BaseActivity activity, VersionInfo versionInfo) {
		// Nothing starts without an activity, and the service receives only the download URL.
		if(activity != null){
			Intent intent = new Intent(BaseApplication.getInstance(), UpgradeService.class);
			intent.putExtra("download_url", versionInfo.getAppFile());
			activity.startService(intent);
		}
	}

	@Override
	public void onFailed(int errors, String errorString) {
		// The framework's error code and message are passed unchanged to listeners of automatic
		// checks.
		if(!manualCheck){
            BaseResultEvent result = new BaseResultEvent();
            result.setRet(errors);
            result.setMsg(errorString);
            result.setPageFlag(5647);
			de.greenrobot.event.EventBus.getDefault().post(result);
		}
	}
}
