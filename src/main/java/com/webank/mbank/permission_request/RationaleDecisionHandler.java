/*
 * Carries the user's answer to the first rationale back into PermissionUtils. Proceeding makes the
 * system request with the stored code and permissions. Cancelling reports the denial with null
 * results, since no system request was made.
 */
package com.webank.mbank.permission_request;

import android.app.Activity;
import android.util.Log;

class RationaleDecisionHandler implements PermissionUtils.RationaleListener {
    final PermissionUtils utils;
    final Activity activity;

    RationaleDecisionHandler(PermissionUtils  utils, Activity activity) {
        this.utils = utils;
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        Log.i("PermissionUtils", "cancel: 用户不同意去授权" );
        utils.callback.onPermissionsDenied(utils.permissions, null);
    }

    @Override
    public void onProceed() {
        Log.i("PermissionUtils", "proceed:用户同意去授权" );
        utils.requestSystemPermissions(activity, utils.requestCode, utils.permissions);
    }
}
