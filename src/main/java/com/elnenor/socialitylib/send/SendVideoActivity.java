/*
 * Shows a full-screen preview of a chosen video and sends it as a chat event, with an optional
 * burn-after-reading flag. onCreate builds a black root frame, then calls initData to check the
 * path given in the intent, initView to build the title bar, preview area and bottom bar, and
 * initListener to wire clicks and start a background thread. That thread takes the first frame and
 * the video size, makes a thumbnail through getThumbnail, and posts back through a shared static
 * Handler to build sendVideoReadDestroyEvent. The send button only works once that event exists,
 * and when isFromSystem is false the event is posted with no user action.
 */
package com.elnenor.socialitylib.send;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenor.media.AVInfo;
import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivityV2;
import com.elnenor.socialitylib.bean.chatmodel.SendVideoReadDestroyEvent;
import com.elnenor.socialitylib.chat.custom.ImageStore;
import com.elnenor.socialitylib.configure.Constant;
import com.elnenor.socialitylib.imagedecode.MyBitmapFactoryV2;
import com.elnenor.socialitylib.imagedecode.VideoUtils;
import com.elnenor.socialitylib.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SendVideoActivity extends BaseActivityV2 implements View.OnClickListener {

    /**
     * Appended to Utils.getSdcardPath(); getThumbnail creates this folder if it is missing.
     */
    private static final String CACHE_PATH = "/Sociality/Thumbs";

    private String m_videoPath;
    private ImageView imgPlayIcon;
    private LinearLayout contentLayout;

    /**
     * Set to true by initData when the intent has no usable file; it hides the spinner, leaves the
     * play icon empty, skips the thumbnail thread and blocks sending.
     */
    private boolean m_noVideo = false;
    private ImageView m_back;
    private FrameLayout m_send;
    /**
     * Flipped by the checkbox icon and copied into the event when the user taps send.
     */
    private boolean m_destoryAfterSeen;
    private ImageView m_destoryAfterSeenIcon;
    private FrameLayout m_mainFrame;
    private PreviewView m_photo;
    private ProgressBar progressBar;

    /**
     * Stays null until the background thread has made a thumbnail and read the video info; onClick
     * ignores send while it is null.
     */
    private SendVideoReadDestroyEvent sendVideoReadDestroyEvent;
    /**
     * Static, so every instance of this activity shares it; new Handler() binds to the looper of
     * the thread that runs this initializer.
     */
    private static Handler mHandler = new Handler();
    /**
     * Comes from the intent extra "isDestroy" and is used as the read-destroy flag for the
     * automatic send; it is not tied to isDestroyed().
     */
    private boolean isDestroy;
    /**
     * Defaults to true when the extra is absent; false makes the event post itself and the
     * activity finish as soon as the data is ready.
     */
    private boolean isFromSystem;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        m_mainFrame = new FrameLayout(this);
        m_mainFrame.setBackgroundColor(0xff000000);
        setContentView(m_mainFrame, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // initData must run first because initView reads m_noVideo, and initListener needs the
        // views that initView creates.
        initData();
        initView();
        initListener();
    }

    private void initData() {
        Utils.init(this);
        if (getIntent() != null) {
            m_videoPath = getIntent().getStringExtra("video");
            isFromSystem = getIntent().getBooleanExtra("isFromSystem", true);
            isDestroy = getIntent().getBooleanExtra("isDestroy", false);
            // The path counts only if it is non-null, non-empty and names a file that exists; the
            // early return leaves m_noVideo false.
            if (m_videoPath != null && m_videoPath.length() > 0 && new File(m_videoPath).exists()) {
                return;
            }
        }
        // Reached when there is no intent or the path fails any of the checks above.
        m_noVideo = true;
        Toast.makeText(this, getResources().getString(R.string.send_video_no_video), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        if (v == m_back) {
            finish();
        } else if (v == m_destoryAfterSeenIcon) {
            // Each tap flips the flag and swaps the icon between its selected and unselected
            // drawables.
            if (m_destoryAfterSeen) {
                m_destoryAfterSeen = false;
                if (m_destoryAfterSeenIcon != null) {
                    m_destoryAfterSeenIcon.setImageResource(R.drawable.send_photo_destory_unselected);
                }
            } else {
                m_destoryAfterSeen = true;
                if (m_destoryAfterSeenIcon != null) {
                    m_destoryAfterSeenIcon.setImageResource(R.drawable.send_photo_destory_selected);
                }
            }
        } else if (v == m_send) {
            // Taps that come before the thumbnail work has finished, or when there is no video, do
            // nothing.
            if (m_noVideo || sendVideoReadDestroyEvent == null) {
                return;
            }
            sendVideoReadDestroyEvent.setReadDestroy(m_destoryAfterSeen);
            EventBus.getDefault().post(sendVideoReadDestroyEvent);
            finish();
        }
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // 内容布局
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams contentLayoutLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayoutLp.gravity = Gravity.START | Gravity.TOP;
        m_mainFrame.addView(contentLayout, contentLayoutLp);
        contentLayout.setVisibility(View.VISIBLE);

        // 进度条
        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(
                Utils.getRealPixel(150), Utils.getRealPixel(150));
        progressBarLayoutParams.gravity = Gravity.CENTER;
        m_mainFrame.addView(progressBar, progressBarLayoutParams);
        // With no video nothing will load, so the spinner is hidden from the start.
        progressBar.setVisibility(m_noVideo ? View.GONE : View.VISIBLE);

        // Titlebar部分
        FrameLayout m_title = new FrameLayout(this);
        m_title.setBackgroundColor(0xff000000);
        // Fixed height and weight 0 keep the title bar at its size, while the preview area below
        // takes the remaining height.
        LinearLayout.LayoutParams flayout = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(90));
        flayout.gravity = Gravity.START | Gravity.TOP;
        flayout.weight = 0;
        contentLayout.addView(m_title, flayout);
        //回退
        m_back = new ImageView(this);
        m_back.setImageResource(R.drawable.white_back_icon);
        FrameLayout.LayoutParams tmpFL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tmpFL.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        m_title.addView(m_back, tmpFL);

        //标题
        TextView tmpTV = new TextView(this);
        tmpTV.setText(getResources().getString(R.string.send_video_title));
        tmpTV.setTextColor(0xffffffff);
        tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        tmpFL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tmpFL.gravity = Gravity.CENTER;
        m_title.addView(tmpTV, tmpFL);

        RelativeLayout m_layout = new RelativeLayout(this);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lParams.gravity = Gravity.START | Gravity.TOP;
        // Weight 1 lets the preview fill the space between the 90-pixel title bar and the
        // 110-pixel bottom bar.
        lParams.weight = 1;
        contentLayout.addView(m_layout, lParams);

        m_photo = new PreviewView(this);
        m_photo.padding = 0;
        lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams relaParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        m_layout.addView(m_photo, relaParams);

        imgPlayIcon = new ImageView(this);
        // With no video the icon gets no image, so even when it is shown it stays blank.
        if (!m_noVideo) {
            imgPlayIcon.setImageResource(R.drawable.match_video_pause_icon);
        }
        relaParams = new RelativeLayout.LayoutParams(Utils.getRealPixel(150), Utils.getRealPixel(150));
        relaParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        m_layout.addView(imgPlayIcon, relaParams);
        // Hidden until the background thread has set the preview source.
        imgPlayIcon.setVisibility(View.GONE);

        FrameLayout m_bottom = new FrameLayout(this);
        m_bottom.setBackgroundColor(0xff000000);
        flayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getRealPixel(110));
        flayout.gravity = Gravity.START | Gravity.BOTTOM;
        flayout.weight = 0;
        contentLayout.addView(m_bottom, flayout);
        LinearLayout botlay = new LinearLayout(this);
        botlay.setOrientation(LinearLayout.HORIZONTAL);
        tmpFL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tmpFL.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        tmpFL.leftMargin = Utils.getRealPixel(34);
        m_bottom.addView(botlay, tmpFL);

        //阅后即焚的复选框
        m_destoryAfterSeenIcon = new ImageView(this);
        m_destoryAfterSeenIcon.setImageResource(R.drawable.send_photo_destory_unselected);
        lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        botlay.addView(m_destoryAfterSeenIcon, lParams);

        // 火
        ImageView m_destoryIcon = new ImageView(this);
        m_destoryIcon.setImageResource(R.drawable.send_photo_destory_burn);
        lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        lParams.leftMargin = Utils.getRealPixel(26);
        botlay.addView(m_destoryIcon, lParams);
        //文本
        tmpTV = new TextView(this);
        tmpTV.setText(getResources().getString(R.string.send_photo_destory_text));
        tmpTV.setTextColor(0xffffffff);
        tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        lParams.leftMargin = Utils.getRealPixel(10);
        botlay.addView(tmpTV, lParams);

        //阅后即焚的发送
        m_send = new FrameLayout(this);
        // The whole frame is the click target, so a tap on the text inside it also sends.
        m_send.setBackgroundResource(R.drawable.chat_give_gifts_bg);
        tmpFL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tmpFL.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        tmpFL.rightMargin = Utils.getRealPixel(16);
        m_bottom.addView(m_send, tmpFL);

        //发送
        tmpTV = new TextView(this);
        tmpTV.setText(getResources().getString(R.string.send_photo_send_text));
        tmpTV.setTextColor(0xffffffff);
        tmpTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        tmpTV.getPaint().setFakeBoldText(true);
        tmpFL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        tmpFL.gravity = Gravity.CENTER;
        m_send.addView(tmpTV, tmpFL);
    }

    @Override
    public void initListener() {
        if (m_back != null) {
            m_back.setOnClickListener(this);
        }
        if (m_destoryAfterSeenIcon != null) {
            m_destoryAfterSeenIcon.setOnClickListener(this);
        }

        if (m_send != null) {
            m_send.setOnClickListener(this);
        }

        // Listeners are attached before this check, so back still works when there is no video.
        if (m_noVideo) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both lookups read the video file, so they run off the main thread.
                String imgPath = Utils.getFirstFramePathV2(m_videoPath);
                AVInfo mediaInfo = VideoUtils.getVideoInfo(m_videoPath, false);
                // On either failure the spinner is hidden and the event stays null, so send
                // remains inert.
                if (imgPath == null || mediaInfo == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    return;
                }
                // getThumbnail receives the first-frame image, not the video; only index 1, the
                // saved thumbnail path, is used, while the width and height come from the video
                // info.
                String thumbs[] = getThumbnail(imgPath);
                final int width = mediaInfo.width;
                final int height = mediaInfo.height;
                final String thumbPath = thumbs[1];
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 准备好数据
                        sendVideoReadDestroyEvent = new SendVideoReadDestroyEvent(
                                false, thumbPath, m_videoPath,
                                width, height);
                        // 显示数据 or 发送数据
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Guards against touching views or finishing once the activity has
                                // been destroyed.
                                if (isDestroyed()) {
                                    return;
                                }
                                // The automatic send uses the intent's isDestroy rather than the
                                // checkbox, and the code below still updates the views after
                                // finish().
                                if (!isFromSystem) {
                                    sendVideoReadDestroyEvent.setReadDestroy(isDestroy);
                                    EventBus.getDefault().post(sendVideoReadDestroyEvent);
                                    finish();
                                }
                                progressBar.setVisibility(View.GONE);
                                contentLayout.setVisibility(View.VISIBLE);
                                imgPlayIcon.setVisibility(View.VISIBLE);
                                if (!m_noVideo) {
                                    m_photo.setSource(thumbPath);
                                    m_photo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping the preview opens the player with the video
                                            // and its thumbnail.
                                            Utils.openVideoPlay(SendVideoActivity.this, m_videoPath, thumbPath);
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        }).start();

    }

    // 销毁后处理
    @Override
    protected void onDestroy() {
        // The preview source is cleared before the superclass teardown.
        if (m_photo != null) {
            m_photo.clearSource();
        }
        super.onDestroy();
        // Drops every callback queued on the shared handler, including the pending display step,
        // so it cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Creates the image cache, chat record and thumbnail folders, shrinks non-GIF images through
     * compressBitmaps, and gets a chat thumbnail and its file from ImageStore. It then moves that
     * file into the chat record folder under a timestamped name and returns the paths and bitmap
     * size.
     */
    private String[] getThumbnail(String videoPath) {
        String cachePath = Utils.getSdcardPath() + Constant.PATH_IMAGE_CACHE;
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        String savePath = Utils.getSdcardPath() + Constant.PATH_CHATREC;
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }

        String thumbsPath = Utils.getSdcardPath() + CACHE_PATH;
        File file1 = new File(thumbsPath);
        if (!file1.exists()) {
            file1.mkdirs();
        }

        // The suffix check is case-insensitive, so ".GIF" is skipped too; GIFs are left unscaled.
        if (!videoPath.toLowerCase().endsWith("gif")) {
            // With a non-null path and size 2048, this returns either a new cached JPEG path or
            // the original path.
            videoPath = compressBitmaps(videoPath, 2048);
        }

        ImageStore.ImageInfo imageInfo = new ImageStore.ImageInfo();
        imageInfo.image = videoPath;
        imageInfo.fileSize = new File(imageInfo.image).length();
        Bitmap bmp = ImageStore.getChatThumbnail(this, imageInfo);
        String destPath = ImageStore.getThumbFile(imageInfo);
        if (bmp != null) {
            Log.v("thumb", "thumbBmp.getWidth()--->" + bmp.getWidth());
            Log.v("thumb", "thumbBmp.getHeight--->" + bmp.getHeight());
            Log.v("thumb", "thumb path--->" + destPath);
        }
        //文件命名
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        File dest = new File(destPath);
        String saveToPath = savePath + File.separator + formatter.format(new Date())
                + dest.getName();

        boolean isSuccess = false;
        int times = 0;
        // The move is tried at most four times: times reaches 4 after the fourth try, and the loop
        // then breaks. A success on any try keeps the new path.
        while (!isSuccess) {
            isSuccess = dest.renameTo(new File(saveToPath));
            times++;
            if (times > 3) {
                if (!isSuccess) {
                    // If all four tries fail, the caller gets the thumbnail where ImageStore left
                    // it.
                    saveToPath = destPath;
                }
                break;
            }
        }

        // The layout is [0] the image used, [1] the thumbnail path, [2] and [3] the bitmap width
        // and height as strings, or "0" when there is no bitmap.
        String fileInfo[] = new String[4];
        fileInfo[0] = videoPath;
        fileInfo[1] = saveToPath;
        if (bmp != null) {
            fileInfo[2] = "" + bmp.getWidth();
            fileInfo[3] = "" + bmp.getHeight();
        } else {
            fileInfo[2] = "" + 0;
            fileInfo[3] = "" + 0;
        }
        return fileInfo;
    }

    /*
    * 裁剪和保存图片为JPG
    * */
    private String compressBitmaps(String path, int size) {
        // Returns null for a null path or a size below 1; otherwise the result comes from
        // checkBitmap.
        if (path == null || size < 1) {
            return null;
        }
        path = checkBitmap(path, size);
        return path;
    }

    /**
     * Passes size as both dimension limits to the decoder; if decoding gives no bitmap, the
     * original path is returned unchanged.
     */
    private String checkBitmap(String path, int size) {
        Bitmap pic = MyBitmapFactoryV2.decodeLargeBitmap(this, path, size, size);
        if (pic != null) {
            String cachePath = Utils.getSdcardPath() + Constant.PATH_IMAGE_CACHE;
            File myCaptureFile = new File(cachePath);
            if (!myCaptureFile.exists()) {
                myCaptureFile.mkdirs();
            }

            // Name is the base filename, then a 14-digit timestamp, then a random integer from 0
            // to 9999; for example, /sd/frame.jpg gives "frame", followed by 14 digits and a
            // number such as 427.
            String outName = getFileName(path);
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String tt = timeFormat.format(new Date());
            outName += tt + String.format(Locale.CHINA, "%d", (int) (Math.random() * 10000));
            // The file gets an ".img" extension even though its content is JPEG.
            String save_path = Utils.getSdcardPath() + Constant.PATH_IMAGE_CACHE + File.separatorChar + outName + ".img";
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(save_path);
                // Saved as JPEG at quality 90, whatever the source format was.
                pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
                // On a write failure the stream is closed and the original path is returned, so
                // the caller still has an image to use.
                save_path = path;
            }
            return save_path;
        } else {
            return path;
        }
    }

    /**
     * Returns the text between the last '/' and the last '.', so "/sd/frame.jpg" gives "frame"; if
     * either character is missing, the whole path is returned.
     */
    private String getFileName(String path) {
        String tmp = path;
        int l = path.lastIndexOf('/');
        int r = path.lastIndexOf('.');
        if (l != -1 && r != -1) {
            tmp = path.substring(l + 1, r);
        }
        return tmp;
    }
}
