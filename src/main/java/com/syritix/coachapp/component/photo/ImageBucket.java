package com.syritix.coachapp.component.photo;

import java.util.List;

/**
 * One album of the phone's pictures.
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

	public Integer getCount() {
		return count;
	}
}
