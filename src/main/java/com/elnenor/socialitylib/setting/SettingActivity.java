/*
 * Runs the social settings screen: it loads a SettingInfo from the server through
 * SettingPresenter, lets switches, the age bar and two chooser screens edit that object in memory,
 * and uploads it when the user goes back. The notice, sound, vibration and contact switches also
 * save their state at once through Configure, and the two contact switches ask for contact and
 * call-log permissions before they stay on. onCreate must find the views before listeners,
 * presenter and data setup use them. The activity registers itself with WalletHallCallBack to
 * refresh the bud count and removes itself again in onDestroy.
 */
package com.elnenor.socialitylib.setting;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.settinginfo.SettingInfo;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.SocialHandler;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.toolspage.CityChooseRangeActivity;
import com.elnenor.socialitylib.toolspage.SexChooseRangeActivity;
import com.elnenor.socialitylib.ui.widget.AgeSeekBar;
import com.elnenor.socialitylib.ui.widget.SwitchView;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.DataCleanManager;
import com.elnenor.socialitylib.util.DialogUtils;
import com.elnenor.socialitylib.util.PayHelper;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;

import org.json.JSONObject;

public class SettingActivity extends BaseActivityV2 implements View.OnClickListener,
		SettingContract.SettingView, WalletHallCallBack.OnWalletBudsCountChangeClickListener {

	/**
	 * Set to null in onDestroy, which is why ClearCacheTask checks it before showing its toast.
	 */
	Context mContext = this;

	ImageView ivBack; //返回
	ProgressDialog clearDialog;

	RelativeLayout rlBuyFlower, rlShowSex, rlLocation, rlClearCache, rlLogout, rlNotice; //购买花蕾，谁可以看见我，位置，清理缓存，退出登录，约会通知
	SwitchView svConstact, svSameConstact, svAPPNotice, svDateNotice, svSound, svShake; //通讯录，相同联系人，APP推送，约会推送，声音，震动
	TextView tvSexText, tvLocationText, tvFlowerConut;//谁可以看见我，位置，花蕾数
	AgeSeekBar ageSeekbar;
	SettingPresenter mPresenter;

	/**
	 * Holds the settings edited on this screen; within this class it only ever gets a non-null
	 * object, because refreshUI returns before assigning a null info.
	 */
	SettingInfo mInfo = new SettingInfo();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_main);
		StatusBarUtil.setSocialityStatusBar(this);
		initView();
		initListener();
		initPresenter();
		initData();
		WalletHallCallBack.getInstance().setOnWalletBudsCountChangeClickListener(this);
	}

	/**
	 * Switch states come from locally stored Configure values first; the server values from
	 * requestSettingInfo arrive later through refreshUI and overwrite them.
	 */
	private void initData() {
		svAPPNotice.setSwitchState(Configure.getAPPNoticeState(mContext));
		svDateNotice.setSwitchState(Configure.getDateNoticeState(mContext));
		svSound.setSwitchState(Configure.getSoundState(mContext));
		svShake.setSwitchState(Configure.getVibrateState(mContext));

		ageSeekbar.setOnFinishMoveTagListener(new AgeSeekBar.OnFinishMoveTagListener() {
			@Override
			public void finish(int min_age, int max_age) {
				// The range is stored only when a drag ends, not while the thumbs move.
				if (mInfo != null) {
					mInfo.min_age = min_age;
					mInfo.max_age = max_age;
				}
				SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_社交设置页_主页面_设置向我展示);
			}
		});

		//通讯录开关
		svConstact.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onChange(final boolean isOn) {
				if (mInfo != null) {
					mInfo.shield_address = isOn;
				}
				SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_社交设置页_主页面_屏蔽通讯录);
				// The state is saved before the permission answer comes back; if permission is
				// refused, the switch, mInfo and the stored state are all set back to off.
				Configure.setConstactState(mContext, isOn);
				if (isOn) {
					PermissionsUtils.requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, SettingActivity.this, new PermissionsUtils.OnGrantListener() {
						@Override
						public void onGrantedSuccess() {
							// Writes the same value again once permission is granted, so the
							// stored state matches the switch.
							Configure.setConstactState(mContext, isOn);
						}

						@Override
						public void onGrantedFailed() {
							svConstact.turnOff(false);
							if (mInfo != null) {
								mInfo.shield_address = false;
							}
							Configure.setConstactState(mContext, false);
						}
					});
				}
			}
		});

		svSameConstact.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onChange(final boolean isOn) {
				if (mInfo != null) {
					mInfo.common_contact_warn = isOn;
				}
				SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_社交设置页_主页面_相同联系人提示);
				// Same flow as the contact switch: save now, then roll back to off if either
				// permission is refused.
				Configure.setSameConstactState(mContext, isOn);
				if (isOn) {
					PermissionsUtils.requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG}, SettingActivity.this, new PermissionsUtils.OnGrantListener() {
						@Override
						public void onGrantedSuccess() {
							Configure.setSameConstactState(mContext, isOn);
						}

						@Override
						public void onGrantedFailed() {
							svSameConstact.turnOff(false);
							if (mInfo != null) {
								mInfo.common_contact_warn = false;
							}
							Configure.setSameConstactState(mContext, false);
						}
					});
				}
			}
		});

		//APP推送通知
		svAPPNotice.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onChange(boolean isOn) {
				if (mInfo != null) {
					mInfo.app_notification = isOn;
				}
				Configure.setAPPNoticeState(mContext, isOn);
				// Turning app notices off also sets the date-notice switch off and hides its row;
				// turning them on only shows the row again and leaves the date switch as it was.
				if (!isOn) {
					svDateNotice.setSwitchState(false);
					rlNotice.setVisibility(View.GONE);
				} else {
					rlNotice.setVisibility(View.VISIBLE);
				}
			}
		});
		//约会通知
		svDateNotice.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onChange(boolean isOn) {
				if (mInfo != null) {
					mInfo.tryst_remind = isOn;
				}
				Configure.setDateNoticeState(mContext, isOn);
			}
		});
		//声音
		svSound.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onChange(boolean isOn) {
				if (mInfo != null) {
					mInfo.sound = isOn;
				}
				Configure.setSoundState(mContext, isOn);
			}
		});
		//震动
		svShake.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
			@Override
			public void onChange(boolean isOn) {
				if (mInfo != null) {
					mInfo.vibrate = isOn;
				}
				Configure.setVibrateState(mContext, isOn);
			}
		});
	}

	/**
	 * init  the listener of the views
	 */
	@Override
	public void initListener() {
		ivBack.setOnClickListener(this);
		rlBuyFlower.setOnClickListener(this);
		rlShowSex.setOnClickListener(this);
		rlLocation.setOnClickListener(this);
		rlClearCache.setOnClickListener(this);
		rlLogout.setOnClickListener(this);

		// The back icon uses a different touch listener from the rows, built with the factor 0.8f.
		ivBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
		rlBuyFlower.setOnTouchListener(Utils.getAlphaTouchListener());
		rlShowSex.setOnTouchListener(Utils.getAlphaTouchListener());
		rlLocation.setOnTouchListener(Utils.getAlphaTouchListener());
		rlClearCache.setOnTouchListener(Utils.getAlphaTouchListener());
		rlLogout.setOnTouchListener(Utils.getAlphaTouchListener());
	}

	/**
	 * init all of the views of the activity
	 */
	@Override
	public void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ageSeekbar = (AgeSeekBar) findViewById(R.id.ageSeekbar);
		rlBuyFlower = (RelativeLayout) findViewById(R.id.rlBuyFlower);
		rlShowSex = (RelativeLayout) findViewById(R.id.rlShowSex);
		tvFlowerConut = (TextView) findViewById(R.id.tvFlowerConut);
		rlLocation = (RelativeLayout) findViewById(R.id.rlLocation);
		rlClearCache = (RelativeLayout) findViewById(R.id.rlClearCache);
		rlLogout = (RelativeLayout) findViewById(R.id.rlLogout);
		svConstact = (SwitchView) findViewById(R.id.svConstact);
		svSameConstact = (SwitchView) findViewById(R.id.svSameConstact);
		svAPPNotice = (SwitchView) findViewById(R.id.svAPPNotice);
		svDateNotice = (SwitchView) findViewById(R.id.svDateNotice);
		svSound = (SwitchView) findViewById(R.id.svSound);
		svShake = (SwitchView) findViewById(R.id.svShake);
		tvLocationText = (TextView) findViewById(R.id.tvLocationText);
		tvSexText = (TextView) findViewById(R.id.tvSexText);
		rlNotice = (RelativeLayout) findViewById(R.id.rlNotice);
		// Created once and made non-cancelable so it stays up while ClearCacheTask runs; the task
		// shows and hides it, and onDestroy dismisses it if it is still showing.
		clearDialog = new ProgressDialog(mContext);
		clearDialog.setMessage("清理缓存中...");
		clearDialog.setCancelable(false);
	}

	@Override
	public void initPresenter() {
		mPresenter = new SettingPresenter(mContext);
		mPresenter.attachView(this);
		// The request is asynchronous; its result reaches refreshUI, with null when it fails.
		mPresenter.requestSettingInfo();
	}

	/**
	 * the OnClickListener of the views
	 */
	@Override
	public void onClick(View v) {
		// Views are matched by reference against the fields set in initView.
		if (v == ivBack) {
			onBackPressed();
		} else if (v == rlBuyFlower) {
			//购买花蕾
			SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_社交设置页_主页面_点击购买花蕾);
			PayHelper.openFlowerRechargePage(mContext, Configure.getUserId(mContext));
		} else if (v == rlShowSex) {
			SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_社交设置页_主页面_设置向我展示);
			Intent toChooseRange = new Intent(this, SexChooseRangeActivity.class);
			toChooseRange.putExtra("sex", tvSexText.getText());
			// Request code 2 means sex and 1 means location; onActivityResult uses these codes to
			// decide which label and field to update.
			startActivityForResult(toChooseRange, 2);
		} else if (v == rlLocation) {
			SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_社交设置页_主页面_设置向我展示);
			Intent toChooseRange = new Intent(this, CityChooseRangeActivity.class);
			toChooseRange.putExtra("location", tvLocationText.getText());
			startActivityForResult(toChooseRange, 1);
		} else if (v == rlClearCache) {
			SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_社交设置页_主页面_清理缓存);
			// The cache is cleared only after the user confirms in the dialog.
			DialogUtils.showClearCacheDialog(mContext, rlClearCache, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ClearCacheTask().execute();
				}
			});
		} else if (v == rlLogout) {
			SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_社交设置页_主页面_退出登陆);
			DialogUtils.showLogoutDialog(mContext, rlLogout, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout is not done here: a MessageEvent carrying 1000 is posted to
					// SocialHandler, and whatever handles it does the rest.
					SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(mContext, 1000));
				}
			});
		}
	}

	/**
	 * the callback of the花蕾更改
	 */
	@Override
	public void OnWalletBudsCountChangeClick() {
		// Fetches the current count again for the stored user id instead of using a value passed
		// in.
		PayHelper.getFlowerCount(Configure.getUserId(mContext), new PayHelper.OnGetDataListener() {
			@Override
			public void getFlowerCount(int count) {
				tvFlowerConut.setText(count + "");
			}
		});
	}

	/**
	 * activity的跳转以及传值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are used only when data is present and resultCode is 0. Example: the location
		// screen returns "只展示我所在城市", which maps to "limited", and any other text maps to
		// "unlimited"; for sex, "男" maps to "man", "女" to "girl", and anything else to "all".
		if (data != null && resultCode == 0) {

			if (requestCode == 1) {
				tvLocationText.setText(data.getStringExtra("location"));
				if ("只展示我所在城市".equals(tvLocationText.getText())) {
					mInfo.location_status = "limited";
				} else {
					mInfo.location_status = "unlimited";
				}
			} else if (requestCode == 2) {
				tvSexText.setText(data.getStringExtra("sex"));
				if ("男".equals(tvSexText.getText())) {
					mInfo.show_sex = "man";
				} else if ("女".equals(tvSexText.getText())) {
					mInfo.show_sex = "girl";
				} else {
					mInfo.show_sex = "all";
				}
			}
		}
	}

	/**
	 * the callback of the refreshUI
	 */
	@Override
	public void refreshUI(SettingInfo info) {
		// A null info means no fresh data: it comes from a failed load and from both outcomes of
		// postSettingInfo. Only the age bar is reset, to 18–42; mInfo and the other widgets keep
		// their values.
		if (info == null) {
			ageSeekbar.setAgeRange(18, 42);
			return;
		}
		// Later edits change this server object directly, and onBackPressed uploads it.
		mInfo = info;

		if ("girl".equals(info.show_sex)) {
			tvSexText.setText("女");
		} else if ("man".equals(info.show_sex)) {
			tvSexText.setText("男");
		} else {
			tvSexText.setText("全部");
		}
		ageSeekbar.setAgeRange(info.min_age, info.max_age);
		if ("limited".equals(info.location_status)) {
			tvLocationText.setText("只展示我所在城市");
		} else {
			tvLocationText.setText("不限，但优先展示我所在城市");
		}
		// These overwrite the Configure values set in initData with the server's values.
		svConstact.setSwitchState(info.shield_address);
		svSameConstact.setSwitchState(info.common_contact_warn);
		svAPPNotice.setSwitchState(info.app_notification);
		svDateNotice.setSwitchState(info.tryst_remind);
		svSound.setSwitchState(info.sound);
		svShake.setSwitchState(info.vibrate);
		tvFlowerConut.setText(info.user_bud + "");

	}

	/**
	 * 重写该方法,使点击返回键或者屏幕上的返回键时要做的操作和点击标题栏的返回键一样
	 */
	@Override
	public void onBackPressed() {
		// The superclass call finishes the screen first and the upload follows, so the settings
		// are sent on every back action, including a tap on ivBack.
		super.onBackPressed();
		if (mInfo != null) {
			mPresenter.postSettingInfo(mInfo);
		}
	}

	/**
	 * Inner class, so it uses the activity's clearDialog and mContext directly.
	 */
	class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (clearDialog != null) {
				clearDialog.show();
			}
		}

		//清理图片等的缓存
		@Override
		protected Boolean doInBackground(Void... params) {
			// Deletes the contents of five cache directories under the SD card path;
			// doInBackground always returns true, so the success toast depends only on mContext
			// still being set.
			DataCleanManager.deleteFilesByDirectory(Utils.getSdcardPath() + Constant.PATH_PAGEIMGCACHE);
			DataCleanManager.deleteFilesByDirectory(Utils.getSdcardPath() + Constant.PATH_IMAGE_CACHE);
			DataCleanManager.deleteFilesByDirectory(Utils.getSdcardPath() + Constant.PATH_PAGE_VIDEO_CACHE);
			DataCleanManager.deleteFilesByDirectory(Utils.getSdcardPath() + Constant.PATH_NOMEDIA_VIDEO);
			DataCleanManager.deleteFilesByDirectory(Utils.getSdcardPath() + Constant.PATH_CACHE);
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (clearDialog != null) {
				clearDialog.dismiss();
			}
			// mContext is null once onDestroy has run, so no toast is shown after the screen is
			// gone.
			if (result && mContext != null) {
				ToastUtils.showToast(mContext, "清除缓存成功", 0);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onDestroy() {
		// Runs first because addSettingShenceStat reads Configure through mContext, which is
		// cleared further down.
		addSettingShenceStat();
		if (mPresenter != null) {
			mPresenter.detachView();
		}
		// Clears the shared static listener only if it still points to this instance, so a newer
		// screen's registration is not removed.
		if (WalletHallCallBack.onWalletBudsCountChangeClickListener == this) {
			WalletHallCallBack.getInstance().setOnWalletBudsCountChangeClickListener(null);
		}
		if (clearDialog != null && clearDialog.isShowing()) {
			clearDialog.dismiss();
		}
		SocialityShenCeStat.onClickByRes(mContext, R.string.社交模块_个人中心_社交设置页_主页面_退出社交设置);
		mContext = null;
		super.onDestroy();
	}

	/**
	 * Sends one stats event. The age is written as "min-max" from mInfo, for example 20 and 30
	 * become "20-30"; the three switches are read from Configure, not from mInfo, and written as
	 * "开" or "关". Any exception is printed and the event is not sent.
	 */
	private void addSettingShenceStat() {
		JSONObject eventObject = new JSONObject();
		try {
			if (mInfo != null) {
				eventObject.put("age", mInfo.min_age + "-" + mInfo.max_age);
			}
			eventObject.put("push_setting", Configure.getAPPNoticeState(mContext) ? "开" : "关");
			eventObject.put("contrast_Shield", Configure.getConstactState(mContext) ? "开" : "关");
			eventObject.put("contrast_notice", Configure.getSameConstactState(mContext) ? "开" : "关");
			SocialityShenCeStat.settings(eventObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
