package com.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.dratenia.xhgj.R;

/**
 * Shown when a page fails to load; retry starts the app again.
 */
public class NonetworkActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nonetwork_activity);
		findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
				finish();
			}
		});
	}
}
