/*
 * Runs a full-screen video trimming page: a CutVideoViewV2 sits under a title bar with a back
 * button and a finish button. Tapping finish asks the video view to clip. The view reports whether
 * processing started through its comp-and-clip listener and reports the finished paths through its
 * complete listener, which passes them on to the registered CallbackListener2. Back presses go
 * through onBack, which picks the cancel-publish dialog, the discard dialog, or nothing, depending
 * on the publishing flag, the processing flag and the dialog flag. The page's context must be an
 * Activity, and release must come last because it nulls the video view.
 */
package com.velrivex.common.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrivex.common.CommunityImpl.CommunityManager;
import com.velrivex.common.bean.LoginInfo;
import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.share.ShareData.ShareExtraInfo;
import com.velrivex.ctrls.CustomManageMemberDialog;
import com.velrivex.utils.ToastUtils;
import com.velrivex.utils.VideoDraftHelper;
import com.velrivex.utils.ViewUtils;
import com.velrivex.utils.dialog.CircleDialog;
import com.garnefen.circle.AppConfig;

import app.res.ids.DrawableIds;
import app.res.ids.IdRes2;
import app.res.ids.LayoutIds;

import java.io.File;

public class CutVideoPage extends RelativeLayout {
	
	/**
	 * Callback to the host: onComplete receives the cut video path and cover frame path from the
	 * video view's complete listener.
	 */
	public interface CallbackListener2{
		
		/**
		 * 视频处理完成
		 */
		void onComplete(String cutPath,String framePath);
		
		/**
		 * Called only after the user confirms the discard dialog, right after the activity has
		 * been told to finish.
		 */
		void onClose();

	}
	
	LinearLayout.LayoutParams layoutParams;
    CallbackListener2 callback;
    LayoutInflater inflater;
    CutVideoViewV2 videoView;
    View rootView;
    Context context;
    RelativeLayout titleBar;
    ImageView backButton;
    TextView finishButton;
    public static boolean isShowing;
    /**
     * Compared with openType when a discard is confirmed; a match also runs onExitAfterDiscard.
     */
    public static int exitOpenType = 1;
    /**
     * Copied from the static defaultOpenType when each page is created, so later changes to
     * defaultOpenType do not reach existing pages; setOpenType overrides it.
     */
    int openType = defaultOpenType;
    public static int defaultOpenType;

    /**
     * -1 is the value of MATCH_PARENT, so the inflated root fills this page in both directions.
     */
    int matchSize = -1;
    /**
     * True from the moment the video view reports a supported clip until it reports completion;
     * while true, back presses are swallowed.
     */
    boolean processing = false;

    /**
     * Lets the first resume call after construction do nothing; every later call resumes playback.
     */
    boolean firstShow = true;
    
    /**
     * Set while the discard dialog is up, so a second back press cannot stack another dialog.
     */
    private boolean dialogShowing = false;

