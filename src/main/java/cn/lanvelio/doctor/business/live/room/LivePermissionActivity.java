package cn.lanvelio.doctor.business.live.room;

import android.Manifest;
import android.os.Bundle;

import cn.lanvelio.doctor.framework.ui.base.BaseActivity;
import cn.lanvelio.doctor.live.AndroidPermissions;

/**
 * 直播权限View
 */

public abstract class LivePermissionActivity extends BaseActivity {
    private static final String TAG = LivePermissionActivity.class.getSimpleName();

    private AndroidPermissions permissions;
    private static final int REQUEST_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four are asked for together at creation; subclasses hear back only through
        // onPermissionsGranted or onPermissionsDenied.
        permissions = new AndroidPermissions(this,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onStatusChanged();
    }

    /**
     * 权限改变
     */
    private void onStatusChanged() {
        if (permissions.checkPermissions()) {
            onPermissionsGranted();
        } else {
            permissions.requestPermissions(REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The parameter hides the field, so "this." is needed here. A single denial sends the
        // screen to onPermissionsDenied, and the request code is not checked.
        if (!this.permissions.areAllRequiredPermissionsGranted(permissions, grantResults)) {
            // No permission granted
            // 没有权限
            onPermissionsDenied();
        } else {
            onPermissionsGranted();
        }
    }

    public abstract void onPermissionsGranted();

    public abstract void onPermissionsDenied();
}
