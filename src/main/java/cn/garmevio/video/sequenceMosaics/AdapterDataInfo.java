/*
 * Mutable holder for one video entry in a list: thumbnail paths, title, item size, duration, two
 * transition records, an extra object and selection flags. It has only public fields and no logic,
 * and mEndcaptionOn is the only field that starts true.
 */
package cn.garmevio.video.sequenceMosaics;

public class AdapterDataInfo
{
	public String mVideoThumSavePath; //缩略图保存路径
	public int mUri;
	public String mTitleText;
	public int mVideoItemWidth;
	public int mVideoItemHeight;
	public String mThumbPath;
	public long mDuration;
	public TransitionDataInfo mTrans;
	public TransitionDataInfo mBeginningTrans;
	public boolean mEndcaptionOn = true;
	public Object mEx;

	public boolean mSelected;
	public boolean mTransitionSelected;
	public boolean mHideTransitionAndAdd;
	public boolean mBeginningTransitionSelected;
}
