package com.syritix.coachapp.component.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syritix.coachapp.db.entity.ClassComment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The photos being picked: paths (drr), their decoded bitmaps (bmp, the first max of drr) and
 * the class they go to.
 */
public class Bimp {
	public static int photo_max = 9;
	public static int limitSize = photo_max;
	public static int max = 0;
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<Map> addPhotoPathList = new ArrayList<Map>();
	public static long calendarId = 0;
	public static ClassComment classComment;

	/**
	 * Decodes a picture at most about 1000 pixels on each side.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0) {
			throw new IOException("not a picture: " + path);
		}
		int sample = 1;
		while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void dataClear() {
		drr.clear();
		bmp.clear();
		max = 0;
		calendarId = 0;
		classComment = null;
	}
}
