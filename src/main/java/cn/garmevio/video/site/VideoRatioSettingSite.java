package cn.garmevio.video.site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

//设置视频比例
public class VideoRatioSettingSite extends BaseSite
{
	/**
	 * createPage returns null, and onBack does nothing.
	 */
	public VideoRatioSettingSite(){
		super(0);
	}

	@Override
	public IPage createPage(Context context) {
		return null;
	}

	public void onBack(Context context){

	}
}
