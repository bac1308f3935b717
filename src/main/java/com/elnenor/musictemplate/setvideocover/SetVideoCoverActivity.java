/*
 * Lets the user pick a cover frame from a video, then exports the template data, the video and the
 * cover into a timestamped folder. Dragging the SlidingView gives a fraction that becomes a time.
 * requestFrame decodes that frame on a five-thread pool, and PreviewHandler shows it on the UI
 * thread, dropping any result whose serial is older than one already handled. The last shown frame
 * is kept in coverBitmap. The complete button saves it as cover.png, next to data.zip (JSON plus
 * music) and video.mp4, on a separate thread. onCreate must run first: it reads the intent extras
 * and creates the pool and the dialog that the other methods use.
 */
package com.elnenor.musictemplate.setvideocover;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.data.files.CacheFiles;
import app.core.res.ResIds;
import app.core.res.ResLayouts;
import app.layout.ScaleUtils;
import cn.garmevio.resource.ResourceManager;
import cn.garmevio.tianutils.FileUtils2;
import cn.garmevio.tianutils.ScreenUtils2;

import com.elnenor.media.AVUtils;
import com.elnenor.musictemplate.setvideocover.media.BitmapSaver;
import com.elnenor.musictemplate.setvideocover.media.MediaInfoReader;
import com.elnenor.musictemplate.setvideocover.media.StreamCopyHelper;
import com.elnenor.musictemplate.setvideocover.media.ZipUtils;
import com.elnenor.musictemplate.setvideocover.widght.SlidingView;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SetVideoCoverActivity extends AppCompatActivity
{
	private static int MSG_FRAME = 2439;
	
	private TextView tipView;
	private TextView cancelView;
	private TextView completeView;
	
	private ImageView coverView;
	private SlidingView slidingView;
	
	private String videoPath; // 用来显示的视频
	private float videoDuration; // 用来显示的视频时长
	
	private MusicRhythmData rhythmData; // 入参
	
	private ProgressDialog progressDialog;
	
	private ExecutorService executor;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResLayouts.activity_set_video_cover);
		
		// Several decodes can run at once while the slider moves; shutdownNow in onDestroy
		// interrupts running decodes and drops queued ones.
		executor = Executors.newFixedThreadPool(5);
		
		tipView = findViewById(ResIds.tv_tip);
		cancelView = findViewById(ResIds.tv_cancel);
		completeView = findViewById(ResIds.tv_complete);
		
		coverView = findViewById(ResIds.iv_cover);
		slidingView = findViewById(ResIds.sv_slidingView);
		slidingView.setiSlidingCallBack(slidingCallback);
		
		cancelView.setOnClickListener(clickListener);
		completeView.setOnClickListener(clickListener);
		
		// Only the save path uses this; if the extra is absent it stays null, and saving then ends
		// in onSaveFailed through the Exception catch.
		rhythmData = (MusicRhythmData) getIntent().getSerializableExtra("video_data");
		
		videoPath = getIntent().getStringExtra("video_path");
		// Without a path there is nothing to preview, so the activity closes before the slider,
		// duration and dialog are set up.
		if (TextUtils.isEmpty(videoPath)) { finish(); return; }
		
		slidingView.setVideoPath(videoPath);
		// Maps the slider fraction to a decode time; its unit is whatever MediaInfoReader reports,
		// and the same unit goes to AVUtils.avDecodeOneFrame.
		videoDuration = MediaInfoReader.getInfo(videoPath, false).duration;
		
		// 立即请求一帧图像回来
		requestFrame(0);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("please wait...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		executor.shutdownNow();
	}
	
	/**
	 * The no-argument Handler binds to the thread that builds the activity, normally the main
	 * thread, so the view updates in handleMessage run on the UI thread; the WeakReference lets
	 * the activity be collected while messages are still queued.
	 */
	private static class PreviewHandler extends Handler
	{
		private WeakReference<SetVideoCoverActivity> activityRef;
		
		/**
		 * Highest serial handled so far. A frame whose serial is not above it is dropped, so a
		 * slow decode for an old slider position can't overwrite a newer one: if serials 3 and 4
		 * run together and 4 finishes first, 4 is shown and 3 is later ignored.
		 */
		private int lastSerial = 0;
		
		public PreviewHandler(SetVideoCoverActivity activity)
		{
			activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public synchronized void handleMessage(Message msg)
		{
			if (msg.what == MSG_FRAME)
			{
				Bitmap bitmap = (Bitmap) msg.obj;
				int serial = msg.arg1;
				if (serial > lastSerial)
				{
					SetVideoCoverActivity activity = activityRef.get();
					if (bitmap != null && activity != null)
					{
						activity.adjustTextColor(bitmap);
						activity.showCover(bitmap);
						activity.showSlidingFrame(bitmap);
					}
					
					// Advances even when the bitmap is null, so a failed newer decode still shuts
					// out older results.
					lastSerial = serial;
				}
			}
		}
	}
	
	// 内部序列
	private int frameSerial = 0;
	
	// 解码一帧来显示
	private synchronized void requestFrame(final long time)
	{
		// The serial is taken when the task starts on the pool, not when requestFrame is called,
		// under the activity lock so concurrent tasks get distinct, increasing values.
		executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				Message message = new Message();
				message.what = MSG_FRAME;
				synchronized (SetVideoCoverActivity.this)
				{
					message.arg1 = ++frameSerial;
				}
				// The blocking decode runs outside the lock so several frames can decode in
				// parallel; a null result is skipped by the handler.
				message.obj = AVUtils.avDecodeOneFrame(videoPath, time, false, true, 0);
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Field initialisers run during construction, before onCreate, so the handler exists before
	 * the first requestFrame posts to it.
	 */
	private PreviewHandler handler = new PreviewHandler(this);
	
	public void showCover(Bitmap val)
	{
		// Keeps the displayed frame as the cover to save; it stays null until a first frame
		// arrives.
		this.coverBitmap = val;
		coverView.setImageBitmap(val);
	}
	
	public void showSlidingFrame(Bitmap val)
	{
		slidingView.setBitmap(val);
	}
	
	private void onSaveFailed()
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(SetVideoCoverActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
			}
		});
	}
	
	/**
	 * Once the first non-null frame has been handled this stays false, so later frames never
	 * change the text colours.
	 */
	private boolean firstFrameShown = true;    /*是不是首次显示画面*/
	
	Bitmap coverBitmap;
	
	private int threshold;
	
	/**
	 * 根据首帧图片的高度来设置顶部文字的颜色
	 */
	public void adjustTextColor(Bitmap bitmap)
	{
		if (firstFrameShown)
		{
			firstFrameShown = false;  // 只针对首帧进行判断
			// Only a first frame taller than the screen width minus
			// ScaleUtils.scaleToWidth720(480) turns the top texts white; otherwise they keep their
			// layout colours. The computed limit is also stored in threshold.
			if (bitmap.getHeight() > (threshold = (ScreenUtils2.screenW - ScaleUtils.scaleToWidth720(480))))
			{
				tipView.setTextColor(0xFFFFFFFF);
				completeView.setTextColor(0xFFFFFFFF);
				cancelView.setTextColor(0xFFFFFFFF);
			}
		}
	}
	
	/**
	 * The value is a fraction of the strip, so 0.5 on a video of duration 8000 requests time 4000.
	 */
	SlidingView.ProgressListener slidingCallback = new SlidingView.ProgressListener()
	{
		private long lastPosition = 0;
		
		@Override
		public void onProgress(float value)
		{
			long position = (long) (value * videoDuration);
			// Skips a request within 100 duration units of the last one sent: after 4000, a slide
			// to 4060 is ignored but 4120 is decoded. lastPosition starts at 0, which the initial
			// requestFrame(0) already covered.
			if (Math.abs(lastPosition - position) < 100) { return; }
			requestFrame(position);
			lastPosition = position;
		}
	};
	
	View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == cancelView)
			{
				finish();
			}
			else if (v == completeView)
			{
				// 执行数据保存
				progressDialog.show();
				// Saving runs on its own thread, not the decode pool. Any exception is
				// printed and the dialog is dismissed.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Each save gets a fresh folder under DCIM/MusicVideoOutput, named
							// down to the current second.
							String outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/MusicVideoOutput/";
							outputPath += new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + "/";
							// 创建data zip文件（包含json/音乐）
							// 创建视频文件
							// 创建封面文件
							
							// 保存zip
							// 1、创建zip文件的执行目录 data
							String zipDataDir = outputPath + "data";
							FileUtils2.makeDirs(zipDataDir);
							CacheFiles.reset(zipDataDir, false);
							// 2、写入json文件
							String oldMusicPath = rhythmData.templateData.music;
							// The JSON must name the music by its hashed file name to match the
							// copy made in data below, so the original path is held in
							// oldMusicPath for that copy; rhythmData keeps the hashed name after
							// saving.
							rhythmData.templateData.music = ResourceManager.getFileNameHash(rhythmData.templateData.music);
							rhythmData.templateData.ratio = rhythmData.getRatio().getValue();
							String jsonString = rhythmData.templateData.toJson();
							FileUtils2.writeBytes(zipDataDir + File.separator + "data.json", jsonString.getBytes());
							// 3、复制音乐文件到data目录下，此音乐名成成音乐的hash文件名
							String distMusicPath = zipDataDir + File.separator + ResourceManager.getFileNameHash(oldMusicPath);
							CacheFiles.copyFile(new File(oldMusicPath), new File(distMusicPath));
							// 4、打包data目录，生成data.zip
							String tempOutZipPath = outputPath + "data_temp.zip";
							CacheFiles.reset(tempOutZipPath, false);
							// The zip is written under a temporary name and then copied into
							// data.zip through StreamCopyHelper, which throws if its copier was
							// never set; that exception lands in the Exception catch.
							ZipUtils.zip(zipDataDir, tempOutZipPath);
							String finalOutZipPath = outputPath + "data.zip";
							CacheFiles.reset(finalOutZipPath, false);
							try (FileInputStream zipIn = new FileInputStream(tempOutZipPath); FileOutputStream zipOut = new FileOutputStream(finalOutZipPath))
							{
								StreamCopyHelper.copy(zipIn, zipOut);
							}
							CacheFiles.reset(tempOutZipPath, false);
							
							// 拷贝视频文件
							String distVideoPath = outputPath + File.separator + "video.mp4";
							CacheFiles.copyFile(new File(videoPath), new File(distVideoPath));
							
							// 保存封面文件
							String distImagePath = outputPath + File.separator + "cover.png";
							// Saves the frame last shown, which may differ from the slider
							// position if that frame's decode was still running or was dropped.
							BitmapSaver.saveBitmap(SetVideoCoverActivity.this, distImagePath, coverBitmap);
							
							// The toast, dialog and finish must run on the main thread, so they
							// are posted there from this worker thread.
							new Handler(Looper.getMainLooper()).post(new Runnable()
							{
								@Override
								public void run()
								{
									Toast.makeText(SetVideoCoverActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
									progressDialog.dismiss();
									finish();
								}
							});
						}
						catch (IOException e)
						{
							e.printStackTrace();
							onSaveFailed();
						}
						catch (Exception e)
						{
							e.printStackTrace();
							onSaveFailed();
						}
					}
				}).start();
			}
		}
	};
}
