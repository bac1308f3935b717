/*
 * Routes the home page's actions to their destinations. Mall pages open as activity starts, and
 * album, camera, recording and settings screens open through calls on the HomeLaunchSite.
 * CommunityMainPage sub-pages open through forwardResult. Camera, video and album launches go
 * through SiteLauncher.requestPermissions, and each destination opens only inside the callback
 * that confirms every required permission was granted. The constructor reads the switch list once
 * to decide whether renewal is unlocked, and getVipRenewalUnlock returns that value. Some paths
 * cast the Context to Activity, so those paths need an Activity.
 */
package cn.garmevio.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import cn.garmevio.beautify.BeautifyChecker;
import cn.garmevio.framework.BaseFwActivity;
import cn.garmevio.framework.SiteLauncher;
import cn.garmevio.framework2.permission.PermissionHandler;
import cn.garmevio.framework2.permission.PermissionManager;
import cn.garmevio.home.site.HomeLaunchSite;
import cn.garmevio.interphoto2.R;
import cn.garmevio.resource.SwitchRes;
import cn.garmevio.resource.SwitchResManager;
import cn.garmevio.setting.SettingInfoMgr;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.statistics.Statistics;
import cn.garmevio.system.PermissionDialog;
import cn.garmevio.system.PermissionRequester;
import cn.garmevio.system.SettingsStorage;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils;
import cn.garmevio.video.RecordDraftsInfo;

import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.goods.ui.ManageWindowGoodsActivity;
import com.elnenor.beautymall.ui.activities.homepage.NewBeautyMallHomeActivity;
import com.elnenor.beautymall.ui.activities.order.MyOrderActivity;
import com.velrivex.common.mainpage.CommunityMainPage;

import common.app.check.GrantChecker;

import java.util.ArrayList;
import java.util.HashMap;

public class HomePageViewModel extends ViewModel
{
	/**
	 * Stays false when the switch list is null or has no viprenewal entry; if several such entries
	 * exist, the last one wins.
	 */
	private boolean vipRenewalUnlock = false;
	HomeLaunchSite navigator;
	public HomePageViewModel(HomeLaunchSite navigator, Context context)
	{
		// Every open* call that leads to a screen of the home site goes through this navigator.
		this.navigator = navigator;
		//获取续费中心是否解锁
		ArrayList<SwitchRes> list = SwitchResManager.getInstance().getSwitchResList();
		if(list != null)
		{
			for( SwitchRes res : list)
			{
				if("magazine".equals(res.mId) && res.mUnlock)
				{
					String url = res.mUrl;
				}
				if("recommend".equals(res.mId) && res.mUnlock)
				{
					continue;
				}
				if("viprenewal".equals(res.mId))
				{
					vipRenewalUnlock = res.mUnlock;
				}
			}
		}
	}

	private Bitmap createBlurredBackground(Context context, int color)
	{
		// Throws ClassCastException unless context is an Activity.
		final Activity activity = (Activity)context;
		final int screenWidth = ScreenUtils2.getScreenWidth(activity);
		final int screenHeight = ScreenUtils2.getScreenHeight(activity);
		// Captures the screen at one sixth of its size on each axis, so 1080x1920 becomes 180x320
		// and the background bitmap stays small.
		final int blurWidth = screenWidth / 6;
		final int blurHeight = screenHeight / 6;
		final Bitmap bitmap = BitmapUtils.captureScreenshot(activity, blurWidth, blurHeight);

		return BeautifyChecker.makeBackground(bitmap, blurWidth, blurHeight, color, 0x28000000);
	}

