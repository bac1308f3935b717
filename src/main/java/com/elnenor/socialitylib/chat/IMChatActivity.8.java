package com.elnenor.socialitylib.chat;
import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.garmevio.albumlibs.model.Media;

import com.elnenor.datingwalletlib.wallet.callbacks.WalletHallCallBack;
import com.elnenor.media.AVInfo;
import com.elnenor.socialitylib.activitytable.ActivityTables;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.bean.chatmodel.ReadImageDestroyEvent;
import com.elnenor.socialitylib.bean.chatmodel.SendPictureReadDestroyEvent;
import com.elnenor.socialitylib.bean.chatmodel.SendVideoReadDestroyEvent;
import com.elnenor.socialitylib.chat.custom.ImageStore;
import com.elnenor.socialitylib.chat.emotiongifts.fragment.OneKeySendFragment;
import com.elnenor.socialitylib.chat.emotiongifts.utils.SpanStringUtils;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.imagedecode.MyBitmapFactoryV2;
import com.elnenor.socialitylib.imagedecode.VideoUtils;
import com.elnenor.socialitylib.mqttchat.SocialityMQTTChat;
import com.elnenor.socialitylib.mqttchat.SocialityMsgUtils;
import com.elnenor.socialitylib.socialcenter.SocialConstant;
import com.elnenor.socialitylib.statistics.SocialityShenCeStat;
import com.elnenor.socialitylib.util.ActivityStartUtils;
import com.elnenor.socialitylib.util.Configure;
import com.elnenor.socialitylib.util.Utils;
import com.taltabex.mqtt.entity.MQTTChatMsgVerS;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen for one conversation: it sends text, pictures and videos, keeps unsent text as a
 * local draft, and returns a summary of the last message to the activity that opened it.
 */
public class IMChatActivity extends BaseActivity implements IMChatContract.IMChatView, View.OnClickListener, WalletHallCallBack.OnWalletBudsCountChangeClickListener {
    private static Handler mHandler = new Handler();
    ArrayList<MQTTChatMsgVerS> mChatList = new ArrayList<>();
    private EditText editChatMsg;
    private ChatAdapter mChatAdapter;
    public IMChatPresenter mIMChatPresenter;
    private String mLoginId;
    private String mReceiveId;
    private boolean mIsFirstLoadHistoryData = true;

    private File videoFile;
    private File outputImage;

    private boolean mIsDestory;


    /*统计需要添加的数据*/
    private boolean mShenceIsSendText;       //消息是否为文字  false:空 true:有文字
    private boolean mShenceIsSendVoice;      //消息是否为语音  false:空 true:有语音
    private boolean mShenceIsSendPicture;    //消息是否为图片  false:空 true:有图片
    private boolean mShenceIsSendVideo;      //消息是否为视频  false:空 true:有视频
    private boolean mShenceIsSendEmotion;    //消息是否为表情  false:空 true:有表情
    private boolean mShenceIsSendGift;       //消息是否为礼物  false:空 true:有礼物
    private boolean mShenceIsReport;         //消息是否为举报  false:空 true:举报
    private boolean mWaitEngagement;         //聊天界面是否处于相约状态

    /**
     * Runs the exit work in order: the draft is stored and the messages are marked read before the
     * result is built. The result describes the newest message whose type is not "custom".
     */
    private void setIntentResultData() {
        addDraftMsg();
        mIMChatPresenter.setAllMsgsToReaded();
        commitChatShenceStatistic();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("mWaitEngagement", mWaitEngagement);
        bundle.putBoolean("mIsFirstLoadHistoryData", mIsFirstLoadHistoryData);
        bundle.putString("userId", mReceiveId);
        // "isHasData" is false both when the list is empty and when every message is of type
        // "custom".
        if (mChatList.size() == 0) {
            bundle.putBoolean("isHasData", false);
        } else {
            MQTTChatMsgVerS lastMsg = null;
            for (int i = mChatList.size() - 1; i >= 0; i--) {
                MQTTChatMsgVerS temp = mChatList.get(i);
                if (!temp.type.equals("custom")) {
                    lastMsg = temp;
                    break;
                }
            }

            if (lastMsg != null) {
                bundle.putBoolean("isHasData", true);
                String type = lastMsg.type;
                int sendStatus = lastMsg.sendStatus;
                int owntype = lastMsg.owntype;
                String userId = lastMsg.userId;
                String extra = lastMsg.extra;
                String txt_content = lastMsg.txt_content;
                String msg_id = lastMsg.msg_id;
                long time = lastMsg.time;

                bundle.putString("type", type);
                bundle.putInt("sendStatus", sendStatus);
                bundle.putInt("owntype", owntype);
                bundle.putString("extra", extra);
                bundle.putString("txt_content", txt_content);
                bundle.putString("msg_id", msg_id);
                bundle.putLong("time", time);
            }else {
                bundle.putBoolean("isHasData", false);
            }
        }

        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }


