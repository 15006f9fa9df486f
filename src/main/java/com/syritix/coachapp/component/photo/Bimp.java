package com.syritix.coachapp.component.photo;

import android.graphics.Bitmap;

import com.syritix.coachapp.db.entity.ClassComment;
import com.syritix.coachapp.utils.ImageUtils;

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
	 * Decodes a picture scaled down as ImageUtils does.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		Bitmap bitmap = ImageUtils.compressImageFromFile(path);
		if (bitmap == null) {
			throw new IOException("not a picture: " + path);
		}
		return bitmap;
	}

	public static void dataClear() {
		drr.clear();
		bmp.clear();
		max = 0;
		calendarId = 0;
		classComment = null;
	}
}