	private void openPageWithKey(CommunityMainPage mCommunityMainPage, String key)
	{
		// Callers differ only in the key; every call passes the same value and result code 4 to
		// forwardResult.
		final Intent in = new Intent();
		in.putExtra(key, "aaa");
		mCommunityMainPage.forwardResult(4, in);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void openShopping(Context context)
	{
		// the mall works for the signed-in user (none: its pages ask for the login)
		BeautyUser.userId = SettingInfoMgr.GetSettingInfo(context).GetPoco2Id(false);
		context.startActivity(new Intent(context, NewBeautyMallHomeActivity.class));
	}

	public void openOrders(Context context)
	{
		// Uses the same handoff as openShopping: the id goes through the static BeautyUser.userId
		// before the activity starts.
		BeautyUser.userId = SettingInfoMgr.GetSettingInfo(context).GetPoco2Id(false);
		context.startActivity(new Intent(context, MyOrderActivity.class));
	}

	public void openGoodsManager(Context context)
	{
		Intent intent = new Intent(context, ManageWindowGoodsActivity.class);
		// Here the id travels as an intent extra instead of through BeautyUser.userId.
		intent.putExtra("userId", SettingInfoMgr.GetSettingInfo(context).GetPoco2Id(false));
		context.startActivity(intent);
	}

	public void openMagazine(Context context)
	{
		navigator.openDefault(context);
	}

	public void openCollectionPage(Context context, CommunityMainPage mCommunityMainPage)
	{
		openPageWithKey(mCommunityMainPage,"OPEN_COLLECTION_PAGE_KEY");
	}

	public void openDraftRecord(Context context, HashMap<String, Object> params)
	{
		// params must map draft_info to a RecordDraftsInfo. Any other type throws
		// ClassCastException, and a missing key passes null.
		navigator.openRecord(context,(RecordDraftsInfo) params.get("draft_info"));
	}

	public boolean getVipRenewalUnlock()
	{
		return vipRenewalUnlock;
	}

	public void openSettingsWithLogin(Context context)
	{
		// When GrantChecker reports no grant, the album opens only from onGranted; a denial does
		// nothing here.
		if (!GrantChecker.isGranted(context))
		{
			PermissionRequester.requestPermission(context, true, new PermissionRequester.PermissionCallback()
			{
				@Override
				public void onGranted()
				{
					navigator.openAlbum(context);
				}

				@Override
				public void onDenied()
				{
				}
			});
		}
		else
		{
			navigator.openAlbum(context);
		}
	}

	public void openContactPage(Context context, CommunityMainPage mCommunityMainPage)
	{
		openPageWithKey(mCommunityMainPage,"OPEN_CONTACT_PAGE_KEY");
	}

	public void openWorkSpace(Context context, HashMap<String, Object> params)
	{
		navigator.openVideoAlbum(context, params);
	}

	public void openSettingPage(Context context)
	{
		navigator.openSettings(context);
	}

	public void openDarenPage(Context context, CommunityMainPage mCommunityMainPage)
	{
		// Records the page stat before forwarding; openUserAuthPage, openHotCenterPage and
		// openStrategyPage do the same.
		MyBeautyStat.startPageById(context, R.string.个人空间_我的主页_侧边栏_点击成为达人);
		openPageWithKey(mCommunityMainPage,"OPEN_DAREN_PAGE_KEY");

	}

	public void openShareAppDialog(Context context)
	{
		HashMap<String, Object> params = new HashMap<>();
		// Takes a blurred screenshot of the current screen, which needs an Activity context (see
		// createBlurredBackground).
		final Bitmap bmp = createBlurredBackground(context, 0x4c000000);
		params.put("", bmp);
		params.put("user_open", false);
		navigator.openHome(context, params);
	}

	public void openUserAuthPage(Context context, CommunityMainPage mCommunityMainPage)
	{
		MyBeautyStat.startPageById(context, R.string.个人空间_我的主页_侧边栏_点击我的资料);
		openPageWithKey(mCommunityMainPage,"OPEN_EDIT_PAGE_KEY");
	}

	public void openSharePageWithLogin(Context context)
	{
		// Uses the same grant gate as openSettingsWithLogin but opens the default video album
		// instead.
		if (!GrantChecker.isGranted(context))
		{
			PermissionRequester.requestPermission(context, true, new PermissionRequester.PermissionCallback()
			{
				@Override
				public void onGranted()
				{
					navigator.openVideoAlbumDefault(context);
				}

				@Override
				public void onDenied()
				{
				}
			});
		}
		else
		{
			navigator.openVideoAlbumDefault(context);
		}
	}

	public void openHotCenterPage(Context context, CommunityMainPage mCommunityMainPage)
	{
		MyBeautyStat.startPageById(context, R.string.个人空间_我的主页_侧边栏_点击人气中心);
		openPageWithKey(mCommunityMainPage,"OPEN_HOT_CENTER_PAGE_KEY");
	}

	public void openCameraWithPermission(Context context)
	{
		final String[] requiredPermissions = {
			""
		};

		// A one-element array lets the anonymous handler create the dialog in requestWithRetry and
		// dismiss it later in checkPermissions, because a captured local must be effectively
		// final.
		final PermissionDialog[] dialogHolder = {null};

		SiteLauncher.requestPermissions(context, requiredPermissions, new BaseFwActivity.PermissionResultHandler()
		{
			@Override
			public void requestWithRetry(@NonNull Activity activity, @NonNull String[] permissions, @NonNull PermissionHandler.RetryCallback retry)
			{
				dialogHolder[0] = new PermissionDialog(activity, permissions, new PermissionDialog.PermissionDialogListener()
				{
					@Override
					public void onConfirm()
					{
						// Confirming re-runs the permission request through the retry callback;
						// cancelling does nothing.
						retry.onRetry();
					}

					@Override
					public void onCancel()
					{

					}
				});
			}

			@Override
			public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults)
			{
				// The dialog is null when requestWithRetry never ran, so the dismiss needs this
				// guard.
				if (dialogHolder[0] != null)
				{
					dialogHolder[0].dismiss();
				}
				// Proceeds only when every entry of requiredPermissions is granted. It then
				// records the page stat, stores a settings flag, tracks the event and finally
				// opens the camera.
				if (PermissionManager.allGranted(permissions, grantResults, requiredPermissions))
				{
					MyBeautyStat.startPageById(context, R.string.创作页_打开照片拍摄);
					SettingsStorage.setFlag(context, "home_camera_tip_1.7.7");
					Statistics.trackEvent(context, R.integer.拍照);
					navigator.openCamera(context);
				}
			}
		});
	}

