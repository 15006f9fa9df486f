/*
 * A lazily created singleton that needs init to supply a Context before getImagesBucketList is
 * called. That method queries the external images table and groups its rows into ImageBucket
 * objects by bucket id. The result is cached in `buckets` and reused until a refresh is requested
 * or the cache is empty.
 */
package com.syritix.coachapp.component.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's pictures from the media store, grouped by album.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	/**
	 * LinkedHashMap keeps albums in the order the cursor first meets them.
	 */
	private Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * @param refresh read the media store again even when it was read before
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// An empty cache is always read again, so on a phone with no pictures every call queries
		// the media store.
		if (refresh || buckets.isEmpty()) {
			buckets.clear();
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
						new String[]{Media._ID, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA},
						null, null, null);
				while (cursor != null && cursor.moveToNext()) {
					// Column indexes follow the projection: 0 _ID, 1 BUCKET_ID, 2
					// BUCKET_DISPLAY_NAME, 3 DATA.
					String bucketId = cursor.getString(1);
					ImageBucket bucket = buckets.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cursor.getString(2);
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(bucketId, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(3);
					// The thumbnail path is the full picture's own path.
					item.thumbnailPath = item.imagePath;
					bucket.imageList.add(item);
					bucket.count++;
				}
			} catch (Exception e) {
				// A failure part way through keeps the albums read so far, and those are returned.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		// A new list each call, so callers adding to or removing from it leave the cached map
		// unchanged.
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
