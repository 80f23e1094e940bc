/*
 * First-run guide screen whose start button records the first run as done and moves on to the main
 * screen.
 */
package com.dratenia.xhgj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aircraft.baseutils.config.BaseActivity;
import com.aircraft.baseutils.util.CacheUtil;
import com.dratenia.MyApplication;
import com.dratenia.xhgj.R;

/**
 * 引导界面, shown on the first run only.
 */
public class GuideActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing false here is what lets later starts skip the guide and go straight to
				// main, as the splash test checks.
				CacheUtil.putBoolean(mContext, MyApplication.FIRST_START, false);
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				// finish takes the guide off the back stack, so pressing back from main does not
				// return here.
				finish();
			}
		});
	}
}
