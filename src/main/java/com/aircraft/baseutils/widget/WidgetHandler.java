/*
 * Main-looper Handler that forwards each message to a settable callback while holding its owner
 * only weakly. Once the owner has been collected, or while no callback is set, messages are
 * dropped.
 */
package com.aircraft.baseutils.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that hands each message to its callback while its owner is alive.
 */
public class WidgetHandler<T> extends Handler {
	private final WeakReference<T> owner;
	private CallBackInterface callBackInterface;

	public WidgetHandler(T owner) {
		// Bound to the main looper, so it can be built on any thread.
		super(Looper.getMainLooper());
		this.owner = new WeakReference<>(owner);
	}

	public void setCallBackInterface(CallBackInterface callBackInterface) {
		this.callBackInterface = callBackInterface;
	}

	@Override
	public void handleMessage(Message msg) {
		if (owner.get() != null && callBackInterface != null) {
			callBackInterface.callBack(msg);
		}
	}

	public interface CallBackInterface {
		void callBack(Message msg);
	}
}
