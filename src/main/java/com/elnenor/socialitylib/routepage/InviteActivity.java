/*
 * Invite-friends screen that fetches the user's invite info, shows the invite count and
 * explanation, and shares an invite through five channel buttons. onCreate binds the views, wires
 * the listeners, starts the request and adjusts margins; a successful request fills mInfo and
 * shareInfo through refreshUI. A share click posts a MessageEvent with code 1001 to SocialHandler,
 * carrying the context and shareInfo. While mInfo is still null, a click instead shows the
 * progress dialog and requests again. onActivityResult shows a toast with the outcome for request
 * code 1001.
 */
package com.elnenor.socialitylib.routepage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.base.BaseObserver;
import com.elnenor.socialitylib.bean.BaseModel;
import com.elnenor.socialitylib.bean.levelinfo.InviteInfo;
import com.elnenor.socialitylib.bean.levelinfo.ShareInfo;
import com.elnenor.socialitylib.http.ApiHelper;
import com.elnenor.socialitylib.http.RetrofitFactory;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.SocialHandler;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.StatusBarUtil;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener {
    Context mContext = this;
    ImageView ivLevelLabel;
    LinearLayout llcenter;
    TextView tvInviteContent, tvInviteCount, tvInviteTitle, tvTitle;
    ImageView ivBack;
    TextView tvQQFriend, tvFriendCircle, tvWXFriend, tvWeibo, tvQQZone;
    View titleBar;
    ProgressDialog mDialog;
    /**
     * Null until the first successful request. onClick uses it to choose between sharing and
     * fetching again.
     */
    InviteInfo mInfo;
    /**
     * Rebuilt from mInfo in refreshUI. onClick sets share_channel on this same object before each
     * share.
     */
    ShareInfo shareInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_main);
        StatusBarUtil.setSocialityStatusBar(this);
        // Order matters: initView binds the views and builds mDialog before initListener attaches
        // to them, and before initData or the request callbacks use them.
        initView();
        initListener();
        requestInfo();
        initData();
    }

    private void requestInfo() {
        // The token is added to an empty parameter object, which is then encoded as GET
        // parameters.
        JSONObject jsonObject = Utils.getParamsWithToken(new JSONObject(), mContext);
        RetrofitFactory.getInstance(mContext)
                .getApiService()
                .getInviteInfo(ApiHelper.getGetParams(jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InviteInfo>() {
                    @Override
                    protected void onSuccess(BaseModel<InviteInfo> infoBaseModel) throws Exception {
                        InviteInfo data = infoBaseModel.getData();
                        // The dialog is dismissed after the UI is filled. On the automatic first
                        // load it was never shown, and dismissing a dialog that is not showing
                        // does nothing.
                        refreshUI(data);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(InviteInfo o, int error_code, String message) {
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // The message is joined to a string, so a null message still produces text
                        // to show.
                        ToastUtils.showToast(mContext, "" + message, Toast.LENGTH_SHORT);
                    }
                });
    }


    private void refreshUI(InviteInfo o) {
        mInfo = o;
        //构造数据
        shareInfo = new ShareInfo();
        shareInfo.share_title = mInfo.share_title;
        shareInfo.share_img = mInfo.share_img;
        shareInfo.share_content = mInfo.share_content;
        shareInfo.share_letters = mInfo.share_letters;
        shareInfo.invite_page_url = mInfo.invite_page_url;
        // The share image is fetched as a 150x150 centre-cropped bitmap, and the result of
        // Utils.saveTempImage is stored in share_local_img. This completes asynchronously, so a
        // share posted before it finishes carries whatever share_local_img holds at that moment.
        Glide.with(mContext).asBitmap()
                .load(shareInfo.share_img)
                .centerCrop()
                .override(150,150)
                .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                shareInfo.share_local_img = Utils.saveTempImage(resource);
            }
        });
        // Joining with an empty string forces a String. A numeric value passed to setText(int)
        // would be taken as a string resource id instead of shown as text.
        tvInviteCount.setText("" + o.success_invite_count);
        tvInviteTitle.setText("" + o.invite_explain_title);
        tvInviteContent.setText("" + o.invite_explain_content);
    }

    private void initData() {
        titleBar.setBackgroundColor(Color.WHITE);
        tvTitle.setText("邀请好友");
        int barHeigh = Utils.getVirtualBarHeigh(mContext);
        // When getVirtualBarHeigh reports a positive height, the centre block and the level label
        // both move up by half of it. The compound assignment computes in float and truncates back
        // to int: with a height of 97 and a top margin of 200, 200 - 48.5 = 151.5 becomes 151. The
        // params are changed in place during onCreate, before the first layout pass reads them.
        if (barHeigh>0){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llcenter.getLayoutParams();
            layoutParams.topMargin-=(1.0f*barHeigh/2);
            RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) ivLevelLabel.getLayoutParams();
            ivLayoutParams.topMargin-=(1.0f*barHeigh/2);
        }
    }

    private void initListener() {
        ivBack.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
        tvWXFriend.setOnClickListener(this);
        tvFriendCircle.setOnClickListener(this);
        tvQQZone.setOnClickListener(this);
        tvQQFriend.setOnClickListener(this);

        ivBack.setOnTouchListener(Utils.getTouchBackListener(0.8f));
        tvQQZone.setOnTouchListener(Utils.getTouchBackListener(0.9f));
        tvFriendCircle.setOnTouchListener(Utils.getTouchBackListener(0.9f));
        tvWXFriend.setOnTouchListener(Utils.getTouchBackListener(0.9f));
        tvWeibo.setOnTouchListener(Utils.getTouchBackListener(0.9f));
        tvQQFriend.setOnTouchListener(Utils.getTouchBackListener(0.9f));

    }

    private void initView() {
        llcenter = findViewById(R.id.llcenter);
        titleBar = findViewById(R.id.titleBar);
        ivLevelLabel = findViewById(R.id.ivLevelLabel);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvQQFriend = findViewById(R.id.tvQQFriend);
        tvFriendCircle = findViewById(R.id.tvFriendCircle);
        tvWXFriend = findViewById(R.id.tvWXFriend);
        tvWeibo = findViewById(R.id.tvWeibo);
        tvQQZone = findViewById(R.id.tvQQZone);
        tvInviteTitle = findViewById(R.id.tvInviteTitle);
        tvInviteContent = findViewById(R.id.tvInviteContent);
        tvInviteCount = findViewById(R.id.tvInviteCount);
        // The dialog is only shown by onClick when info is missing. It is cancelable, and if it is
        // cancelled the request still completes and its callbacks still run.
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在获取分享链接...");
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            onBackPressed();
        } else {
            //分享
            if (mInfo != null) {
                // The share request goes out as a map holding the context under "context" and
                // shareInfo under "shareinfo".
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("context", mContext);
                // Channel codes are tvWeibo 1, tvFriendCircle 2, tvQQFriend 3, tvQQZone 4 and
                // tvWXFriend 5. Every view wired to this listener other than ivBack matches one of
                // these branches, so the channel is set before posting.
                if (v == tvWeibo) {
                    shareInfo.share_channel = 1;
                } else if (v == tvFriendCircle) {
                    shareInfo.share_channel = 2;
                } else if (v == tvQQFriend) {
                    shareInfo.share_channel = 3;
                } else if (v == tvQQZone) {
                    shareInfo.share_channel = 4;

                } else if (v == tvWXFriend) {
                    shareInfo.share_channel = 5;
                }
                hashMap.put("shareinfo", shareInfo);
                SocialityShenCeStat.onClickByRes(this,R.string.社交模块_个人中心_等级_用户邀请页_分享邀请链接);
                SocialHandler.getInstance()
                        .postToSocialMessage(new MessageEvent<HashMap<String, Object>>(hashMap, 1001));
            } else {
                // Without info, a click shows the dialog and fetches again. The success or failure
                // callback dismisses the dialog, and sharing takes another click once info has
                // arrived.
                if (mDialog != null) {
                    mDialog.show();
                    requestInfo();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1001 is handled. RESULT_OK and RESULT_CANCELED each get a toast, and
        // any other result code shows nothing.
        if (requestCode == 1001) {
            //分享结果
            if (Activity.RESULT_OK == resultCode) {
                ToastUtils.showToast(mContext, "分享成功", Toast.LENGTH_SHORT);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                ToastUtils.showToast(mContext, "取消分享", Toast.LENGTH_SHORT);
            }
        }
    }
}
