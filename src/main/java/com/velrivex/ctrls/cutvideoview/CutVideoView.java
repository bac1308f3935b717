/*
 * Shows a video with a strip of per-second thumbnails and a two-tag seek bar, lets the user pick a
 * clip of up to about ten seconds, loops playback over that range, and compresses and clips the
 * chosen range in the background. setVideoUrl reads the video's metadata, sizes the surface and
 * thumbnail strip, and prepares the MediaPlayer once the surface exists. Tag drags and list
 * scrolls are turned into start and end seconds by distanceToPosition, which also places the
 * looping progress bar. compAndClip runs the clip on a worker thread and posts its callbacks back
 * through mHandler. The host is expected to call restoreUI after a clip, and OnStart, onResume,
 * OnStop and release from its own lifecycle.
 */
package com.velrivex.ctrls.cutvideoview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;
import cn.garmevio.utils.VideoUtils;

import com.velrivex.common.friendbytag.CutVideoPage;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.utils.DialogUtils;
import com.velrivex.utils.Utils;

import java.util.ArrayList;

public class CutVideoView extends RelativeLayout {

     /**
      * Called with true when clipping begins, and with false when clipping fails or restoreUI
      * resets the view.
      */
     public interface OnCompAndClipListener {
          /**
           * @param ture
           *          true: start  false: end
           */
          public void clip(boolean ture);

     }

     public interface OnCompleteListener {
          /**
           * Receives the clipped video's path and the path returned by Utils.getFirstFramePath for
           * it, on the handler's thread after a successful clip.
           */
          public void complete(String videoPath, String firstFrame);
     }


     /**
      * Created with the view, so runnables posted from the clipping thread run on the thread that
      * built the view.
      */
     Handler mHandler = new Handler();
     //child view
     LinearLayout mContainer;
     LayoutInflater mInflater;
     VideoSeekBar seekbar;
     TextView tvChooseDuration;
     ImageAdapter mAdapter;
     LinearLayoutManager manager;
     RecyclerView recyclerView;
     LinearLayout.LayoutParams ll_lp;
     int mContainerMargin = 0;
     RelativeLayout.LayoutParams rlp;
     SurfaceView surfaceView;

     //play video
     MediaPlayer mp;

     //cut
     OnCompAndClipListener mClipListener;
     /**
      * Holds two more entries than there are seconds; caculateIndex subtracts one so that adapter
      * position 1 maps to second 0.
      */
     ArrayList<VideoInfo> mData;
     String videoUrl = "";
     boolean isCutting = false;
     boolean isHolderLive = false;
     boolean isPageLive = true;
     boolean isFixSurFaceLayout = false;
     /**
      * Pixel x positions where the moving progress bar starts and ends its animation.
      */
     int barStart = 0;
     int barEnd = 0;
     /**
      * Last tag distances reported when a drag finished; they are kept so a scroll can recompute
      * the seconds under unmoved tags.
      */
     int leftMargin = 0;
     int rightMargin = 0;
     /**
      * Inclusive second indices of the chosen range; 0 and 9 give ten seconds.
      */
     int startS = 0;
     int endS = 9;
     /**
      * Seconds reached during a drag, compared before and after each move so the player seeks only
      * when the second actually changes.
      */
     int moveStart = 0;
     int moveEnd = 9;
     /**
      * Video length in milliseconds.
      */
     float vTime;
     int videoWidth;
     int videoHeight;
     int videoRotation;
     /**
      * Width in pixels of one thumbnail, which stands for one second.
      */
     int btWidth;
     int btHeight;
     int thumbCount;
     int interValSec;
     Context mContext;
     OnCompleteListener mCompleteListener;
     SurfaceHolder surfaceHolder;
     /**
      * surfaceCreated binds the player to the new surface and sets isHolderLive, which the delayed
      * initMediaPlayer calls check; surfaceDestroyed stops playback because its display is gone.
      */
     private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

          @Override
          public void surfaceCreated( SurfaceHolder holder ) {
               Log.i("wwee", "surfaceCreated");
               isHolderLive = true;
               mp.setDisplay(holder);
          }