    /**
     * 提交聊天界面的统计数据
     */
    private void commitChatShenceStatistic() {
        // Each flag is sent as "有" or "无", never as a boolean. The flags start false, so a chat
        // where nothing was sent reports "无" for every key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("report", mShenceIsReport ? "有" : "无");
            jsonObject.put("text", mShenceIsSendText ? "有" : "无");
            jsonObject.put("voice", mShenceIsSendVoice ? "有" : "无");
            jsonObject.put("picture", mShenceIsSendPicture ? "有" : "无");
            jsonObject.put("video", mShenceIsSendVideo ? "有" : "无");
            jsonObject.put("emoticon", mShenceIsSendEmotion ? "有" : "无");
            jsonObject.put("gift", mShenceIsSendGift ? "有" : "无");
            SocialityShenCeStat.chat(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Only non-blank text is kept, but it is stored untrimmed. The draft is saved as an ordinary
     * local message of type "draft" with a time in seconds, not milliseconds.
     */
    private void addDraftMsg() {
        if (editChatMsg != null) {
            String input_text = editChatMsg.getText().toString();
            if (!TextUtils.isEmpty(input_text.trim())) {
                MQTTChatMsgVerS temp = new MQTTChatMsgVerS();
                temp.time = System.currentTimeMillis() / 1000;
                temp.sender = Configure.getUserId(this);
                temp.to = "client";
                temp.txt_content = input_text;
                temp.peer = mReceiveId;
                temp.userId = mReceiveId;
                temp.from = "client";
                temp.type = "draft";
                SocialityMQTTChat.getInstance().addMsg(temp, mReceiveId);
            }
        }
    }

    /**
     * Only the first draft found is restored. The UI update is posted and skipped if the screen is
     * destroyed by then.
     */
    private void getDraftMsg() {
        MQTTChatMsgVerS[] msgs = SocialityMQTTChat.getInstance().getMsgRecord(mReceiveId, "client");
        if (msgs != null) {
            int length = msgs.length;
            for (int i = 0; i < length; i++) {
                final MQTTChatMsgVerS tempMsg = msgs[i];
                if (tempMsg.type.equals("draft") && editChatMsg != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsDestory) {
                                return;
                            }
                            // Emotion images are sized to 1.5 times the text size, e.g. 40px text
                            // gives 60px emotions.
                            editChatMsg.setText(SpanStringUtils.getEmotionContent(1, IMChatActivity.this, (int) (editChatMsg.getTextSize() * 1.5), tempMsg.txt_content));
                            editChatMsg.setSelection(editChatMsg.getText().length());
                        }
                    });
                    break;
                }
            }
        }
        // This runs before the posted update, which still works because the runnable keeps its own
        // reference to the draft. It deletes every draft, not just the restored one, so a draft is
        // shown at most once.
        removeDraftMsg();
    }

    private void removeDraftMsg() {
        MQTTChatMsgVerS[] msgs = SocialityMQTTChat.getInstance().getMsgRecord(mReceiveId, "client");
        if (msgs != null) {
            for (MQTTChatMsgVerS tempMsg : msgs) {
                if (tempMsg.type.equals("draft")) {
                    SocialityMQTTChat.getInstance().deleteOneMsgRecordFromLocal(tempMsg);
                }
            }
        }
    }

    /**
     * 打开相册
     */
    private void setOpenAlbum() {
        // Request code 1 must match the case in onRequestPermissionsResult, which opens the album
        // once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            openAlbum();
        }
    }

    private void openAlbum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");  //选择手机的图片进行发送
        intent.setType("image/*");
        // 10010 is handled in onActivityResult, where the returned Uri is resolved to a file path.
        startActivityForResult(intent, 10010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10000:         //接收多选发送图片的信息，相应的单选发送信息也会重定向到这里
                    ArrayList<Media> list = (ArrayList<Media>) data.getSerializableExtra("check_imgs");
                    boolean readDestroy = data.getBooleanExtra("destory_after_read", false);
                    if (list == null || list.size() == 0) {
                        return;
                    }

                    // Several selections are always sent as pictures. A single selection is
                    // checked for video, because only a lone item can be a video here.
                    if (list.size() > 1) {      //选择并发送多张图片
                        String[] imgs = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            imgs[i] = list.get(i).path;
                        }
                        sendPictureReadDestroy(new SendPictureReadDestroyEvent(readDestroy, imgs));
                    } else {
                        Media m = list.get(0);
                        if (m.isVideo()) {
                            disposeThumbVideo(readDestroy, m.path);
                        } else {
                            String[] imgs = new String[list.size()];
                            imgs[0] = m.path;
                            sendPictureReadDestroy(new SendPictureReadDestroyEvent(readDestroy, imgs));
                        }
                    }
                    break;
                case 10001:         //摄像跳转结果
                    // videoFile must have been set before the capture was started, or this
                    // dereference fails.
                    if (videoFile.exists()) {
                        skipReadDestroyVideo(videoFile.getAbsolutePath(), true, false);
                    }
                    break;
                case 10002:         //将结果转交给 OneKeySendFragment
                    // The activity receives this result itself, so it is passed on to every
                    // attached OneKeySendFragment.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    for(int i =0 ;i < fragments.size(); i++){
                        Fragment fragment = fragments.get(i);
                        if(fragment instanceof OneKeySendFragment){
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                    break;

                case 10010:         //打开相册，发送单选图片图片
                    if (Build.VERSION.SDK_INT >= 19) {
                        handleImageOnKitKat(data);
                    } else {
                        handleImageBeforeKitKat(data);
                    }
                    break;
                case 10011: //拍照
                    HashMap<String, Object> map = new HashMap<>();
                    // outputImage must already hold the path the camera wrote to.
                    map.put("pic", new String[]{outputImage.getAbsolutePath()});
                    ActivityStartUtils.startActivity(this, ActivityTables.Activity_SendPhoto, map);
                    break;
                case 1002:      //拍照的跳转
                    if (data == null) {
                        return;
                    }
                    String camera = data.getStringExtra(SocialConstant.CAMERA_EXTRA);
                    String type = data.getStringExtra(SocialConstant.MEDIA_TYPE_EXTRA);
                    // A missing media type is treated as an image.
                    if (TextUtils.isEmpty(type)) {
                        type = SocialConstant.IMAGE_TYPE;
                    }
                    if (new File(camera).exists()) {
                        if (type.equals(SocialConstant.IMAGE_TYPE)) {
                            HashMap<String, Object> map1 = new HashMap<>();
                            map1.put("pic", new String[]{camera});
                            ActivityStartUtils.startActivity(this, ActivityTables.Activity_SendPhoto, map1);
                        } else if (type.equals(SocialConstant.VIDEO_TYPE)) {
                            skipReadDestroyVideo(camera, true, false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The frame extraction and the video probe run off the main thread. Sending is posted back
     * through thumbVideoLaterSend.
     */
    private void disposeThumbVideo(final boolean isDestroy, final String videoPath) {
        if (videoPath != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String firstFramePath = Utils.getFirstFramePathV2(videoPath);
                    AVInfo avInfo = VideoUtils.getVideoInfo(videoPath, false);
                    String[] thumbInfo = getThumbnail(firstFramePath);
                    int width = avInfo.width;
                    int height = avInfo.height;
                    // Index 1 is the thumbnail path that getThumbnail returns after moving the
                    // file.
                    String thumbPath = thumbInfo[1];
                    thumbVideoLaterSend(width, height, thumbPath, videoPath, isDestroy);
                }
            }).start();
        }
    }

    /**
     * Called from both a worker thread and the EventBus main thread, so sending is always posted
     * to mHandler. extra carries the size as JSON, e.g. {"width":720,"height":1280}.
     */
    private void thumbVideoLaterSend(int width, int height, String thumbPath, String videoPath, boolean isDestroy) {
        final MQTTChatMsgVerS msg = SocialityMsgUtils.createVideoMsg(mLoginId, mReceiveId, videoPath, thumbPath, isDestroy);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("width", width);
            jsonObject.put("height", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msg.extra = jsonObject.toString();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                sendMsg(msg, false);
            }
        });
    }

    private void skipReadDestroyVideo(String videoPath, boolean isFromSystemCamera, boolean isDestroy) {
        if (videoPath != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("video", videoPath);
            map.put("isFromSystem", isFromSystemCamera);
            map.put("isDestroy", isDestroy);
            ActivityStartUtils.startActivity(this, ActivityTables.Activity_SendVideo, map);
        } else {
            Toast.makeText(this, "failed to get video", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    Toast.makeText(this, "You denied the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Android4.4以上版本处理图片的方法
     */
    @TargetApi(19)
    private void handleImageOnKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            //如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id has the form "image:42", so the part after the colon is the
                // row id and the selection becomes "_id=42".
                String id = docId.split(":")[1];//解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // For a downloads document the whole id is parsed as a number and appended to the
                // public downloads Uri.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                imagePath = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            //如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            //如果是file类型的Uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        // If no branch resolves a path, imagePath stays null and displayImage shows a failure
        // toast.
        displayImage(imagePath);//根据图片路径显示图片
    }
private void handleImageBeforeKitKat(Intent data) {
    Uri uri = data.getData();
    String imagePath = getImagePath(uri, null);
    displayImage(imagePath);
}

    /**
     * 获取图片的真实路径
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        //通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


    private void displayImage(String imagePath) {
        if (imagePath != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("pic", new String[]{imagePath});
            ActivityStartUtils.startActivity(this, ActivityTables.Activity_SendPhoto, map);
        } else {
            Toast.makeText(this, "failed to get image", Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendPictureReadDestroy(SendPictureReadDestroyEvent event) {
        sendChooseImg(event.getImgPath(), event.isReadDestroy());
    }

    private int mReadDestroyImgPosition;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void readImageDestroy(ReadImageDestroyEvent event) {
        // mReadDestroyImgPosition is an index into mChatList. The adapter position adds the header
        // count.
        MQTTChatMsgVerS msg = mChatList.get(mReadDestroyImgPosition);
        msg.destroyed = true;
        mIMChatPresenter.updateMsg(msg);
        mChatAdapter.notifyItemChanged(mReadDestroyImgPosition + getHeadViewCount());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendVideoReadDestroy(SendVideoReadDestroyEvent event) {
        String firstFramePath = event.getFirstFramePath();
        boolean isReadDestroy = event.isReadDestroy();
        String videoPath = event.getVideoPath();
        thumbVideoLaterSend(event.getWidth(), event.getHeight(), firstFramePath, videoPath, isReadDestroy);
    }

    /**
     * Files are compressed and thumbnailed on a worker thread. Paths that no longer exist are
     * skipped silently.
     */
    private void sendChooseImg(final String[] imgs, final boolean isReadDestroy) {
        if (imgs != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (String img : imgs) {
                        File file = new File(img);
                        if (file.exists()) {
                            String[] thumbInfo = getThumbnail(img);
                            // Width and height are "0" when the thumbnail could not be decoded, so
                            // the parse does not fail on that path.
                            sendPictureMsg(thumbInfo[0], thumbInfo[1], Integer.parseInt(thumbInfo[2]), Integer.parseInt(thumbInfo[3]), isReadDestroy);
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 获取图片 的缩略图
     */
    private String[] getThumbnail(String imageUrl) {
        String path = Constant.PATH_IMAGE_CACHE;
        File dir = new File(path);
        if (!(dir.exists())) {
            dir.mkdirs();
        }

        String sentPictureAddr = Constant.PATH_CHATREC;
        dir = new File(sentPictureAddr);
        if (!(dir.exists())) {
            dir.mkdirs();
        }

        String smallPicPath = Constant.PATH_THUMB;
        dir = new File(smallPicPath);
        if (!(dir.exists())) {
            dir.mkdirs();
        }

        // avoid image crash
        if (!imageUrl.toLowerCase().endsWith("gif"))
            imageUrl = compressBitmaps(imageUrl, 2048);

        Bitmap thumbBmp = null;
        String thumbFilePath = null;
        ImageStore.ImageInfo imgInfo = new ImageStore.ImageInfo();
        imgInfo.image = imageUrl;
        imgInfo.fileSize = new File(imgInfo.image).length();
        thumbBmp = ImageStore.getChatThumbnail(this, imgInfo);
        thumbFilePath = ImageStore.getThumbFile(imgInfo);
        if (thumbBmp != null) {
            Log.v("thumb", "thumbBmp.getWidth()--->" + thumbBmp.getWidth());
            Log.v("thumb", "thumbBmp.getHeight--->" + thumbBmp.getHeight());
            Log.v("thumb", "thumb path--->" + thumbFilePath);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        File file = new File(thumbFilePath);
        // A 14-digit yyyyMMddHHmmss prefix keeps thumbnails from repeated sends apart in the chat
        // record folder.
        String newPath = sentPictureAddr + File.separator + sdf.format(new Date()) + file.getName();

        boolean reNamed = false;
        int index = 0;
        // The loop tries the move up to four times. If every try fails, the thumbnail stays at its
        // original path.
        while (!reNamed) {
            reNamed = file.renameTo(new File(newPath));
            if (++index > 3) {
                if (!reNamed)
                    newPath = thumbFilePath;
                break;
            }
        }
        String[] info = new String[4];
        info[0] = imageUrl;
        info[1] = newPath;

        if (thumbBmp != null) {
            info[2] = thumbBmp.getWidth() + "";
            info[3] = thumbBmp.getHeight() + "";
        } else {//如果解析失败 传0过去
            info[2] = "0";
            info[3] = "0";
        }
        return info;
    }

    /**
     * 对图片进行压缩，参数无效时返回空
     *
     * @param maxWidth  最大的 宽高
     */
    private String compressBitmaps(String pathName, int maxWidth) {
        if (pathName == null || maxWidth < 1)
            return null;
        return checkBitmap(pathName, maxWidth);
    }

    /**
     * 将图像文件按要求尺寸解码后以 JPEG 存到缓存目录
     *
     * @param reqSize      最大的宽高
     * @return 成功返回 存放的路径 失败返回原路径
     */
    private String checkBitmap(String originalPath, int reqSize) {
        String output = originalPath;
        Bitmap retBmp = MyBitmapFactoryV2.decodeLargeBitmap(this, originalPath, reqSize, reqSize);
        if (retBmp != null) {
            //建立文件夹
            String path = Constant.PATH_IMAGE_CACHE;
            File file = new File(path);
            if (!file.exists())
                file.mkdirs();
            //生成文件名
            String fileName = getFileName(originalPath);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            // The name is the original file name, a 14-digit timestamp and a random number from 0
            // to 9999. This keeps two copies made in the same second from overwriting each other.
            fileName += dateFormat.format(new Date()) + String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
            //将文件存到本地
            output = Constant.PATH_IMAGE_CACHE + File.separatorChar + fileName + ".img";
            try {
                FileOutputStream fout = new FileOutputStream(output);
                retBmp.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed write falls back to the original file, so the caller can still send it
                // uncompressed.
                output = originalPath;
            }
        }
        return output;
    }
}
