/*
 * Holds one image's thumbnail path, full path, id and a selection flag.
 */
package com.syritix.coachapp.component.photo;

import java.io.Serializable;

public class ImageItem implements Serializable{
	public String thumbnailPath;
	public String imagePath;
	public String imageId;
	public boolean isSelected =false;
}