          @Override
          public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {

          }

          @Override
          public void surfaceDestroyed( SurfaceHolder holder ) {
               Log.i("wwee", "surfaceDestroyed");
               isHolderLive = false;
               // isPlaying can throw IllegalStateException when the player is not in a valid
               // state, so the check sits inside the try.
               try {
                    if (mp != null && mp.isPlaying()) {
                         mp.stop();
                    }
               } catch (IllegalStateException e) {
                    e.printStackTrace();
               }
          }
     };
     //popwindow
     PopupWindow mWindow;
     RelativeLayout loadingPrg;
     ArcProgressBar mProgressBar;

     public CutVideoView(Context context) {
          super(context);
          mContext = context;
          initView();
     }

     public CutVideoView(Context context, AttributeSet attrs) {
          super(context, attrs);
          mContext = context;
          initView();
     }

     public CutVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
          mContext = context;
          initView();
     }

     public void setOnCompAndClipListener( OnCompAndClipListener listener ) {
          mClipListener = listener;
     }

     public void setOnCompleteListener( OnCompleteListener listener ) {
          mCompleteListener = listener;
     }

     private void initView() {
          mInflater = LayoutInflater.from(mContext);
          // The inflated layout fills this RelativeLayout; every child view is looked up inside
          // it.
          mContainer = (LinearLayout) mInflater.inflate(R.layout.cut_video_view_layout, null);
          rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
          addView(mContainer, rlp);
          tvChooseDuration = (TextView) mContainer.findViewById(R.id.tvChooseDuration);
          TextPaint tp = tvChooseDuration.getPaint();
          tp.setFakeBoldText(true);
          initSeekbar();
          initRecyclerView();
          mp = new MediaPlayer();
          surfaceView = (SurfaceView) mContainer.findViewById(R.id.showimage);
     }

     private void initRecyclerView() {
          manager = new LinearLayoutManager(mContext);
          manager.setOrientation(LinearLayoutManager.HORIZONTAL);
          recyclerView = (RecyclerView) mContainer.findViewById(R.id.recyclerview);
          recyclerView.setLayoutManager(manager);
          // When scrolling stops, the tags sit over different thumbnails, so the seconds are
          // recomputed from the stored margins and the loop restarts; any other scroll state
          // pauses playback.
          recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
               @Override
               public void onScrollStateChanged( RecyclerView recyclerView, int newState ) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                         distanceToPosition(leftMargin, rightMargin);
                         playVideo();
                    } else {
                         hideMoveBar();
                         stopVideo();
                    }
               }
          });
     }

     private void initSeekbar() {
          seekbar = (VideoSeekBar) mContainer.findViewById(R.id.cut_video_seekbar);
          // When a drag ends, the distances are stored for later scrolls, and the range and loop
          // are rebuilt.
          seekbar.setOnFinishMoveTagListener(new VideoSeekBar.OnFinishMoveTagListener() {
               @Override
               public void finish( int start, int end ) {
                    leftMargin = start;
                    rightMargin = end;
                    distanceToPosition(leftMargin, rightMargin);
                    playVideo();
               }
          });
          seekbar.setOnMoveTagListener(new VideoSeekBar.OnMoveTagListener() {
               @Override
               public void move( int distance, int left ) {
                    hideMoveBar();
                    if (mp != null) {
                         if (left == 0) {
                              int temp = moveStart;
                              distanceToPosition(distance, -1);
                              if (temp != moveStart) {
                                   mp.seekTo(moveStart * 1000);
                                   Log.i("moveStart", "moveStart:" + moveStart);
                              }
                         } else {
                              int temp = moveEnd;
                              distanceToPosition(-1, distance);
                              if (temp != moveEnd) {
                                   mp.seekTo(moveEnd * 1000);
                              }
                         }
                         if (mp.isPlaying()) {
                              stopVideo();
                         }
                    }
               }
          });
     }

     /**
      * @param url :路徑
      */
     public void setVideoUrl( String url ) {
          // Each new URL gets a fresh placeholder list, because buildThumbsToLocal appends to
          // mData.
          videoUrl = url;
          mData = new ArrayList<>();
          buildThumbsToLocal();
     }

     private void playVideo() {
          // While a clip is running, only the position is reset so the player stays paused;
          // otherwise volume is restored, playback starts at startS and the bar animation begins.
          try {
               if (isCutting) {
                    mp.seekTo(startS * 1000);
               } else {
                    mp.setVolume(1, 1);
                    mp.start();
                    mp.seekTo(startS * 1000);
                    moveBarAni();
               }
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     private void stopVideo() {
          // Muting as well as pausing keeps the player silent until playVideo restores the volume.
          try {
               mp.pause();
               mp.setVolume(0, 0);
               hideMoveBar();
          } catch (Exception e) {
               e.printStackTrace();
          }
     }

     /**
      * Animates the bar from barStart to barEnd over the chosen range's duration in milliseconds.
      * If the range runs past the video, the duration is cut to the remaining length: vTime 8500,
      * startS 3, endS 9 gives 10000 > 8500, so 8500 - 3000 = 5500 ms. Otherwise it is (endS + 1 -
      * startS) * 1000. Each repeat seeks the player back to startS, so the picture loops in step
      * with the bar.
      */
     private void moveBarAni() {
          seekbar.movingBar.clearAnimation();
          seekbar.movingBar.setVisibility(VISIBLE);
          TranslateAnimation translate = new TranslateAnimation(barStart, barEnd, 0, 0);
          if (((endS + 1) * 1000) > (int) vTime) {
               translate.setDuration(((int) vTime) - startS * 1000);
          } else {
               translate.setDuration((endS + 1 - startS) * 1000);
          }
          translate.setRepeatCount(Animation.INFINITE);
          translate.setInterpolator(new LinearInterpolator());
          seekbar.movingBar.startAnimation(translate);
          translate.setAnimationListener(new Animation.AnimationListener() {
               @Override
               public void onAnimationStart( Animation animation ) {

               }

               @Override
               public void onAnimationEnd( Animation animation ) {

               }

               @Override
               public void onAnimationRepeat( Animation animation ) {
                    try {
                         mp.pause();
                         mp.seekTo(startS * 1000);
                         mp.start();
                    } catch (Exception e) {
                         e.printStackTrace();
                    }
               }
          });
     }

     private void hideMoveBar() {
          seekbar.movingBar.clearAnimation();
          seekbar.movingBar.setVisibility(INVISIBLE);
     }

     /**
      * Converts tag distances in pixels into bar positions and second indices. It measures against
      * the left edge of the first visible thumbnail, and -1 on either side means that side is
      * unchanged.
      */
     private void distanceToPosition( int left, int right ) {
          int firstPos;
          int left1;
          ImageAdapter.ItemViewHolder holder;
          try {
               firstPos = manager.findFirstVisibleItemPosition();
               // Position 0 is not used as the reference item, so position 1 is taken instead;
               // caculateIndex's -1 is built on this.
               if (firstPos == 0) {
                    firstPos += 1;
               }
               holder = (ImageAdapter.ItemViewHolder) recyclerView.findViewHolderForPosition(firstPos);
               left1 = holder.itemView.getLeft();
          } catch (Exception e) {
               e.printStackTrace();
               barStart = left + Utils.getRealPixel(20) * 2 + 3;
               barEnd = Utils.sScreenW - Utils.getRealPixel2(20) * 2 - right - 3;
               return;
          }
          if (left != -1) {
               barStart = left + Utils.getRealPixel(20) * 2;
               startS = caculateIndex(barStart, left1, firstPos);
               moveStart = startS;
          }
          if (right != -1) {
               barEnd = Utils.sScreenW - Utils.getRealPixel2(20) * 2 - right - 3;
               endS = caculateIndex(barEnd, left1, firstPos);
               moveEnd = endS;
          }
          // Because the end is inclusive, the duration is endS + 1 - startS: startS 2 and endS 8
          // give 7 s.
          setCurDuration(endS + 1 - startS);
          Log.i("distanceToPosition", "startS:" + startS);
          Log.i("distanceToPosition", "endS:" + endS);
     }

     private void setCurDuration( int duration ) {
          // The label never shows more than 10. It uses the highlight colour at exactly 10 or 2
          // seconds: the skin colour, or a default blue when no skin colour is set.
          if (duration > 10) {
               duration = 10;
          }
          if (duration == 10 || duration == 2) {
               if (Utils.GetSkinColor() != 0) {
                    tvChooseDuration.setTextColor(Utils.GetSkinColor());
               } else {
                    tvChooseDuration.setTextColor(0xff96a8d0);
               }
          } else {
               tvChooseDuration.setTextColor(0xff666666);
          }
          String du = duration + "s";
          tvChooseDuration.setText(du);
     }

     /**
      * Maps a pixel x to a second index by removing the list's left inset and the reference item's
      * left edge, then dividing by the thumbnail width. Example: screen 1080 and list 1000 give
      * start 40; pos 500, left 100, btWidth 80 and firstPos 1 give (500 - 40 - 100) / 80 + 1 - 1 =
      * 4.
      */
     private int caculateIndex( int pos, int left, int firstPos ) {
          int start = (Utils.sScreenW - recyclerView.getWidth()) / 2;
          return (pos - start - left) / btWidth + firstPos - 1;
     }

     private void buildThumbsToLocal() {
          // Any failure here, such as missing metadata making Integer.valueOf throw, skips the
          // rest of the setup, including the adapter; the retriever is released in every case.
          MediaMetadataRetriever retriever = new MediaMetadataRetriever();
          try {
               btHeight = Utils.getRealPixel2(76);
               retriever.setDataSource(videoUrl);


               vTime = VideoUtils.getVideoInfo(videoUrl, false).videoDuration;
               Log.i("time", "vTime:" + vTime);
               videoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
               videoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
               String vr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
               videoRotation = Integer.valueOf(vr);
               startS = 0;
               endS = 9;
               // One thumbnail per second, rounded: a video of 8600 ms gives 9 thumbnails and an
               // initial end of second 8. Videos of ten seconds or more start at 0 to 9.
               thumbCount = Math.round(vTime / 1000);
               endS = thumbCount - 1 < 9 ? thumbCount - 1 : 9;
               setCurDuration(endS + 1 - startS);
               initSurFaceView();
               // The delay gives the surface time to be created; the player is prepared only if
               // surfaceCreated has already run.
               mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                         if (isHolderLive) {
                              initMediaPlayer();
                         }
                    }
               }, 100);
               // Ten thumbnails fill the screen width minus 200 and 40 scaled pixels, and the seek
               // bar track is as wide as at most ten of them.
               btWidth = (Utils.sScreenW - Utils.getRealPixel(200) - Utils.getRealPixel(40)) / 10;
               seekbar.initUIPosition(btWidth * (thumbCount <= 10 ? thumbCount : 10));
               seekbar.setThumbWid(btWidth);
               interValSec = 1000;
               // thumbCount + 2 empty entries, whose bitmaps are left null for the adapter to
               // fill.
               for (int i = 0; i < thumbCount + 2; i++) {
                    VideoInfo info = new VideoInfo();
                    info.bitmap = null;
                    mData.add(info);
               }
               mAdapter = new ImageAdapter(mContext, mData, interValSec, btWidth, btHeight, videoUrl, videoRotation);
               recyclerView.setAdapter(mAdapter);
          } catch (Exception ex) {
               ex.printStackTrace();
          } finally {
               try {
                    retriever.release();
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }
     }

     /**
      * The callback is registered on every call, but the layout is computed only once; the
      * isFixSurFaceLayout guard also stops the width and height from being swapped back on a later
      * call.
      */
     private void initSurFaceView() {
          surfaceHolder = surfaceView.getHolder();
          surfaceHolder.addCallback(mCallback);
          if (isFixSurFaceLayout) {
               return;
          }
          // A rotation of 90 or 270 means the frame is displayed on its side, so width and height
          // are swapped before fitting.
          if (videoRotation == 90 || videoRotation == 270) {
               int temp = videoWidth;
               videoWidth = videoHeight;
               videoHeight = temp;
          }
          RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
          lp.addRule(RelativeLayout.CENTER_IN_PARENT);
          int vh = getVideoLayoutHeight();
          // Fits the video into the available height unless that would make it wider than the
          // screen, in which case it fills the width. Example: height 1200 and a rotated 1080 by
          // 1920 frame give width 1200 * 1080 / 1920 = 675, which fits, so the view is 675 by
          // 1200.
          if (((vh * videoWidth) * 1.0f / videoHeight) <= Utils.sScreenW) {   //都满足size，采用高铺满状态
               lp.height = vh;
               lp.width = (int) ((vh * videoWidth) * 1.0f / videoHeight);
          } else {    //按照宽铺满状态
               lp.height = (int) ((Utils.sScreenW * videoHeight) * 1.0f / videoWidth);
               lp.width = Utils.sScreenW;
          }
          surfaceView.setLayoutParams(lp);
          isFixSurFaceLayout = true;
     }

     private int getVideoLayoutHeight() {
          // The screen height minus the title bar, navigation bar, status bar and 160 + 60 scaled
          // pixels for the controls below the video.
          int h = Utils.sScreenH - (int) this.getResources().getDimension(R.dimen.custom_titlebar_height) - Utils.getVirtualBarHeigh(this.getContext()) - Utils.getStatusBarHeight(this.getContext()) - Utils.getRealPixel(160) - Utils.getRealPixel(60);
          return h;
     }

     private void initMediaPlayer() {
          try {
               // reset lets the same player be prepared again, for example from onResume; once
               // prepared asynchronously, playVideo starts the loop.
               mp.reset();
               mp.setDataSource(mContext, Uri.parse(videoUrl));
               mp.prepareAsync();
          } catch (Exception e) {
               e.printStackTrace();
          }
          mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
               @Override
               public void onPrepared( MediaPlayer mp ) {
                    playVideo();
               }
          });
     }

     public void compAndClip() {
          // isCutting keeps playVideo from restarting playback during the clip, and the shared
          // static CutVideoPage flag is set here and cleared only by restoreUI.
          isCutting = true;
          CutVideoPage.isCancelDecodeFrame = true;
          seekbar.movingBar.clearAnimation();
          stopVideo();
          showLoading();
          if (mClipListener != null) {
               mClipListener.clip(true);
          }
          new Thread(){
               @Override
               public void run() {
                    final long time1 = System.currentTimeMillis();
                    // Calls VideoUtils with 1280, 10 * 1024 * 1024 and the start second. The end
                    // passed is endS + 1 unless the span is already 10 or more: startS 0 and endS
                    // 9 pass 10, while startS 2 and endS 12 pass 12.
                    VideoUtils.compAndClipVideoVerSoft(videoUrl,
                            1280, 10 * 1024 * 1024, startS,
                        (endS - startS >= 10 ? endS : endS+1), new VideoUtils.OnVideoCompListener() {
                                 @Override
                                 public void onSuccess( final String path, boolean isFinal ) {
                                      Log.i("cuttime", "time:" + (System.currentTimeMillis() - time1));
                                      mHandler.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                                String first = Utils.getFirstFramePath(path);
                                                if (mWindow != null) {
                                                     mWindow.dismiss();
                                                }
                                                if (mCompleteListener != null) {
                                                     mCompleteListener.complete(path, first);
                                                }
                                           }
                                      },500);
                                 }

                                 @Override
                                 public void onProgress( final int current, final int all ) {
                                      mHandler.post(new Runnable() {
                                           @Override
                                           public void run() {
                                                mProgressBar.setProgress(current, all);
                                           }
                                      });
                                 }

                                 @Override
                                 public void onError() {
                                      // On failure the popup closes, listeners are told clipping
                                      // ended, and a short toast is shown. isCutting stays true
                                      // until restoreUI runs.
                                      mHandler.post(new Runnable() {
                                           @Override
                                           public void run() {
                                                if (mWindow != null) {
                                                     mWindow.dismiss();
                                                }
                                                if (mClipListener != null) {
                                                     mClipListener.clip(false);
                                                }
                                                DialogUtils.showToast(getContext(), "裁剪失败", Toast.LENGTH_SHORT);
                                           }
                                      });
                                 }
                            });
               }
          }.start();
     }

     public void restoreUI() {
          // Undoes compAndClip's flags and redraws the thumbnail list now that the shared cancel
          // flag is cleared.
          isCutting = false;
          CutVideoPage.isCancelDecodeFrame = false;
          if (mClipListener != null) {
               mClipListener.clip(false);
          }
          mAdapter.notifyDataSetChanged();
     }

     /**
      * loading
      */
     private void showLoading() {
          // A full-screen, 30% black overlay with a centred loading box. Its mProgressBar is the
          // bar that onProgress updates. Reusing rlp overwrites the params kept from initView.
          RelativeLayout top = new RelativeLayout(mContext);
          top.setBackgroundColor(0x4D000000);
          loadingPrg = new RelativeLayout(mContext);
          loadingPrg.setBackgroundResource(R.drawable.loading_white_bgk);
          rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
          rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
          top.addView(loadingPrg, rlp);

          mProgressBar = new ArcProgressBar(mContext);
          mProgressBar.setArcBackgroudColor(0x18000000);
          mProgressBar.setStrokeWidth(Utils.getRealPixel(3));
          mProgressBar.setArcColor(0xff809fd8);
          if (Utils.GetSkinColor() != 0) {
               mProgressBar.setArcColor(Utils.GetSkinColor());
          }
          mProgressBar.setRadius(Utils.getRealPixel(40));
          rlp = new RelativeLayout.LayoutParams(Utils.getRealPixel2(126),
                  Utils.getRealPixel2(126));
          rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
          loadingPrg.addView(mProgressBar, rlp);
          mWindow = new PopupWindow(LayoutParams.MATCH_PARENT,
                  LayoutParams.MATCH_PARENT);
          mWindow.setContentView(top);
          // Not focusable and not touchable outside, so the overlay shows the loading state
          // without taking input focus.
          mWindow.setFocusable(false);
          mWindow.setOutsideTouchable(false);
          mWindow.setBackgroundDrawable(new BitmapDrawable());
          mWindow.setAnimationStyle(R.style.popwin_alpha_anim_style);
          mWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
     }

     public void OnStart() {
          // When the surface is gone, the callback is attached again so surfaceCreated can rebind
          // the player; the layout is not recomputed.
          if (!isHolderLive) {
               Log.i("wwee", "OnStart");
               initSurFaceView();
          }
     }

     public void onResume() {
          // Waits 100 ms so the surface can be recreated, then prepares the player again only if
          // the surface exists.
          mHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                    if (isHolderLive) {
                         Log.i("wwee", "onResume");
                         initMediaPlayer();
                    }
               }
          }, 100);
     }

     public void OnStop() {
          stopVideo();
     }

     public void release() {
          isPageLive = false;
          // If stop throws in an invalid state, the player is still released, and mp is null
          // afterwards either way.
          try {
               mp.stop();
               mp.release();
               mp = null;
          } catch (Exception e) {
               if (mp != null) {
                    mp.release();
               }
               mp = null;
               e.printStackTrace();
          }
          if (mAdapter != null) {
               mAdapter.recycle();
          }
          if (mWindow != null && mWindow.isShowing()) {
               mWindow.dismiss();
               mWindow = null;
          }
          // Removes pending delayed runnables, such as player preparation or the success callback,
          // so none of them run after the view is released.
          mHandler.removeCallbacksAndMessages(null);
          mContext = null;
     }
}