    public CutVideoPage(Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    
    public void setBaseInfo(String userId, int userType) {
    }

    public void setLoginInfo(LoginInfo loginInfo) {
    }

    public void setActivityInfo(ActivityInfo mActivityInfo) {
    }

    public void setTopic(String topic) {
    }

    
    private void applyTheme() {
    	
        ViewUtils.tintImageView(getContext(), backButton, Color.WHITE);

        ViewUtils.tintTextView(finishButton, ViewUtils.getThemeColor());
    }
    
    /**
     * Casts the view's context, so the page must be built with an Activity context or this throws
     * ClassCastException.
     */
    private void finishActivity(){
    	Activity act = (Activity)getContext();
    	act.finish();
    }

    private void initViews() {
    	
        inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's XML layout params are dropped; explicit
        // match-parent params are supplied when it is added below.
        rootView = inflater.inflate(LayoutIds.cut_video, null);
        
        layoutParams = new LinearLayout.LayoutParams(matchSize, matchSize);
        addView(rootView, layoutParams);

        titleBar = (RelativeLayout) rootView.findViewById(IdRes2.titleBar);
        // The title bar's existing params are changed in place to push it below the status bar;
        // this runs in the constructor before the first layout pass.
        RelativeLayout.LayoutParams params = (LayoutParams) titleBar
                .getLayoutParams();
        params.topMargin = ViewUtils.getStatusBarHeight(getContext());
        
        // Looked up on this page rather than rootView; this works because rootView was already
        // added as a child above.
        videoView = (CutVideoViewV2) findViewById(IdRes2.cutviedeoview);
        videoView.setOnCompAndClipListener(new CutVideoViewV2.CompAndClipListener() {

			@Override
			public void onCompAndClip(boolean supported){
				processing = supported;
				
			}
		});
        videoView.setOnCompleteListener(new CutVideoViewV2.CompleteListener() {
			
			@Override
			public void onComplete(String path, String coverImg) {
				
				processing = false;
				//完成
				if(callback!= null){
					callback.onComplete(path, coverImg);
				}
				
			}
		});
        backButton = (ImageView) rootView.findViewById(IdRes2.back);
        backButton.setOnTouchListener(ViewUtils.getPressTouchListener());
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        finishButton = (TextView) rootView.findViewById(IdRes2.finish);
        finishButton.setBackgroundResource(DrawableIds.album_next_button_bg);
        finishButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
				// Only starts the clip; the result comes back asynchronously through the complete
				// listener set above.
				videoView.startClip();
			}
		});
        
       finishButton.setOnTouchListener(ViewUtils.getPressTouchListener());
    	
        // Must follow the lookups of backButton and finishButton, since both are tinted here.
        applyTheme();
    }
    
	private void onExitAfterDiscard(){
    }
    
    /**
     * Confirming clears the saved video draft and exits the community manager; cancelling only
     * closes the dialog.
     */
    private void showCancelPublishDialog() {
    	final CustomManageMemberDialog dialog = new CustomManageMemberDialog(getContext());
		dialog.setCancelOnTouchOutside(true);
		dialog.setContent("",
		"真的要取消这次发布么");
		dialog.setPositiveButton("确认",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoDraftHelper.clear();
				CommunityManager.getInstance().exit();
				
			}
		});
		dialog.setNegativeButton("取消",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismissDialog();
			}
		});
		dialog.showDialog();
    }
    
    /**
     * Playback is paused while the question is shown. Dismissing the dialog clears dialogShowing
     * and resumes playback, unless release has already nulled the view.
     */
    private void showDiscardDialog(){
    	dialogShowing = true;
    	videoView.pause();
    	ToastUtils.showDialog(getContext(), 
    			"", 
    			"是否放弃编辑视频", 
    			"放弃", 
    			"保留", 
    			true, 
    			new CircleDialog.CircleDialogListener() {
			
			@Override
			public void onConfirm(CircleDialog dlg) {
				dlg.dismiss();
				dialogShowing = false;
				
				// The activity is finished before the host hears onClose, so the callback must not
				// rely on the page still being shown.
				CutVideoPage.this.finishActivity();
				//关闭
				if(callback!= null){
					callback.onClose();
				}
				if(openType == exitOpenType){
					onExitAfterDiscard();
				}
			}
			
			@Override
			public void onDismiss() {
				dialogShowing = false;
				//继续播放
				if(videoView!= null){
					videoView.resume();
				}
					
			}
			
			@Override
			public void onCancel(CircleDialog dlg) {
				dlg.dismiss();
			}
		});
    }
    
    /**
     * Every branch returns true, so the back press is always consumed here and never reaches
     * default handling.
     */
    @SuppressWarnings("static-access")
	public boolean onBack() {
        // A publish in progress takes priority: the cancel-publish dialog is shown even while a
        // clip is processing.
        if (AppConfig.publishing) {
            showCancelPublishDialog();
            return true;
        }
        
        // Ignored while a clip is running or the discard dialog is already open.
        if(processing || dialogShowing){
        	return true;
        }
        
        //二次确认
        showDiscardDialog();
        return true;
    }

    public void setOnCallBackListener(CallbackListener2 listener) {
        callback = listener;
    }

    /**
     * Nulls the video view, so pause, resume and setVideoUrl must not be called after this.
     */
    public void release() {
    	videoView.release();
    	videoView = null;
    	
    }

    public void pause() {
       videoView.pause();
    }

    public void resume() {
        // For example, an activity's first onResume does nothing, while an onResume after a pause
        // calls videoView.resume().
        if (firstShow) {
            firstShow = false;
        } else {
            videoView.resume();
        }
    }
    
    /**设置进入页面类型*/
    public void setOpenType(int openType){
    	// Value is compared with exitOpenType when a discard is confirmed.
    	this.openType = openType;
    }
    
    
    public void setVideoExtraInfo(ShareExtraInfo shareExtraInfo){

    }

	/**
	 * 设置视频路径
	 */
    public void setVideoUrl(String url){
    	// A null or empty path, or a path whose file does not exist, shows a toast and finishes
    	// the activity; only an existing file is handed to the video view.
    	if(!TextUtils.isEmpty(url)){
			Log.i("setVideoUrl", "url："+url);
			File file = new File(url);
			if(file.exists()){
				videoView.setVideoUrl(url);
			}else{
				ToastUtils.showToast(getContext(), "该视频，请检查视频路径", Toast.LENGTH_SHORT);
				finishActivity();
			}
		}else{
			 ToastUtils.showToast(getContext(), "无法裁剪该视频，请检查视频路径", Toast.LENGTH_SHORT);
			 finishActivity();
		}
    	
    }

}
