/*
 * Lets the user crop a picked image into a square avatar and set it as the account's profile
 * picture. SetData loads the image into the crop view and keeps the login info. The Done button
 * writes the crop as a PNG to the shared avatar path, and uploadAvatar then sends that file. The
 * network callbacks form a chain: a successful picture upload starts a user-info update carrying
 * the returned URL, and only that second success stores the head path and URL in settings and
 * hands them to the site. The uploading flag and the progress dialog span these asynchronous steps
 * and are cleared on final success or on any failure.
 */
package cn.garmevio.login2;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garmevio.camera2.bean.ImageBean;
import cn.garmevio.camera2.save.Payload;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;
import cn.garmevio.interphoto2.R;
import cn.garmevio.login.util.LoginHelper;
import cn.garmevio.login.util.LoginToast;
import cn.garmevio.login2.site.ClipSite;
import cn.garmevio.login2.view.HeadEditView;
import cn.garmevio.setting.SettingManager;
import cn.garmevio.tianutils.BitmapUtils;
import cn.garmevio.tianutils.ScreenUtils;
import cn.garmevio.utils.BitmapUtils2;

import com.elnenor.beautyaccount.CallbackListener;
import com.elnenor.beautyaccount.HttpRequest;
import com.elnenor.beautyaccount.LoginConstant;
import com.elnenor.beautyaccount.RequestParam;
import com.alibaba.fastjson.JSONObject;

import cn.garmevio.login.LoginInfo2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Serves as both click listener and network callback; each request is tagged with its interface
 * constant, so success and failure can tell the two responses apart.
 */
public class ClipHeadPage extends IPage implements View.OnClickListener, CallbackListener {
    private FrameLayout container;
    private HeadEditView clipView;
    private TextView cancelBtn;
    private TextView doneBtn;
    /**
     * The constructor casts the given BaseSite, so any other site type fails with
     * ClassCastException when the page is built.
     */
    private ClipSite site;
    private ProgressDialog progressDialog;
    private String imagePath;
    /**
     * Filled by the picture-upload response and kept until the user-info update succeeds, when it
     * is saved and passed to the site.
     */
    private String headUrl;
    private LoginInfo2 loginInfo;
    /**
     * Set when an upload starts and cleared on final success or on any failure; while it is true,
     * Done only shows a toast.
     */
    private boolean uploading;

