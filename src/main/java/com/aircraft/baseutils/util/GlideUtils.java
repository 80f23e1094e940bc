/*
 * Loads an image URL into an ImageView with Glide, either decoding it as a GIF or showing a
 * placeholder resource until the image arrives.
 */
package com.aircraft.baseutils.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {
	public static void loadGifIntoImageView(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).asGif().into(imageView);
	}

	public static void loadIntoImageView(Context context, String url, int placeholder, ImageView imageView) {
		Glide.with(context).load(url).placeholder(placeholder).into(imageView);
	}
}
