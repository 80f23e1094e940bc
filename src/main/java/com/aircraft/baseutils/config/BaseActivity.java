/*
 * Base activity for the app's screens: onCreate stores the activity itself in mContext for
 * subclasses, and wHandler is declared here but never assigned by this class.
 */
package com.aircraft.baseutils.config;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.aircraft.baseutils.widget.WidgetHandler;

public class BaseActivity extends Activity {
	protected Context mContext;
	protected WidgetHandler<Context> wHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}
}
