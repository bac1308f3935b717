/*
 * Lets the user crop a chosen photo into an avatar and publish it to the signed-in account.
 * SetData loads the image into the HeadEditView and keeps the access token. Done writes the
 * cropped bitmap to the cached head-image path, then uploadAvatar sends that file. Replies arrive
 * in success in a fixed order: the picture upload returns a picUrl, which is then posted as the
 * user's icon. The second reply saves the local path and URL to settings and opens the site's next
 * page. The uploading flag and progress dialog span both requests and are cleared only by that
 * second reply or by failure.
 */
package app.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.AppUtils;
import app.util.UserSession;
import app.site2.EditSite;

import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.KeyHandlingPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login2.view.HeadEditView;
import cn.garmevio.loginlibs.data.AccessToken;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.tianutils.BitmapScaler;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.ScreenUtils2;
import cn.garmevio.utils.BitmapUtils2;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

// 头像编辑页
public class AvatarEditView extends KeyHandlingPage implements View.OnClickListener, CallbackListener
{
	/**
	 * Cast from the BaseSite given to the constructor, so this page needs an EditSite or
	 * construction throws ClassCastException.
	 */
	private EditSite site;
	private ProgressDialog progressDialog;
	/**
	 * Supplies the user id and access token for both requests; while it is null, uploadAvatar
	 * sends nothing.
	 */
	private AccessToken loginInfo;
	private String imagePath;
	/**
	 * URL returned by the picture upload, kept between the two replies so the profile-update reply
	 * can store it and pass it on.
	 */
	private String picUrl;
	/**
	 * True from the start of uploadAvatar until the second reply or a failure; Done checks it to
	 * refuse a second submission meanwhile.
	 */
	private boolean uploading;
	private FrameLayout bottomBar;
	private HeadEditView headEditView;
	private TextView cancelBtn;
	private TextView doneBtn;

	public AvatarEditView(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (EditSite) site;
		initViews(context);
	}

	private void initViews(Context context) {
		setBackgroundColor(Color.BLACK);
		bottomBar = new FrameLayout(context);
		// The bar is 147 scaled units tall, the same amount that topMargin below reserves under
		// the editor.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils2.scaleSize(147));
		lp.gravity = Gravity.BOTTOM;
		bottomBar.setLayoutParams(lp);
		addView(bottomBar);

		cancelBtn = new TextView(context);
		cancelBtn.setText(R.string.Cancel);
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
		cancelBtn.setTextColor(Color.WHITE);
		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		lp.leftMargin = ScreenUtils2.scaleSize(48);
		cancelBtn.setLayoutParams(lp);
		bottomBar.addView(cancelBtn);
		cancelBtn.setOnClickListener(this);

		doneBtn = new TextView(context);
		doneBtn.setText(R.string.Done);
		doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
		doneBtn.setTextColor(Color.WHITE);
		lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		lp.rightMargin = ScreenUtils2.scaleSize(48);
		doneBtn.setLayoutParams(lp);
		bottomBar.addView(doneBtn);
		doneBtn.setOnClickListener(this);

		headEditView = new HeadEditView(getContext());
		lp = new FrameLayout.LayoutParams(ScreenUtils2.scaleSize(936), ScreenUtils2.scaleSize(936));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		// Centres the editor plus the bar as one block: 936 + 147 = 1083, so the editor's top sits
		// half the leftover screen height down.
		lp.topMargin = (ScreenUtils2.screenHeight - ScreenUtils2.scaleSize(1083)) / 2;
		headEditView.setLayoutParams(lp);
		addView(headEditView);
	}

	@Override
	public void SetData(HashMap<String, Object> params) 
	{
		if(params != null) {
			if (params.get("key_img_path") != null) {
				// Only the first Payload is read, and its value is taken as the image's file path.
				Payload[] paths = (Payload[]) params.get("key_img_path");
				if (paths != null) {
					imagePath = (String) paths[0].value;
					if (imagePath != null && imagePath.length() > 0) {
						setImg(imagePath);
					}
				}
			}
			if (params.get("loginInfo") != null) {
				loginInfo = (AccessToken) params.get("loginInfo");
			}
		}
	}

