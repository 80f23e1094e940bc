/*
 * Sends asynchronous GET requests for the advertisement and the version description over one
 * shared OkHttpClient, and hands each reply to the given HttpCallback.
 */
package com.aircraft.baseutils.util.http;

import com.aircraft.baseutils.config.Constants;
import com.aircraft.baseutils.util.http.okhttp.HttpCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpRequest {
	private static final OkHttpClient client = new OkHttpClient();

	/** The splash advertisement. */
	public static void getAdvertising(HttpCallback<?> callback) {
		get(Constants.AD_URL, callback);
	}

	/** The newest version of the app. */
	public static void getVersionDes(HttpCallback<?> callback) {
		get(Constants.VERSION_URL, callback);
	}

	/**
	 * The URL is read from Constants at each call, so a later change to AD_URL or VERSION_URL, as
	 * the tests make, applies to the next request.
	 */
	private static void get(String url, HttpCallback<?> callback) {
		client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
	}
}
