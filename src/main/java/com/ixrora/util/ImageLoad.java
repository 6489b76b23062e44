package com.ixrora.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers: the display options of the image loader, the text form of an image or a file
 * for upload, and a blocking download.
 */
public class ImageLoad {
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/** 图片 */
	public static DisplayImageOptions options() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** 头像: reused rows are cleared first, so an old avatar never shows under a new name. */
	public static DisplayImageOptions optionsTow() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).considerExifParams(true).build();
	}

	/** The image as Base64 (no line breaks) of its JPEG bytes, as the upload fields carry it. */
	public static String sendPhoto(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** The picture a content Uri (an album or gallery pick) points at; the stream is closed after reading. */
	public static Bitmap decodeUri(ContentResolver cr, Uri uri) throws IOException {
		InputStream in = cr.openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	/** Downloads an image; blocks, so it runs off the main thread. Null when it fails. */
	public static Bitmap returnBitMap(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Lower-case hex text of the bytes, two characters a byte. */
	public static char[] byte2hex(byte[] b) {
		char[] out = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			out[2 * i] = HEX[(b[i] >> 4) & 0xf];
			out[2 * i + 1] = HEX[b[i] & 0xf];
		}
		return out;
	}
}
