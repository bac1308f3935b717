/*
 * Video trimming page. It loads the file named by the "videoUri" extra into a CutVideoView and
 * returns what that view produces. On completion it sends back the video path, first-frame path,
 * 3:4 path and the two rate values with RESULT_OK. The view's cancel callback returns
 * RESULT_CANCELED instead. Lifecycle calls are forwarded to the view, except for the first onStart
 * and the first onResume.
 */
package com.elnenor.socialitylib.toolspage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.elnenor.socialitylib.R;
import com.elnenor.socialitylib.base.BaseActivity;
import com.elnenor.socialitylib.ui.widget.cutvideoview.CutVideoView;

import java.io.File;

public class VideoClipActivity extends BaseActivity {

    public static String Input_Video_Path = "videoUri";

    //输出参数定义区
    //-----------------------
    //输出视频的绝对地址
    public static String Output_Video_Path = "videoPath";
    //输出视频所对应的第一帧
    public static String Output_first_Frame_Path = "firstFramePath";
    //3 : 4 视频所对应的输入视频
    public static String Output_3_4_Path = "3_4_Path";
    //----------------------

    public static String Output_rateX = "Output_rateX";
    public static String Output_rateY = "Output_rateY";

    CutVideoView mCutView;

    boolean isFirstOnResume = true;
    boolean isFirstOnStart = true;

    /**
     * Public and static, so every instance shares it; onDestroy resets it to false.
     */
    public static boolean isCancelDecodeFrame = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_clip_main);
        // initClipView must come first, because setVideoUri uses mCutView.
        initClipView();
        parseIntent(getIntent());
    }

    private void parseIntent(Intent intent)
    {
        if(intent != null)
        {
            setVideoUri(intent.getStringExtra(Input_Video_Path));
        }
    }


    private void initClipView()
    {
        mCutView= (CutVideoView) findViewById(R.id.cutviedeoview);
        mCutView.setOnCompAndClipListener(new CutVideoView.OnCompAndClipListener() {
            @Override
            public void clip(boolean success) {

            }
        });
        mCutView.setOnCompleteListener(new CutVideoView.OnCompleteListener() {
            @Override
            public void complete(String video, String pic ,String video_3_4,float rateX,float rateY) {
                Intent intent = new Intent();
                intent.putExtra(Output_Video_Path,video);
                intent.putExtra(Output_first_Frame_Path,pic);
                intent.putExtra(Output_3_4_Path,video_3_4);
                intent.putExtra(Output_rateX,rateX);
                intent.putExtra(Output_rateY,rateY);
                setResult(Activity.RESULT_OK,intent);
                finish();

            }

            @Override
            public void onCancel() {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }


    /**
     * 设置要裁剪的视频路径
     */
    public void setVideoUri(String path)
    {
        // A path that is empty or names no existing file sets nothing on the view, and the page
        // stays open.
        if(!TextUtils.isEmpty(path) && new File(path).exists())
        {
            mCutView.setVideoUrl(path);
        }
    }

    @Override
    public void onStart() {
        // The first onStart is skipped, so the view is restarted only when the page comes back
        // from the background.
        if(isFirstOnStart)
        {
            isFirstOnStart = false;
        }
        else {
            mCutView.OnStart();
        }
        super.onStart();
    }

    @Override
    public void onPause() {
        // Every pause calls the view's OnStop, the first one included.
        mCutView.OnStop();
        super.onPause();
    }

    @Override
    public void onResume() {
        // Like onStart, the first resume is skipped, and later ones call the view's onResume.
        if(isFirstOnResume)
        {
            isFirstOnResume = false;
        }
        else
        {
            mCutView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        isCancelDecodeFrame = false;
        if(mCutView != null)
        {
            mCutView.release();
        }
        super.onDestroy();
    }
}
