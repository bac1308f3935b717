package com.elnenor.socialitylib.chat;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.chatmodel.GradualGiftModel;
import com.elnenor.socialitylib.bean.chatmodel.IMChatGiftsModel;
import com.elnenor.socialitylib.bean.chatmodel.UserGreetMsgModel;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.mqttchat.SocialityMsgUtils;
import com.elnenor.socialitylib.permission.PermissionsUtils;
import com.elnenor.socialitylib.socialcenter.MessageEvent;
import com.elnenor.socialitylib.socialcenter.SocialConstant;
import com.elnenor.socialitylib.socialcenter.SocialHandler;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.ui.widget.CircleImageView;
import com.elnenor.socialitylib.ui.widget.CustomDialogView;
import com.elnenor.socialitylib.ui.widget.CustomPopupWindow;
import com.elnenor.socialitylib.ui.widget.PopupWindowUtils;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.PayHelper;
import com.elnenor.socialitylib.util.ToastUtils;
import com.elnenor.socialitylib.util.Utils;
import com.airbnb.lottie.LottieAnimationView;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

public class IMChatActivity extends BaseActivity implements IMChatContract.IMChatView, View.OnClickListener,
        WalletHallCallBack.OnWalletBudsCountChangeClickListener {
    /**
     * In seconds, as EXTRA_DURATION_LIMIT expects: 5 * 60 = 300 s.
     */
    private static final int REQUEST_VIDEO_LENGTH_MAX = 5 * 60;

    /**
     * Static, so runnables posted here can outlive the activity. Each one checks mIsDestory,
     * directly or through sendMsg, before touching views.
     */
    private static Handler mHandler = new Handler();

    private String mLoginId;
    private String mReceiveId;

    private ImageView imgKeyboard;
    private ImageView imgAudio;
    private ImageView imgLove;
    private LottieAnimationView imgLoveAnimation;
    private Uri imageUri;
    private RelativeLayout rlSendMedia;
    private PopupWindow mPVPopupWindow;
    private RelativeLayout rlSendPicture;
    private TextView tvResidual;
    private LinearLayout llFlowerDeposit;
    private TextView tvStartCamera;
    private TextView tvStartMedio;
    private TextView tvNikeName;
    private File outputImage;
    public IMChatPresenter mIMChatPresenter;
    private boolean mIsDestory;
    private boolean mIsAlreadyEngagement;
    private LottieAnimationView imgLoveBomp;
    private FrameLayout flLoveBomp;
    private ImageView imgChatWEExplainIssues;
    private CircleImageView imgMatchIcon;
    private LinearLayout llProlongTime;
    private TextView tvSend;
    private EditText editChatMsg;

    private ChatAdapter mChatAdapter;
    ArrayList<MQTTChatMsgVerS> mChatList = new ArrayList<>();
    private boolean mIsWantLoadLocalData;
    private int mLoadHistoryMsgCount = 8;
    private boolean mIsFirstLoadHistoryData = true;
    private IMChatGiftsModel.GiftDetail mCheckedGift;
    private boolean mGradualGifts = true;

    @Override
    public void getUserGreetFailure(UserGreetMsgModel data, int errorNo, String message) {
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void setWaitEngagementReadFailure(Object data, int errorNo, String message) {
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT, 0);
    }

    @Override
    public void onClick(View v) {
        if (v == tvSend) {
            // The text is read before the field is cleared, then sent as is.
            String chatContent = editChatMsg.getText().toString();
            editChatMsg.setText("");
            sendTextMsg(chatContent);
        } else if (v == llProlongTime) {
            prolongTime();
        } else if (v == imgMatchIcon) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", mReceiveId);
            ActivityStartUtils.startActivity(this, ActivityTables.Acticity_TaZone, map);
        } else if (v == rlSendPicture) {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_相册选图);
            skipAlbumChoosePicture();
        } else if (v == imgLove) {
            sendLoveMsg();
        } else if (v == llFlowerDeposit) {
            PayHelper.openFlowerRechargePage(this, mLoginId);
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_立即充值);
        } else if (v == imgAudio) {
            // Recording starts only once audio permission is granted. A refusal does nothing.
            PermissionsUtils.requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, this, new PermissionsUtils.OnGrantListener() {
                @Override
                public void onGrantedSuccess() {
                    imgAudioClick();
                }

                @Override
                public void onGrantedFailed() {
                }
            });
        } else if (v == imgKeyboard) {
            imgKeyboardClick();
        } else if (v == rlSendMedia) {
            openCamera();

        } else if (v == tvStartCamera) {
            mPVPopupWindow.dismiss();
            startSystemCamera();
        } else if (v == tvStartMedio) {
            recorderMedio();
            mPVPopupWindow.dismiss();
        } else if (v == imgChatWEExplainIssues) {
            displayChatExplain();

        }
    }

    private void displayChatExplain() {
        PopupWindow popupWindow = PopupWindowUtils.getNormalPopupWindow(this, R.layout.chat_explain_prompt, true, PopupWindowUtils.CUSTOM_UP_TO_DOWN_ANIMATION, null);
        // Measuring with unspecified specs gives the popup's size before it is shown, which the
        // offsets below need.
        popupWindow.getContentView().measure(0,0);
        int width = imgChatWEExplainIssues.getWidth();
        int height = imgChatWEExplainIssues.getHeight();
        int pwidth = popupWindow.getContentView().getMeasuredWidth();
        int pheight = popupWindow.getContentView().getMeasuredHeight();
        // The x offset lines the popup's right edge up 4 dp past the icon's right edge, and the y
        // offset lifts it above the icon. For example, with a 48x48 px icon, a 200x100 px popup
        // and 4 dp = 8 px, the offsets are x = 48 + 8 - 200 = -144 and y = -48 - 100 = -148.
        PopupWindowUtils.showAsDropDown(this, popupWindow, imgChatWEExplainIssues, 1.0f, width + Utils.Dp2Px(this, 4f) - pwidth, -height - pheight);
    }

    private void startSystemCamera() {
        File fileDir = new File(Constant.PATH_IMAGE_CACHE);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // A fixed name means every capture overwrites the previous photo. The old file is deleted
        // and recreated empty before the camera writes to it.
        outputImage = new File(Constant.PATH_IMAGE_CACHE, "system_camera_photo" + ".img");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            imageUri = FileProvider.getUriForFile(this, Utils.getFileProviderName(this), outputImage);
        } else {
            imageUri = Uri.fromFile(outputImage);
        }
        // The result comes back with request code 10011 and is written to imageUri.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        //如果系统有自带的相机就直接打开
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // If the preferred package is absent, any app handling the capture action may answer.
        startActivityForResult(intent, 10011);

    }

    private void openCamera() {
        // The in-app camera is reached through a social event with code 1002 carrying this
        // activity as context. Otherwise the camera permission is requested first, and then the
        // photo or video choice is shown.
        if (!Utils.isUseAPPCamera()) {
            PermissionsUtils.requestPermission(new String[]{Manifest.permission.CAMERA}, this, new PermissionsUtils.OnGrantListener() {
                @Override
                public void onGrantedSuccess() {
                    SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_聊天页_相机拍照);
                    setStartCamera();
                }

                @Override
                public void onGrantedFailed() {

                }
            });
        } else {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_相机拍照);
            HashMap<String, Object> map = new HashMap<>();
            map.put(SocialConstant.CAMERA_ENTRY_EXTRA, SocialConstant.CHAT_ENTRY);
            map.put(SocialConstant.PUT_CONTEXT, this);
            SocialHandler.getInstance().postToSocialMessage(new MessageEvent<>(map, 1002));
        }
    }

    private void setStartCamera() {
        // The chooser popup is built once and reused. Its two text views are bound only when it is
        // created.
        if (mPVPopupWindow == null) {
            mPVPopupWindow = PopupWindowUtils.getNormalPopupWindow(IMChatActivity.this, R.layout.chat_picture_medio_select, true, android.R.style.Animation_Dialog, new PopupWindowUtils.PopupWindowCallBack() {
                @Override
                public void disposePopView(View contentView) {
                    tvStartCamera = (TextView) contentView.findViewById(R.id.tv_startCamera);
                    tvStartMedio = (TextView) contentView.findViewById(R.id.tv_startMedio);
                    tvStartCamera.setOnClickListener(IMChatActivity.this);
                    tvStartMedio.setOnClickListener(IMChatActivity.this);
                }

                @Override
                public void onDismiss() {

                }
            });
        }
        // Shown centred, dimming the window to 0.5.
        PopupWindowUtils.showAtLocation(this, mPVPopupWindow, Gravity.CENTER, 0.5f);
    }

    private void skipAlbumChoosePicture() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("KEY_PICKER_TYPE", "media/*");
        hashMap.put("KEY_PICKER_MODE", 0);
        // Picks any media type in mode 0. The result comes back with request code 10000.
        ActivityStartUtils.startActivityForResult(IMChatActivity.this, ActivityTables.Acticity_PhotoPicker, hashMap, 10000);
    }

    private void recorderMedio() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        Intent intent = new Intent();
        intent.setAction(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        //如果系统有自带的相机就直接打开
        if (getPackageManager().getLaunchIntentForPackage("com.android.camera") != null) {
            intent.setPackage("com.android.camera");
        }
        videoFile = getVideoFile();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));    // 设置视频文件保存的路径
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, REQUEST_VIDEO_LENGTH_MAX); // 设置视频最大时长
        // A quality of 1 asks for high quality, and 0 would ask for low.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1); // 设置视频质量
        // The recorded video comes back with request code 10001.
        startActivityForResult(intent, 10001);
    }

    private File videoFile;

    @NonNull
    private File getVideoFile() {
        File fileDir = new File(Constant.PATH_NOMEDIA_VIDEO);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        @SuppressLint("SimpleDateFormat") SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String filenName = "VID_" + mSimpleDateFormat.format(new Date()) + ".mp4";
        // The directory constant is joined without a separator, so it must end with one. The name
        // has one-second resolution, VID_yyyyMMdd_HHmmss.mp4, so two recordings in the same second
        // share a file, and the older one is deleted here.
        File video = new File(Constant.PATH_NOMEDIA_VIDEO + filenName);
        if (video.exists()) {
            video.delete();
        }
        return video;
    }

    ////////////////////////////////////////////////爱心////////////////////////////////////////////////////////////////////
    private void sendLoveMsg() {
        // The static heart is hidden while the animated one plays, and the end listener restores
        // it.
        imgLove.setVisibility(View.GONE);
        imgLoveAnimation.setVisibility(View.VISIBLE);
        imgLoveAnimation.playAnimation();
        imgLoveAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                imgLove.setVisibility(View.VISIBLE);
                imgLoveAnimation.setVisibility(View.GONE);
                imgLove.clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The burst starts 800 ms into the heart animation and is skipped if the activity is gone
        // by then.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsDestory) return;
                playLoveBome();
            }
        }, 800);
        // The heart message is sent at once and does not wait for either animation.
        MQTTChatMsgVerS itemBean = SocialityMsgUtils.createHeartMsg(mLoginId, mReceiveId);
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_发送爱心);
        sendMsg(itemBean, false);
    }

    private void playLoveBome() {
        flLoveBomp.setVisibility(View.VISIBLE);
        imgLoveBomp.setVisibility(View.VISIBLE);
        imgLoveBomp.playAnimation();
        imgLoveBomp.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flLoveBomp.setVisibility(View.GONE);
                imgLoveBomp.setVisibility(View.GONE);
                super.onAnimationEnd(animation);
            }
        });
    }

    ///////////////////////////////////发送文字//////////////////////////////////////////////////////

    /**
     * 发送文本消息
     *
     * @param chatContent
     */
    public void sendTextMsg(String chatContent) {
        MQTTChatMsgVerS itemBean = SocialityMsgUtils.createTextMsg(mLoginId, mReceiveId, chatContent);
        sendMsg(itemBean, false);
    }

