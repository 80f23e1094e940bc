package com.webank.mbank.permission_request;

import android.app.Activity;
import android.util.Log;

/**
 * Shown after a permanent denial: proceed opens this app's settings for result with the request
 * code, cancel reports the stored permissions as denied.
 */
class SettingsRationaleHandler implements PermissionUtils.RationaleListener {
    final PermissionUtils utils;
    final Activity activity;
    final int requestCode;

    SettingsRationaleHandler(PermissionUtils utils, Activity activity, int requestCode) {
        this.utils = utils;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onCancel() {
        Log.i("PermissionUtils", "cancel: 用户不同意去设置" );
        utils.callback.onPermissionsDenied(utils.permissions, null);
    }

    @Override
    public void onProceed() {
        Log.i("PermissionUtils", "proceed:用户同意去设置" );
        utils.openAppSettings(activity, requestCode);
    }
}
