/*
 * Shows the user's photos in a viewer and lets them crop, colour-grade or add text to the current
 * photo, then save it or send it to social apps from a slide-down share panel. The constructor
 * calls InitData first, which starts a HandlerThread with a BeautifyHandler on its looper and a
 * UIHandler on the constructing thread's looper. InitUI then builds the views. Heavy image work is
 * posted to the background handler with what codes 1 to 5, and UIHandler handles those same codes.
 * Module changes go through SetModuleUI, UpdateUI, ClearUI, the Init*UI methods and then
 * LayoutMView. m_module records the open module, and m_uiEnabled blocks clicks while a background
 * job is pending.
 */
package cn.garmevio.beautify;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.garmevio.MaterialMgr2.MgrUtils;
import com.velrivex.common.photopicker.ImageStore;
import cn.garmevio.PhotoPicker.ImageViewer;
import cn.garmevio.PhotoPicker.site.PhotoPickerPageSite;
import cn.garmevio.Text.ColorChangeLayout;
import cn.garmevio.Text.JsonParser;
import cn.garmevio.Text.MyTextInfo;
import cn.garmevio.Text.Painter;
import cn.garmevio.Text.TextDrawer;
import cn.garmevio.Text.TextDrawerView;
import cn.garmevio.Text.Zip;
import cn.garmevio.beautify.site.BeautifyPageSite;
import cn.garmevio.camera.ImageFile2;
import cn.garmevio.camera.RotationImg2;
import cn.garmevio.display.ClipView;
import cn.garmevio.display.SimplePreviewV2;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.FileCacheMgr;
import cn.garmevio.framework.IPage;
import cn.garmevio.graphics.ShapeEx;
import cn.garmevio.interphoto2.PocoCamera;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResItem;
import cn.garmevio.resource.ResourceConfig;
import cn.garmevio.resource.MyLogoRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceMgr;
import cn.garmevio.resource.TextRes;
import cn.garmevio.setting.SettingInfoMgr;
import cn.garmevio.setting.SettingPage;
import cn.garmevio.share.SharePage;
import cn.garmevio.share.ShareTools;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.SysConfig;
import cn.garmevio.system.TagMgr;
import cn.garmevio.tianutils.MakeBmp;
import cn.garmevio.tianutils.ShareData;
import cn.garmevio.tsv.FastDynamicListV2;
import cn.garmevio.tsv.FastHSV;
import cn.garmevio.tsv.FastItemList;
import cn.garmevio.tsv100.SimpleBtnList100;
import cn.garmevio.utils.CommonUI;
import cn.garmevio.utils.MyNetCore;
import cn.garmevio.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BeautifyPage extends IPage
{
	/**
	 * Sends the current photo to WeChat, Sina or Qzone and handles their binding; activity results
	 * are passed to it from onActivityResult_2.
	 */
	protected ShareTools m_shareTools;
	/**
	 * BeautifyHandler running on m_imageThread's looper. Every heavy job (init 1, save 2, colour
	 * preview 3, crop/text cache 4, colour save 5) is posted to it as a Message.
	 */
	protected BeautifyHandler m_mainHandler;
	/**
	 * Working bitmap shown by the modules. MakeShowImg, the crop and text outputs and each colour
	 * preview in UIHandler case 3 replace it, and onClose recycles it.
	 */
	protected Bitmap m_bmp;
	/**
	 * Built by BeautifyResMgr.MakeBkBmp from m_bmp at screen size. It becomes the share panel mask
	 * background, and copies of it back the lock and add-text dialogs.
	 */
	protected Bitmap m_bkBmp;			//保存背景
	/**
	 * Copy of m_bmp taken when the colour module opens. Each preview request sends a new copy of
	 * it in m_colorMsg.m_thumb, so filters never stack on an earlier preview. ClearUI(COLOR)
	 * recycles it.
	 */
	protected Bitmap m_tempBmp;			//保存滤镜效果时的缩略图

    protected FontDownloadDlg m_fontDownloadDlg;
    protected TextAddDlg m_textAddDlg;
    protected TextTipDlg m_textTip;
    /**
     * Created anew for each text pendant render in m_coreCallback and cleared straight after, so
     * it never holds state between renders.
     */
    private TextDrawer m_textDrawer;
	//定义参数
	protected RotationImg2[] m_orgInfo;
	/**
	 * Longest side used to build working bitmaps in MySetImages and for the crop and text outputs
	 * in OnOkBtn; it comes from SysConfig.GetPhotoSize.
	 */
	protected int DEF_IMG_SIZE;
	/**
	 * Taken from the "sel_uri" parameter in SetData and logged there.
	 */
	protected int m_defUri;

	/**
	 * Click gate. MyBtnLst.onClick and the list callbacks act only while it is true. Each
	 * background post clears it, and the matching UIHandler case sets it again.
	 */
	protected boolean m_uiEnabled;
	/**
	 * UIHandler drops every message while this is false. onClose clears it first, so replies that
	 * arrive after closing touch nothing.
	 */
	protected boolean m_cmdEnabled;
	protected UIHandler m_UIHandler;
	/**
	 * Background thread whose looper drives m_mainHandler. onClose quits it and joins it before
	 * the bitmaps are recycled.
	 */
	protected HandlerThread m_imageThread;
	protected FrameLayout m_beautyFr;
	protected FrameLayout m_viewFr;
	protected LinearLayout m_shareFr;
	protected LinearLayout m_textMyBtnFr;
	protected FrameLayout m_topBar;
	protected FrameLayout m_bottomBar;
	protected View m_view;
	/**
	 * True while the share panel is pulled down. onBack and the share button use it to decide
	 * whether to close the panel.
	 */
	protected boolean m_isShareFrShow = false;
	protected HorizontalScrollView m_btnBarFr;
	protected ColorChangeLayout m_textColorChooser;
	protected FrameLayout m_mask;
	/**
	 * All bar heights below are set once in InitData via ShareData.PxToDpi_xhdpi, so they scale
	 * with screen density.
	 */
	protected int m_topBarHeight;
	protected int m_bottomBarHeight;
	protected int m_resBarHeight;
	protected int m_bottomBarHeight1;		// bottombar改变后的大小
	/**
	 * Full height of the share panel (button row plus the hide row). It is also how far m_beautyFr
	 * is pushed down when the panel is open, and it caps the mask drag.
	 */
	protected int m_shareFrHeight;

	/**
	 * Module currently open. NONE means the photo viewer with the module buttons. It is set only
	 * after SetModuleUI has finished, so Init*UI code still sees the old value.
	 */
	protected BeautifyModuleType m_module = BeautifyModuleType.NONE;
	protected BeautyColorType m_colorCurSel = BeautyColorType.NONE;
	protected BeautyAdjustType m_adjustCurSel = BeautyAdjustType.NONE;
	/**
	 * Text classification. The value 1 uses m_textWaterMarkerBtnList and any other value uses
	 * m_textList; at most one of the two lists exists at a time.
	 */
	protected int m_curTextClassify = 1;
	/**
	 * Uri of the applied text item; -1 means nothing is selected. OnItemClick compares against it
	 * to apply a tap only when the uri changes.
	 */
	protected int m_curTextUri = -1;
	protected int m_curFilterUri = -1;
	protected int m_curLightEffectUri = -1;
	protected int m_curClipIndex = 1;
	/**
	 * True while the "my text" panel replaces the bottom bar. The colour chooser and TouchImage
	 * use it to know which panel to hide and restore.
	 */
	protected boolean m_isMyText = false;

	protected SimpleBtnList100 m_clipBtnList;
	protected SimpleBtnList100 m_colorBtnList;
	protected SimpleBtnList100 m_adjustBtnList;
	protected LinearLayout m_adjustBar;
	protected ImageView m_adjustDownBtn;
	protected SimpleBtnList100 m_textBtnList;
	protected SimpleBtnList100 m_textMyBtnList;
	protected ImageView m_textMyCloseBtn;
	protected InputDialog m_inputFr;
    protected boolean m_isInputFrShow;
	/**
	 * Text item list for classifications other than 1; see m_curTextClassify.
	 */
	protected FastHSV m_textList;
	/**
	 * Text item list for classification 1.
	 */
	protected FastHSV m_textWaterMarkerBtnList;
	/**
	 * List of filter or light-effect items, depending on m_colorCurSel. It is rebuilt each time
	 * the colour type changes.
	 */
	protected FastHSV m_FilterLightList;
	protected WaitDialog m_waitDlg;
	protected LockResDisplayMgr m_lockResMgr;

	/**
	 * Items backing whichever text list is current. m_thumbsLoadCb writes downloaded thumbnails
	 * into it, and SetSelItemByUri finds the TextRes for a uri in it.
	 */
	protected ArrayList<FastDynamicListV4.ItemInfo> m_textDatas;
	protected ArrayList<FastDynamicListV4.ItemInfo> m_filterDatas;
	protected ArrayList<FastDynamicListV4.ItemInfo> m_lightEffectDatas;

	protected MyButtons m_clipBtn;
	protected MyButtons m_colorBtn;
	protected MyButtons m_textBtn;

	protected MyButtons m_friendBtn;
	protected MyButtons m_weixinBtn;
	protected MyButtons m_sinaBtn;
	protected MyButtons m_qqBtn;
	protected MyButtons m_saveBtn;
	protected ImageView m_backBtn;
	protected ImageView m_okBtn;
	protected ImageView m_shareBtn;
	protected ImageView m_shareHideBtn;
	/**
	 * Max 120 with 13 snap points (set in InitColorUI). The same bar edits the filter strength and
	 * every adjustment, according to m_colorCurSel and m_adjustCurSel.
	 */
	protected MySeekBar2 m_colorSeekBar;			//滤镜的 参数调节

	//存放所有图片路径
	protected ArrayList<ImageStore.ImageInfo> m_allImages;
	/**
	 * A fresh instance is created by InitColorUI, so every visit to the colour module starts from
	 * default parameters. It is posted to the background as messages 3 and 5.
	 */
	protected BeautifyHandler.ColorMsg m_colorMsg;			//保存自己滤镜参数的工程方案

	/**
	 * One listener shared by every button on the page; it dispatches on the clicked View.
	 */
	protected MyBtnLst m_btnLst = new MyBtnLst();
	/**
	 * Module to open on its own once UIHandler case 1 arrives. It is cleared after one use so
	 * later init replies do not reopen it.
	 */
	protected BeautifyModuleType m_defModule;
	/**
	 * 下载文字素材缩略图回调
	 */
	protected MgrUtils.MyDownloadCB m_thumbsLoadCb = new MgrUtils.MyDownloadCB(new MgrUtils.MyCB()
	{
		@Override
		public void OnProgress(int downloadId, ResItem[] res_arr, int pos)
		{
		}

		@Override
		public void OnGroupComplete(int downloadId, ResItem[] res_arr)
		{
		}

		@Override
		public void OnFail(int downloadId, ResItem res)
		{
			
		}

		@Override
		public void OnComplete(int downloadId, ResItem res)
		{
			// Finds the item whose uri equals the resource id, then stores its thumbnail, head
			// image and resource and redraws the list. m_textList is checked first; the watermark
			// list is used only when m_textList is null.
			if(res != null && res instanceof TextRes)
			{
				if(m_textDatas != null && m_textList != null)
				{
					int index = 0;
					int size = m_textDatas.size();
					for(int i = 0; i < size; i++)
					{
						if(((TextRes)res).m_id == m_textDatas.get(i).m_uri)
						{
							index = i;
							m_textDatas.get(index).m_logo = ((TextRes)res).m_thumb;
							((FastDynamicListV4.ItemData)m_textDatas.get(index)).payload = ((TextRes)res).m_headImg;
							m_textDatas.get(index).m_ex = res;
							m_textList.itemList.invalidate();
							break;
						}
					}
				}
				else if(m_textDatas != null && m_textWaterMarkerBtnList != null)
				{
					int index = 0;
					int size = m_textDatas.size();
					for(int i = 0; i < size; i++)
					{
						if(((TextRes)res).m_id == m_textDatas.get(i).m_uri)
						{
							index = i;
							m_textDatas.get(index).m_logo = ((TextRes)res).m_thumb;
							((FastDynamicListV4.ItemData)m_textDatas.get(index)).payload = ((TextRes)res).m_headImg;
							m_textDatas.get(index).m_ex = res;
							m_textWaterMarkerBtnList.itemList.invalidate();
							break;
						}
					}
				}
			}
		}
	});

	/**
	 * Acts only when the thumb is released. The release position is snapped to the nearest dot,
	 * and the snapped value is turned into the filter or adjustment parameter that is currently
	 * selected.
	 */
	protected SeekBar.OnSeekBarChangeListener m_seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int pro = seekBar.getProgress();
			int max = seekBar.getMax();

			// Snapping: with max 120 and 13 dots, div = 120/12 = 10, then halved to 5. Step i
			// covers (5+(i-2)*10, 5+(i-1)*10] and snaps to (i-1)*10. For example, 37 falls in
			// (35,45] at i=5 and becomes 40.
			int dotNum = ((MySeekBar2) seekBar).dotCount;
			// With one dot or none there is nothing to snap to, so the bar is forced to 100.
			if(dotNum <= 1)
			{
				pro = 100;
				seekBar.setProgress(pro);
			}

			int div = 0;
			if(dotNum > 1)
			{
				div = seekBar.getMax() / (dotNum - 1);

				div /= 2;
				int start;
				int end;
				for (int i = 1; i <= dotNum; i++)
				{
					// At i=1 the range is (-5,5], so a release at 0 stays at 0. The bounds checks
					// below keep the result within 0..max.
					start = div + (i - 2) * 2 * div;
					end = div + (i - 1) * 2 * div;

					if (pro > start && pro <= end)
					{
						pro = (i - 1) * 2 * div;
						if (pro >= max)
							pro = max;
						if (pro <= 0)
							pro = 0;

						seekBar.setProgress(pro);
						break;
					}
				}
			}

			// The conversions below are the inverse of adjustBtnClick, so reopening an adjustment
			// puts the thumb back where it was left.
			if(m_colorMsg != null)
			{
				switch (m_colorCurSel)
				{
					case FILTER:
						BeautifyResMgr.ColorData colorData = null;
						if(m_colorMsg.m_colorData != null)
						{
							int uri = m_colorMsg.m_colorData.m_uri;
							// Filter strength 0..100, rounded. For example, 60 of 120 gives 50.5,
							// truncated to alpha 50, and a new ColorData replaces the old one with
							// the same uri.
							int alpha = (int)((float)pro / max * 100 + 0.5f);
							colorData = new BeautifyResMgr.ColorData(uri, alpha);
						}

						if(colorData != null)
							m_colorMsg.m_colorData = colorData;

						break;
					case ADJUST:
						switch (m_adjustCurSel)
						{
							case BRIGHTNESS:
								//亮度 取值：-100 ~ 100 (默认为0)
								m_colorMsg.m_brightness = -100 + (float) (pro * 2) / max * 100;
								break;
							case CONTRAST:
								// Progress 90 gives (int)(150 + 0.5) - 100 = 50; progress 60 gives
								// 0.
								m_colorMsg.m_contrast = (int) ((float) (pro * 2) / max * 100 + 0.5f) - 100;
								break;
							case SATURABILITY:
								//饱和度 取值：-100 ~ 100 (默认为0)
								m_colorMsg.m_saturability = (int) ((float) (pro * 2) / max * 100 + 0.5f) - 100;
								break;
							case TEMPERATURE:
								// Temperature runs -1..1; 60 of 120 gives 0, and 120 gives 1.
								m_colorMsg.m_temperature = -1 + (float) pro / max * 2.0f;
								break;
							case SHARPEN:
								// Sharpen and "better" are one-sided 0..100; 30 of 120 gives
								// (int)(25 + 0.5) = 25.
								m_colorMsg.m_sharpen = (int) ((float) pro / max * 100 + 0.5f);
								break;
							case BETTER:
								int v = (int) ((float) pro / max * 100 + 0.5f);
								m_colorMsg.m_better = v;
								break;
							case HIGHTLIGHT:
								//高光 取值：-10 ~ 10(默认为0)
								m_colorMsg.m_hightlight = -10 + (float) (pro * 2) / max * 10;
								break;
							case SHADE:
								//阴影 取值：-10 ~ 10(默认为0)
								m_colorMsg.m_shade = -10 + (float) (pro * 2) / max * 10;
								break;
							case HUE:
								//色相 取值：-10 ~ 10 (默认为0)
								m_colorMsg.m_hue = -10 + (float) (pro * 2) / max * 10;
								break;
							case DARKCORNER:
								//暗角 取值：0 ~ 10(默认为0)
								m_colorMsg.m_darkcorner = (float) (pro) / max * 10;
								break;
							case PARTICAL:
								//颗粒 取值：0 ~ 10(默认为0)
								m_colorMsg.m_partical = (float) pro / max * 10;
								break;
							case FADE:
								//褪色 取值：0 ~ 10(默认为0)
								m_colorMsg.m_fade = (float) pro / max * 10;
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}

				System.out.println("pro: " + m_colorMsg.m_contrast);
				System.out.println("pro1: " + m_colorMsg.m_hightlight);

				// Disables the UI and shows the wait dialog until UIHandler case 3 returns. The
				// preview always starts from a fresh copy of the unfiltered m_tempBmp.
				m_uiEnabled = false;
				SetWaitUI(true, "");
				m_colorMsg.m_thumb = m_tempBmp.copy(Bitmap.Config.ARGB_8888, true);

				Message msg = m_mainHandler.obtainMessage();
				msg.what = 3;
				msg.obj = m_colorMsg;
				m_mainHandler.sendMessage(msg);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
	};

	protected BeautifyPageSite m_site;

	/**
	 * Handles taps in the "my text" panel, only in the TEXT module and only while the UI is
	 * enabled.
	 */
	protected SimpleBtnList100.Callback m_textMyBtnListCB = new SimpleBtnList100.Callback(){
		@Override
		public void OnClick(SimpleBtnList100.Item view, int index)
		{
			if(m_uiEnabled && m_module == BeautifyModuleType.TEXT)
			{
				if(m_textMyBtnList != null)
					m_textMyBtnList.SetSelByIndex(index);

				if(((SimpleListItem)view).m_uri == -0xff0001)	//增加我的文字
				{
					Statistics.track(getContext(), R.integer.美化_文字_水印_添加);
					showTextAddDlg(true, false, null, -1);
				}
				else
				{
					// A saved entry replaces every pendant on the photo with its stored resource
					// and leaves nothing selected.
					if(((SimpleListItem) view).m_ex != null)
					{
						((TextDrawerView)m_view).DelAllPendant();
						((TextDrawerView)m_view).AddPendant(((SimpleListItem) view).m_ex, null);
						((TextDrawerView)m_view).UpdateUI();
						((TextDrawerView)m_view).SetSelPendant(-1);
					}

					m_curTextUri = ((SimpleListItem)view).m_uri;
				}
			}
		}
	};

	/**
	 * Switching text classification throws away both text lists and their data, then builds only
	 * the list for the new classification.
	 */
	protected SimpleBtnList100.Callback m_textBtnListCB = new SimpleBtnList100.Callback(){
		@Override
		public void OnClick(SimpleBtnList100.Item view, int index)
		{
			if(m_uiEnabled && m_module == BeautifyModuleType.TEXT)
			{
				Statistics.track(getContext(), ((SimpleListItem)view).m_tjID);

				if(m_textBtnList != null)
					m_textBtnList.SetSelByIndex(index);

				// Both lists are removed because only one of them is attached, and which one
				// depends on the previous classification.
				m_bottomBar.removeView(m_textWaterMarkerBtnList);
				m_bottomBar.removeView(m_textList);
				if(m_textWaterMarkerBtnList != null)
				{
					m_textWaterMarkerBtnList.ClearAll();
					m_textWaterMarkerBtnList = null;
				}
				if(m_textList != null)
				{
					m_textList.ClearAll();
					m_textList = null;
				}

				if(m_textDatas != null)
					m_textDatas.clear();

				m_curTextClassify = ((SimpleListItem)view).m_uri;
				InitTextList();

				// Places the new list above the classification buttons: 90 (button row height)
				// plus 20 xhdpi px margin from the bottom.
				int bottomHeight = ShareData.PxToDpi_xhdpi(90);
				int bottomMargin = ShareData.PxToDpi_xhdpi(20);
				if(m_curTextClassify == 1)
				{
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					fl.gravity = Gravity.BOTTOM;
					fl.bottomMargin = bottomHeight + bottomMargin;
					m_textWaterMarkerBtnList.setLayoutParams(fl);

					m_bottomBar.addView(m_textWaterMarkerBtnList);
				}
				else
				{
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					fl.gravity = Gravity.BOTTOM;
					fl.bottomMargin = bottomHeight + bottomMargin;
					m_textList.setLayoutParams(fl);

					m_bottomBar.addView(m_textList);
				}
			}
		}
	};

	/**
	 * Shared by the filter/light list and both text lists. It decides by m_module and by each
	 * item's lock state and style.
	 */
	protected FastDynamicListV4.ControlCallback m_listCallback = new FastDynamicListV4.ControlCallback() {
		@Override
		public void OnItemUp(FastItemList list, FastItemList.ItemInfo info, int index) {

		}

		@Override
		public void OnItemDown(FastItemList list, FastItemList.ItemInfo info, int index) {

		}

		@Override
		public void OnItemClick(FastItemList list_, FastItemList.ItemInfo info, int index) {
			// A null info fails the instanceof test, so replaying a click for an unknown uri (for
			// example -1 from InitTextUI) does nothing.
			if (m_uiEnabled) {
				if (info instanceof FastDynamicListV4.ItemInfo) {
					// Locked items open the unlock UI only in the TEXT module; in other modules a
					// tap on a locked item is ignored.
					if (((FastDynamicListV4.ItemInfo) info).m_isLock) {
						switch (m_module) {
							case TEXT:
								if (m_lockResMgr != null) {
									m_lockResMgr.ClearAll();
									m_lockResMgr = null;
								}

								final FastItemList list = list_;
								// Any earlier unlock manager is cleared first. On unlock, the item
								// is marked LOADING, downloaded through m_resDownloadCb, and
								// unlocked in whichever text list exists.
								m_lockResMgr = new LockResDisplayMgr(info.m_uri, ResType.TEXT.getValue(), new LockResDisplayMgr.Callback() {
									@Override
									public void UnlockSuccess(BaseRes res) {
										((FastDynamicListV4) list).SetItemStyleByUri(info.m_uri, FastDynamicListV2.ItemInfo.Style.LOADING);
										ResourceConfig.getInstance().loadAll(new ResItem[]{(ResItem) info.m_ex}, true, m_resDownloadCb);

										//通知列表解锁素材
										if (m_textList != null && m_textList.itemList != null)
											((FastDynamicListV4) m_textList.itemList).Unlock(res.m_id);
										else if (m_textWaterMarkerBtnList != null && ((FastDynamicListV4) m_textWaterMarkerBtnList.itemList) != null)
											((FastDynamicListV4) m_textWaterMarkerBtnList.itemList).Unlock(res.m_id);

										if (m_lockResMgr != null)
											m_lockResMgr.OnCancel(true);
									}

									@Override
									public void OnCloseBtn() {
										m_lockResMgr = null;
									}

									@Override
									public void OnClose() {
										m_lockResMgr = null;
									}

									@Override
									public void OnBtn(int id) {
									}
								});

								m_lockResMgr.Create();
								// The manager gets its own copy of the blurred background, so it
								// cannot hold the page's m_bkBmp.
								m_lockResMgr.SetBk(m_bkBmp.copy(Bitmap.Config.ARGB_8888, false));
								m_lockResMgr.Show(m_beautyFr);
								break;
							default:
								break;
						}
					} else {
						// NORMAL items are selected and applied. NEED_DOWNLOAD items are marked
						// LOADING and fetched, and m_resDownloadCb.OnComplete replays this click
						// for text once the download finishes.
						switch (((FastDynamicListV4.ItemInfo) info).style) {
							case NORMAL:
								if (list_ != null)
									list_.SetSelectByIndex(index);

								switch (m_module)
								{
									case COLOR:
										// Filter rules: a new uri applies that filter. Tapping the
										// same non-zero filter again toggles the strength bar. Uri
										// 0 always hides the bar.
										if(m_colorCurSel == BeautyColorType.FILTER)
										{
											if(m_curFilterUri != info.m_uri)
											{
												SetSelItemByUri(info.m_uri);
												m_FilterLightList.ScrollToCenter(true);
											}
											else
											{
												if(info.m_uri != 0)
												{
													// When the bar is visible, the flag stops the second
													// check below from reopening it straight after it
													// was hidden.
													boolean isShowFlag = true;
													if(m_colorSeekBar.getVisibility() == View.VISIBLE)
													{
														isShowFlag = false;
														LayoutColorList(m_bottomBar, true, true);
													}

													if(isShowFlag)
													{
														if(m_colorSeekBar.getVisibility() == View.GONE)
														{
															LayoutColorList(m_bottomBar, false, true);
														}
													}
												}
											}

											if(info.m_uri == 0)
											{
												if(m_colorSeekBar.getVisibility() == View.VISIBLE)
													LayoutColorList(m_bottomBar, true, true);
											}

											m_curFilterUri = info.m_uri;
										}
										else if(m_colorCurSel == BeautyColorType.LIGHT)
										{
											// Light effects have no strength bar, so only a change
											// of uri has any effect.
											if(m_curLightEffectUri != info.m_uri)
											{
												SetSelItemByUri(info.m_uri);
												m_FilterLightList.ScrollToCenter(true);
											}
											m_curLightEffectUri = info.m_uri;
										}
										break;
									case TEXT:
										// This special entry swaps the bottom bar for the "my
										// text" panel instead of applying a text item.
										if(info.m_uri == -0xff0002)
										{
											Statistics.track(getContext(), R.integer.美化_文字_水印_我的);

											m_isMyText = true;
											SetResBoxState(m_textMyBtnFr, true, true);
											SetResBoxState(m_bottomBar, false, true);
										}
										else
										{
											// Repeating the current uri does nothing, so a second
											// tap does not rebuild the pendant the user may have
											// edited.
											if(m_curTextUri != info.m_uri)
											{
												SetSelItemByUri(info.m_uri);
												if(m_curTextClassify == 1)
													m_textWaterMarkerBtnList.ScrollToCenter(true);
												else
													m_textList.ScrollToCenter(true);
											}
											m_curTextUri = info.m_uri;
										}
										break;
									default:
										break;
								}
								break;
							case NEED_DOWNLOAD:
								((FastDynamicListV4) list_).SetItemStyleByUri(info.m_uri, FastDynamicListV2.ItemInfo.Style.LOADING);
								ResourceConfig.getInstance().loadAll(new ResItem[]{(ResItem) info.m_ex}, true, m_resDownloadCb);
								break;
							default:
								break;
						}
					}
				}
			}
		}

		@Override
		public void OnHeadClick(FastItemList list, FastItemList.ItemInfo info, int index)
		{
			// Head taps are gated by m_uiEnabled like item taps; their meaning depends on the open
			// module.
			if(m_uiEnabled)
			{
				switch (m_module)
				{
					// Opens the text's head link through the site, first passed through
					// MyNetCore.GetPocoUrl. An empty or missing link is ignored.
					case TEXT:
						String headLink = ((TextRes)info.m_ex).m_headLink;
						if(headLink != null && headLink.length() > 0)
						{
							headLink = MyNetCore.GetPocoUrl(getContext(), headLink);
							m_site.OnHeadLink(headLink);
						}
						break;
					// Builds the parameter map for the filter author's introduction page from the
					// item's logo, its head image and the fields of its ColorData.
					case COLOR:
						if(list != null)
							list.SetSelectByIndex(index);
                        Statistics.track(getContext(), R.integer.美化_滤镜_大师介绍);
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("top_img", info.m_logo);
                        params.put("head_img", ((FastDynamicListV4.ItemData) info).payload);
                        BeautifyResMgr.ColorData colorData = (BeautifyResMgr.ColorData)info.m_ex;
                        params.put("name", colorData.m_author);
                        params.put("detail", colorData.m_authorInfo);
                        params.put("intro", colorData.m_colorIntro);
                        params.put("img_url", colorData.m_sampleId);
                        m_site.OnMasterIntroPage(params);

                        m_curFilterUri = info.m_uri;
						break;
					default:
						break;
				}

			}
		}
	};

	/**
	 * Handles downloads of full text resources started from the item list. A failure only shows a
	 * toast; the item stays in the LOADING style.
	 */
	protected MgrUtils.MyDownloadCB m_resDownloadCb = new MgrUtils.MyDownloadCB(new MgrUtils.MyCB() {
		@Override
		public void OnProgress(int downloadId, ResItem[] res_arr, int pos) {

		}

		@Override
		public void OnGroupComplete(int downloadId, ResItem[] res_arr) {

		}

		@Override
		public void OnFail(int downloadId, ResItem res) {
			Toast.makeText(getContext(), "下载失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void OnComplete(int downloadId, ResItem res) {
			// Only the TEXT module reacts. The item goes back to NORMAL and is selected, and the
			// click is replayed so the downloaded text is applied at once.
			if (m_module == BeautifyModuleType.TEXT) {
				if (m_curTextClassify == 1) {
					((FastDynamicListV4) m_textWaterMarkerBtnList.itemList).SetItemStyleByUri(((TextRes) res).m_id, FastDynamicListV2.ItemInfo.Style.NORMAL);

					int index = m_textWaterMarkerBtnList.itemList.SetSelectByUri(((TextRes) res).m_id);
					FastItemList.ItemInfo info = m_textWaterMarkerBtnList.itemList.GetItemInfoByUri(((TextRes) res).m_id);
					m_listCallback.OnItemClick(m_textWaterMarkerBtnList.itemList, info, index);
				} else {
					((FastDynamicListV4) m_textList.itemList).SetItemStyleByUri(((TextRes) res).m_id, FastDynamicListV2.ItemInfo.Style.NORMAL);

					int index = m_textList.itemList.SetSelectByUri(((TextRes) res).m_id);
					FastItemList.ItemInfo info = m_textList.itemList.GetItemInfoByUri(((TextRes) res).m_id);
					m_listCallback.OnItemClick(m_textList.itemList, info, index);
				}
			}
		}
	});

    /**
     * Applies the chosen colour to the selected text. The result object is turned into a String
     * with String.valueOf.
     */
    private ColorChangeLayout.ItemOnClickListener m_colorChooserListener = new ColorChangeLayout.ItemOnClickListener()
	{
		@Override
		public void onDownClick()
		{
		}

		@Override
		public void onColorItemClick(Object result)
		{
			if(m_view != null)
			{
				((TextDrawerView)m_view).setTextColor(String.valueOf(result));
			}
		}
	};

	/**
	 * InitData must run before InitUI: it sets the bar heights and creates the handlers that
	 * InitUI and later layout code read.
	 */
	public BeautifyPage(Context context, BaseSite site)
	{
		super(context, site);
		m_site = (BeautifyPageSite)site;
		InitData();
		InitUI();
	}

	/**
	 * Works on a shallow clone of params, so putting the copied image array back into it leaves
	 * the caller's map unchanged. Missing "imgs" throws a RuntimeException.
	 */
	@Override
	public void SetData(HashMap<String, Object> params)
	{
		//临时变量
		HashMap<String, Object> params1 = (HashMap<String, Object>)params.clone();
		///////////////////////获取参数
		Object obj = params1.get("imgs");
		if(obj != null)
		{
			obj = params1.get("sel_uri");
			if(obj != null)
			{
				m_defUri = (Integer) obj;
				Log.i("AdvancePage", "m_defUri: " + m_defUri);
			}

            // When the site extras mark a return from another page, the page is rebuilt from the
            // current m_orgInfo and the extras instead of the new parameters.
            Object isBack = m_site.extras.get("is_back");
            if(isBack != null && (boolean)isBack)
            {
                MySetImages2(m_site.extras);
            }
            else
            {
				Object temp = params1.get("imgs");
				// Every entry must name an existing file; one bad entry throws before any state
				// changes. An empty array also throws.
				if(temp instanceof RotationImg2[])
				{
					int len = ((RotationImg2[])temp).length;
					if(len > 0)
					{
						for(int i = 0; i < len; i++)
						{
							RotationImg2 info = ((RotationImg2[])temp)[i];
							if(info.m_img == null || !new File((String)info.m_img).exists())
							{
								RuntimeException e = new RuntimeException("MyLog--Input path is null!");
								throw e;
							}
						}

						// Stores a copy of the array (the RotationImg2 elements are shared), so
						// changes to the caller's array no longer reach the page.
						params1.put("imgs", ((RotationImg2[])temp).clone());
					}
					else
					{
						RuntimeException e = new RuntimeException("MyLog--Input path num is 0!");
						throw e;
					}
				}

				MySetImages(params1);
			}
		}
		else
		{
			RuntimeException e=new RuntimeException("MyLog--Input params is null!");
			throw e;
		}
	}

	/**
	 * Resets the page to the photo viewer, builds m_bmp and its blurred background, then posts
	 * message 1. The UI stays disabled until UIHandler case 1 arrives with the images.
	 */
	protected void MySetImages(HashMap<String, Object> params)
	{
		// Clears the extras so that a later SetData does not treat the page as a return.
		m_site.extras.clear();
		/////////////////////////重置参数
		m_uiEnabled = false;
		m_module = BeautifyModuleType.NONE;
		Object obj = params.get("def_page");
		// The module opens once the photo is in (UIHandler case 1), through its button.
		m_defModule = obj != null ? BeautifyModuleType.GetType((Integer)obj) : null;
		if(m_view != null)//从其他层返回 清除present层
			m_viewFr.removeView(m_view);
		SetModuleUI(null, m_module, false);
		/////////////////////////加入参数
		Object orgInfo = params.get("imgs");
		m_bmp = BeautifyHandler.MakeBmp(getContext(), orgInfo, DEF_IMG_SIZE, DEF_IMG_SIZE);
        // Drawing white with DST_ATOP keeps the photo's pixels and fills transparent areas with
        // white, leaving a fully opaque bitmap.
        if (m_bmp != null)
        {
            Canvas canvas = new Canvas(m_bmp);
            canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
            m_bkBmp = BeautifyResMgr.MakeBkBmp(m_bmp, ShareData.m_screenWidth, ShareData.m_screenHeight, 0x99000000, 0x28000000);
        }

		if(m_bmp == null)
		{
			RuntimeException e = new RuntimeException("MyLog--decode bmp is null!");
			throw e;
		}

		SetShowImg(m_bmp, -1);
		UpdateView();

		// The background handler receives the input images and the decoded thumbnail. UIHandler
		// case 1 later sets m_orgInfo and m_allImages from the reply.
		BeautifyHandler.InitMsg info = new BeautifyHandler.InitMsg();
		info.m_imgs = orgInfo;
		info.m_thumb = m_bmp;
		Message msg = m_mainHandler.obtainMessage();
		msg.what = 1;
		msg.obj = info;
		m_mainHandler.sendMessage(msg);
	}

	/**
	 * Return path: reuses the current m_orgInfo and takes the image list and module from the
	 * extras. "def_page" opens that module directly instead of through its button. The UI is
	 * enabled at once, because nothing is posted to the background.
	 */
	protected void MySetImages2(HashMap<String, Object> params)
	{
		//更新图片
		RotationImg2[] info = m_orgInfo;

        //图片列表
        Object obj = params.get("store_data");
        obj = params.get("all_images");
        if(obj != null)
        {
            m_allImages = (ArrayList<ImageStore.ImageInfo>) obj;
        }

		obj = params.get("def_page");
		m_module = BeautifyModuleType.NONE;
		if(obj != null)
		{
			m_module = BeautifyModuleType.GetType((Integer)obj);
		}
		if(m_view != null)//从其他层返回 清除present层
			m_viewFr.removeView(m_view);
		SetModuleUI(null, m_module, false);
		/////////////////////////加入参数
		m_bmp = BeautifyHandler.MakeBmp(getContext(), info, DEF_IMG_SIZE, DEF_IMG_SIZE);
		if (m_bmp != null)
		{
			Canvas canvas = new Canvas(m_bmp);
			canvas.drawColor(Color.WHITE, PorterDuff.Mode.DST_ATOP);
			m_bkBmp = BeautifyResMgr.MakeBkBmp(m_bmp, ShareData.m_screenWidth, ShareData.m_screenHeight, 0x99000000, 0x28000000);
		}

		if(m_bmp == null)
		{
			RuntimeException e = new RuntimeException("MyLog--decode bmp is null!");
			throw e;
		}

		m_uiEnabled = true;
	}

	/**
	 * Share SDK results must reach ShareTools before the base class sees them.
	 */
	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode, Intent data)
	{
		if(m_shareTools != null)
		{
			m_shareTools.onActivityResult(requestCode, resultCode, data);
		}
		return super.onActivityResult_2(requestCode, resultCode, data);
	}

	/**
	 * Priority order: close the share panel, then the input flag, then the unlock UI, and only
	 * then close the text dialogs and go back through OnBackBtn.
	 */
	@Override
	public void onBack()
	{
		if(m_isShareFrShow)
		{
			m_btnLst.onClick(m_shareHideBtn);
		}
		else
		{
            // With the input shown, a back press only resets m_isInputFrShow and does nothing
            // more.
            if(m_isInputFrShow)
            {
                m_isInputFrShow = false;
            }
            else if(m_lockResMgr != null && m_lockResMgr.IsShow())
			{
				m_lockResMgr.OnCancel(true);
				m_lockResMgr = null;
			}
			else
			{
				if(m_textTip != null)
				{
					m_textTip.dismiss();
				}
				showTextAddDlg(false, false, null, -1);

				OnBackBtn();
			}
		}
	}

	@Override
	public void onResume() {
		hideSoftInput();
		super.onResume();
	}

	/**
	 * Hides the keyboard using this page's window token; it is called on every resume.
	 */
	public void hideSoftInput() {
		InputMethodManager manager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(this.getWindowToken(), 0);
	}

	/**
	 * Teardown order matters. m_cmdEnabled is cleared first so late replies are dropped, and the
	 * thread is joined so no background job can still use the bitmaps recycled below.
	 */
	@Override
	public void onClose()
	{
		m_uiEnabled = false;
		m_cmdEnabled = false;

		if(m_imageThread != null)
		{
			m_imageThread.quit();
			try
			{
				m_imageThread.join();
			}
			catch(InterruptedException e)
			{
				// Restores the interrupt flag that join cleared, so callers can still see the
				// interrupt.
				Thread.currentThread().interrupt();
			}
			m_imageThread = null;
		}
		ClearUI(m_module);

		if(m_bmp != null)
		{
			m_bmp.recycle();
			m_bmp = null;
		}

		if(m_bkBmp != null)
		{
			m_bkBmp.recycle();
			m_bkBmp = null;
		}

		// Clears both download callbacks so downloads that finish after closing do not touch
		// released lists.
		if(m_resDownloadCb != null)
			m_resDownloadCb.ClearAll();

		if(m_thumbsLoadCb != null)
			m_thumbsLoadCb.ClearAll();

		m_beautyFr.removeAllViews();

		if(m_waitDlg != null)
		{
			m_waitDlg.dismiss();
			m_waitDlg = null;
		}

		if(m_lockResMgr != null)
		{
			m_lockResMgr.ClearAll();
			m_lockResMgr = null;
		}

		if (m_mask != null)
			m_mask.setBackgroundColor(0xff000000);

		super.onClose();
	}

	/**
	 * Site result 6 is used only while the TEXT module is open: the returned image becomes a logo
	 * pendant that replaces all others.
	 */
	@Override
	public void onPageResult(int siteID, HashMap<String, Object> params)
	{
		if(siteID == 6)
		{
			if(params != null && m_module == BeautifyModuleType.TEXT)
			{
				Object obj = params.get("imgs");
				if(obj != null)
				{
					//临时变量
					RotationImg2[] imgs = null;

					String imgPath = null;
					if (obj instanceof RotationImg2[])
					{
						imgs = (RotationImg2[]) obj;
					}
					else if (obj instanceof ImageFile2)  //拍照返回的图片
					{
						// A photo just taken is first saved with SaveImg2 to get a RotationImg2
						// array. Only the first entry's path is used.
						imgs = ((ImageFile2) obj).SaveImg2(getContext());
					}

					if (imgs != null)
						imgPath = (String) imgs[0].m_img;

					MyLogoRes myResource = new MyLogoRes();
					myResource.m_res = imgPath;
					((TextDrawerView)m_view).DelAllPendant();
					((TextDrawerView)m_view).AddPendant(myResource, null);
					((TextDrawerView)m_view).SetSelPendant(-1);
					((TextDrawerView) m_view).UpdateUI();
				}
			}
		}
	}

	/////////////////////////定义相关方法
	protected void InitData()
	{
		/////////////////////////初始化变量
		m_uiEnabled = true;
		// Both gates start open; MySetImages closes m_uiEnabled again until the init reply
		// arrives.
		m_cmdEnabled = true;
		// Every pixel size below, and the screen sizes read in InitUI, come from ShareData, so it
		// is initialised first.
		ShareData.InitData((Activity)getContext());
		m_topBarHeight = ShareData.PxToDpi_xhdpi(96);
		m_bottomBarHeight = ShareData.PxToDpi_xhdpi(180);
		m_bottomBarHeight1 = ShareData.PxToDpi_xhdpi(90);
		m_resBarHeight = ShareData.PxToDpi_xhdpi(200);
		// 200 px of buttons plus 42 px for the 2 px divider and the 40 px hide row built in
		// InitShareFr.
		m_shareFrHeight = m_resBarHeight + ShareData.PxToDpi_xhdpi(42);
		DEF_IMG_SIZE = SysConfig.GetPhotoSize(getContext());
		/////////////////////////初始化变量
		m_shareTools = new ShareTools(getContext());

		m_UIHandler = new UIHandler();

		// The thread must be started before getLooper can return its looper. Image work then runs
		// off the UI thread, and the results go to m_UIHandler.
		m_imageThread = new HandlerThread("my_handler_thread");
		m_imageThread.start();
		m_mainHandler = new BeautifyHandler(m_imageThread.getLooper(), getContext(), m_UIHandler);
	}

	/**
	 * m_beautyFr is fixed at screen size so it can be pushed down by the share panel without
	 * resizing. The top bar, viewer frame, bottom bar and blur mask all live inside it.
	 */
	protected void InitUI()
	{
		//*******************创建主内容布局
		m_beautyFr = new FrameLayout(getContext());
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth, ShareData.m_screenHeight);
		m_beautyFr.setLayoutParams(fl);
		addView(m_beautyFr);

		InitShareFr(); //初始化分享布局
		//**********创建顶部条
		m_topBar = new FrameLayout(getContext());
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_topBarHeight);
		fl1.gravity = Gravity.TOP;
		m_topBar.setLayoutParams(fl1);
		m_beautyFr.addView(m_topBar);

		//创建返回按钮
		m_backBtn = new ImageView(getContext());
		m_backBtn.setImageResource(R.drawable.framework_back_btn);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl2.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		m_backBtn.setLayoutParams(fl2);
		m_topBar.addView(m_backBtn);
		m_backBtn.setOnClickListener(m_btnLst);

		//创建ok按钮
		m_okBtn = new ImageView(getContext());
		m_okBtn.setBackgroundResource(R.drawable.framework_ok_btn);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl3.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		m_okBtn.setLayoutParams(fl3);
		m_topBar.addView(m_okBtn);
		m_okBtn.setOnClickListener(m_btnLst);

		//创建分享按钮
		m_shareBtn = new ImageView(getContext());
		m_shareBtn.setImageResource(R.drawable.framework_share_btn);
		FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl4.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		m_shareBtn.setLayoutParams(fl4);
		m_topBar.addView(m_shareBtn);
		m_shareBtn.setOnClickListener(m_btnLst);

		//*****************************创建图片展示布局
		m_viewFr = new FrameLayout(getContext());
		m_viewFr.setBackgroundColor(0xff0e0e0e);
		m_viewFr.setOnClickListener(m_btnLst);
		FrameLayout.LayoutParams fl5 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		m_viewFr.setLayoutParams(fl5);
		// Index 0 puts the photo frame behind the top and bottom bars, which are added to the same
		// FrameLayout.
		m_beautyFr.addView(m_viewFr, 0);

		//*********************创建底部条
		m_bottomBar = new FrameLayout(getContext());
		m_bottomBar.setBackgroundColor(Color.BLACK);
		FrameLayout.LayoutParams fl6 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl6.gravity = Gravity.BOTTOM | Gravity.LEFT;
		m_bottomBar.setLayoutParams(fl6);
		m_beautyFr.addView(m_bottomBar);

		//创建底部btn条
		m_btnBarFr = new HorizontalScrollView(getContext());
		m_btnBarFr.setHorizontalScrollBarEnabled(false);
		FrameLayout.LayoutParams fl7 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_bottomBarHeight);
		fl7.gravity = Gravity.BOTTOM | Gravity.LEFT;
		m_btnBarFr.setLayoutParams(fl7);
		m_bottomBar.addView(m_btnBarFr);
		LinearLayout btnList = new LinearLayout(getContext());
		btnList.setGravity(Gravity.CENTER_VERTICAL);
		FrameLayout.LayoutParams fl8 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		btnList.setLayoutParams(fl8);
		m_btnBarFr.addView(btnList);

		m_clipBtn = new MyButtons(getContext(), R.drawable.beauty_clip_btn, R.drawable.beauty_clip_btn);
		m_clipBtn.setOnClickListener(m_btnLst);
		m_clipBtn.setText(R.string.beautify_btn_clip);
		// Each module button starts at a third of the screen width, and the equal weights share
		// any remaining space.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ShareData.m_screenWidth / 3,
				FrameLayout.LayoutParams.MATCH_PARENT);
		ll.weight = 1;
		m_clipBtn.setLayoutParams(ll);
		btnList.addView(m_clipBtn);

		m_colorBtn = new MyButtons(getContext(), R.drawable.beauty_color_btn, R.drawable.beauty_color_btn);
		m_colorBtn.setOnClickListener(m_btnLst);
		m_colorBtn.setText(R.string.beautify_btn_color);
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(ShareData.m_screenWidth / 3,
				FrameLayout.LayoutParams.MATCH_PARENT);
		ll1.weight = 1;
		m_colorBtn.setLayoutParams(ll1);
		btnList.addView(m_colorBtn);

		m_textBtn = new MyButtons(getContext(), R.drawable.beauty_text_btn, R.drawable.beauty_text_btn);
		m_textBtn.setOnClickListener(m_btnLst);
		m_textBtn.setText(R.string.beautify_btn_text);
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams( ShareData.m_screenWidth / 3,
				FrameLayout.LayoutParams.MATCH_PARENT);
		ll2.weight = 1;
		m_textBtn.setLayoutParams(ll2);
		btnList.addView(m_textBtn);

		//添加模糊浮层
		m_mask = new FrameLayout(getContext())
		{
			// Drag state for pulling the share panel. mDistanceY collects the vertical movement
			// since ACTION_DOWN.
			private float mLastX;
			private float mLastY;
			private float mDistanceY;//移动的距离

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// Children get the event first; the mask then always returns true, so it consumes
				// every touch while it is shown.
				super.dispatchTouchEvent(ev);

				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mDistanceY = 0;
						mLastX = ev.getX();
						mLastY = ev.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						float x = ev.getX();
						float y = ev.getY();
						// The distance is accumulated and added to the current margins on every
						// move, so both views follow the finger and the panel and page move
						// together.
						float disY = y - mLastY;
						mDistanceY += disY;

						FrameLayout.LayoutParams sharePb = (FrameLayout.LayoutParams) m_shareFr.getLayoutParams();
						FrameLayout.LayoutParams maskPb = (FrameLayout.LayoutParams) m_beautyFr.getLayoutParams();
						int shareTopMargin = sharePb.topMargin;
						int beautyTopMargin = maskPb.topMargin;
						sharePb.topMargin = shareTopMargin + (int) mDistanceY;
						maskPb.topMargin = beautyTopMargin + (int) mDistanceY;

						// The share panel margin is clamped to [-h, 0] and the page margin to [0,
						// h], where h is m_shareFrHeight, so neither can travel past the open or
						// closed position.
						if (sharePb.topMargin > 0)
							sharePb.topMargin = 0;
						if (sharePb.topMargin < -m_shareFrHeight)
							sharePb.topMargin = -m_shareFrHeight;
						if (maskPb.topMargin < 0)
							maskPb.topMargin = 0;
						if (maskPb.topMargin > m_shareFrHeight)
							maskPb.topMargin = m_shareFrHeight;

						m_shareFr.setLayoutParams(sharePb);
						m_beautyFr.setLayoutParams(maskPb);

						// The mask fades with the page offset; for example, margin 121 with h 242
						// gives alpha 0.5.
						m_mask.setAlpha((float) maskPb.topMargin / m_shareFrHeight);
						mLastX = x;
						mLastY = y;
						break;
					case MotionEvent.ACTION_UP:
						sharePb = (FrameLayout.LayoutParams) m_shareFr.getLayoutParams();
						maskPb = (FrameLayout.LayoutParams) m_beautyFr.getLayoutParams();
						beautyTopMargin = maskPb.topMargin;

						// On release the panel snaps open when at least half is revealed (margin
						// 130 of 242 opens it) and closes otherwise. The current margin is passed
						// as the start offset, so the snap animation starts where the finger left
						// off.
						if(beautyTopMargin >= m_shareFrHeight / 2 && beautyTopMargin <= m_shareFrHeight)
						{
							SetShareFrState(true, true, sharePb.topMargin, 0);
						}
						else
						{
							SetShareFrState(false, true, maskPb.topMargin, 0);
						}
						break;
					default:
						break;
				}

				return true;
			}
		};
		// Hidden until the share panel opens; SetShareFrState swaps its background between m_bkBmp
		// and transparent.
		m_mask.setVisibility(View.GONE);
		m_mask.setBackgroundColor(0x99000000);
		FrameLayout.LayoutParams flf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		m_mask.setLayoutParams(flf);
		m_beautyFr.addView(m_mask);

		m_waitDlg = new WaitDialog(getContext(), R.style.waitDialog);
	}

    /**
     * Commits the open module. Crop and text render at DEF_IMG_SIZE and go to cacheBmp (message
     * 4); colour is rendered by the background handler (message 5). Both replies return the page
     * to the viewer.
     */
    protected void OnOkBtn()
	{
		if(m_module != null)
		{
			switch (m_module)
			{
				case CLIP:
					// The crop is taken at full photo size, not at the on-screen preview size.
					m_bmp = ((MyClipView)m_view).GetClipBmp(DEF_IMG_SIZE);
                    cacheBmp(m_bmp);

					break;
				case COLOR:
					// The UI stays blocked until UIHandler case 5 returns.
					m_uiEnabled = false;
					SetWaitUI(true, "");
					Statistics.track(getContext(), R.integer.美化_滤镜_保存);
					BeautifyHandler.ColorMsg info = m_colorMsg;
					// The full-size colour render works from the first image's original path
					// together with the parameters collected in m_colorMsg.
					info.m_orgThumbPath = m_orgInfo[0].m_orgPath;

					Message msg = m_mainHandler.obtainMessage();
					msg.what = 5;
					msg.obj = info;
					m_mainHandler.sendMessage(msg);
					break;
				case TEXT:
					Statistics.track(getContext(), R.integer.美化_文字_保存);
					// The view's buffers are released right after rendering, because the module is
					// about to close.
					m_bmp = ((TextDrawerView)m_view).GetOutputBmp(DEF_IMG_SIZE);
					((TextDrawerView)m_view).ReleaseMem();
                    cacheBmp(m_bmp);

					break;
				default:
					break;
			}
		}

	}

    /**
     * Disables the UI and posts message 4 with the current images and the new bitmap; UIHandler
     * case 4 adds the cached result to the viewer.
     */
    protected void cacheBmp(Bitmap bmp)
    {
        m_uiEnabled = false;
        SetWaitUI(true, "");
        BeautifyHandler.InitMsg info = new BeautifyHandler.InitMsg();
        info.m_imgs = m_orgInfo;
        info.m_thumb = bmp;
        Message msg = m_mainHandler.obtainMessage();
        msg.what = 4;
        msg.obj = info;
        m_mainHandler.sendMessage(msg);
    }

	/**
	 * In the viewer, leaving asks for confirmation when the current image lies in the cache
	 * folder. In the filter view with the strength bar open, back only closes the bar. Otherwise
	 * it leaves the module without saving.
	 */
	protected void OnBackBtn()
	{
		if(m_module != null && m_module == BeautifyModuleType.NONE)
		{
			boolean canBack = true;
			if(m_orgInfo != null && m_orgInfo.length >= 1)
			{
                String tempPath = FileCacheMgr.GetLinePath();
                // Takes the directory part of the cache path; for example, "/x/cache/a.jpg" gives
                // "/x/cache". Any image whose path contains that directory counts as unsaved.
                String path = tempPath.substring(0, tempPath.lastIndexOf("/"));
				if(m_orgInfo[0].m_orgPath.contains(path))
					canBack = false;
			}

			if(!canBack)
			{
				final AlertDialog alert = new AlertDialog.Builder(getContext()).create();
				alert.setTitle("提示");
				alert.setMessage("图片还未保存，返回将清除所有编辑效果");

				alert.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_site.OnBack();
					}
				});

				alert.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener)null);
				alert.show();
			}
			else
				m_site.OnBack();
		}
        else if(m_module != null && m_module == BeautifyModuleType.COLOR && m_colorCurSel == BeautyColorType.FILTER &&  m_colorSeekBar.getVisibility() == View.VISIBLE)
        {
            // Collapsing the bar restores the filter list and top bar and keeps the module open.
            LayoutColorList(m_bottomBar, true, true);
        }
        else
        {
			// Discarding edits returns to the viewer at the image's index in m_allImages; the
			// module's work is not committed.
			SetModuleUI(m_module, BeautifyModuleType.NONE, true);
			SetShowImg(m_orgInfo, getImgIndex(m_orgInfo));
			UpdateView();
			m_module = BeautifyModuleType.NONE;
		}
	}

	/**
	 * Hides rather than dismisses, so the same dialog is reused for every background job. The text
	 * argument is not shown.
	 */
	protected void SetWaitUI(boolean is_wait, String text)
	{
		if(is_wait)
		{
			if(m_waitDlg != null)
			{
				m_waitDlg.show();
			}
		}
		else
		{
			if(m_waitDlg != null)
			{
				if(m_waitDlg.isShowing())
					m_waitDlg.hide();
			}
		}
	}

	/**
	 * UpdateUI clears the old module and builds the new one. A module page then slides the bottom
	 * bar in and fits the view into the module box. The viewer animates only when coming back from
	 * a module.
	 */
	protected void SetModuleUI(BeautifyModuleType oldPage, BeautifyModuleType curPage, boolean hasAnim)
	{
		UpdateUI(oldPage, curPage);
		switch (curPage) {
			case CLIP:
			case COLOR:
			case TEXT:
				SetResBoxState(m_bottomBar, true, true);
				LayoutMView(false, true);
				break;
			default:
				// On the first build (old page null or NONE) the viewer is laid out without
				// animation.
				if (oldPage != null && oldPage != BeautifyModuleType.NONE) {
					SetResBoxState(m_bottomBar, true, true);
					LayoutMView(true, true);
				} else {
					LayoutMView(true, false);
				}
				break;
		}

	}

    /**
     * Recycles the previous working bitmap before decoding a new one at screen size, so only one
     * copy is held.
     */
    protected void MakeShowImg(Object info)
    {
        if(m_bmp != null)
        {
            m_bmp.recycle();
            m_bmp = null;
        }
		m_bmp = BeautifyHandler.MakeBmp(getContext(), info, ShareData.m_screenWidth, ShareData.m_screenHeight);
    }

	/**
	 * Finds the image's path in m_allImages. It returns 0 when the path is not found, when the
	 * list is empty or when the argument is of another type; for example, a path matching the
	 * third entry gives 2.
	 */
	protected int getImgIndex(Object res)
	{
		String path = "";
		if(res instanceof RotationImg2[])
		{
			path = ((RotationImg2[])res)[0].m_orgPath;
		}
		else if(res instanceof String)
		{
			path = (String)res;
		}

		// An empty path never matches, so the viewer falls back to the first image.
		if(m_allImages != null && m_allImages.size() > 0 && path != null && path.length() > 0)
		{
			int length = m_allImages.size();
			for(int i = 0; i < length; i++)
			{
				ImageStore.ImageInfo info = m_allImages.get(i);
				if(info.image != null && info.image.equals(path))
				{
					return i;
				}
			}
		}

		return 0;
	}

	/**
	 * Sends the image to whichever view the module created. The viewer ignores Bitmaps and takes
	 * an index into m_allImages instead.
	 */
	protected void SetShowImg(Object img, int index)
	{
		if(m_view instanceof TextDrawerView)
		{
			((TextDrawerView)m_view).SetImg(m_orgInfo, (Bitmap)img);
		}
		else if(m_view instanceof SimplePreviewV2)
		{
			((SimplePreviewV2) m_view).setSource(img);
		}
		else if(m_view instanceof ImageView)
		{
			((ImageView)m_view).setImageBitmap((Bitmap)img);
		}
		else if(m_view instanceof MyClipView)
		{
			((MyClipView)m_view).SetImg(m_orgInfo, (Bitmap)img);
		}
		else if(m_view instanceof ImageViewer)
		{
			// The viewer loads the image list only once, then leaves the current image and enters
			// the requested index.
			if(!(img instanceof Bitmap))
			{
				if(m_allImages != null && m_allImages.size() > 0)
				{
					if(((ImageViewer)m_view).getImageCount() <= 0)
					{
						((ImageViewer)m_view).setImages(m_allImages);
					}
					((ImageViewer) m_view).leave();
					((ImageViewer)m_view).enter(index);
				}
			}
		}
	}

	/**
	 * The viewer redraws itself, so only the other views need a refresh; m_view must not be null
	 * here.
	 */
	protected void UpdateView()
	{
		if(m_view instanceof TextDrawerView)
			((TextDrawerView)m_view).UpdateUI();
		else if(!(m_view instanceof ImageViewer))
			m_view.invalidate();
	}

	/**
	 * Creates the module's central view at the given size. FRAME returns null, and the default
	 * case builds the photo viewer for the main page.
	 */
	protected View MakeModuleView(BeautifyModuleType type, int viewW, int viewH)
	{
		View out = null;
		switch (type)
		{
			case CLIP:
				// The crop view asks m_clipCallback for its bitmaps, which decode the source at
				// the requested size.
				out = new MyClipView((Activity)getContext(), viewW, viewH, m_clipCallback);
				((MyClipView) out).def_mask_color = 0x99000000;
				break;
			case FRAME:
				break;
			case COLOR:
				out = new SimplePreviewV2(getContext(), null);
				((SimplePreviewV2) out).padding = 0;
				((SimplePreviewV2) out).setTouchEnabled(false);
				// In the filter view, lifting a finger on the photo closes an open strength bar.
				// Returning false leaves the event to the preview itself.
				out.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (m_colorSeekBar != null && m_colorSeekBar.getVisibility() == View.VISIBLE && m_colorCurSel == BeautyColorType.FILTER)
						{
							if (event.getAction() == MotionEvent.ACTION_UP)
								LayoutColorList(m_bottomBar, true, true);
						}
						return false;
					}
				});
				break;
			// The text view draws pendants through m_coreCallback and reports taps, colour picks,
			// saves and deletes through m_motifyListener. Its view buffer is created last, after
			// its settings are set.
			case TEXT:
				out = new TextDrawerView(getContext(), viewW, viewH);
				((TextDrawerView)out).def_rotation_res = R.drawable.photofactory_pendant_scale_btn;
				((TextDrawerView)out).def_color_chooser_res = R.drawable.photofactory_pendant_color_chooser;
				((TextDrawerView)out).def_delete_res = R.drawable.photofactory_pendant_del_btn;
				((TextDrawerView)out).def_save_res = R.drawable.photofactory_pendant_save_btn;
				((TextDrawerView)out).InitData(m_coreCallback);
				((TextDrawerView)out).SetOperateMode(8);
				((TextDrawerView)out).setOnMotifyTextListener(m_motifyListener);
				((TextDrawerView)out).CreateViewBuffer();
				break;
			default:
				out = new ImageViewer(getContext());
				((ImageViewer)out).setSwitchListener(new ImageViewer.OnSwitchListener(){
					@Override
					public void onSwitch(ImageStore.ImageInfo img, int index)
					{
						if(img != null)
						{
							// Swiping the viewer makes the shown photo the current image, so
							// edits, saving and sharing apply to it.
							m_orgInfo = PhotoPickerPageSite.MakeRotationImg(new String[]{img.image});
						}
					}
				});
				break;
		}
		return out;
	}

	/**
	 * The reverse of the matching Init*UI: removes and releases that module's views and lists so
	 * the next module starts clean. Each branch casts m_view to the type that module created.
	 */
	protected void ClearUI(BeautifyModuleType type)
	{
		switch (type)
		{
			case CLIP:
				if(m_clipBtnList != null)
				{
					m_bottomBar.removeView(m_clipBtnList);
					m_clipBtnList.ClearAll();
					m_clipBtnList = null;
				}
				if(m_view != null)//删除父容器
				{
					m_view.clearAnimation();
					m_viewFr.removeView(m_view);
					((MyClipView)m_view).ClearAll();
					m_view = null;
				}
				break;
			case FRAME:
				break;
			case COLOR:
				if(m_FilterLightList != null)
				{
					m_bottomBar.removeView(m_FilterLightList);
					m_FilterLightList.ClearAll();
					m_FilterLightList = null;
				}
				m_bottomBar.removeView(m_adjustBar);
				m_bottomBar.removeView(m_colorSeekBar);

				if(m_adjustBtnList != null)
				{
					m_adjustBtnList.ClearAll();
					m_adjustBtnList = null;
					m_adjustBar = null;
				}
				if(m_colorBtnList != null)
				{
					m_bottomBar.removeView(m_colorBtnList);
					m_colorBtnList.ClearAll();
					m_colorBtnList = null;
				}
				if(m_tempBmp != null)
				{
					m_tempBmp.recycle();
					m_tempBmp = null;
				}
				if(m_view != null)
				{
					m_view.clearAnimation();
					m_viewFr.removeView(m_view);
					((SimplePreviewV2)m_view).clearSource();
					m_view = null;
				}
				// The colour module also empties the photo frame, removing any view still left in
				// it.
				m_viewFr.removeAllViews();
				break;
			case TEXT:
				if(m_textList != null)
				{
					m_bottomBar.removeView(m_textList);
					m_textList.ClearAll();
					m_textList = null;
				}
				if(m_inputFr != null)
				{
					m_beautyFr.removeView(m_inputFr);
					m_inputFr.release();
					m_inputFr = null;
				}
				if(m_textColorChooser != null)
				{
					m_beautyFr.removeView(m_textColorChooser);
					m_textColorChooser.clearAll();
					m_textColorChooser = null;
				}
				if(m_textBtnList != null)
				{
					m_bottomBar.removeView(m_textBtnList);
					m_textBtnList.ClearAll();
					m_textBtnList = null;
				}
				if(m_textMyBtnList != null)
				{
					m_textMyBtnFr.removeAllViews();
					m_textMyBtnList.ClearAll();
					m_textMyBtnList = null;

					m_beautyFr.removeView(m_textMyBtnFr);
					m_textMyBtnFr = null;
				}
				if(m_textWaterMarkerBtnList != null)
				{
					m_bottomBar.removeView(m_textWaterMarkerBtnList);
					m_textWaterMarkerBtnList.ClearAll();
					m_textWaterMarkerBtnList = null;
				}

				if(m_view != null)//删除父容器
				{
					m_view.clearAnimation();
					m_viewFr.removeView(m_view);
					((TextDrawerView)m_view).m_img.m_bmp = null;
					((TextDrawerView)m_view).ReleaseMem();
					m_view = null;
				}
				break;
			default:
				if(m_view != null)//删除父容器
				{
					m_view.clearAnimation();
					m_viewFr.removeView(m_view);
					((ImageViewer)m_view).clear();
					m_view = null;
				}
				// Leaving the viewer hides the module button row; UpdateUI shows it again for the
				// main page.
				m_btnBarFr.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Clears the old module first, then sets the top bar buttons for the new page: modules show
	 * OK, the viewer shows share and the module buttons.
	 */
	protected void UpdateUI(BeautifyModuleType oldPage, BeautifyModuleType curPage)
	{
		if(oldPage != null)
		{
			ClearUI(oldPage);
		}
		if(curPage != null)
		{
			m_shareBtn.setVisibility(View.GONE);
			m_okBtn.setVisibility(View.VISIBLE);
			m_btnBarFr.setVisibility(View.GONE);
			switch (curPage)
			{
				case CLIP:
					InitClipUI();
					break;
				case FRAME:
					break;
				case COLOR:
					InitColorUI();
					break;
				case TEXT:
					InitTextUI();
					break;
				default:
					m_shareBtn.setVisibility(View.VISIBLE);
					m_okBtn.setVisibility(View.GONE);
					m_btnBarFr.setVisibility(View.VISIBLE);
					InitMainUI();
					break;
			}
		}
	}

	/**
	 * The share panel sits outside m_beautyFr with a negative top margin equal to its height, so
	 * it waits just above the screen until SetShareFrState moves it in.
	 */
	protected void InitShareFr()
	{
		m_shareFr = new LinearLayout(getContext());
		m_shareFr.setBackgroundColor(0xff222222);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_shareFrHeight);
		fl.gravity = Gravity.TOP;
		fl.topMargin = -m_shareFrHeight;
		m_shareFr.setLayoutParams(fl);
		m_shareFr.setOrientation(LinearLayout.VERTICAL);
		addView(m_shareFr);

		LinearLayout fr = new LinearLayout(getContext());
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(200));
		fr.setLayoutParams(ll);
		m_shareFr.addView(fr);

		// Five buttons, each a fifth of the screen width.
		int btnWidth = ShareData.m_screenWidth/5;

		m_saveBtn = new MyButtons(getContext(), R.drawable.beauty_save_btn, R.drawable.beauty_save_btn);
		m_saveBtn.setText("保存");
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll1.gravity = Gravity.CENTER_VERTICAL;
		m_saveBtn.setLayoutParams(ll1);
		fr.addView(m_saveBtn);
		m_saveBtn.setOnClickListener(m_btnLst);

		m_friendBtn = new MyButtons(getContext(), R.drawable.beauty_share_friend, R.drawable.beauty_share_friend);
		m_friendBtn.setText("朋友圈");
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll2.gravity = Gravity.CENTER_VERTICAL;
		m_friendBtn.setLayoutParams(ll2);
		fr.addView(m_friendBtn);
		m_friendBtn.setOnClickListener(m_btnLst);

		m_weixinBtn = new MyButtons(getContext(), R.drawable.beauty_share_weixin, R.drawable.beauty_share_weixin);
		m_weixinBtn.setText("微信");
		LinearLayout.LayoutParams ll3 = new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll3.gravity = Gravity.CENTER_VERTICAL;
		m_weixinBtn.setLayoutParams(ll3);
		fr.addView(m_weixinBtn);
		m_weixinBtn.setOnClickListener(m_btnLst);

		m_sinaBtn = new MyButtons(getContext(), R.drawable.beauty_share_sina, R.drawable.beauty_share_sina);
		m_sinaBtn.setText("微博");
		LinearLayout.LayoutParams ll4 = new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll4.gravity = Gravity.CENTER_VERTICAL;
		m_sinaBtn.setLayoutParams(ll4);
		fr.addView(m_sinaBtn);
		m_sinaBtn.setOnClickListener(m_btnLst);

		m_qqBtn = new MyButtons(getContext(), R.drawable.beauty_share_qq, R.drawable.beauty_share_qq);
		m_qqBtn.setText("QQ空间");
		LinearLayout.LayoutParams ll5 = new LinearLayout.LayoutParams(btnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll5.gravity = Gravity.CENTER_VERTICAL;
		m_qqBtn.setLayoutParams(ll5);
		fr.addView(m_qqBtn);
		m_qqBtn.setOnClickListener(m_btnLst);

		ImageView Line = new ImageView(getContext());
		Line.setBackgroundColor(0xff1a1a1a);
		LinearLayout.LayoutParams ll6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		Line.setLayoutParams(ll6);
		m_shareFr.addView(Line);

		m_shareHideBtn = new ImageView(getContext());
		m_shareHideBtn.setImageResource(R.drawable.beauty_share_hide_btn);
		m_shareHideBtn.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams ll7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(40));
		m_shareHideBtn.setLayoutParams(ll7);
		m_shareFr.addView(m_shareHideBtn);
		m_shareHideBtn.setOnClickListener(m_btnLst);
	}

	protected void InitMainUI()
	{
		m_bottomBar.setBackgroundColor(Color.BLACK);
		//初始主界面
		m_view = MakeModuleView(BeautifyModuleType.NONE, 0, 0);
		// Returns the bottom bar to wrap-content at the bottom, undoing the taller layouts used by
		// the colour module.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.LEFT;
		m_bottomBar.setLayoutParams(fl);
	}

	/**
	 * Crop opens at ratio index 0; the ratio comes from that item's Float payload.
	 */
	protected void InitClipUI()
	{
		//初始化底侧条
		m_bottomBar.setBackgroundColor(Color.BLACK);
		m_curClipIndex = 0;

		int viewW = ShareData.m_screenWidth;
		// The module box is the screen minus the top bar, resource bar and button row. For
		// example, on a 1280 px high screen where the conversions are one-to-one this is 1280 - 96
		// - 200 - 90 = 894.
		int viewH = ShareData.m_screenHeight - m_topBarHeight - m_resBarHeight - m_bottomBarHeight1;
		m_view = MakeModuleView(BeautifyModuleType.CLIP, viewW, viewH);

		int bottomHeight = ShareData.PxToDpi_xhdpi(120);
		m_clipBtnList = new SimpleBtnList100(getContext());
		ArrayList<SimpleBtnList100.Item> items = BeautifyResMgr.getClipBtnList(getContext());
		m_clipBtnList.SetData(items, m_clipBtnListCB);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomHeight);
		fl.gravity = Gravity.BOTTOM;
		m_clipBtnList.setLayoutParams(fl);
		// The list's selection is set after it is attached, and the view's ratio is set from the
		// same item so the two agree.
		m_bottomBar.addView(m_clipBtnList);
		//init by DefItem
		m_clipBtnList.SetSelByIndex(m_curClipIndex);
		((MyClipView)m_view).SetClipWHScale((Float)((SimpleListItem)items.get(m_curClipIndex)).m_ex);
	}

	protected void InitColorUI()
	{
		//初始化底侧条
		m_colorMsg = new BeautifyHandler.ColorMsg();
		m_colorCurSel = BeautyColorType.FILTER;
		m_adjustCurSel = BeautyAdjustType.NONE; //滤镜 + 调整
		m_curFilterUri = 0;
		m_curLightEffectUri = 0;
		int bottomMargin = ShareData.PxToDpi_xhdpi(20);

		int viewW = ShareData.m_screenWidth;
		int viewH = ShareData.m_screenHeight - m_topBarHeight - m_resBarHeight - m_bottomBarHeight1;
		m_view = MakeModuleView(BeautifyModuleType.COLOR, viewW, viewH);
		//*******************结束 创建present UI***********************//

		//******************开始 初始底侧条调整条***********************//
		//创建调整时的粗调工具bar
        m_bottomBar.setVisibility(View.GONE);
		// The bottom bar is hidden first, and SetModuleUI slides it in once this setup is done.
		// The bar starts hidden and is shown by a filter re-tap or by adjustBtnClick.
		m_colorSeekBar = new MySeekBar2(getContext());
		// 120 divided by 12 gaps gives steps of 10; see the snapping in m_seekBarListener.
		m_colorSeekBar.setMax(120);
		m_colorSeekBar.setDotCount(13);
		m_colorSeekBar.setVisibility(View.GONE);
		m_colorSeekBar.setOnSeekBarChangeListener(m_seekBarListener);
		m_colorSeekBar.setProgress(0);

		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(40), FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		fl.bottomMargin = m_resBarHeight;
		m_colorSeekBar.setLayoutParams(fl);
		m_bottomBar.addView(m_colorSeekBar);
		//******************结束 初始底侧条调整条***********************//

		//******************开始 初始底侧条资源条***********************//
		InitColorResBar(false);
		//******************结束 初始底侧条资源条***********************//

		m_colorBtnList = new SimpleBtnList100(getContext());
		m_colorBtnList.setBackgroundColor(0xff0e0e0e);
		ArrayList<SimpleBtnList100.Item> items = BeautifyResMgr.getColorItems(getContext());
		m_colorBtnList.SetData(BeautifyResMgr.getColorItems(getContext()), m_colorBtnListCB);

		// Finds the button whose uri matches the starting FILTER type; -1 is kept when none
		// matches.
		int len = items.size();
		int pos = -1;
		for(int i = 0; i < len; i++)
		{
			if(((SimpleListItem)items.get(i)).m_uri == m_colorCurSel.GetValue())
			{
				pos = i;
				break;
			}
		}
		//init by DefItem  color/Filter
		m_colorBtnList.SetSelByIndex(pos);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_bottomBarHeight1);
		fl1.gravity = Gravity.BOTTOM;
		m_colorBtnList.setLayoutParams(fl1);
		m_bottomBar.addView(m_colorBtnList);
	}

	/**
	 * Removes and releases the filter/light list and the adjust bar so InitColorResBar can build
	 * the one for the new type.
	 */
	protected void ClearColorResBar()
	{
		m_bottomBar.removeView(m_FilterLightList);
		m_bottomBar.removeView(m_adjustBar);

		if(m_FilterLightList != null)
		{
			m_FilterLightList.ClearAll();
			m_FilterLightList = null;
		}

		if(m_adjustBtnList != null)
		{
			m_adjustBtnList.ClearAll();
			m_adjustBtnList = null;
			m_adjustBar = null;
		}
	}

	/**
	 * Builds the bar for m_colorCurSel. ADJUST enlarges the bottom bar to 282 xhdpi px for the
	 * adjust buttons. Filter and light add their list above the type buttons and replay the
	 * current selection.
	 */
	protected void InitColorResBar(boolean hasAnim)
	{
		int bottomMargin = ShareData.PxToDpi_xhdpi(20);
		InitColorListAndBox();

		if(m_colorCurSel == BeautyColorType.ADJUST)
		{
			FrameLayout.LayoutParams pb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(282));
			pb.gravity = Gravity.BOTTOM;
			m_bottomBar.setLayoutParams(pb);
			Statistics.track(getContext(), R.integer.美化_滤镜_调整);
			pb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			pb.gravity = Gravity.BOTTOM;
			m_adjustBar.setLayoutParams(pb);
			m_bottomBar.addView(m_adjustBar);

			m_colorSeekBar.setVisibility(View.GONE);
			if(hasAnim)
			{
				SetResBoxState(m_bottomBar, true, true);
			}
		}
		else
		{
			if(m_FilterLightList != null)
			{
				FrameLayout.LayoutParams pb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				pb.gravity = Gravity.BOTTOM;
				m_bottomBar.setLayoutParams(pb);

				pb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				pb.gravity = Gravity.BOTTOM;
				pb.bottomMargin =  m_bottomBarHeight1 + bottomMargin;
				m_FilterLightList.setLayoutParams(pb);
				m_bottomBar.addView(m_FilterLightList);

				//init by DefItem
				if(m_colorCurSel == BeautyColorType.FILTER)
				{
					// The stored uri is reset to -1 so OnItemClick sees a new uri and reapplies
					// it. This only happens while m_module is already COLOR (as from
					// colorBtnClick); on the first open m_module is still NONE and only the list
					// selection changes.
					int index = m_FilterLightList.itemList.SetSelectByUri(m_curFilterUri);
					FastItemList.ItemInfo info = m_FilterLightList.itemList.GetItemInfoByUri(m_curFilterUri);
					m_curFilterUri = -1;
					m_listCallback.OnItemClick(m_FilterLightList.itemList, info, index);
				}
				else if(m_colorCurSel == BeautyColorType.LIGHT)
				{
					int index = m_FilterLightList.itemList.SetSelectByUri(m_curLightEffectUri);
					FastItemList.ItemInfo info = m_FilterLightList.itemList.GetItemInfoByUri(m_curLightEffectUri);
					m_curLightEffectUri = -1;
					m_listCallback.OnItemClick(m_FilterLightList.itemList, info, index);
				}

				m_FilterLightList.ScrollToCenter(false);
				if(hasAnim)
				{
					SetResBoxState(m_FilterLightList, true, true);
				}
			}
		}
	}

	/**
	 * Creates the data and widgets for the selected colour type but does not attach them;
	 * InitColorResBar lays them out.
	 */
	protected void InitColorListAndBox()
	{
		ArrayList<SimpleBtnList100.Item> items;
		int index;
		if(m_colorCurSel != null)
		{
			switch (m_colorCurSel)
			{
				case FILTER:
					m_filterDatas = BeautifyResMgr.getColorRess(getContext());
					if(m_filterDatas != null)
					{
						// The first filter entry shows the photo itself as its thumbnail.
						FastDynamicListV4.ItemInfo info = m_filterDatas.get(0);
						String path = null;
						if(m_orgInfo instanceof RotationImg2[])
						{
							path = (String) ((RotationImg2[]) m_orgInfo)[0].m_img;
							path = (String) path;
						}

						info.m_logo = path;
					}
					m_FilterLightList = CommonUI.MakeFastDynamicList4((Activity)getContext(), m_filterDatas, true, true, false, m_listCallback);
					break;
				case LIGHT:
					m_lightEffectDatas = BeautifyResMgr.getLightEffectRess();
					m_FilterLightList = CommonUI.MakeFastDynamicList4((Activity)getContext(), m_lightEffectDatas, true, true, false, m_listCallback);
					break;
				case ADJUST:
					int adjustBtnsHeight = ShareData.PxToDpi_xhdpi(120);
					int downHeight = ShareData.PxToDpi_xhdpi(40);
					m_adjustBar = new LinearLayout(getContext());
					m_adjustBar.setOrientation(LinearLayout.VERTICAL);
					m_adjustBtnList = new SimpleBtnList100(getContext());
					items = BeautifyResMgr.getColorAdjustItems(getContext());
					m_adjustBtnList.SetData(items, m_adjustBtnListCB);

					// Finds the button for the current adjustment. NONE matches nothing, so no
					// button is selected, and adjustBtnClick then leaves the bar unchanged.
					int len = items.size();
					index = -1;
					for(int i = 0; i < len; i++)
					{
						if(((SimpleListItem)items.get(i)).m_uri == m_adjustCurSel.GetValue())
						{
							index = i;
							break;
						}
					}
					//init by DefItem
					m_adjustBtnList.SetSelByIndex(index);
					adjustBtnClick(m_adjustCurSel);
					LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, adjustBtnsHeight);
					m_adjustBtnList.setLayoutParams(ll);
					m_adjustBar.addView(m_adjustBtnList);

					ImageView Line = new ImageView(getContext());
					Line.setBackgroundColor(0xff272727);
					LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					Line.setLayoutParams(ll1);
					m_adjustBar.addView(Line);

					m_adjustDownBtn = new ImageView(getContext());
					m_adjustDownBtn.setOnClickListener(m_btnLst);
					m_adjustDownBtn.setImageResource(R.drawable.beauty_color_adjust_down);
					LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, downHeight);
					m_adjustDownBtn.setLayoutParams(ll2);
					m_adjustBar.addView(m_adjustDownBtn);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Builds the text editor: the text view, the item list for classification 1, the
	 * classification buttons, and the hidden input, "my text" panel and colour chooser layered
	 * over m_beautyFr.
	 */
	protected void InitTextUI()
	{
		//初始化底侧条
		m_bottomBar.setBackgroundColor(Color.BLACK);
		int bottomMargin = ShareData.PxToDpi_xhdpi(20);

		int viewW = ShareData.m_screenWidth;
		int viewH = ShareData.m_screenHeight - m_topBarHeight - m_resBarHeight - m_bottomBarHeight1;
		m_view = MakeModuleView(BeautifyModuleType.TEXT, viewW, viewH);

		// The selection resets on every visit, and the replayed click with uri -1 finds no item,
		// so no text is preselected.
		m_curTextUri = -1;
		m_curTextClassify = 1;
		InitTextList();
		int pos;
		if(m_curTextClassify == 1)
		{
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.BOTTOM;
			fl.bottomMargin =  m_bottomBarHeight1 + bottomMargin;
			m_textWaterMarkerBtnList.setLayoutParams(fl);
			m_bottomBar.addView(m_textWaterMarkerBtnList);

			pos = m_textWaterMarkerBtnList.itemList.SetSelectByUri(m_curTextUri);
			FastItemList.ItemInfo info = m_textWaterMarkerBtnList.itemList.GetItemInfoByUri(m_curTextUri);
			m_listCallback.OnItemClick(m_textWaterMarkerBtnList.itemList, info, pos);
		}
		else
		{
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.gravity = Gravity.BOTTOM;
			fl.bottomMargin =  m_bottomBarHeight1 + bottomMargin;
			m_textList.setLayoutParams(fl);
			m_bottomBar.addView(m_textList);

			pos = m_textList.itemList.SetSelectByUri(m_curTextUri);
			FastItemList.ItemInfo info = m_textList.itemList.GetItemInfoByUri(m_curTextUri);
			m_listCallback.OnItemClick(m_textList.itemList, info, pos);
		}

		// The classification button row sits at the very bottom; the item lists are placed above
		// it with a margin.
		m_textBtnList = new SimpleBtnList100(getContext());
		m_textBtnList.setBackgroundColor(0xff0e0e0e);
		ArrayList<SimpleBtnList100.Item> datas = BeautifyResMgr.getTextClassifyItems(getContext());
		m_textBtnList.SetData(datas, m_textBtnListCB);

		pos = -1;
		for(int i = 0; i < datas.size(); i++)
		{
			if(m_curTextClassify == ((SimpleListItem)datas.get(i)).m_uri)
			{
				pos = i;
				break;
			}
		}

		m_textBtnList.SetSelByIndex(pos);
		FrameLayout.LayoutParams fl1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, m_bottomBarHeight1);
		fl1.gravity = Gravity.BOTTOM;
		m_textBtnList.setLayoutParams(fl1);
		m_bottomBar.addView(m_textBtnList);

		//创建用户输入布局
		m_inputFr = new InputDialog(getContext(), m_inputCb);
		// The input starts hidden; showInputFr shows it when the user taps a text pendant.
		m_inputFr.hide(0);
		FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl2.gravity = Gravity.BOTTOM;
		m_inputFr.setLayoutParams(fl2);
		m_beautyFr.addView(m_inputFr);

		//创建插入我的 文字布局
		m_textMyBtnFr = new LinearLayout(getContext());
		// The "my text" panel starts hidden and takes the bottom bar's place when the "my text"
		// item or colour chooser swaps them.
		m_textMyBtnFr.setBackgroundColor(Color.BLACK);
		m_textMyBtnFr.setPadding(0, ShareData.PxToDpi_xhdpi(50), 0, 0);
		m_textMyBtnFr.setOrientation(LinearLayout.VERTICAL);
		m_textMyBtnFr.setVisibility(View.GONE);
		FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl3.gravity = Gravity.BOTTOM;
		m_textMyBtnFr.setLayoutParams(fl3);
		m_beautyFr.addView(m_textMyBtnFr);

		m_textMyBtnList = new SimpleBtnList100(getContext());
		ArrayList<SimpleBtnList100.Item> items = BeautifyResMgr.getTextMyItems(getContext());
		m_textMyBtnList.SetData(items, m_textMyBtnListCB);
		m_textMyBtnList.SetSelByIndex(-1);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		m_textMyBtnList.setLayoutParams(ll);
		m_textMyBtnFr.addView(m_textMyBtnList);

		ImageView Line = new ImageView(getContext());
		Line.setBackgroundColor(0xff272727);
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, 1);
		ll1.topMargin = ShareData.PxToDpi_xhdpi(50);
		Line.setLayoutParams(ll1);
		m_textMyBtnFr.addView(Line);

		m_textMyCloseBtn = new ImageView(getContext());
		m_textMyCloseBtn.setBackgroundColor(Color.BLACK);
		m_textMyCloseBtn.setBackgroundColor(0xff0e0e0e);
		m_textMyCloseBtn.setScaleType(ImageView.ScaleType.CENTER);
		m_textMyCloseBtn.setOnClickListener(m_btnLst);
		m_textMyCloseBtn.setImageResource(R.drawable.beauty_color_adjust_down);
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ShareData.PxToDpi_xhdpi(40));
		m_textMyCloseBtn.setLayoutParams(ll2);
		m_textMyBtnFr.addView(m_textMyCloseBtn);

		//创建颜色选择器
		m_textColorChooser = new ColorChangeLayout(getContext());
		// The colour chooser starts hidden; onChooseColor slides it in and TouchImage or a tap on
		// the photo hides it.
		m_textColorChooser.setBackgroundColor(0xFF1F2328);
		m_textColorChooser.setVisibility(View.GONE);
		m_textColorChooser.setDatas(BeautifyResMgr.getColorRes());
		m_textColorChooser.setOnItemClickListener(m_colorChooserListener);
		FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl4.gravity = Gravity.BOTTOM;
		m_textColorChooser.setLayoutParams(fl4);
		m_beautyFr.addView(m_textColorChooser);
	}

	/**
	 * Drops the previous item data, loads the items for m_curTextClassify, builds the matching
	 * list and starts downloads for items without thumbnails.
	 */
	protected void InitTextList()
	{
		if(m_textDatas != null)
		{
			m_textDatas.clear();
			m_textDatas = null;
		}

		if(m_curTextClassify == 1)
		{
			m_textDatas = BeautifyResMgr.getTextRess(getContext(), m_curTextClassify);
			m_textWaterMarkerBtnList = CommonUI.MakeFastDynamicList4((Activity)getContext(), m_textDatas, false, true, false, m_listCallback);
			downloadThumbs(BeautifyModuleType.TEXT);
		}
		else
		{
			m_textDatas = BeautifyResMgr.getTextRess(getContext(), m_curTextClassify);
			m_textList = CommonUI.MakeFastDynamicList4((Activity)getContext(), m_textDatas, false, true, false, m_listCallback);
			downloadThumbs(BeautifyModuleType.TEXT);
		}
	}

	/**
	 * Sets the final margins at once and then plays a 350 ms translation from start to end. A
	 * start1 or end1 of -1 keeps the default offsets: when opening, both views move from -h to 0;
	 * when closing, from h to 0.
	 */
	private void SetShareFrState(boolean isOpen, boolean hasAnim, int start1, int end1)
	{
		if(m_shareFr != null)
		{
			m_shareFr.clearAnimation();
			m_beautyFr.clearAnimation();
			FrameLayout.LayoutParams pb = (FrameLayout.LayoutParams)m_shareFr.getLayoutParams();
			FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams)m_beautyFr.getLayoutParams();
			int start = 0;
			int end = 0;
			// Opening shows the blur mask at full opacity and pushes the page down by the panel's
			// height.
			if(isOpen)
			{
				m_isShareFrShow = true;
				pb.topMargin = 0;
				temp.topMargin = m_shareFrHeight;
				m_mask.setBackgroundDrawable(new BitmapDrawable(m_bkBmp));
				m_mask.setAlpha(1);
				m_mask.setVisibility(View.VISIBLE);
				start = 0 - m_shareFrHeight;
				end = 0;
			}
			else
			{
				// Closing hides the mask and clears its background so the blurred bitmap is no
				// longer drawn.
				m_isShareFrShow = false;
				pb.topMargin = -m_shareFrHeight;
				temp.topMargin = 0;
				m_mask.setVisibility(View.GONE);
				m_mask.setBackgroundColor(0x00000000);
				start = m_shareFrHeight;
				end = 0;
			}
			m_shareFr.setLayoutParams(pb);
			m_beautyFr.setLayoutParams(temp);

			if(start1 != -1)
				start = start1;
			if(end1 != -1)
				end = end1;

			// One AnimationSet runs on both views, so they move in step.
			if(hasAnim)
			{
				AnimationSet as = new AnimationSet(true);

				TranslateAnimation ta = new TranslateAnimation(0, 0, start, end);
				ta.setDuration(350);
				as.addAnimation(ta);
				m_shareFr.startAnimation(as);
				m_beautyFr.startAnimation(as);
			}
		}
	}

	/**
	 * Slides a panel by its own height: opening moves it up from one height below (1) to its place
	 * (0); closing moves it from 0 to 1. Visibility changes at once, before the animation.
	 */
	private void SetResBoxState(View v, boolean isOpen, boolean hasAnimation)
	{
		if (v != null)
		{
			v.clearAnimation();
			int start = 0;
			int end = 0;
			if(isOpen)
			{
				v.setVisibility(View.VISIBLE);
				start = 1;
				end = 0;
			}
			else
			{
				v.setVisibility(View.GONE);
				start = 0;
				end = 1;
			}

			if(hasAnimation)
			{
				AnimationSet as = new AnimationSet(true);

				TranslateAnimation ta = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, start,
						TranslateAnimation.RELATIVE_TO_SELF, end);
				ta.setDuration(350);
				as.addAnimation(ta);
				v.startAnimation(as);
			}
		}
	}

	/**
	 * Puts m_view either full screen above the module buttons (main page) or in the module box
	 * under the top bar. It then scales from the other layout's fit scale back to 1, so the photo
	 * appears to resize from its previous size.
	 */
	protected void LayoutMView(boolean isMainPage, boolean hasAnim)
	{
		if ( m_view != null)
		{
			m_view.clearAnimation();
			//重新设值、确保初始值正确
			int viewW = ShareData.m_screenWidth;
			int viewH = ShareData.m_screenHeight - m_topBarHeight - m_resBarHeight - m_bottomBarHeight1;

			// Fit scale is the smaller of the width and height ratios. For a 720x1280 bitmap, the
			// main scale is min(1, 1) = 1 and the module scale is min(1, 894/1280) ≈ 0.698.
			float scaleMain = 1;
			if (m_bmp != null) {
				float fScaleHor = (float) ShareData.m_screenWidth / (float) m_bmp
						.getWidth();
				float fScaleVer = (float) ShareData.m_screenHeight / (float) m_bmp.getHeight();

				if (fScaleHor > fScaleVer)
					scaleMain = fScaleVer;
				else
					scaleMain = fScaleHor;
			}

			float scaleModule = 1;
			if (m_bmp != null) {
				float fScaleHor = (float) viewW / (float) m_bmp
						.getWidth();
				float fScaleVer = (float) viewH / (float) m_bmp.getHeight();

				if (fScaleHor > fScaleVer)
					scaleModule = fScaleVer;
				else
					scaleModule = fScaleHor;
			}

			int MainBottomMargin =  m_bottomBarHeight;
			// With the numbers above, entering a module starts at 1/0.698 ≈ 1.43 and shrinks to 1,
			// and returning starts at 0.698 and grows to 1.
			float startScale = 1;
			float endScale = 1;
			if(isMainPage)
			{
				startScale = scaleModule / scaleMain;
				endScale = 1;
			}
			else
			{
				startScale = scaleMain / scaleModule;
				endScale = 1;
			}

			FrameLayout.LayoutParams fl;
			if(isMainPage)
			{
				fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				fl.gravity = Gravity.BOTTOM;
				fl.bottomMargin = MainBottomMargin;
			}
			else
			{
				fl = new FrameLayout.LayoutParams(viewW, viewH);
				fl.gravity = Gravity.TOP;
				fl.topMargin = m_topBarHeight;
			}

			m_view.setLayoutParams(fl);//设置参数
			// Adds the view to the frame, so callers must have removed it first (ClearUI or the
			// removeView in MySetImages).
			m_viewFr.addView(m_view);

			// The listener clears the finished animation so the view keeps no animation state.
			if(hasAnim)
			{
				AnimationSet as = new AnimationSet(true);
				ScaleAnimation sa ;
				sa = new ScaleAnimation(startScale, endScale, startScale, endScale,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				sa.setDuration(350);
				as.addAnimation(sa);
				m_view.startAnimation(as);

				as.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation)
					{
						m_view.clearAnimation();
					}
				});
			}

		}
	}

    /**
     * Toggles the filter strength bar. Going up hides the bar, restores the bottom bar's layout
     * and shows the top bar. Going down shows the bar, moves the bottom bar down by the list's
     * height and hides the top bar.
     */
    protected void LayoutColorList(View v, final boolean isUp, boolean hasAnim)
    {
        if (v != null)
        {
            v.clearAnimation();
            // Distance moved: the 90 px button row plus 82 px, converted to xhdpi pixels.
            final int height = m_bottomBarHeight1 + ShareData.PxToDpi_xhdpi(82);
            int start = 0;
            int end = 0;
            if (isUp)
            {
                m_colorSeekBar.setVisibility(View.GONE);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(40), FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                fl.bottomMargin = m_resBarHeight;
                m_colorSeekBar.setLayoutParams(fl);

                FrameLayout.LayoutParams pb = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                pb.gravity = Gravity.BOTTOM;
                m_bottomBar.setLayoutParams(pb);

                start = height;
                end = 0;
                SetTopbarState(m_topBar, true, true);
            }
            else
            {
                // The bar is lifted by that distance, less 20 px, so it stays visible above the
                // list after the bottom bar has moved down.
                m_colorSeekBar.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ShareData.m_screenWidth - ShareData.PxToDpi_xhdpi(40), FrameLayout.LayoutParams.WRAP_CONTENT);
                fl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                fl.bottomMargin = m_resBarHeight + height - ShareData.PxToDpi_xhdpi(20);
                m_colorSeekBar.setLayoutParams(fl);

                start = 0;
                end = height;
                SetTopbarState(m_topBar, false, true);
            }

            if(hasAnim)
            {
                AnimationSet as = new AnimationSet(true);
                TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
                        TranslateAnimation.ABSOLUTE, 0,
                        TranslateAnimation.ABSOLUTE, start,
                        TranslateAnimation.ABSOLUTE, end);
                ta.setDuration(350);
                ta.setFillAfter(true);
	            ta.setAnimationListener(new Animation.AnimationListener() {
		            @Override
		            public void onAnimationStart(Animation animation) {

		            }
		            @Override
		            public void onAnimationRepeat(Animation animation) {
		            }
		            @Override
		            public void onAnimationEnd(Animation animation) {
			            // setFillAfter only keeps the moved image, so after moving down the real
			            // layout is changed to match: the bar becomes taller and gets a negative
			            // bottom margin of the same distance.
			            if(!isUp) {
							m_bottomBar.clearAnimation();
				            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height + ShareData.PxToDpi_xhdpi(282));
				            fl.gravity = Gravity.BOTTOM;
				            fl.bottomMargin = -height;
				            m_bottomBar.setLayoutParams(fl);
			            }

		            }
	            });
                as.addAnimation(ta);
                v.startAnimation(as);
            }
        }
    }

	/**
	 * Moves the text view up while the keyboard is open so the selected text stays at least 300
	 * xhdpi px above it, and back down when the keyboard closes. The layout changes only when the
	 * animation ends, so with hasAnim false nothing moves.
	 */
	protected void ReLayoutTextShowView(ShapeEx shape, final boolean showSoftInput, int softInputHeight, boolean hasAnim)
	{
		FrameLayout.LayoutParams pb = (FrameLayout.LayoutParams)m_view.getLayoutParams();

		// With layout params present, this runs when the view is not at the top-bar margin or when
		// the keyboard is being shown.
		if(pb != null && (pb == null || pb.topMargin != m_topBarHeight) || showSoftInput)
		{
			m_view.clearAnimation();
			final int viewH = ShareData.m_screenHeight - m_topBarHeight - m_resBarHeight - m_bottomBarHeight1;
			final int viewW = ShareData.m_screenWidth;
			// radius is how far the selected shape sits above the bottom of the screen, measured
			// from its position, scale and centre.
			int targetRadius = ShareData.PxToDpi_xhdpi(300);
			float radius = 0;
			if(shape != null)
				radius = viewH - (shape.m_y + shape.m_centerY * shape.m_scaleY + shape.m_centerY) + m_resBarHeight + m_bottomBarHeight1;

			float translateDis = 0;
			// For example, a radius of 500 with a 600 px keyboard is below the target of 300, so
			// the view moves by 600 + 300 - 500 = 400.
			if(radius - softInputHeight < targetRadius)
			{
				translateDis = softInputHeight + targetRadius - radius;
			}

			int start = 1;
			int end = 1;
			// Showing moves from 0 to -translateDis; when no move is needed, start and end stay 1
			// and only the layout is reset at the end.
			if(showSoftInput)
			{
				if(translateDis > 0)
				{
					start = 0;
					end = -(int) translateDis;
				}
			}
			else
			{
				// Hiding animates downward by the same distance, and the margin then returns to
				// the plain top-bar position.
				start = 0;
				end = (int)translateDis;
			}

			if(hasAnim)
			{
				AnimationSet as = new AnimationSet(true);
				TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, 0,
						TranslateAnimation.ABSOLUTE, start,
						TranslateAnimation.ABSOLUTE, end);
				ta.setDuration(350);

				final float finalTranslateDis = translateDis;
				ta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						m_view.clearAnimation();

						FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(viewW, viewH);
						fl.gravity = Gravity.TOP;

						// After showing, the top margin becomes the top bar height minus the
						// distance, so the view stays up once the animation is cleared.
						if(showSoftInput)
							fl.topMargin = m_topBarHeight - (int)finalTranslateDis;
						else
							fl.topMargin = m_topBarHeight;
						m_view.setLayoutParams(fl);//设置参数
					}
				});
				as.addAnimation(ta);
				m_view.startAnimation(as);
			}
		}
	}

	/**
	 * Like SetResBoxState, but moves upward: opening slides in from one height above, closing
	 * slides out upward.
	 */
	private void SetTopbarState(View v, boolean isOpen, boolean hasAnimation)
	{
		if (v != null)
		{
			v.clearAnimation();
			int start = 0;
			int end = 0;
			if(isOpen)
			{
				v.setVisibility(View.VISIBLE);
				start = -1;
				end = 0;
			}
			else
			{
				v.setVisibility(View.GONE);
				start = 0;
				end = -1;
			}

			if(hasAnimation)
			{

				AnimationSet as = new AnimationSet(true);

				TranslateAnimation ta = new TranslateAnimation(
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, 0,
						TranslateAnimation.RELATIVE_TO_SELF, start,
						TranslateAnimation.RELATIVE_TO_SELF, end);

				ta.setDuration(350);

				as.addAnimation(ta);
				v.startAnimation(as);
			}
		}
	}

	/**
	 * Collects every text item that has no thumbnail yet and requests them in one batch;
	 * m_thumbsLoadCb fills them in as each one finishes.
	 */
	protected void downloadThumbs(BeautifyModuleType type)
	{
		switch (type)
		{
			case TEXT:
				if(m_textDatas != null)
				{
					int size = m_textDatas.size();
					ArrayList<ResItem> resArr = new ArrayList<>();

					for(int i = 0; i < size; i++)
					{
						if(m_textDatas.get(i).m_logo == null)
						{
							resArr.add((TextRes)m_textDatas.get(i).m_ex);
						}
					}

					int size1 = resArr.size();
					if(size1 > 0)
					{
						ResItem[] resArr1 = new ResItem[size1];
						resArr.toArray(resArr1);
						ResourceConfig.getInstance().loadAll(resArr1, true, m_thumbsLoadCb);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * With flag true, creates the add dialog once and keeps reusing it until it is dismissed, then
	 * attaches it if it is not attached. With flag false, releases and detaches it.
	 */
	protected void showTextAddDlg(final boolean flag, final boolean isSaveLocal, final MyLogoRes logoRes, final int pendantIndex)
	{
		if(flag)
		{
			Statistics.track(getContext(), R.integer.美化_文字_添加水印);
			// logoRes and pendantIndex are captured when the dialog is created, so later calls
			// while it exists keep the first values.
			if(m_textAddDlg == null)
			{
				m_textAddDlg = new TextAddDlg((Activity)getContext(), new TextAddDlg.DialogListener() {
					@Override
					public void onResult(MyLogoRes res) {
						// On success, the pendant at pendantIndex is replaced with the stored
						// logo, and the "my text" list is reloaded with index 1 selected.
						boolean flag = ResourceMgr.AddMyLogoResItem(res);
						if (flag) {
							((TextDrawerView) m_view).DelPendantByIndex(pendantIndex);
							((TextDrawerView) m_view).UpdateUI();
							((TextDrawerView)m_view).AddPendant(res, null);
							((TextDrawerView)m_view).SetSelPendant(-1);
							((TextDrawerView)m_view).UpdateUI();
							if (m_textMyBtnList != null) {
								m_textMyBtnList.SetData(BeautifyResMgr.getTextMyItems(getContext()), m_textMyBtnListCB);
								m_textMyBtnList.SetSelByIndex(1);
							}

							Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show();
						} else
							Toast.makeText(getContext(), "添加失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onDismiss() {
						m_textAddDlg = null;
					}
				});

				m_textAddDlg.setData(logoRes);
				// The dialog gets its own copy of the blurred background, like the unlock manager.
				m_textAddDlg.setBk(m_bkBmp.copy(Bitmap.Config.ARGB_8888, false));
			}

			if(m_textAddDlg.getParent() == null)
			{
				m_beautyFr.addView(m_textAddDlg);
			}
		}
		else
		{
			if(m_textAddDlg != null)
			{
				m_textAddDlg.release();
				m_beautyFr.removeView(m_textAddDlg);
				m_textAddDlg = null;
			}
		}
	}

	/**
	 * Switches colour type: clears the old resource bar, sets the type and builds the new bar with
	 * animation. ADJUST hides the type buttons and strength bar, since the adjust bar has its own
	 * close button.
	 */
	protected void colorBtnClick(BeautyColorType type)
	{
		ClearColorResBar();
		m_colorBtnList.setVisibility(View.VISIBLE);
		m_colorCurSel = type;
		if(m_colorCurSel == BeautyColorType.ADJUST)
		{
			SetResBoxState(m_colorBtnList, false, false);
			m_colorSeekBar.setVisibility(View.GONE);
		}
		InitColorResBar(true);
	}

	/**
	 * Selects an adjustment and puts the strength bar at the stored value, using the inverse of
	 * the mapping in m_seekBarListener. NONE leaves the bar untouched.
	 */
	protected void adjustBtnClick(BeautyAdjustType type)
	{
		m_adjustCurSel = type;
		if(m_colorSeekBar != null && type != BeautyAdjustType.NONE)
		{
			if(m_colorSeekBar.getVisibility() == View.GONE)
				m_colorSeekBar.setVisibility(View.VISIBLE);

			int max = m_colorSeekBar.getMax();
			int pro = 0;
			switch (m_adjustCurSel)
			{
				case BRIGHTNESS:
					// For example, brightness 50 gives (150/200)*120 = 90, which maps back to 50
					// on release; contrast 0 gives 60.
					pro = (int)((m_colorMsg.m_brightness + 100) / 200 * max);
					break;
				case CONTRAST:
					pro = (int)((m_colorMsg.m_contrast + 100) / 200.0f * max);
					break;
				case SATURABILITY:
					pro = (int)((m_colorMsg.m_saturability + 100) / 200.0f * max);
					break;
				case TEMPERATURE:
					pro = (int)((m_colorMsg.m_temperature + 1) / 2 * max);
					break;
				case SHARPEN:
					pro = (int)(m_colorMsg.m_sharpen / 100.0f * max + 0.5f);
					break;
				case BETTER:
					pro = (int)(m_colorMsg.m_better / 100.0f * max + 0.5f);
					break;
				case HIGHTLIGHT:
					pro = (int)((m_colorMsg.m_hightlight + 10) / 20 * max);
					break;
				case SHADE:
					pro = (int)((m_colorMsg.m_shade + 10) / 20 * max);
					break;
				case HUE:
					pro = (int)((m_colorMsg.m_hue + 10) / 20 * max);
					break;
				case DARKCORNER:
					pro = (int)(m_colorMsg.m_darkcorner / 10 * max + 0.5f);
					break;
				case PARTICAL:
					pro = (int)(m_colorMsg.m_partical / 10 * max + 0.5f);
					break;
				case FADE:
					pro = (int)(m_colorMsg.m_fade / 10 * max + 0.5f);
					break;
				default:
					break;
			}
			m_colorSeekBar.setProgress(pro);
		}
	}

	/**
	 * Showing only happens if the input is not already visible, so repeated taps do not replay the
	 * show.
	 */
	protected void showInputFr(boolean show)
	{
		if(show)
		{
			if(m_inputFr != null && m_inputFr.getVisibility() != View.VISIBLE)
			{
				m_isInputFrShow = true;
				m_inputFr.show();
			}
		}
		else if(m_inputFr != null)
		{
			m_isInputFrShow = false;
			m_inputFr.hide(0);
		}
	}

	/**
	 * Applies an item by uri in the open module. Colour items post a preview (message 3). Text
	 * items replace the pendant, downloading fonts first when they are missing.
	 */
	protected void SetSelItemByUri(int uri)
	{
		switch (m_module)
		{
			case COLOR:
				if(m_colorCurSel == BeautyColorType.FILTER)
				{
					BeautifyResMgr.ColorData colorData = null;
					if(m_filterDatas != null)
					{
						int size = m_filterDatas.size();
						for(int i = 0; i < size; i++)
						{
							if(uri == m_filterDatas.get(i).m_uri)
							{
								colorData = (BeautifyResMgr.ColorData)m_filterDatas.get(i).m_ex;
								break;
							}
						}
					}

					// Blocks the UI until UIHandler case 3 delivers the preview. The new filter
					// starts from a fresh copy of the unfiltered thumbnail.
					if(colorData != null && m_colorMsg != null)
					{
						m_uiEnabled = false;
						SetWaitUI(true, "");
						if(colorData.m_tjID != -1)
						{
							Statistics.track(getContext(), colorData.m_tjID);
						}
						m_colorMsg.m_colorData = colorData;
						m_colorMsg.m_thumb = m_tempBmp.copy(Bitmap.Config.ARGB_8888, true);

						Message msg = m_mainHandler.obtainMessage();
						msg.what = 3;
						msg.obj = m_colorMsg;
						m_mainHandler.sendMessage(msg);
						// Moves the strength bar to the filter's stored alpha; for example, alpha
						// 50 gives (int)(60 + 0.5) = 60 of 120.
						m_colorSeekBar.setProgress((int)(colorData.m_alpha / 100.0f * m_colorSeekBar.getMax() + 0.5f));
					}
					m_curFilterUri = uri;
				}
				else if(m_colorCurSel == BeautyColorType.LIGHT)
				{
					BeautifyResMgr.LightEffectData lightData = null;
					if(m_lightEffectDatas != null)
					{
						int size = m_lightEffectDatas.size();
						for(int i = 0; i < size; i++)
						{
							if(uri == m_lightEffectDatas.get(i).m_uri)
							{
								lightData = (BeautifyResMgr.LightEffectData)m_lightEffectDatas.get(i).m_ex;
								break;
							}
						}
					}

					if(lightData != null && m_colorMsg != null)
					{
						m_uiEnabled = false;
						SetWaitUI(true, "");
						m_colorMsg.m_lightEffectData = lightData;
						m_colorMsg.m_thumb = m_tempBmp.copy(Bitmap.Config.ARGB_8888, true);

						Message msg = m_mainHandler.obtainMessage();
						msg.what = 3;
						msg.obj = m_colorMsg;
						m_mainHandler.sendMessage(msg);
					}
					m_curLightEffectUri = uri;
				}
				break;
			case TEXT:
			{
				// Any open input and any font download for the previous text are closed before the
				// new one is applied.
				showInputFr(false);
				if(m_fontDownloadDlg != null)
				{
					m_fontDownloadDlg.dismiss();
					m_fontDownloadDlg = null;
				}

				// Uri 0 clears the photo of all text.
				if(uri == 0)
				{
					((TextDrawerView)m_view).DelAllPendant();
					break;
				}

				TextRes res = null;
				if(m_textDatas != null)
				{
					int size = m_textDatas.size();
					for(int i = 0; i < size; i++)
					{
						if(uri == m_textDatas.get(i).m_uri)
						{
							res = (TextRes)m_textDatas.get(i).m_ex;
							break;
						}
					}
				}

				if(res != null)
				{
					Statistics.trackEvent("" + res.m_tjId);
					boolean exists = Painter.isFontExists(getContext(), res.m_resArr);
					// When the fonts are present, the text is added as editable. When the check
					// fails and the resource lists no fonts, nothing is added.
					if(exists)
					{
						res.m_editable = 1;
						AddText(res);
					}
					else if(res.m_resArr.size() > 0)
					{
						//字体缺失时先显示不可编辑的效果，再下载字体
						res.m_editable = 0;
						// The non-editable version is shown at once; downloadFont adds the
						// editable one after the fonts arrive.
						AddText(res);
						downloadFont(res);
					}
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Replaces any earlier font dialog. On completion the text is added again as editable, and
	 * AddText then replaces the non-editable pendant.
	 */
	protected void downloadFont(final TextRes res)
	{
		if(m_fontDownloadDlg != null)
		{
			m_fontDownloadDlg.dismiss();
			m_fontDownloadDlg = null;
		}

		m_fontDownloadDlg = new FontDownloadDlg((Activity)getContext(), R.style.waitDialog);
		m_fontDownloadDlg.setData(res);
		m_fontDownloadDlg.setOnDlgClickCallback(new FontDownloadDlg.OnDlgClickCallback() {
			@Override
			public void onComplete() {
				m_fontDownloadDlg.clear();
				m_fontDownloadDlg.dismiss();
				res.m_editable = 1;
				AddText(res);
			}

			@Override
			public void onCancel() {
				m_fontDownloadDlg.clear();
				m_fontDownloadDlg.dismiss();
			}
		});
		m_fontDownloadDlg.show();
	}

	/**
	 * Builds a MyTextInfo from the resource and makes it the only pendant. Editable text comes
	 * from a JSON file inside its zip; non-editable text uses the picture and offsets from the
	 * resource.
	 */
	protected void AddText(TextRes res)
	{
		if(res != null)
		{
			MyTextInfo textInfo = null;
			if(res.m_editable == 1 && res.m_imageZip != null && res.m_imageZip.length() > 0)
			{
				//从素材压缩包中读取同名的json描述
				int startIndex = res.m_imageZip.lastIndexOf("/") + 1;
				// The JSON file shares the zip's base name. For example, "/d/abc.img" gives
				// "abc.json", and "/d/abc.zip" also gives "abc.json".
				int endIndex = res.m_imageZip.indexOf(".img");
				if(endIndex == -1)
				{
					endIndex = res.m_imageZip.indexOf(".zip");
				}
				String jsonName = res.m_imageZip.substring(startIndex, endIndex);
				jsonName = jsonName + ".json";
				byte[] bytes = Zip.GetFileStream(getContext(), res.m_imageZip, jsonName);
				if(bytes != null && bytes.length > 0)
				{
					String jsonString = new String(bytes);
					textInfo = JsonParser.parseTextJson(jsonString);
					if(textInfo != null)
					{
						textInfo.m_editable = true;
						textInfo.image_zip = res.m_imageZip;
						textInfo.m_ex = res;
					}
				}
			}
			else if(res.m_pic != null && res.m_pic.length() > 0)
			{
				// A picture-only text cannot be edited.
				textInfo = new MyTextInfo();
				textInfo.m_pic = res.m_pic;
				textInfo.align = res.m_align;
				textInfo.offsetX = res.m_offsetX;
				textInfo.offsetY = res.m_offsetY;
				textInfo.m_editable = false;
				textInfo.m_ex = res;
			}

			// When neither branch produced info, for example because the JSON was missing or could
			// not be parsed, the photo keeps its current pendants.
			if(textInfo != null)
			{
				((TextDrawerView)m_view).DelAllPendant();
				((TextDrawerView)m_view).AddPendant(textInfo, null);
				((TextDrawerView)m_view).SetSelPendant(-1);
				((TextDrawerView)m_view).UpdateUI();
			}
		}
	}

    /**
     * Confirming closes the input. Text changes update the selected pendant, and keyboard changes
     * re-lay out the text view.
     */
    private InputDialog.InputListener m_inputCb = new InputDialog.InputListener(){
        @Override
        public void onConfirm()
        {
            showInputFr(false);
        }

        @Override
        public void onTextChanged2(String lastText, String text)
        {
            if(!"text".equals(lastText))
            {
                ((TextDrawerView)m_view).updateText(text);
            }
        }

        @Override
        public void onVisibilityChanged(boolean flag, int height)
        {
            // Passes the selected shape and keyboard height so ReLayoutTextShowView can keep that
            // text above the keyboard.
            ShapeEx shape = ((TextDrawerView) m_view).GetCurrentSelPendantItem();
            ReLayoutTextShowView(shape, flag, height, true);
        }
    };

	/**
	 * Single click handler for every button on the page.
	 */
	protected class MyBtnLst implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// User clicks go through the m_uiEnabled gate; the two-argument form is called
			// directly by onBack and the default-module auto-open so they are not blocked.
			if(m_uiEnabled)
			{
				onClick(v, true);
			}
		}

		@SuppressWarnings("deprecation")
		public void onClick(View v, final boolean fromUser)
		{
			if (v == m_shareBtn)
			{
				if (m_isShareFrShow)
				{
					// Closing the share panel rebuilds the blurred background from the current
					// m_bmp, so the next opening shows the latest edit.
					if (m_bkBmp != null)
					{
						m_bkBmp.recycle();
						m_bkBmp = null;
					}
					m_bkBmp = BeautifyResMgr.MakeBkBmp(m_bmp, ShareData.m_screenWidth, ShareData.m_screenHeight, 0x99000000, 0x28000000);
					SetShareFrState(false, true, -1, -1);
				}
				else
				{
					SetShareFrState(true, true, -1, -1);
				}
			}
			else if (v == m_saveBtn)
			{
				// Saving posts message 2 with the first image and the add-date setting; UIHandler
				// case 2 re-enables the UI.
				m_uiEnabled = false;
				SetWaitUI(true, "");

				HashMap<String, Object> params = new HashMap<String, Object>();
				if(m_orgInfo != null)
				{
					params.put("img", m_orgInfo[0]);
				}
				params.put("add_date", SettingInfoMgr.GetSettingInfo(getContext()).isAddData());

				Message msg = m_mainHandler.obtainMessage();
				msg.what = 2;
				msg.obj = params;
				m_mainHandler.sendMessage(msg);
			}
			else if(v == m_friendBtn)
			{
				if(m_orgInfo != null && m_orgInfo.length > 0)
				{
					Statistics.track(getContext(), R.integer.分享_微信朋友圈);
					m_shareTools.sendToWeiXin(m_orgInfo[0].m_orgPath, false);
				}
			}
			else if(v == m_weixinBtn)
			{
				if(m_orgInfo != null && m_orgInfo.length > 0)
				{
					Statistics.track(getContext(), R.integer.分享_微信好友);
					m_shareTools.sendToWeiXin(m_orgInfo[0].m_orgPath, true);
				}
			}
			else if(v == m_sinaBtn)
			{
				// Sina and Qzone bind first when needed and send only after a successful bind; a
				// failed bind does nothing.
				if(SettingPage.checkSinaBindingStatus(getContext()))
				{
					if(m_orgInfo != null && m_orgInfo.length > 0)
					{
						Statistics.track(getContext(), R.integer.分享_新浪微博);
						m_shareTools.sendToSina(m_orgInfo[0].m_orgPath);
					}
				}
				else
				{
					m_shareTools.bindSina(new SharePage.BindCompleteListener() {
						@Override
						public void success() {
							Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
							if(m_orgInfo != null && m_orgInfo.length > 0)
							{
								Statistics.track(getContext(), R.integer.分享_新浪微博);
								m_shareTools.sendToSina(m_orgInfo[0].m_orgPath);
							}
						}

						@Override
						public void fail() {

						}
					});
				}
			}
			else if(v == m_mask)
			{
				if(m_isShareFrShow)
					SetShareFrState(false, true, -1, -1);
			}
			else if(v == m_shareHideBtn)
			{
				SetShareFrState(false, true, -1, -1);
			}
			else if(v == m_qqBtn)
			{
				if (SettingPage.checkQzoneBindingStatus(getContext()))
				{
					if(m_orgInfo != null && m_orgInfo.length > 0)
					{
						Statistics.track(getContext(), R.integer.分享_QQ空间);
						m_shareTools.sendToQzone(m_orgInfo[0].m_orgPath);
					}
				}
				else
				{
					m_shareTools.bindQzone(new SharePage.BindCompleteListener() {
						@Override
						public void success() {
							Toast.makeText(getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
							if(m_orgInfo != null && m_orgInfo.length > 0)
							{
								Statistics.track(getContext(), R.integer.分享_QQ空间);
								m_shareTools.sendToQzone(m_orgInfo[0].m_orgPath);
							}
						}

						@Override
						public void fail() {

						}
					});
				}
			}
			else if (v == m_okBtn)
			{
				OnOkBtn();
			}
			else if(v == m_backBtn)
			{
				OnBackBtn();
			}
			else if(v == m_clipBtn)
			{
				// Modules open only from the viewer. Each decodes a fresh screen-size m_bmp from
				// the current image, builds the module UI, and only then sets m_module.
				if(m_module == BeautifyModuleType.NONE)
				{
					Statistics.track(getContext(), R.integer.美化_剪裁);
					MakeShowImg(m_orgInfo);
					SetModuleUI(m_module, BeautifyModuleType.CLIP, true);
					m_module = BeautifyModuleType.CLIP;
					SetShowImg(m_bmp, -1);
					UpdateView();
				}
			}
			else if(v == m_colorBtn)
			{
				if(m_module == BeautifyModuleType.NONE)
				{
					Statistics.track(getContext(), R.integer.美化_滤镜);
					MakeShowImg(m_orgInfo);
					// The colour source copy must exist before any preview request, because every
					// request copies m_tempBmp.
					m_tempBmp = m_bmp.copy(Bitmap.Config.ARGB_8888, true); //为滤镜效果设置缩率图
					SetModuleUI(m_module, BeautifyModuleType.COLOR, true);
					m_module = BeautifyModuleType.COLOR;
					SetShowImg(m_bmp, -1);
					UpdateView();
				}
			}
			else if(v == m_textBtn)
			{
				if(m_module == BeautifyModuleType.NONE)
				{
					Statistics.track(getContext(), R.integer.美化_文字);
					MakeShowImg(m_orgInfo);
					SetModuleUI(m_module, BeautifyModuleType.TEXT, true);
					m_module = BeautifyModuleType.TEXT;
					SetShowImg(m_bmp, -1);
					UpdateView();
				}
			}
			else if(v == m_adjustDownBtn)
			{
				// The adjust bar's close button goes back to the filter view with the first type
				// button selected.
				SetResBoxState(m_colorSeekBar, false, false);
				if(m_colorBtnList != null) m_colorBtnList.SetSelByIndex(0);
				colorBtnClick(BeautyColorType.FILTER);
			}
			else if(v == m_viewFr)
			{
				// Tapping the photo closes the text colour chooser.
				if(m_module == BeautifyModuleType.TEXT && m_textColorChooser != null && m_textColorChooser.getVisibility() == View.VISIBLE)
				{
                    SetResBoxState(m_textColorChooser, false, true);
				}
			}
			else if(v == m_textMyCloseBtn)
			{
				// Closing "my text" swaps the bottom bar back in.
				m_isMyText = false;
				SetResBoxState(m_textMyBtnFr, false, true);
				SetResBoxState(m_bottomBar, true, true);
			}
		}
	}

	/**
	 * Runs on the thread that created it and turns background results into UI changes. Every case
	 * is skipped after onClose clears m_cmdEnabled.
	 */
	protected class UIHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (m_cmdEnabled)
			{
				switch (msg.what) {
					// Init reply: the page takes its images and image list, shows the current
					// image in the viewer, and then opens the default module through its button.
					case 1:
						BeautifyHandler.InitMsg msgInfo = (BeautifyHandler.InitMsg)msg.obj;
						// Drops the Message's reference so the payload is held only by the page.
						msg.obj = null;

						m_orgInfo = (RotationImg2[]) msgInfo.m_imgs;
						SetWaitUI(false, "");
						m_uiEnabled = true;
                        m_allImages = msgInfo.m_images;
						SetShowImg(m_orgInfo, getImgIndex(m_orgInfo));
						UpdateView();
						if(m_defModule != null)
						{
							// Maps the default module to its button; other module types open
							// nothing. The button is clicked with fromUser false, so it is not
							// blocked by the click gate.
							View btn = m_defModule == BeautifyModuleType.CLIP ? m_clipBtn : m_defModule == BeautifyModuleType.COLOR ? m_colorBtn : m_defModule == BeautifyModuleType.TEXT ? m_textBtn : null;
							m_defModule = null;
							if(btn != null)
								m_btnLst.onClick(btn, false);
						}
						break;
					case 3:
                        BeautifyHandler.ColorMsg params = (BeautifyHandler.ColorMsg)msg.obj;
                        msg.obj = null;
						// Preview reply: the old working bitmap is recycled unless it is the same
						// object, and the preview becomes m_bmp.
						if(m_bmp != params.m_thumb)
						{
							m_bmp.recycle();
							m_bmp = null;
						}
						m_bmp = params.m_thumb;

						m_uiEnabled = true;
						SetWaitUI(false, "");

						SetShowImg(m_bmp, -1);
						UpdateView();
						break;
					// Save reply: when a new path comes back, the current viewer entry and its
					// bitmap are replaced in place before the site continues.
					case 2:
						m_uiEnabled = true;
						SetWaitUI(false, "");
						Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
						Object img = ((HashMap<String, Object>)msg.obj).get("img");
						if(img instanceof String)
						{
							m_orgInfo = PhotoPickerPageSite.MakeRotationImg(new String[]{(String) img});
							int index = ((ImageViewer)m_view).getCurSel();
							ImageStore.ImageInfo info = ((ImageViewer)m_view).getCurImage();
							Bitmap bmp = BeautifyHandler.MakeBmp(getContext(), m_orgInfo, ShareData.m_screenWidth, ShareData.m_screenHeight);
							((ImageViewer)m_view).setCurBitmap(bmp);
							info.image = (String) img;
							m_allImages.set(index, info);
						}
						// the saved photo goes on to the site's share step
						m_site.OnSave(getContext(), (HashMap<String, Object>)msg.obj);
						break;
					// Returns to the viewer and inserts the cached result right after the current
					// image, then shows it; for example, current index 2 puts the new entry at 3.
					case 4:				//保存切图、文字等模块缓存
						BeautifyHandler.InitMsg params1 = (BeautifyHandler.InitMsg)msg.obj;
						msg.obj = null;
						SetWaitUI(false, "");
						m_uiEnabled = true;
						SetModuleUI(m_module, BeautifyModuleType.NONE, true);
						m_module = BeautifyModuleType.NONE;

						if(m_allImages != null && m_view instanceof ImageViewer)
						{
							int index = getImgIndex(m_orgInfo) + 1;
							ImageStore.ImageInfo info = new ImageStore.ImageInfo();
							info.image = params1.m_tempPath;

							m_allImages.add(index, info);
							m_orgInfo = PhotoPickerPageSite.MakeRotationImg(new String[]{info.image});
						    SetShowImg(info, index);
							UpdateView();
						}
						break;
					// Same as the cache reply but uses the colour render's path; it also stores
					// the chosen filter's strength.
					case 5:				//保存调色板特效
						BeautifyHandler.ColorMsg params2 = (BeautifyHandler.ColorMsg)msg.obj;
						msg.obj = null;
						SetWaitUI(false, "");
						m_uiEnabled = true;
						SetModuleUI(m_module, BeautifyModuleType.NONE, true);
						m_module = BeautifyModuleType.NONE;

						if(m_allImages != null && m_view instanceof ImageViewer)
						{
							int index = getImgIndex(m_orgInfo) + 1;
							ImageStore.ImageInfo info = new ImageStore.ImageInfo();
							info.image = params2.m_tempPath;

							m_allImages.add(index, info);
							m_orgInfo = PhotoPickerPageSite.MakeRotationImg(new String[]{params2.m_tempPath});
							SetShowImg(info, index);
							UpdateView();
						}

						BeautifyResMgr.ColorData data = params2.m_colorData;
						if(data != null)
						{
							// Stores the filter's last alpha under a key built from its uri; for
							// example, uri 12 with alpha 80 stores "80" under "beauty_color12".
							TagMgr.SetTagValue(getContext(), "beauty_color" + data.m_uri, "" + data.m_alpha);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Sets the crop ratio from the tapped item's Float payload and redraws. Only a positive
	 * statistics id is tracked.
	 */
	protected SimpleBtnList100.Callback m_clipBtnListCB = new SimpleBtnList100.Callback(){
		@Override
		public void OnClick(SimpleBtnList100.Item view, int index)
		{
			if(m_uiEnabled && m_module == BeautifyModuleType.CLIP)
			{
				if(m_clipBtnList != null) m_clipBtnList.SetSelByIndex(index);
				if(((SimpleListItem)view).m_tjID > 0)
				{
					Statistics.track(getContext(), ((SimpleListItem)view).m_tjID);
				}

				((MyClipView)m_view).SetClipWHScale((Float)((SimpleListItem)view).m_ex);
				m_view.invalidate();
				m_curClipIndex = index;
			}
		}
	};

	/**
	 * Rebuilds the resource bar unless FILTER is tapped while already on FILTER; tapping LIGHT or
	 * ADJUST again rebuilds it.
	 */
	protected SimpleBtnList100.Callback m_colorBtnListCB = new SimpleBtnList100.Callback(){
		@Override
		public void OnClick(SimpleBtnList100.Item view, int index)
		{
			if(m_uiEnabled && m_module == BeautifyModuleType.COLOR)
			{
				BeautyColorType type = ((BeautyColorType)((SimpleListItem)view).m_ex);
				if(m_colorBtnList != null) m_colorBtnList.SetSelByIndex(index);
				if(m_colorCurSel != type || m_colorCurSel != BeautyColorType.FILTER)
				{
					colorBtnClick(type);
				}
			}
		}
	};

	/**
	 * Selects and scrolls to the adjustment, shows its title as an 800 ms toast in the centre, and
	 * moves the strength bar to its stored value.
	 */
	protected SimpleBtnList100.Callback m_adjustBtnListCB = new SimpleBtnList100.Callback(){
		@Override
		public void OnClick(SimpleBtnList100.Item view, int index)
		{
			if(m_uiEnabled && m_module == BeautifyModuleType.COLOR)
			{
				BeautyAdjustType type = ((BeautyAdjustType)((SimpleListItem)view).m_ex);
				Statistics.track(getContext(), ((SimpleListItem)view).m_tjID);
				if(m_adjustBtnList != null)
				{
					m_adjustBtnList.SetSelByIndex(index);
					m_adjustBtnList.scrollToSelected(true);
				}

                MyToast toast = MyToast.makeText(getContext(), ((SimpleListItem)view).m_title, 800, 0);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
				adjustBtnClick(type);
			}
		}
	};

	/**
	 * Both the crop preview and the crop output are decoded at the size the view asks for, through
	 * m_coreCallback.MakeOutputImg.
	 */
	protected ClipView.Callback m_clipCallback = new ClipView.Callback() {
		@Override
		public Bitmap MakeShowImg(Object obj, int frW, int frH) {
			return MakeOutputImg(obj, frW, frH);
		}

		@Override
		public Bitmap MakeOutputImg(Object obj, int outW, int outH) {
			return m_coreCallback.MakeOutputImg(obj, outW, outH);
		}
	};

	protected TextDrawerView.OnMotifyTextListener m_motifyListener = new TextDrawerView.OnMotifyTextListener() {
		@Override
		public void onDrawComplete()
		{

		}

		@Override
		public void onClick(String text, MyTextInfo info, ShapeEx shape, int curTextIndex)
		{
			// Tapping text opens the input already filled with that text.
			m_inputFr.setDatas(text);
			showInputFr(true);
		}

		@Override
		public void onChooseColor(String color)
		{
			// Hides whichever panel is at the bottom and shows the colour chooser on the pendant's
			// colour. The chooser stays hidden while the input is visible.
			if(m_textColorChooser != null)
			{
				if(m_isMyText)
				{
					SetResBoxState(m_textMyBtnFr, false, true);
				}
				else
				{
					SetResBoxState(m_bottomBar, false, true);
				}

				m_textColorChooser.setSelectedItemByColor(color);
				if(m_inputFr == null || (m_inputFr != null && m_inputFr.getVisibility() != View.VISIBLE))
				{
					SetResBoxState(m_textColorChooser, true, true);
				}
			}
		}

		@Override
		public void onSave(ShapeEx shape, int index)
		{
			// Saving a pendant opens the add dialog with that pendant's logo and index, so the
			// stored result replaces it.
			showTextAddDlg(true, true, (MyLogoRes)(shape).m_ex, index);
		}

		@Override
		public void onDelete(ShapeEx shape, int index)
		{
			// After a delete the input closes, the bottom bar returns if the chooser was open, and
			// the list selection and m_curTextUri are cleared.
			showInputFr(false);
			((TextDrawerView) m_view).DelPendantByIndex(index);
			((TextDrawerView) m_view).UpdateUI();

			if(m_textColorChooser != null && BeautifyPage.this.m_textColorChooser.getVisibility() == View.VISIBLE)
			{
				SetResBoxState(m_bottomBar, true, true);
				SetResBoxState(m_textColorChooser, false, true);
			}

			if(m_curTextClassify == 1)
				m_textWaterMarkerBtnList.itemList.SetSelectByUri(-1);
			else
				m_textList.itemList.SetSelectByUri(-1);
			m_curTextUri = -1;
		}
	};

	/**
	 * Bitmap provider for the text and crop views: renders text and logo pendants, decodes images
	 * and backgrounds; frames and show images return null.
	 */
	protected BeautifyViewV3.ControlCallback m_coreCallback = new BeautifyViewV3.ControlCallback()
	{
		@Override
		public void SelectPendant(int viewIndex) {

		}

		@Override
		public Bitmap MakeShowPendant(Object textInfo, int frW, int frH)
		{
			// Text is rendered at the viewport's on-screen size and then scaled to a square sized
			// from the frame. Logos are decoded at half the frame size.
			int pendantSize = 0;
			Bitmap out = null;
			if(textInfo != null)
			{
				if(textInfo instanceof MyTextInfo)
				{
					float viewHeight = ((TextDrawerView)m_view).m_viewport.m_h * ((TextDrawerView) m_view).m_viewport.m_scaleY;
					float viewWidth = ((TextDrawerView)m_view).m_viewport.m_w * ((TextDrawerView) m_view).m_viewport.m_scaleX;

					m_textDrawer = new TextDrawer(getContext(), viewWidth, viewHeight);
					m_textDrawer.InitData((MyTextInfo) textInfo);
					Bitmap temp = m_textDrawer.GetOutBmp();
					//适应不同分辨率
					float resScale = ((frW > frH) ? frW : frH) / 1024f;
					// The square side is the longer text side × (longer frame side / 1024) × 1.2.
					// For example, a 400x200 text in a 1080x1440 frame gives 400 × 1.40625 × 1.2 =
					// 675.
					int weight = temp.getWidth() > temp.getHeight() ? temp.getWidth() : temp.getHeight();
					pendantSize = (int) (weight * resScale * 1.2f);
					out = MakeBmp.CreateBitmap(temp, pendantSize, pendantSize, -1f, 0, Bitmap.Config.ARGB_8888);

					// Recycles the text bitmap only when CreateBitmap returned a different object.
					if(out != temp)
						temp.recycle();
					m_textDrawer.clearAll();
				}
				else if(textInfo instanceof MyLogoRes)
				{
					out = BeautifyHandler.MakeBmp(getContext(), ((MyLogoRes)textInfo).m_res, frW / 2, frH / 2);
				}
			}

			return out;

		}

		@Override
		public Bitmap MakeShowImg(Object viewImg, int frW, int frH) {
			return null;
		}

		@Override
		public Bitmap MakeShowFrame(Object res, int viewW, int viewH) {
			return null;
		}

		@Override
		public Bitmap MakeShowBK(Object bk, int outW, int outH) {
			return MakeOutputBK(bk, outW, outH);
		}

		@Override
		public Bitmap MakeOutputPendant(Object obj, int outW, int outH)
		{
			// Output pendants are not resized: text is returned at its rendered size, and logos
			// are decoded at the requested output size.
			Bitmap out = null;
			if (obj instanceof MyTextInfo)
			{
				float viewHeight = ((TextDrawerView)m_view).m_viewport.m_h * ((TextDrawerView) m_view).m_viewport.m_scaleY;
				float viewWidth = ((TextDrawerView)m_view).m_viewport.m_w * ((TextDrawerView) m_view).m_viewport.m_scaleX;
				m_textDrawer = new TextDrawer(getContext(), viewWidth, viewHeight);
				m_textDrawer.InitData((MyTextInfo) obj);
				out = m_textDrawer.GetOutBmp();
				m_textDrawer.clearAll();
			}
			else if(obj != null && obj instanceof MyLogoRes)
			{
				if(((MyLogoRes)obj).m_res != null)
				{
					out = BeautifyHandler.MakeBmp(getContext(), ((MyLogoRes) obj).m_res, outW, outH);
				}
			}

			return out;
		}

		@Override
		public Bitmap MakeOutputImg(Object obj, int outW, int outH) {
			return BeautifyHandler.MakeBmp(getContext(), obj, outW, outH);
		}

		@Override
		public Bitmap MakeOutputFrame(Object res, int outW, int outH) {
			return null;
		}

		@Override
		public Bitmap MakeOutputBK(Object bk, int outW, int outH)
		{
			// Decodes the background at the output width and then scales it to that width; the
			// intermediate bitmap is recycled.
			Bitmap temp = Utils.DecodeImage(getContext(), bk, 0, -1.0f, outW, -1);
			Bitmap out = MakeBmp.CreateBitmap(temp, outW, -1, -1f, 0, Bitmap.Config.ARGB_8888);
			temp.recycle();
			return out;
		}

		@Override
		public void TouchImage(boolean isQuickOp) {
			// Touching the photo closes the colour chooser and brings back whichever panel it
			// replaced.
			if(m_textColorChooser != null && m_textColorChooser.getVisibility() == View.VISIBLE)
			{
				if(m_isMyText)
				{
					SetResBoxState(m_textMyBtnFr, true, true);
				}
				else
				{
					SetResBoxState(m_bottomBar, true, true);
				}
				SetResBoxState(m_textColorChooser, false, true);
			}
		}
	};



}