	protected void uploadAvatar()
	{
		// The dialog cannot be cancelled by the user, so it stays up until success or failure
		// dismisses it.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage(getResources().getString(R.string.uploading));
		progressDialog.setCancelable(false);
		progressDialog.show();
		uploading = true;
		if (loginInfo != null) {
			String userId = loginInfo.userId;
			String accToken = loginInfo.accessToken;
			// Uploads the file that onClick just wrote, not imagePath; userId must parse as a long
			// or Long.valueOf throws.
			MultipartBody params = RequestParam.uploadPicParam(Long.valueOf(userId), accToken, new File(UserSession.cachedHeadImagePath));
			// The same constant is passed as the command tag, which is what success matches on to
			// tell the replies apart.
			HttpRequest.getInstance().uploadPic(LoginConstant.UPLOAD_PIC_LIMIT_ONE, params, AvatarEditView.this, LoginConstant.UPLOAD_PIC_LIMIT_ONE);
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			uploading = false;
		}
	}

	@Override
	public void success(JSONObject data, String command)
	{
		// Replies are routed by the tag sent with each request: first the picture upload, then the
		// profile update it triggers.
		if (command.equals(LoginConstant.UPLOAD_PIC_LIMIT_ONE)) {
			picUrl = data.getString("picUrl");
			if (picUrl != null) {
				final String uid = loginInfo.userId;
				final String accToken = loginInfo.accessToken;
				//修改用户信息参数，userIcon要用到
				Map<String, Object> paramMap = new HashMap<>();
				paramMap.put("accessToken", accToken);
				paramMap.put("userId", uid);
				paramMap.put("userIcon", picUrl);
				String params = RequestParam.updateUserInfoParam(paramMap);
				HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL, params, this, LoginConstant.UPDATE_USER_INFO_URL);
			} else {
				// A reply without picUrl is handled like a failure with code -1, which shows the
				// generic avatar-failure toast.
				failure(-1, null, null);
			}
		} else if (command.equals(LoginConstant.UPDATE_USER_INFO_URL)) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			uploading = false;
			AppUtils.showToastResId(getContext(), R.string.toast_submit_avatar_success);
			HashMap<String, Object> params = new HashMap<>();
			// Settings now point at the new local file and remote URL before the site opens the
			// next page with both.
			SettingManager.getInstance(getContext()).setHeadImagePath(UserSession.cachedHeadImagePath);
			SettingManager.getInstance(getContext()).setHeadUrl(picUrl);
			params.put("key_img_path", UserSession.cachedHeadImagePath);
			params.put("key_head_url", picUrl);
			site.open(getContext(), params);
		}
	}

	@Override
	public void failure(int code, String error, String command) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// Only code -2 gets the network-error toast; every other code, including the -1 raised
		// from success, gets the avatar-failure toast.
		if (code == -2) {
			AppUtils.showToastResId(getContext(), R.string.network_error);
		} else {
			AppUtils.showToastResId(getContext(), R.string.toast_submit_avatar_failure);
		}
		uploading = false;
	}

	@Override
	public void onBack()
	{
		site.goBack(getContext());
	}

	@Override
	public void onClick(View view)
	{
		if (view == doneBtn) {
			// A second tap while a request is in flight only shows a toast.
			if (uploading) {
				AppUtils.showToastResId(getContext(), R.string.toast_submitting_avatar);
			} else {
				if (AppUtils.isNetworkAvailable(getContext())) {
					Bitmap bm = headEditView.getClipBmp();
					//保存头像图片
					File saveFile = new File(UserSession.cachedHeadImagePath);
					// Any earlier avatar file is deleted first so the new PNG fully replaces it.
					if (saveFile.exists()) {
						saveFile.delete();
					}
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(saveFile);
						// The crop is scaled to 540 by 540 and written as PNG, which is lossless,
						// so the quality value of 100 has no effect.
						BitmapScaler.scale(bm, 540, 540, -1, 0, Bitmap.Config.ARGB_8888)
								.compress(Bitmap.CompressFormat.PNG, 100, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Called after the stream is closed, so the whole file is on disk before the
					// upload reads it.
					uploadAvatar();
				} else {
					AppUtils.showToastResId(getContext(), R.string.toast_network_net_connected);
				}
			}
		} else if (view == cancelBtn) {
			onBack();
		}
	}

	protected void setImg(String path) {
		Bitmap ret = null;
		Payload payload = BitmapUtils2.readImageInfo(path);
		Bitmap decoded = BitmapUtils2.decodeBitmap(getContext(), payload.value, payload.code, -1.0F, -1, -1);
		//按比例缩放
		ret = BitmapUtils.scaleBitmapFit(decoded, payload.code, payload.extra, -1, ScreenUtils2.screenWidth, ScreenUtils2.screenHeight, Bitmap.Config.ARGB_8888);
		if (ret != null) {
			headEditView.setImage(ret);
		}
	}
}