	public void openStrategyPage(Context context, CommunityMainPage mCommunityMainPage)
	{
		MyBeautyStat.startPageById(context, R.string.个人空间_我的主页_侧边栏_点击社区攻略);
		openPageWithKey(mCommunityMainPage,"OPEN_STRATEGY_PAGE_KEY");
	}

	public void openVideoWithPermission(Context context)
	{
		final String[] requiredPermissions = {
			"",
			""
		};

		// Uses the same retry-dialog handoff as openCameraWithPermission.
		final PermissionDialog[] dialogHolder = {null};

		SiteLauncher.requestPermissions(context, requiredPermissions, new BaseFwActivity.PermissionResultHandler()
		{
			@Override
			public void requestWithRetry(@NonNull Activity activity, @NonNull String[] permissions, @NonNull PermissionHandler.RetryCallback retry)
			{
				dialogHolder[0] = new PermissionDialog(activity, permissions, new PermissionDialog.PermissionDialogListener()
				{
					@Override
					public void onConfirm()
					{
						retry.onRetry();
					}

					@Override
					public void onCancel()
					{

					}
				});
			}

			@Override
			public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults)
			{
				if (dialogHolder[0] != null)
				{
					dialogHolder[0].dismiss();
				}
				// Opens the default recorder only when every required permission is granted;
				// otherwise nothing happens.
				if (PermissionManager.allGranted(permissions, grantResults, requiredPermissions))
				{
					MyBeautyStat.startPageById(context, R.string.创作页_打开视频拍摄);
					navigator.openRecordDefault(context);
				}
			}
		});
	}

    public void openAlbumWithPermission(final Context context)
    {
		// Requests with an empty array, and this handler overrides only checkPermissions, so no
		// PermissionDialog is created here. The photo list opens only when both external-storage
		// permissions are granted.
		SiteLauncher.requestPermissions(context, new String[] {}, new BaseFwActivity.PermissionResultHandler()
		{

			@Override
			public void checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @NonNull int[] grantResults)
			{
				if (PermissionManager.allGranted(permissions, grantResults,
						new String[] {"android.permission.WRITE_EXTERNAL_STORAGE",
								"android.permission.READ_EXTERNAL_STORAGE"}))
				{
					MyBeautyStat.startPageById(context, R.string.创作页_打开照片视频);
					navigator.openVlogPhotoList(context);
				}
			}
		});
    }

	@Override
	protected void onCleared()
	{
		super.onCleared();
	}
}
