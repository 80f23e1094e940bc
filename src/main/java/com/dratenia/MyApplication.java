/*
 * Sets up app-wide services once per process. onCreate stores the instance for getInstance, then
 * configures the X5 web environment, the exception handler, logging, Umeng analytics and the
 * WeChat and QQ share platforms. Finally it creates the WeChat API object, keeps it in the static
 * api field and registers it. attachBaseContext installs MultiDex, and Android calls it before
 * onCreate.
 */
package com.dratenia;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.aircraft.baseutils.config.Constants;
import com.aircraft.baseutils.util.LogUtil;
import com.common.office.ExceptionHandler;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class MyApplication extends Application {
	private static MyApplication mApp;
	public static IWXAPI api;
	public static String FIRST_START = "fist_start";
	public static String WE_APP_ID = "YOUR_WECHAT_APP_ID";
	public static MyApplication getInstance(){
		return mApp;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// mApp is set first so that getInstance returns this object during the setup calls below.
		// It stays null until onCreate runs.
		mApp = this;
		Constants.IsPublic(true);
		QbSdk.initX5Environment(this,null);
		ExceptionHandler.getInstance().initConfig(this);
		LogUtil.setLogOpen(false);
		UMConfigure.init(this,"YOUR_UMENG_APP_KEY","umeng"
				,UMConfigure.DEVICE_TYPE_PHONE,"");
		PlatformConfig.setWeixin(WE_APP_ID, "YOUR_WECHAT_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		// api is assigned only here, so MyApplication.api is null until onCreate has run.
		api = WXAPIFactory.createWXAPI(this,WE_APP_ID,true);
		api.registerApp(WE_APP_ID);
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}
}
