package cn.garmevio.adMaster;

import cn.garmevio.resource.DownloadTaskQueue;
import cn.garmevio.storagesystemlibs.StoragePaths;

import com.elnenor.admasterlibs.data.AbsBootAdRes;

import org.json.JSONObject;

/**
 * The boot (splash) ad shown by the boot page. Besides the boot ad's own fields it carries the
 * vip_hide flag: 1 hides the ad from VIP members.
 */
public class BootImgRes extends AbsBootAdRes
{
	public int vipHide;

	public BootImgRes()
	{
		super(0);
	}

	/**
	 * vip_hide is read from the ad's "data" object after the boot ad decoded; a missing one
	 * leaves 0.
	 */
	@Override
	public boolean Decode(JSONObject json)
	{
		boolean ok = super.Decode(json);
		if(ok && json != null)
		{
			JSONObject data = json.optJSONObject("data");
			if(data != null)
			{
				vipHide = data.optInt("vip_hide", 0);
			}
		}
		return ok;
	}

	/**
	 * Ad files are kept with the other ads' files.
	 */
	@Override
	public String GetSaveParentPath()
	{
		return StoragePaths.cacheDir + "/AdMaster.xxxx";
	}

	@Override
	public void OnDownloadComplete(DownloadTaskQueue.DownloadTask task, boolean success)
	{
	}
}