    public ClipHeadPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (ClipSite) site;
        initViews(context);
    }

    private void initViews(Context context){
        setBackgroundColor(0xff000000);

        container = new FrameLayout(context);
        // Fixed-height bottom bar holding Cancel on the left and Done on the right.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.toPixel(147));
        params.gravity = Gravity.BOTTOM;
        container.setLayoutParams(params);
        addView(container);

        cancelBtn = new TextView(context);
        cancelBtn.setText(R.string.Cancel);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        cancelBtn.setTextColor(0xffffffff);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        params.leftMargin = ScreenUtils.toPixel(48);
        cancelBtn.setLayoutParams(params);
        container.addView(cancelBtn);
        cancelBtn.setOnClickListener(this);

        doneBtn = new TextView(context);
        doneBtn.setText(R.string.Done);
        doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        doneBtn.setTextColor(0xffffffff);
        params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        params.rightMargin = ScreenUtils.toPixel(48);
        doneBtn.setLayoutParams(params);
        container.addView(doneBtn);
        doneBtn.setOnClickListener(this);

        clipView = new HeadEditView(getContext());
        params = new FrameLayout.LayoutParams(ScreenUtils.toPixel(936), ScreenUtils.toPixel(936));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // Centers a 1083-unit block vertically so the square clip view sits at its top; for
        // example, with a 1920 px screen and toPixel taken as 1:1, the margin is (1920 - 1083) / 2
        // = 418.
        params.topMargin = (ScreenUtils.screenHeight - ScreenUtils.toPixel(1083)) / 2;
        clipView.setLayoutParams(params);
        addView(clipView);
    }

    @Override
    public void SetData(HashMap<String, Object> params) {
        if(params != null){
            if(params.get("key_img_path") != null) {
                // Only the first element is read, and its source is cast to a String path.
                ImageBean[] path = (ImageBean[])params.get("key_img_path");
                if(path != null) {
                    imagePath = (String)path[0].source;
                    if(imagePath != null && imagePath.length() > 0) {
                        setImg(imagePath);
                    }
                }
            }
            // Needed before Done does anything useful; without it uploadAvatar ends without
            // sending a request.
            if(params.get("loginInfo") != null) {
                loginInfo = (LoginInfo2) params.get("loginInfo");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == doneBtn) {
            if(uploading) {
                LoginToast.showToast(getContext(), R.string.toast_submitting_avatar);
            }
            else {
                if(LoginToast.isNetworkConnected(getContext())) {
                    Bitmap bmp = clipView.getClipBmp();
                    // Any earlier avatar file is deleted first, so the new crop replaces it.
                    File file = new File(LoginHelper.avatarPath);
                    if(file.exists()) {
                        file.delete();
                    }
                    FileOutputStream os = null;
                    try {
                        os = new FileOutputStream(file);
                        // The crop is scaled to 540 by 540 and saved as PNG; PNG is lossless, so
                        // the quality value of 100 has no effect.
                        cn.garmevio.tianutils.BitmapUtils.scaleBitmap(bmp, 540, 540, -1, 0, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
                    } catch (FileNotFoundException e) {
                        // The error is only logged, and the code still goes on to the upload
                        // below.
                        e.printStackTrace();
                    }
                    finally {
                        if(os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs after the finally block has closed the stream, so the file is fully
                    // written before the upload reads it.
                    uploadAvatar();
                }
                else {
                    LoginToast.showToast(getContext(), R.string.toast_network_net_connected);
                }
            }
        } else if(v == cancelBtn) {
            onBack();
        }
    }

    protected void setImg(String imagePath) {
        // The payload's value and code feed the decoder, and placeBitmap then fits the bitmap to
        // the screen size.
        Payload imageBean = BitmapUtils2.readImageInfo(imagePath);
        Bitmap bmp = BitmapUtils2.decodeBitmap(getContext(), imageBean.value, imageBean.code, -1, -1, -1);
        bmp = BitmapUtils.placeBitmap(bmp, imageBean.code, imageBean.extra, -1, ScreenUtils.screenWidth, ScreenUtils.screenHeight, Bitmap.Config.ARGB_8888);
        if(bmp != null) {
            clipView.setImage(bmp);
        }
    }

    protected void uploadAvatar() {
        // The dialog cannot be cancelled, so it stays up until a callback or the missing-login
        // branch dismisses it.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getResources().getString(R.string.uploading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        uploading = true;

        if(loginInfo != null) {
            String userId = loginInfo.userId;
            String accessToken = loginInfo.accessToken;
            // userId is parsed with Long.valueOf, so a non-numeric id throws NumberFormatException
            // before any request is made.
            MultipartBody multipartBody = RequestParam.uploadPicParam(Long.valueOf(userId), accessToken, new File(LoginHelper.avatarPath));
            HttpRequest.getInstance().uploadPic(LoginConstant.UPLOAD_PIC_LIMIT_ONE, multipartBody, this, LoginConstant.UPLOAD_PIC_LIMIT_ONE);
        }else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            uploading = false;
        }

    }

    @Override
    public void success(JSONObject content, String interfaceName) {
        if (interfaceName.equals(LoginConstant.UPLOAD_PIC_LIMIT_ONE)) {
            headUrl = content.getString("picUrl");
            if(headUrl != null) {
                // Second step: the returned URL is sent as the user's icon. The request is tagged
                // UPDATE_USER_INFO_URL, so its response reaches the branch below.
                String userId = loginInfo.userId;
                String accessToken = loginInfo.accessToken;
                Map<String, Object> extraParams = new HashMap<>();
                extraParams.put("accessToken", accessToken);
                extraParams.put("userId", userId);
                extraParams.put("userIcon", headUrl);
                String params = RequestParam.updateUserInfoParam(extraParams);
                HttpRequest.getInstance().postRequest(LoginConstant.UPDATE_USER_INFO_URL, params, this, LoginConstant.UPDATE_USER_INFO_URL);
            }
            else {
                // A response without picUrl is handled as a failure with code -1, which shows the
                // generic failure toast.
                failure(-1, null, null);
            }
        }
        else if(interfaceName.equals(LoginConstant.UPDATE_USER_INFO_URL)) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            uploading = false;
            LoginToast.showToast(getContext(), R.string.toast_submit_avatar_success);
            HashMap<String, Object> params = new HashMap<>();
            // Settings are written first, then the same path and URL are passed to the site.
            SettingManager.getInstance(getContext()).setHeadPath(LoginHelper.avatarPath);
            SettingManager.getInstance(getContext()).setHeadUrl(headUrl);
            // The path goes back as a plain String under the same key that SetData reads as an
            // ImageBean array.
            params.put("key_img_path", LoginHelper.avatarPath);
            params.put("key_head_url", headUrl);
            site.onClipDone(getContext(), params);
        }
    }

    @Override
    public void failure(int errCode, String errMsg, String interfaceName) {
        // Either request in the chain can fail and land here, so this one handler resets the page.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // -2: no network
        if (errCode == -2) {
            LoginToast.showToast(getContext(), R.string.network_error);
        } else {
            // Every code other than -2, including the -1 used for a missing picUrl, gets the
            // generic avatar-failure message.
            LoginToast.showToast(getContext(), R.string.toast_submit_avatar_failure);
        }
        uploading = false;

    }

    @Override
    public void onBack() {
        // Cancel and the back action both go through here to the site.
        site.onBack(getContext());
    }

}
