/*
 * Bridges OkHttp's background-thread callback to a typed callback on the main thread. The
 * constructor captures T from the subclass's generic superclass. onResponse(Call, Response) parses
 * a successful body with Gson into that type. deliver posts the outcome, or null, to the main
 * looper.
 */
package com.aircraft.baseutils.util.http.okhttp;

import android.content.Context;
import android.os.Handler;

import com.aircraft.baseutils.util.LogUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Turns the JSON reply into T and hands it to onResponse on the main thread; a failed call or an
 * unreadable reply hands it null.
 */
public abstract class HttpCallback<T> implements Callback {
	private final Handler handler;
	private final Type type;

	public HttpCallback(Context context) {
		handler = new Handler(context.getMainLooper());
		// This works only when a subclass names T concretely, as new
		// HttpCallback<ResultVO>(context) {...} does; a raw subclass has no ParameterizedType
		// here, and the cast throws ClassCastException.
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	public abstract void onResponse(T response);

	@Override
	public void onFailure(Call call, IOException e) {
		LogUtil.e("HttpCallback", e.toString());
		deliver(null);
	}

	@Override
	public void onResponse(Call call, Response response) {
		T result = null;
		// try-with-resources closes the response even when reading or parsing throws; a non-2xx
		// status skips parsing and leaves result null.
		try (Response reply = response) {
			if (reply.isSuccessful()) {
				result = new Gson().fromJson(reply.body().string(), type);
			}
		} catch (Exception e) {
			LogUtil.e("HttpCallback", e.toString());
		}
		deliver(result);
	}

	private void deliver(final T result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onResponse(result);
			}
		});
	}
}
