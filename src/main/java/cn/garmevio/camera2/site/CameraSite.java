/*
 * Base camera site that builds the camera page and routes the page's requests to other sites
 * through SiteLauncher. It opens the album and beautify flows, pops up the material, web and
 * preview pages, and goes back with a transition animation. Subclasses override openDefault and
 * openBeautify to send results elsewhere. Both beautify methods turn a String 'path' entry into an
 * 'imgs' array before launching.
 */
package cn.garmevio.camera2.site;

import android.content.Context;
import android.view.View;

import cn.garmevio.MaterialMgr2.site.MaterialOtherSite;
import cn.garmevio.album.site.AlbumSite;
import cn.garmevio.beautify.site.BeautifySite;
import cn.garmevio.camera2.CameraPage;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.AnimatorHolder;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.utils.PageTransitions;
import cn.garmevio.webview.site.WebSite;

import java.util.HashMap;

public class CameraSite extends BaseSite
{
	public CameraSite()
	{
		super(2);
	}

	@Override
	public KeyHandlingPage createPage(final Context context) {
		return new CameraPage(context, this);
	}

	/**
	 * Wraps one path as a single-element payload array with both numeric fields set to 0; the
	 * subclasses use it to fill the 'imgs' entry.
	 */
	protected static Payload[] createImageItems(String path) {
		return new Payload[]{new Payload(path, 0, 0)};
	}

	/**
	 * 离开相机页面，并播放页面切换动画
	 * @param context 当前的上下文
	 */
	public void openDefault(Context context) {
		// No data is passed back; the transition plays with type 1 and the shared page-transition
		// duration.
		SiteLauncher.backWithAnimation(context, null, new AnimatorHolder()
		{
			@Override
			public void animate(View first, View second, AnimatorHolder.AnimatorListener listener) {
				PageTransitions.playTransition(1, first, second, PageTransitions.getDuration(), listener);
			}
		});
	}

	/**
	 * 打开素材页面
	 * @param context 当前的上下文
	 * @param map 携带的数据
	 */
	public void openMaterial(Context context, HashMap<String, Object> map) {
		SiteLauncher.popup(context, MaterialOtherSite.class, map, 16);
	}

	/**
	 * 开启美颜界面
	 * @param context 当前的上下文
	 * @param map 携带的数据
	 */
	public void openBeautify(Context context, HashMap<String, Object> map)
	{
		// A missing or non-String 'path' leaves the map as it is, so the beautify site gets
		// whatever 'imgs' the caller supplied; the map itself must not be null.
		Object obj = map.get("path");
		if(obj instanceof String)
		{
			String path = (String)obj;
			map.put("imgs", createImageItems(path));
		}

		SiteLauncher.open(context, BeautifySite.class, map, 4);
	}

	/**
	 * 从相机打开美颜界面
	 * @param context 当前的上下文
	 * @param map 携带的数据
	 */
	public void openBeautifyFromCamera(Context context, HashMap<String, Object> map) {
		// The flag is set before the path check, so it is present even when no path is given.
		map.put("from_camera", true);
		Object arr = map.get("path");
		if(arr instanceof String) {
			String path = (String) arr;
			map.put("imgs", createImageItems(path));
		}

		SiteLauncher.open(context, BeautifySite.class, map, 8);
	}
	/**
	 * 打开导入相册
	 * @param context 当前的上下文
	 * @param map 携带的数据
	 */
	public void openAlbum(Context context, HashMap<String, Object> map) {
		SiteLauncher.open(context, AlbumSite.class, map, 1);
	}

	public void openWebView(Context context, HashMap<String, Object> map) {
		SiteLauncher.popup(context, WebSite.class, map, 4);
	}

	/**
	 * 打开相机预览界面
	 * @param context 当前的上下文
	 * @param map 携带的数据
	 */
	public void openCameraPage(Context context, HashMap<String, Object> map) {
		SiteLauncher.popup(context, CameraPageSite.class, map, 4);
	}
}
