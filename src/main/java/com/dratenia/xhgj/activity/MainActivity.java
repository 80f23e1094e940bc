/*
 * Hosts the Cordova web page and, once the page starts loading, asks the server for version info
 * to drive an app update. On API 23 and above, onCreate first requests runtime permissions and
 * loads the page only when the permission result arrives, whatever that result is. Below 23 it
 * loads at once. A page load error replaces this screen with NonetworkActivity. Activity results
 * carrying UPDATE_CODE re-run the update flow. All other results go to the Umeng share API, and
 * the static shareSuccess flag is set when no result data came back.
 */
package com.dratenia.xhgj.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Window;

import com.aircraft.baseutils.config.Constants;
import com.aircraft.baseutils.util.http.HttpRequest;
import com.aircraft.baseutils.util.http.okhttp.HttpCallback;
import com.common.activity.NonetworkActivity;
import com.common.version.ApkUpdateUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.umeng.socialize.UMShareAPI;
import com.dratenia.bean.ResultVO;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {

    /**
     * Only this code is acted on in onRequestPermissionsResult. Any other request code falls
     * through and does nothing.
     */
    private final int PERMISSION_CODE = 100;
    /**
     * Passed to ApkUpdateUtils. A result that comes back with this code is routed to the update
     * flow instead of the share API.
     */
    private final int UPDATE_CODE = 101;
    public static boolean shareSuccess = false;
    private Context mContext;
    /**
     * Update info from the last successful version check. It stays null until getVersionDes
     * succeeds, and onActivityResult hands it to the update flow again.
     */
    private LinkedTreeMap<String, String> updateResponse;
    public static CallbackContext callbackContext;
    public static int shareType;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = this;
        // Runtime permissions exist only from API 23, so older devices skip the request and load
        // straight away.
        if (Build.VERSION.SDK_INT >= 23) {
            manualAddPermission();
        } else {
            loadingWeb();
        }
    }


    private void loadingWeb(){
        // The page load starts before the version request is made, and the reply is handled later
        // in onResponse.
        super.loadUrl(Constants.WEB_URL);
        HttpRequest.getVersionDes(new HttpCallback<ResultVO>(mContext) {
            @Override
            public void onResponse(ResultVO response) {
                // Update info is used only when the reply is non-null, its retCode is exactly
                // "SUCCESS" and retData is present. Any other reply is dropped without notice.
                if (response != null && "SUCCESS".equals(response.retCode)
                        && response.retData != null) {
                    // retData is treated as a map of string keys to string values and kept for
                    // later use in onActivityResult.
                    updateResponse = (LinkedTreeMap<String, String>) response.retData;
                    ApkUpdateUtils.updateInfo(mContext,updateResponse,UPDATE_CODE);
                }
            }
        });
    }

    /*
     * android 6.0以上需要动态申请权限
     */
    private void manualAddPermission() {
        // The non-short-circuit | evaluates every check. If any single permission is missing, the
        // whole list is requested again. Only the runtime ones are checked, as an app is never
        // granted the system-only ones.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                | ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED
                | ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                | ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {//读取日志又读取手机等信息权限

            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_LOGS,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                    Manifest.permission.WRITE_APN_SETTINGS
            };
            // The answer comes back through onRequestPermissionsResult with PERMISSION_CODE.
            ActivityCompat.requestPermissions(this, mPermissionList, PERMISSION_CODE);

        } else {
            loadingWeb();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CODE:
                // The page loads whichever permissions were granted, so a denial never blocks the
                // app from starting.
                loadingWeb();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
            // Any load error leaves this screen. It starts NonetworkActivity, finishes this
            // activity and turns off the transition animation.
            Intent intent = new Intent(this,NonetworkActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(0,0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_CODE) {
            // Only RESULT_OK repeats the update flow, using the stored updateResponse. Other
            // result codes do nothing here.
            if(resultCode == Activity.RESULT_OK ){
                ApkUpdateUtils.updateInfo(mContext,updateResponse,UPDATE_CODE);
            }
        }else {
            // A result with no data counts as a successful share. The static flag is set before
            // Umeng sees the result.
            if (data == null){
                shareSuccess = true;
            }
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
