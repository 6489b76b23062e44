package com.ixrora.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photos for the chat screens: the file path of a picture picked from the gallery, and saving a
 * camera picture to a file.
 */
public class GalleryPhoto {

	/** The file path behind a gallery Uri (a file Uri gives its own path); null if unknown. */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** Saves the picture as a JPEG in the temporary folder (the app's cache); returns its path. */
	public static String saveMyBitmap(String name, Bitmap bitmap) {
		try {
			File file = File.createTempFile(name, ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
