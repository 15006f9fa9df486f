package com.syritix.coachapp.component.photo;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Scaled copies of picked photos, the files that are uploaded.
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/coachapp/";

	/**
	 * Writes SDPATH + name + ".JPEG".
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		try {
			new File(SDPATH).mkdirs();
			FileOutputStream out = new FileOutputStream(new File(SDPATH, name + ".JPEG"));
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