/**********************************************发送图片*******************************************/
    private void sendPictureMsg(final String imgName, final String imgThumdName, final int width, final int height, final boolean isReadDestroy) {
        // Posted to the main handler, so this may be called from a worker thread. sendMsg must run
        // on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MQTTChatMsgVerS itemBean;
                itemBean = SocialityMsgUtils.createImageMsg(mLoginId, mReceiveId, imgName, imgThumdName, isReadDestroy);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("width", width);
                    jsonObject.put("height", height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Image size travels in extra as JSON with width and height. If a put fails,
                // whatever was added so far is still sent.
                itemBean.extra = jsonObject.toString();
                sendMsg(itemBean, false);
            }
        });
    }
    /*********************************发送图片************************************************/

    /*******************************送礼物start*****************************************/
    public void gradualGifts(IMChatGiftsModel.GiftDetail giftDetail) {
        mCheckedGift = giftDetail;
        SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_赠送礼物);
        // Both the balance text and the gift price must be plain integer strings, or parseInt
        // throws. Only an affordable gift reaches the server; any other opens the recharge dialog.
        if (Integer.parseInt(tvResidual.getText().toString()) >= Integer.parseInt(giftDetail.price)) {
            // mGradualGifts allows one gift request at a time. A tap while a request is pending is
            // dropped without feedback. The flag comes back only in gradualGiftsSuccess or
            // gradualGiftsFailure.
            if (mGradualGifts) {
                mGradualGifts = false;
                mIMChatPresenter.gradualGifts(mReceiveId, giftDetail.id);
            }
        } else {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_礼物列表_关闭余额提示);
            showFlowerRechargeDialog(tvNikeName);
        }
    }

    public void showFlowerRechargeDialog(View view) {
        final CustomPopupWindow window = new CustomPopupWindow(this);
        window.show(view, new CustomDialogView(this)
                .setTitle("当前余额不足，请充值")
                .setPositiveButton("立即充值", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        PayHelper.openFlowerRechargePage(IMChatActivity.this, mLoginId);
                        SocialityShenCeStat.onClickByRes(IMChatActivity.this, R.string.社交模块_聊天_聊天窗口页_礼物列表_立即充值);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                    }
                }), R.style.dialog_anim_style);
    }

    @Override
    public void gradualGiftsSuccess(GradualGiftModel data) {
        // The message is built from the gift selected at tap time, plus tips returned by the
        // server.
        if (mCheckedGift != null) {
            SocialityShenCeStat.onClickByRes(this, R.string.社交模块_聊天_聊天窗口页_聊天页_赠送礼物);
            String id = mCheckedGift.id;
            String title = mCheckedGift.title;
            String price = mCheckedGift.price;
            String thumb = mCheckedGift.cover_img_url;
            String url = mCheckedGift.zip_url;
            String theme = mCheckedGift.theme;
            String desc = mCheckedGift.desc;
            String scene = mCheckedGift.scene;

            MQTTChatMsgVerS msg = SocialityMsgUtils.createGiftMsg(mLoginId, mReceiveId, id);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("gift_id", id);
                jsonObject.put("gift_title", title);
                jsonObject.put("gift_price", price);
                jsonObject.put("gift_thumb_url", thumb);
                jsonObject.put("gift_resource_url", url);
                jsonObject.put("gift_theme", theme);
                jsonObject.put("incr_intimacy_tips", data.incr_intimacy_tips);
                jsonObject.put("gift_reply_tips", data.gift_reply_tips);
                jsonObject.put("gift_desc", desc);
                jsonObject.put("gift_scene", scene);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            msg.extra = jsonObject.toString();
            sendMsg(msg, false);
            // The shown balance is lowered locally instead of being reloaded, and clamped at zero.
            // For example, a balance of 100 and a price of 30 gives 70, while 20 and 30 gives 0.
            int totalPrice = Integer.parseInt(tvResidual.getText().toString()) - Integer.parseInt(price);
            if (totalPrice < 0) {
                totalPrice = 0;
            }
            tvResidual.setText(totalPrice + "");

        }
        // Reset even when mCheckedGift is null, so the next gift can still be sent.
        mGradualGifts = true;
    }

    @Override
    public void gradualGiftsFailure(Object data, int errorNo, String message) {
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT, 0);
        mGradualGifts = true;
    }

    /********************************送礼物end*******************************************/

    //////////////////////////////////////////////发送消息//////////////////////////////////////////////////////

    /**
     * @param sendMsgBean
     * @param isResendMsg 是否为重发的消息
     */
    private void sendMsg(final MQTTChatMsgVerS sendMsgBean, final boolean isResendMsg) {
        // The message is added on the calling thread and touches the adapter, so this must run on
        // the main thread. After destruction nothing is shown or sent.
        if (mIsDestory) return;
        mChatList.add(sendMsgBean);
        // Adapter positions include header views. For example, with one header and five messages,
        // the new item is at 5 - 1 + 1 = 5.
        mChatAdapter.notifyItemInserted(mChatList.size() - 1 + getHeadViewCount());
        chatListScroolDelay(100);
        // The presenter send runs on its own new thread per message, so the UI thread never waits
        // on the network.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIMChatPresenter.sendMsg(sendMsgBean, isResendMsg);
            }
        }).start();
    }

    /*******************************加载的数据************************************/

    @Override
    public void loadHistoryFromLocalFinish(final ArrayList<MQTTChatMsgVerS> historyMsgs) {
        if (mIsFirstLoadHistoryData) {
            if (historyMsgs != null) {
                // A first batch smaller than two pages means local storage holds no more. With a
                // page of 8, fewer than 16 messages stops further local loading. A null list
                // leaves the flag unchanged.
                if (historyMsgs.size() < mLoadHistoryMsgCount * 2) {
                    mIsWantLoadLocalData = false;
                } else {
                    mIsWantLoadLocalData = true;
                }
            }
            // With an engagement already in place, local data is shown after a short 70 ms delay
            // without a server sync.
            if (mIsAlreadyEngagement) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!mIsDestory) {
                            disposeLocalServiceData(historyMsgs, null);
                        }
                    }
                }, 70);
            } else {
                // 先向服务器同步聊天记录，再展示本地数据
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The timestamp is in seconds, and up to 20 messages are asked for. This
                        // call blocks, which is why it runs off the main thread before posting
                        // back.
                        SocialityMQTTChat.getInstance().getChatHistory(System.currentTimeMillis() / 1000, mReceiveId, 0, 20);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsDestory) return;
                                disposeLocalServiceData(historyMsgs, null);
                            }
                        });
                    }
                }).start();
            }
        } else {
            disposeLaterLoadLocalMsg(historyMsgs);
        }
    }
}
