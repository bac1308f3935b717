/*
 * Serializable record of image and video paths, URLs, crop data, an int type and a flag; writing
 * it needs its ImageRect and OpusClipView.ClipParams values to be serializable too.
 */
package com.velrivex.common.bean.publish;

import com.velrivex.common.iamgeclip.OpusClipView;

import java.io.Serializable;

public class EditImageInfo implements Serializable
{
	public String imgPath;
	public ImageRect rect;
	public String videoPath;
	public OpusClipView.ClipParams clipParams;
	public String clipImagePath;
	public String imgUrl;
	public String videoUrl;
	public int type;

	public boolean activityWork;
}
